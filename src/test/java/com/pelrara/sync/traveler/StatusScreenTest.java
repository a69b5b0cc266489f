package com.pelrara.sync.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;
import com.pelrara.sync.client.StoreTestSupport;
import com.pelrara.sync.traveler.android.preference.SettingsActivity;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.SyncServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatusScreenTest {

  @Before
  @After
  public void resetSingletons() throws Exception {
    StoreTestSupport.reset();
  }

  /**
   * After the first run the status screen shows its rows; Sync now starts a manual sync, Replace
   * data offers mail and calendar as one entry and, confirmed, starts a slow sync of both, Report a problem queues a report, the drawer opens settings and
   * Exit, once confirmed, stops the sync service and closes the screen.
   */
  @Test
  public void statusScreenRowsMenuAndDrawer() throws Exception {
    SyncServer server = new SyncServer();
    int port = server.start(0);
    try {
      Activity screen = LaunchApp.registerWith(server, port);
      WorkManagerTestInitHelper.initializeTestWorkManager(screen.getApplication());
      assertTrue(LaunchApp.visibleTexts(screen.getWindow().getDecorView())
          .containsAll(List.of("Mail", "Calendar", "Contacts", "Actions", "To Do")));
      while (shadowOf(screen.getApplication()).getNextStartedService() != null) {}

      assertTrue(shadowOf(screen).clickMenuItem(R.id.sync_menu_item));
      Intent sync = shadowOf(screen.getApplication()).getNextStartedService();
      assertEquals(1, sync.getIntExtra("syncOriginator", -1));

      assertTrue(shadowOf(screen).clickMenuItem(6));
      shadowOf(Looper.getMainLooper()).idle();
      AlertDialog replace = (AlertDialog) ShadowDialog.getLatestDialog();
      assertEquals(List.of("Replace data", "Mail and calendar", "Contacts", "Cancel", "Replace"),
          LaunchApp.visibleTexts(replace.getWindow().getDecorView()));
      ListView apps = replace.getListView();
      apps.performItemClick(apps.getChildAt(0), 0, apps.getItemIdAtPosition(0));
      replace.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
      assertEquals("Replace the data of Mail, Calendar with the data on the server?", shadowOf(confirm).getMessage().toString());
      confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      // replacing is a slow sync, for which the controller service starts
      assertEquals(2, app.prefs.EncryptedSharedPreferences.getInstance().getInt("slowSyncType", 0));
      assertEquals(1, shadowOf(screen.getApplication()).getNextStartedService().getIntExtra("syncOriginator", -1));

      assertTrue(shadowOf(screen).clickMenuItem(12));
      assertEquals(1, WorkManager.getInstance(screen).getWorkInfosForUniqueWork("ProblemReporterWorker").get().size());

      while (shadowOf(screen).getNextStartedActivity() != null) {}
      ListView drawer = screen.findViewById(R.id.navigation_right_drawer);
      rowWithText(drawer, "Settings").performClick();
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
      assertEquals(SettingsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

      assertTrue(shadowOf(screen).clickMenuItem(4));
      ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(screen.isFinishing());
      assertEquals("com.pelrara.sync.traveler.android.service.ControllerService",
          shadowOf(screen.getApplication()).getNextStoppedService().getComponent().getClassName());
    } finally {
      server.stop();
    }
  }

  private static android.view.View rowWithText(ListView list, String text) {
    for (int i = 0; i < list.getChildCount(); i++) {
      if (LaunchApp.visibleTexts(list.getChildAt(i)).contains(text)) {
        return list.getChildAt(i);
      }
    }
    throw new AssertionError(text + " not in " + LaunchApp.visibleTexts(list));
  }
}
