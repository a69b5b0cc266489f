package com.pelrara.sync.traveler.android.launch;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.pelrara.android.common.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * LaunchSequenceItem instances pair a set of conditions with an intent, which is used to start an activity when all conditions are met.
 */
public class LaunchSequenceItem implements Parcelable {

    /** {@inheritDoc} */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Constructs this item with an intent to launch, no conditions and a default launch handler.
     * @param intent - the intent to launch.
     * @see com.pelrara.sync.traveler.android.launch.DefaultLaunchActivityHandler
     * @see LaunchSequenceItem#LaunchSequenceItem(java.util.List , android.content.Intent)
     */
    public LaunchSequenceItem(Intent intent) {
        // Null conditions become an empty list, so this item launches without any test.
        this(null, intent);
    }

    /**
     * Constructs this item with a list of conditions and an intent to launch, using a default launch handler
     * with all flags <code>false</code>.
     * @param conditions - the AND'd set of conditions that cause the intent to launch.
     * @param intent - the intent to launch when all conditions are met.
     * @see LaunchSequenceItem#LaunchSequenceItem(java.util.List , android.content.Intent , boolean , boolean , boolean)
     */
    public LaunchSequenceItem(List conditions, Intent intent) {
        // With all flags false, the default handler never ends the sequence, whatever the result
        // or condition.
        this(conditions, intent, false, false, false);
    }

    /**
     * Constructs this item with no conditions and a {@link DefaultLaunchActivityHandler}.
     * @param intent - the intent to launch.
     * @param launchOnSuccess - handler result when the launched activity returns RESULT_OK or result code 2.
     * @param launchOnOtherResult - handler result for every other result code.
     * @param launchWhenUnmet - if <code>true</code>, an unmet condition ends the launch sequence.
     */
    public LaunchSequenceItem(Intent intent, boolean launchOnSuccess, boolean launchOnOtherResult, boolean launchWhenUnmet) {
        this(null, intent, launchOnSuccess, launchOnOtherResult, launchWhenUnmet);
    }

    /**
     * Constructs this item with the indicated set of instances implementing Condition to be AND'd
     * and a {@link DefaultLaunchActivityHandler}.
     * @param conditions - the conditions to test before this activity will be launched, or <code>null</code> for none.
     * @param intent - the intent to launch when all conditions are met.
     * @param launchOnSuccess - handler result when the launched activity returns RESULT_OK or result code 2.
     * @param launchOnOtherResult - handler result for every other result code.
     * @param launchWhenUnmet - if <code>true</code>, an unmet condition ends the launch sequence.
     */
    public LaunchSequenceItem(List conditions, Intent intent, boolean launchOnSuccess, boolean launchOnOtherResult, boolean launchWhenUnmet) {
        this(conditions, intent, (LaunchActivityHandler) new DefaultLaunchActivityHandler(launchOnSuccess, launchOnOtherResult, launchWhenUnmet));
    }

    /**
     * Constructs this item with the indicated set of instances implementing Condition to be AND'd.
     * Reference LaunchSequenceActivity to see how the handler responds to different conditions.
     * @param conditions - the conditions to test before this activity will be launched, or null for none.
     * @param intent - the intent to launch when all conditions are met.
     * @param handler - the handler to place in charge of determining launch behaviors.
     */
    public LaunchSequenceItem(List conditions, Intent intent, LaunchActivityHandler handler) {
        // The list is copied, so later changes to the caller's list do not affect this item. Null
        // becomes an empty list.
        if (null == conditions) {
            this.conditions = new ArrayList();
        } else {
            this.conditions = new ArrayList(conditions);
        }

        this.intent = intent;
        this.handler = handler;
    }

    public final Intent intent;
    public final List conditions;
    public final LaunchActivityHandler handler;
    protected static final String TAG = "LaunchSequenceItem";

    /** {@inheritDoc} */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (conditions, intent, handler) must match createFromParcel.
        CommonUtil.writeGenericCollectionToParcel(conditions, dest, flags);
        dest.writeParcelable(intent, flags);
        // The cast always holds, because LaunchActivityHandler extends Parcelable.
        CommonUtil.writeItemToParcel((Parcelable) handler, dest, flags);
    }

    /** {@inheritDoc} */
    public static final Parcelable.Creator<LaunchSequenceItem> CREATOR = new Parcelable.Creator<LaunchSequenceItem>() {

        /** {@inheritDoc} */
        @Override
        public LaunchSequenceItem createFromParcel(Parcel source) {
            LaunchSequenceItem clone = null;
            ArrayList conditions = new ArrayList();
            Intent intent = null;
            LaunchActivityHandler handler = null;

            try {
                CommonUtil.readGenericCollectionFromParcel(conditions, source);
                intent = source.readParcelable(null);
                handler = (LaunchActivityHandler) CommonUtil.readItemFromParcel(source);
            }
            catch (Exception e) {
                // Any read failure is logged and yields null rather than a partial item.
                Log.e(TAG, "Exception reading generic collection from parcel", e);
                return clone;
            }

            // The constructor copies the conditions list again.
            clone = new LaunchSequenceItem(conditions, intent, handler);
            return clone;
        }

        /** {@inheritDoc} */
        @Override
        public LaunchSequenceItem[] newArray(int size) {
            return new LaunchSequenceItem[size];
        }
    };
}
