/*
 * Queries the sync server for contacts matching a name and turns the reply into VCard3 objects,
 * and also offers static helpers that dial or text a phone number. lookup resets the shared
 * response buffer, then getVCardsFromServer builds a GET query, sets credentials on the shared
 * HTTP client, runs it, maps the HTTP status or exception to an int code and appends the body to
 * responseBuffer. lookup then cuts that text into BEGIN:VCARD…END:VCARD blocks and parses each
 * one. The request field is set only while getVCardsFromServer runs, which is the window in which
 * cancel can abort it.
 */
package com.pelrara.sync.traveler.android.namelookup;

import app.prefs.EncryptedSharedPreferences;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.pelrara.android.common.http.CommonHttpClient;
import com.pelrara.android.common.http.RetryCounter;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.TSS.SyncMLServer.imc.VCard3;
import com.pelrara.sync.TSS.SyncMLServer.imc.VParser;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.common.ConnectionSettings;
import com.pelrara.sync.traveler.android.common.Utilities;

import java.io.IOException;
import java.io.StringReader;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class NameLookup {
    private long startTime;
    private Context context;
    private String errorReason;
    private String lookupName;
    /**
     * Shared by every instance; -1 means not yet read. The first constructor fills it, and later
     * instances reuse that value unless the read itself returned -1.
     */
    private static long serverVersion = -1;
    private ConnectionSettings settings;

    private HttpGet request;
    private int resultCode;

    /**
     * Holds only the results of the latest lookup, cleared each time lookup runs.
     */
    private List vCards = new ArrayList(25);

    /**
     * getVCardsFromServer appends to this rather than replacing it, so lookup must empty it before
     * each request.
     */
    private StringBuilder responseBuffer = new StringBuilder();
    private SharedPreferences preferences;

    public NameLookup(Context context, ConnectionSettings settings) {
        this.context = context;
        preferences = EncryptedSharedPreferences.Companion.getInstance();

        if (serverVersion == -1)
            serverVersion = Utilities.getServerVersion(context);

        this.settings = settings;

        // Uptime since boot, not wall-clock time; callers can override it through setStartTime.
        startTime = SystemClock.uptimeMillis();
    }

    public String getLookupName() {
        return lookupName;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * Returns the code from getVCardsFromServer, or 12 if parsing throws. The body is parsed only
     * when that code is 1 or 2, which happens only on HTTP 200. Any other lookup-status header
     * value is returned as-is with an empty card list.
     */
    public int lookup(String lookupName, boolean emailOnly) {
        if (AppLogger.isLoggable(AppLogger.TRACE)) {
        	AppLogger.zIMPLentry("com.pelrara.sync.traveler.android.namelookup", "NameLookup", "lookup", 138,
        	        "lookup: starting remote look up of '%s'", lookupName);
        }
        
        this.lookupName = lookupName;
        responseBuffer.setLength(0);
        errorReason = null;
        int rc = getVCardsFromServer(lookupName);

        // clear the results of any previous lookup
        vCards.clear();

        // The early return comes after the clear above, so a failed lookup still leaves getVCards
        // empty instead of showing stale cards.
        if (rc != 1 && rc != 2) {
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
            	AppLogger.zIMPLexit("com.pelrara.sync.traveler.android.namelookup", "NameLookup", "lookup", 193,
            	        "lookup: '%s' finished: rc = %d, number of vcardInfos = %d", lookupName, rc, vCards.size());
            }
            return rc;
        }

        // parse the vCards out of the response
        try {
            int startIndex = 0;
            int endIndex = 0;

            // Each search for BEGIN starts from where the previous END:VCARD was found, so blocks
            // are taken in order without overlap. A trailing BEGIN with no matching END ends the
            // loop, and that partial block is dropped.
            while (startIndex < responseBuffer.length()) {
                startIndex = responseBuffer.indexOf("BEGIN:VCARD", endIndex); //$NON-NLS-1$
                if (startIndex == -1)
                    break;

                endIndex = responseBuffer.indexOf("END:VCARD", startIndex);
                if (endIndex == -1)
                    break;

                // Adds the 9 characters of "END:VCARD" so the parser sees the full block. For
                // example, END found at index 120 gives substring(start, 129).
                String resultString = responseBuffer.substring(startIndex, endIndex + "END:VCARD".length());
                if (resultString.length() <= 0)
                    continue;

                // The email-only parser can yield null, and such cards are skipped. The full
                // parser's result is added without a null check.
                if (emailOnly) {
                    VCard3 vCard = VParser.parseVCard3ForEmailOnly(new StringReader(resultString));
                    if (vCard != null)
                        vCards.add(vCard);
                } else {
                    VCard3 vCard = VParser.parseVCard3(new StringReader(resultString));
                    vCards.add(vCard);
                }

            }
        } catch (Exception e) {
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
            	AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.namelookup", "NameLookup", "lookup", 188, e);
            }
            // Cards parsed before the exception stay in the list, so a code of 12 can come with a
            // partial result.
            rc = 12;
        }
        
        if (AppLogger.isLoggable(AppLogger.TRACE)) {
        	AppLogger.zIMPLexit("com.pelrara.sync.traveler.android.namelookup", "NameLookup", "lookup", 193,
        	        "lookup: '%s' finished: rc = %d, number of vcardInfos = %d", lookupName, rc, vCards.size());
        }

        return rc;
    }

    /**
     * Returns and stores in resultCode: -1 for a bad URI, 1 or the lookup-status header value on
     * HTTP 200, 13 for 409 or an aborted request, the raw status code for other HTTP errors, 10
     * for timeouts, 4 for other I/O or assertion errors, and 8 for runtime errors.
     */
    private int getVCardsFromServer(String nameLookupQuery) {

        // initialize the retry counter
        RetryCounter.initialize(preferences, 0);

        URI uri;
        String scheme = settings.useHttps  ?  "https" : "http"; //$NON-NLS-1$ //$NON-NLS-2$

        // build query
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("action", "nameLookup")); //$NON-NLS-1$ //$NON-NLS-2$
        pairs.add(new BasicNameValuePair("deviceId", this.settings.deviceId)); //$NON-NLS-1$
        pairs.add(new BasicNameValuePair("nameLookupQuery", nameLookupQuery)); //$NON-NLS-1$
        pairs.add(new BasicNameValuePair("nameLookupFormat", "VCARD")); //$NON-NLS-1$ //$NON-NLS-2$
        try {
            // The pairs are form-encoded as UTF-8, so a query such as Ann Lee goes out as
            // nameLookupQuery=Ann+Lee. A URISyntaxException yields -1 and no request is made.
            uri = URIUtils.createURI(scheme, settings.host, settings.port, settings.path, URLEncodedUtils.format(pairs, "UTF-8"), null); //$NON-NLS-1$
        } catch (URISyntaxException e1) {
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
            	AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.namelookup", "NameLookup", "getVCardsFromServer",
            	        219, e1);
            }
            resultCode = -1;
            return -1;
        } 

        // Kept in a field so cancel can abort it; the finally block below clears it again.
        request = new HttpGet(uri);

        // Servers at or above this version number are asked for vCard text; older ones get a
        // text/html Accept header.
        if (serverVersion >= 853100)
            request.setHeader("Accept", "text/x-vcard"); //$NON-NLS-1$ //$NON-NLS-2$
        else
            request.setHeader("Accept", "text/html"); //$NON-NLS-1$

        CommonHttpClient client = CommonHttpClient.getOrCreateInstance(context);
        // The client comes from getOrCreateInstance, so earlier credentials are cleared first. The
        // new credentials are scoped to this URI's host and port only.
        client.getCredentialsProvider().clear();
        Credentials credentials = new UsernamePasswordCredentials(settings.userName, settings.password);
        client.getCredentialsProvider().setCredentials(new AuthScope(uri.getHost(), uri.getPort()), credentials);
        
        // a 409/Conflict response is not logged as an error
        CommonHttpClient.addNoLogStatusCode(request, 409);

        int rc;
        int statusCode = 500;
        
        try {
            HttpResponse response = client.execute(request);
            HttpEntity entity = null;
            statusCode = response.getStatusLine().getStatusCode();

            // error cases
            if (statusCode != 200) {
                // For a 408 the server's reason phrase is kept in errorReason; the code still
                // falls through to the status mapping below.
                if (statusCode == 408) {
                    errorReason = new String(response.getStatusLine().getReasonPhrase());
                }
                // Placeholder only; the non-200 block below always overwrites it.
                rc = 1;
            } else {
                // successful response
                rc = 1;

                // get the reply data
                Header responseHdr = response.getFirstHeader("X-IBM-LOOKUP-STATUS");
                // When the lookup-status header is present it replaces the default 1. A value that
                // is not an integer is logged and leaves rc at 1.
                if (responseHdr != null) {
                    try {
                        rc = Integer.parseInt(responseHdr.getValue());
                    } catch (NumberFormatException e) {
                        if (AppLogger.isLoggable(AppLogger.TRACE)) {
                        	AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.namelookup", "NameLookup",
                        	        "getVCardsFromServer", 250, "lookup: Error parsing Lookup Status code");
                        }
                    }
                }

                // The body is appended to whatever is already in the buffer, and consumeContent
                // then releases the entity's stream.
                entity = response.getEntity();
                if (entity != null) {
                    if (responseBuffer != null)
                        responseBuffer.append(EntityUtils.toString(entity, "UTF-8")); //$NON-NLS-1$
                    entity.consumeContent();
                }
            }

            // error cases
            if (statusCode != 200) {
                // Aborting a non-200 request releases its connection before the status is turned
                // into the return code.
                if (request != null && request.isAborted() == false) {
                    if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    	AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.namelookup", "NameLookup",
                    	        "getVCardsFromServer", 275,
                    	        "lookup: getVCardsFromServer is aborting request because of status %d",
                    	        Integer.valueOf(statusCode));
                    }
                    request.abort();
                }
				// A 409 is reported as 13, the same code as an aborted request. Any other status
				// is returned unchanged, so a 404 returns 404, which lookup treats as a failure.
				rc = (statusCode == 409) ? 13 : statusCode;
            }
        } catch (ConnectTimeoutException e) {
            // This catch must come before IOException because this exception is a subclass of
            // IOException and would otherwise be reported as 4.
            rc = 10;
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
            	AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.namelookup", "NameLookup",
            	        "getVCardsFromServer", 286, "lookup: ConnectTimeoutException received");
            }
        } catch (SocketTimeoutException e) {
            // Also an IOException subclass, so it too must precede the generic catch; both
            // timeouts map to 10.
            rc = 10;
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
            	AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.namelookup", "NameLookup",
            	        "getVCardsFromServer", 291, "lookup: SocketTimeoutException received");
            }
        } catch (IOException e) {
            rc = 4;
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.namelookup", "NameLookup",
                        "getVCardsFromServer", 298, "lookup: isAborted= %b, ex = %s",
                        Boolean.valueOf(request.isAborted()), e);
            }
            // An I/O failure on a request that was already aborted, for example by cancel, is
            // reported as 13 instead of 4.
            if (request.isAborted())
                rc = 13;
        } catch (RuntimeException e) {
            // Aborts the request so its connection is not left open, then reports 8.
            if (request != null && request.isAborted() == false) {
                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                	AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.namelookup", "NameLookup",
                	        "getVCardsFromServer", 315, "lookup: getVCardsFromServer is calling abort");
                }
                request.abort();
            }

            rc = 8;
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
            	AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.namelookup", "NameLookup",
            	        "getVCardsFromServer", 318, e);
            }
        } catch (AssertionError e) {
            // An AssertionError from the client is treated like an I/O failure and also yields 4.
            rc = 4;
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
            	AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.namelookup", "NameLookup",
            	        "getVCardsFromServer", 325, "lookup: Assertion error received");
            }
        } finally {
            // Clearing the field on every exit makes a later cancel a no-op once the request has
            // finished.
            request = null;
        }
        
        // Stored so getResultCode matches the value returned to lookup.
        resultCode = rc;
        return rc;
    }

    /**
     * Aborts the request held in the field, if any. The resulting IOException, when the request
     * was in progress, is mapped to 13 by getVCardsFromServer.
     */
    public synchronized void cancel() {
        if (AppLogger.isLoggable(AppLogger.TRACE)) {
        	AppLogger.zIMPLentry("com.pelrara.sync.traveler.android.namelookup", "NameLookup", "cancel", 340,
        	        "lookup: Canceling current lookup");
        }

        if (request != null) {
            try {
                if (request.isAborted() == false) {
                    request.abort();
                }
            } catch (NullPointerException e) {
                // no-op
            }
        }
    }

    public List getVCards() {
        return vCards;
    }

    public int getVCardCount() {
        return vCards.size();
    }

    /**
     * An out-of-range index returns null instead of throwing.
     */
    public VCard3 getVCard(int index) {
        if (index >= 0 && index < vCards.size()) {
            return (VCard3)vCards.get(index);
        } else {
            return null;
        }
    }

    /**
     * Immutable pair of a contact value and its display type.
     */
    public static class ContactDataItem {
        private String data;
        private String displayType;

        public ContactDataItem(String data, String displayType) {

            this.data = data;
            this.displayType = displayType;
        }

        public String getData() {
            return data;
        }

        public String getDisplayType() {
            return displayType;
        }
    }

    public static boolean callNumber(Context context, String phoneNumber) {
        return callOrTextNumber(context, phoneNumber, false);
    }

    public static boolean textNumber(Context context, String phoneNumber) {
        return callOrTextNumber(context, phoneNumber, true);
    }

    /**
     * Returns true only when at least 3 digits appear before the first ';', ',', 'x' or 'p'. In
     * that case it starts a call or SMS activity; otherwise it shows an error dialog and returns
     * false.
     */
    private static boolean callOrTextNumber(Context context, String phoneNumber, boolean smsMessage) {
        String formattedPhoneNumber = "";

        boolean isNumericPhoneNumber = false;

        // sometimes the phone number (as returned from the lookup) contains
        // non-numeric data such as spaces 'x' (extension delimiter), etc.
        // get the numeric data into a new string for formatting
        if (!TextUtils.isEmpty(phoneNumber)) {
            char currentChar;
            int numCount = 0;

            int phoneNumberIndex = 0;
            // Counts digits up to and including the first separator, then stops. For "555-1234
            // x12" it counts 7 digits and stops at the x, so the number is accepted.
            do {
                currentChar = phoneNumber.charAt(phoneNumberIndex);
                if (Character.isDigit(currentChar))
                    ++numCount;
                phoneNumberIndex++;
            } while (phoneNumberIndex < phoneNumber.length() && currentChar != ';' && currentChar != ',' && currentChar != 'x'
                    && currentChar != 'p');

            isNumericPhoneNumber = numCount >= 3;
            if (isNumericPhoneNumber) {
                String extension = "";
                String cleanPhoneNumber;

                // split the numeric phone number into data and extension
                {
                    // Every x becomes ';' and every p becomes ','; the first of these marks where
                    // the extension starts. "555-1234 x12" becomes "555-1234 " plus extension
                    // ";12".
                    cleanPhoneNumber = phoneNumber.replace('x', ';').replace('p', ',');
                    int index;

                    for (index = 0; index < cleanPhoneNumber.length(); ++index) {
                        currentChar = cleanPhoneNumber.charAt(index);
                        if (currentChar == ';' || currentChar == ',') {
                            extension = cleanPhoneNumber.substring(index);
                            // Uri.encode turns the separator into its percent form, so ";12"
                            // becomes "%3B12" before it is added after the formatted number.
                            extension = Uri.encode(extension);
                            cleanPhoneNumber = cleanPhoneNumber.substring(0, index);
                            break;
                        }
                    }
                }

                // create a formatted number string from the cleaned phone number
                {
                    // Only the part before the extension goes through PhoneNumberUtils formatting;
                    // the encoded extension is appended unchanged.
                    formattedPhoneNumber = PhoneNumberUtils.formatNumber(cleanPhoneNumber) + extension;
                }
            }
        }

        if (isNumericPhoneNumber) {
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
            	AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.namelookup", "NameLookup", "callOrTextNumber",
            	        909, "formattedPhoneNumber=%s", formattedPhoneNumber);
            }

            Intent phoneIntent = null;
            // Uri.fromParts encodes its part itself, so the number is decoded first to avoid
            // double encoding. The tel: branch uses Uri.parse, which does not encode, so it takes
            // the already-encoded string.
            if (smsMessage)
                phoneIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", Uri.decode(formattedPhoneNumber), null)); //$NON-NLS-1$
            else
                phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + formattedPhoneNumber)); //$NON-NLS-1$

            // If no activity handles the intent, the error is only logged and the method still
            // returns true.
            try {
                context.startActivity(phoneIntent);
            } catch (ActivityNotFoundException e) {
                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                	AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.namelookup", "NameLookup", "callOrTextNumber",
                	        920, e);
                }
            }
        } else {
            // Reached for empty input or fewer than 3 digits before the first separator.
            Utilities.displayErrorDialog(context, context.getString(R.string.name_lookup_invalid_number), null);
        }

        return isNumericPhoneNumber;
    }
}
