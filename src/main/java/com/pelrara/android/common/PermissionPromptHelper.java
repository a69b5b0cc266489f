/*
 * Remembers which permissions the user asked not to be prompted for again. They sit in a static
 * set that is loaded lazily from the shared preference "dontPromptAgainPermissions" and written
 * back as one string after each change. Read and write permissions for contacts, calendar and
 * storage are checked as pairs, so either member of a pair suppresses both. It also launches the
 * permission activity set by setActivityClass, which must be called before either start method.
 */
package com.pelrara.android.common;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class PermissionPromptHelper {
    private static Class activityClass;
    /**
     * Null until first use; the public methods load it, while the package-private pair checks and
     * the pair clears expect it to be loaded already.
     */
    protected static Set dontPromptSet;
    public static String keyFromPreferences = "from-preferences-ui";
    public static String keyInitialRequest = "initial-request";
    public static String keyPermission = "permission";

    /**
     * Adds and saves the permission and returns true, or returns false when it was already
     * present; pairs are not expanded here.
     */
    public static boolean suppressPrompt(String permission) {
        if (dontPromptSet == null) {
            loadDontPromptSet();
        }
        if (dontPromptSet.contains(permission)) {
            return false;
        }
        dontPromptSet.add(permission);
        LotusApplication.getSharedPreferences().edit().putString("dontPromptAgainPermissions", serializeDontPromptSet()).apply();
        return true;
    }

    static boolean isCalendarSuppressed() {
        return dontPromptSet.contains("android.permission.WRITE_CALENDAR") || dontPromptSet.contains("android.permission.READ_CALENDAR");
    }

    static boolean isContactsSuppressed() {
        return dontPromptSet.contains("android.permission.WRITE_CONTACTS") || dontPromptSet.contains("android.permission.READ_CONTACTS");
    }

    static boolean isStorageSuppressed() {
        return dontPromptSet.contains("android.permission.WRITE_EXTERNAL_STORAGE") || dontPromptSet.contains("android.permission.READ_EXTERNAL_STORAGE");
    }

    private static String serializeDontPromptSet() {
        if (dontPromptSet == null) {
            loadDontPromptSet();
        }
        StringBuilder sb = new StringBuilder();
        for (String permission : (Set<String>) dontPromptSet) {
            // Each entry is preceded by a colon, so {a, b} becomes ":a:b" in set order.
            sb.append(":").append(permission);
        }
        return sb.toString();
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        // A null context counts as not granted. A grant clears any stored suppression, so a later
        // revocation can prompt again.
        boolean granted = context != null && ContextCompat.checkSelfPermission(context, permission) == 0;
        if (granted && isDontPromptAgain(permission)) {
            clearDontPrompt(permission);
        }
        return granted;
    }

    static void loadDontPromptSet() {
        // The leading colon makes split return an empty first element, so the set also holds an
        // empty string; an absent preference loads the same way.
        dontPromptSet = new HashSet(Arrays.asList(LotusApplication.getSharedPreferences().getString("dontPromptAgainPermissions", "").split(":")));
    }

    public static boolean isDontPromptAgain(String permission) {
        if (dontPromptSet == null) {
            loadDontPromptSet();
        }
        // For a paired permission the answer covers both members, so READ_CONTACTS counts as
        // suppressed when only WRITE_CONTACTS is stored.
        if (isContactsPermission(permission)) {
            return isContactsSuppressed();
        }
        if (isCalendarPermission(permission)) {
            return isCalendarSuppressed();
        }
        if (isStoragePermission(permission)) {
            return isStorageSuppressed();
        }
        return dontPromptSet.contains(permission);
    }

    static boolean isCalendarPermission(String permission) {
        return permission.equals("android.permission.WRITE_CALENDAR") || permission.equals("android.permission.READ_CALENDAR");
    }

    static boolean isContactsPermission(String permission) {
        return permission.equals("android.permission.WRITE_CONTACTS") || permission.equals("android.permission.READ_CONTACTS");
    }

    static boolean isStoragePermission(String permission) {
        return permission.equals("android.permission.WRITE_EXTERNAL_STORAGE") || permission.equals("android.permission.READ_EXTERNAL_STORAGE");
    }

    public static void startPermissionActivity(Context context, String permission) {
        // activityClass must be set first; the permission name travels as the keyPermission extra.
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(keyPermission, permission);
        context.startActivity(intent);
    }

    public static void startPermissionActivityFromPreferences(Context context, String permission, String fromPreferences) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(keyPermission, permission);
        // This is the same intent with the keyFromPreferences extra added.
        intent.putExtra(keyFromPreferences, fromPreferences);
        context.startActivity(intent);
    }

    public static boolean isPermissionMissing(Context context, String permission) {
        return !isPermissionGranted(context, permission);
    }

    public static void setActivityClass(Class cls) {
        activityClass = cls;
    }

    protected static boolean clearCalendarSuppression() {
        if (!isCalendarSuppressed()) {
            return false;
        }
        dontPromptSet.remove("android.permission.WRITE_CALENDAR");
        dontPromptSet.remove("android.permission.READ_CALENDAR");
        return true;
    }

    protected static boolean clearContactsSuppression() {
        if (!isContactsSuppressed()) {
            return false;
        }
        dontPromptSet.remove("android.permission.WRITE_CONTACTS");
        dontPromptSet.remove("android.permission.READ_CONTACTS");
        return true;
    }

    public static boolean clearDontPrompt(String permission) {
        boolean cleared;
        if (dontPromptSet == null) {
            loadDontPromptSet();
        }
        // Returns false only for a contacts permission whose pair is absent; every other path
        // saves and returns true, even when nothing was removed. Example: READ_CONTACTS with
        // WRITE_CONTACTS stored removes both and saves.
        if (isContactsPermission(permission)) {
            cleared = clearContactsSuppression();
        } else if (!isCalendarPermission(permission) || !isCalendarSuppressed()) {
            if (!isStoragePermission(permission) || !isStorageSuppressed()) {
                dontPromptSet.remove(permission);
                cleared = true;
            } else {
                cleared = clearStorageSuppression();
            }
        } else {
            cleared = clearCalendarSuppression();
        }
        if (!cleared) {
            return false;
        }
        LotusApplication.getSharedPreferences().edit().putString("dontPromptAgainPermissions", serializeDontPromptSet()).apply();
        return true;
    }

    protected static boolean clearStorageSuppression() {
        if (!isStorageSuppressed()) {
            return false;
        }
        dontPromptSet.remove("android.permission.WRITE_EXTERNAL_STORAGE");
        dontPromptSet.remove("android.permission.READ_EXTERNAL_STORAGE");
        return true;
    }
}
