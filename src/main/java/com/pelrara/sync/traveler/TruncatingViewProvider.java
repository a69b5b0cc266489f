/*
 * Manages the download-more area of a detail view for emails whose body or attachments were
 * truncated. setupDownloadButton decides what is shown, setupDownloadButtonListener wires the
 * button to a DownloadClickListener, and downloadRest requests the full email, hides the button,
 * triggers an email sync and listens for controller status broadcasts. onControllerStatusChange
 * stops listening once connected; on an error or no connection it shows the button in the error
 * color and schedules a switch back after five seconds.
 */
package com.pelrara.sync.traveler;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.ControllerState;
import com.pelrara.sync.traveler.android.service.SyncItemType;
import com.pelrara.sync.traveler.android.service.ConnectionState;
import com.pelrara.sync.traveler.mail.MailViewProvider;
import com.pelrara.sync.traveler.mail.ThreadItemCallbacks;

import java.util.EnumSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Base class for view providers that may present truncated email content.
 */
public abstract class TruncatingViewProvider extends DetailViewProvider implements Controller.ControllerStatusChangeListener {

    /**
     * Set to false by each setup and download request, and true only in setupDownloadButton when
     * the email is downloadable and not already pending retrieval.
     */
    public boolean canDownloadTruncated;
    public View downloadMoreSection;
    public TextView downloadTruncatedText;
    public TextView downloadTruncatedButton;
    public ControllerWrapper mControllerWrapper = new ControllerWrapper();

    public ThreadItemCallbacks container;
    public FragmentManager manager;

    /**
     * One scheduler thread shared by all providers; the five-second resets run on it one after
     * another, never on the main thread.
     */
    private static final ScheduledExecutorService worker =
            Executors.newSingleThreadScheduledExecutor();

    private ScheduledFuture<?> scheduledDownloadTruncatedButtonChange;

    public TruncatingViewProvider(Context context) {
        super(context);
    }

    /**
     * Runs on the scheduler thread, so the view changes are handed to ResetButtonTask, which
     * applies them on the main thread.
     */
    private static void resetDownloadButton(TruncatingViewProvider provider) {
        new ResetButtonTask(provider).execute();
    }

    /**
     * Requests the full email.
     *
     * @param email mail message
     */
    public void downloadRest(Email email) {
        // In a MailViewProvider nothing is downloaded until the container is set
        if (this instanceof MailViewProvider && container == null) {
            return;
        }
        // After requesting the full email the button is hidden, and because hasTruncatedBody is
        // passed as true the text shows resEncrypted for encrypted mail or resDownloadPending
        // otherwise.
        EmailStore.instance().getFullEmail(email);
        canDownloadTruncated = false;
        setDownloadActionEnabled(false);
        setDownloadTruncatedText(email.isEncrypted() || email.isEncryptPend(), true);

        // register receiver for service updates
        mControllerWrapper.registerReceiver(TruncatingViewProvider.this);
        // Signals an email-only sync; its status broadcasts reach onControllerStatusChange only if
        // the receiver was registered, which needs a non-null activity.
        mControllerWrapper.requestSync();

        // update at once with the current controller status
        this.onControllerStatusChange();
    }

    @Override
    public void onControllerStatusChange() {
        // A null state gives a null status, which matches none of the checks, so the method
        // returns with the receiver still registered and waits for the next broadcast. CONNECTED
        // or CONNECTED_FCM skips both branches and stops listening at the end; ERROR or
        // NOT_CONNECTED stops listening and shows the failure; any other status keeps waiting.
        ControllerState state = mControllerWrapper.currentState();
        if (ConnectionState.CONNECTED != (state != null ? state.getSyncStatus() : null) &&
                ConnectionState.CONNECTED_FCM != (state != null ? state.getSyncStatus() : null)) {
            if (ConnectionState.ERROR == (state != null ? state.getSyncStatus() : null) ||
                    ConnectionState.NOT_CONNECTED == (state != null ? state.getSyncStatus() : null)) {
                mControllerWrapper.unregisterReceiver(TruncatingViewProvider.this);
                if (this.scheduledDownloadTruncatedButtonChange != null) {
                    // cancel(false) lets a reset already running finish but stops one still
                    // waiting for its delay.
                    this.scheduledDownloadTruncatedButtonChange.cancel(false);
                }
                // The empty background step only moves the view updates to the main thread, where
                // the new reset is also scheduled and stored.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... arg0) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        setDownloadActionEnabled(true);
                        if(downloadTruncatedButton != null){
                            // show the download button text in the error color
                            downloadTruncatedButton.setTextColor(providerContext.getResources()
                                    .getColor(StringIds.errorTextColor));
                        }
                        if(downloadTruncatedButton!=null) {
                            downloadTruncatedButton.setText(providerContext.getResources().
                                    getString(TravelerResourceIds.resDownloadDone));
                        }
                        scheduledDownloadTruncatedButtonChange = scheduleDownloadTruncatedButtonToSwitchBackToNormal();
                    }

                }.execute();
            }
            return;
        }
        // Reached only for CONNECTED or CONNECTED_FCM; nothing here shows the hidden button again.
        mControllerWrapper.unregisterReceiver(TruncatingViewProvider.this);
    }

    /**
     * Switches the download button back to its normal state after five seconds.
     */
    public ScheduledFuture<?> scheduleDownloadTruncatedButtonToSwitchBackToNormal() {
        // The lambda runs after five seconds on the shared worker thread; the returned future is
        // what onControllerStatusChange cancels.
        return worker.schedule(() -> resetDownloadButton(TruncatingViewProvider.this), 5, TimeUnit.SECONDS);
    }

    /**
     * Disabling hides the button entirely with GONE; a missing button is ignored.
     */
    public void setDownloadActionEnabled(boolean userActionEnabled) {
        if(downloadTruncatedButton != null){
        downloadTruncatedButton.setVisibility(userActionEnabled ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Sets the text that describes the truncated message
     * @param  isEncrypted - Whether or not the email is encrypted or encrypt-pending
     * @param  hasTruncatedBody  - Whether the rest is being downloaded or is pending retrieval
     */
    public void setDownloadTruncatedText(boolean isEncrypted, boolean hasTruncatedBody) {
        // Encrypted: the text is always resEncrypted and is shown only while hasTruncatedBody is
        // true. Otherwise the text is always visible and reads resDownloadPending when
        // hasTruncatedBody is true, resTruncated when false.
        if (isEncrypted) {
            if(downloadTruncatedText!=null){
                downloadTruncatedText.setText(TravelerResourceIds.resEncrypted);
            }
            if(downloadTruncatedText!=null){
            downloadTruncatedText.setVisibility(hasTruncatedBody ? View.VISIBLE : View.GONE);
            }

        }
        else {
            if(downloadTruncatedText!=null){
                downloadTruncatedText.setText(hasTruncatedBody ? TravelerResourceIds.resDownloadPending : TravelerResourceIds.resTruncated );
            }
            if(downloadTruncatedText!=null){
            downloadTruncatedText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets up the download button for full message download
     * @param email Email message corresponding to the button which is being set up.
     */
    public void setupDownloadButton(Email email) {
        // Cleared first so any return below leaves the email marked as not downloadable.
        canDownloadTruncated = false;
        // No email, or neither body nor attachments truncated: the whole section is hidden.
        if (email == null || (email.getBodyTrunc() <= 0 && email.getAttachTrunc() <= 0)) {
            if(downloadMoreSection!=null) {
                downloadMoreSection.setVisibility(View.GONE);
            }
            return;
        }


        if(downloadMoreSection!=null) {
            downloadMoreSection.setVisibility(View.VISIBLE);
        }

        // a body truncated at the record size limit or more cannot be downloaded
        if ((email.isEncrypted() || email.isEncryptPend()) || email.getAttachTrunc() > 0 ||
                (email.getBodyTrunc() > 0 && email.getBodyTrunc() < Email.MAX_DB_RECORD_SIZE)) {
            // Example: a plain email with body truncation 100, below the limit and not pending
            // retrieval, gives true, a visible button and resTruncated; if pending retrieval, the
            // button is hidden and resDownloadPending shows.
            canDownloadTruncated = !email.isPendingRetrieve();
            setDownloadActionEnabled(canDownloadTruncated);
            setDownloadTruncatedText(email.isEncrypted() || email.isEncryptPend(), !canDownloadTruncated);
        }
        else {
            if(downloadTruncatedText!=null) {
                // Unencrypted body at or above MAX_DB_RECORD_SIZE with no attachment truncation:
                // only the labels change, the button's visibility is left as it was, and clicking
                // it hides the section.
                downloadTruncatedText.setText(TravelerResourceIds.resBodyTooLarge);
            }
            if(downloadTruncatedButton!=null) {
                downloadTruncatedButton.setText(TravelerResourceIds.resBodyTooLargeAction);
            }
        }
    }

    public void setupDownloadButtonListener(View container, final Email e) {
        canDownloadTruncated = false;
        if (e == null)
            return;

        // Replaces the button field with the view found in container, which must hold a view with
        // that id since the result is used at once.
        downloadTruncatedButton = (TextView) container.findViewById(ResourceIds.resDownloadTruncatedButton);

        downloadTruncatedButton.setOnClickListener(new DownloadClickListener(e,TruncatingViewProvider.this));
    }

    public final class ControllerWrapper {

        public final ControllerState currentState() {
            return Controller.Companion.getState();
        }

        public final void requestSync() {
            Controller.Companion.signalSyncInternal(1, EnumSet.of(SyncItemType.EMAIL));
        }


        /**
         * Every broadcast matching the filter, whatever its extras, triggers a fresh status check
         * on the enclosing provider.
         */
        private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent){
                onControllerStatusChange();
            }
        };

        public final void registerReceiver(Controller.ControllerStatusChangeListener listener) {
            IntentFilter filter = new IntentFilter("com.pelrara.sync.traveler.android.service.StatusUpdate");
            Activity activity = TruncatingViewProvider.this.getActivity();
            if (activity != null) {
                LocalBroadcastManager.getInstance(activity).registerReceiver(mMessageReceiver, filter);
            }
        }


        public final void unregisterReceiver(Controller.ControllerStatusChangeListener listener) {
            Activity activity = TruncatingViewProvider.this.getActivity();
            if (activity != null) {
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(mMessageReceiver);
            }
        }
    }
}
