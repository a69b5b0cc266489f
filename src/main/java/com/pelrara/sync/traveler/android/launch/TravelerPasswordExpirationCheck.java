package com.pelrara.sync.traveler.android.launch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import app.prefs.EncryptedSharedPreferences;

import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.DeviceAdmin;

/**
 * Condition which is satisfied unless the user's password has already expired
 */
public class TravelerPasswordExpirationCheck implements ActivityCheck, Parcelable.Creator<TravelerPasswordExpirationCheck> {

    /**
     * singleton
     */
    public static final TravelerPasswordExpirationCheck INSTANCE = new TravelerPasswordExpirationCheck();

    @Override
    public Class getErrorActivity() {
        return TravelerPasswordExpiredActivity.class;
    }

    @Override
    public TravelerPasswordExpirationCheck createFromParcel(Parcel source) {
        // The check is stateless, so the singleton is returned. CREATOR relies on INSTANCE being
        // declared first.
        return INSTANCE;
    }

    @Override
    public TravelerPasswordExpirationCheck[] newArray(int size) {
        return new TravelerPasswordExpirationCheck[size];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isSatisfied(Context ctx) {
        SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
        // check for bypass
        String ppek = prefs.getString("devPpwEnable", "0");
        // Expiration is enforced only when the stored flag is exactly "1". An absent key reads
        // "0", so the check passes at once.
        boolean ppekOn = ppek.equals("1");
        if (!ppekOn) {
            return true;
        }

        // check expiration date on password (may be 0 or -1, in which case we ignore, making it expire "never").
        long expires = DeviceAdmin.getPasswordExpiration(ctx);
        if (expires != -1 && expires != 0) {
            long now = System.currentTimeMillis();
            AppLogger.trace("password expires %d, now is %d, difference is %d",
                            expires, now, expires - now);
            // The test is strict. With expires 1000, a now of 1001 fails, but a now of exactly
            // 1000 still passes.
            if (now > expires) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getSummary(Context ctx) {
        // This check provides no summary text.
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * The CREATOR field is required by Parcelable so that an object can construct itself from a parcel
     */
    public static final Parcelable.Creator<TravelerPasswordExpirationCheck> CREATOR = INSTANCE;
}
