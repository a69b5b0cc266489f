package com.pelrara.android.common.launch;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelrara.android.common.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract {@link Activity} whose task is to subclass in order to send the list of {@link LaunchSequenceItem}'s to the {@link LaunchSequenceActivity}.
 */
public abstract class LauncherActivity extends Activity {

  /**
   * Builds the list of {@link LaunchSequenceItem}'s to send to {@link LaunchSequenceActivity}. Returns an empty list by default.
   * 
   * @return List<LaunchSequenceItem>
   */
  public List getSequenceItems() {
    return new ArrayList();
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.app.Activity#onCreate(android.os.Bundle)
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // only process sequence items on first instance of this activity
    if (needsLaunch()) {
      final List sequenceItems = getSequenceItems();
      // With an empty list, which is the default, nothing is started and the stub only finishes.
      if (null != sequenceItems && sequenceItems.size() > 0) {
        // NEW_TASK is removed so the sequence activity joins this task; all other flags from the
        // launching intent are carried forward.
        final int flags = getIntent().getFlags(); // Do not pass NEW_TASK flag forward if present
        final Intent launchSequenceIntent = new Intent(this, LaunchSequenceActivity.class).addFlags(flags
            & ~Intent.FLAG_ACTIVITY_NEW_TASK).putParcelableArrayListExtra("com.pelrara.android.common.launch.launchSequence.sequenceItems", new ArrayList(sequenceItems)).putExtra(
            "com.pelrara.android.common.launch.launchSequence.rapidLaunch", isRapidLaunch());
        startActivity(launchSequenceIntent);
      }
    }
    // The stub always finishes, whether or not a sequence was started.
    finish();
  }

  /**
   * Returning true makes LaunchSequenceActivity start every qualifying item at once, without
   * waiting for results.
   */
  protected boolean isRapidLaunch() {
    return false;
  }

  /**
   * Launcher (stub) activities should only launch if the task holds fewer than two activities.
   * 
   * @return true if this stub should launch its sequence.
   */
  protected boolean needsLaunch() {
    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    // getRunningTasks(1) returns at most the top task; get(0) expects that entry to exist.
    ActivityManager.RunningTaskInfo currentTaskInfo = am.getRunningTasks(1).get(0); // get the top info.
    // Fewer than two activities means this stub is alone in its task. If other activities are
    // already in the task, the sequence is not launched again.
    boolean needsLaunch = 2 > currentTaskInfo.numActivities;
    if (AppLogger.isLoggable(AppLogger.TRACE)) {
      AppLogger.zIMPLtrace("com.pelrara.android.common.launch", "LauncherActivity", "needsLaunch", 165, "needsLaunch %d activites, needsLaunch=%b", currentTaskInfo.numActivities, needsLaunch);
    }
    return needsLaunch;
  }

}
