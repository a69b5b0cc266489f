package app.contacts;

import app.prefs.EncryptedSharedPreferences;
import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.net.ssl.AuthenticationException;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.DialogHelper;
import com.pelrara.android.common.FeatureFlags;
import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.PermissionPromptHelper;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.TSS.SyncMLServer.imc.VCard3;
import com.pelrara.sync.TSS.SyncMLServer.imc.VParser;
import com.pelrara.sync.traveler.LookupResultIds;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.ConnectionSettings;
import com.pelrara.sync.traveler.android.common.Utilities;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import app.http.AppState;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.http.SyncStatus;

/**
 * Performs a name lookup on the server and parses the returned vCards. It also keeps the time of the lookup
 * and places calls or text messages to phone numbers.
 */
public class ContactLookup {
    /**
     * This buffer is reused across lookups. lookup() empties it before performLookup appends the
     * new response body.
     */
    private final StringBuilder responseBuffer = new StringBuilder();
    private int resultCode;
    private String errorMessage;
    private Context context;
    private HttpRequest activeRequest;
    private ConnectionSettings serverConfig;
    private SharedPreferences preferences;

    /**
     * the search string of the last lookup
     */
    private String lookupQuery;

    /**
     * the time that the lookup was initiated
     */
    private long lookupTime;

    /**
     * the vCards parsed from the last lookup
     */
    private List vcards = new ArrayList(25);

    /**
     * the version of the Traveler server
     */
    private static long serverVersion = -1L;

    public ContactLookup(final Context context) {
        final ConnectionSettings connectionSettings = new ConnectionSettings();
        connectionSettings.load(context, EncryptedSharedPreferences.Companion.getInstance());
        init(context, connectionSettings);
    }

    public ContactLookup(final Context context, final ConnectionSettings connectionSettings) {
        init(context, connectionSettings);
    }

    public static boolean callNumber(final Activity activity, final String phoneNumber) {
        return placeCall(activity, phoneNumber, false);
    }

    /**
     * Only calls need CALL_PHONE. Without that permission this returns false before validating, so
     * the invalid-number dialog is not shown. The return value reports validity only, not whether
     * an activity started.
     */
    private static boolean placeCall(final Activity context, final String phonenote, final boolean isTextMessage) {
        String formattedPhoneNumber = "";
        boolean validPhoneNumber = false;

        if (!isTextMessage) {
            if (ContextCompat.checkSelfPermission(
                    LotusApplication.getContext(),
                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                PermissionPromptHelper.startPermissionActivity(context, Manifest.permission.CALL_PHONE);
                return false;
            }
        }

        if (!TextUtils.isEmpty(phonenote)) {
            int numDigits = 0;
            int index = 0;
            char ch;
            // check that the phonenote contains at least 3 digits, counted up to and including
            // the first ';', ',', 'x' or 'p'
            do {
                ch = phonenote.charAt(index);
                if (Character.isDigit(ch)) {
                    numDigits++;
                }
                index++;
            } while (index < phonenote.length() && ch != ';' && ch != ',' && ch != 'x' && ch != 'p');
            if (numDigits >= 3) {
                validPhoneNumber = true;
                // ';' and ',' are the dial-string wait and pause characters, so 'x' and 'p' are
                // mapped onto them. Only lowercase letters are mapped.
                String actualNumber = phonenote.replace('x', ';');
                actualNumber = actualNumber.replace('p', ',');
                for (int i = 0; i < actualNumber.length(); i++) {
                    char c = actualNumber.charAt(i);
                    if (c == ';' || c == ',') {
                        // Only the part before the first separator is formatted. The tail keeps
                        // its separator and, for calls, is URI-encoded. For example, "5551234p12"
                        // becomes the formatted "5551234" plus "%2C12" for a call.
                        formattedPhoneNumber = isTextMessage ? actualNumber.substring(i) : Uri.encode(actualNumber.substring(i));
                        actualNumber = actualNumber.substring(0, i);
                        break;
                    }
                }
                formattedPhoneNumber = PhoneNumberUtils.formatNumber(actualNumber) + formattedPhoneNumber;
            }
        }

        if (validPhoneNumber) {
            AppLogger.trace("formattedPhoneNumber=%s", formattedPhoneNumber);

            Intent phoneintent;
            if (isTextMessage) {
                phoneintent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", formattedPhoneNumber, null));
            } else {
                phoneintent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + formattedPhoneNumber));
            }

            // no activity may be found to handle the intent
            try {
                CommonUtil.startActivity(context, phoneintent);
            } catch (final ActivityNotFoundException ex) {
                AppLogger.trace(ex);
            }
        } else {
            // show an alert dialog that the phone number is missing or invalid
            DialogHelper.showSimpleDialog(context, context.getString(TravelerResourceIds.invalidPhoneNumber), null);
        }
        return validPhoneNumber;
    }

    /**
     * Both constructors come here. lookupTime starts as construction time until setLookupTime()
     * overrides it.
     */
    private void init(final Context context, final ConnectionSettings connectionSettings) {
        this.context = context;
        preferences = EncryptedSharedPreferences.Companion.getInstance();
        if (serverVersion == -1L) {
            serverVersion = Utilities.getServerVersion();
        }
        serverConfig = connectionSettings;

        // mark the lookup time now
        lookupTime = SystemClock.uptimeMillis();
    }

    /**
     * Downloads the nameLookup results for the search query into the response buffer.
     */
    private int performLookup(final String lookupQuery) {
        // The sync status is reset to 0 before every request. An authentication failure below sets
        // it to 2.
        SyncStatus.setStatus(preferences, 0);
        /*
         * build the url
         */
        final String authority = serverConfig.httpsPort > 0 ? (serverConfig.serverUrl + ':' + serverConfig.httpsPort) : serverConfig.serverUrl;
        final Uri.Builder lookupUri = new Uri.Builder().scheme("https")
                                                       .encodedAuthority(authority)
                                                       .path(serverConfig.servlet)
                                                       .appendQueryParameter("action", "nameLookup")
                                                       .appendQueryParameter("deviceId", serverConfig.deviceId)
                                                       .appendQueryParameter("nameLookupQuery", lookupQuery)
                                                       .appendQueryParameter("nameLookupFormat", "VCARD");
        final URI targetUri;
        try {
            // The built string is parsed into a java.net.URI because setCredentials needs one. If
            // parsing fails, the method returns -1 and no request is sent.
            targetUri = new URI(lookupUri.toString());
        } catch (final URISyntaxException e) {
            AppLogger.trace(e);
            resultCode = -1;
            return -1;
        }
        // Only servers at version 853100 or above are asked for vCard content. An unknown version
        // (-1) falls back to text/html.
        activeRequest = HttpRequest.create(targetUri.toString()).setHeader("Accept", (serverVersion >= 853100L) ? "text/x-vcard" : "text/html");
        AppState appState = AppState.getInstance(context);
        appState.setCredentials(targetUri, serverConfig.username, serverConfig.password);

        /*
         * open the connection and do the http get
         */
        int returnedLookupStatus;
        // These are the status codes returned. A 200 gives 1 unless the X-IBM-LOOKUP-STATUS header
        // parses to another number; an unparseable header leaves 1. Any other HTTP status is
        // returned as is, except 409, which becomes 13. Exceptions map to 10 (interrupted), 13
        // (aborted by cancelLookup), 4 (other I/O or assertion failure) and 8 (runtime).
        try (HttpResponse response = appState.execute(this.activeRequest)) {
            int httpStatus = response.code();
            if (httpStatus == java.net.HttpURLConnection.HTTP_OK) {
                returnedLookupStatus = 1;
                String statusHeader = response.header("X-IBM-LOOKUP-STATUS");
                if (statusHeader != null) {
                    try {
                        returnedLookupStatus = Integer.parseInt(statusHeader);
                    } catch (final NumberFormatException e) {
                        AppLogger.trace("lookup: Error parsing Lookup Status code");
                    }
                }
                if (response.hasBody()) {
                    // The body is read only on a 200. On error statuses the buffer stays empty.
                    responseBuffer.append(response.bodyString());
                }
            } else {
                returnedLookupStatus = httpStatus;
                if (httpStatus == java.net.HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                    errorMessage = response.message();
                }
            }
            if (httpStatus != java.net.HttpURLConnection.HTTP_OK) {
                /* abort the connection in case it is still open */
                if ((activeRequest != null) && (!activeRequest.isDone())) {
                    AppLogger.trace("lookup: getVCardsFromServer is aborting request because of status %d", httpStatus);
                    activeRequest.cancel();
                }
                if (httpStatus == java.net.HttpURLConnection.HTTP_CONFLICT) {
                    returnedLookupStatus = 13;
                }
            }
        } catch (final InterruptedIOException e) {
            AppLogger.trace("lookup: %s received", e);
            returnedLookupStatus = 10;
        } catch (final IOException e) {
            if (FeatureFlags.isAnyAuthEnabled() && ((e instanceof AuthenticationException) || (e.getCause() instanceof AuthenticationException))) {
                SyncStatus.setStatus(preferences, 2);
            }
            AppLogger.trace("lookup: isAborted= %b, ex = %s", activeRequest.isDone(), e);
            returnedLookupStatus = activeRequest.isDone() ? 13 : 4;
        } catch (final RuntimeException e) {
            if ((activeRequest != null) && (!activeRequest.isDone())) {
                AppLogger.trace("lookup: getVCardsFromServer is calling abort");
                activeRequest.cancel();
            }
            AppLogger.trace(e);
            returnedLookupStatus = 8;
        } catch (final AssertionError e) {
            AppLogger.trace("lookup: Assertion error received");
            returnedLookupStatus = 4;
        } finally {
            // Clearing the field makes a later cancelLookup() a no-op. The catch blocks above run
            // before this, so they still see the request.
            activeRequest = null;
        }
        resultCode = returnedLookupStatus;
        return resultCode;
    }

    public static boolean sendSms(final Activity activity, final String phoneNumber) {
        return placeCall(activity, phoneNumber, true);
    }

    /**
     * Call this to cancel a search in progress.
     */
    public synchronized void cancelLookup() {
        AppLogger.entry("lookup: Canceling current lookup");
        /* aborting the request should cause lookup to end */
        try {
            if ((activeRequest != null) && (!activeRequest.isDone())) {
                activeRequest.cancel();
            }
        } catch (final NullPointerException e) {
            // the connection may have ended as we were trying to abort.
        }
    }

    /**
     * Get a VCard3 from this instance.
     *
     * @param index index of the vCard to retrieve
     * @return VCard3 or null if index is out of range
     */
    public VCard3 getVCard(final int index) {
        if ((index >= 0) && (index < vcards.size())) {
            return (VCard3)vcards.get(index);
        }
        return null;
    }

    /**
     * @return the lookup time in uptimeMillis
     */
    public long getLookupTime() {
        return lookupTime;
    }

    /**
     * @return Result of lookup function
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * @return number of VCard3s parsed so far
     */
    public int getVCardCount() {
        return vcards.size();
    }

    /**
     * @return the list of VCard3s parsed so far. Do not modify the returned list.
     */
    public List getVCards() {
        return vcards;
    }

    /**
     * @return search string given to lookup()
     */
    public String getLookupQuery() {
        return lookupQuery;
    }


    /**
     * Starts the lookup of the search string on the server.  The VCards will be downloaded and parsed.  This method returns the status code of the lookup
     * operation.
     *
     * @param searchString     the search string
     * @param parseEmailsOnlyP when we get back the list only parse the email addresses from the vcards
     * @return the lookup status code
     */
    public int lookup(String searchString, final boolean parseEmailsOnlyP) {
        AppLogger.entry("lookup: starting remote look up of '%s'", searchString);
        int retStatus;
        lookupQuery = searchString;
        // The buffer and errorMessage are reset before each request, so results never mix between
        // lookups.
        responseBuffer.setLength(0);
        errorMessage = null;

        /* do the lookup */
        retStatus = performLookup(searchString);

        /* remove elements from last lookup */
        vcards.clear();

        /* parse the lines in the buffer into VCards */
        try {
            // Only statuses 1 and 2 are parsed for vCards. Every other code returns with no cards.
            if ((retStatus == 1) || (retStatus == 2)) {
                int vCardStartIndex = 0;
                int vCardEndIndex = 0;
                while (vCardStartIndex < responseBuffer.length()) {

                    /* look for the beginning of the vCard */
                    vCardStartIndex = responseBuffer.indexOf("BEGIN:VCARD", vCardEndIndex);

                    /* exit loop if no vCard was found */
                    if (vCardStartIndex == -1) {
                        break;
                    }

                    /* the search for the end of the VCard starts at the beginning */
                    vCardEndIndex = responseBuffer.indexOf("END:VCARD", vCardStartIndex);
                    // An unterminated card at the end is dropped. Cards parsed before it are kept.
                    if (vCardEndIndex == -1) {
                        /* bad vCard, skip and exit the loop */
                        break;
                    }
                    // 9 is the length of "END:VCARD".
                    vCardEndIndex += 9; /* add the length of "END:VCARD" so that
                                         * the substring includes it.*/
                    String oneVCard = responseBuffer.substring(vCardStartIndex, vCardEndIndex);
                    if (oneVCard.length() > 0) {
                        // In email-only mode a card that fails to parse is skipped and the loop
                        // continues. In full mode the first failure ends parsing with status 12,
                        // and cards already added are kept.
                        if (parseEmailsOnlyP) {
                            VCard3 vCard3 = null;
                            try {
                                vCard3 = VParser.parseVCard3ForEmailOnly(new StringReader(oneVCard));
                            } catch (final Exception ex) {
                                AppLogger.trace(ex);
                            }
                            if (vCard3 != null) {
                                vcards.add(vCard3);
                            }
                        } else {
                            final VCard3 vCard3 = VParser.parseVCard3(new StringReader(oneVCard));
                            vcards.add(vCard3);
                        }
                    }
                }
            }
        } catch (final Exception ex) {
            AppLogger.trace(ex);
            retStatus = 12;
        }
        AppLogger.exit("lookup: '%s' finished: rc = %d, number of vcardInfos = %d", searchString, retStatus, vcards.size());
        return retStatus;
    }

    /**
     * set the lookup time
     *
     * @param lookupTime uptimeMillis the lookup was requested
     */
    public void setLookupTime(final long lookupTime) {
        this.lookupTime = lookupTime;
    }

    public static final int LOOKUP_RESULT_A = LookupResultIds.lookupResultA;

    public static final int LOOKUP_RESULT_B = LookupResultIds.lookupResultB;

    public static final int LOOKUP_RESULT_C = LookupResultIds.lookupResultC;

    public static final int LOOKUP_RESULT_D = LookupResultIds.lookupResultD;

    public static final int LOOKUP_RESULT_E = LookupResultIds.lookupResultE;

    public static final int LOOKUP_RESULT_F = LookupResultIds.lookupResultF;

    public static final int LOOKUP_RESULT_G = LookupResultIds.lookupResultG;

    public static final int LOOKUP_RESULT_H = LookupResultIds.lookupResultH;

    public static final int LOOKUP_RESULT_I = LookupResultIds.lookupResultI;

    public static final int LOOKUP_RESULT_J = LookupResultIds.lookupResultJ;

    public static final int LOOKUP_RESULT_K = LookupResultIds.lookupResultK;

    public static final int LOOKUP_RESULT_L = LookupResultIds.lookupResultL;

    public static final int phoneIcon = com.pelrara.sync.traveler.R.drawable.kd_phone_icon;
    public static final int callIcon = com.pelrara.sync.traveler.R.drawable.kd_call_icon;
    public static final int emailIcon = com.pelrara.sync.traveler.R.drawable.kd_email_icon;
    public static final int sendMailIcon = com.pelrara.sync.traveler.R.drawable.kd_send_mail_icon;
    public static final int websiteIcon = com.pelrara.sync.traveler.R.drawable.kd_website_icon;
    public static final int addressIcon = com.pelrara.sync.traveler.R.drawable.kd_address_icon;
    public static final int aboutIcon = com.pelrara.sync.traveler.R.drawable.kd_about_icon;
    public static final int notesIcon = com.pelrara.sync.traveler.R.drawable.kd_notes_icon;
    public static final int relatedNamesIcon = com.pelrara.sync.traveler.R.drawable.kd_related_names_icon;
    public static final int datesIcon = com.pelrara.sync.traveler.R.drawable.kd_dates_icon;
    public static final int categoryIcon = com.pelrara.sync.traveler.R.drawable.kd_category_icon;
    /** The contact detail row of a group; rows are told apart by their icon ids. */
    public static final int groupType = com.pelrara.sync.traveler.R.drawable.kd_group_icon;

    // Icons of the edit, lookup and multi-value rows; a phone, mail, web or address row has its icon as its row type.
    // A mail row's end icon (sendMailIcon, set in Contact.addEmails with the row's xLookup) is the lookup icon.
    public static final int editIcon = R.drawable.contact_row_edit_icon;
    public static final int lookupIcon = sendMailIcon;
    public static final int multiValueIcon = R.drawable.contact_row_multi_value_icon;

    public static final int typePhone = phoneIcon;
    public static final int typeEmail = emailIcon;
    public static final int typeUrl = websiteIcon;
    public static final int typeAddress = addressIcon;
    public static final int typeGroup = groupType;
}
