package com.pelrara.sync.traveler.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.compose.ui.test.ActionsKt;
import androidx.compose.ui.test.FindersKt;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import com.pelrara.sync.client.StoreTestSupport;
import com.pelrara.sync.client.SyncManager;
import com.pelrara.sync.traveler.LaunchApp;
import com.pelrara.sync.traveler.LotusMail;
import com.pelrara.sync.traveler.android.service.ConnectionState;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.ControllerService;
import com.pelrara.sync.traveler.android.service.Settings;
import com.pelrara.sync.traveler.android.service.SyncItemType;
import com.pelrara.sync.traveler.newwidgets.GlanceMailConfigActivity;
import com.pelrara.sync.traveler.newwidgets.HostKeyStore;
import com.pelrara.sync.traveler.newwidgets.WidgetView;
import com.pelrara.sync.traveler.widgets.MailWidget;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import stubs.server.SyncServer;

/** A placed mail widget, configured with a folder on its configuration screen, shows that folder's mail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MailWidgetTest {
  private SyncServer server;

  @Rule
  public ComposeTestRule compose = configureRule();

  @After
  public void tearDown() throws Exception {
    StoreTestSupport.awaitController();
    Controller.registerInstance(null);
    SyncManager.reset();
    if (server != null) server.stop();
    MailData.reset();
    StoreTestSupport.reset();
  }

  @Test
  public void configuredWidgetShowsTheFolderMail() throws Exception {
    Context app = placedWithProjectsMail(11);

    // It lists the folder's mail under the account's address.
    List<String> shown = WidgetView.waitForText(app, 11, "Roadmap draft");
    assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Projects", "jdoe@example.com", "Ed Fox", "First cut.")));
  }

  /** Tapping a mail on the widget opens that mail in the app. */
  @Test
  public void tappedMailOpensIt() throws Exception {
    Context app = placedWithProjectsMail(13);
    WidgetView.waitForText(app, 13, "Roadmap draft");

    Activity shown = MailData.follow(LotusMail.class, WidgetView.tapListRow(app, 13, "Roadmap draft"));
    assertTrue(shadowOf(MailData.shownBody(shown)).getLastLoadDataWithBaseURL().data.contains("First cut."));
    assertTrue(MailData.textsWith(shown, "Roadmap draft").contains("Ed Fox"));
  }

  /** A registered app with the mail "Roadmap draft" in its folder Projects, and a mail widget placed and set to that folder. */
  private Context placedWithProjectsMail(int appWidgetId) throws Exception {
    HostKeyStore.install();
    MailData.register();
    // the first run's configuration gives the account its address
    accounts.AccountsManager.INSTANCE.setEmailAddress(Settings.INSTANCE.getActiveUUID(), "jdoe@example.com");
    long projects = MailData.folder("Projects", "Custom");
    MailData.mail(105, projects, "Ed Fox <ed@example.com>", "Roadmap draft", "First cut.");
    Context app = ApplicationProvider.getApplicationContext();
    androidx.work.testing.WorkManagerTestInitHelper.initializeTestWorkManager(app);
    WidgetView.place(app, MailWidget.MailWidget2x2.class, appWidgetId);
    configure(compose, app, appWidgetId, "Projects");
    return app;
  }

  /** A mail that reaches the server after the widget was set up shows on it once the sync the controller service runs has brought it. */
  @Test
  public void syncBringsNewMailToTheWidget() throws Exception {
    HostKeyStore.install();
    Robolectric.setupContentProvider(org.jetbrains.compose.resources.AndroidContextProvider.class,
        "com.pelrara.sync.traveler.resources.AndroidContextProvider");
    org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
    server = new SyncServer();
    Application app = LaunchApp.registerWith(server, server.start(0)).getApplication();
    androidx.work.testing.WorkManagerTestInitHelper.initializeTestWorkManager(app);
    runControllerService(app); // the first sync, which the first run asked for
    WidgetView.place(app, MailWidget.MailWidget2x2.class, 12);
    configure(compose, app, 12, "Inbox");
    assertTrue(WidgetView.waitForText(app, 12, "Lunch on Friday?").contains("Inbox"));

    server.put("jdoe", SyncManager.PIM_MAIL, "message/rfc822", "From: Ann Lee <ann@example.com>\r\nTo: jdoe@example.com\r\n"
        + "Subject: Budget figures\r\nDate: " + new java.text.SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", java.util.Locale.US).format(new java.util.Date())
        + "\r\nMessage-ID: <budget-1@example.com>\r\nMIME-Version: 1.0\r\nContent-Type: text/plain; charset=utf-8\r\n"
        + "Content-Transfer-Encoding: 7bit\r\n\r\nNumbers attached.\r\n");
    for (stubs.server.SyncMl.Record record : server.items("jdoe", SyncManager.PIM_MAIL)) {
      if (record.parent == null) record.parent = "1"; // delivered to the inbox
    }
    Controller.requestSync(1, EnumSet.of(SyncItemType.EMAIL));
    runControllerService(app);
    List<String> shown = WidgetView.waitForText(app, 12, "Budget figures");
    assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Ann Lee", "Numbers attached.", "Lunch on Friday?")));
  }

  /**
   * A rule for the configure screen. The rule's default effect dispatcher is unconfined: a LaunchedEffect that loads in
   * withContext on another thread would go on there and write its state while the main thread lays the list out. On a
   * device the effect goes on on the main thread; a standard test dispatcher brings it back there too, when the clock moves.
   */
  static ComposeTestRule configureRule() {
    return AndroidComposeTestRule_androidKt.createEmptyComposeRule(
        kotlinx.coroutines.test.TestCoroutineDispatchersKt.StandardTestDispatcher(null, null));
  }

  /** The host opens the widget's configure activity; the user picks the folder. */
  static void configure(ComposeTestRule compose, Context app, int appWidgetId, String folder) {
    Intent configure = new Intent(app, GlanceMailConfigActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    try (ActivityScenario<GlanceMailConfigActivity> screen = ActivityScenario.launch(configure)) {
      compose.waitUntil(60_000, () -> !FindersKt.onAllNodesWithText(compose, folder, false, false, false)
          .fetchSemanticsNodes(false, "").isEmpty());
      ActionsKt.performClick(FindersKt.onNodeWithText(compose, folder, false, false, false));
      compose.waitForIdle();
    }
  }

  /** Runs the ControllerService the app asked for, as the system does, until it has stopped itself after its sync. */
  private static void runControllerService(Application app) throws Exception {
    java.util.List<ServiceController<ControllerService>> services = new java.util.ArrayList<>();
    for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
      if (ControllerService.class.getName().equals(started.getComponent().getClassName())) {
        services.add(Robolectric.buildService(ControllerService.class, started).create().startCommand(0, 1));
      }
    }
    for (ServiceController<ControllerService> service : services) {
      for (int i = 0; i < 600 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
      }
      assertTrue(shadowOf(service.get()).isStoppedBySelf());
      service.destroy();
    }
    assertEquals(ConnectionState.CONNECTED, Controller.getState().getSyncStatus());
  }
}
