/*
 * Builds and refreshes the view of one mail message: it inflates a message layout, binds its
 * header, recipient, security and body widgets, and renders the HTML body through a
 * WebViewWrapper. getView inflates the layout once and stores every widget in fields through
 * MessageViewHolder and bindViewHolder. refreshView then fills those widgets from the Email
 * supplied by the container and builds a new body controller around the prepared bodyHtml, so
 * getView must run before refreshView. The email and folder are always read fresh from the
 * container, while bodyHtml, showHistory, showDetailsFlag, scrollPosition and bodyController carry
 * state between calls. Menu methods compute which options exist and which are hidden, and
 * onOptionsItemSelected and the overflow popup turn choices into compose intents, read-status
 * changes, flag changes and editor launches.
 */
package com.pelrara.sync.traveler.mail;

import app.prefs.EncryptedSharedPreferences;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentManager;


import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.DateUtils;
import com.pelrara.android.common.livetext.AnnotationProcessor;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.mdm.MDM;
import com.pelrara.android.common.widget.ComputeHorizontalScrollRangeWebView;
import com.pelrara.sync.TSS.Util.HtmlStringUtil;
import com.pelrara.sync.TSS.Util.JSoupUtil;
import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.EmailFilterState;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.Folder;
import com.pelrara.sync.client.Recipient;
import com.pelrara.sync.client.Util;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.MenuOption;
import com.pelrara.sync.traveler.TruncatingViewProvider;
import com.pelrara.sync.traveler.android.common.ConversationListItem;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.common.WebScrollView;
import com.pelrara.sync.traveler.android.common.ThumbnailProvider;
import com.pelrara.sync.traveler.android.common.WebViewWrapper;
import com.pelrara.sync.traveler.android.common.SametimeIntegration;
import com.pelrara.sync.traveler.android.common.RemoteImagesHelper;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.SyncItemType;
import com.pelrara.sync.traveler.calendar.AttachmentSection;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;
import com.pelrara.sync.traveler.calendar.EventEditorActivity;
import com.pelrara.sync.traveler.calendar.EventEditorComposableActivity;
import com.pelrara.sync.traveler.calendar.ExpandAttachmentsHost;
import com.pelrara.sync.traveler.contacts.ContactActions;
import com.pelrara.sync.traveler.contacts.ContactEditorActivity;
import com.pelrara.sync.traveler.DetailViewProvider;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsA;
import com.pelrara.sync.traveler.ResourceIdsB;
import com.pelrara.sync.traveler.TravelerResourceIds;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import androidx.core.text.TextUtilsCompat;
import androidx.core.util.Pair;
import app.attachment.WebViewParams;

public class MailViewProvider extends TruncatingViewProvider implements EmailHost, ExpandAttachmentsHost
{
    protected static final MenuOption replyOption = new MenuOption(ResourceIds.menu_reply, TravelerResourceIds.reply, DrawableIds2.ic_menu_reply, 0, 0);
    protected static final MenuOption replyAllOption = new MenuOption(ResourceIds.menu_reply, TravelerResourceIds.reply, DrawableIds2.ic_menu_reply, 0, 0);

    protected static final int[] hiddenOptionIds = new int[] { ResourceIds.menu_restore, ResourceIds.menu_refresh };

    /**
     * needsActionOption, approveOption, rejectOption and markOption are added by getMenuOptions
     * only when canNeedAction() holds and the layout has no inline needsActionButton.
     * getHiddenMenuOptions then hides the ones that don't fit the folder type and the current flag
     * state.
     */
    static final MenuOption needsActionOption = new MenuOption(ResourceIds.menu_needs_action, TravelerResourceIds.needs_action, DrawableIds2.ic_needs_action,
            DrawableIds2.ic_needs_action, 2);
    static final MenuOption approveOption = new MenuOption(ResourceIds.menu_clear_needs_action, TravelerResourceIds.clear_needs_action, DrawableIds2.ic_clear_needs_action,
            DrawableIds2.ic_clear_needs_action, 2);
    static final MenuOption rejectOption = new MenuOption(ResourceIds.menu_waiting_for, TravelerResourceIds.waiting_for, DrawableIds2.ic_waiting_for,
            DrawableIds2.ic_waiting_for, 2);
    static final MenuOption markOption = new MenuOption(ResourceIds.menu_clear_waiting_for, TravelerResourceIds.clear_waiting_for, DrawableIds2.ic_clear_waiting_for,
            DrawableIds2.ic_clear_waiting_for, 2);
    /**
     * replyMenuOption and replyAllMenuOption reach the options menu only in two-column mode when
     * the provider is not threaded. getHiddenMenuOptions always hides one of the two, depending on
     * whether the email has multiple recipients.
     */
    private static final MenuOption replyMenuOption = new MenuOption(ResourceIds.menu_reply, TravelerResourceIds.reply, DrawableIds2.ic_reply,
            DrawableIds2.ic_reply, 0);
    private static final MenuOption replyAllMenuOption = new MenuOption(ResourceIds.menu_reply_all, TravelerResourceIds.reply_all, DrawableIds2.ic_menu_reply_all,
            0, 0);
    /**
     * getMenuOptions adds forwardOption and printOption on every call. Forward is hidden for
     * deleted and private mail.
     */
    protected static final MenuOption forwardOption = new MenuOption(ResourceIds.menu_forward, TravelerResourceIds.forward, DrawableIds2.ic_forward,
            DrawableIds2.ic_forward, 0);
    private static final MenuOption markUnreadOption = new MenuOption(ResourceIds.menu_mark_unread, TravelerResourceIds.mark_unread, DrawableIds2.ic_mark_unread,
            DrawableIds2.ic_mark_unread, 0);
    private static final MenuOption markReadOption = new MenuOption(ResourceIds.menu_mark_read, TravelerResourceIds.mark_read, DrawableIds2.ic_mark_read,
            DrawableIds2.ic_mark_read, 0);
    /**
     * deleteOption carries the menu_download_full id. onOptionsItemSelected answers that id by
     * clicking the download-truncated button, and getHiddenMenuOptions hides it whenever
     * canDownloadTruncated is false.
     */
    protected static final MenuOption deleteOption = new MenuOption(ResourceIds.menu_download_full, TravelerResourceIds.download_full_message, DrawableIds2.ic_download,
            DrawableIds2.ic_download, 0);
    /**
     * printOption carries the menu_restore id. Each non-deleted branch of getHiddenMenuOptions
     * hides menu_restore, so this class offers it only for deleted mail.
     */
    protected static final MenuOption printOption = new MenuOption(ResourceIds.menu_restore, TravelerResourceIds.restore, DrawableIds2.ic_restore,
            DrawableIds2.ic_restore, 2);
    /**
     * moveOption carries menu_add_contact and is added only when the provider is not threaded. The
     * sent-list and draft-list hidden arrays both remove it again.
     */
    private static final MenuOption moveOption = new MenuOption(ResourceIds.menu_add_contact, TravelerResourceIds.add_to_contacts, DrawableIds2.ic_menu_default,
            DrawableIds2.ic_menu_default, 0);
    /**
     * encryptOption carries menu_create_event. It is hidden for deleted and private mail.
     * Selecting it opens the event editor, after a confirmation dialog if the mail is encrypted or
     * pending encryption.
     */
    protected static final MenuOption encryptOption = new MenuOption(ResourceIds.menu_create_event, TravelerResourceIds.create_event, DrawableIds2.ic_menu_default,
            DrawableIds2.ic_menu_default, 0);
    /**
     * copyOption carries menu_copy_text. It is hidden for private mail and whenever MDM disallows
     * copy and paste.
     */
    static final MenuOption copyOption = new MenuOption(ResourceIds.menu_copy_text, TravelerResourceIds.copy_text, DrawableIds2.ic_copy_text,
            DrawableIds2.ic_copy_text, 0);

    /**
     * Hidden-option arrays picked by getHiddenMenuOptions. deletedHiddenOptions applies first for
     * any deleted email, then the draft list for folder id 3, then the sent list for folder id 4,
     * and the default list for every other folder.
     */
    private static final int[] folderHiddenOptionsSent = new int[] { ResourceIds.menu_restore, ResourceIds.menu_add_contact, ResourceIds.menu_refresh };
    private static final int[] folderHiddenOptionsDefault = new int[] { ResourceIds.menu_restore };
    private static final int[] folderHiddenOptionsDraft = new int[] { ResourceIds.menu_restore, ResourceIds.menu_mark_read, ResourceIds.menu_mark_unread, ResourceIds.menu_refresh,
            ResourceIds.menu_add_contact };
    private static final int[] deletedHiddenOptions = new int[] { ResourceIds.menu_reply, ResourceIds.menu_reply_all, ResourceIds.menu_forward, ResourceIds.menu_mark_read, ResourceIds.menu_mark_unread, ResourceIds.menu_refresh, ResourceIds.menu_create_event };

    /**
     * Whether the conversation history is included in the body. getShowingHistory reports true
     * regardless of this flag when conversations are disabled.
     */
    boolean showHistory;
    private ImageView fromAvatar;
    private ImageView sametimeIcon;
    private TextView fromView;
    private TextView dateView;
    private ImageView replyIcon;
    private View forwardButton;
    ImageView flagIcon;
    protected View needsActionButton;
    private ImageView needsActionIcon;
    protected ImageView overflowButton;
    protected PopupMenu overflowMenu;
    protected View overflowAnchor;
    LinearLayout ccLayout;
    LinearLayout bccLayout;
    private LinearLayout bccContainer;
    private FrameLayout securityContainer;
    private LinearLayout toLayout;
    private LinearLayout ccLayoutList;
    private LinearLayout bccLayoutList;
    private TextView lockIcon;
    private ImageView signIcon;
    private ImageView encryptIcon;
    private View securityDivider;
    private TextView toTextView;
    private TextView moreTextView;
    private TextView ccTextView;
    private TextView bccTextView;
    private TextView subjectView;
    private ImageView highPriorityIcon;
    private ImageView priorityIcon;
    TextView attachmentsLabel;
    private TextView summaryView;
    private TextView detailsToggle;
    private DateFormat dateFormat;
    TextView folderLabel;
    com.pelrara.sync.traveler.mail.NeedsActionHelper needsActionHelper;
    private String senderEmail;
    View listItemView;
    TextView historyToggle;
    /**
     * Prepared HTML for the body. It stays null until prepareView runs, and refreshView prepares
     * it only while it is null, so later refreshes reuse the cached HTML unless the history toggle
     * rebuilds it.
     */
    private String bodyHtml;
    ComputeHorizontalScrollRangeWebView webView;
    /**
     * Created anew by each refreshView. Zoom, scroll and reload calls are skipped while it is
     * still null.
     */
    protected WebViewWrapper bodyController;
    View securityView;
    View attachmentView;
    View encryptionView;
    View signatureView;
    TextView zoomView;
    boolean showDetails;
    /**
     * Whether the full To, Cc and Bcc recipient lists are shown instead of the one-line summary.
     * toggleShowDetails, expandRecipients, setShowDetails and clearView change it.
     */
    private boolean showDetailsFlag = false;
    /**
     * Last scroll position handed in by setScrollPosition. refreshView passes it to each new body
     * controller so the body reopens at the same place.
     */
    private Pair<Float, Float> scrollPosition = null;
    private int unusedIndex = -1;
    protected Handler handler = new Handler();
    private ThumbnailProvider avatarLoader;
    private boolean serverSupportsNeedsAction;
    boolean conversationsEnabled;
    private boolean threadedFlag;
    boolean twoColumnFlag;

    /**
     * Server and store capabilities are read once here and never re-read. A change to needs-action
     * support or to conversation mode after construction is not seen by this provider.
     */
    public MailViewProvider(ThreadItemCallbacks container, FragmentManager manager, Activity activity, boolean threadedFlag, boolean isTwoColumn) {
        super(activity);
        this.container = container;
        this.manager = manager;
        this.avatarLoader = ThumbnailProvider.getSharedInstance();
        this.serverSupportsNeedsAction = Util.serverSupportsNeedsAction();
        this.conversationsEnabled = EmailStore.isConversationsEnabled();
        this.threadedFlag = threadedFlag;
        this.twoColumnFlag = isTwoColumn;
    }

    /**
     * Needs providerContext, and is run in onStart and refreshView so the header date follows the
     * current locale settings at those points.
     */
    private void createDateFormat() {
        dateFormat = DateUtils.createAbbreviatedFullDateTimeFormat(providerContext);
    }

    /**
     * Click listeners pass the clicked view and the field they expect it to be. When the two
     * differ, the stored fields point at another row, so every field is rebound from the
     * ConversationListItem that holds the clicked view, and later updates reach the row the user
     * touched.
     */
    private void rebindFields(View currentView, View newView) {
        if (currentView != newView) {
            AppLogger.trace("THREAD: WARNING! View in provider is not correct. Refilling fields with actual views.");
            MessageViewHolder actualItemView = new MessageViewHolder();
            View foundView = findConversationListItem(currentView);
            actualItemView.bindViewFields(foundView);
            bindViewHolder(actualItemView);
        }
    }

    /**
     * The three recipient lists are refilled on every call, whichever mode is shown. Expanded mode
     * shows the lists and the Bcc container, and collapsed mode shows only the To summary text.
     */
    private void updateRecipientViews() {
        Email email = getEmail();
        if (email != null) {
            fillRecipientLayout(toLayout, email.getToRecipientsActionable(getActivity()));
            fillRecipientLayout(ccLayoutList, email.getCcRecipientsActionable(getActivity()));
            fillRecipientLayout(bccLayoutList, email.getBccRecipientsActionable(getActivity()));
            if (showDetailsFlag) {
                // The raw Cc string is written only when there is no display name, because
                // updateSecurityViews writes the display name in that case. An empty Cc string
                // hides the row.
                if (email.getCc() != null && !email.getCc().equals("")) {
                    if (email.getCcDisplayName() == null) {
                        ccTextView.setText(email.getCc());
                    }
                    ccTextView.setVisibility(View.GONE);
                    ccLayout.setVisibility(View.VISIBLE);
                } else {
                    ccLayout.setVisibility(View.GONE);
                }
                if (email.getBcc() != null && !email.getBcc().equals("")) {
                    if (email.getBccDisplayName() == null) {
                        bccTextView.setText(email.getBcc());
                    }
                    bccTextView.setVisibility(View.GONE);
                    bccLayout.setVisibility(View.VISIBLE);
                } else {
                    bccLayout.setVisibility(View.GONE);
                }
                toLayout.setVisibility(View.VISIBLE);
                toTextView.setVisibility(View.GONE);
                bccContainer.setVisibility(View.VISIBLE);
                detailsToggle.setText(TravelerResourceIds.hide_details);
            } else {
                // In collapsed mode the To summary replaces the list only when getTo() is
                // non-null. With a null To, both views keep whatever visibility they had.
                if (email.getTo() != null) {
                    toTextView.setVisibility(View.VISIBLE);
                    toLayout.setVisibility(View.GONE);
                }
                if (email.getCc() != null) {
                    ccLayout.setVisibility(View.GONE);
                }
                if (email.getBcc() != null) {
                    bccLayout.setVisibility(View.GONE);
                }
                detailsToggle.setText(TravelerResourceIds.show_details);
            }
        }
    }

    /**
     * Starts Compose with the reply action, keyed by the email's luid. This matches the menu_reply
     * branch of onOptionsItemSelected.
     */
    private void openReplyCompose(long luid) {
        Intent composeIntent = new Intent(providerContext, Compose.class);
        composeIntent.putExtra("com.pelrara.sync.clientemail_luid", luid);
        composeIntent.setAction("com.pelrara.sync.traveler.ComposeEmail.reply");
        providerContext.startActivity(composeIntent);
    }

    /**
     * Display names overwrite the raw Cc and Bcc text set by updateRecipientViews. The security
     * row shows whenever the email is encrypted, pending encryption or signed, and
     * SmimeStatusIndicators then sets the lock, sign and encrypt icons and the divider.
     */
    private void updateSecurityViews(Email email) {
        if (email.getCcDisplayName() != null) {
            ccTextView.setText(email.getCcDisplayName());
        }
        if (email.getBccDisplayName() != null) {
            bccTextView.setText(email.getBccDisplayName());
        }
        if (email.isEncrypted() || email.isEncryptPend() || email.isSigned()) {
            securityContainer.setVisibility(View.VISIBLE);
            com.pelrara.sync.traveler.mail.SmimeStatusIndicators.INSTANCE.launchStatusUpdate(email, lockIcon, signIcon, encryptIcon, securityDivider);
        } else {
            securityContainer.setVisibility(View.GONE);
        }
    }

    private void updateReplyIcon(Email email) {
        // Reply state 1 shows the replied icon, 2 the forwarded icon and 3 the replied-all icon.
        // Any other value, including 0, hides the icon.
        switch (email.getReplyState()) {
            case 1:
                replyIcon.setImageResource(DrawableIds2.ic_replied);
                replyIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                replyIcon.setImageResource(DrawableIds2.ic_forwarded);
                replyIcon.setVisibility(View.VISIBLE);
                break;
            case 3:
                replyIcon.setImageResource(DrawableIds2.ic_replied_all);
                replyIcon.setVisibility(View.VISIBLE);
                break;
            default:
                replyIcon.setVisibility(View.GONE);
                break;
        }
        // Right-to-left locales on phones place the icon after the anchor view
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1 && !CommonUtil.isTablet(getActivity())) {
            // The new LayoutParams replace the icon's existing params, so any rules from the
            // layout file are dropped and only END_OF the anchor stays.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.END_OF, ResourceIds.reply_state_anchor);
            replyIcon.setLayoutParams(layoutParams);
        }
    }

    /**
     * Does nothing without an email or an inline flag button. Otherwise it refreshes the flag icon
     * and wires the button to toggle the flag.
     */
    private void setupNeedsActionClick(Email email) {
        if (email == null || needsActionButton == null) {
            return;
        }
        updateFlagIcon(email);
        needsActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rebindFields(view, needsActionButton);
                // The email captured at bind time is toggled, with its current needsAction() value
                // passed as the state to clear or set.
                setNeedsActionState(email, email.needsAction(), needsActionHelper);
            }
        });
    }

    private void toggleShowDetails() {
        showDetailsFlag = !showDetailsFlag;
        updateRecipientViews();
    }

    /**
     * The icon depends on three choices: wide or normal, set or clear, and the alt variant for
     * folder ids 2, 3 and 4. For example, a flagged email in folder 4 shown in two columns gets
     * ic_flag_set_wide_alt.
     */
    private void updateFlagIcon(Email email) {
        long emailFolder = email.getFolder();
        boolean isSpecialFolder = emailFolder == 2L ||
                emailFolder == 4L ||
                emailFolder == 3L;

        if (twoColumnFlag) {
            if (email.needsAction()) {
                needsActionIcon.setImageResource(isSpecialFolder ? DrawableIds2.ic_flag_set_wide_alt : DrawableIds2.ic_flag_set_wide);
            } else {
                needsActionIcon.setImageResource(isSpecialFolder ? DrawableIds2.ic_flag_clear_wide_alt : DrawableIds2.ic_flag_clear_wide);
            }
        } else {
            if (email.needsAction()) {
                needsActionIcon.setImageResource(isSpecialFolder ? DrawableIds2.ic_flag_set_alt : DrawableIds2.ic_flag_set);
            } else {
                needsActionIcon.setImageResource(isSpecialFolder ? DrawableIds2.ic_flag_clear_alt : DrawableIds2.ic_flag_clear);
            }
        }
    }

    /**
     * state is the current flag value. A flagged email goes through submitComment and gets status
     * 0, and an unflagged one goes through clearAndMarkAction and gets status 2. Without a helper,
     * neither the status nor the icon changes.
     */
    private void setNeedsActionState(Email email, Boolean state, com.pelrara.sync.traveler.mail.NeedsActionHelper helper) {
        if (helper == null) {
            return;
        }
        if (state) {
            helper.submitComment();
            email.setNeedsActionStatus(0);
        } else {
            helper.clearAndMarkAction();
            email.setNeedsActionStatus(2);
        }
        updateFlagIcon(email);
    }

    /**
     * With an enabled unread-only filter on a non-search folder, marking read adds the luid to the
     * filter's keep-in set and marking unread removes it. The store is then updated, and a mail
     * sync is requested only when the auto-sync feature flag is on.
     */
    private void setReadStatus2(long luid, boolean unread) {
        Folder repliedToFolder = getFolder();
        if (repliedToFolder != null && !Folder.ROLE_SEARCH.equals(repliedToFolder.getRole())) {
            EmailFilterState filterState = repliedToFolder.getFilterState();
            if (filterState != null && filterState.isEnabled() && filterState.isUnread()) {
                if (unread) {
                    filterState.removeKeepInFilter(luid);
                } else {
                    filterState.addKeepInFilter(luid);
                }
            }
        }
        EmailStore.instance().setReadStatus(luid, unread, false);
        if (FeatureFlags.INSTANCE.isMailAutoSyncReadStatusEnabled()) {
            Controller.Companion.requestSync(2, EnumSet.of(SyncItemType.EMAIL));
        }
    }

    /**
     * The view must sit inside a ConversationListItem. The loop has no other stopping condition
     * and walks up parent by parent until it finds one.
     */
    private View findConversationListItem(View item) {
        View itemView = (View) item.getParent();
        while (!(itemView instanceof ConversationListItem)) {
            itemView = (View) itemView.getParent();
        }
        return itemView;
    }

    /**
     * dateFormat must already exist, which createDateFormat ensures in onStart and refreshView. A
     * null date string shows as empty text.
     */
    private void updateTimeViews() {
        Email email = getEmail();
        if (email != null) {
            if (dateView != null) {
                String date = email.getStrDate(dateFormat);
                dateView.setText(date == null ? "" : date);
            }
        }
    }

    @Override
    public void refreshEmail() {
        // The options menu is invalidated before the null check, so it is rebuilt even when the
        // container has no email.
        getActivity().invalidateOptionsMenu();
        Email email = getEmail();
        if (email == null) {
            return;
        }
        updateFlagIcon(email);
    }

    protected TextView getSubjectView() {
        return subjectView;
    }

    protected void deleteEmail() {
        container.setExpanded(true);
    }

    void goBack() {
        container.setChecked(true);
    }

    /**
     * Runs on every overflow click, so the popup reflects the latest state. A deleted email shows
     * restore, titles delete as delete permanently and hides both read items. A read email with
     * mutable status shows only mark unread, and copy text needs a non-private email with MDM copy
     * and paste allowed.
     */
    void updateMenuVisibility(Email email) {
        overflowMenu.getMenu().findItem(ResourceIds.popup_restore).setVisible(email.isDeleted());
        overflowMenu.getMenu().findItem(ResourceIds.popup_delete).setTitle(email.isDeleted() ? TravelerResourceIds.delete_permanently : TravelerResourceIds.delete);
        overflowMenu.getMenu().findItem(ResourceIds.popup_mark_read).setVisible(!email.isDeleted() && email.hasMutableReadStatus() && email.isUnread());
        overflowMenu.getMenu().findItem(ResourceIds.popup_mark_unread).setVisible(!email.isDeleted() && email.hasMutableReadStatus() && !email.isUnread());
        overflowMenu.getMenu().findItem(ResourceIds.popup_copy_text).setVisible(
                !email.isPrivate() && MDM.instance().isMdmIsCopyPasteAllowed()
        );
    }

    /**
     * Priority "3" shows a priority icon: the header icon when the subject view is the thread
     * subject, otherwise the inline one, with the read or unread image. priorityIcon must be
     * bound, because it is hidden without a null check.
     */
    protected void updateSubjectViews(Email email) {
        if (getSubjectView() != null) {
            getSubjectView().setText(email.getNoSubjectString());
        }
        if (highPriorityIcon != null) {
            highPriorityIcon.setVisibility(View.GONE);
        }
        priorityIcon.setVisibility(View.GONE);
        if ("3".equals(email.getPriority())) {
            ImageView priorityView = getSubjectView().getId() == ResourceIds.thread_subject ? highPriorityIcon : priorityIcon;
            priorityView.setImageResource(email.isUnread() ? DrawableIds2.ic_priority_unread : DrawableIds2.ic_priority_read);
            priorityView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The old helper is flushed before it is replaced so its pending work is not lost. When
     * canNeedAction() is false, the existing helper is left as it is. Inside getView, listItemView
     * is assigned before this runs, so the getView() call here returns that view without inflating
     * again, though it does rebuild the overflow popup.
     */
    protected void recreateNeedsActionHelper() {
        if (canNeedAction()) {
            if (needsActionHelper != null) {
                needsActionHelper.flushPending();
            }
            needsActionHelper = new com.pelrara.sync.traveler.mail.NeedsActionHelper(this);
            needsActionHelper.bindView(getView());
            needsActionHelper.refreshView();
        }
    }

    /**
     * Existing children are removed first, so repeated refreshes don't stack duplicate buttons.
     * Null entries in the list are skipped.
     */
    void fillRecipientLayout(LinearLayout recipientLayout, List buttons) {
        recipientLayout.removeAllViews();
        for (View button : (List<View>) buttons) {
            if (button != null) {
                recipientLayout.addView(button);
                // Layout params are read after addView because adding a child gives it default
                // params when it had none. WRAP_CONTENT makes each recipient button only as wide
                // as its content.
                ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    button.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * The label is hidden when the email already lives in folderId. Otherwise it shows the
     * localized name of the email's own folder, looked up by luid.
     */
    void updateFolderLabel(long folderId) {
        Email email = getEmail();
        if (email == null) {
            return;
        }
        if (email.getFolder() == folderId) {
            folderLabel.setVisibility(View.GONE);
            return;
        }
        folderLabel.setVisibility(View.VISIBLE);
        String folderName = EmailStore.instance().getFolderNameFromLuid(email.getFolder());
        folderName = LoggableApplication.Companion.getInstance().getLocalizedFolderName(folderName);
        folderLabel.setText(folderName);
    }

    void bindSender(Email email, boolean updateMessageStatusAndNewTab) {
        // Annotation runs once per email. The complete flag is set only when replaceEmail reports
        // a stored row, so if the write fails the email is annotated again on the next bind.
        if (!email.isAnnotationCompleteFlagSet()) {
            email.prepareAndAnnotateHtml(providerContext);
            if (EmailStore.instance().replaceEmail(email, false) > 0) {
                email.setAnnotationCompleteFlag();
            }
        }

        toTextView.setText(email.getToDisplayName() == null ? "" : email.getToDisplayName());

        String sender = "";
        // For folder id 3, the sender is shown as the local user, and the address comes from the
        // stored account.username. That value defaults to empty, which leads to the default avatar
        // below.
        if (3L == email.getFolder()) {
            fromView.setText(TravelerResourceIds.me);
            final String PREFS_USER_NAME = "account.username";
            senderEmail = EncryptedSharedPreferences.Companion.getInstance().getString(PREFS_USER_NAME, "");
            sender = getActivity().getString(TravelerResourceIds.me);
        } else {
            sender = email.getFromDisplayName() == null ? "" : email.getFromDisplayName();
            fromView.setText(sender);
            senderEmail = email.getFromRecipient().getEmailAddress();
        }

        if (!TextUtils.isEmpty(senderEmail)) {
            fromAvatar.setTag(senderEmail);
            String meName = providerContext.getString(TravelerResourceIds.me);
            // An empty sender or one shown as the local user falls back to the configured user name
            if (sender == null || sender.isEmpty() || meName.equalsIgnoreCase(sender)) {
                // The fallback name defaults to the sender's address. Only a hierarchical name is
                // parsed into a display name, and any other value leaves sender unchanged.
                String parsedsender = EncryptedSharedPreferences.Companion.getInstance().getString("devPuserName", email.getFromRecipient().getEmailAddress());
                boolean isvalidDN = HtmlStringUtil.isHierarchicalName(parsedsender);
                if (isvalidDN) {
                    sender = Utilities.parseUserDisplayName(parsedsender);
                }
            }

            avatarLoader.displayMailImage(senderEmail, sender, fromAvatar);
        } else {
            fromAvatar.setBackgroundResource(DrawableIds2.ic_default_avatar);
        }

        if (senderEmail != null && !"".equals(senderEmail)) {
            // providerContext must implement MailMessageFragment.ViewMailHost, since it is cast
            // unconditionally.
            SametimeIntegration sametimeIntegration = ((MailMessageFragment.ViewMailHost) providerContext).getIntegration(providerContext);
            if (sametimeIntegration != null) {
                sametimeIntegration.addUser(senderEmail);
                int presenceCode = sametimeIntegration.getPresenceCode(senderEmail);
                sametimeIntegration.setStatusIcon(sametimeIcon, presenceCode);
            }
        }
    }

    /**
     * History is included when it is already showing, or when a cursor was given. For example,
     * with conversations on, history hidden and a null cursor, updateMessageStatusAndNewTab is
     * true and showHistory false, so the body is built without history. The body hash is recorded
     * only if a controller already exists.
     */
    void prepareBody(Email email, boolean updateMessageStatusAndNewTab) {
        if (email.getBody() == null) {
            bodyHtml = "";
        } else {
            boolean showHistory = getShowingHistory() || !updateMessageStatusAndNewTab;
            bodyHtml = email.getBodyWithInLineAttachments(DualPaneMailActivity.getInlineAttachmentMode(providerContext), updateMessageStatusAndNewTab, showHistory);
            if (bodyController != null) {
                bodyController.getConfig().setBodyHash(email.bodyHash);
            }
        }
        // For folder id 3 in an outbox-role folder without a cursor, the response header and reply
        // body are appended after the body. This happens only when both are present. A container
        // with no folder appends nothing.
        if (3L == email.getFolder() && getFolder() != null && getFolder().getRole().equals(Folder.ROLE_OUTBOX)) {
            if (!updateMessageStatusAndNewTab && email.getResponseHeader() != null && email.getReplyBody() != null) {
                // The builder is presized to the sum of the three lengths, so the append needs no
                // growth.
                StringBuilder sb = new StringBuilder(bodyHtml.length() + email.getResponseHeader().length() + email.getReplyBody().length());
                sb.append(bodyHtml).append(email.getResponseHeader()).append(email.getReplyBody());
                bodyHtml = sb.toString();
            }
        }

    }

    /**
     * A new popup replaces the previous one on each call, which happens from getView and
     * refreshView, and the listener captures the email passed in. Restore goes to goBack, delete
     * to deleteEmail, and the read items update the store, menu and subject icon, as the options
     * menu does.
     */
    void setupOverflowMenu(final Email email) {
        if (email == null) {
            return;
        }
        overflowMenu = new PopupMenu(providerContext, overflowAnchor);
        overflowMenu.inflate(ResourceIdsB.mail_overflow_menu);
        overflowMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int menuID = item.getItemId();
                if (menuID == ResourceIds.popup_restore) {
                    goBack();
                } else if (menuID == ResourceIds.popup_delete) {
                    deleteEmail();
                } else if (menuID == ResourceIds.popup_mark_read) {
                    setReadStatus2(email.getLuid(), false);
                    getActivity().invalidateOptionsMenu();
                    updateSubjectViews(email);
                } else if (menuID == ResourceIds.popup_mark_unread) {
                    setReadStatus2(email.getLuid(), true);
                    getActivity().invalidateOptionsMenu();
                    updateSubjectViews(email);
                } else if (menuID == ResourceIds.popup_copy_text) {
                    EmailPrinter.INSTANCE.printEmail(providerContext, email);
                }

                return true;
            }
        });

        // The click listener is attached only when the layout has an overflow button. It refreshes
        // item visibility just before showing the popup.
        if (overflowButton != null) {
            overflowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateMenuVisibility(email);
                    overflowMenu.show();
                }
            });
        }
    }

    /**
     * Wires detailsToggle, not a reply action, to switch between the recipient summary and the
     * full lists.
     */
    void setupReplyClick() {
        detailsToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rebindFields(view, detailsToggle);
                toggleShowDetails();
            }
        });
    }

    /**
     * Returns early when there is no email at setup time. The click re-reads the email so it
     * replies to whatever the container holds at that moment, and only forwardButton gets this
     * listener.
     */
    void setupComposeClick() {
        Email email = getEmail();
        if (email == null) {
            return;
        }
        View.OnClickListener onComposeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Email email = getEmail();
                long luid = email.getLuid();
                openReplyCompose(luid);
            }
        };
        if (forwardButton != null) {
            forwardButton.setOnClickListener(onComposeClickListener);
        }
    }

    void updateHistoryToggle(boolean updateMessageStatusAndNewTab) {
        // The toggle appears only with conversations on, no cursor, and a history index above -1,
        // which marks that the email has history. In every other case it is hidden and keeps any
        // earlier listener.
        if (conversationsEnabled && updateMessageStatusAndNewTab && getEmail().historyIndex > -1) {
            historyToggle.setVisibility(View.VISIBLE);
            historyToggle.setText(showHistory ? TravelerResourceIds.hide_history : TravelerResourceIds.show_history);
            historyToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rebindFields(v, historyToggle);
                    showHistory = !showHistory;
                    TextView view = (TextView) v;
                    view.setText(showHistory ? TravelerResourceIds.hide_history : TravelerResourceIds.show_history);
                    showDetails = true;
                    // prepareView(null) rebuilds bodyHtml with updateMessageStatusAndNewTab true,
                    // so prepareBody reads the just-flipped showHistory through getShowingHistory.
                    // The new HTML is then loaded into the existing controller.
                    prepareView(null);
                    bindSender(getEmail(), true);
                    bodyController.loadHtmlInternal(bodyHtml, summaryView, (MailViewProvider.this instanceof EmailDetailView), downloadMoreSection.getVisibility());
                    // After hiding history the body shrinks. If the row starts at or above the
                    // first visible position, the list scrolls the row's top into view over 300
                    // ms; for example, a row at index 2 with position 3 first visible scrolls to
                    // index 2.
                    if (!showHistory) {
                        View selected = findConversationListItem(webView);
                        ListView listView = (ListView) selected.getParent();
                        int index = listView.getPositionForView(selected);
                        if (index <= listView.getFirstVisiblePosition()) {
                            listView.smoothScrollToPositionFromTop(index, 0, 300);
                        }
                    }
                }
            });
        } else {
            historyToggle.setVisibility(View.GONE);
        }
    }

    /**
     * For folder id 3, the contact opens with the stored devPuserName, defaulting to senderEmail,
     * and with senderEmail as the address. Nothing opens when senderEmail is empty.
     */
    void setupSenderClick() {
        fromAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Email email = getEmail();
                String userDisplayName = email.getFromRecipient().getDisplayName();
                String emailAddress = email.getFromRecipient().getEmailAddress();
                if (email.getFolder() == 3L) {
                    final String PREFS_USER_NAME = "devPuserName";
                    userDisplayName = EncryptedSharedPreferences.Companion.getInstance().getString(PREFS_USER_NAME, senderEmail);
                    emailAddress = senderEmail;
                }

                if (!TextUtils.isEmpty(senderEmail)) {
                    ContactActions.openContact((Activity) providerContext, userDisplayName, emailAddress);
                }
            }
        });
    }

    /**
     * Used by the create-event menu item for encrypted or pending-encryption mail. OK opens the
     * event editor and Cancel only dismisses. providerContext must be an Activity because it is
     * cast for the dialog owner.
     */
    void showDeleteConfirm() {
        AlertDialog.Builder confirmOverwrite = new AlertDialog.Builder(providerContext);
        confirmOverwrite.setTitle(providerContext.getString(TravelerResourceIds.encrypted_event_title));
        confirmOverwrite.setMessage(providerContext.getString(TravelerResourceIds.encrypted_event_message));
        confirmOverwrite.setPositiveButton(TravelerResourceIds.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openEventEditor();
                    }
                });
        confirmOverwrite.setNegativeButton(TravelerResourceIds.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        Dialog dlg = confirmOverwrite.create();
        dlg.setOwnerActivity((Activity) providerContext);
        dlg.show();
    }

    @Override
    public Email getEmail() {
        return container.getEmail();
    }

    @Override
    public boolean canHandle(Cursor itemCursor) {
        return true;
    }

    /**
     * Resets per-message state so a reused provider starts collapsed with history hidden. The zoom
     * is reset only when a body controller exists, and bodyHtml is left as it is.
     */
    @Override
    public void clearView() {
        listItemView = null;
        showHistory = false;
        showDetailsFlag = false;
        if (bodyController != null) {
            setZoom(getDefaultZoom());
        }
    }

    /**
     * Reads the expansion state from the inflated view each time. The matching setter ignores its
     * argument.
     */
    @Override
    public boolean getExpandAttachments() {
        return AttachmentSection.INSTANCE.isExpanded(listItemView);
    }

    /**
     * Builds on the superclass list, and an id may appear twice. For example, a private email with
     * MDM copy disallowed adds menu_copy_text twice. A null email gets only the superclass ids and
     * possibly the download item.
     */
    @Override
    public List<Integer> getHiddenMenuOptions() {
        List optionsHidden = super.getHiddenMenuOptions();

        if (!canDownloadTruncated) {
            optionsHidden.add(Integer.valueOf(ResourceIds.menu_download_full));
        }
        Email email = getEmail();
        if (email == null) {
            return optionsHidden;
        }

        if (email.isDeleted()) {
            for (int optionId : deletedHiddenOptions) {
                optionsHidden.add(Integer.valueOf(optionId));
            }
        } else if (email.getFolder() == 3L) {
            for (int optionId : folderHiddenOptionsDraft) {
                optionsHidden.add(Integer.valueOf(optionId));
            }
        } else if (email.getFolder() == 4L) {
            for (int optionId : folderHiddenOptionsSent) {
                optionsHidden.add(Integer.valueOf(optionId));
            }
        } else {
            for (int optionId : folderHiddenOptionsDefault) {
                optionsHidden.add(Integer.valueOf(optionId));
            }
        }

        // Exactly one reply variant is hidden: multiple recipients hide plain reply and leave
        // reply all, and a single recipient hides reply all.
        optionsHidden.add(Integer.valueOf(email.hasMultipleRecipients() ? ResourceIds.menu_reply : ResourceIds.menu_reply_all));

        if (email.isPrivate()) {
            optionsHidden.add(Integer.valueOf(ResourceIds.menu_forward));
            optionsHidden.add(Integer.valueOf(ResourceIds.menu_create_event));
            // Id 423 is hidden for private mail. onOptionsItemSelected handles the same id with
            // the shift-key branch.
            optionsHidden.add(Integer.valueOf(423));
            optionsHidden.add(Integer.valueOf(ResourceIds.menu_copy_text));
        }

        if (!MDM.instance().isMdmIsCopyPasteAllowed()) {
            optionsHidden.add(Integer.valueOf(ResourceIds.menu_copy_text));
        }

        // Immutable read status hides both items. Otherwise only the useful one stays, so an
        // unread email offers mark read and a read one offers mark unread.
        if (!email.hasMutableReadStatus() || email.isUnread()) {
            optionsHidden.add(Integer.valueOf(ResourceIds.menu_mark_unread));
        }
        if (!email.hasMutableReadStatus() || !email.isUnread()) {
            optionsHidden.add(Integer.valueOf(ResourceIds.menu_mark_read));
        }

        // In a waiting-for folder type, both needs-action items are hidden, along with whichever
        // waiting item doesn't apply. Elsewhere it is the reverse; for example, a flagged email in
        // an ordinary folder keeps only clear needs action.
        if (canNeedAction()) {
            MailUtilities utils = MailUtilities.INSTANCE;
            Folder folder = getFolder();
            if (folder != null && utils.isWaitingForFolder(utils.getFolderTypeFromRole(folder.getRole()))) {
                optionsHidden.add(Integer.valueOf(email.needsAction() ? ResourceIds.menu_waiting_for : ResourceIds.menu_clear_waiting_for));
                optionsHidden.add(Integer.valueOf(ResourceIds.menu_needs_action));
                optionsHidden.add(Integer.valueOf(ResourceIds.menu_clear_needs_action));
            } else {
                optionsHidden.add(Integer.valueOf(email.needsAction() ? ResourceIds.menu_needs_action : ResourceIds.menu_clear_needs_action));
                optionsHidden.add(Integer.valueOf(ResourceIds.menu_waiting_for));
                optionsHidden.add(Integer.valueOf(ResourceIds.menu_clear_waiting_for));
            }
        }

        return optionsHidden;
    }

    /**
     * The add order sets the menu order. When needs action is unsupported, the inline flag button
     * is hidden here as a side effect. A detail view gets the copy option from
     * MailMessageFragment, and any other view gets the move option.
     */
    @Override
    public List getMenuOptions() {
        List options = super.getMenuOptions();
        MailUtilities utilities = MailUtilities.INSTANCE;
        if (utilities.isTwoColumn(getActivity()) && !threadedFlag) {
            options.add(replyMenuOption);
            options.add(replyAllMenuOption);
        }
        options.add(forwardOption);
        options.add(printOption);
        if (canNeedAction()) {
            if (needsActionButton == null) {
                options.add(needsActionOption);
                options.add(approveOption);
                options.add(rejectOption);
                options.add(markOption);
            }
        } else {
            if (needsActionButton != null) {
                needsActionButton.setVisibility(View.GONE);
            }
        }
        options.add(markReadOption);
        options.add(markUnreadOption);
        options.add(deleteOption);
        if (!threadedFlag) {
            options.add(moveOption);
        }
        options.add(encryptOption);

        if (this instanceof EmailDetailView) {
            options.add(MailMessageFragment.COPY_OPTION);
        } else {
            options.add(MailMessageFragment.MOVE_OPTION);
        }
        options.add(copyOption);

        return options;
    }

    /**
     * The live position comes from the body controller only when the view is inflated and a
     * controller exists. Otherwise the superclass value is returned.
     */
    @Override
    public Pair<Float, Float> getScrollPosition() {
        if (listItemView != null && bodyController != null) {
            return bodyController.getScrollPosition();
        }
        return super.getScrollPosition();
    }

    @Override
    public boolean getShowingHistory() {
        return !conversationsEnabled || showHistory;
    }

    @Override
    public String getTitlebarMessage() {
        if (getActivity() instanceof ActionItemsActivity) {
            return getActivity().getString(TravelerResourceIds.action_items_title);
        }

        return getActivity().getString(TravelerResourceIds.mail_title);
    }

    /**
     * On reuse, only the overflow popup is rebuilt. On first use the layout is inflated without a
     * parent, and its fields are bound before the helper and listeners are set up, since those
     * read the fields.
     */
    @Override
    public View getView() {
        if (listItemView != null) {
            setupOverflowMenu(getEmail());
            return listItemView;
        }

        AppLogger.trace("getView called for non-threaded mail");
        LayoutInflater inflater = (LayoutInflater) providerContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        listItemView = inflater.inflate(ResourceIdsA.mail_message_view, null);

        MessageViewHolder itemView = new MessageViewHolder();
        itemView.bindViewFields(listItemView);
        bindViewHolder(itemView);

        recreateNeedsActionHelper();

        // Applies layout styling that depends on two-column mode to the flag, overflow, body,
        // folder label, Cc and Bcc views.
        com.pelrara.sync.traveler.mail.SmimeStatusIndicators.INSTANCE.updateMessageViewStyle(twoColumnFlag, flagIcon, overflowButton, providerContext, getEmail(),
                webView, folderLabel, ccLayout, bccLayout);

        setupDownloadButtonListener(listItemView, getEmail());

        setupReplyClick();
        setupSenderClick();
        setupComposeClick();

        setupOverflowMenu(getEmail());

        return listItemView;
    }

    @Override
    public float getZoom() {
        if (bodyController != null) {
            return bodyController.getScale();
        }

        return getDefaultZoom();
    }

    /**
     * The needs-action comment is saved only while the email is flagged, so unflagged mail saves
     * nothing on rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Email email = getEmail();
        if (needsActionHelper != null && email != null && email.needsAction()) {
            needsActionHelper.saveCurrentComment();
        }
    }

    /**
     * Detaches the body controller only when both the web view and controller exist, and clears
     * click listeners so they stop holding this provider.
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            if(bodyController != null) {
                bodyController.detach();
            }
        }
        if (downloadTruncatedButton != null) {
            downloadTruncatedButton.setOnClickListener(null);
        }
        if (detailsToggle != null) {
            detailsToggle.setOnClickListener(null);
        }
        if (historyToggle != null) {
            historyToggle.setOnClickListener(null);
        }
        if (fromAvatar != null) {
            fromAvatar.setOnClickListener(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A missing email still counts as handled, which stops the item from reaching the
        // superclass.
        Email email = getEmail();
        if (email == null) {
            return true;
        }
        long luid = email.getLuid();
        final int itemId = item.getItemId();

        // The reply, reply-all and forward branches differ only in the Compose action string. Each
        // passes the email's luid.
        if (itemId == ResourceIds.menu_reply) {
            Intent composeIntent = new Intent(providerContext, Compose.class);
            composeIntent.putExtra("com.pelrara.sync.clientemail_luid", luid);
            composeIntent.setAction("com.pelrara.sync.traveler.ComposeEmail.reply");
            providerContext.startActivity(composeIntent);
            return true;
        } else if (itemId == ResourceIds.menu_reply_all) {
            Intent composeIntent = new Intent(providerContext, Compose.class);
            composeIntent.putExtra("com.pelrara.sync.clientemail_luid", luid);
            composeIntent.setAction("com.pelrara.sync.traveler.ComposeEmail.reply_to_all");
            providerContext.startActivity(composeIntent);
            return true;
        } else if (itemId == ResourceIds.menu_forward) {
            Intent composeIntent = new Intent(providerContext, Compose.class);
            composeIntent.putExtra("com.pelrara.sync.clientemail_luid", luid);
            composeIntent.setAction("com.pelrara.sync.traveler.ComposeEmail.forward_w_attachments");
            providerContext.startActivity(composeIntent);
            return true;
        } else if (itemId == ResourceIds.menu_mark_unread) {
            setReadStatus2(email.getLuid(), true);
            getActivity().invalidateOptionsMenu();
            updateSubjectViews(email);
            return true;
        } else if (itemId == ResourceIds.menu_mark_read) {
            setReadStatus2(email.getLuid(), false);
            getActivity().invalidateOptionsMenu();
            updateSubjectViews(email);
            return true;
        } else if (itemId == ResourceIds.menu_refresh) {
            container.refresh();
            return true;
        } else if (itemId == ResourceIds.menu_download_full) {
            // Reuses the download button's listener, so the button must already be bound by
            // getView.
            downloadTruncatedButton.performClick();
            return true;
        } else if (itemId == 423) {
            try {
                // The reflective call is tried first. If the method is missing or the call throws,
                // a left-shift key-down is dispatched to the web view instead.
                Method m = WebView.class.getMethod("emulateShiftHeld");
                m.invoke(webView);
            } catch (Exception e) {
                KeyEvent shiftDown = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
                shiftDown.dispatch(webView);
            }
            return true;
        } else if (itemId == ResourceIds.menu_delete) {
            // Detail views pass false and other views pass true to setExpanded.
            container.setExpanded(!(this instanceof EmailDetailView));
            return true;
        } else if (itemId == ResourceIds.menu_restore) {
            container.setChecked(true);
            return true;
        } else if (itemId == ResourceIds.menu_add_contact) {
            openContactEditor();
            return true;
        } else if (itemId == ResourceIds.menu_create_event) {
            if (email.isEncrypted() || email.isEncryptPend()) {
                showDeleteConfirm();
            } else {
                openEventEditor();
            }
            return true;
        } else if (itemId == ResourceIds.menu_needs_action || itemId == ResourceIds.menu_waiting_for) {
            if (needsActionHelper != null) {
                needsActionHelper.clearAndMarkAction();
            }
            getActivity().invalidateOptionsMenu();
            return true;
        } else if (itemId == ResourceIds.menu_clear_needs_action || itemId == ResourceIds.menu_clear_waiting_for) {
            if (needsActionHelper != null) {
                needsActionHelper.submitComment();
            }
            getActivity().invalidateOptionsMenu();
            return true;
        } else if (itemId == ResourceIds.menu_copy_text) {
            EmailPrinter.INSTANCE.printEmail(providerContext, email);
            return true;
        } else if (itemId == ResourceIds.menuMove && container instanceof MailMessageFragment) {
            ((MailMessageFragment) container).moveCurrentMail();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // On pause the keyboard is hidden, pending needs-action input is committed, and any
        // scheduled body reload is cancelled.
        AppLogger.trace("COMZ: onPause called");
        com.pelrara.android.common.AppUtils.INSTANCE.hideKeyboard(getActivity());
        if (needsActionHelper != null) {
            needsActionHelper.commitCurrent();
        }
        if (bodyController != null) {
            bodyController.cancelReloadTimer();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        createDateFormat();
        updateTimeViews();
    }

    /**
     * All three must hold: server support, a folder that is missing or not of the drafts type, and
     * an email that supports actions. A null folder therefore still allows needs action, while a
     * null email never does.
     */
    boolean canNeedAction() {
        Folder folder = getFolder();
        Email email = getEmail();
        return (this.serverSupportsNeedsAction
                &&
                (folder == null || MailUtilities.INSTANCE.getFolderTypeFromRole(folder.getRole()) != EmailListAdapter.MODE_DRAFTS)
                &&
                (email != null && email.supportsAction())
        );
    }

    /**
     * A null cursor marks the update-status path for prepareBody. Mail pending encryption skips
     * display preparation for its MIME type.
     */
    @Override
    public void prepareView(Cursor itemCursor) {
        Email email = getEmail();
        if (email != null) {
            prepareBody(email, itemCursor == null);

            if (!email.isEncryptPend()) {
                bodyHtml = Utilities.prepareBodyForDisplay(email.getMimeType(), bodyHtml);
            }
        }
    }

    /**
     * The sender's name is added only when it is non-null, and the address is always added. The
     * bundle travels under the extras_ key, with alwaysSaveable set.
     */
    void openContactEditor() {
        Recipient recipient = getEmail().getFromRecipient();

        Bundle book = new Bundle();
        book.putBoolean("alwaysSaveable", true);
        if (recipient.getDisplayName() != null) {
            book.putString("name", recipient.getDisplayName());
        }
        book.putString("email", recipient.getEmailAddress());

        Intent intent = new Intent(getActivity(), ContactEditorActivity.class);
        intent.putExtra("extras_", book);
        getActivity().startActivity(intent);
    }

    void openEventEditor() {
        providerContext.startActivity(createEventIntent());
    }

    /**
     * Only the presence icon is refreshed here. Unlike bindSender, the user is not added to the
     * integration, and nothing runs without a sender address or icon.
     */
    @Override
    public void refreshSametimeStatus() {
        if (senderEmail != null && sametimeIcon != null) {
            SametimeIntegration sametimeIntegration = ((MailMessageFragment.ViewMailHost) providerContext).getIntegration(providerContext);
            if (sametimeIntegration != null) {
                int presenceCode = sametimeIntegration.getPresenceCode(senderEmail);
                sametimeIntegration.setStatusIcon(sametimeIcon, presenceCode);
            }
        }
    }

    /**
     * Returns false without a container or an email, and true after binding. listItemView must
     * already be inflated, because it is searched for the scroll view. The date format,
     * needs-action helper and download button are set before the body is prepared and the header
     * filled.
     */
    @Override
    public boolean refreshView(Cursor itemCursor, DetailViewProvider.RefreshCallback whenDoneCallback) {
        if (container == null) {
            return false;
        }
        Email email = getEmail();
        if (email == null) {
            return false;
        }

        final boolean updateMessageStatusAndNewTab = itemCursor == null;
        createDateFormat();
        recreateNeedsActionHelper();
        setupDownloadButton(email);

        if (bodyHtml == null) {
            prepareView(itemCursor);
        }

        bindSender(email, updateMessageStatusAndNewTab);
        updateHistoryToggle(updateMessageStatusAndNewTab);
        updateRecipientViews();
        RemoteImagesHelper.INSTANCE.bindMailRemoteImages(email, securityView, zoomView,
                attachmentView, webView, getActivity());
        com.pelrara.sync.traveler.mail.SmimeStatusIndicators.INSTANCE.configureAddCertificate(email,
                encryptionView, signatureView);
        updateTimeViews();
        updateReplyIcon(email);
        // The attachment section is filled only when out-of-line attachments exist. An empty or
        // null list leaves the section untouched.
        if (email.getOutOfLineAttachments() != null && email.getOutOfLineAttachments().size() > 0) {
            AttachmentSection.INSTANCE.showAttachmentsInline(getActivity(), email.getOutOfLineAttachments(), listItemView);
        }
        updateSubjectViews(email);
        updateSecurityViews(email);

        // A new controller is built on every refresh, with the saved scroll position and the
        // callback that runs when loading is done.
        WebViewParams params = new WebViewParams(webView,
                (WebScrollView) listItemView.findViewById(ResourceIds.web_scroll_view), whenDoneCallback,
                scrollPosition, email);
        bodyController = new WebViewWrapper(params);
        bodyController.loadHtmlInternal(bodyHtml, summaryView, (this instanceof EmailDetailView), downloadMoreSection.getVisibility());

        MailUtilities utilities = MailUtilities.INSTANCE;
        // Detail views never get the gutter. Other views get it unless the body contains an
        // element that doesn't wrap.
        boolean messageViewGutter = !(this instanceof EmailDetailView) &&
                !utilities.bodyContentContainsNonWrappingElement(bodyHtml);
        utilities.setGutters(getActivity(), messageViewGutter);

        setupNeedsActionClick(email);
        setupOverflowMenu(email);

        return true;
    }

    /**
     * Switches to the expanded recipient lists only when they are collapsed, and never collapses
     * them. When already expanded, only the three lists are refilled.
     */
    void expandRecipients() {
        Email email = getEmail();
        if (email == null) {
            return;
        }
        fillRecipientLayout(toLayout, email.getToRecipientsActionable(getActivity()));
        fillRecipientLayout(ccLayoutList, email.getCcRecipientsActionable(getActivity()));
        fillRecipientLayout(bccLayoutList, email.getBccRecipientsActionable(getActivity()));
        if (!showDetailsFlag) {
            if (email.getCc() != null && !email.getCc().equals("")) {
                if (email.getCcDisplayName() == null) {
                    ccTextView.setText(email.getCc());
                }
                ccTextView.setVisibility(View.GONE);
                ccLayout.setVisibility(View.VISIBLE);
            } else {
                ccLayout.setVisibility(View.GONE);
            }
            if (email.getBcc() != null && !email.getBcc().equals("")) {
                if (email.getBccDisplayName() == null) {
                    bccTextView.setText(email.getBcc());
                }
                bccTextView.setVisibility(View.GONE);
                bccLayout.setVisibility(View.VISIBLE);
            } else {
                bccLayout.setVisibility(View.GONE);
            }
            toLayout.setVisibility(View.VISIBLE);
            toTextView.setVisibility(View.GONE);
            bccContainer.setVisibility(View.VISIBLE);
            detailsToggle.setText(TravelerResourceIds.hide_details);
            showDetailsFlag = true;
        }
    }

    @Override
    public void setExpandAttachments(boolean expand) {
        // Do nothing
    }

    /**
     * The position is kept for the next controller and also pushed to the current one if it
     * exists.
     */
    @Override
    public void setScrollPosition(Pair scrollPosition) {
        this.scrollPosition = scrollPosition;
        if (bodyController != null) {
            bodyController.setScrollPosition2(scrollPosition);
        }
    }

    /**
     * Sets only the flag. The views change on the next updateRecipientViews.
     */
    @Override
    public void setShowDetails(boolean showDetails) {
        this.showDetailsFlag = showDetails;
    }

    @Override
    public void setShowHistory(boolean showHistory) {
        this.showHistory = showHistory;
    }

    @Override
    public void setZoom(float zoom) {
        if (bodyController != null) {
            bodyController.setScale(zoom);
        }
    }

    /**
     * Each field takes the view returned by the matching holder getter. This must run before any
     * method that touches these fields, and rebindFields runs it again for recycled rows.
     */
    void bindViewHolder(MessageViewHolder itemView) {
        fromAvatar = itemView.getOwnerAvatar();
        sametimeIcon = itemView.getPreviewIcon();
        fromView = itemView.getDateText();
        dateView = itemView.getSizeText();
        replyIcon = itemView.getAttachmentIcon();
        ccLayout = itemView.getRecipientsContainer();
        bccLayout = itemView.getToContainer();
        bccContainer = itemView.getActionsContainer();
        forwardButton = itemView.getHeaderDivider();
        flagIcon = itemView.getForwardIcon();
        needsActionButton = itemView.getToolbarDivider();
        needsActionIcon = itemView.getPriorityIcon();
        overflowButton = itemView.getStatusIcon();
        overflowAnchor = itemView.getDetailsDivider();
        toLayout = itemView.getAttachmentsContainer();
        ccLayoutList = itemView.getCcContainer();
        bccLayoutList = itemView.getBccContainer();
        securityContainer = itemView.getBodyContainer();
        lockIcon = itemView.getSenderDate();
        signIcon = itemView.getSenderIcon();
        encryptIcon = itemView.getSenderAvatar();
        securityDivider = itemView.getSenderDivider();
        toTextView = itemView.getToLabel();
        moreTextView = itemView.getCcLabel();
        ccTextView = itemView.getBccLabel();
        bccTextView = itemView.getSubjectView();
        subjectView = itemView.getTitleText();
        highPriorityIcon = itemView.getExpandIcon();
        priorityIcon = itemView.getCollapseIcon();
        attachmentsLabel = itemView.getTimeLabel();
        webView = itemView.getBodyWebView();
        summaryView = itemView.getPreviewView();
        downloadMoreSection = itemView.getFooterDivider();
        downloadTruncatedText = itemView.getFromName();
        downloadTruncatedButton = itemView.getFromAddress();
        folderLabel = itemView.getSummaryText();
        detailsToggle = itemView.getRecipientCount();
        historyToggle = itemView.getHeaderText();
        securityView = itemView.getHeaderSeparator();
        attachmentView = itemView.getBodySeparator();
        encryptionView = itemView.getFooterSeparator();
        signatureView = itemView.getBottomSeparator();
        zoomView = itemView.getFootnoteText();
    }

    /**
     * After zeroUnits clears the given calendar units, one hour is added for the start and one
     * more for the end, so the end is always start plus one hour. For example, if the time is
     * cleared to 10:00, the start is 11:00 and the end 12:00.
     */
    Intent createEventIntent() {
        Intent intent = new Intent(providerContext, FeatureFlags.INSTANCE.isUpdatedEventEditorEnabled() ? EventEditorComposableActivity.class :
                EventEditorActivity.class);
        Calendar now = Calendar.getInstance();
        CalendarUtilities.zeroUnits(now, CalendarUtilities.UNITS_UPTO_CURRENTHOUR);
        now.add(Calendar.HOUR_OF_DAY, 1);
        intent.putExtra("com.pelrara.sync.traveler.eventEditor.eventEditor.", now.getTimeInMillis());
        intent.putExtra("com.pelrara.sync.traveler.eventEditor.startTime", now.getTimeInMillis());
        now.add(Calendar.HOUR_OF_DAY, 1);
        intent.putExtra("com.pelrara.sync.traveler.eventEditor.endTime", now.getTimeInMillis());
        intent.putExtra("com.pelrara.sync.traveler.eventEditor.eventType", 0);
        Email email = getEmail();
        if (email == null) {
            return intent;
        }

        intent.putExtra("com.pelrara.sync.traveler.eventEditor.subject", email.getSubject());

        AppLogger.trace("email body length for create event: %d", email.getBody() == null ? 0 : email.getBody().length());
        String text = getBodyText(email);
        // Text over 100000 characters is cut to 99997 characters plus "...", so the result is
        // exactly 100000 long.
        if (text != null && text.length() > 100000) {
            text = text.substring(0, 99997) + "...";
        }
        intent.putExtra("com.pelrara.sync.traveler.eventEditor.description", text);

        String from = email.getFrom();
        String to = email.getTo();
        // Required attendees are the sender followed by ", " and the To list when To is non-empty.
        // For example, a@x and b@y give "a@x, b@y", and Cc is passed as the optional attendees.
        String required = from + (TextUtils.isEmpty(to) ? "" : ", " + to);
        intent.putExtra("com.pelrara.sync.traveler.eventEditor.required", required);
        intent.putExtra("com.pelrara.sync.traveler.eventEditor.optional", email.getCc());

        return intent;
    }

    /**
     * Converts the computed scale to a zoom factor; for example, 150 gives 1.5.
     */
    protected float getDefaultZoom() {
        return WebViewWrapper.Companion.computeScale(providerContext) / 100.0F;
    }

    /**
     * Private or empty bodies give an empty string. A MIME type starting with text/plain, in any
     * case, returns the body unchanged, and any other body has its annotation markers removed
     * before HTML is converted to formatted text.
     */
    String getBodyText(Email draft) {
        boolean isPrivate = draft.isPrivate();
        String body = draft.getBody();
        if (isPrivate || TextUtils.isEmpty(body)) {
            return "";
        }
        if ((draft.getMimeType() != null) && (draft.getMimeType().toLowerCase().startsWith("text/plain"))) {
            return body;
        }

        body = AnnotationProcessor.removeAnnotationMarkers(body);

        return JSoupUtil.convertHtml2FormattedText(body);
    }

    boolean getShowDetailsFlag() {
        return showDetailsFlag;
    }
    public Folder getFolder() {
        return this.container.getFolder();
    }
}
