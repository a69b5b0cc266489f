/*
 * Shows the pending invitation count in an action bar banner and opens the invitations screen when
 * the icon or the secondary text is tapped. bindInvitations reads a cursor and rebuilds the click
 * intent, and onClick later launches that intent. Both touch the intent under this object's lock.
 */
package com.pelrara.sync.traveler.calendar;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.sync.traveler.ActionBarController;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import com.pelrara.sync.traveler.android.launch.LaunchSequenceActivity;
import com.pelrara.sync.traveler.android.launch.LaunchSequenceItem;

import java.util.ArrayList;

/**
 * Provides a banner for calendar invitations.
 */
public class InvitationBanner extends ActionBarController implements View.OnClickListener {
	/**
	 * Read from column 0 of the cursor's first row, and zero when the cursor is empty.
	 */
	private long invitationId;

	/**
	 * Read from column 2 of the first row.
	 */
	private long invitationStartTime;

	private int invitationCount;

	/**
	 * Null until the first bindInvitations call, so taps before then do nothing.
	 */
	private Intent clickIntent;

	public InvitationBanner(TravelerActivity activity, int frameLayoutId, boolean hasExpandButton) {
		super(activity, frameLayoutId, hasExpandButton);

		// Each of these views may be absent, so each is null-checked before use.
		View icon = getIconView();
		if (icon != null) {
			icon.setOnClickListener(this);
		}

		View secondaryText = getSecondaryTextView();
		if (secondaryText != null) {
			secondaryText.setOnClickListener(this);
		}
		View titleText = getTitleTextView();
		if (titleText != null) {
			titleText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public synchronized void onClick(View v) {
		if (clickIntent != null) {
			Context c = getActivity();
			if (c != null) {
				c.startActivity(clickIntent);
			}
		}
	}

	public final void bindInvitations(Cursor invitationsCursor, boolean shouldUpdateExpandVisibility) {
		// Only the first row's id and start time are kept, while the count covers every row, so
		// three rows give a count of 3.
		if (invitationsCursor.moveToFirst()) {
			invitationCount = invitationsCursor.getCount();
			invitationId = invitationsCursor.getLong(0);
			invitationStartTime = invitationsCursor.getLong(2);
		} else {
			invitationCount = 0;
			invitationStartTime = 0;
			invitationId = 0;
		}
		// Rebuilt on every bind, so a tap opens the invitations list, or, for exactly one invitation
		// on a phone, the list followed by that invitation's notice; the count shows beside the title.
		Intent intent = new Intent(getActivity(), CalendarInboxActivity.class);
		if (1 == invitationCount && !CommonUtil.isTablet(getActivity())) {
			ArrayList<LaunchSequenceItem> items = new ArrayList<LaunchSequenceItem>();
			items.add(new LaunchSequenceItem(intent));
			items.add(new LaunchSequenceItem(new Intent(getActivity(), NoticeViewActivity.class)
					.putExtra("com.pelrara.sync.traveler.calendar.extra.syncId", invitationId)
					.putExtra("com.pelrara.sync.traveler.calendar.extra.startTime", invitationStartTime)));
			intent = new Intent(getActivity(), LaunchSequenceActivity.class)
					.putParcelableArrayListExtra("com.pelrara.android.common.launch.launchSequence.sequenceItems", items)
					.putExtra("com.pelrara.android.common.launch.launchSequence.rapidLaunch", true);
		}
		// Writes under the same monitor that the synchronized onClick reads under.
		synchronized (this) {
			clickIntent = intent;
		}
		if (getSecondaryTextView() != null) {
			getSecondaryTextView().setText(invitationCount > 0 ? Integer.toString(invitationCount) : "");
		}
	}
}
