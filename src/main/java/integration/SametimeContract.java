/*
 * Groups the URIs of one content provider, each formed by appending a path to the base contentUri.
 */
package integration;

import android.net.Uri;
import android.provider.BaseColumns;

public interface SametimeContract extends BaseColumns {
    /**
     * Base for every other URI here; changing it moves every endpoint.
     */
    Uri contentUri = Uri.parse("content://com.ibm.android.sametime.integration.cp.sametimecontentprovider");

    Uri sametimeUri = Uri.withAppendedPath(contentUri, "SAMETIME");

    Uri getHandleUri = Uri.withAppendedPath(contentUri, "GETHANDLE");

    Uri getStInfoUri = Uri.withAppendedPath(contentUri, "GETSTINFO");

    Uri getStCommunityInfoUri = Uri.withAppendedPath(contentUri, "GETSTCOMMUNITYINFO");

    Uri appIdUri = Uri.withAppendedPath(contentUri, "APPID");

    Uri personUri = Uri.withAppendedPath(contentUri, "PERSON");

    /**
     * withAppendedPath appends the text as an already-encoded path, so the slash yields two
     * segments, PERSON then PERSONINFOCACHED.
     */
    Uri personInfoCachedUri = Uri.withAppendedPath(contentUri, "PERSON/PERSONINFOCACHED");

    Uri peopleUri = Uri.withAppendedPath(contentUri, "PEOPLE");

    Uri updatedPeopleUri = Uri.withAppendedPath(contentUri, "UPDATEDPEOPLE");
}
