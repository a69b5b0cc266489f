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

    private static final String XML_HEADER="<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE profiledocument SYSTEM \"deviceConfig.dtd\" ><profiledocument name=\"devprofile\">\n";
    private static final String XML_FOOTER="</profiledocument>\n";
    private static final String ITEM_TEXT_FORMAT="<item name='%s'><text>%s</text></item>\n";
    private static final String ITEM_NUMBER_FORMAT="<item name='%s'><number>%d</number></item>\n";
    public static final String SERVER_CAPABILITY_SETTINGS_PREFIX="ts";
    public static final Companion Companion=new Companion();
    private static final String COLON_ENCODED;
    private static final String COMMA_ENCODED;
    private static final String COLON_ENCODED_QUOTED;
    private static final String COMMA_ENCODED_QUOTED;
    private final List<String> oooKeys=CollectionsKt.listOf(Arrays.copyOf(ApplicationsPreferenceFragment.devPoooKeys, ApplicationsPreferenceFragment.devPoooKeys.length));

    public Configuration(ConnectionSettings connectivityConfig) {
        super(connectivityConfig);
    }

    private final void appendBooleanSetting(StringBuilder xmlBuilder, SharedPreferences settings, String key) {
        Object[] objArr=new Object[2];
        objArr[0] =key;

        int value = settings.getBoolean(key, false)?1:0;
        objArr[1]=Integer.valueOf(value);
        Locale locale=Locale.US;
        String format=String.format(locale, ITEM_NUMBER_FORMAT, Arrays.copyOf(objArr, objArr.length));
        xmlBuilder.append(format);
        if(Intrinsics.areEqual(key, "devPoooState")) {
            SharedPreferences.Editor editor=settings.edit();
            editor.putBoolean("sentOOOState", settings.getBoolean(key, false));
            editor.apply();
        }
    }

    private final void appendDeviceLocaleAndTimezone(StringBuilder xmlBuilder) {
        LoggableApplication.LoggableCompanion companion=LoggableApplication.Companion;
        Locale locale=companion.getContext().getResources().getConfiguration().getLocales().get(0);
        if(locale==null) {
            locale=new Locale("en");
        }
        Object[] objArr=new Object[2];
        objArr[0] ="devPlang";
        objArr[1]=locale.toLanguageTag();

        String format=String.format(ITEM_TEXT_FORMAT, Arrays.copyOf(objArr, objArr.length));
        xmlBuilder.append(format);
        Object[] objArr2=new Object[2];
        objArr2[0] ="devPandtz";
        objArr2[1]=TimeZone.getDefault().getID();

        String format2=String.format(ITEM_TEXT_FORMAT, Arrays.copyOf(objArr2, objArr2.length));
        xmlBuilder.append(format2);
    }

    private final void appendEmailSignature(StringBuilder xmlBuilder, SharedPreferences settings) {
        String emailSignature=settings.getString("devPsignatureText", "");
        if(emailSignature==null) {
            return;
        }
        String signature=emailSignature.length()>0?emailSignature:null;
        if(signature!=null) {
            LoggableApplication.LoggableCompanion companion=LoggableApplication.Companion;
            // Replace the previous default signature with the current default one
            if(Intrinsics.areEqual(signature, companion.getContext().getResources().getString(ResourceOwner.oldDefaultSignature))) {
                signature=companion.getContext().getResources().getString(ResourceOwner.defaultSignature);
                SharedPreferences.Editor editor=settings.edit();
                editor.putString("devPsignatureText", signature);
                editor.apply();
            }
            Object[] objArr=new Object[2];
            objArr[0] ="devPsignatureText";
            objArr[1]=Base64Encoder.encode(signature);

            String format=String.format(ITEM_TEXT_FORMAT, Arrays.copyOf(objArr, objArr.length));
            xmlBuilder.append(format);
        }
    }

    private final void appendIntSetting(StringBuilder xmlBuilder, SharedPreferences settings, String key) {
        Object[] objArr=new Object[2];
        objArr[0] =key;
        objArr[1]=Integer.valueOf(settings.getInt(key, 0));

        Locale locale=Locale.US;
        String format=String.format(locale, ITEM_NUMBER_FORMAT, Arrays.copyOf(objArr, objArr.length));
        xmlBuilder.append(format);
    }

    private final void appendOOOTextSetting(StringBuilder xmlBuilder, SharedPreferences settings, String key) {
        Object[] objArr=new Object[2];
        objArr[0] =key;
        String string=settings.getString(key, "");
        objArr[1]=string;

        AppLogger.Companion.trace2("sending OOO %s with content %s", objArr);
        if(string != null&&string.length()!=0) {
           Object[] objArr2=new Object[2];
           objArr2[0] =key;
           objArr2[1]=Base64Encoder.encode(string);

           String format=String.format(ITEM_TEXT_FORMAT, Arrays.copyOf(objArr2, objArr2.length));
           xmlBuilder.append(format);
        }
    }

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

    private final void appendServerSettings(StringBuilder xmlBuilder, SharedPreferences settings, Set<String> pendingSettings, Set<String> lockedSettings, boolean oooChanged, boolean sendAllSettings) {
        Set<String> settingsToSend = pendingSettings;
        String[] configServerSettings = Preferences.Companion.getConfigServerSettings();
        Set<String> intProps=ArraysKt.toSet(Preferences.INT_TYPE_PROPERTIES);
        Set<String> boolProps=ArraysKt.toSet(Preferences.BOOLEAN_TYPE_PROPERTIES);
        Set<String> textListProps=ArraysKt.toSet(Preferences.TEXTLIST_TYPE_PROPERTIES);
        String[] strArr=new String[3];
        strArr[0] ="devPOLMAutoAddDefaultMeeting";
        strArr[1]="devPOLMDefaultMeeting";
        strArr[2]= "devPOLMDefaultMeetingType";

        Iterable<String> meetingKeys=SetsKt.setOf(strArr);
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
        for(String str : configServerSettings) {
            if(!lockedSettings.contains(str)&&!Intrinsics.areEqual(str, "devPsignatureText")&&shouldSendSetting(str, settingsToSend, oooChanged, sendAllSettings)&&settings.contains(str)) {
                appendServerSetting(xmlBuilder, settings, str, intProps, boolProps, textListProps);
            }
        }
    }

    private final void appendStaticSettings(StringBuilder xmlBuilder) {
        LoggableApplication.LoggableCompanion companion=LoggableApplication.Companion;
        String wipeSupport="1";
        if(!DeviceAdmin.isPolicyActive(companion.getContext())&&!MDM.instance().isMdmManagingSecurity()) {
            wipeSupport="2";
        }
        String pushType=PushRegistrationHelper.isPushReady(companion.getContext()) ? "20" : "4";
        Iterator iterator=CollectionsKt.listOf(new Pair[]{TuplesKt.to("devPwipeSupport", wipeSupport), TuplesKt.to("devPAppLevelPwSupport", "1"),
                TuplesKt.to("devPExternalDomainSupported", "1"), TuplesKt.to("devPsupportsApprovedApps", "1"),
                TuplesKt.to("devPContactGroups", "1"), TuplesKt.to("devPCalendarOnlineMeetingsSupport", "1"),
                TuplesKt.to("devPpushT", pushType), TuplesKt.to("devPmamCapable", "1")}).iterator();
        while(iterator.hasNext()) {
            Pair setting=(Pair) iterator.next();
            Object[] objArr=new Object[2];
            objArr[0] =setting.getFirst();
            objArr[1]=setting.getSecond();

            String format=String.format(ITEM_TEXT_FORMAT, Arrays.copyOf(objArr, objArr.length));
            xmlBuilder.append(format);
        }
    }

    private final void appendSyncingApplications(StringBuilder xmlBuilder, SharedPreferences settings, Set<String> lockedSettings) {
        if(!lockedSettings.contains("devPappls")) {
            Object[] objArr=new Object[2];
            objArr[0] ="devPappls";
            String str=buildSyncingAppsString(settings);
            objArr[1]=str;

            String format=String.format(ITEM_TEXT_FORMAT, Arrays.copyOf(objArr, objArr.length));
            xmlBuilder.append(format);
            if(!Intrinsics.areEqual(str, settings.getString("devPappls", null))) {
                SharedPreferences.Editor editor=settings.edit();
                editor.putString("devPappls", str);
                editor.apply();
            }
        }
    }

    private final void appendTextListSetting(StringBuilder xmlBuilder, SharedPreferences settings, String key) {
       String string=settings.getString(key, null);
       if(string==null) {
          return;
       }
       xmlBuilder.append("<item name='" + key + "'><textlist>");
       boolean isTodoCategories=Intrinsics.areEqual(key, "devPtodoCategories");
       for(String str : (Iterable<String>) StringsKt.split(string, new String[]{":"}, false, 0)) {
            String text=str;
            if(isTodoCategories) {
               text=new Regex(COLON_ENCODED_QUOTED).replace(str, COMMA_ENCODED);
            }
            xmlBuilder.append("<text>" + text + "</text>");
       }
       xmlBuilder.append("</textlist></item>\n");
    }

    private final void appendTextSetting(StringBuilder xmlBuilder, SharedPreferences settings, String key) {
        Object[] objArr=new Object[2];
        objArr[0] =key;
        objArr[1]=settings.getString(key, "");

        String format=String.format(ITEM_TEXT_FORMAT, Arrays.copyOf(objArr, objArr.length));
        xmlBuilder.append(format);
    }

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

    private final void buildDeviceInfo(StringBuilder xmlBuilder) {
        String str;
        try {
            LoggableApplication.LoggableCompanion companion=LoggableApplication.Companion;
            str=companion.getContext().getPackageManager().getPackageInfo(companion.getContext().getPackageName(), 0).versionName;
        }catch(PackageManager.NameNotFoundException e) {
            AppLogger.Companion.traceThrowable(e);
            str="unknown";
        }
        Object[] objArr=new Object[2];
        objArr[0] ="devPinfo";

        objArr[1]=Build.MANUFACTURER+' '+Build.MODEL+":Android "+Build.VERSION.RELEASE+":IBM Verse/"+str;

        String format=String.format(ITEM_TEXT_FORMAT, Arrays.copyOf(objArr, objArr.length));
        xmlBuilder.append(format);
    }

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

    private final void checkMamRequired() {
        boolean mamRequiredEnabled=getMamRequiredEnabled();
        String mamRequiredHash=getMamRequiredHash();
        if(mamRequiredEnabled&&!TextUtils.isEmpty(mamRequiredHash)) {
            MDM.instance().validateMDMRequiredHash(mamRequiredHash);
        }else {
            MDM.instance().validateMDMRequired(mamRequiredEnabled);
        }
    }

    private final void disableAlwaysSignAndAlwaysEncryptIfNecessary(SharedPreferences prefs, String old, String newVal) {
        if(Intrinsics.areEqual("0", newVal)&&!Intrinsics.areEqual(newVal, old) &&MailUtilities.INSTANCE.defaultEncryptionIsNotes()) {
            SharedPreferences.Editor edit=prefs.edit();
            edit.putBoolean("signMessagesByDefault", false);
            edit.putBoolean("encryptMessagesByDefault", false);
            edit.apply();
        }
    }

    private final boolean getMamRequiredEnabled() {
        return EncryptedSharedPreferences.Companion.getInstance().getBoolean("devPmamRequired", false);
    }

    private final String getMamRequiredHash() {
        return EncryptedSharedPreferences.Companion.getInstance().getString("devPmamSignature", null);
    }

    public static final Set<String> getMdmSettings() {
        return Companion.getMdmLockedKeys();
    }

    public static final int getNewPrefSize(String key, int value) {
        return Companion.normalizeSettingValue(key, value);
    }

    private final ArrayList<String> handleServerCapabilitySettings(ArrayList<String> serverCapabilitySettings, SharedPreferences prefs, SharedPreferences.Editor editor) {
       ArrayList<String> arrayList=new ArrayList<>();
       Iterator<String> it=prefs.getAll().keySet().iterator();
       while(it.hasNext()) {
            String next=it.next();
            // Remove stored server capabilities that the server no longer sends
            if(StringsKt.startsWith(next, "ts", false)&&!serverCapabilitySettings.contains(next)) {
               editor.remove(next);
               arrayList.add(next);
            }
        }
        if(arrayList.size()==0) {
            arrayList=null;
        }
        return arrayList;
    }

    private final Set<String> parseLockedSettings(SharedPreferences prefs) {
        String string=prefs.getString("$DPLocked", null);
        if(string!=null) {
            List<String> lockedKeys=StringsKt.split(string, new String[]{":"}, false, 0);
            if(lockedKeys!=null) {
                Set<String> set=CollectionsKt.toSet(lockedKeys);
                if(set!=null) {
                    return set;
                }
            }
        }
        return SetsKt.emptySet();
    }

    private final boolean processApprovedApplications(Document d, SharedPreferences.Editor editor) {
        NodeList elementsByTagName = d.getElementsByTagName("approvedApps");
        if (elementsByTagName == null) {
            return false;
        }
        if (elementsByTagName.getLength() == 0) {
            return false;
        }
        Node approvedAppsNode = elementsByTagName.item(0);
        ArrayList trustedApps = new ArrayList();
        NodeList childNodes = approvedAppsNode.getChildNodes();
        int length = childNodes != null ? childNodes.getLength() : 0;
        for (int i = 0; i < length; i++) {
            Node appNode = childNodes.item(i);
            if (Intrinsics.areEqual("approvedApp", appNode.getNodeName())) {
                boolean versionChecking = false;
                ArrayList signatures = new ArrayList();
                ArrayList versionNames = new ArrayList();
                Node namedItem = appNode.getAttributes().getNamedItem("appId");
                String appId = namedItem != null ? namedItem.getNodeValue() : null;
                Node versionCheckingItem = appNode.getAttributes().getNamedItem("versionChecking");
                if (versionCheckingItem != null) {
                    String versionCheckingValue = versionCheckingItem.getNodeValue();
                    if (versionCheckingValue != null) {
                        versionChecking = StringsKt.equals(versionCheckingValue, "true", true) || StringsKt.equals(versionCheckingValue, "yes", true) || Intrinsics.areEqual(versionCheckingValue, "1");
                    }
                }
                NodeList appChildNodes = appNode.getChildNodes();
                int appChildCount = appChildNodes.getLength();
                for (int i2 = 0; i2 < appChildCount; i2++) {
                    Node appChild = appChildNodes.item(i2);
                    if (Intrinsics.areEqual("signature", appChild.getNodeName())) {
                        signatures.add(Companion.extractNodeText(appChild));
                    }
                    if (Intrinsics.areEqual("versionName", appChild.getNodeName())) {
                        versionNames.add(Companion.extractNodeText(appChild));
                    }
                }
                if (appId != null && signatures.size() > 0) {
                    trustedApps.add(new TrustedApplication(appId, (String[]) signatures.toArray(new String[0]), (String[]) versionNames.toArray(new String[0]), versionChecking));
                }
            }
        }
        editor.putString("trustedApplicationList", TrustedApplication.toJsonArray((TrustedApplication[]) trustedApps.toArray(new TrustedApplication[0])));
        return true;
    }

    private final boolean setUserNameForSamlLoginFlow(String key, String value, SharedPreferences prefs, SharedPreferences.Editor editor) {
        if (!Intrinsics.areEqual(key, "devPuserName") || !TextUtils.isEmpty(prefs.getString("account.username", ""))) {
            return false;
        }
        editor.putString("account.username", value);
        getConnectivityConfig().username = value;
        return true;
    }

    private final boolean shouldSendSetting(String key, Set<String> pendingSettings, boolean oooChanged, boolean sendAllSettings) {
        return sendAllSettings || pendingSettings.contains(key) || (this.oooKeys.contains(key) && oooChanged);
    }

    private final void updateAccountProfileImageAvatar(AccountData accountData) {
        int resolveIndex = new AvatarCache().resolveIndex(accountData.getDisplayName(), accountData.getEmailAddress());
        AccountsManager.INSTANCE.setProfilePicture(accountData.getUuid(), "avatar_" + resolveIndex);
    }

    public static final void updateLockedSettings() {
        Companion.refreshLockedSettings();
    }

    public static final boolean updateServerConfig(SharedPreferences.Editor editor, Uri uri) {
        return Companion.applyServerUri(editor, uri);
    }

    public static final int updateSyncingApps(String syncingApps, SharedPreferences prefs, SharedPreferences.Editor editor) {
        return Companion.applySyncingAppsSetting(syncingApps, prefs, editor);
    }

    private final int validateEnabledKeys(SharedPreferences prefs, SharedPreferences.Editor editor) {
        int i = 0;
        ArrayList arrayList = new ArrayList();
        String string = prefs.getString("$MergedLocked", null);
        if (string == null) {
            return 0;
        }
        StringTokenizer stringTokenizer = new StringTokenizer(string, ":");
        while (stringTokenizer.hasMoreTokens()) {
            arrayList.add(stringTokenizer.nextToken());
        }
        for (String[] strArr : Preferences.ENABLED_KEY_MAPPING) {
            String key = strArr[0];
            String enabledKey = strArr[1];
            if (prefs.contains(enabledKey) && !Intrinsics.areEqual("1", prefs.getString(enabledKey, "0")) && !arrayList.contains(key) && prefs.getInt(key, 0) != 0) {
                editor.putInt(key, 0);
                i++;
            }
        }
        String syncingApps = prefs.getString("devPappls", null);
        return syncingApps != null ? i + Companion.applySyncingAppsSetting(syncingApps, prefs, editor) : i;
    }

    public final int getFromServer() {
        AppLogger.Companion companion = AppLogger.Companion;
        companion.entry2();
        StringBuilder sb = new StringBuilder();
        int submitGetRequest = submitGetRequest("getConfig", null, sb);
        if (submitGetRequest == 200) {
            if (sb.length() > 0) {
                submitGetRequest = processXMLToDevice(sb.toString());
                if (submitGetRequest == 34) {
                    companion.traceMessage("Detected an attempt to create a duplicate account.");
                } else if (submitGetRequest != 200) {
                    if (submitGetRequest != 15) {
                        companion.trace2("Error occurred while parsing config XML from server, status = %d", Integer.valueOf(submitGetRequest));
                    }
                } else {
                    companion.traceMessage("Successfully parsed config XML from server");
                }
            } else {
                companion.traceMessage("Received HTTP 200 from server, but response body was empty");
                submitGetRequest = 11;
            }
        }
        if (submitGetRequest != 200 && submitGetRequest != 13) {
            StatusMessage forStatusCode = StatusMessage.forStatusCode(getConnectivityConfig(), submitGetRequest);
            if (forStatusCode.getLevel() > 0) {
                companion.severeText(forStatusCode.getMessage());
            } else {
                companion.severeResource(ResourceOwner.configRetrievalFailed);
            }
        }
        companion.exitWithValue(submitGetRequest);
        return submitGetRequest;
    }

    @Override
    // com.pelrara.sync.traveler.android.common.ServerRequestBase
    protected String getPostRequestActionString() {
        return "setConfig";
    }

    @Override
    // com.pelrara.sync.traveler.android.common.ServerRequestBase
    public String getPostRequestXML() {
        AppLogger.Companion companion = AppLogger.Companion;
        companion.entry2();
        EncryptedSharedPreferences instance = EncryptedSharedPreferences.Companion.getInstance();
        boolean oooSendChangedValues = instance.getBoolean("oooSendChangedValues", false);
        ConfigSync configSync = ConfigSync.instance;
        Set<String> pendingSettings = configSync.getPendingSettings();
        Set<String> parseLockedSettings = parseLockedSettings(instance);
        boolean shouldSendAllSettings = configSync.shouldSendAllSettings();
        companion.traceMessage("pendingSettings = " + pendingSettings);
        companion.traceMessage("oooSendChangedValues = " + oooSendChangedValues);
        companion.traceMessage("sendAllSettings = " + shouldSendAllSettings);
        handleMdmSettings(instance);
        StringBuilder sb = new StringBuilder(512);
        sb.append(XML_HEADER);
        appendDeviceLocaleAndTimezone(sb);
        buildDeviceInfo(sb);
        appendServerSettings(sb, instance, pendingSettings, parseLockedSettings, oooSendChangedValues, shouldSendAllSettings);
        appendEmailSignature(sb, instance);
        appendSyncingApplications(sb, instance, parseLockedSettings);
        appendStaticSettings(sb);
        sb.append(XML_FOOTER);
        String xml = sb.toString();
        if (oooSendChangedValues) {
            SharedPreferences.Editor edit = instance.edit();
            edit.remove("oooSendChangedValues");
            edit.apply();
        }
        companion.exitText(xml);
        return xml;
    }

    public final String getPrefName(String baseName, Set<String> set) {
        // Keys managed by MDM keep the server's value under a separate name
        return (set == null || !set.contains(baseName)) ? baseName : "SERVER." + baseName;
    }

    public void handleExternalUrlEnforced$app_verseAppRelease(SharedPreferences prefs) {
        String mdmServer = prefs.getString("MDM.Server", null);
        if (!TextUtils.isEmpty(mdmServer)) {
            AppLogger.Companion.traceMessage("Ignoring External Server URL because mdmServer is " + mdmServer);
            return;
        }
        boolean equals = "1".equals(prefs.getString("tsExternalURLEnforced", ""));
        if (!equals) {
            AppLogger.Companion.traceMessage("Ignoring External Server URL because enforce is " + equals);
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
            Companion companion = Companion;
            if (companion.applyServerUri(edit, validUri)) {
                edit.apply();
                AppLogger.Companion.infoResource(ResourceOwner.externalServerUrlApplied, externalUrl);
                return;
            }
            AppLogger.Companion.trace2("Unable to update the server configuration with external URL = %s", externalUrl);
        }
    }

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
        int postToServer = super.postToServer();
        if (postToServer == 200) {
            companion.infoResource(ResourceOwner.configSentToServer);
            SyncManager.getInstance().notifyConfigListeners();
        }
        companion.exitWithValue(postToServer);
        return postToServer;
    }

    public final int processXMLToDevice(String xml) {
        AppLogger.Companion companion = AppLogger.Companion;
        companion.entryText(Utilities.obfuscateXMLVerseConfigTextListDataForLogging(xml, "devPmailAddressList"));
        if (xml == null) {
            return 417;
        }
        try {
            Document parse = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
            Companion companion2 = Companion;
            if (!companion2.checkServerVersion(parse)) {
                return 15;
            }
            EncryptedSharedPreferences instance = EncryptedSharedPreferences.Companion.getInstance();
            HashSet<String> changedKeys = new HashSet<>();
            SharedPreferences.Editor edit = instance.edit();
            List intProperties = CollectionsKt.listOf(Arrays.copyOf(Preferences.INT_TYPE_PROPERTIES, Preferences.INT_TYPE_PROPERTIES.length));
            List booleanProperties = CollectionsKt.listOf(Arrays.copyOf(Preferences.BOOLEAN_TYPE_PROPERTIES, Preferences.BOOLEAN_TYPE_PROPERTIES.length));
            List longProperties = CollectionsKt.listOf(Arrays.copyOf(Preferences.LONG_TYPE_PROPERTIES, Preferences.LONG_TYPE_PROPERTIES.length));
            String[] configServerSettingsArray = Preferences.Companion.getConfigServerSettings();
            List configServerSettings = CollectionsKt.listOf(Arrays.copyOf(configServerSettingsArray, configServerSettingsArray.length));
            String[] devInfSettingsArray = Preferences.Companion.getInvalidatesDevinfPreferences();
            List devInfSettings = CollectionsKt.listOf(Arrays.copyOf(devInfSettingsArray, devInfSettingsArray.length));
            ArrayList<String> serverCapabilities = new ArrayList<>();
            Set<String> mdmLockedKeys = companion2.getMdmLockedKeys();
            NodeList elementsByTagName = parse.getElementsByTagName("item");
            int length = elementsByTagName.getLength();
            boolean changed = false;
            boolean devInfChanged = false;
            boolean externalUrlChanged = false;
            for (int i = 0; i < length; i++) {
                Node item = elementsByTagName.item(i);
                NamedNodeMap attributes = item.getAttributes();
                if (attributes == null) {
                    continue;
                }
                Node namedItem = attributes.getNamedItem("name");
                if (namedItem == null) {
                    continue;
                }
                String nodeValue = namedItem.getNodeValue();
                if (nodeValue == null) {
                    continue;
                }
                AppLogger.Companion.traceMessage("Configuration processing name=" + nodeValue);
                if (StringsKt.startsWith(nodeValue, "ts", false)) {
                    serverCapabilities.add(nodeValue);
                }
                if (Intrinsics.areEqual("devPmamCapable", nodeValue)) {
                    continue;
                }
                NodeList childNodes = item.getChildNodes();
                int childCount = childNodes.getLength();
                for (int j = 0; j < childCount; j++) {
                    boolean isInt = intProperties.contains(nodeValue);
                    boolean isBoolean = booleanProperties.contains(nodeValue);
                    boolean isLong = longProperties.contains(nodeValue);
                    // 1 = text, 2 = int, 3 = long, 4 = boolean, 5 = text list, -1 = unknown
                    int valueType;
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
                    if (valueType == 1) {
                        String value = Companion.extractNodeText(childNodes.item(j));
                        String string = instance.getString(nodeValue, null);
                        if ((Intrinsics.areEqual(nodeValue, "devPoooSubject") || Intrinsics.areEqual(nodeValue, "devPsignatureText") || Intrinsics.areEqual(nodeValue, "devPoooBody")) && HtmlStringUtil.isBase64(value)) {
                            try {
                                value = Base64Decoder.decodeString(value);
                                AppLogger.Companion.trace2("Received Base64 encoded string %s, and after decoding the value is %s. The value at local is %s", nodeValue, value, string);
                            } catch (IllegalArgumentException e) {
                                AppLogger.Companion.traceThrowable(e);
                            }
                        }
                        if (!Intrinsics.areEqual(value, string)) {
                            if (devInfSettings.contains(nodeValue)) {
                                devInfChanged = true;
                            }
                            if (Intrinsics.areEqual(nodeValue, "devPoooEndTime") || Intrinsics.areEqual(nodeValue, "devPoooStartTime")) {
                                if (TextUtils.isEmpty(value)) {
                                    AppLogger.Companion.trace2("Not storing OOO %s sent from server because its null", nodeValue);
                                    break;
                                }
                                AppLogger.Companion.trace2("Received %s time string from server, the new value %s, and old value %s", nodeValue, value, string);
                            }
                            edit.putString(getPrefName(nodeValue, mdmLockedKeys), value);
                            if (configServerSettings.contains(nodeValue)) {
                                changedKeys.add(nodeValue);
                            }
                            changed = true;
                        }
                        if (Intrinsics.areEqual(nodeValue, "tsExternalURL") || Intrinsics.areEqual(nodeValue, "tsExternalURLEnforced")) {
                            externalUrlChanged = true;
                        }
                        if (FeatureFlags.isAnyAuthEnabled()) {
                            changed |= setUserNameForSamlLoginFlow(nodeValue, value, instance, edit);
                        }
                        if (Intrinsics.areEqual(nodeValue, "tsMailEncrypt")) {
                            disableAlwaysSignAndAlwaysEncryptIfNecessary(instance, string, value);
                        }
                    } else if (valueType == 2) {
                        int current = instance.getInt(nodeValue, -1);
                        String extractNodeText = Companion.extractNodeText(childNodes.item(j));
                        int parseInt = Integer.parseInt(extractNodeText.trim());
                        if (parseInt != current) {
                            edit.putInt(getPrefName(nodeValue, mdmLockedKeys), Companion.normalizeSettingValue(nodeValue, parseInt));
                            if (configServerSettings.contains(nodeValue)) {
                                changedKeys.add(nodeValue);
                            }
                            changed = true;
                        }
                    } else if (valueType == 4) {
                        boolean contains = instance.contains(nodeValue);
                        boolean current;
                        if (Intrinsics.areEqual("devPmamRequired", nodeValue) && contains) {
                            // An older version stored this value as a string
                            Object obj = instance.getAll().get(nodeValue);
                            if (obj instanceof String) {
                                current = Integer.parseInt((String) obj) != 0;
                                edit.remove(nodeValue);
                                contains = false;
                            } else {
                                current = instance.getBoolean(nodeValue, false);
                            }
                        } else {
                            current = instance.getBoolean(nodeValue, false);
                        }
                        try {
                            String extractNodeText = Companion.extractNodeText(childNodes.item(j));
                            boolean newValue = Integer.parseInt(extractNodeText.trim()) != 0;
                            if (!contains || newValue != current) {
                                edit.putBoolean(getPrefName(nodeValue, mdmLockedKeys), newValue);
                                changed = true;
                                if (configServerSettings.contains(nodeValue)) {
                                    changedKeys.add(nodeValue);
                                }
                            }
                        } catch (Exception e) {
                            AppLogger.Companion.trace2("Error formatting server value for %s", nodeValue);
                        }
                    } else if (valueType == 5) {
                        StringBuilder sb = new StringBuilder();
                        NodeList textNodes = childNodes.item(j).getChildNodes();
                        boolean isTodoCategories = Intrinsics.areEqual("devPtodoCategories", nodeValue);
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
                        if (!Intrinsics.areEqual(joined, instance.getString(nodeValue, null))) {
                            edit.putString(getPrefName(nodeValue, mdmLockedKeys), sb.toString());
                            if (configServerSettings.contains(nodeValue)) {
                                changedKeys.add(nodeValue);
                            }
                            changed = true;
                        }
                    }
                }
            }
            boolean needsCommit = changed | processApprovedApplications(parse, edit);
            ArrayList<String> removedCapabilities = handleServerCapabilitySettings(serverCapabilities, instance, edit);
            if (removedCapabilities != null) {
                for (String removed : removedCapabilities) {
                    if (devInfSettings.contains(removed)) {
                        devInfChanged = true;
                        break;
                    }
                }
                needsCommit = true;
            }
            if (needsCommit) {
                ConfigSync.instance.addPendingKeys(changedKeys);
                Controller.Companion.startCommitingGetConfigInternal(changedKeys.size());
                edit.apply();
                companion2.refreshLockedSettings();
                Controller.Companion.startCommitingGetConfigInternal(validateEnabledKeys(instance, edit));
                edit.apply();
                checkMamRequired();
                updateAccountsManagerData();
            }
            if (!Utilities.isRegistered(instance) || !Utilities.refreshTodoUserLists(LoggableApplication.Companion.getContext())) {
                SharedPreferences.Editor edit2 = instance.edit();
                edit2.putBoolean("todo.refreshUserLists", true);
                edit2.apply();
            }
            if (devInfChanged) {
                AccountImpl.Companion.resetDevInfNeeded();
            }
            if (externalUrlChanged) {
                handleExternalUrlEnforced$app_verseAppRelease(EncryptedSharedPreferences.Companion.getInstance());
            }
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
        return 200;
    }

    public final int submitGetRequest(StringBuilder response) {
        AppLogger.Companion companion = AppLogger.Companion;
        companion.entry2();
        int submitGetRequest = submitGetRequest("getConfig", null, response);
        companion.exitWithValue(submitGetRequest);
        return submitGetRequest;
    }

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
            if (CommonUtil.isAndroid9()) {
                TravelerNotificationManager.INSTANCE.updateChannelGroupName(accountsManager.getCurrentAccount().getEmailAddress());
            }
        }
        AccountData currentAccount = accountsManager.getCurrentAccount();
        if (!StringsKt.startsWith(currentAccount.getProfilePicture(), "avatar_", false) && !Intrinsics.areEqual(currentAccount.getProfilePicture(), "")) {
            return;
        }
        updateAccountProfileImageAvatar(currentAccount);
    }

    static {
        try {
            COLON_ENCODED = URLEncoder.encode(":", "UTF-8");
            COMMA_ENCODED = URLEncoder.encode(",", "UTF-8");
            COLON_ENCODED_QUOTED = Pattern.quote(COLON_ENCODED);
            COMMA_ENCODED_QUOTED = Pattern.quote(COMMA_ENCODED);
        } catch(UnsupportedEncodingException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static final class Companion {

        private Companion() {
        }

        private final String extractNodeText(Node node) {
            StringBuilder sb = new StringBuilder();
            NodeList childNodes = node.getChildNodes();
            int length = childNodes.getLength();
            for (int i = 0; i < length; i++) {
                Node item = childNodes.item(i);
                if (item.getNodeType() == 3) {
                    sb.append(item.getNodeValue());
                }
            }
            return sb.toString();
        }

        private final boolean checkServerVersion(Document d) {
            NodeList elementsByTagName = d.getElementsByTagName("item");
            int length = elementsByTagName.getLength();
            for (int i = 0; i < length; i++) {
                Node item = elementsByTagName.item(i);
                NamedNodeMap attributes = item.getAttributes();
                if (attributes != null) {
                    Node namedItem = attributes.getNamedItem("name");
                    if (namedItem != null&&Intrinsics.areEqual("tsServerVer", namedItem.getNodeValue())) {
                        NodeList childNodes = item.getChildNodes();
                        int length2 = childNodes.getLength();
                        for (int i2 = 0; i2 < length2; i2++) {
                            if (Intrinsics.areEqual("text", childNodes.item(i2).getNodeName())) {
                                Object[] objArr = new Object[1];
                                Node versionNode = childNodes.item(i2);
                                String version = extractNodeText(versionNode);
                                objArr[0] = version;
                                AppLogger.Companion.trace2("Server Version reported as %s", objArr);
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

        public final Set<String> getMdmLockedKeys() {
            EncryptedSharedPreferences instance = EncryptedSharedPreferences.Companion.getInstance();
            String string = instance.getString("$MDMNonLock", null);
            if (string == null) {
                string = instance.getString("$MDMLocked", null);
            }
            HashSet<String> hashSet = new HashSet<>();
            if (string != null) {
                StringTokenizer stringTokenizer = new StringTokenizer(string, ":");
                while (stringTokenizer.hasMoreTokens()) {
                    hashSet.add(stringTokenizer.nextToken());
                }
            }
            return hashSet;
        }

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
                if (value == 1 || value == 5 || value == 10 || value == 25) {
                    return 25;
                }
                if (value != 50 && value != 100) {
                    return (value == 500 || value == 2000 || value == 10000) ? value : 0;
                }
                return 100;
            }
        }

        public final void refreshLockedSettings() {
            EncryptedSharedPreferences instance = EncryptedSharedPreferences.Companion.getInstance();
            SharedPreferences.Editor edit = instance.edit();
            boolean mdmLocksChanged = false;
            String mdmLocked = instance.getString("$MDMLocked", null);
            String serverLocked = instance.getString("$DPLocked", "");
            HashSet<String> mergedLocks = new HashSet<>();
            HashSet<String> mdmLocks = new HashSet<>();
            if (mdmLocked != null) {
                StringTokenizer stringTokenizer = new StringTokenizer(mdmLocked, ":");
                while (stringTokenizer.hasMoreTokens()) {
                    String nextToken = stringTokenizer.nextToken();
                    mdmLocks.add(nextToken);
                }
            }
            StringTokenizer stringTokenizer2 = new StringTokenizer(serverLocked, ":");
            String syncingApps = null;
            Map<String, ?> all = instance.getAll();
            boolean first = true;
            while (stringTokenizer2.hasMoreTokens()) {
                String nextToken2 = stringTokenizer2.nextToken();
                // A setting locked by the server is no longer locked by MDM
                if (mdmLocks.contains(nextToken2)) {
                    AppLogger.Companion.warningResource(ResourceOwner.serverLockOverridesMdmLock, nextToken2);
                    mdmLocks.remove(nextToken2);
                    mdmLocksChanged = true;
                }
                Object obj = all.get("SERVER." + nextToken2);
                if (obj != null) {
                    MdmListenerImpl.putTypedValue(edit, nextToken2, obj);
                }
                mergedLocks.add(nextToken2);
                if (Intrinsics.areEqual("devPappls", nextToken2)) {
                    syncingApps = (String) obj;
                }
            }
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
            mergedLocks.addAll(mdmLocks);
            StringBuilder sb2 = new StringBuilder();
            for (String key : mergedLocks) {
                if (first) {
                    first = false;
                } else {
                    sb2.append(":");
                }
                sb2.append(key);
            }
            edit.putString("$MergedLocked", sb2.toString()).apply();
            if (syncingApps != null) {
                applySyncingAppsSetting(syncingApps, instance, edit);
            }
            edit.apply();
        }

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

        public final int applySyncingAppsSetting(String syncingApps, SharedPreferences prefs, SharedPreferences.Editor editor) {
            StringTokenizer stringTokenizer = new StringTokenizer(syncingApps, ":");
            boolean mail = false;
            boolean calendar = false;
            boolean tasks = false;
            boolean contacts = false;
            while (stringTokenizer.hasMoreTokens()) {
                String nextToken = stringTokenizer.nextToken();
                int parseInt = Integer.parseInt(nextToken);
                if (parseInt != 1) {
                    if (parseInt != 2) {
                        if (parseInt != 3) {
                            if (parseInt == 4) {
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
            int i = 0;
            if (mail != prefs.getBoolean("mail.enable", false)) {
                editor.putBoolean("mail.enable", mail);
                i = 1;
            }
            if (calendar != prefs.getBoolean("calendar.enable", false)) {
                editor.putBoolean("calendar.enable", calendar);
                i++;
            }
            if (tasks != prefs.getBoolean("tasks.enable", false)) {
                editor.putBoolean("tasks.enable", tasks);
                i++;
            }
            if (contacts != prefs.getBoolean("contacts.enable", false)) {
                editor.putBoolean("contacts.enable", contacts);
                i++;
            }
            if ((mail || calendar) != prefs.getBoolean("mail.calendar.enable", false)) {
                editor.putBoolean("mail.calendar.enable", mail || calendar);
            }
            return i;
        }
    }
}
