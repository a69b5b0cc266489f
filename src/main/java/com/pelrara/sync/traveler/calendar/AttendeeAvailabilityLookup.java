/*
 * Fetches attendee free/busy data for a seven-day window that starts at local midnight of a given
 * date, and passes the server's response body to AvailabilityRepository.
 * lookupAttendeeAvailability first normalizes the start through startOfDay. It then either applies
 * the stored mock response or loads connection settings, builds an HTTPS URL with buildLookupUrl,
 * sets credentials and executes the request. Every caught failure goes through logLookupError,
 * which logs it and marks the repository empty. The sync status preference is set to 0 before each
 * request and to 2 after an authentication failure while an auth feature flag is on.
 */
package com.pelrara.sync.traveler.calendar;

import app.prefs.EncryptedSharedPreferences;
import android.content.Context;
import android.net.Uri;

import app.net.ssl.AuthenticationException;

import com.pelrara.android.common.FeatureFlags;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.android.common.ConnectionSettings;

import app.freebusy.AvailabilityRepository;

import app.http.AppState;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.http.SyncStatus;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;


public final class AttendeeAvailabilityLookup {
   public static final AttendeeAvailabilityLookup INSTANCE;
   public static final int $stable = 8;
   public static String mockResponse;
   private static boolean useMockResponse;

   static {
      INSTANCE = new AttendeeAvailabilityLookup();
   }

   private AttendeeAvailabilityLookup() {
   }

   /**
    * Formats both window ends in UTC with a literal 'Z' suffix and millisecond precision; the end
    * is the start plus seven calendar days.
    */
   private final String buildLookupUrl(String recipients, Calendar calendar, ConnectionSettings settings) {
      DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
      String startTime = formatter.format(calendar.toInstant().atZone(ZoneId.of("UTC")));
      String endTime = formatter.format(calendar.toInstant().atZone(ZoneId.of("UTC")).plus(Period.ofDays(7)));
      int port = settings.httpsPort;
      String authority;
      // A port of 8443 gives the authority "host:8443", while 443, 0 or a negative port gives the
      // host alone, so the default HTTPS port is never written out.
      if (port > 0 && port != 443) {
         authority = settings.serverUrl + ":" + port;
      } else {
         authority = settings.serverUrl;
      }

      // The authority is inserted already encoded, but Uri.Builder encodes each query value,
      // including the ';'-joined recipient list.
      return (new Uri.Builder()).scheme("https").encodedAuthority(authority).path(settings.servlet).appendQueryParameter("action", "ResolveRecipients").appendQueryParameter("recipients", recipients).appendQueryParameter("startTime", startTime).appendQueryParameter("endTime", endTime).toString();
   }

   /**
    * Marking the repository empty keeps stale availability from outliving a failed lookup.
    */
   private final void logLookupError(Exception error) {
      AppLogger.warning("lookup: received " + error);
      AvailabilityRepository.INSTANCE.markEmpty();
   }

   /**
    * Copies the year, month and day as they read in the input's own time zone into a calendar in
    * the device's default zone, then zeroes the time fields; an input at 15:42:10.250 becomes
    * 00:00:00.000 on the same day.
    */
   public final Calendar startOfDay(Calendar calendar) {
      Calendar day = Calendar.getInstance();
      day.setTimeZone(TimeZone.getDefault());
      day.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
      day.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
      day.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
      day.set(Calendar.HOUR_OF_DAY, 0);
      day.set(Calendar.MINUTE, 0);
      day.set(Calendar.SECOND, 0);
      day.set(Calendar.MILLISECOND, 0);
      return day;
   }

   public final String getMockResponse() {
      return mockResponse;
   }

   /**
    * Normalizing first means the URL window and the timestamp given to the repository are both
    * midnight-based. The mock path skips the network and passes an empty address list.
    */
   public final void lookupAttendeeAvailability(List emails, Calendar startTime) {
      Calendar calendar = INSTANCE.startOfDay(startTime);
      if (useMockResponse) {
         AvailabilityRepository.INSTANCE.applyAvailability(INSTANCE.getMockResponse(), calendar.getTimeInMillis(), java.util.Collections.emptyList());
      } else {
         AppLogger.Companion.info("lookup: starting attendee availability look up for " + emails);
         // Settings are reloaded from the encrypted preferences on every call, so changed server
         // or credential values take effect at the next lookup.
         ConnectionSettings settings = new ConnectionSettings();
         Context context = LoggableApplication.Companion.getContext();
         EncryptedSharedPreferences.Companion preferences = EncryptedSharedPreferences.Companion;
         settings.load(context, preferences.getInstance());

         try {
            SyncStatus.setStatus(preferences.getInstance(), 0);
            // Addresses are joined with ';' and no limit (the -1), so a list "a", "b" becomes
            // "a;b". A malformed URL throws URISyntaxException, which the outer catch handles.
            URI uri = new URI(INSTANCE.buildLookupUrl(kotlin.collections.CollectionsKt.joinToString(emails, ";", "", "", -1, "...", null), calendar, settings));
            HttpRequest request = HttpRequest.create(uri.toString());
            AppState client = AppState.getInstance(LoggableApplication.Companion.getContext());
            client.setCredentials(uri, settings.username, settings.password);

            // The response is closed once its body has been handed over
            try (HttpResponse response = client.execute(request)) {
               // Only an HTTP 200 with a non-null body updates the repository; other codes neither
               // log nor mark the repository empty.
               if (response.code() == HttpURLConnection.HTTP_OK && response.hasBody()) {
                  String body = response.bodyString();
                  if (body != null) {
                     AvailabilityRepository.INSTANCE.applyAvailability(body, calendar.getTimeInMillis(), emails);
                  }
               }
            } catch (IOException e) {
               // The authentication check looks at the exception itself and at its direct cause,
               // because the client may wrap it in another IOException.
               if (FeatureFlags.isAnyAuthEnabled() && (e instanceof AuthenticationException || e.getCause() instanceof AuthenticationException)) {
                  SyncStatus.setStatus(preferences.getInstance(), 2);
               }

               INSTANCE.logLookupError(e);
            } catch (RuntimeException e) {
               // An unexpected runtime failure cancels a request that is still in flight before
               // the error is logged.
               if (!request.isDone()) {
                  AppLogger.warning("lookup: calling abort");
                  request.cancel();
               }

               INSTANCE.logLookupError(e);
            }
         } catch (Exception e) {
            INSTANCE.logLookupError(e);
         }
      }
   }
}
