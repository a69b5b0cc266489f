package app.sync;

import com.pelrara.sync.syncml4j.Item;
import com.pelrara.sync.syncml4j.ds.DSMetaInfo;

/**
 * Handles the items of one store's sync as they are sent, acknowledged and answered.
 */
public interface ItemProcessor {
    void mapParentForSend(DSMetaInfo dsmi, Item item);

    void onItemAcked(DSMetaInfo dsmi, Item item);

    void onItemResult(DSMetaInfo dsmi, Item item);

    void assignDefaultTargets(DSMetaInfo dsmi, Item item);
}
