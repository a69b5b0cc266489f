/*
 * Exchanges the device's configuration with the server in both directions, building on
 * ServerRequestBase. getPostRequestXML gathers locale, device info, pending or all user settings,
 * the signature, syncing apps and fixed capability flags from the encrypted preferences into a
 * profiledocument XML body, which postToServer sends under the setConfig action. getFromServer
 * fetches the getConfig response and passes it to processXMLToDevice. That method parses each item
 * by its declared type, writes changed values through one editor, drops server capability keys the
 * server stopped sending, and then refreshes locks, enabled apps, MDM requirements and account
 * data. The Companion holds the lock merging, value normalising, URI and syncing-app helpers that
 * the static entry points share.
 */
package com.pelrara.sync.traveler.android.common;

import app.prefs.EncryptedSharedPreferences;
import android.accounts.AccountsException;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import accounts.AccountData;
import accounts.AccountsManager;

import app.avatar.AvatarCache;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.FeatureFlags;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.mdm.MDM;
import com.pelrara.android.common.trustedApps.TrustedApplication;
import com.pelrara.sync.TSS.Util.HtmlStringUtil;
import com.pelrara.sync.client.AccountImpl;
import com.pelrara.sync.client.SyncManager;
import com.pelrara.sync.client.TravelerNotificationManager;
import com.pelrara.sync.client.Util;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.DeviceAdmin;
import com.pelrara.sync.traveler.ResourceOwner;
import com.pelrara.sync.traveler.android.preference.ApplicationsPreferenceFragment;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.MdmListenerImpl;
import com.pelrara.sync.traveler.android.service.Settings;
import com.pelrara.sync.traveler.mail.MailUtilities;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

import com.pelrara.android.common.Base64Decoder;
import base64.Base64Encoder;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.sqlite.database.sqlite.SQLiteDatabaseLockedException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;


import kotlin.jvm.internal.Intrinsics;

public class Configuration extends ServerRequestBase {

    /**
     * Every request body starts with this header and ends with XML_FOOTER; the append helpers
     * place their item elements between the two.
     */
    private static final String XML_HEADER="<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE profiledocument SYSTEM \"deviceConfig.dtd\" ><profiledocument name=\"devprofile\">\n";
    private static final String XML_FOOTER="</profiledocument>\n";
    /**
     * Item templates filled by String.format with the key as the name attribute and the value as
     * element content, each ending in a newline. For example, key devPlang with value en-US gives
     * <item name='devPlang'><text>en-US</text></item>.
     */
    private static final String ITEM_TEXT_FORMAT="<item name='%s'><text>%s</text></item>\n";
    private static final String ITEM_NUMBER_FORMAT="<item name='%s'><number>%d</number></item>\n";
    /**
     * Keys with this prefix are treated as server capabilities. processXMLToDevice records every
     * received item name that starts with it, and handleServerCapabilitySettings removes stored
     * keys with the prefix that were not in the latest response.
     */
    public static final String SERVER_CAPABILITY_SETTINGS_PREFIX="ts";
    public static final Companion Companion=new Companion();
    /**
     * URL-encoded forms of ':' and ',' (%3A and %2C with URLEncoder), set in the static block. The
     * _QUOTED variants are regex-quoted copies, so Regex matches the three characters literally.
     */
    private static final String COLON_ENCODED;
    private static final String COMMA_ENCODED;
    private static final String COLON_ENCODED_QUOTED;
    private static final String COMMA_ENCODED_QUOTED;
    /**
     * Out-of-office keys that shouldSendSetting sends whenever the out-of-office change flag is
     * set, even when they are not in the pending set.
     */
    private final List<String> oooKeys=CollectionsKt.listOf(Arrays.copyOf(ApplicationsPreferenceFragment.devPoooKeys, ApplicationsPreferenceFragment.devPoooKeys.length));

    /**
     * The ConnectionSettings passed here are reachable through getConnectivityConfig.
     * setUserNameForSamlLoginFlow writes the received user name into them.
     */
    public Configuration(ConnectionSettings connectivityConfig) {
        super(connectivityConfig);
    }

    /**
     * Sends a stored boolean as a number item, 1 for true and 0 for false or a missing key. For
     * example, devPoooState stored as true appends <number>1</number>.
     */
    private final void appendBooleanSetting(StringBuilder xmlBuilder, SharedPreferences settings, String key) {
        Object[] formatArgs=new Object[2];
        formatArgs[0] =key;

        int value = settings.getBoolean(key, false)?1:0;
        formatArgs[1]=Integer.valueOf(value);
        // Locale.US keeps the %d digits in ASCII whatever the device locale is, so the server
        // always receives plain digits.
        Locale locale=Locale.US;
        xmlBuilder.append(String.format(locale, ITEM_NUMBER_FORMAT, Arrays.copyOf(formatArgs, formatArgs.length)));
        // After the out-of-office state is appended, the value sent is copied to sentOOOState.
        // apply() updates the in-memory preferences at once and writes them to disk
        // asynchronously.
        if(Intrinsics.areEqual(key, "devPoooState")) {
            SharedPreferences.Editor editor=settings.edit();
            editor.putBoolean("sentOOOState", settings.getBoolean(key, false));
            editor.apply();
        }
    }

    /**
     * Appends the language tag of the app's first configured locale as devPlang and the default
     * time zone ID as devPandtz, both as text items.
     */
    private final void appendDeviceLocaleAndTimezone(StringBuilder xmlBuilder) {
        LoggableApplication.LoggableCompanion companion=LoggableApplication.Companion;
        Locale locale=companion.getContext().getResources().getConfiguration().getLocales().get(0);
        // An empty locale list can yield null here; in that case the tag sent is "en".
        if(locale==null) {
            locale=new Locale("en");
        }
        Object[] formatArgs=new Object[2];
        formatArgs[0] ="devPlang";
        formatArgs[1]=locale.toLanguageTag();

        xmlBuilder.append(String.format(ITEM_TEXT_FORMAT, Arrays.copyOf(formatArgs, formatArgs.length)));
        Object[] zoneFormatArgs=new Object[2];
        zoneFormatArgs[0] ="devPandtz";
        zoneFormatArgs[1]=TimeZone.getDefault().getID();

        xmlBuilder.append(String.format(ITEM_TEXT_FORMAT, Arrays.copyOf(zoneFormatArgs, zoneFormatArgs.length)));
    }

    /**
     * Sends the email signature Base64 encoded. appendServerSettings skips devPsignatureText, so
     * this is the only place the signature is added to the request.
     */
    private final void appendEmailSignature(StringBuilder xmlBuilder, SharedPreferences settings) {
        String emailSignature=settings.getString("devPsignatureText", "");
        if(emailSignature==null) {
            return;
        }
        // An empty stored signature is turned into null, so nothing is appended for it.
        String signature=emailSignature.length()>0?emailSignature:null;
        if(signature!=null) {
            LoggableApplication.LoggableCompanion companion=LoggableApplication.Companion;
            // Replace the previous default signature with the current default one
            if(Intrinsics.areEqual(signature, companion.getContext().getResources().getString(ResourceOwner.oldDefaultSignature))) {
                // The replacement is stored as well, so the old default text is not seen again on
                // later requests.
                signature=companion.getContext().getResources().getString(ResourceOwner.defaultSignature);
                SharedPreferences.Editor editor=settings.edit();
                editor.putString("devPsignatureText", signature);
                editor.apply();
            }
            // The Base64 form matches processXMLToDevice, which decodes devPsignatureText when
            // HtmlStringUtil.isBase64 accepts the received value.
            Object[] formatArgs=new Object[2];
            formatArgs[0] ="devPsignatureText";
            formatArgs[1]=Base64Encoder.encode(signature);

            xmlBuilder.append(String.format(ITEM_TEXT_FORMAT, Arrays.copyOf(formatArgs, formatArgs.length)));
        }
    }

    /**
     * Sends a stored int as a number item. A missing key sends 0, although appendServerSettings
     * only calls this for keys that exist.
     */
    private final void appendIntSetting(StringBuilder xmlBuilder, SharedPreferences settings, String key) {
        Object[] formatArgs=new Object[2];
        formatArgs[0] =key;
        formatArgs[1]=Integer.valueOf(settings.getInt(key, 0));

        Locale locale=Locale.US;
        xmlBuilder.append(String.format(locale, ITEM_NUMBER_FORMAT, Arrays.copyOf(formatArgs, formatArgs.length)));
    }

    /**
     * Sends an out-of-office subject or body Base64 encoded. A missing or empty value appends
     * nothing, so this path never sends an empty subject or body.
     */
    private final void appendOOOTextSetting(StringBuilder xmlBuilder, SharedPreferences settings, String key) {
        Object[] formatArgs=new Object[2];
        formatArgs[0] =key;
        String value=settings.getString(key, "");
        formatArgs[1]=value;

        AppLogger.Companion.trace2("sending OOO %s with content %s", formatArgs);
        if(value != null&&value.length()!=0) {
           Object[] encodedFormatArgs=new Object[2];
           encodedFormatArgs[0] =key;
           encodedFormatArgs[1]=Base64Encoder.encode(value);

           xmlBuilder.append(String.format(ITEM_TEXT_FORMAT, Arrays.copyOf(encodedFormatArgs, encodedFormatArgs.length)));
        }
    }

    /**
     * Picks the item format for a key, checking in this order: int, boolean, text list,
     * out-of-office subject or body, and plain text otherwise. A key listed in more than one type
     * set takes the first match.
     */
    private final void appendServerSetting(StringBuilder xmlBuilder, SharedPreferences settings, String key, Set<String> intProps, Set<String> boolProps, Set<String> textListProps) {
        if(intProps.contains(key)) {
            appendIntSetting(xmlBuilder, settings, key);
        }else if(boolProps.contains(key)) {
            appendBooleanSetting(xmlBuilder, settings, key);
        }else if(textListProps.contains(key)) {
            appendTextListSetting(xmlBuilder, settings, key);
        }else if(Intrinsics.areEqual(key, "devPoooSubject")||Intrinsics.areEqual(key, "devPoooBody")) {
            appendOOOTextSetting(xmlBuilder, settings, key);
        }else {
            appendTextSetting(xmlBuilder, settings, key);
        }
    }

    /**
     * Appends each key from Preferences.getConfigServerSettings() that is not locked, is not the
     * signature, is due to be sent and exists in the preferences. sendAllSettings sends every such
     * key; otherwise only pending keys and, when oooChanged is set, the out-of-office keys are
     * sent.
     */
    private final void appendServerSettings(StringBuilder xmlBuilder, SharedPreferences settings, Set<String> pendingSettings, Set<String> lockedSettings, boolean oooChanged, boolean sendAllSettings) {
        Set<String> settingsToSend = pendingSettings;
        String[] configServerSettings = Preferences.Companion.getConfigServerSettings();
        Set<String> intProps=ArraysKt.toSet(Preferences.INT_TYPE_PROPERTIES);
        Set<String> boolProps=ArraysKt.toSet(Preferences.BOOLEAN_TYPE_PROPERTIES);
        Set<String> textListProps=ArraysKt.toSet(Preferences.TEXTLIST_TYPE_PROPERTIES);
        // The three default-meeting keys form a group that is sent as a whole.
        String[] meetingKeyArray=new String[3];
        meetingKeyArray[0] ="devPOLMAutoAddDefaultMeeting";
        meetingKeyArray[1]="devPOLMDefaultMeeting";
        meetingKeyArray[2]= "devPOLMDefaultMeetingType";

        Iterable<String> meetingKeys=SetsKt.setOf(meetingKeyArray);
        // The default meeting settings are sent together as soon as one of them has to be sent
        if(!(meetingKeys instanceof Collection) || !((Collection) meetingKeys).isEmpty()) {
            Iterator<String> it=meetingKeys.iterator();
            while(it.hasNext()) {
                if(shouldSendSetting(it.next(), pendingSettings, oooChanged, sendAllSettings)) {
                    settingsToSend=SetsKt.plus(pendingSettings, meetingKeys);
                    break;
                }
            }
        }
        for(String key : configServerSettings) {
            // Locked keys are never sent. The settings.contains check means a key the user never
            // set is left out instead of being sent with a default value.
            if(!lockedSettings.contains(key)&&!Intrinsics.areEqual(key, "devPsignatureText")&&shouldSendSetting(key, settingsToSend, oooChanged, sendAllSettings)&&settings.contains(key)) {
                appendServerSetting(xmlBuilder, settings, key, intProps, boolProps, textListProps);
            }
        }
    }

    /**
     * Appends fixed device capability items. Only wipe support and push type vary with device
     * state.
     */
    private final void appendStaticSettings(StringBuilder xmlBuilder) {
        LoggableApplication.LoggableCompanion companion=LoggableApplication.Companion;
        String wipeSupport="1";
        // wipeSupport stays "1" when the device admin policy is active or MDM manages security,
        // and becomes "2" when neither holds.
        if(!DeviceAdmin.isPolicyActive(companion.getContext())&&!MDM.instance().isMdmManagingSecurity()) {
            wipeSupport="2";
        }
        // The push type is "20" when PushRegistrationHelper reports push ready and "4" otherwise.
        String pushType=PushRegistrationHelper.isPushReady(companion.getContext()) ? "20" : "4";
        // All eight pairs are sent as text items, in this order.
        Iterator iterator=CollectionsKt.listOf(new Pair[]{TuplesKt.to("devPwipeSupport", wipeSupport), TuplesKt.to("devPAppLevelPwSupport", "1"),
                TuplesKt.to("devPExternalDomainSupported", "1"), TuplesKt.to("devPsupportsApprovedApps", "1"),
                TuplesKt.to("devPContactGroups", "1"), TuplesKt.to("devPCalendarOnlineMeetingsSupport", "1"),
                TuplesKt.to("devPpushT", pushType), TuplesKt.to("devPmamCapable", "1")}).iterator();
        while(iterator.hasNext()) {
            Pair setting=(Pair) iterator.next();
            Object[] formatArgs=new Object[2];
            formatArgs[0] =setting.getFirst();
            formatArgs[1]=setting.getSecond();

            xmlBuilder.append(String.format(ITEM_TEXT_FORMAT, Arrays.copyOf(formatArgs, formatArgs.length)));
        }
    }

    /**
     * Sends devPappls built from the current enable flags, unless the server or MDM locked it.
     */
    private final void appendSyncingApplications(StringBuilder xmlBuilder, SharedPreferences settings, Set<String> lockedSettings) {
        if(!lockedSettings.contains("devPappls")) {
            Object[] formatArgs=new Object[2];
            formatArgs[0] ="devPappls";
            String syncingApps=buildSyncingAppsString(settings);
            formatArgs[1]=syncingApps;

            xmlBuilder.append(String.format(ITEM_TEXT_FORMAT, Arrays.copyOf(formatArgs, formatArgs.length)));
            // The computed string is stored only when it differs from the stored one, so the
            // preferences match what was just sent.
            if(!Intrinsics.areEqual(syncingApps, settings.getString("devPappls", null))) {
                SharedPreferences.Editor editor=settings.edit();
                editor.putString("devPappls", syncingApps);
                editor.apply();
            }
        }
    }

    /**
     * Turns a stored colon-separated list into one <text> element per entry inside <textlist>. A
     * missing key appends nothing, while an empty stored string gives one empty <text/> entry.
     */
    private final void appendTextListSetting(StringBuilder xmlBuilder, SharedPreferences settings, String key) {
       String storedList=settings.getString(key, null);
       if(storedList==null) {
          return;
       }
       xmlBuilder.append("<item name='" + key + "'><textlist>");
       boolean isTodoCategories=Intrinsics.areEqual(key, "devPtodoCategories");
       // The list is split on ':' with no limit. For example, "a%3Ab:c" gives the entries "a%3Ab"
       // and "c".
       for(String entry : (Iterable<String>) StringsKt.split(storedList, new String[]{":"}, false, 0)) {
            String text=entry;
            if(isTodoCategories) {
               text=new Regex(COLON_ENCODED_QUOTED).replace(entry, COMMA_ENCODED);
            }
            xmlBuilder.append("<text>" + text + "</text>");
       }
       xmlBuilder.append("</textlist></item>\n");
    }

    /**
     * Sends a stored string as a text item. A missing key sends empty text.
     */
    private final void appendTextSetting(StringBuilder xmlBuilder, SharedPreferences settings, String key) {
        Object[] formatArgs=new Object[2];
        formatArgs[0] =key;
        formatArgs[1]=settings.getString(key, "");

        xmlBuilder.append(String.format(ITEM_TEXT_FORMAT, Arrays.copyOf(formatArgs, formatArgs.length)));
    }

    /**
     * Reports whether another account, one whose UUID differs from the active one, already uses
     * the current user's from address. An empty account list returns false at once.
     */
    private final boolean attemptingToAddADuplicateAccount() {
        List<AccountData> accountCopies = AccountsManager.INSTANCE.getAccountCopies();
        if(accountCopies != null && accountCopies.isEmpty()) {
            return false;
        }
        for(AccountData accountData : accountCopies) {
            if(!Intrinsics.areEqual(accountData.getUuid(), Settings.INSTANCE.getActiveUUID()) && Intrinsics.areEqual(accountData.getEmailAddress(), MailUtilities.INSTANCE.getFromAddressForCurrentUser())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends devPinfo made of manufacturer and model, "Android" with the OS release, and the app
     * label with this package's version name. For example: "Maker Model:Android 13:<label>/1.2".
     * If the package info cannot be found, the version part is "unknown".
     */
    private final void buildDeviceInfo(StringBuilder xmlBuilder) {
        String versionName;
        try {
            LoggableApplication.LoggableCompanion companion=LoggableApplication.Companion;
            versionName=companion.getContext().getPackageManager().getPackageInfo(companion.getContext().getPackageName(), 0).versionName;
        }catch(PackageManager.NameNotFoundException e) {
            AppLogger.Companion.traceThrowable(e);
            versionName="unknown";
        }
        Object[] formatArgs=new Object[2];
        formatArgs[0] ="devPinfo";

        formatArgs[1]=Build.MANUFACTURER+' '+Build.MODEL+":Android "+Build.VERSION.RELEASE+":IBM Verse/"+versionName;

        xmlBuilder.append(String.format(ITEM_TEXT_FORMAT, Arrays.copyOf(formatArgs, formatArgs.length)));
    }

    /**
     * Encodes the enabled apps as colon-joined numbers: mail 1, calendar 2, tasks 3, contacts 4.
     * Missing flags default to enabled for mail, calendar and contacts and disabled for tasks, so
     * fresh preferences give "1:2:4". A limit of -1 means the list is never truncated.
     */
    private final String buildSyncingAppsString(SharedPreferences settings) {
        List<String> mutableList;
        mutableList=CollectionsKt.createListBuilder();
        if(settings.getBoolean("mail.enable", true)) {
            mutableList.add("1");
        }
        if(settings.getBoolean("calendar.enable", true)) {
            mutableList.add("2");
        }
        if(settings.getBoolean("tasks.enable", false)) {
            mutableList.add("3");
        }
        if(settings.getBoolean("contacts.enable", true)) {
            mutableList.add("4");
        }
        return CollectionsKt.joinToString(CollectionsKt.build(mutableList), ":", "", "", -1, "...", null);
    }

    /**
     * When MAM is required and a signature hash is stored, MDM validates against that hash;
     * otherwise MDM is only told whether MAM is required.
     */
    private final void checkMamRequired() {
        boolean mamRequiredEnabled=getMamRequiredEnabled();
        String mamRequiredHash=getMamRequiredHash();
        if(mamRequiredEnabled&&!TextUtils.isEmpty(mamRequiredHash)) {
            MDM.instance().validateMDMRequiredHash(mamRequiredHash);
        }else {
            MDM.instance().validateMDMRequired(mamRequiredEnabled);
        }
    }

    /**
     * Clears the sign-by-default and encrypt-by-default flags when tsMailEncrypt becomes "0" from
     * any other value, including no stored value, and MailUtilities.defaultEncryptionIsNotes() is
     * true.
     */
    private final void disableAlwaysSignAndAlwaysEncryptIfNecessary(SharedPreferences prefs, String old, String newVal) {
        if(Intrinsics.areEqual("0", newVal)&&!Intrinsics.areEqual(newVal, old) &&MailUtilities.INSTANCE.defaultEncryptionIsNotes()) {
            SharedPreferences.Editor edit=prefs.edit();
            edit.putBoolean("signMessagesByDefault", false);
            edit.putBoolean("encryptMessagesByDefault", false);
            edit.apply();
        }
    }

    /**
     * Reads the boolean that processXMLToDevice stores for devPmamRequired; false when missing.
     */
    private final boolean getMamRequiredEnabled() {
        return EncryptedSharedPreferences.Companion.getInstance().getBoolean("devPmamRequired", false);
    }

    /**
     * Reads the MAM signature hash received from the server; null when missing.
     */
    private final String getMamRequiredHash() {
        return EncryptedSharedPreferences.Companion.getInstance().getString("devPmamSignature", null);
    }

    /**
     * Static entry point for Companion.getMdmLockedKeys.
     */
    public static final Set<String> getMdmSettings() {
        return Companion.getMdmLockedKeys();
    }

    /**
     * Static entry point for normalizeSettingValue. For example, ("devPattachS", 10) returns 25.
     */
    public static final int getNewPrefSize(String key, int value) {
        return Companion.normalizeSettingValue(key, value);
    }

    /**
     * Queues removal, on the caller's editor, of each stored key starting with "ts" that is not in
     * the received capability list. It returns null rather than an empty list, and
     * processXMLToDevice uses a non-null result to force a commit. The removals take effect only
     * when the caller applies the editor.
     */
    private final ArrayList<String> handleServerCapabilitySettings(ArrayList<String> serverCapabilitySettings, SharedPreferences prefs, SharedPreferences.Editor editor) {
       ArrayList<String> removedKeys=new ArrayList<>();
       Iterator<String> it=prefs.getAll().keySet().iterator();
       while(it.hasNext()) {
            String key=it.next();
            // Remove stored server capabilities that the server no longer sends
            if(StringsKt.startsWith(key, "ts", false)&&!serverCapabilitySettings.contains(key)) {
               editor.remove(key);
               removedKeys.add(key);
            }
        }
        if(removedKeys.size()==0) {
            removedKeys=null;
        }
        return removedKeys;
    }

    /**
     * Parses the server lock list in $DPLocked, split on ':'. A missing entry gives an empty set,
     * and an empty stored string gives a set holding one empty key.
     */
    private final Set<String> parseLockedSettings(SharedPreferences prefs) {
        String lockedList=prefs.getString("$DPLocked", null);
        if(lockedList!=null) {
            List<String> lockedKeys=StringsKt.split(lockedList, new String[]{":"}, false, 0);
            if(lockedKeys!=null) {
                Set<String> lockedSet=CollectionsKt.toSet(lockedKeys);
                if(lockedSet!=null) {
                    return lockedSet;
                }
            }
        }
        return SetsKt.emptySet();
    }

    /**
     * Rebuilds the trusted application list from the first approvedApps element. Without that
     * element it returns false and leaves the stored list as it is. With it, the JSON list is
     * always written, so an approvedApps element with no valid children clears the list.
     */
    private final boolean processApprovedApplications(Document d, SharedPreferences.Editor editor) {
        NodeList approvedAppsNodes = d.getElementsByTagName("approvedApps");
        if (approvedAppsNodes == null) {
            return false;
        }
        if (approvedAppsNodes.getLength() == 0) {
            return false;
        }
        Node approvedAppsNode = approvedAppsNodes.item(0);
        ArrayList trustedApps = new ArrayList();
        NodeList childNodes = approvedAppsNode.getChildNodes();
        int length = childNodes != null ? childNodes.getLength() : 0;
        for (int i = 0; i < length; i++) {
            Node appNode = childNodes.item(i);
            // Only approvedApp children are read. Whitespace text nodes and other elements between
            // them are skipped.
            if (Intrinsics.areEqual("approvedApp", appNode.getNodeName())) {
                boolean versionChecking = false;
                ArrayList signatures = new ArrayList();
                ArrayList versionNames = new ArrayList();
                Node appIdItem = appNode.getAttributes().getNamedItem("appId");
                String appId = appIdItem != null ? appIdItem.getNodeValue() : null;
                Node versionCheckingItem = appNode.getAttributes().getNamedItem("versionChecking");
                if (versionCheckingItem != null) {
                    String versionCheckingValue = versionCheckingItem.getNodeValue();
                    if (versionCheckingValue != null) {
                        // versionChecking is true for "true" or "yes" in any case, or exactly "1".
                        // Anything else, or a missing attribute, leaves it false.
                        versionChecking = StringsKt.equals(versionCheckingValue, "true", true) || StringsKt.equals(versionCheckingValue, "yes", true) || Intrinsics.areEqual(versionCheckingValue, "1");
                    }
                }
                NodeList appChildNodes = appNode.getChildNodes();
                int appChildCount = appChildNodes.getLength();
                for (int j = 0; j < appChildCount; j++) {
                    Node appChild = appChildNodes.item(j);
                    if (Intrinsics.areEqual("signature", appChild.getNodeName())) {
                        signatures.add(Companion.extractNodeText(appChild));
                    }
                    if (Intrinsics.areEqual("versionName", appChild.getNodeName())) {
                        versionNames.add(Companion.extractNodeText(appChild));
                    }
                }
                // An app is kept only if it has an appId and at least one signature. Version names
                // are optional and may be empty.
                if (appId != null && signatures.size() > 0) {
                    trustedApps.add(new TrustedApplication(appId, (String[]) signatures.toArray(new String[0]), (String[]) versionNames.toArray(new String[0]), versionChecking));
                }
            }
        }
        editor.putString("trustedApplicationList", TrustedApplication.toJsonArray((TrustedApplication[]) trustedApps.toArray(new TrustedApplication[0])));
        return true;
    }

    /**
     * Uses a received devPuserName as the account user name only while account.username is empty.
     * It updates both the editor and the live connection settings, and returns true so that the
     * caller counts the preferences as changed.
     */
    private final boolean setUserNameForSamlLoginFlow(String key, String value, SharedPreferences prefs, SharedPreferences.Editor editor) {
        if (!Intrinsics.areEqual(key, "devPuserName") || !TextUtils.isEmpty(prefs.getString("account.username", ""))) {
            return false;
        }
        editor.putString("account.username", value);
        getConnectivityConfig().username = value;
        return true;
    }

    /**
     * For example, with sendAllSettings false and an empty pending set, an out-of-office key is
     * sent only if oooChanged is true; any other key is not sent.
     */
    private final boolean shouldSendSetting(String key, Set<String> pendingSettings, boolean oooChanged, boolean sendAllSettings) {
        return sendAllSettings || pendingSettings.contains(key) || (this.oooKeys.contains(key) && oooChanged);
    }

    /**
     * Picks a generated avatar from the display name and email and stores it as "avatar_" followed
     * by the index AvatarCache resolves.
     */
    private final void updateAccountProfileImageAvatar(AccountData accountData) {
        int resolveIndex = new AvatarCache().resolveIndex(accountData.getDisplayName(), accountData.getEmailAddress());
        AccountsManager.INSTANCE.setProfilePicture(accountData.getUuid(), "avatar_" + resolveIndex);
    }

    /**
     * Static entry point for Companion.refreshLockedSettings.
     */
    public static final void updateLockedSettings() {
        Companion.refreshLockedSettings();
    }

    /**
     * Static entry point for Companion.applyServerUri; returns false when the URI has no host.
     */
    public static final boolean updateServerConfig(SharedPreferences.Editor editor, Uri uri) {
        return Companion.applyServerUri(editor, uri);
    }

    /**
     * Static entry point for applySyncingAppsSetting; returns how many enable flags changed.
     */
    public static final int updateSyncingApps(String syncingApps, SharedPreferences prefs, SharedPreferences.Editor editor) {
        return Companion.applySyncingAppsSetting(syncingApps, prefs, editor);
    }

    /**
     * For each [key, enabledKey] pair in Preferences.ENABLED_KEY_MAPPING, resets the int key to 0
     * when enabledKey exists, is not "1", and the key is neither in $MergedLocked nor already 0.
     * It returns the number of resets plus the syncing-app flag changes. Without $MergedLocked it
     * returns 0 and touches nothing.
     */
    private final int validateEnabledKeys(SharedPreferences prefs, SharedPreferences.Editor editor) {
        int resetCount = 0;
        ArrayList mergedLockedKeys = new ArrayList();
        // processXMLToDevice calls this right after refreshLockedSettings, so $MergedLocked
        // already holds the freshly merged server and MDM locks.
        String mergedLockedList = prefs.getString("$MergedLocked", null);
        if (mergedLockedList == null) {
            return 0;
        }
        StringTokenizer stringTokenizer = new StringTokenizer(mergedLockedList, ":");
        while (stringTokenizer.hasMoreTokens()) {
            mergedLockedKeys.add(stringTokenizer.nextToken());
        }
        for (String[] mapping : Preferences.ENABLED_KEY_MAPPING) {
            String key = mapping[0];
            String enabledKey = mapping[1];
            if (prefs.contains(enabledKey) && !Intrinsics.areEqual("1", prefs.getString(enabledKey, "0")) && !mergedLockedKeys.contains(key) && prefs.getInt(key, 0) != 0) {
                editor.putInt(key, 0);
                resetCount++;
            }
        }
        String syncingApps = prefs.getString("devPappls", null);
        // The count is passed to Controller.startCommitingGetConfigInternal together with the
        // reset count.
        return syncingApps != null ? resetCount + Companion.applySyncingAppsSetting(syncingApps, prefs, editor) : resetCount;
    }

    /**
     * Fetches the server configuration with a getConfig GET and stores it through
     * processXMLToDevice. A 200 with an empty body becomes status 11. Status 34 is logged as a
     * duplicate account, and 15 is not logged again here because checkServerVersion already
     * warned.
     */
    public final int getFromServer() {
        AppLogger.Companion companion = AppLogger.Companion;
        companion.entry2();
        StringBuilder response = new StringBuilder();
        int status = submitGetRequest("getConfig", null, response);
        if (status == HttpURLConnection.HTTP_OK) {
            if (response.length() > 0) {
                status = processXMLToDevice(response.toString());
                if (status == 34) {
                    companion.traceMessage("Detected an attempt to create a duplicate account.");
                } else if (status != HttpURLConnection.HTTP_OK) {
                    if (status != 15) {
                        companion.trace2("Error occurred while parsing config XML from server, status = %d", Integer.valueOf(status));
                    }
                } else {
                    companion.traceMessage("Successfully parsed config XML from server");
                }
            } else {
                companion.traceMessage("Received HTTP 200 from server, but response body was empty");
                status = 11;
            }
        }
        // Every status other than 200 and 13 logs a severe message, taken from StatusMessage when
        // its level is above 0 and otherwise the generic configuration-retrieval resource.
        if (status != HttpURLConnection.HTTP_OK && status != 13) {
            StatusMessage statusMessage = StatusMessage.forStatusCode(getConnectivityConfig(), status);
            if (statusMessage.getLevel() > 0) {
                companion.severeText(statusMessage.getMessage());
            } else {
                companion.severeResource(ResourceOwner.configRetrievalFailed);
            }
        }
        companion.exitWithValue(status);
        return status;
    }

    @Override
    // com.pelrara.sync.traveler.android.common.ServerRequestBase
    protected String getPostRequestActionString() {
        // The action name that ServerRequestBase uses for the POST whose body comes from
        // getPostRequestXML.
        return "setConfig";
    }

    @Override
    // com.pelrara.sync.traveler.android.common.ServerRequestBase
    public String getPostRequestXML() {
        // Builds the setConfig request body. The items are appended in a fixed order: locale and
        // time zone, device info, server settings, signature, syncing apps, then static
        // capabilities. The pending set is read here but not cleared.
        AppLogger.Companion companion = AppLogger.Companion;
        companion.entry2();
        EncryptedSharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
        boolean oooSendChangedValues = prefs.getBoolean("oooSendChangedValues", false);
        ConfigSync configSync = ConfigSync.instance;
        Set<String> pendingSettings = configSync.getPendingSettings();
        Set<String> lockedSettings = parseLockedSettings(prefs);
        boolean shouldSendAllSettings = configSync.shouldSendAllSettings();
        companion.traceMessage("pendingSettings = " + pendingSettings);
        companion.traceMessage("oooSendChangedValues = " + oooSendChangedValues);
        companion.traceMessage("sendAllSettings = " + shouldSendAllSettings);
        // Runs before any item is built, so an updated devPisManaged value is already stored when
        // the settings are read.
        handleMdmSettings(prefs);
        StringBuilder xmlBuilder = new StringBuilder(512);
        xmlBuilder.append(XML_HEADER);
        appendDeviceLocaleAndTimezone(xmlBuilder);
        buildDeviceInfo(xmlBuilder);
        appendServerSettings(xmlBuilder, prefs, pendingSettings, lockedSettings, oooSendChangedValues, shouldSendAllSettings);
        appendEmailSignature(xmlBuilder, prefs);
        appendSyncingApplications(xmlBuilder, prefs, lockedSettings);
        appendStaticSettings(xmlBuilder);
        xmlBuilder.append(XML_FOOTER);
        String xml = xmlBuilder.toString();
        // The out-of-office flag covers only one request body; it is removed once the XML has been
        // built.
        if (oooSendChangedValues) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.remove("oooSendChangedValues");
            edit.apply();
        }
        companion.exitText(xml);
        return xml;
    }

    /**
     * Redirects writes for MDM-locked keys. If devPattachS is in mdmLockedKeys, the server value
     * is stored as SERVER.devPattachS and the MDM value under devPattachS stays as it is.
     * refreshLockedSettings copies SERVER.<key> values back for keys the server itself locks.
     */
    public final String getPrefName(String baseName, Set<String> mdmLockedKeys) {
        // Keys managed by MDM keep the server's value under a separate name
        return (mdmLockedKeys == null || !mdmLockedKeys.contains(baseName)) ? baseName : "SERVER." + baseName;
    }

    /**
     * Switches the server address to tsExternalURL only when no MDM server is set,
     * tsExternalURLEnforced is "1", and the URL is non-empty and differs from current.server.uri.
     */
    public void handleExternalUrlEnforced$app_verseAppRelease(SharedPreferences prefs) {
        String mdmServer = prefs.getString("MDM.Server", null);
        if (!TextUtils.isEmpty(mdmServer)) {
            AppLogger.Companion.traceMessage("Ignoring External Server URL because mdmServer is " + mdmServer);
            return;
        }
        boolean enforced = "1".equals(prefs.getString("tsExternalURLEnforced", ""));
        if (!enforced) {
            AppLogger.Companion.traceMessage("Ignoring External Server URL because enforce is " + enforced);
            return;
        }
        String externalUrl = prefs.getString("tsExternalURL", null);
        if (TextUtils.isEmpty(externalUrl)) {
            AppLogger.Companion.traceMessage("Ignoring External Server URL because value is " + externalUrl);
        } else if (Intrinsics.areEqual(externalUrl, prefs.getString("current.server.uri", ""))) {
            AppLogger.Companion.traceMessage("Ignoring External Server URL because it hasn't changed");
        } else {
            Uri validUri = Uri.parse(externalUrl);
            SharedPreferences.Editor edit = prefs.edit();
            // The editor is applied only when applyServerUri accepts the URI, that is, when it has
            // a host. Otherwise its edits are dropped and the failure is only traced.
            if (Companion.applyServerUri(edit, validUri)) {
                edit.apply();
                AppLogger.Companion.infoResource(ResourceOwner.externalServerUrlApplied, externalUrl);
                return;
            }
            AppLogger.Companion.trace2("Unable to update the server configuration with external URL = %s", externalUrl);
        }
    }

    /**
     * Keeps devPisManaged in step with whether MDM manages all settings, but only when the server
     * reports the tsIsManaged capability. For example, a stored "0" while MDM now manages all
     * settings becomes "1", and a config send is signalled asynchronously.
     */
    public final void handleMdmSettings(SharedPreferences prefs) {
        boolean serverCapability = Util.serverCapability(prefs, "tsIsManaged", false);
        boolean contains = prefs.contains("devPisManaged");
        boolean isManaged = contains && Intrinsics.areEqual("1", prefs.getString("devPisManaged", "0"));
        boolean isMdmManagingAllSettings = MDM.instance().isMdmManagingAllSettings();
        if (serverCapability && (!contains || isManaged != isMdmManagingAllSettings)) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("devPisManaged", isMdmManagingAllSettings ? "1" : "0");
            edit.apply();
            Controller.Companion.signalConfigAsync(false, true);
        }
    }

    @Override
    // com.pelrara.sync.traveler.android.common.ServerRequestBase
    public int postToServer() {
        AppLogger.Companion companion = AppLogger.Companion;
        companion.entry2();
        // On HTTP 200 the success is logged and SyncManager's config listeners are notified; other
        // statuses are only returned.
        int status = super.postToServer();
        if (status == HttpURLConnection.HTTP_OK) {
            companion.infoResource(ResourceOwner.configSentToServer);
            SyncManager.getInstance().notifyConfigListeners();
        }
        companion.exitWithValue(status);
        return status;
    }

    /**
     * Parses a getConfig response and stores what changed. On success it returns HTTP_OK, 15 for
     * an unsupported server version, 417 for null or unparsable XML, 31 when the database is
     * locked, and 34 when the account would duplicate another one.
     */
    public final int processXMLToDevice(String xml) {
        AppLogger.Companion companion = AppLogger.Companion;
        // The entry log masks the devPmailAddressList items before tracing the XML.
        companion.entryText(Utilities.obfuscateXMLVerseConfigTextListDataForLogging(xml, "devPmailAddressList"));
        if (xml == null) {
            return 417;
        }
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
            // A tsServerVer item below the supported version rejects the whole document before any
            // preference is touched.
            if (!Companion.checkServerVersion(document)) {
                return 15;
            }
            EncryptedSharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
            // Only changed keys that are also config server settings are collected here. They
            // later become pending keys, so they are sent back to the server.
            HashSet<String> changedKeys = new HashSet<>();
            SharedPreferences.Editor edit = prefs.edit();
            List intProperties = CollectionsKt.listOf(Arrays.copyOf(Preferences.INT_TYPE_PROPERTIES, Preferences.INT_TYPE_PROPERTIES.length));
            List booleanProperties = CollectionsKt.listOf(Arrays.copyOf(Preferences.BOOLEAN_TYPE_PROPERTIES, Preferences.BOOLEAN_TYPE_PROPERTIES.length));
            List longProperties = CollectionsKt.listOf(Arrays.copyOf(Preferences.LONG_TYPE_PROPERTIES, Preferences.LONG_TYPE_PROPERTIES.length));
            String[] configServerSettingsArray = Preferences.Companion.getConfigServerSettings();
            List configServerSettings = CollectionsKt.listOf(Arrays.copyOf(configServerSettingsArray, configServerSettingsArray.length));
            String[] devInfSettingsArray = Preferences.Companion.getInvalidatesDevinfPreferences();
            List devInfSettings = CollectionsKt.listOf(Arrays.copyOf(devInfSettingsArray, devInfSettingsArray.length));
            ArrayList<String> serverCapabilities = new ArrayList<>();
            // Read once, so every write below uses the same MDM lock list through getPrefName.
            Set<String> mdmLockedKeys = Companion.getMdmLockedKeys();
            // getElementsByTagName matches item elements at any depth of the document.
            NodeList items = document.getElementsByTagName("item");
            int length = items.getLength();
            boolean changed = false;
            boolean devInfChanged = false;
            boolean externalUrlChanged = false;
            for (int i = 0; i < length; i++) {
                Node item = items.item(i);
                NamedNodeMap attributes = item.getAttributes();
                if (attributes == null) {
                    continue;
                }
                Node nameAttribute = attributes.getNamedItem("name");
                if (nameAttribute == null) {
                    continue;
                }
                String settingName = nameAttribute.getNodeValue();
                if (settingName == null) {
                    continue;
                }
                AppLogger.Companion.traceMessage("Configuration processing name=" + settingName);
                // Capability names are recorded before any type check, so a ts item with any
                // content still counts as present and is kept by handleServerCapabilitySettings.
                if (StringsKt.startsWith(settingName, "ts", false)) {
                    serverCapabilities.add(settingName);
                }
                // devPmamCapable is never stored; the device sends this item itself in
                // appendStaticSettings.
                if (Intrinsics.areEqual("devPmamCapable", settingName)) {
                    continue;
                }
                NodeList childNodes = item.getChildNodes();
                int childCount = childNodes.getLength();
                // Each child element of the item is handled. Whitespace text nodes and unknown
                // element names get type -1 and are ignored.
                for (int j = 0; j < childCount; j++) {
                    boolean isInt = intProperties.contains(settingName);
                    boolean isBoolean = booleanProperties.contains(settingName);
                    boolean isLong = longProperties.contains(settingName);
                    // 1 = text, 2 = int, 3 = long, 4 = boolean, 5 = text list, -1 = unknown
                    int valueType;
                    // Both <text> and <number> take the type declared for the key in Preferences;
                    // a key in none of the int, long or boolean lists is handled as text.
                    if (Intrinsics.areEqual("text", childNodes.item(j).getNodeName()) || Intrinsics.areEqual("number", childNodes.item(j).getNodeName())) {
                        if (isInt) {
                            valueType = 2;
                        } else if (isLong) {
                            valueType = 3;
                        } else if (isBoolean) {
                            valueType = 4;
                        } else {
                            valueType = 1;
                        }
                    } else if (Intrinsics.areEqual("textlist", childNodes.item(j).getNodeName())) {
                        valueType = 5;
                    } else {
                        valueType = -1;
                    }
                    // Text values are compared with the string stored under the plain key, even
                    // when the write below goes to a SERVER. key.
                    if (valueType == 1) {
                        String value = Companion.extractNodeText(childNodes.item(j));
                        String storedValue = prefs.getString(settingName, null);
                        // Only the two out-of-office texts and the signature may arrive Base64
                        // encoded. If decoding throws, the received text is kept as it is.
                        if ((Intrinsics.areEqual(settingName, "devPoooSubject") || Intrinsics.areEqual(settingName, "devPsignatureText") || Intrinsics.areEqual(settingName, "devPoooBody")) && HtmlStringUtil.isBase64(value)) {
                            try {
                                value = Base64Decoder.decodeString(value);
                                AppLogger.Companion.trace2("Received Base64 encoded string %s, and after decoding the value is %s. The value at local is %s", settingName, value, storedValue);
                            } catch (IllegalArgumentException e) {
                                AppLogger.Companion.traceThrowable(e);
                            }
                        }
                        if (!Intrinsics.areEqual(value, storedValue)) {
                            if (devInfSettings.contains(settingName)) {
                                devInfChanged = true;
                            }
                            // An empty out-of-office start or end time is not stored. The break
                            // leaves this item's child loop, which also skips the external URL,
                            // user name and tsMailEncrypt checks below.
                            if (Intrinsics.areEqual(settingName, "devPoooEndTime") || Intrinsics.areEqual(settingName, "devPoooStartTime")) {
                                if (TextUtils.isEmpty(value)) {
                                    AppLogger.Companion.trace2("Not storing OOO %s sent from server because its null", settingName);
                                    break;
                                }
                                AppLogger.Companion.trace2("Received %s time string from server, the new value %s, and old value %s", settingName, value, storedValue);
                            }
                            edit.putString(getPrefName(settingName, mdmLockedKeys), value);
                            if (configServerSettings.contains(settingName)) {
                                changedKeys.add(settingName);
                            }
                            changed = true;
                        }
                        // Set whenever either external URL item is received, changed or not;
                        // handleExternalUrlEnforced then decides whether anything must happen.
                        if (Intrinsics.areEqual(settingName, "tsExternalURL") || Intrinsics.areEqual(settingName, "tsExternalURLEnforced")) {
                            externalUrlChanged = true;
                        }
                        // The user name check runs even when devPuserName itself did not change,
                        // because it depends on account.username being empty.
                        if (FeatureFlags.isAnyAuthEnabled()) {
                            changed |= setUserNameForSamlLoginFlow(settingName, value, prefs, edit);
                        }
                        if (Intrinsics.areEqual(settingName, "tsMailEncrypt")) {
                            // storedValue still holds the value from before this response, so the
                            // old and new encryption settings are compared.
                            disableAlwaysSignAndAlwaysEncryptIfNecessary(prefs, storedValue, value);
                        }
                    } else if (valueType == 2) {
                        // The default of -1 makes a received 0 count as a change when the key is
                        // missing. The raw value is compared, but the value from
                        // normalizeSettingValue is the one stored.
                        int current = prefs.getInt(settingName, -1);
                        String text = Companion.extractNodeText(childNodes.item(j));
                        int newValue = Integer.parseInt(text.trim());
                        if (newValue != current) {
                            edit.putInt(getPrefName(settingName, mdmLockedKeys), Companion.normalizeSettingValue(settingName, newValue));
                            if (configServerSettings.contains(settingName)) {
                                changedKeys.add(settingName);
                            }
                            changed = true;
                        }
                    } else if (valueType == 4) {
                        // A boolean key that has no stored value is always written, even when the
                        // received value equals the default of false.
                        boolean contains = prefs.contains(settingName);
                        boolean current;
                        if (Intrinsics.areEqual("devPmamRequired", settingName) && contains) {
                            // An older version stored this value as a string
                            Object storedValue = prefs.getAll().get(settingName);
                            if (storedValue instanceof String) {
                                current = Integer.parseInt((String) storedValue) != 0;
                                edit.remove(settingName);
                                contains = false;
                            } else {
                                current = prefs.getBoolean(settingName, false);
                            }
                        } else {
                            current = prefs.getBoolean(settingName, false);
                        }
                        try {
                            String text = Companion.extractNodeText(childNodes.item(j));
                            // Any non-zero number means true, so "2" stores true. A value that is
                            // not a number is only traced, and the stored value stays.
                            boolean newValue = Integer.parseInt(text.trim()) != 0;
                            if (!contains || newValue != current) {
                                edit.putBoolean(getPrefName(settingName, mdmLockedKeys), newValue);
                                changed = true;
                                if (configServerSettings.contains(settingName)) {
                                    changedKeys.add(settingName);
                                }
                            }
                        } catch (Exception e) {
                            AppLogger.Companion.trace2("Error formatting server value for %s", settingName);
                        }
                    } else if (valueType == 5) {
                        StringBuilder sb = new StringBuilder();
                        NodeList textNodes = childNodes.item(j).getChildNodes();
                        boolean isTodoCategories = Intrinsics.areEqual("devPtodoCategories", settingName);
                        for (int k = 0; k < textNodes.getLength(); k++) {
                            if (Intrinsics.areEqual("text", textNodes.item(k).getNodeName())) {
                                if (sb.length() > 0) {
                                    sb.append(":");
                                }
                                String text = Companion.extractNodeText(textNodes.item(k));
                                if (isTodoCategories) {
                                    text = new Regex(COMMA_ENCODED_QUOTED).replace(text, COLON_ENCODED);
                                }
                                sb.append(text);
                            }
                        }
                        String joined = sb.toString();
                        if (!Intrinsics.areEqual(joined, prefs.getString(settingName, null))) {
                            edit.putString(getPrefName(settingName, mdmLockedKeys), sb.toString());
                            if (configServerSettings.contains(settingName)) {
                                changedKeys.add(settingName);
                            }
                            changed = true;
                        }
                    }
                }
            }
            // The non-short-circuit | makes processApprovedApplications run even when changed is
            // already true.
            boolean needsCommit = changed | processApprovedApplications(document, edit);
            // Removed capabilities always force a commit. If any of them affects the device info,
            // devInfChanged is set as well.
            ArrayList<String> removedCapabilities = handleServerCapabilitySettings(serverCapabilities, prefs, edit);
            if (removedCapabilities != null) {
                for (String removed : removedCapabilities) {
                    if (devInfSettings.contains(removed)) {
                        devInfChanged = true;
                        break;
                    }
                }
                needsCommit = true;
            }
            // This order matters. The editor is applied first so that refreshLockedSettings and
            // validateEnabledKeys read the new values, and the same editor is then applied again
            // with their resets. updateAccountsManagerData runs last and may throw
            // AccountsException after the preferences are already saved.
            if (needsCommit) {
                ConfigSync.instance.addPendingKeys(changedKeys);
                Controller.Companion.startCommitingGetConfigInternal(changedKeys.size());
                edit.apply();
                Companion.refreshLockedSettings();
                Controller.Companion.startCommitingGetConfigInternal(validateEnabledKeys(prefs, edit));
                edit.apply();
                checkMamRequired();
                updateAccountsManagerData();
            }
            if (!Utilities.isRegistered(prefs) || !Utilities.refreshTodoUserLists(LoggableApplication.Companion.getContext())) {
                SharedPreferences.Editor refreshEditor = prefs.edit();
                refreshEditor.putBoolean("todo.refreshUserLists", true);
                refreshEditor.apply();
            }
            // Changes to device-info settings make AccountImpl send the device info again.
            if (devInfChanged) {
                AccountImpl.Companion.resetDevInfNeeded();
            }
            if (externalUrlChanged) {
                handleExternalUrlEnforced$app_verseAppRelease(EncryptedSharedPreferences.Companion.getInstance());
            }
            // Runs after every successful parse, even when nothing changed, so tsIsManaged and the
            // MDM state are checked against the newest capabilities.
            handleMdmSettings(EncryptedSharedPreferences.Companion.getInstance());
        } catch (SAXException e) {
            AppLogger.Companion.traceThrowable(e);
            return 417;
        } catch (IOException e) {
            AppLogger.Companion.traceThrowable(e);
        } catch (FactoryConfigurationError e) {
            AppLogger.Companion.traceThrowable(e);
        } catch (ParserConfigurationException e) {
            AppLogger.Companion.traceThrowable(e);
        } catch (SQLiteDatabaseLockedException e) {
            AppLogger.Companion.traceThrowable(e);
            return 31;
        } catch (AccountsException e) {
            return 34;
        }
        AppLogger.Companion.exit2();
        return HttpURLConnection.HTTP_OK;
    }

    /**
     * Fetches the raw getConfig response into the caller's builder without parsing or storing it,
     * and returns the HTTP status.
     */
    public final int submitGetRequest(StringBuilder response) {
        AppLogger.Companion companion = AppLogger.Companion;
        companion.entry2();
        int status = submitGetRequest("getConfig", null, response);
        companion.exitWithValue(status);
        return status;
    }

    /**
     * Throws AccountsException when another account already has this user's from address.
     * Otherwise it brings the current account's display name and email in AccountsManager up to
     * date with the stored configuration.
     */
    public final void updateAccountsManagerData() throws AccountsException {
        if (attemptingToAddADuplicateAccount()) {
            throw new AccountsException();
        }
        AccountsManager accountsManager = AccountsManager.INSTANCE;
        if (!Intrinsics.areEqual(accountsManager.getCurrentAccount().getDisplayName(), Utilities.getUserDisplayName(LoggableApplication.Companion.getContext()))) {
            String activeUUID = Settings.INSTANCE.getActiveUUID();
            String userDisplayName = Utilities.getUserDisplayName(LoggableApplication.Companion.getContext());
            accountsManager.setDisplayName(activeUUID, userDisplayName);
        }
        if (!Intrinsics.areEqual(accountsManager.getCurrentAccount().getEmailAddress(), MailUtilities.INSTANCE.getFromAddressForCurrentUser())) {
            accountsManager.setEmailAddress(Settings.INSTANCE.getActiveUUID(), MailUtilities.INSTANCE.getFromAddressForCurrentUser());
            // When CommonUtil.isAndroid9() is true, the notification channel group is renamed to
            // the new email address.
            if (CommonUtil.isAndroid9()) {
                TravelerNotificationManager.INSTANCE.updateChannelGroupName(accountsManager.getCurrentAccount().getEmailAddress());
            }
        }
        AccountData currentAccount = accountsManager.getCurrentAccount();
        // A profile picture the user set is kept. Only an empty one or a generated "avatar_" one
        // is recomputed, so it follows name and email changes.
        if (!StringsKt.startsWith(currentAccount.getProfilePicture(), "avatar_", false) && !Intrinsics.areEqual(currentAccount.getProfilePicture(), "")) {
            return;
        }
        updateAccountProfileImageAvatar(currentAccount);
    }

    static {
        // URLEncoder always supports UTF-8, so the catch only wraps the checked exception; if it
        // ever happened, class initialisation would fail.
        try {
            COLON_ENCODED = URLEncoder.encode(":", "UTF-8");
            COMMA_ENCODED = URLEncoder.encode(",", "UTF-8");
            COLON_ENCODED_QUOTED = Pattern.quote(COLON_ENCODED);
            COMMA_ENCODED_QUOTED = Pattern.quote(COMMA_ENCODED);
        } catch(UnsupportedEncodingException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Holds static helpers. The outer class exposes a single instance as Companion, and the static
     * methods delegate to it.
     */
    public static final class Companion {

        private Companion() {
        }

        /**
         * Concatenates only the node's direct text children. CDATA sections and nested elements
         * are skipped, so <text>ab<b>c</b>d</text> gives "abd".
         */
        private final String extractNodeText(Node node) {
            StringBuilder sb = new StringBuilder();
            NodeList childNodes = node.getChildNodes();
            int length = childNodes.getLength();
            for (int i = 0; i < length; i++) {
                Node child = childNodes.item(i);
                if (child.getNodeType() == Node.TEXT_NODE) {
                    sb.append(child.getNodeValue());
                }
            }
            return sb.toString();
        }

        /**
         * Returns false as soon as any tsServerVer text element reports a version that
         * Utilities.getServerVersion maps below 853003. A document without that item passes.
         */
        private final boolean checkServerVersion(Document d) {
            NodeList items = d.getElementsByTagName("item");
            int length = items.getLength();
            for (int i = 0; i < length; i++) {
                Node item = items.item(i);
                NamedNodeMap attributes = item.getAttributes();
                if (attributes != null) {
                    Node nameAttribute = attributes.getNamedItem("name");
                    if (nameAttribute != null&&Intrinsics.areEqual("tsServerVer", nameAttribute.getNodeValue())) {
                        NodeList childNodes = item.getChildNodes();
                        int childCount = childNodes.getLength();
                        for (int j = 0; j < childCount; j++) {
                            if (Intrinsics.areEqual("text", childNodes.item(j).getNodeName())) {
                                Object[] formatArgs = new Object[1];
                                Node versionNode = childNodes.item(j);
                                String version = extractNodeText(versionNode);
                                formatArgs[0] = version;
                                AppLogger.Companion.trace2("Server Version reported as %s", formatArgs);
                                if (Utilities.getServerVersion(version) < 853003L) {
                                    AppLogger.Companion.warningResource(ResourceOwner.serverVersionNotSupported, version);
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
            return true;
        }

        /**
         * Returns the MDM lock list, split on ':', as a new mutable set. $MDMNonLock takes
         * precedence whenever it exists, even if empty; $MDMLocked is used only when it is
         * missing; an empty set results when both are missing.
         */
        public final Set<String> getMdmLockedKeys() {
            EncryptedSharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
            String lockedList = prefs.getString("$MDMNonLock", null);
            if (lockedList == null) {
                lockedList = prefs.getString("$MDMLocked", null);
            }
            HashSet<String> lockedKeys = new HashSet<>();
            if (lockedList != null) {
                StringTokenizer stringTokenizer = new StringTokenizer(lockedList, ":");
                while (stringTokenizer.hasMoreTokens()) {
                    lockedKeys.add(stringTokenizer.nextToken());
                }
            }
            return lockedKeys;
        }

        /**
         * Rounds attachment size values to the allowed steps and passes other keys through
         * unchanged. For devPattachS, 1 or 5 give 5, 10 or 25 give 25, 50 or 100 give 100, 500
         * stays 500, and anything else gives 0.
         */
        public final int normalizeSettingValue(String key, int value) {
            if (Intrinsics.areEqual(key, "devPattachS")) {
                if (value == 1 || value == 5) {
                    return 5;
                }
                if (value == 10 || value == 25) {
                    return 25;
                }
                if (value != 50 && value != 100) {
                    return value != 500 ? 0 : 500;
                }
                return 100;
            } else if (!Intrinsics.areEqual(key, "devPstreamingAttachS")) {
                return value;
            } else {
                // For devPstreamingAttachS, 1 to 25 give 25, 50 or 100 give 100, 500, 2000 and
                // 10000 stay as they are, and anything else gives 0.
                if (value == 1 || value == 5 || value == 10 || value == 25) {
                    return 25;
                }
                if (value != 50 && value != 100) {
                    return (value == 500 || value == 2000 || value == 10000) ? value : 0;
                }
                return 100;
            }
        }

        /**
         * Merges the server locks ($DPLocked) with the MDM locks ($MDMLocked) into $MergedLocked,
         * with the server winning any conflict. For each server-locked key, the value saved under
         * SERVER.<key> is copied to the plain key, and a locked devPappls is applied to the enable
         * flags.
         */
        public final void refreshLockedSettings() {
            EncryptedSharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
            SharedPreferences.Editor edit = prefs.edit();
            boolean mdmLocksChanged = false;
            String mdmLocked = prefs.getString("$MDMLocked", null);
            String serverLocked = prefs.getString("$DPLocked", "");
            HashSet<String> mergedLocks = new HashSet<>();
            HashSet<String> mdmLocks = new HashSet<>();
            if (mdmLocked != null) {
                StringTokenizer stringTokenizer = new StringTokenizer(mdmLocked, ":");
                while (stringTokenizer.hasMoreTokens()) {
                    String key = stringTokenizer.nextToken();
                    mdmLocks.add(key);
                }
            }
            StringTokenizer serverTokenizer = new StringTokenizer(serverLocked, ":");
            String syncingApps = null;
            // One snapshot of all values is taken before the loop, so the SERVER.<key> lookups see
            // the stored values from before this method's edits.
            Map<String, ?> allValues = prefs.getAll();
            boolean first = true;
            while (serverTokenizer.hasMoreTokens()) {
                String key = serverTokenizer.nextToken();
                // A setting locked by the server is no longer locked by MDM
                if (mdmLocks.contains(key)) {
                    AppLogger.Companion.warningResource(ResourceOwner.serverLockOverridesMdmLock, key);
                    mdmLocks.remove(key);
                    mdmLocksChanged = true;
                }
                // A server value exists only for keys that getPrefName redirected while they were
                // MDM locked. MdmListenerImpl.putTypedValue writes it under the plain key.
                Object serverValue = allValues.get("SERVER." + key);
                if (serverValue != null) {
                    MdmListenerImpl.putTypedValue(edit, key, serverValue);
                }
                mergedLocks.add(key);
                if (Intrinsics.areEqual("devPappls", key)) {
                    // syncingApps stays null when no SERVER.devPappls value exists, and then the
                    // enable flags are not touched here.
                    syncingApps = (String) serverValue;
                }
            }
            // $MDMLocked is rewritten only when a server lock removed one of its keys. HashSet
            // order makes the order of the keys in the written list unspecified.
            if (mdmLocksChanged) {
                StringBuilder sb = new StringBuilder();
                boolean firstMdm = true;
                for (String key : mdmLocks) {
                    if (firstMdm) {
                        firstMdm = false;
                    } else {
                        sb.append(":");
                    }
                    sb.append(key);
                }
                edit.putString("$MDMLocked", sb.toString());
            }
            // The merged list is the union of both sets. A key the server locked was already
            // removed from mdmLocks, so it appears only once.
            mergedLocks.addAll(mdmLocks);
            StringBuilder mergedBuilder = new StringBuilder();
            for (String key : mergedLocks) {
                if (first) {
                    first = false;
                } else {
                    mergedBuilder.append(":");
                }
                mergedBuilder.append(key);
            }
            // The merged list is applied at once. The syncing-app edits on the same editor are
            // applied by the second apply below.
            edit.putString("$MergedLocked", mergedBuilder.toString()).apply();
            if (syncingApps != null) {
                applySyncingAppsSetting(syncingApps, prefs, edit);
            }
            edit.apply();
        }

        /**
         * Stores a server URI as the full string, host, port and servlet path. A URI with no host
         * is rejected, and nothing is written. For example, a host with no port and an empty path
         * stores port 443 and servlet "/traveler".
         */
        public final boolean applyServerUri(SharedPreferences.Editor editor, Uri uri) {
            String host = uri.getHost();
            if (TextUtils.isEmpty(host)) {
                return false;
            }
            editor.putString("current.server.uri", uri.toString());
            editor.putString("server.url", host);
            int port = uri.getPort();
            if (port != -1) {
                editor.putInt("server.https.port", port);
            } else {
                editor.putInt("server.https.port", 443);
            }
            if (!TextUtils.isEmpty(uri.getPath())) {
                editor.putString("server.servlet", uri.getPath());
            } else {
                editor.putString("server.servlet", "/traveler");
            }
            return true;
        }

        /**
         * Sets the four enable flags from a colon-separated app list, the inverse of
         * buildSyncingAppsString. Numbers other than 1 to 4 are ignored, and a non-numeric token
         * throws NumberFormatException. For example, "1:3" enables mail and tasks and disables
         * calendar and contacts.
         */
        public final int applySyncingAppsSetting(String syncingApps, SharedPreferences prefs, SharedPreferences.Editor editor) {
            StringTokenizer stringTokenizer = new StringTokenizer(syncingApps, ":");
            boolean mail = false;
            boolean calendar = false;
            boolean tasks = false;
            boolean contacts = false;
            while (stringTokenizer.hasMoreTokens()) {
                String token = stringTokenizer.nextToken();
                int app = Integer.parseInt(token);
                if (app != 1) {
                    if (app != 2) {
                        if (app != 3) {
                            if (app == 4) {
                                contacts = true;
                            }
                        } else {
                            tasks = true;
                        }
                    } else {
                        calendar = true;
                    }
                } else {
                    mail = true;
                }
            }
            // Missing flags count as false here, unlike buildSyncingAppsString. The returned count
            // covers only the four app flags.
            int changedCount = 0;
            if (mail != prefs.getBoolean("mail.enable", false)) {
                editor.putBoolean("mail.enable", mail);
                // As the first check, setting the count to 1 is the same as incrementing it from
                // 0.
                changedCount = 1;
            }
            if (calendar != prefs.getBoolean("calendar.enable", false)) {
                editor.putBoolean("calendar.enable", calendar);
                changedCount++;
            }
            if (tasks != prefs.getBoolean("tasks.enable", false)) {
                editor.putBoolean("tasks.enable", tasks);
                changedCount++;
            }
            if (contacts != prefs.getBoolean("contacts.enable", false)) {
                editor.putBoolean("contacts.enable", contacts);
                changedCount++;
            }
            // The combined mail-and-calendar flag follows whether either app is on. It is not
            // counted in the returned number.
            if ((mail || calendar) != prefs.getBoolean("mail.calendar.enable", false)) {
                editor.putBoolean("mail.calendar.enable", mail || calendar);
            }
            return changedCount;
        }
    }
}
