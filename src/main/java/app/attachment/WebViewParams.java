/*
 * Holds the inputs for rendering the body of one email or one calendar event in a
 * ComputeHorizontalScrollRangeWebView, with an optional scroll view, refresh callback and saved
 * scroll position. Convenience constructors fill the fields from an Email or a CalendarEvent. The
 * email ones pass through a mask-based constructor that substitutes defaults, and every path ends
 * in the full constructor. shouldShowRemoteImages reads the email when present and otherwise the
 * calendar event, so at least one of the two must be non-null.
 */
package app.attachment;

import com.pelrara.android.common.widget.ComputeHorizontalScrollRangeWebView;
import com.pelrara.sync.client.CalendarEvent;
import com.pelrara.sync.client.Email;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.android.common.WebScrollView;
import com.pelrara.sync.traveler.DetailViewProvider;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import androidx.core.util.Pair;

/**
 * Everything needed to render one email or calendar event body in a web view. Only bodyHash and
 * the scroll position (getScrollPosition) change after construction.
 */
public final class WebViewParams {
   private final WebScrollView scrollView;
   private final ComputeHorizontalScrollRangeWebView webView;
   private final DetailViewProvider.RefreshCallback callback;
   private final boolean encryptPending;
   /**
    * Changed through setBodyHash. The email constructors start from email.bodyHash, the calendar
    * constructor from 0.
    */
   private int bodyHash;
   /**
    * Null unless the caller supplies it or sets it later. The calendar constructor always starts
    * it as null.
    */
   private Pair<Float, Float> scrollPosition;
   private final boolean remoteImagesAllowed;
   private Email email;
   private CalendarEvent calendarEvent;
   /**
    * The email's luid, the calendar event id, or -1 when bit 256 of the defaults mask is set.
    */
   private final long luid;
   private final String subject;

   public final DetailViewProvider.RefreshCallback getCallback() {
      return this.callback;
   }

   /**
    * Copied at construction from containsRemoteImages, so it says whether the body has remote
    * images at all. shouldShowRemoteImages reports the user's choice instead.
    */
   public final boolean isRemoteImagesAllowed() {
      return this.remoteImagesAllowed;
   }

   @Nullable
   public final Email getEmail() {
      return this.email;
   }

   public final int getBodyHash() {
      return this.bodyHash;
   }

   public final long getLuid() {
      return this.luid;
   }

   @Nullable
   public final Pair<Float, Float> getScrollPosition() {
      return this.scrollPosition;
   }

   @Nullable
   public final WebScrollView getScrollView() {
      return this.scrollView;
   }

   @Nullable
   public final String getSubject() {
      return this.subject;
   }

   /**
    * The email wins when present. Otherwise the calendar event is consulted and must be non-null.
    */
   public final boolean shouldShowRemoteImages() {
      Email email = this.email;
      if (email != null) {
         return email.userRequestedRemoteImagesBeShown();
      } else {
         CalendarEvent calendarEvent = this.calendarEvent;
         return calendarEvent.userRequestedRemoteImagesBeShown();
      }
   }

   @NotNull
   public final ComputeHorizontalScrollRangeWebView getWebView() {
      return this.webView;
   }

   public final boolean isEncryptPending() {
      return this.encryptPending;
   }

   public final void setBodyHash(int bodyHash) {
      this.bodyHash = bodyHash;
   }

   public final void setScrollPosition(@Nullable Pair<Float, Float> scrollPosition) {
      this.scrollPosition = scrollPosition;
   }

   /**
    * Stores every argument as given, without checks. The other constructors all delegate here.
    */
   public WebViewParams(@NotNull ComputeHorizontalScrollRangeWebView webView, @Nullable WebScrollView scrollView, @Nullable DetailViewProvider.RefreshCallback callback, @Nullable Pair<Float, Float> scrollPosition, boolean encryptPending, boolean remoteImagesAllowed, int bodyHash, @Nullable String subject, long luid, @Nullable Email email, @Nullable CalendarEvent calendarEvent) {
      this.webView = webView;
      this.scrollView = scrollView;
      this.callback = callback;
      this.scrollPosition = scrollPosition;
      this.encryptPending = encryptPending;
      this.remoteImagesAllowed = remoteImagesAllowed;
      this.bodyHash = bodyHash;
      this.subject = subject;
      this.luid = luid;
      this.email = email;
      this.calendarEvent = calendarEvent;
   }

   // applies default values for the arguments whose bits are set in defaultsMask
   public WebViewParams(ComputeHorizontalScrollRangeWebView webView, WebScrollView scrollView, DetailViewProvider.RefreshCallback callback, Pair<Float, Float> scrollPosition, boolean encryptPending, boolean remoteImagesAllowed, int bodyHash, String subject, long luid, Email email, CalendarEvent calendarEvent, int defaultsMask, DefaultConstructorMarker marker) {
      // Bits 16 through 1024 map in order to encryptPending, remoteImagesAllowed, bodyHash,
      // subject, luid, email and calendarEvent. Lower bits are never read, so the first four
      // arguments always pass through. Example: mask 1024 replaces only calendarEvent with null.
      this(webView, scrollView, callback, scrollPosition,
            (defaultsMask & 16) != 0 ? false : encryptPending,
            (defaultsMask & 32) != 0 ? false : remoteImagesAllowed,
            (defaultsMask & 64) != 0 ? 0 : bodyHash,
            (defaultsMask & 128) != 0 ? null : subject,
            (defaultsMask & 256) != 0 ? -1L : luid,
            (defaultsMask & 512) != 0 ? null : email,
            (defaultsMask & 1024) != 0 ? null : calendarEvent);
   }

   /**
    * All values come from the email. Mask 1024 forces calendarEvent to null, which is already what
    * is passed.
    */
   public WebViewParams(@NotNull ComputeHorizontalScrollRangeWebView webView, @Nullable WebScrollView scrollView, @Nullable DetailViewProvider.RefreshCallback callback, @Nullable Pair<Float, Float> scrollPosition, @NotNull Email email) {
      this(webView, scrollView, callback, scrollPosition, email.isEncryptPend(), email.containsRemoteImages(), email.bodyHash, email.getSubject(), email.getLuid(), email, (CalendarEvent)null, 1024, (DefaultConstructorMarker)null);
   }

   public WebViewParams(@NotNull ComputeHorizontalScrollRangeWebView webView, @Nullable WebScrollView scrollView, @NotNull CalendarEvent calendarEvent) {
      // Calendar bodies have no load callback or scroll position, are never encrypt-pending, start
      // with bodyHash 0, and use the event id as luid.
      this(webView, scrollView, (DetailViewProvider.RefreshCallback)null, (Pair<Float, Float>)null, false, calendarEvent.containsRemoteImages(), 0, calendarEvent.subject, calendarEvent.getId(), (Email)null, calendarEvent);
   }

   /**
    * Creates its own web view on the application context, with no scroll view, callback or saved
    * position. The remaining values come from the email, as in the constructor above.
    */
   public WebViewParams(@NotNull Email email) {
      this(new ComputeHorizontalScrollRangeWebView(LoggableApplication.Companion.getAppContext()), (WebScrollView)null, (DetailViewProvider.RefreshCallback)null, (Pair<Float, Float>)null, email.isEncryptPend(), email.containsRemoteImages(), email.bodyHash, email.getSubject(), email.getLuid(), email, (CalendarEvent)null, 1024, (DefaultConstructorMarker)null);
   }
}
