/*
 * Stateless helpers on one shared instance: the app's standby bucket name, mail sender and
 * recipient names, recipient and preference lookups, the Compose dark-theme decision, the bundled
 * license text and applying the saved night mode. The "devPuserName" preference replaces a name
 * that matches the mock display name. The "devPThemePref" preference drives both
 * isVerseInDarkTheme and applyThemePreference. Intrinsics checks throw on null arguments before
 * any other work.
 */
package com.pelrara.sync.traveler.android.common;

import app.prefs.EncryptedSharedPreferences;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import app.io.files.CloseableKt;
import streams.TextStreams;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.DarkModeHelper;
import com.pelrara.sync.TSS.Util.HtmlStringUtil;
import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.Recipient;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.TravelerResourceIds;

import text.Charsets;
import text.Regex;
import text.StringUtils;

import collections.CollectionUtils;

import runtime.Intrinsics;

import theme.ThemeKt;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

public final class UtilitiesNext {
    public static final UtilitiesNext INSTANCE = new UtilitiesNext();
    private UtilitiesNext() {}

    /**
     * Returns an empty string when CommonUtil.isAndroid9 is false, the service is missing, or the
     * bucket has no name below.
     */
    public final String getAppStandbyBucket() {
        String bucketName = "";
        if (CommonUtil.isAndroid9()) {
            UsageStatsManager usageStatsManager = (UsageStatsManager) LoggableApplication.Companion.getInstance().getSystemService(Context.USAGE_STATS_SERVICE);
            if (usageStatsManager != null) {
                int bucketValue = usageStatsManager.getAppStandbyBucket();
                // RESTRICTED (45) is tested first because the division below would turn 45 into
                // index 3 and report RARE.
                if (bucketValue == UsageStatsManager.STANDBY_BUCKET_RESTRICTED) {
                    bucketName = "RESTRICTED";
                } else {
                    String[] buckets = {"ACTIVE", "WORKING_SET", "FREQUENT", "RARE"};
                    // The bucket constants are 10, 20, 30 and 40, so value/10 - 1 maps them to 0
                    // through 3; for example, 30 gives 2, FREQUENT. A value such as 50 gives index
                    // 4 and leaves the empty string.
                    int bucketIndex = (bucketValue / 10) - 1;
                    if (bucketIndex >= 0 && bucketIndex < 4) {
                        bucketName = buckets[bucketIndex];
                    }
                }
            }
        }
        return bucketName;
    }

    /**
     * Returns the first argument that is neither null nor empty, or an empty string, including
     * when called with no arguments.
     */
    private final String firstNonEmpty(String... values) {
        for (String value : values) {
            if (value != null && value.length() != 0) {
                return value;
            }
        }
        return "";
    }

    /**
     * An empty sender display name is treated as the mock name. When the name matches the mock
     * name by StringUtils.equals with its true flag, the "devPuserName" preference is used
     * instead, defaulting to the sender's address. A distinguished name is reduced by
     * Utilities.parseUserDisplayName; any other value is returned as read.
     */
    public final String getFromName(Email mail) {
        Intrinsics.checkNotNullParameter(mail, "mail");
        LoggableApplication app = LoggableApplication.Companion.getInstance();
        String mockName = app.getString(TravelerResourceIds.mock_display_name);
        Intrinsics.checkNotNullExpressionValue(mockName, "getString(...)");
        String fromName = mail.getFromDisplayName();
        if (fromName.length() == 0) {
            fromName = mockName;
        }
        if (StringUtils.equals(mockName, fromName, true)) {
            EncryptedSharedPreferences securePreferences = EncryptedSharedPreferences.Companion.getInstance();
            String fromAddress = mail.getFromRecipient().getEmailAddress();
            String puserName = securePreferences.getString("devPuserName", fromAddress);
            // String.valueOf turns a null preference value into the text "null".
            String strPuserName = String.valueOf(puserName);
            fromName = HtmlStringUtil.isDistinguishedName(strPuserName)
                    ? Utilities.parseUserDisplayName(strPuserName)
                    : strPuserName;
        }
        Intrinsics.checkNotNull(fromName);
        return fromName;
    }

    public final String getToName(Email mail) {
        Intrinsics.checkNotNullParameter(mail, "mail");
        LoggableApplication app = LoggableApplication.Companion.getInstance();
        String mockName = app.getString(TravelerResourceIds.mock_display_name);
        Intrinsics.checkNotNullExpressionValue(mockName, "getString(...)");
        // Takes the To, then Cc, then Bcc display name, and a comma-separated value is cut to its
        // first name. Unlike getFromName, an empty result is not first replaced with the mock
        // name.
        String toName = firstNonEmpty(
                mail.getToDisplayName(),
                mail.getCcDisplayName(),
                mail.getBccDisplayName());
        if (StringUtils.contains(toName, ",", false, 2, null)) {
            toName = parseFirstRecipientName(toName);
        }
        if (StringUtils.equals(mockName, toName, true)) {
            EncryptedSharedPreferences securePreferences = EncryptedSharedPreferences.Companion.getInstance();
            String toAddress = mail.getToEmailAddress();
            // Same override as in getFromName, but defaulting to the To address.
            String puserName = securePreferences.getString("devPuserName", toAddress);
            String strPuserName = String.valueOf(puserName);
            toName = HtmlStringUtil.isDistinguishedName(strPuserName)
                    ? Utilities.parseUserDisplayName(strPuserName)
                    : strPuserName;
            Intrinsics.checkNotNull(toName);
        }
        return toName;
    }

    /**
     * Checks the lists in argument order and returns the address of the first recipient in the
     * first non-empty one, or an empty string when all are empty.
     */
    public final String firstEmailAddress(List<Recipient>... listOfRecipients) {
        Intrinsics.checkNotNullParameter(listOfRecipients, "listOfRecipients");
        for (List<Recipient> recipients : listOfRecipients) {
            if (!recipients.isEmpty()) {
                return recipients.get(0).getEmailAddress();
            }
        }
        return "";
    }

    /**
     * Joins the non-null, non-empty To, Cc and Bcc display names with ", ". For example, To "A",
     * empty Cc and Bcc "B" gives "A, B".
     */
    public final String joinDisplayNames(Email mail) {
        Intrinsics.checkNotNullParameter(mail, "mail");
        Iterable list = CollectionUtils.asList(new String[]{mail.getToDisplayName(), mail.getCcDisplayName(), mail.getBccDisplayName()});
        Collection listJoined = new ArrayList();
        for (Object element : list) {
            String it = (String) element;
            if (it != null && it.length() > 0) {
                listJoined.add(element);
            }
        }
        String joinedString = TextUtils.join(", ", listJoined);
        Intrinsics.checkNotNullExpressionValue(joinedString, "join(...)");
        return joinedString;
    }

    /**
     * Splits on commas, drops trailing empty pieces, and returns the first piece untrimmed, so
     * "Ann, Bob" gives "Ann". If every piece the split yields is empty, the input itself is
     * returned.
     */
    private final String parseFirstRecipientName(String recipientName) {
        List allRecipients = new Regex(",").split(recipientName, 0);
        List recipients = null;
        if (!allRecipients.isEmpty()) {
            ListIterator it = allRecipients.listIterator(allRecipients.size());
            while (it.hasPrevious()) {
                if (((String) it.previous()).length() != 0) {
                    // Drop trailing empty entries
                    recipients = CollectionUtils.take(allRecipients, it.nextIndex() + 1);
                    break;
                }
            }
        }
        if (recipients == null) {
            recipients = CollectionUtils.emptyList();
        }
        String[] names = (String[]) recipients.toArray(new String[0]);
        return names.length == 0 ? recipientName : names[0];
    }

    public final int getDevPrefInt(String key, int defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        EncryptedSharedPreferences securePreferences = EncryptedSharedPreferences.Companion.getInstance();
        // An absent key returns defaultValue without calling getInt.
        return !securePreferences.contains(key)
                ? defaultValue
                : securePreferences.getInt(key, defaultValue);
    }

    /**
     * startReplaceableGroup and endReplaceableGroup must stay paired on every path, and tracing
     * runs only while a trace is in progress. A stored theme value other than -1 means dark only
     * when it equals MODE_NIGHT_YES, so MODE_NIGHT_NO gives false even on a dark system. The value
     * -1, which is also AppCompat's MODE_NIGHT_FOLLOW_SYSTEM, defers to the system setting.
     */
    public final boolean isVerseInDarkTheme(Composer composer, int i) {
        composer.startReplaceableGroup(-594752377);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-594752377, i, -1,
                    "com.pelrara.sync.traveler.android.common.UtilitiesNext.isVerseInDarkTheme (UtilitiesNext.kt:44)");
        }
        EncryptedSharedPreferences securePreferences = EncryptedSharedPreferences.Companion.getInstance();
        int intForThemePref = securePreferences.getInt("devPThemePref", -1);
        boolean isVerseInDarkTheme;
        if (intForThemePref != -1) {
            isVerseInDarkTheme = intForThemePref == AppCompatDelegate.MODE_NIGHT_YES;
        } else {
            isVerseInDarkTheme = ThemeKt.isSystemInDarkTheme(composer, 0);
        }
        Boolean valueOf = Boolean.valueOf(isVerseInDarkTheme);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.endReplaceableGroup();
        return valueOf.booleanValue();
    }

    public final String readLicenseText() {
        try {
            LoggableApplication app = LoggableApplication.Companion.getInstance();
            AssetManager assets = app.getAssets();
            // Reads the license asset as UTF-8 through a buffered reader with an 8192-character
            // buffer.
            InputStream inputStream = assets.open("license/LA_en");
            Intrinsics.checkNotNullExpressionValue(inputStream, "open(...)");
            InputStream input = inputStream;
            Charset charset = Charsets.UTF_8;
            Reader reader = new InputStreamReader(input, charset);
            BufferedReader bufferedReader = new BufferedReader(reader, 8192);
            Throwable exception = null;
            try {
                return TextStreams.readText(bufferedReader);
            } catch (Throwable ex) {
                exception = ex;
                throw ex;
            } finally {
                // Closes the reader on every path and passes along with it any exception thrown
                // while reading.
                CloseableKt.closeFinally(bufferedReader, exception);
            }
        } catch (Exception ex) {
            // Any Exception, such as a missing asset, comes back as text in place of the license
            // instead of being thrown.
            return "Error loading license text: " + ex;
        }
    }

    /**
     * Passes the stored night mode, or -1 (MODE_NIGHT_FOLLOW_SYSTEM) when unset, to both
     * DarkModeHelper and AppCompatDelegate so they use the same mode.
     */
    public final void applyThemePreference() {
        EncryptedSharedPreferences securePreferences = EncryptedSharedPreferences.Companion.getInstance();
        int generatedThemePref = securePreferences.getInt("devPThemePref", -1);
        DarkModeHelper.setForcedMode(generatedThemePref);
        AppCompatDelegate.setDefaultNightMode(generatedThemePref);
    }
}
