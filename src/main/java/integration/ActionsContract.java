/*
 * Defines content URIs for two tables, each formed by appending a table name to one provider
 * authority.
 */
package integration;

import android.net.Uri;
import android.provider.BaseColumns;

public abstract class ActionsContract implements BaseColumns {

    /**
     * Not final, but the URIs below copy this value during class initialization, so reassigning it
     * later does not change them.
     */
    public static String needsActionTable = "NEEDS_ACTION_TABLE";

    public static String waitingForTable = "WAITING_FOR_TABLE";

    public static final Uri needsActionUri = Uri
            .parse("content://com.pelrara.sync.traveler.integration.cp.lotusactionscontentprovider"
                    + "/" + needsActionTable);

    public static final Uri waitingForUri = Uri
            .parse("content://com.pelrara.sync.traveler.integration.cp.lotusactionscontentprovider"
                    + "/" + waitingForTable);
}
