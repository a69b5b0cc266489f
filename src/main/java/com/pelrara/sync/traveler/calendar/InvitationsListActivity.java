/*
 * Shows calendar invitations as one list pane on phones, or on tablets as a list pane beside a
 * detail pane sized by updateContainerWidths. On tablets setupContent puts an
 * InvitationListFragment in selection mode into the list container. Its selection callbacks keep
 * selectedInvitations up to date and drive a MailDetailFragment in the detail pane, while
 * openInvitation puts an InvitationDetailFragment there instead. On phones, opening an invitation
 * starts NoticeViewActivity with the same id, start-time and email extras. When no next invitation
 * can be selected, the activity finishes with result 0.
 */
package com.pelrara.sync.traveler.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.sync.client.CalendarEvent;
import com.pelrara.sync.traveler.PaneCallbacks;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.common.HelperProvider;
import com.pelrara.sync.traveler.android.common.ViewHelper;
import com.pelrara.sync.traveler.mail.MailDetailFragment;
import com.pelrara.sync.traveler.mail.MailSelection;

import java.util.LinkedList;

public class InvitationsListActivity extends CalendarBaseActivity implements InvitationListFragment.SelectionListener, InvitationDetailFragment.DetailListener, HelperProvider, MailSelection.MailListener {
    /**
     * Invitations in the order they were selected; the detail pane and clearSelectedInvitations
     * work from the last entry.
     */
    private LinkedList<InvitationInfo> selectedInvitations;
    protected InvitationListFragment listFragment;
    /**
     * Set only by the tablet branch of openInvitation, so onFragmentResult can ask the list to
     * move on from it.
     */
    private InvitationInfo selectedInvitation;

    // The list pane takes a third of the screen width, the details pane the rest.
    private void updateContainerWidths() {
        // Worked example: a width of 1200 gives panes of 400 and 800, while 1000 gives 333.33 and
        // 666.67, which the casts truncate to 333 and 666, one pixel short of the screen.
        int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams leftPaneLayout = this.findViewById(R.id.invitationsList_listContainer).getLayoutParams();
        double adjustment = screenWidth / 3.0D;
        leftPaneLayout.width = (int)adjustment;
        ViewGroup.LayoutParams rightPaneLayout = this.findViewById(R.id.invitationsList_detailsContainer).getLayoutParams();
        adjustment *= 2.0D;
        rightPaneLayout.width = (int)adjustment;
    }

    @Override
    public void onInvitationSelectionChanged(boolean isSelected, InvitationInfo invitation) {
        // LinkedList.remove drops the first equal entry and does nothing if the invitation is
        // absent.
        if (isSelected) {
            this.selectedInvitations.add(invitation);
        } else {
            this.selectedInvitations.remove(invitation);
        }

        // On phones a selection change only updates the list; the detail pane is touched only on
        // tablets.
        if (!CommonUtil.isTablet(this)) {
        } else {
            FragmentManager fm = this.getSupportFragmentManager();
            // The first selection fills the detail container with a fresh MailDetailFragment keyed
            // by that invitation's emailLuid.
            if (isSelected && 1 == this.selectedInvitations.size()) {
                MailDetailFragment detailFragment = new MailDetailFragment();
                Bundle args = new Bundle();
                args.putLong("com.pelrara.sync.clientemail_luid", invitation.emailLuid);
                detailFragment.setArguments(args);
                fm.m().r(R.id.invitationsList_detailsContainer, detailFragment).j();
            } else if (!isSelected && this.selectedInvitations.isEmpty()) {
                this.selectedInvitations.add(invitation);
            } else {
                // Otherwise the existing detail fragment is told of the change: a selection passes
                // the new invitation, a deselection passes the last one still selected, each with
                // the isSelected flag.
                InvitationInfo info = invitation;
                if (!isSelected) {
                    info = (InvitationInfo)this.selectedInvitations.getLast();
                }

                // The cast expects the container to still hold the MailDetailFragment that the
                // first selection placed there.
                MailDetailFragment detailFragment = (MailDetailFragment)fm.i0(R.id.invitationsList_detailsContainer);
                detailFragment.setEmailSelected(info.emailLuid, isSelected);
            }

        }
    }

    @Override
    protected Fragment getDetailFragment() {
        // On tablets the detail fragment is whatever sits in the detail container; on phones the
        // base class supplies it.
        return CommonUtil.isTablet(this) ? this.getSupportFragmentManager().i0(R.id.invitationsList_detailsContainer) : super.getDetailFragment();
    }

    @Override
    public ViewHelper getViewHelper(Context context) {
        return ViewHelper.h(context);
    }

    @Override
    protected void setupContent() {
        if (!CommonUtil.isTablet(this)) {
            super.setupContent();
        } else {
            // Pane widths are set before the list fragment is placed; the arguments turn on
            // selection mode and show sync status inside the content.
            this.updateContainerWidths();
            // Kept because onFragmentResult, clearSelectedInvitations and TitleCallback all call
            // into this fragment.
            this.listFragment = new InvitationListFragment();
            Bundle args = new Bundle();
            args.putBoolean("com.pelrara.sync.traveler.extra.useSelectionMode", true);
            args.putBoolean("com.pelrara.sync.traveler.extra.showSyncStatusInContent", true);
            this.listFragment.setArguments(args);
            androidx.fragment.app.r transaction = this.getSupportFragmentManager().m();
            transaction.r(R.id.invitationsList_listContainer, this.listFragment);
            transaction.j();
        }
    }

    @Override
    public void openInvitation(InvitationInfo invitation) {
        // The invitation's sort value is sent as the start time; phones receive the bundle as
        // intent extras, tablets as fragment arguments.
        Bundle args = new Bundle();
        args.putLong("com.pelrara.sync.traveler.calendar.extra.syncId", invitation.getId());
        args.putLong("com.pelrara.sync.traveler.calendar.extra.startTime", invitation.getSortVal());
        args.putLong("com.pelrara.sync.traveler.ViewCalNotice.emailNoticeId", invitation.emailLuid);
        Intent intent;
        if (!CommonUtil.isTablet(this)) {
            intent = new Intent(this, NoticeViewActivity.class);
            intent.putExtras(args);
            this.startActivity(intent);
        } else {
            // Remembered so that a later result from the detail fragment can advance past this
            // invitation.
            this.selectedInvitation = invitation;
            Fragment fragment = new InvitationDetailFragment();
            fragment.setArguments(args);
            this.getSupportFragmentManager().m().r(R.id.invitationsList_detailsContainer, fragment).j();
        }

    }

    @Override
    public void onFragmentResult(Fragment sender, int requestCode, Bundle data) {
        // Because && binds tighter than ||, any result from an InvitationListFragment finishes the
        // activity, while a result from an InvitationDetailFragment does so only when requestCode
        // is 2 and selectNextInvitation returns false; selectNextInvitation is called only in that
        // detail case.
        if (InvitationListFragment.class.isAssignableFrom(sender.getClass()) || InvitationDetailFragment.class.isAssignableFrom(sender.getClass()) && 2 == requestCode && !this.listFragment.selectNextInvitation(this.selectedInvitation, true)) {
            // 0 is Activity.RESULT_CANCELED.
            this.setResult(0);
            this.finish();
        }

    }

    @Override
    protected Fragment createListFragment() {
        return new InvitationListFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.invitations_list_activity;
    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_container;
    }

    @Override
    public void onEventClicked(CalendarEvent evt) {
    }

    @Override
    public void clearSelectedInvitations() {
        if (!this.selectedInvitations.isEmpty()) {
            // Moves on from the most recently selected invitation, finishing with result 0 if
            // there is none to move to; the list is cleared either way.
            if (!this.listFragment.selectNextInvitation((InvitationInfo)this.selectedInvitations.getLast(), true)) {
                this.setResult(0);
                this.finish();
            }

            this.selectedInvitations.clear();
        }
    }

    @Override
    protected int getCalendarViewType() {
        return 16;
    }

    @Override
    protected void setupActivity(Bundle savedInstanceState) {
        super.setupActivity(savedInstanceState);
        this.setTitle(R.string.invitations_title);
        // Created here, so selection callbacks depend on setupActivity having run first.
        this.selectedInvitations = new LinkedList<>();
        this.setPaneCallbacks(new InvitationsListActivity.TitleCallback(this));
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Dropping these references means no selection callback may arrive after this point.
        this.setPaneCallbacks(null);
        this.listFragment = null;
        this.selectedInvitations = null;
        this.selectedInvitation = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!CommonUtil.isTablet(this)) {
        } else {
            // The display width changes on rotation, so tablets recompute both pane widths.
            this.updateContainerWidths();
        }
    }

    @Override
    public boolean isSinglePane() {
        return !CommonUtil.isTablet(this);
    }

    /**
     * Pane callbacks that pin the pane mode on tablets and send titles to the list fragment's
     * title view.
     */
    private class TitleCallback extends PaneCallbacks.PaneCallbackBase {
        public TitleCallback(Activity activity) {
            super(activity);
        }

        @Override
        public void setPaneMode(int paneMode) {
            // getPaneFlag is 8 on tablets and 0 on phones, so a requested mode of 2 becomes 8 on a
            // tablet and stays 2 on a phone.
            InvitationsListActivity.this.paneController.setMode(8 == this.getPaneFlag() ? 8 : paneMode);
        }

        @Override
        public void setTitleText(String title) {
            // A title is stored and shown only when the list fragment, its title view and the
            // title all exist; otherwise the call is ignored and currentTitle keeps its old value.
            if (InvitationsListActivity.this.listFragment != null) {
                TextView txView = InvitationsListActivity.this.listFragment.getTitleView();
                if (txView != null && title != null) {
                    this.currentTitle = title;
                    txView.setText(title);
                }

            }
        }

        public int getPaneFlag() {
            return CommonUtil.isTablet(InvitationsListActivity.this) ? 8 : 0;
        }
    }
}
