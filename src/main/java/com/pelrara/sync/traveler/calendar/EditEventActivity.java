/*
 * Base for event editing screens that watch the sync manager for changes to the event being
 * edited, identified by the syncId extra (0 when absent). When a sync event reports that event
 * deleted (3) or replaced (2), the matching notice dialog is posted to the UI thread. The first
 * such notice latches dialogId, so later events are ignored. The dialog's button ends the screen
 * with RESULT_FIRST_USER, which tells the caller that the edit was abandoned.
 */
package com.pelrara.sync.traveler.calendar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.pelrara.android.common.launch.CheckedActivity;
import com.pelrara.sync.traveler.R;

import java.util.Collections;
import java.util.List;

import unnamed.DialogUtils;
import unnamed.SyncEventListener;
import unnamed.SyncManager;

public abstract class EditEventActivity extends CheckedActivity implements DialogInterface.OnClickListener, SyncEventListener,
Runnable {

@Override
public List getAdditionalItems(Context context) {
List allItems = super.getAdditionalItems(context);
Collections.addAll(allItems, LotusCalendar.REQUIRED_CHECKS);
return allItems;
}

@Override
public void onClick(DialogInterface dialog, int which) {
setResult(RESULT_FIRST_USER);
finish();
}

@Override
protected void initLayout(Bundle savedInstanceState) {
super.initLayout(savedInstanceState);
// The syncId extra is read once here; 0 when the intent lacks it.
syncId = getIntent().getLongExtra("com.pelrara.sync.traveler.editEvent.syncId", 0);
}

@Override
protected void registerListener() {
super.registerListener();
// Listens only between registerListener and unregisterListener, against the shared SyncManager
// instance.
SyncManager.getInstance((Context) this).addListener((SyncEventListener) this);
}

@Override
protected void unregisterListener() {
super.unregisterListener();
SyncManager.getInstance((Context) this).removeListener((SyncEventListener) this);
}

/* (non-Javadoc)
* Called when this activity is getting a sync event.
*/
@Override
public void onSyncEvent(int event, Object data) {
if (dialogId != 0) {
// A notice for this event is already pending or shown.
return;
}
// The data is cast to Long and compared with syncId; events about other items return early without
// latching dialogId.
if (3 == event && ((Long) data).longValue() == syncId) {
dialogId = 1005;
} else if ((2 == event) && (((Long) data).longValue() == syncId)) {
dialogId = 1006;
} else {
return;
}
// Sync events may come from any thread; runOnUiThread makes run, and so showDialog, execute on the
// UI thread.
runOnUiThread(this);
}

/* (non-Javadoc)
* called from onSyncEvent to display modal dialog
*/
@Override
public void run() {
showDialog(dialogId);
}

@Override
protected Dialog onCreateDialog(int id) {
Dialog dialog;
switch(id) {
case 1005:
// Non-cancelable single-button dialog whose button calls onClick above and finishes the activity.
dialog = DialogUtils.createSingleButtonDialog(this, null, getString(R.string.eventEditor_eventDeleted), false, this);
break;
case 1006:
dialog = DialogUtils.createSingleButtonDialog(this, null, getString(R.string.eventEditor_eventReplaced), false, this);
break;
default:
dialog = super.onCreateDialog(id);
break;
}

return dialog;
}

// syncId is used for handling deletion of back-end event
protected long syncId;
/**
 * 0 means no notice is pending; it is set once to 1005 or 1006 and not reset in this class.
 */
private int dialogId;
}
