package app.attachment;

import app.prefs.EncryptedSharedPreferences;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import app.http.SyncStatus;

import com.pelrara.android.common.FeatureFlags;
import com.pelrara.sync.client.AttachmentHandler;
import com.pelrara.sync.client.AttachmentRetrievalQueue;
import com.pelrara.sync.client.OutOfLineAttachment;
import com.pelrara.sync.notes.common.OidcAuthLauncher;
import com.pelrara.sync.traveler.AttachmentView;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.AuthLockoutDialog;
import com.pelrara.sync.traveler.android.common.Utilities;

/**
 * Responds to attachment clicks on an AttachmentView or on list items.
 * 
 * 1] If the file is downloading, it is promoted and the DownloadProgressDialog is shown.
 * 2] If the file is stored, the attachment dialog is shown.
 * 3] Otherwise, after storage, authentication and permission checks, the AttachmentDownloadConfirmDialog is shown.
 */
public class AttachmentClickHandler implements View.OnClickListener,
                                               AdapterView.OnItemClickListener {
  protected FragmentActivity activity;
  protected DialogInterface.OnDismissListener dismissListener;

  /**
   * Pass the Activity.
   * @param activity
   */
  public AttachmentClickHandler(FragmentActivity activity) {
    this.activity = activity;
  }

  /**
   * Given any attachment will check to see if the file exists and attempt to open. If not, it will present the user
   * with a dialog to download the file or promote the file to the front of the queue.
   * @param attachment Any attachment.
   * @return false if the attachment is null, true otherwise.
   */
  public boolean openAttachment(OutOfLineAttachment attachment) {
    // Every non-null attachment yields true, even when only a warning or an auth dialog is shown.
    boolean result;

    if (attachment == null) {
      result = false;

    } else {
      // Order matters: a download in progress is promoted before the stored check, and a stored
      // file opens without the storage check.
      if (AttachmentHandler.isDownloading(attachment)) {
        // we want to prioritize this file for immediate download.
        AttachmentRetrievalQueue.Companion.instance(activity).promoteToManualRetrieval(attachment.getId());
        AttachmentHelper.instance.showDownloadDialog(activity.getSupportFragmentManager(), attachment, dismissListener);
        result = true;
      } else if (attachment.isStored()) {
        // the file is already stored, show it.
        AttachmentHelper.instance.showAttachmentDialog(activity, attachment, dismissListener);
        result = true;
      } else if (!Utilities.enoughStorage((int)attachment.getSize())) {
        // warn user if there is not enough storage for the file.
        Utilities.showAlertDialogFragment(activity.getSupportFragmentManager(), null,
            activity.getString(TravelerResourceIds.notEnoughStorageMessage), null, null, dismissListener);
        result = true;
      } else {
        // The download is blocked only when auth is enabled, the sync status is nonzero and
        // authentication is required, all three together.
        boolean unableToAuthenticate =
            FeatureFlags.isAnyAuthEnabled() && (SyncStatus.getStatus(EncryptedSharedPreferences.Companion.getInstance()) != 0 &&
                OidcAuthLauncher.FACTORY.forActiveAccount().isAuthPending());
        if (unableToAuthenticate) {
          // authentication is required before the attachment can be opened
          AuthLockoutDialog.instance.showAuthDialog(activity);
          result = true;
        } else if (!Utilities.canViewOrShareOrSaveAttachment(activity, attachment)) {
          // the attachment may not be viewed, shared or saved
          Utilities.showAlertDialogFragment(activity.getSupportFragmentManager(), null,
              activity.getString(TravelerResourceIds.attachmentNotAllowedMessage), null, null, dismissListener);
          result = true;
        } else {
          // we do not have the file and want to download it.
          new AttachmentDownloadConfirmDialog(attachment)
              .setOnDismissListener(dismissListener)
              .showDialog(activity.getSupportFragmentManager(), "dialog");
          result = true;
        }
      }
    }

    return result;
  }

  /**
   * The listener is read when openAttachment runs, so set it before any click. Returns this so
   * calls can be chained.
   */
  public AttachmentClickHandler setDismissListener(DialogInterface.OnDismissListener dismissListener) {
    this.dismissListener = dismissListener;
    return this;
  }

  /**
   * Implements OnClickListener for the attachments view.
   * @param view An AttachmentView that contains a valid OutOfLineAttachment.
   */
  @Override
  public void onClick(View view) {
    // Subclasses of AttachmentView are accepted too. Null or other views are ignored.
    if (view != null && AttachmentView.class.isAssignableFrom(view.getClass())) {
      openAttachment(((AttachmentView)view).getAttachment());
    }
  }

  /**
   * Implements OnItemClickListener
   * @param parent The AdapterView where the click happened.
   * @param view View with a tag that is an OutOfLineAttachment or a SparseArray holding one at key -3.
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Object tag = view.getTag();
    if (tag == null) {
      return;
    }

    OutOfLineAttachment attachment = null;
    Class clazz = tag.getClass();
    // The tag must be an attachment or a SparseArray holding one at key -3. Any other tag yields
    // null, and openAttachment does nothing.
    attachment = OutOfLineAttachment.class.isAssignableFrom(clazz) ? (OutOfLineAttachment)tag : 
                 SparseArray.class.isAssignableFrom(clazz) ?
                 ((SparseArray<OutOfLineAttachment>)tag).get(-3) : null;
    
    openAttachment(attachment);
  }

}
