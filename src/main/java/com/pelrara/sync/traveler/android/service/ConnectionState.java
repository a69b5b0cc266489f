/*
 * Maps numeric sync status codes to named connection states and turns a code plus a last-update
 * time into a status line. The companion's getStatusText picks a string resource by code. For the
 * disconnected and error states it builds a "last updated" text through formatTimestamp.
 * getAccountStatusText feeds it an account's stored status and time, and fromCode turns a code
 * back into a state name.
 */
package com.pelrara.sync.traveler.android.service;

import com.pelrara.android.common.DateUtils;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.TravelerResourceIds;

import java.util.Calendar;

import accounts.AccountData;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Codes are fixed values compared against stored integers, not ordinals, and no state uses 5, so
 * renumbering a state changes how already stored statuses are read.
 */
public enum ConnectionState {
    INITIALIZING(-1),
    NOT_CONNECTED(0),
    CONNECTED(1),
    ERROR(2),
    CONNECTING(3),
    SYNCING(4),
    CONNECTED_FCM(6);

    private static final EnumEntries<ConnectionState> $ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion(null);
    private final int code;

    ConnectionState(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Compares the calendar day and year of the timestamp with now in the default time zone.
         * The same day gives a time-only string, and anything else, including the same day of year
         * in another year, gives a short date and time. For example, a time from this morning
         * shows only the time, while one from yesterday evening shows date and time.
         */
        private final String formatTimestamp(long timestamp) {
            Calendar now = Calendar.getInstance();
            Calendar then = Calendar.getInstance();
            then.setTimeInMillis(timestamp);
            // same day of year and same year: time only, otherwise date and time
            String timeStr = now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR) && now.get(Calendar.YEAR) == then.get(Calendar.YEAR) ?
                    DateUtils.createTimeFormat(LoggableApplication.Companion.getContext()).format(then.getTime()) :
                    DateUtils.createShortDateTimeFormat(LoggableApplication.Companion.getContext()).format(then.getTime());
            Intrinsics.checkNotNull(timeStr);
            return timeStr;
        }

        public final String getAccountStatusText(AccountData account) {
            Intrinsics.checkNotNullParameter(account, "account");
            // Reads both values from the account, so the text reflects whatever status and time
            // were last stored on it.
            return getStatusText(account.getSyncStatus(), account.getLastUpdateTime());
        }

        /**
         * SYNCING and CONNECTING get their own strings. NOT_CONNECTED and ERROR get the
         * last-updated text, or an empty string when timestamp is 0. Every other code, including
         * CONNECTED, CONNECTED_FCM, INITIALIZING and unknown values, gets the connected string.
         */
        public final String getStatusText(int syncState, long timestamp) {
            String statusText;
            String lastUpdatedText;
            if (syncState == ConnectionState.SYNCING.getCode()) {
                statusText = LoggableApplication.Companion.getContext().getString(TravelerResourceIds.status_syncing);
            } else {
                if (syncState == ConnectionState.CONNECTING.getCode()) {
                    statusText = LoggableApplication.Companion.getContext().getString(TravelerResourceIds.status_connecting);
                } else if (syncState == ConnectionState.NOT_CONNECTED.getCode() || syncState == ConnectionState.ERROR.getCode()) {
                    if (timestamp != 0) {
                        String formattedTime = formatTimestamp(timestamp);
                        lastUpdatedText = LoggableApplication.Companion.getContext().getString(TravelerResourceIds.status_last_updated, formattedTime);
                    } else {
                        lastUpdatedText = "";
                    }
                    statusText = lastUpdatedText;
                } else {
                    if (syncState != ConnectionState.CONNECTED.getCode() && syncState != ConnectionState.CONNECTED_FCM.getCode()) {
                        statusText = LoggableApplication.Companion.getContext().getString(TravelerResourceIds.status_connected);
                    } else {
                        statusText = LoggableApplication.Companion.getContext().getString(TravelerResourceIds.status_connected);
                    }
                }
            }
            Intrinsics.checkNotNull(statusText);
            return statusText;
        }

        /**
         * Linear search over the states: fromCode(4) returns SYNCING, while an unmatched code such
         * as 5 returns its decimal text, "5".
         */
        public final String fromCode(int code) {
            ConnectionState target = null;
            for (ConnectionState state : ConnectionState.values()) {
                if (state.getCode() == code) {
                    target = state;
                    break;
                }
            }
            if (target == null) {
                return String.valueOf(code);
            }
            String name = target.name();
            if (name != null) {
                return name;
            }
            return String.valueOf(code);
        }
    }
}
