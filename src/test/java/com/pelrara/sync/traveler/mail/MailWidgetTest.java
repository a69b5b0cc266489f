package com.pelrara.sync.traveler.mail;

import static org.junit.Assert.assertTrue;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import androidx.compose.ui.test.ActionsKt;
import androidx.compose.ui.test.FindersKt;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import com.pelrara.sync.traveler.newwidgets.GlanceMailConfigActivity;
import com.pelrara.sync.traveler.newwidgets.HostKeyStore;
import com.pelrara.sync.traveler.newwidgets.WidgetView;
import com.pelrara.sync.traveler.widgets.MailWidget;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A placed mail widget, configured with a folder on its configuration screen, shows that folder's mail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MailWidgetTest {

  @Rule
  public ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

  @After
  public void tearDown() {
    MailData.reset();
  }

  @Test
  public void configuredWidgetShowsTheFolderMail() throws Exception {
    HostKeyStore.install();
    MailData.register();
    long projects = MailData.folder("Projects", "Custom");
    MailData.mail(105, projects, "Ed Fox <ed@example.com>", "Roadmap draft", "First cut.");
    Context app = ApplicationProvider.getApplicationContext();
    androidx.work.testing.WorkManagerTestInitHelper.initializeTestWorkManager(app);
    WidgetView.place(app, MailWidget.MailWidget2x2.class, 11);

    // The host opens the widget's configure activity; the user picks the folder.
    Intent configure = new Intent(app, GlanceMailConfigActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 11);
    try (ActivityScenario<GlanceMailConfigActivity> screen = ActivityScenario.launch(configure)) {
      compose.waitUntil(5000, () -> !FindersKt.onAllNodesWithText(compose, "Projects", false, false, false)
          .fetchSemanticsNodes(false, "").isEmpty());
      ActionsKt.performClick(FindersKt.onNodeWithText(compose, "Projects", false, false, false));
      compose.waitForIdle();
    }

    // Its first rendering lists the folder's mail; a mail the next sync brings shows once the widgets are refreshed.
    assertTrue(WidgetView.waitForText(app, 11, "Roadmap draft").contains("Projects"));
    MailData.mail(106, projects, "Ann Lee <ann@example.com>", "Budget figures", "Numbers attached.");
    MailWidget.refreshWidgets(app);
    List<String> shown = WidgetView.waitForText(app, 11, "Budget figures");
    assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Ed Fox", "Roadmap draft", "Ann Lee", "Numbers attached.")));
  }
}
