package com.pelrara.android.common.trustedApps;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.pelrara.android.common.logging.AppLogger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An allowlist entry: package name, accepted signing-certificate hashes and, optionally, accepted
 * version names. Lists of entries are stored as JSON text and passed around as Parcelables.
 */
public class TrustedApplication implements Parcelable {
    public static final Parcelable.Creator<TrustedApplication> CREATOR = new Parcelable.Creator<TrustedApplication>() {
        @Override 
        public TrustedApplication createFromParcel(Parcel parcel2) {
            return new TrustedApplication(parcel2);
        }

        @Override 
        public TrustedApplication[] newArray(int size) {
            return new TrustedApplication[size];
        }
    };

    private boolean checkSignatures = true;
    private String packageName;
    private String[] signatureHashes;
    private String[] versions;
    private boolean checkVersion;

    /**
     * Read order must mirror writeToParcel. checkSignatures is not parcelled and keeps its default
     * of true.
     */
    public TrustedApplication(Parcel parcel2) {
        this.packageName = parcel2.readString();
        this.signatureHashes = parcel2.createStringArray();
        this.versions = parcel2.createStringArray();
        this.checkVersion = parcel2.readByte() != 0;
    }

    public TrustedApplication(String packageName, String[] signatureHashes, String[] versions, boolean checkVersion) {
        this.packageName = packageName;
        this.signatureHashes = signatureHashes;
        this.versions = versions;
        this.checkVersion = checkVersion;
    }

    /**
     * Describes an installed app for comparison with allowlist entries. If the package is not
     * found, signatureHashes stays null and matches() then returns false.
     */
    public TrustedApplication(ResolveInfo resolveInfo, Context context) {
        this.packageName = resolveInfo.activityInfo.applicationInfo.packageName;
        try {
            // 64 is GET_SIGNATURES. Without it, packageInfo.signatures is not filled in.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(this.packageName, 64);
            this.signatureHashes = new String[packageInfo.signatures.length];
            int i = 0;
            for (Signature signature : packageInfo.signatures) {
                this.signatureHashes[i] = hashSignature(signature);
                i++;
            }
            this.versions = new String[]{packageInfo.versionName};
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.trace(e);
        }
    }

    /**
     * A missing key or a wrong type gives null instead of a partial entry.
     */
    public static TrustedApplication fromJson(JSONObject jSONObject) {
        try {
            String packageName = jSONObject.getString("packageName");
            boolean checkVersion = jSONObject.getBoolean("checkVersion");
            String[] versions = toStringArray(jSONObject.getJSONArray("versions"));
            String[] signatureHashes = toStringArray(jSONObject.getJSONArray("signatures"));
            return new TrustedApplication(packageName, signatureHashes, versions, checkVersion);
        } catch (JSONException e) {
            AppLogger.trace(e);
            return null;
        }
    }

    /**
     * Null, empty or malformed text gives an empty array. A bad element inside a valid array
     * leaves null at that index.
     */
    public static TrustedApplication[] fromJsonArray(String str) {
        if (str != null) {
            try {
                if (str.length() != 0) {
                    JSONArray jSONArray = new JSONArray(str);
                    if (jSONArray.length() == 0) {
                        return new TrustedApplication[0];
                    }
                    TrustedApplication[] trustedApplicationArr = new TrustedApplication[jSONArray.length()];
                    for (int i = 0; i < jSONArray.length(); i++) {
                        trustedApplicationArr[i] = fromJson(jSONArray.getJSONObject(i));
                    }
                    return trustedApplicationArr;
                }
            } catch (JSONException e) {
                AppLogger.trace(e);
            }
        }
        return new TrustedApplication[0];
    }

    public static String hashSignature(Signature signature) {
        try {
            // SHA-256 of the certificate bytes, Base64 with flag 2 (NO_WRAP) so no newline is
            // added. 32 digest bytes give 44 characters. Stored hashes must use this same form to
            // compare equal.
            return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(signature.toByteArray()), 2);
        } catch (NoSuchAlgorithmException e) {
            AppLogger.trace(e);
            return "";
        }
    }

    /**
     * A null or empty JSON array becomes an empty String array, never null.
     */
    static String[] toStringArray(JSONArray jSONArray) throws JSONException {
        if (jSONArray != null && jSONArray.length() != 0) {
            String[] strArr = new String[jSONArray.length()];
            for (int i = 0; i < jSONArray.length(); i++) {
                strArr[i] = jSONArray.getString(i);
            }
            return strArr;
        }
        return new String[0];
    }

    /**
     * An empty list trusts nothing.
     */
    public static boolean isTrusted(ResolveInfo resolveInfo, TrustedApplication[] trustedApplications, Context context) {
        TrustedApplication installedApplication = new TrustedApplication(resolveInfo, context);
        for (TrustedApplication trustedApplication : trustedApplications) {
            if (trustedApplication != null && trustedApplication.matches(installedApplication)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject toJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("packageName", this.packageName);
            jSONObject.put("checkVersion", this.checkVersion);
            jSONObject.put("versions", new JSONArray(Arrays.asList(this.versions)));
            jSONObject.put("signatures", new JSONArray(Arrays.asList(this.signatureHashes)));
        } catch (JSONException e) {
            AppLogger.trace(e);
        }
        return jSONObject;
    }

    /**
     * Key names written by toJson must stay in step with fromJson.
     */
    public static String toJsonArray(TrustedApplication[] trustedApplications) {
        JSONArray jSONArray = new JSONArray();
        for (TrustedApplication trustedApplication : trustedApplications) {
            jSONArray.put(trustedApplication.toJson());
        }
        return jSONArray.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This is the allowlist entry and the argument is the installed app. Package names must be
     * equal. With checkVersion, some installed version must appear in versions. Then any shared
     * hash suffices: accepted {A, B} against installed {B} matches.
     */
    public boolean matches(TrustedApplication trustedApplication) {
        String str;
        String[] strArr;
        if (trustedApplication != null && (str = trustedApplication.packageName) != null && (strArr = trustedApplication.signatureHashes) != null) {
            if (!str.equals(this.packageName)) {
                return false;
            }
            if (!this.checkSignatures) {
                return true;
            }
            if (this.checkVersion) {
                boolean z = false;
                for (String otherVersion : trustedApplication.versions) {
                    for (String str2 : this.versions) {
                        if (str2.equals(otherVersion)) {
                            z = true;
                        }
                    }
                }
                if (!z) {
                    return false;
                }
            }
            for (String str3 : this.signatureHashes) {
                for (String str4 : strArr) {
                    if (str4.equals(str3)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override 
    public String toString() {
        return toJson().toString();
    }

    @Override
    public void writeToParcel(Parcel parcel2, int i) {
        parcel2.writeString(this.packageName);
        parcel2.writeStringArray(this.signatureHashes);
        parcel2.writeStringArray(this.versions);
        parcel2.writeByte(this.checkVersion ? (byte) 1 : (byte) 0);
    }
}
