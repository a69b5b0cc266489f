/*
 * Inbox screen for invitation notices, with separate phone and tablet layouts. On phones the
 * superclass adds the default InvitationListFragment, and choosing an invitation starts
 * NoticeViewActivity. On tablets a list pane and a detail pane split the width one third to two
 * thirds. There the detail pane shows either a CalendarNoticeFragment for the chosen invitation or
 * a ThreadCountFragment while invitations are checked. selectedInvitations records checked
 * invitations in the order they were checked. It is created in onCreateGranted and set to null in
 * onDestroyGranted, so the selection callbacks rely on running between those two.
 */
package com.pelrara.sync.traveler.calendar;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.sync.client.CalendarEvent;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.SametimeIntegration;
import com.pelrara.sync.traveler.android.common.SametimeIntegrationProvider;
import com.pelrara.sync.traveler.mail.ThreadCountFragment;
import com.pelrara.sync.traveler.mail.MailMessageFragment;

import java.util.LinkedList;

/**
 * Activity for viewing the notices inbox.
 * 
 */
public class CalendarInboxActivity extends CalendarNavActivity implements
		InvitationListFragment.InvitationSelectionCallbacks, CalendarNoticeFragment.EventSelectionListener,
		SametimeIntegrationProvider, MailMessageFragment.ViewMailHost {

	/**
	 * The list fragment. Non-null only on Tablets.
	 */
	protected InvitationListFragment listFragment;

	private LinkedList selectedInvitations;

	/**
	 * Lays out the list and detail panes using the current screen width.
	 * 
	 */
	private void layoutPanes() {
		// Uses the full display width; for example, 1200 px gives a 400 px list pane and an 800 px
		// detail pane, and the double arithmetic is truncated to int.
		int screenPixels = getWindowManager().getDefaultDisplay().getWidth();
		View innerContainer = findViewById(ResourceIds.listPane);
		ViewGroup.LayoutParams leftPaneParams = innerContainer.getLayoutParams();
		leftPaneParams.width = (int) (screenPixels / 3.0);
		View detailPane = findViewById(ResourceIds.detailPane);
		ViewGroup.LayoutParams rightPaneParams = detailPane.getLayoutParams();
		rightPaneParams.width = (int) (2.0 * (screenPixels / 3.0));
	}

	@Override
	public void showInvitation(InvitationInfo invitation) {
		// The same three values serve both the phone intent extras and the tablet fragment
		// arguments: the item id, its sort value as the start time, and the syncId as the email
		// notice id.
		Bundle args = new Bundle();
		args.putLong("com.pelrara.sync.traveler.calendar.extra.syncId",
				invitation.getId());
		args.putLong("com.pelrara.sync.traveler.calendar.extra.startTime",
				invitation.getSortVal());
		args.putLong("com.pelrara.sync.traveler.ViewCalNotice.emailNoticeId", invitation.syncId);

		if (!CommonUtil.isTablet(this)) {
			Intent intent = new Intent(this, NoticeViewActivity.class)
					.putExtras(args);
			startActivity(intent);
		} else {
			Fragment showFrag = new CalendarNoticeFragment();
			showFrag.setArguments(args);
			// replace discards whatever the detail pane held, including a ThreadCountFragment left
			// from a checked selection.
			getSupportFragmentManager().beginTransaction()
					.replace(ResourceIds.detailPane, showFrag).commit();
		}
	}

	@Override
	protected void addInitialFragment() {
		if (!CommonUtil.isTablet(this)) {
			super.addInitialFragment();
		} else {
			// The panes are sized before the list is attached; selection mode makes checks in the
			// list arrive through setInvitationChecked.
			layoutPanes();

			listFragment = new InvitationListFragment();

			Bundle bundle = new Bundle();
			bundle.putBoolean("com.pelrara.sync.traveler.extra.useSelectionMode", true);
			bundle.putBoolean(
					"com.pelrara.sync.traveler.extra.showSyncStatusInContent", true);
			listFragment.setArguments(bundle);

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

			ft.replace(ResourceIds.listPane, listFragment);
			ft.commit();
		}
	}

	public void removeDetailFragment() {
		FragmentManager fm = getSupportFragmentManager();
		// Removes only the fragment currently in the detail pane and does nothing when the pane is
		// empty.
		Fragment detailFragment = fm.findFragmentById(ResourceIds.detailPane);
		if (detailFragment != null) {
			fm.beginTransaction().remove(detailFragment).commit();
		}
	}

	@Override
	public void onSelectionCleared() {
		if (selectedInvitations.isEmpty()) {
			return;
		}
		selectedInvitations.clear();
	}

	@Override
	protected Fragment getDefaultFragment() {
		return new InvitationListFragment();
	}

	@Override
	public SametimeIntegration getIntegration(Context context) {
		return SametimeIntegration.getInstance(context);
	}

	@Override
	public void setScrollTime(long scrollTime) {
	}

	@Override
	protected Fragment findContainerFragment() {
		// On tablets the container fragment is the list sitting in listPane rather than the one
		// the superclass finds.
		if (CommonUtil.isTablet(this)) {
			FragmentManager fm = getSupportFragmentManager();
			return fm.findFragmentById(ResourceIds.listPane);
		}
		return super.findContainerFragment();
	}

	/**
	 * Handle configuration changes.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (!CommonUtil.isTablet(this)) {
			return;
		}

		layoutPanes();
	}

	@Override
	public int getDefaultSelectionId() {
		// Decides by which container exists in the inflated layout, not by CommonUtil.isTablet.
		if (findViewById(ResourceIds.tabletContainer) != null) { // tablet
			return ResourceIds.tabletContainer;
		} else { // phone
			return ResourceIds.fragmentContainer;
		}
	}

	@Override
	protected int getContainerId() {
		return ResourceIds.fragmentContainer;
	}

	@Override
	public long getScrollTime() {
		Intent intent = getIntent();
		// Falls back to the current time when the launch intent lacks viewInitTime; setScrollTime
		// is empty, so this value is never replaced.
		return intent.getLongExtra(
				"com.pelrara.sync.traveler.calendar.extra.viewInitTime",
				System.currentTimeMillis());
	}

	@Override
	public void onEventChosen(CalendarEvent event) {
	}

	@Override
	public void setInvitationChecked(boolean checked, InvitationInfo invitation) {
		if (checked) {
			selectedInvitations.add(invitation);
		} else {
			// LinkedList.remove drops the first equal entry and changes nothing when there is
			// none.
			selectedInvitations.remove(invitation);
		}

		// Phones keep the record of checked invitations but show no detail pane for it.
		if (!CommonUtil.isTablet(this)) {
			return;
		}

		FragmentManager fm = getSupportFragmentManager();
		// The first check (size 1 after adding) puts a fresh ThreadCountFragment in the detail
		// pane, and unchecking the last one removes it. Every other change updates the existing
		// count. For example, check A, check B, then uncheck B: the third call passes A's syncId,
		// the last one remaining, with checked false.
		if (checked && 1 == selectedInvitations.size()) {
			Fragment mailFragment = new ThreadCountFragment();
			Bundle emailArgs = new Bundle();
			emailArgs.putLong("com.pelrara.sync.clientemail_luid",
					invitation.syncId);
			mailFragment.setArguments(emailArgs);
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(ResourceIds.detailPane,
					mailFragment);
			ft.commit();
		} else if (!checked && selectedInvitations.isEmpty()) {
			removeDetailFragment();
		} else {
			ThreadCountFragment countFragment = (ThreadCountFragment) fm.findFragmentById(ResourceIds.detailPane);
			invitation = checked ? invitation : (InvitationInfo) selectedInvitations.getLast();
			countFragment.updateCount(invitation.syncId, checked);
		}
	}
	
	@Override
	protected int getLayoutId() {
		return LayoutIds.calendarInbox;
	}

	@Override
	protected void onCreateGranted(Bundle savedInstanceState) {
		super.onCreateGranted(savedInstanceState);
		setTitle(TravelerResourceIds.inboxTitle);
		// Each creation starts with an empty selection; this class does not carry checked
		// invitations across recreation.
		selectedInvitations = new LinkedList();
	}

	@Override
	protected void onDestroyGranted() {
		super.onDestroyGranted();
		listFragment = null;
		selectedInvitations = null;
	}

}
