package com.pelrara.sync.traveler;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as a user would: launches the manifest's MAIN/LAUNCHER activity under
 * Robolectric, follows the activities it starts, then prints the visible texts of the screen that
 * shows and saves a PNG of it to target/screenshots/, with the stand-in server running on a free
 * port of this machine.  Run with {@code mvn -B test -Dtest=LaunchApp}; with
 * {@code -Dlaunch.user=jdoe -Dlaunch.password=passw0rd} it goes through the first run (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

  @Test
  public void launch() throws Exception {
    stubs.server.SyncServer server = new stubs.server.SyncServer();
    int port = server.start(0);
    System.out.println("stand-in server at https://127.0.0.1:" + port + "/traveler");
    trust(server);
    String user = System.getProperty("launch.user");
    String password = System.getProperty("launch.password", "");
    String address = System.getProperty("launch.server", "https://127.0.0.1:" + port);
    Activity screen = start(address, user, password);
    View root = screen.getWindow().getDecorView();
    print(screen);
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File png = new File("target/screenshots/" + screen.getClass().getSimpleName() + ".png");
    png.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("   saved " + png.getAbsolutePath());
    server.stop();
  }

  /** Pins the stand-in server's self-signed certificate, as when the user has accepted it once. */
  static void trust(stubs.server.SyncServer server) throws Exception {
    app.net.ssl.CertificatePinStore.INSTANCE.addFingerprint(
        app.net.ssl.CertificatePinStore.INSTANCE.fingerprintOf(server.certificate()));
  }

  /** Goes from the launcher through first run as the stand-in server's user jdoe; returns the screen that stays. */
  public static Activity registerWith(stubs.server.SyncServer server, int port) throws Exception {
    trust(server);
    return start("https://127.0.0.1:" + port, "jdoe", "passw0rd");
  }

  /**
   * Launches the launcher activity and each activity started after it, handing each result back to
   * the activity that asked for it; returns the screen that stays.  With a user given, it types
   * into the screens that wait for one as a user would: it taps Accept on the licence agreement
   * and enters server, user and password on the first-run screen, then taps Next.
   */
  static Activity start(String server, String user, String password) throws Exception {
    android.content.Context context = ApplicationProvider.getApplicationContext();
    return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), server, user, password);
  }

  /** As {@link #start(String, String, String)}, from the given intent (a link the app opens, say). */
  public static Activity start(Intent intent, String server, String user, String password) throws Exception {
    android.content.Context context = ApplicationProvider.getApplicationContext();
    Activity current = build(intent);
    Map<Activity, Object[]> returnsTo = new HashMap<>();
    Map<Activity, Activity> startedBy = new HashMap<>();
    for (int i = 0; i < 30; i++) {
      settle(current, server, user, password, 60);
      ShadowActivity.IntentForResult next = shadowOf(current).getNextStartedActivityForResult();
      Activity from = current;
      while (next == null && from.isFinishing() && startedBy.containsKey(from)) {
        // a screen started without asking for a result: back to the one that started it
        from = startedBy.remove(from);
        next = shadowOf(from).getNextStartedActivityForResult();
      }
      while (next == null && from.isFinishing() && returnsTo.containsKey(from)) {
        Object[] caller = returnsTo.remove(from);
        Activity parent = (Activity) caller[0];
        System.out.println("   " + from.getClass().getSimpleName() + " returns " + shadowOf(from).getResultCode());
        ReflectionHelpers.callInstanceMethod(Activity.class, parent, "onActivityResult",
            ReflectionHelpers.ClassParameter.from(int.class, caller[1]),
            ReflectionHelpers.ClassParameter.from(int.class, shadowOf(from).getResultCode()),
            ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(from).getResultIntent()));
        shadowOf(Looper.getMainLooper()).idle();
        next = shadowOf(parent).getNextStartedActivityForResult();
        from = parent;
      }
      Activity settled = current;
      current = from;
      if (next == null) {
        if (current == settled) {
          lastBuilt = null;
          return current;
        }
        continue;
      }
      if (next.intent.getComponent() == null) {
        System.out.println("-> outside the app: " + next.intent);
        if (android.app.admin.DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN.equals(next.intent.getAction())) {
          // the system's device administrator screen: the user taps Activate
          System.out.println("   taps Activate");
          shadowOf(context.getSystemService(android.app.admin.DevicePolicyManager.class)).setActiveAdmin(
              next.intent.getParcelableExtra(android.app.admin.DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        }
        if (browser != null && Intent.ACTION_VIEW.equals(next.intent.getAction()) && "https".equals(next.intent.getScheme())) {
          // the browser: the user signs in on the page, which sends the browser back to the app;
          // the app's receiver hands that on to the screen that opened the page (single top)
          org.robolectric.android.controller.ActivityController<? extends Activity> opener = lastBuilt;
          Intent back = new Intent(Intent.ACTION_VIEW, browser.apply(next.intent.getData()));
          back.setComponent(back.resolveActivity(context.getPackageManager()));
          Intent handOn = shadowOf(build(back)).getNextStartedActivityForResult().intent;
          System.out.println("   back in the app: " + handOn.getComponent().getShortClassName());
          opener.pause().newIntent(handOn).resume();
          shadowOf(Looper.getMainLooper()).idle();
        }
        continue;
      }
      current = build(next.intent);
      if (next.requestCode >= 0) {
        returnsTo.put(current, new Object[] {from, next.requestCode});
      } else {
        startedBy.put(current, from);
      }
    }
    lastBuilt = null;
    return current;
  }

  /** The user's browser, when a test gives one: takes the page the app opens, returns where the page sends the browser. */
  static java.util.function.UnaryOperator<android.net.Uri> browser;

  /** The last screen built, held only while start runs (the app's weak references to screens stay free to clear). */
  private static org.robolectric.android.controller.ActivityController<? extends Activity> lastBuilt;

  private static Activity build(Intent intent) throws ClassNotFoundException {
    Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    System.out.println("-> " + cls.getSimpleName());
    lastBuilt = Robolectric.buildActivity(cls, intent).setup();
    Activity activity = lastBuilt.get();
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  /** Does what the user does on a screen that waits for input; true when it did something. */
  private static boolean drive(Activity screen, String server, String user, String password) {
    if (screen.isFinishing()) {
      return false;
    }
    if (screen instanceof com.pelrara.android.common.oidc.OIDCActivity) {
      // the user waits for the sign-in page
      return true;
    }
    if (screen instanceof com.pelrara.android.common.advancedform.AdvancedFormActivity && browser != null) {
      // the server's sign-in form in the screen's web view: the user signs in, and the page sends the view on
      android.webkit.WebView view = screen.findViewById(com.pelrara.android.common.R.id.webView);
      android.net.Uri next = browser.apply(android.net.Uri.parse(shadowOf(view).getLastLoadedUrl()));
      System.out.println("   signs in on the form, sent on to " + next);
      shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, new android.webkit.WebResourceRequest() {
        public android.net.Uri getUrl() { return next; }
        public boolean isForMainFrame() { return true; }
        public boolean isRedirect() { return true; }
        public boolean hasGesture() { return false; }
        public String getMethod() { return "GET"; }
        public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
      });
      return true;
    }
    if (screen instanceof LicenseAgreement) {
      print(screen);
      System.out.println("   taps Accept");
      screen.findViewById(R.id.agree_button).performClick();
      return true;
    }
    if (screen instanceof InitialConfigurationActivity && screen.findViewById(R.id.button_next).isEnabled()
        && ((EditText) screen.findViewById(R.id.password)).getText().length() == 0) {
      ((EditText) screen.findViewById(R.id.server_address)).setText(server);
      ((EditText) screen.findViewById(R.id.user_name)).setText(user);
      ((EditText) screen.findViewById(R.id.password)).setText(password);
      print(screen);
      System.out.println("   taps Next");
      screen.findViewById(R.id.button_next).performClick();
      return true;
    }
    if (screen instanceof com.pelrara.sync.client.PermissionManagementActivity
        && screen.findViewById(ResourceIds.gotItButton).isEnabled()) {
      print(screen);
      System.out.println("   taps Got it");
      screen.findViewById(ResourceIds.gotItButton).performClick();
      // the system's permission prompts: the user taps Allow on each
      ShadowActivity.PermissionsRequest answered = null;
      for (ShadowActivity.PermissionsRequest request; (request = shadowOf(screen).getLastRequestedPermission()) != answered; ) {
        answered = request;
        System.out.println("   taps Allow for " + java.util.Arrays.toString(request.requestedPermissions));
        shadowOf(screen.getApplication()).grantPermissions(request.requestedPermissions);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            new int[request.requestedPermissions.length]);
      }
      return true;
    }
    android.widget.Button finish = screen.findViewById(R.id.config_finish_button);
    if (screen instanceof ConfigurationActivity && finish != null && finish.isShown() && finish.isEnabled()) {
      print(screen);
      System.out.println("   taps Finish");
      finish.performClick();
      return true;
    }
    return false;
  }

  /**
   * Runs the looper, doing what the user does when the screen waits for it, until the screen
   * finishes, starts another or, after the user's input, shows a message; without input, only
   * while a progress dialog shows or the first-run screen probes the server.  At most the given seconds.
   */
  private static void settle(Activity screen, String server, String user, String password, int seconds)
      throws InterruptedException {
    boolean typed = false;
    for (int i = 0; i < seconds * 10 && !screen.isFinishing() && shadowOf(screen).peekNextStartedActivityForResult() == null; i++) {
      android.app.Dialog dialog = ShadowDialog.getLatestDialog();
      if (dialog != null && dialog.getOwnerActivity() != null && dialog.getOwnerActivity().isFinishing()) {
        // a managed dialog of a screen that has finished: gone on a device
        dialog = null;
      }
      boolean message = dialog instanceof android.app.AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing();
      if (typed && message) {
        return;
      }
      typed |= user != null && !message && drive(screen, server, user, password);
      // the first-run screen probes the server with its Next button off (at once under managed configuration);
      // the configuration screen has not shown its choices yet right after its fetch
      View finish = screen.findViewById(R.id.config_finish_button);
      boolean probing = screen instanceof InitialConfigurationActivity && !screen.findViewById(R.id.button_next).isEnabled()
          || screen instanceof ConfigurationActivity && !message && (finish == null || !finish.isShown());
      // a managed setup's probe, started without input, is awaited as a typed one: a refusal is told after it (once the OIDC look-up is over)
      typed |= probing && screen instanceof InitialConfigurationActivity;
      if (!typed && !(dialog instanceof ProgressDialog && dialog.isShowing()) && !probing) {
        return;
      }
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  private static void print(Activity screen) {
    System.out.println("== " + screen.getClass().getName());
    for (String text : visibleTexts(screen.getWindow().getDecorView())) {
      System.out.println("  " + text);
    }
    android.app.Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      System.out.println("  [dialog]");
      for (String text : visibleTexts(dialog.getWindow().getDecorView())) {
        System.out.println("  " + text);
      }
    }
  }

  /** The texts of the shown TextViews (and of their subclasses: buttons, edit fields), in order. */
  public static List<String> visibleTexts(View view) {
    List<String> texts = new ArrayList<>();
    if (view.getVisibility() != View.VISIBLE) {
      return texts;
    }
    if (view instanceof TextView) {
      TextView tv = (TextView) view;
      CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
      if (text != null && text.length() > 0) {
        texts.add(text.toString());
      }
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        texts.addAll(visibleTexts(group.getChildAt(i)));
      }
    }
    return texts;
  }
}
