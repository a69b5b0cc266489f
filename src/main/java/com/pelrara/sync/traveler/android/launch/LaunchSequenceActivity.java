package com.pelrara.sync.traveler.android.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.pelrara.android.common.Condition;
import com.pelrara.android.common.logging.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Private activity for launching an explicit sequence of activity/condition tuples from an incoming list.
 */
public final class LaunchSequenceActivity extends Activity {
    /* The sequence items this class must store atop of saveInstanceState */
    private ArrayList items;

    /* The index of the sequence item we're running */
    private int currentIndex;

    /**
     * Starts every item whose conditions are all met, without waiting for results.
     */
    private void launchRapidly() {
        // Items are tested in list order. Items with unmet conditions are skipped rather than
        // waited on.
        for (LaunchSequenceItem launchSequenceItem : (ArrayList<LaunchSequenceItem>) items) {
            Iterator condition;
            boolean allConditionsMet = true;
            List conditions = launchSequenceItem.conditions;
            if (conditions != null && conditions.size() > 0) {
                condition = conditions.iterator();

                while (condition.hasNext()) {
                    Condition launchSequenceItemCondition = (Condition) condition.next();
                    LaunchActivityHandler caller = launchSequenceItem.handler;
                    boolean met = launchSequenceItemCondition.isSatisfied(this);
                    // A halt ends the whole sequence, but items already started stay started.
                    if (caller.shouldHalt(launchSequenceItemCondition, met)) {
                        finish();
                        return;
                    }

                    // make sure they're all true
                    if (!met)
                        allConditionsMet = false;
                }
            }

            // An item with a null or empty condition list is always started.
            if (allConditionsMet) {
                startActivity(launchSequenceItem.intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                // onLaunched is used instead of onLaunchedForResult, because no result comes back
                // in rapid mode.
                launchSequenceItem.handler.onLaunched(launchSequenceItem.intent);
            }
        }

        // After the loop this activity always finishes.
        finish();
    }

    /**
     * Begin/resume activity launching operations from (and including) the specified
     * startIndex, starting the first item whose conditions are all met.
     * @param startIndex index of the first item to test.
     * @param startIntent intent whose extras are passed on to the started item, or <code>null</code>.
     */
    private void launchFrom(final int startIndex, Intent startIntent) {
        // An out-of-range index ends the sequence. This is the normal exit after the last item
        // returns.
        if (0 > startIndex || items.size() <= startIndex) {
            // can't do much with these!
            finish();
            return;
        }

        // loop to test all of the conditions. see if we can fire the indicated activity...
        Iterator condition;
        boolean allConditionsMet = true;
        // currentIndex is the field, so after the loop it names the item to launch and serves as
        // the request code that onActivityResult matches.
        for (currentIndex = startIndex; currentIndex < items.size(); currentIndex++) {
            // Reset for each item, so an item is judged only on its own conditions.
            allConditionsMet = true;
            LaunchSequenceItem launchSequenceItem = (LaunchSequenceItem) items.get(currentIndex);
            List conditions = launchSequenceItem.conditions;
            if (conditions != null && conditions.size() > 0) {
                condition = conditions.iterator();


                while (condition.hasNext()) {
                    Condition launchSequenceItemCondition = (Condition) condition.next();
                    LaunchActivityHandler caller = launchSequenceItem.handler;
                    boolean met = launchSequenceItemCondition.isSatisfied(this);
                    if (caller.shouldHalt(launchSequenceItemCondition, met)) {
                        // finish does not return, so the toast and log below still run.
                        finish();
                        String toastMessage = launchSequenceItemCondition.getSummary(this);
                        // A null or empty summary shows nothing.
                        if (null != toastMessage && 0 < toastMessage.length()) {
                            Toast.makeText(this, toastMessage, Toast.LENGTH_LONG).show();
                            AppLogger.severe(toastMessage);

                        }
                        return;
                    }

                    // make sure they're all true
                    if (!met)
                        allConditionsMet = false;
                }
            }

            if (allConditionsMet)
                break;
        }

        // No item from startIndex onward had all its conditions met, so nothing is launched.
        if (!allConditionsMet) {
            finish();
            return;
        }

        LaunchSequenceItem launchSequenceItem = (LaunchSequenceItem) items.get(currentIndex);
        launchSequenceItem.intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Extras from the previous result are merged into the next intent, passing data forward
        // along the sequence.
        if (startIntent != null) {
            Bundle bundle = startIntent.getExtras();
            if (bundle != null) {
                launchSequenceItem.intent.putExtras(bundle);
            }
        }
        // The request code is the item index. For example, item 2 is started with request code 2.
        startActivityForResult(launchSequenceItem.intent, currentIndex);
        launchSequenceItem.handler.onLaunchedForResult(launchSequenceItem.intent, currentIndex);
    }

    /** {@inheritDoc} */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code go to the superclass.
        if (requestCode != currentIndex) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // The handler of the item that just returned decides whether the sequence stops.
        if (((LaunchSequenceItem) items.get(currentIndex))
                 .handler.onActivityResult(requestCode, resultCode, data)) {
            finish();
            return;
        }

        // result code 2 skips the next item
        if (2 == resultCode) {
            currentIndex++;
        }

        // The pre-increment moves to the following item. With result code 2 the index rises by
        // two, for example from 1 to 3.
        launchFrom(++currentIndex, data);
    }

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        // On recreation the stored items and index are restored and nothing is relaunched. The
        // running item's result still arrives in onActivityResult.
        if (null != savedInstanceState) {
            items = savedInstanceState.getParcelableArrayList("com.pelrara.android.common.launch.launchSequence.sequenceItems");
            currentIndex = savedInstanceState.getInt("com.pelrara.android.common.launch.launchSequence.index", 0);
        } else {
            items = intent.getParcelableArrayListExtra("com.pelrara.android.common.launch.launchSequence.sequenceItems");

            // A missing or empty list finishes the activity at once.
            if (null == items || items.isEmpty()) {
                finish();
                return;
            }

            // Rapid launch starts all eligible items together. Otherwise items run one at a time,
            // starting at index 0.
            if (intent.getBooleanExtra("com.pelrara.android.common.launch.launchSequence.rapidLaunch", false))
                launchRapidly();
            else
                launchFrom(currentIndex, null);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The items and the index are the only state kept across recreation.
        outState.putParcelableArrayList("com.pelrara.android.common.launch.launchSequence.sequenceItems", items);
        outState.putInt("com.pelrara.android.common.launch.launchSequence.index", currentIndex);
    }
}
