/*
 * Declares notification type names, a static map meant to be keyed by type, and NotificationId, a
 * value class that pairs a tag with a numeric id. Two NotificationId objects are equal when their
 * ids match and their tags are both null or equal strings.
 */
package com.zalrenex.maas360.android.utilities;

import java.util.HashMap;

public class Maas360NotificationManager {
    private static final String TAG = Maas360NotificationManager.class.getSimpleName();

    // Notification type's
    public static final String TYPE_CALENDAR = "CALENDAR";
    public static final String TYPE_EMAIL = "EMAIL";
    public static final String TYPE_CONTACTS = "CONTACTS";
    public static final String TYPE_MDM = "MDM";
    public static final String TYPE_DOCS = "DOCS";
    
    private static final HashMap sNotificationsByType = new HashMap();

    /**
     * hashCode joins tag and id, so ("a", 5) hashes "a:5" and a null tag hashes "null:5"; equal
     * objects always get equal hashes.
     */
    private static class NotificationId {
        public String mTag;
        public int mId;

        public NotificationId(String tag, int id) {
            mTag = tag;
            mId = id;
        }

        public boolean equals(Object o) {
            if ((o == null) || !(o instanceof NotificationId)) {
                return false;
            }
            NotificationId right = (NotificationId)o;
            if (mId != right.mId) {
                return false;
            }
            if ((mTag == null) && (right.mTag == null)) {
                return true;
            }
            if ((mTag == null) || (right.mTag == null)) {
                return false;
            }
            return mTag.equals(right.mTag);
        }

        public int hashCode() {
            return (mTag + ":" + mId).hashCode();
        }
    };
}
