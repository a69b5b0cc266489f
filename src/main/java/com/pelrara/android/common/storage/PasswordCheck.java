/*
 * Marks the app as usable only once AppCrypto reports it is initialized, and sends the launcher to
 * PasswordNeededActivity otherwise. The check is a stateless singleton that writes nothing to a
 * Parcel, so it travels between components without carrying data.
 */
package com.pelrara.android.common.storage;

import app.crypto.AppCrypto;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelrara.android.common.launch.ActivityCheck;

public class PasswordCheck implements ActivityCheck {
    public static final PasswordCheck INSTANCE = new PasswordCheck();

    public static final Parcelable.Creator<PasswordCheck> CREATOR = new Parcelable.Creator<PasswordCheck>() {
        // Unparceling hands back the shared INSTANCE, so every copy is the same object.
        @Override public PasswordCheck createFromParcel(Parcel parcel) {
            return INSTANCE;
        }

        @Override public PasswordCheck[] newArray(int i) {
            return new PasswordCheck[i];
        }
    };

    @Override
    public Class getErrorActivity() {
        return PasswordNeededActivity.class;
    }

    @Override
    public boolean isSatisfied(Context context) {
        return AppCrypto.getInstance().isInitialized();
    }

    @Override
    public String getSummary(Context context) {
        return null;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel parcel, int i) { }
}
