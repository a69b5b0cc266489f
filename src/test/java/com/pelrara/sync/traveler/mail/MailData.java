package com.pelrara.sync.traveler.mail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import app.crypto.AppCrypto;
import app.prefs.EncryptedSharedPreferences;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.syncml4j.Item;
import java.nio.charset.StandardCharsets;
import org.robolectric.Robolectric;

/** A registered app whose mail store holds what a sync put there; the mail screens started from LotusMail. */
public final class MailData {
  private MailData() {}

  /** What the first run leaves: the crypto secret from the password, the account registered, mail on. */
  static void register() throws InterruptedException {
    // the process start creates the manifest's providers; Robolectric leaves that to the test
    Robolectric.setupContentProvider(org.jetbrains.compose.resources.AndroidContextProvider.class,
        "com.pelrara.sync.traveler.resources.AndroidContextProvider");
    java.util.concurrent.CountDownLatch active = new java.util.concurrent.CountDownLatch(1);
    AppCrypto.getInstance().addListener((current, previous) -> {
      if (current == AppCrypto.State.ACTIVE) active.countDown();
    });
    AppCrypto.getInstance().initWithSecret("passw0rd");
    // the first start's account (as the start-up database migration adds it)
    if (accounts.AccountsManager.INSTANCE.getCurrentUser().isEmpty()) {
      accounts.AccountsManager.INSTANCE.addAccount(new accounts.AccountData(null, null, 0, 0L, null, null, 0, false, 255, null));
    }
    com.pelrara.sync.traveler.android.common.Utilities.initStorage(ApplicationProvider.getApplicationContext());
    org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 100000, 50000, 50000);
    // crypto hands out its states in turn: once ACTIVE reaches this listener, the preferences have taken in the reset before it, which would drop what is written now
    active.await(60, java.util.concurrent.TimeUnit.SECONDS);
    EncryptedSharedPreferences.Companion.getInstance().edit().putBoolean("registered", true)
        .putBoolean("mail.enable", true).commit();
  }

  /** Forgets the store, the account and the crypto state, which outlive a test in their statics. */
  static void reset() {
    EmailStore.instance().release();
    for (Object account : accounts.AccountsManager.INSTANCE.getAccountCopies()) {
      accounts.AccountsManager.INSTANCE.removeAccount(((accounts.AccountData) account).getUuid());
    }
    AppCrypto.access$getInstances$p().clear();
    try { // the action-item tabs' shared providers keep their list fragment
      java.lang.reflect.Field cache = com.pelrara.sync.traveler.mail.content.ActionItemsProvider.class.getDeclaredField("cache");
      cache.setAccessible(true);
      cache.set(com.pelrara.sync.traveler.mail.content.NeedsActionItemsProvider.instance, null);
      cache.set(com.pelrara.sync.traveler.mail.content.WaitingForItemsProvider.instance, null);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  /** A folder as the server adds it (its XML in an add item, marked selected); returns the local id the store gives it. */
  static long folder(String name, String role) {
    Item item = new Item(385953797);
    item.setMimeType("application/vnd.omads-folder+xml");
    item.meta = new com.pelrara.sync.syncml4j.WbxmlProperty(205070);
    item.meta.label = "selected";
    item.setData(("<Folder><name>" + name + "</name><modified>20261214T100000Z</modified><role>" + role
        + "</role></Folder>").getBytes(StandardCharsets.UTF_8));
    return EmailStore.instance().addFolder(item);
  }

  /** A mail as the server adds it: its RFC822 text, its luid in the source URI and the local folder as its target parent. */
  static void mail(long luid, long folder, String from, String subject, String body) {
    mail(luid, folder, from, subject, (CharSequence) ("Content-Type: text/plain; charset=utf-8\r\nContent-Transfer-Encoding: 7bit\r\n\r\n" + body + "\r\n"));
  }

  /** A mail as the server adds it, its content (headers and body) given as RFC822 text. */
  public static void mail(long luid, long folder, String from, String subject, CharSequence content) {
    Item item = new Item(385953797);
    item.setMimeType("message/rfc822");
    item.setSourceURI(Long.toString(luid));
    item.targetParent = Long.toString(folder);
    item.setData(("From: " + from + "\r\nTo: jdoe@example.com\r\nSubject: " + subject
        + "\r\nDate: Mon, 14 Dec 2026 10:00:00 +0000\r\nMessage-ID: <" + luid + "@example.com>\r\n"
        + content).getBytes(StandardCharsets.UTF_8));
    EmailStore.instance().addItem(item);
    EmailStore.instance().flushNotify();
  }

  /** The shown texts of the screen once they hold the expected text (the lists load in the background), or after 5 s. */
  static java.util.List<String> textsWith(Activity screen, String expected) throws InterruptedException {
    java.util.List<String> texts = texts(screen);
    for (int i = 0; i < 600 && !texts.contains(expected); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
      texts = texts(screen);
    }
    return texts;
  }

  /** The shown texts of the screen, in order. */
  public static java.util.List<String> texts(Activity screen) {
    return texts(screen.getWindow().getDecorView());
  }

  static java.util.List<String> texts(android.view.View view) {
    java.util.List<String> texts = new java.util.ArrayList<>();
    if (view.getVisibility() != android.view.View.VISIBLE) {
      return texts;
    }
    if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
      texts.add(((android.widget.TextView) view).getText().toString());
    }
    if (view instanceof android.view.ViewGroup) {
      for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
        texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
      }
    }
    return texts;
  }

  /** Launches the activity, then each activity it starts; returns the last one. */
  public static Activity follow(Class<? extends Activity> launcher, Intent intent) throws Exception {
    Activity current = Robolectric.buildActivity(launcher, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return follow(current);
  }

  /** Launches each activity that the shown one starts; returns the last one (or the shown one). */
  static Activity follow(Activity current) throws Exception {
    for (int i = 0; i < 10; i++) {
      Intent next = shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext()).getNextStartedActivity();
      if (next == null || next.getComponent() == null) {
        break;
      }
      if (next.getComponent().getClassName().endsWith(".WhatsNewActivity")) {
        continue; // the what's-new pages open over the screen once; the screen stays beneath
      }
      current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
          .setup().get();
      shadowOf(Looper.getMainLooper()).idle();
    }
    return current;
  }

  /** The shown mail's body view once the mail is loaded, its page finished as a WebView reports it (Robolectric's loads none). */
  public static android.webkit.WebView shownBody(Activity screen) throws InterruptedException {
    android.webkit.WebView body = null;
    for (int i = 0; i < 600 && (body == null || shadowOf(body).getLastLoadDataWithBaseURL() == null); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
      body = screen.findViewById(com.pelrara.sync.traveler.ResourceIds.bodyWebView);
    }
    shadowOf(body).getWebViewClient().onPageFinished(body, null);
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    return body;
  }

  /** Taps the first mail of the list once it shows the subject; returns the screen that shows it. */
  public static Activity open(Activity screen, String subject) throws Exception {
    textsWith(screen, subject);
    android.widget.ListView list = screen.findViewById(android.R.id.list);
    int row = list.getHeaderViewsCount();
    list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
    return follow(screen);
  }

  /** Picks a context-menu item on the list's first row, as its long press offers it to the list's fragment. */
  static void contextItem(Activity screen, android.widget.ListView list, int itemId) {
    int row = list.getHeaderViewsCount();
    android.widget.AdapterView.AdapterContextMenuInfo info =
        new android.widget.AdapterView.AdapterContextMenuInfo(list.getChildAt(row), row, list.getItemIdAtPosition(row));
    ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager()
        .findFragmentById(com.pelrara.sync.traveler.ResourceIds.contentContainer)
        .onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(itemId) {
          @Override
          public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
            return info;
          }
        });
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Swipes the list's row that shows the text from right to left and taps the shown action with this id. */
  static void swipeAction(Activity screen, String text, int actionId) {
    android.widget.ListView list = screen.findViewById(android.R.id.list);
    android.view.View row = null;
    for (int i = list.getChildCount() - 1; i >= 0; i--) {
      row = texts(list.getChildAt(i)).contains(text) ? list.getChildAt(i) : row;
    }
    int[] at = new int[2];
    row.getLocationOnScreen(at);
    float y = at[1] + row.getHeight() / 2f;
    long t = android.os.SystemClock.uptimeMillis();
    float[] xs = {at[0] + row.getWidth() * 0.9f, at[0] + row.getWidth() * 0.7f, at[0] + row.getWidth() * 0.4f, at[0] + row.getWidth() * 0.1f};
    for (int i = 0; i < xs.length; i++) {
      int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE;
      list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, action, xs[i], y, 0));
    }
    list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, xs[3], y, 0));
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    android.view.ViewGroup root = screen.findViewById(com.pelrara.sync.traveler.ResourceIds.swipeRoot);
    android.view.View shown = null;
    for (int i = 0; i < root.getChildCount(); i++) {
      shown = root.getChildAt(i).getTag(actionId) != null ? root.getChildAt(i) : shown;
    }
    for (int i = 0; i < root.getChildCount(); i++) {
      if (Integer.valueOf(shown.getId()).equals(root.getChildAt(i).getTag(app.resources.IdRes.idA))) {
        root.getChildAt(i).performClick();
      }
    }
  }

  /** Ticks the select box of the list's row that shows the text; returns the menu of the selection's action bar. */
  static android.view.Menu select(Activity screen, String text) {
    android.widget.ListView list = screen.findViewById(android.R.id.list);
    for (int i = 0; i < list.getChildCount(); i++) {
      if (texts(list.getChildAt(i)).contains(text)) {
        list.getChildAt(i).findViewById(com.pelrara.sync.traveler.ResourceIds.selectBox).performClick();
      }
    }
    shadowOf(Looper.getMainLooper()).idle();
    Object fragment = ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager()
        .findFragmentById(com.pelrara.sync.traveler.ResourceIds.contentContainer);
    return org.robolectric.util.ReflectionHelpers.<androidx.appcompat.view.ActionMode>getField(fragment, "actionMode").getMenu();
  }

  /** The text of an edit field of the screen. */
  static String field(Activity screen, int id) {
    return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
  }
}
