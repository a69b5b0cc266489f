/*
 * Immutable value for one online-meeting row, holding a long syncId and six strings that may be
 * null, all set only through the constructor. The DAO builds instances from cursor rows and reads
 * them back through the getters when binding inserts. equals, hashCode and toString all cover the
 * same seven fields, so two instances made from identical rows compare equal and hash alike.
 */
package com.pelrara.sync.client.room;

import kotlin.jvm.internal.Intrinsics;

public final class OnlineMeetingEntity {

    private final String callInfo;

    private final String meetingId;

    private final String name;

    private final String password;

    private final long syncId;

    private final String type;

    private final String url;

    /**
     * Arguments follow the table's column order, which is how the DAO passes cursor values; any
     * string may be null.
     */
    public OnlineMeetingEntity(long syncId, String type, String name, String url, String password, String meetingId, String callInfo) {
        this.syncId = syncId;
        this.type = type;
        this.name = name;
        this.url = url;
        this.password = password;
        this.meetingId = meetingId;
        this.callInfo = callInfo;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OnlineMeetingEntity)) {
            return false;
        }
        OnlineMeetingEntity other = (OnlineMeetingEntity) obj;
        // syncId is compared first; the strings go through Intrinsics.areEqual, which treats two
        // nulls as equal and a null against text as different.
        if (syncId != other.syncId) {
            return false;
        } else {
            if (!Intrinsics.areEqual(type, other.type)) {
                return false;
            }
            if (!Intrinsics.areEqual(name, other.name)) {
                return false;
            }
            if (!Intrinsics.areEqual(url, other.url)) {
                return false;
            }
            if (!Intrinsics.areEqual(password, other.password)) {
                return false;
            }
            if (!Intrinsics.areEqual(meetingId, other.meetingId)) {
                return false;
            }
            return Intrinsics.areEqual(callInfo, other.callInfo);
        }
    }

    public final String getCallInfo() {
        return callInfo;
    }

    public final String getMeetingId() {
        return meetingId;
    }

    public final String getName() {
        return name;
    }

    public final String getPassword() {
        return password;
    }

    public final long getSyncId() {
        return syncId;
    }

    public final String getType() {
        return type;
    }

    public final String getUrl() {
        return url;
    }

    @Override
    public int hashCode() {
        // Folds the fields in constructor order with multiplier 31, and a null string adds 0, so
        // equal objects hash equal. With syncId 5 and every string null, the result is 5 × 31^6 =
        // 4437518405, which wraps in int arithmetic to 142551109.
        int result = Long.hashCode(syncId);
        int typeHash = type == null ? 0 : type.hashCode();
        int nameHash = name == null ? 0 : name.hashCode();
        int urlHash = url == null ? 0 : url.hashCode();
        int passwordHash = password == null ? 0 : password.hashCode();
        int meetingIdHash = meetingId == null ? 0 : meetingId.hashCode();
        return (((((((result * 31) + typeHash) * 31 + nameHash) * 31 + urlHash) * 31
                + passwordHash) * 31 + meetingIdHash) * 31) + (callInfo == null ? 0 : callInfo.hashCode());
    }

    @Override
    public String toString() {
        // Prints every field by name in declaration order; a null field prints as the text null.
        StringBuilder sb = new StringBuilder("OnlineMeetingEntity(syncId=");
        sb.append(syncId);
        sb.append(", type=");
        sb.append(type);
        sb.append(", name=");
        sb.append(name);
        sb.append(", url=");
        sb.append(url);
        sb.append(", password=");
        sb.append(password);
        sb.append(", meetingId=");
        sb.append(meetingId);
        sb.append(", callInfo=");
        sb.append(callInfo);
        sb.append(")");
        return sb.toString();
    }
}
