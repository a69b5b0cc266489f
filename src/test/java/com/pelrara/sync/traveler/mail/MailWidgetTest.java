package com.pelrara.sync.traveler.mail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.compose.ui.test.ActionsKt;
import androidx.compose.ui.test.FindersKt;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.glance.GlanceId;
import androidx.glance.appwidget.GlanceAppWidgetManager;
import androidx.glance.appwidget.state.GlanceAppWidgetStateKt;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import app.glance.GlanceMailConfig;
import app.glance.GlanceMailItem;
import app.glance.GlanceMailState;

import com.pelrara.sync.traveler.newwidgets.GlanceMailConfigActivity;
import com.pelrara.sync.traveler.newwidgets.HostKeyStore;
import com.pelrara.sync.traveler.widgets.MailWidget;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A placed mail widget, configured with a folder on its configuration screen, holds that folder's mail. */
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
  public void configuredWidgetHoldsTheFolderMail() throws Exception {
    HostKeyStore.install();
    MailData.register();
    long projects = MailData.folder("Projects", "Custom");
    MailData.mail(105, projects, "Ed Fox <ed@example.com>", "Roadmap draft", "First cut.");
    Context app = ApplicationProvider.getApplicationContext();
    androidx.work.testing.WorkManagerTestInitHelper.initializeTestWorkManager(app);
    AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
    provider.provider = new ComponentName(app, MailWidget.MailWidget2x2.class);
    shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvider(provider);
    shadowOf(AppWidgetManager.getInstance(app)).setAllowedToBindAppWidgets(true);
    AppWidgetManager.getInstance(app).bindAppWidgetIdIfAllowed(11, provider.provider);

    // The host opens the widget's configure activity; the user picks the folder.
    Intent configure = new Intent(app, GlanceMailConfigActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 11);
    try (ActivityScenario<GlanceMailConfigActivity> screen = ActivityScenario.launch(configure)) {
      compose.waitUntil(5000, () -> !FindersKt.onAllNodesWithText(compose, "Projects", false, false, false)
          .fetchSemanticsNodes(false, "").isEmpty());
      ActionsKt.performClick(FindersKt.onNodeWithText(compose, "Projects", false, false, false));
      compose.waitForIdle();
    }

    GlanceId id = new GlanceAppWidgetManager(app).getGlanceIdBy(11);
    GlanceMailState state = (GlanceMailState) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
        (scope, cont) -> GlanceAppWidgetStateKt.getAppWidgetState(app, GlanceMailConfig.INSTANCE, id, cont));
    assertEquals("Projects", state.getFolderName());
    assertEquals("Roadmap draft", ((GlanceMailItem) state.getMails().get(0)).getSubject());
  }
}
