package com.pelrara.sync.traveler.mail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.test.core.app.ApplicationProvider;

import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.StoreTestSupport;
import com.pelrara.sync.traveler.LotusMail;
import com.pelrara.sync.traveler.android.service.Settings;
import com.pelrara.sync.traveler.newwidgets.HostKeyStore;
import com.pelrara.sync.traveler.newwidgets.WidgetView;
import com.pelrara.sync.traveler.widgets.MailWidget;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app refreshes its widgets when it goes to the background (AppLifecycleObserver on the process lifecycle).
 * Its own class: after the mail screens it opens, MailWidgetTest's configured widgets in the same JVM stayed unset.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeaveAppWidgetTest {

  @Rule
  public ComposeTestRule compose = MailWidgetTest.configureRule();

  @After
  public void tearDown() throws Exception {
    MailData.reset();
    StoreTestSupport.reset();
  }

  /** A mail read in the app leaves the widget's unread count once the user leaves the app. */
  @Test
  public void leavingTheAppRefreshesTheWidget() throws Exception {
    HostKeyStore.install();
    MailData.register();
    accounts.AccountsManager.INSTANCE.setEmailAddress(Settings.INSTANCE.getActiveUUID(), "jdoe@example.com");
    MailData.mail(107, EmailStore.instance().queryFolderIdByRole("Inbox"), "Ed Fox <ed@example.com>", "Roadmap draft", "First cut.");
    Context app = ApplicationProvider.getApplicationContext();
    androidx.work.testing.WorkManagerTestInitHelper.initializeTestWorkManager(app);
    // the process start runs the start-up initializers, the process lifecycle's among them
    Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.pelrara.sync.traveler.androidx-startup");
    WidgetView.place(app, MailWidget.MailWidget2x2.class, 13);
    MailWidgetTest.configure(compose, app, 13, "Inbox");
    assertTrue(WidgetView.waitForText(app, 13, "Roadmap draft").contains("1")); // the unread count

    List<ActivityController<?>> shown = new ArrayList<>();
    Activity list = show(shown, new Intent(app, LotusMail.class));
    MailData.textsWith(list, "Roadmap draft");
    android.widget.ListView rows = list.findViewById(android.R.id.list);
    int row = rows.getHeaderViewsCount();
    rows.performItemClick(rows.getChildAt(row), row, rows.getItemIdAtPosition(row));
    show(shown, shadowOf((Application) app).getNextStartedActivity());
    for (int i = shown.size() - 1; i >= 0; i--) shown.get(i).pause().stop();
    List<String> after = WidgetView.waitUntil(app, 13, texts -> texts.contains("Roadmap draft") && !texts.contains("1"));
    assertFalse(after.toString(), after.contains("1"));
  }

  /** Shows the screen the intent starts and each screen that one starts, as the system does; keeps them in {@code shown}. */
  private static Activity show(List<ActivityController<?>> shown, Intent intent) throws Exception {
    Activity current = null;
    for (; intent != null && intent.getComponent() != null;
        intent = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity()) {
      if (intent.getComponent().getClassName().endsWith(".WhatsNewActivity")) continue; // it opens over the screen once
      ActivityController<?> screen = Robolectric.buildActivity(
          Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
      shadowOf(Looper.getMainLooper()).idle();
      shown.add(screen);
      current = screen.get();
    }
    return current;
  }
}
