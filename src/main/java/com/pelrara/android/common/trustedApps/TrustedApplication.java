/*
 * Describes an allowed app by package name, Base64 SHA-256 signing-certificate hashes and,
 * optionally, version names, and checks installed apps against a list of such entries. Entries are
 * read from a JSON array through fromJsonArray and fromJson and written back through toJsonArray
 * using the same keys. They also pass between components as a Parcelable. isTrusted builds an
 * entry for the app behind a ResolveInfo from PackageManager data, then asks each list entry
 * whether it matches.
 */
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

public class TrustedApplication implements Parcelable {
    public static final Parcelable.Creator<TrustedApplication> CREATOR = new Parcelable.Creator<TrustedApplication>() {
        @Override 
        public TrustedApplication createFromParcel(Parcel parcel) {
            return new TrustedApplication(parcel);
        }

        @Override 
        public TrustedApplication[] newArray(int size) {
            return new TrustedApplication[size];
        }
    };

    /**
     * No constructor assigns this and neither the parcel nor the JSON form carries it, so each
     * instance keeps the default of true.
     */
    private boolean checkSignatures = true;
    private String packageName;
    private String[] signatureHashes;
    /**
     * For list entries these are the accepted version names; for an installed app it is a single
     * element holding its versionName.
     */
    private String[] versions;
    private boolean checkVersion;

    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing either method
     * requires changing the other.
     */
    public TrustedApplication(Parcel parcel) {
        this.packageName = parcel.readString();
        this.signatureHashes = parcel.createStringArray();
        this.versions = parcel.createStringArray();
        this.checkVersion = parcel.readByte() != 0;
    }

    public TrustedApplication(String packageName, String[] signatureHashes, String[] versions, boolean checkVersion) {
        this.packageName = packageName;
        this.signatureHashes = signatureHashes;
        this.versions = versions;
        this.checkVersion = checkVersion;
    }

    /**
     * On NameNotFoundException the error is only logged and signatureHashes and versions stay
     * null, so matches returns false whenever this object is the argument.
     */
    public TrustedApplication(ResolveInfo resolveInfo, Context context) {
        this.packageName = resolveInfo.activityInfo.applicationInfo.packageName;
        try {
            // Without GET_SIGNATURES, packageInfo.signatures is not filled in.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(this.packageName, PackageManager.GET_SIGNATURES);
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
     * A missing key or a value of the wrong type gives null instead of an entry; isTrusted skips
     * null entries.
     */
    public static TrustedApplication fromJson(JSONObject json) {
        try {
            String packageName = json.getString("packageName");
            boolean checkVersion = json.getBoolean("checkVersion");
            String[] versions = toStringArray(json.getJSONArray("versions"));
            String[] signatureHashes = toStringArray(json.getJSONArray("signatures"));
            return new TrustedApplication(packageName, signatureHashes, versions, checkVersion);
        } catch (JSONException e) {
            AppLogger.trace(e);
            return null;
        }
    }

    public static TrustedApplication[] fromJsonArray(String jsonText) {
        if (jsonText != null) {
            try {
                // Null text, empty text and malformed JSON all give an empty array, so no app
                // matches. A bad element inside a valid array leaves a null slot in the result.
                if (jsonText.length() != 0) {
                    JSONArray jsonArray = new JSONArray(jsonText);
                    if (jsonArray.length() == 0) {
                        return new TrustedApplication[0];
                    }
                    TrustedApplication[] trustedApplications = new TrustedApplication[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        trustedApplications[i] = fromJson(jsonArray.getJSONObject(i));
                    }
                    return trustedApplications;
                }
            } catch (JSONException e) {
                AppLogger.trace(e);
            }
        }
        return new TrustedApplication[0];
    }

    public static String hashSignature(Signature signature) {
        try {
            // SHA-256 of the certificate bytes, Base64 with NO_WRAP so no newline is added. 32
            // digest bytes give 44 characters. Stored hashes must use this same form to compare
            // equal.
            return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(signature.toByteArray()), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            AppLogger.trace(e);
            return "";
        }
    }

    static String[] toStringArray(JSONArray jsonArray) throws JSONException {
        // A null or zero-length array gives an empty array rather than null, so the loops in
        // matches can run over the result.
        if (jsonArray != null && jsonArray.length() != 0) {
            String[] strings = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                strings[i] = jsonArray.getString(i);
            }
            return strings;
        }
        return new String[0];
    }

    /**
     * The list entry is the receiver of matches and the installed app is its argument, so the
     * entry's checkVersion and version list decide the version test. Checking stops at the first
     * entry that matches.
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
        JSONObject json = new JSONObject();
        try {
            json.put("packageName", this.packageName);
            json.put("checkVersion", this.checkVersion);
            // Keys are the ones fromJson reads, so output from toJsonArray can be parsed back by
            // fromJsonArray.
            json.put("versions", new JSONArray(Arrays.asList(this.versions)));
            json.put("signatures", new JSONArray(Arrays.asList(this.signatureHashes)));
        } catch (JSONException e) {
            AppLogger.trace(e);
        }
        return json;
    }

    public static String toJsonArray(TrustedApplication[] trustedApplications) {
        JSONArray jsonArray = new JSONArray();
        for (TrustedApplication trustedApplication : trustedApplications) {
            jsonArray.put(trustedApplication.toJson());
        }
        return jsonArray.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean matches(TrustedApplication trustedApplication) {
        String otherPackageName;
        String[] otherHashes;
        // Requires an equal package name, then at least one shared version name if checkVersion is
        // set, then at least one shared signature hash. Example: entry hashes {A, B} with
        // checkVersion false against installed hashes {B} returns true at the first equal pair,
        // while installed hashes {C} fall through to false.
        if (trustedApplication != null && (otherPackageName = trustedApplication.packageName) != null && (otherHashes = trustedApplication.signatureHashes) != null) {
            if (!otherPackageName.equals(this.packageName)) {
                return false;
            }
            if (!this.checkSignatures) {
                return true;
            }
            if (this.checkVersion) {
                boolean versionMatched = false;
                // The loops keep running after a hit; only whether any pair was equal matters.
                for (String otherVersion : trustedApplication.versions) {
                    for (String version : this.versions) {
                        if (version.equals(otherVersion)) {
                            versionMatched = true;
                        }
                    }
                }
                if (!versionMatched) {
                    return false;
                }
            }
            for (String hash : this.signatureHashes) {
                for (String otherHash : otherHashes) {
                    if (otherHash.equals(hash)) {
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
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.packageName);
        parcel.writeStringArray(this.signatureHashes);
        parcel.writeStringArray(this.versions);
        parcel.writeByte(this.checkVersion ? (byte) 1 : (byte) 0);
    }
}
