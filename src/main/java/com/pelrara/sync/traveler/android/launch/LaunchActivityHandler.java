package com.pelrara.sync.traveler.android.launch;

import android.content.Intent;
import android.os.Parcelable;

import com.pelrara.android.common.Condition;

/**
 * Interface used to define intermediate behavior of LaunchSequenceActivity instances.
 */
public interface LaunchActivityHandler extends Parcelable {
    /**
     * Invoked to determine whether the result of a condition should end the launch sequence.
     * @param condition that was tested.
     * @param satisfied result of testing the condition (<code>true</code> = condition is satisfied).
     * @return <code>true</code> to signal the end of launch sequence processing.
     */
    boolean shouldHalt(final Condition condition, final boolean satisfied);

    /**
     * Invoked when the sequence activity calls startActivityForResult with the indicated
     * intent.
     * @param intent the sequence activity started.
     * @param index the index of the requested intent.
     */
    void onLaunchedForResult(final Intent intent, final int index);

    /**
     * Invoked when the sequence activity calls startActivity with the indicated
     * intent.
     * @param intent the sequence activity started.
     */
    void onLaunched(final Intent intent);

    /**
     * Invoked when a launched activity has returned to the sequence activity.
     * @return <code>true</code> to signal the end of launch sequence processing.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
