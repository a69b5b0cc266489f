/*
 * Runs a list of LaunchSequenceItems taken from the starting intent. In the normal mode it starts
 * one item at a time for a result, using the item's position as the request code. When a result
 * comes back, it asks that item's handler whether to finish or move on. In rapid mode it starts
 * every qualifying item at once and finishes. Before an item starts, each of its conditions is
 * checked, and its handler may block, which ends the whole sequence. The list and the position are
 * saved across recreation.
 */
package com.pelrara.android.common.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.pelrara.android.common.Condition;
import com.pelrara.android.common.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity to manage the launch sequence.
 */
public final class LaunchSequenceActivity extends Activity {

  /*
   * The two class members which make up the sequence. 
   */
  private ArrayList sequenceItems;
  /**
   * This is the position of the item now running, and also the request code by which
   * onActivityResult matches a result to its item.
   */
  private int index;

  /*
   * (non-Javadoc)
   * 
   * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A result whose request code is not the current index is not from the running item, so it
    // gets the default handling.
    if (requestCode != index) {
      super.onActivityResult(requestCode, resultCode, data);
      return;
    }
    final LaunchSequenceItem task = (LaunchSequenceItem) sequenceItems.get(index);
    if (task.handler.shouldFinish(requestCode, resultCode, data)) {
      finish();
    } else {
      // A result of 2 skips the next item
      if (2 == resultCode) {
        // Together with the increment below, a result of 2 moves two places; for example, from
        // index 1 the next start is at 3, skipping item 2.
        ++index;
      }
      // The returned intent's extras are forwarded into the next item's intent.
      startItemAt(++index, data);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.app.Activity#onCreate(android.os.Bundle)
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    final Intent intent = getIntent();
    // On recreation only the state is restored and nothing is started; a later result is matched
    // against the restored index.
    if (null != savedInstanceState) {
      sequenceItems = savedInstanceState.getParcelableArrayList("com.pelrara.android.common.launch.launchSequence.sequenceItems");
      index = savedInstanceState.getInt("com.pelrara.android.common.launch.launchSequence.index", 0);
    } else {
      sequenceItems = intent.getParcelableArrayListExtra("com.pelrara.android.common.launch.launchSequence.sequenceItems");
      if (null != sequenceItems && !sequenceItems.isEmpty()) {
        final boolean isRapid = intent.getBooleanExtra("com.pelrara.android.common.launch.launchSequence.rapidLaunch", false);
        if (isRapid) {
          launchAllRapidly();
        } else {
          // Here index still holds its default of 0, so the scan begins at the first item.
          startItemAt(index, null);
        }
      } else {
        // A missing or empty list ends the activity at once.
        finish();
        return;
      }
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    outState.putParcelableArrayList("com.pelrara.android.common.launch.launchSequence.sequenceItems", sequenceItems);
    outState.putInt("com.pelrara.android.common.launch.launchSequence.index", index);
  }

  /**
   * Starts sequence at the specified index.
   * 
   * @param i - Index to start
   * @param previousResult - Result of the previous activity; its extras are passed on
   */
  private void startItemAt(int i, Intent previousResult) {
    // An index past the end ends the sequence; for example, a result of 2 from the second-to-last
    // item lands here.
    if (i < 0 || sequenceItems.size() <= i) {
      finish();
      return;
    }
    index = i;
    // Scans forward from i for the first item whose conditions all hold; an item with no
    // conditions qualifies immediately.
    for (; index < sequenceItems.size(); ++index) {
      final LaunchSequenceItem item = (LaunchSequenceItem) sequenceItems.get(index);
      boolean shouldStart = true;
      if (null != item.conditions && item.conditions.size() > 0) {
        shouldStart = true;
        for (int con = 0; con < item.conditions.size(); ++con) {
          final Condition condition = (Condition) item.conditions.get(con);
          boolean result = condition.isSatisfied(this);
          // With DefaultLaunchActivityHandler, a failed condition blocks only when forceShow is
          // set; a block finishes the sequence and shows the condition's summary if it has one.
          if (item.handler.shouldBlock(condition, result)) {
            finish();
            final String msg = condition.getSummary(this);
            if (null != msg && msg.length() > 0) {
              Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
              if (AppLogger.isLoggable(AppLogger.SEVERE)) {
                AppLogger.zIMPLsevere("com.pelrara.android.common.launch", "LaunchSequenceActivity", "startItemAt", 198, msg);
              }
            }
            return;
          }
          if (result) {
            shouldStart = shouldStart && true;
          } else {
            // A failed, non-blocking condition marks the item to be skipped, but its later
            // conditions are still evaluated and may still block.
            shouldStart = false;
          }
        }
      }
      if (shouldStart) {
        break;
      }
    }
    // This is reached when every remaining item was skipped.
    if (sequenceItems.size() <= index) {
      finish();
      return;
    }
    final LaunchSequenceItem task = (LaunchSequenceItem) sequenceItems.get(index);
    task.intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    if (null != previousResult) {
      final Bundle extras = previousResult.getExtras();
      if (null != extras) {
        task.intent.putExtras(extras);
      }
    }
    // The handler is told about the launch only after the start call, with the same index it was
    // given as request code.
    startActivityForResult(task.intent, index);
    task.handler.onLaunchForResult(task.intent, index);
  }

  /**
   * Method which launched all qualified {@link LaunchSequenceItem}'s quickly, one activity after another.
   */
  private void launchAllRapidly() {
    boolean shouldStart = true;
    // Unlike startItemAt, no results are awaited, and a block finishes silently, with no toast or
    // log.
    for (final LaunchSequenceItem task : (List<LaunchSequenceItem>) sequenceItems) {
      shouldStart = true;
      if (null != task.conditions && task.conditions.size() > 0) {
        for (int con = 0; con < task.conditions.size(); ++con) {
          final Condition condition = (Condition) task.conditions.get(con);
          boolean result = condition.isSatisfied(this);
          if (task.handler.shouldBlock(condition, result)) {
            finish();
            return;
          }
          if (result) {
            shouldStart = shouldStart && true;
          } else {
            shouldStart = false;
          }
        }
      }
      if (shouldStart) {
        task.intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(task.intent);
        task.handler.onLaunch(task.intent);
      }
    }
    // The sequence activity finishes after starting the qualifying items, so no result is
    // delivered back to it.
    finish();
  }
}
