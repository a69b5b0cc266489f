/*
 * Keeps references to the views of one mail message item, so callers reach them through getters
 * after a single layout lookup. Views come in by two routes: bindContainerViews passes each lookup
 * through a setter, and bindViewFields assigns fields directly and then runs the locale adjustment
 * on seven text views itself. The two routes fill disjoint sets of fields, so a full binding needs
 * both calls. A getter returns null until the method that fills its field has run on a layout
 * holding that id. The mail's luid is stored separately through setLuid.
 */
package com.pelrara.sync.traveler.mail;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrara.android.common.ui.view.CircularImageView;
import com.pelrara.android.common.widget.ComputeHorizontalScrollRangeWebView;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.TimestampedBase;
import com.pelrara.sync.notes.common.BidiHandler;

/**
 * Holds the views of a mail message item, bound from its layout.
 */
public class MessageViewHolder extends TimestampedBase {

    private ImageView replyIcon;
    private ImageView deleteIcon;
    private TextView senderName;
    private TextView countLabel;

    private TextView dateText;
    private TextView toggleLabel;
    private TextView headerLabel;
    private TextView recipientLabel;

    private View separatorView;
    private ImageView starIcon;
    private ImageView attachIcon;
    /**
     * photoIcon and collapseIcon are both looked up from ResourceIds.headerIcon: photoIcon by
     * bindContainerViews and collapseIcon by bindViewFields. After both calls on one layout they
     * point to the same view.
     */
    private ImageView photoIcon;
    private ImageView markIcon;
    /**
     * avatarView is looked up from ResourceIds.avatar by bindContainerViews, and ownerAvatar from
     * that same id by bindViewFields. One layout's avatar view is therefore reachable under two
     * field types once both binds have run.
     */
    private CircularImageView avatarView;
    private CircularImageView senderPhoto;
    private TextView titleText;

    private TextView subjectView;
    private ImageView expandIcon;
    private ImageView collapseIcon;
    private LinearLayout quotedContainer;
    private TextView quotedText;
    private TextView recipientCount;

    private TextView toLabel;
    private TextView ccLabel;
    private TextView bccLabel;
    private CheckBox selectBox;
    private TextView timeLabel;

    /**
     * bodyContainer and bodyWebView are filled only by bindViewFields. Their getters return null
     * before that call, or when the layout lacks the id.
     */
    private FrameLayout bodyContainer;
    private EditText replyEditor;
    private TextView fromName;
    private TextView fromAddress;
    private ImageView forwardIcon;
    private TextView footnoteText;
    private TextView headerText;
    private TextView summaryLabel;

    private TextView summaryText;

    private TextView sizeText;

    private TextView timeText;
    private View headerSeparator;
    private View bodySeparator;
    private View footerSeparator;
    private View bottomSeparator;
    private LinearLayout headerContainer;
    private LinearLayout toContainer;
    private LinearLayout ccContainer;
    private LinearLayout bccContainer;
    private LinearLayout attachmentsContainer;

    private LinearLayout footerContainer;
    private LinearLayout recipientsContainer;
    private LinearLayout actionsContainer;
    private ImageView senderAvatar;
    private View headerDivider;
    private View toolbarDivider;
    private ImageView priorityIcon;
    private ImageView statusIcon;
    private View detailsDivider;
    private View senderDivider;
    private View footerDivider;
    private FrameLayout rootFrame;
    private ImageView previewIcon;
    private ImageView ownerAvatar;
    private ImageView senderIcon;
    private ImageView attachmentIcon;
    private ImageView thumbIcon;
    private TextView mainLabel;
    /**
     * The body web view is held under its ComputeHorizontalScrollRangeWebView type rather than as
     * a plain View. The lookup in bindViewFields assigns the findViewById result straight to this
     * field.
     */
    private ComputeHorizontalScrollRangeWebView bodyWebView;
    private TextView previewView;
    private TextView senderDate;

/**
     * Construct a {@code MessageViewHolder} instance.
     */
    public MessageViewHolder() {
    }

    /**
     * rootFrame is filled only by bindContainerViews through setRootFrame, so this getter returns
     * null before that call.
     */
    public FrameLayout getRootFrame() {
        return rootFrame;
    }

    /**
     * Binds the views of the given item layout through the setters,
     * so that the locale adjustments of the setters are applied.
     */
    public void bindContainerViews(View view) {
        // Four setters called here also apply the BidiHandler adjustment: setSenderName,
        // setToggleLabel, setMainLabel and setRecipientLabel. The rest only store the view.
        // Calling this again on another layout replaces every field this method fills, and the
        // four adjustments run again on the new views.
        setRootFrame(view.findViewById(ResourceIds.rootFrame));
        setHeaderContainer(view.findViewById(ResourceIds.headerContainer));
        // This id is also looked up by bindViewFields into ownerAvatar, so the avatar ends up in
        // two fields.
        setAvatarView(view.findViewById(ResourceIds.avatar));
        setThumbIcon(view.findViewById(ResourceIds.thumbIcon));
        setSenderName(view.findViewById(ResourceIds.senderName));
        setAttachIcon(view.findViewById(ResourceIds.attachIcon));
        // setPhotoIcon takes the headerIcon id, which bindViewFields also looks up into
        // collapseIcon. The field name here and the id differ.
        setPhotoIcon(view.findViewById(ResourceIds.headerIcon));
        setHeaderLabel(view.findViewById(ResourceIds.headerLabel));
        setToggleLabel(view.findViewById(ResourceIds.toggleLabel));
        setMainLabel(view.findViewById(ResourceIds.mainLabel));
        setTimeText(view.findViewById(ResourceIds.timeText));
        setStarIcon(view.findViewById(ResourceIds.starIcon));
        setMarkIcon(view.findViewById(ResourceIds.markIcon));
        setReplyIcon(view.findViewById(ResourceIds.replyIcon));
        setDeleteIcon(view.findViewById(ResourceIds.deleteIcon));
        setCountLabel(view.findViewById(ResourceIds.countLabel));
        setRecipientLabel(view.findViewById(ResourceIds.recipientLabel));
        setSeparatorView(view.findViewById(ResourceIds.separatorView));
        setSenderPhoto(view.findViewById(ResourceIds.senderPhoto));
        setSelectBox(view.findViewById(ResourceIds.selectBox));
        setQuotedText(view.findViewById(ResourceIds.quotedText));
    }

    /**
     * senderAvatar, like the other fields read by the getters below it that bindViewFields fills,
     * stays null until bindViewFields has run.
     */
    public ImageView getSenderAvatar() {
        return senderAvatar;
    }

    public View getDetailsDivider() {
        return detailsDivider;
    }

    public LinearLayout getActionsContainer() {
        return actionsContainer;
    }

    /**
     * senderName is filled through setSenderName, so by the time this returns a view, the locale
     * adjustment has already been applied to it.
     */
    public TextView getSenderName() {
        return senderName;
    }

    public TextView getFromName() {
        return fromName;
    }

    public TextView getFromAddress() {
        return fromAddress;
    }

    public ImageView getPriorityIcon() {
        return priorityIcon;
    }

    public LinearLayout getBccContainer() {
        return bccContainer;
    }

    public TextView getFootnoteText() {
        return footnoteText;
    }

    /**
     * Unlike the other getters, this one is protected, so only subclasses and classes in this
     * package can read the header text view.
     */
    protected TextView getHeaderText() {
        return headerText;
    }

    public LinearLayout getToContainer() {
        return toContainer;
    }

    public View getHeaderDivider() {
        return headerDivider;
    }

    public EditText getReplyEditor() {
        return replyEditor;
    }

    public TextView getPreviewView() {
        return previewView;
    }

    public View getBodySeparator() {
        return bodySeparator;
    }

    public View getSenderDivider() {
        return senderDivider;
    }

    public ImageView getStatusIcon() {
        return statusIcon;
    }

    public FrameLayout getBodyContainer() {
        return bodyContainer;
    }

    public TextView getToLabel() {
        return toLabel;
    }

    public ImageView getSenderIcon() {
        return senderIcon;
    }

    public TextView getBccLabel() {
        return bccLabel;
    }

    public LinearLayout getQuotedContainer() {
        return quotedContainer;
    }

    public LinearLayout getHeaderContainer() {
        return headerContainer;
    }

    public TextView getRecipientCount() {
        return recipientCount;
    }

    public TextView getSummaryText() {
        return summaryText;
    }

    public ImageView getForwardIcon() {
        return forwardIcon;
    }

    public TextView getCcLabel() {
        return ccLabel;
    }

    public View getToolbarDivider() {
        return toolbarDivider;
    }

    public ImageView getMarkIcon() {
        return markIcon;
    }

    public LinearLayout getAttachmentsContainer() {
        return attachmentsContainer;
    }

    public ImageView getDeleteIcon() {
        return deleteIcon;
    }

    public LinearLayout getCcContainer() {
        return ccContainer;
    }

    public TextView getTimeLabel() {
        return timeLabel;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public ImageView getStarIcon() {
        return starIcon;
    }

    public View getHeaderSeparator() {
        return headerSeparator;
    }

    /**
     * Returns null until bindViewFields has run, since no setter for this field appears in the
     * class.
     */
    public ComputeHorizontalScrollRangeWebView getBodyWebView() {
        return bodyWebView;
    }

    public CircularImageView getAvatarView() {
        return avatarView;
    }

    public View getFooterSeparator() {
        return footerSeparator;
    }

    public TextView getSizeText() {
        return sizeText;
    }

    public CircularImageView getSenderPhoto() {
        return senderPhoto;
    }

    public ImageView getExpandIcon() {
        return expandIcon;
    }

    public TextView getSenderDate() {
        return senderDate;
    }

    public CheckBox getSelectBox() {
        return selectBox;
    }

    public TextView getSubjectView() {
        return subjectView;
    }

    public TextView getQuotedText() {
        return quotedText;
    }

    public TextView getDateText() {
        return dateText;
    }

    public ImageView getReplyIcon() {
        return replyIcon;
    }

    public ImageView getCollapseIcon() {
        return collapseIcon;
    }

    public LinearLayout getRecipientsContainer() {
        return recipientsContainer;
    }



    public TextView getHeaderLabel() {
        return headerLabel;
    }

    public ImageView getAttachIcon() {
        return attachIcon;
    }

    public View getBottomSeparator() {
        return bottomSeparator;
    }

    public TextView getRecipientLabel() {
        return recipientLabel;
    }

    public View getFooterDivider() {
        return footerDivider;
    }

    public ImageView getPreviewIcon() {
        return previewIcon;
    }

    public ImageView getOwnerAvatar() {
        return ownerAvatar;
    }

    public ImageView getAttachmentIcon() {
        return attachmentIcon;
    }

    /**
     * Binds the views of the given item layout directly to the fields
     * and applies the locale adjustments to some of the text views.
     */
    public void bindViewFields(View view) {
        // Header views
        titleText = view.findViewById(ResourceIds.titleText);
        // Same ResourceIds.avatar id that bindContainerViews passes to setAvatarView, stored here
        // as a plain ImageView.
        ownerAvatar = view.findViewById(ResourceIds.avatar);
        previewIcon = view.findViewById(ResourceIds.previewIcon);
        dateText = view.findViewById(ResourceIds.dateText);
        sizeText = view.findViewById(ResourceIds.sizeText);
        attachmentIcon = view.findViewById(ResourceIds.attachmentIcon);

        recipientsContainer = view.findViewById(ResourceIds.recipientsContainer);
        toContainer = view.findViewById(ResourceIds.toContainer);
        actionsContainer = view.findViewById(ResourceIds.actionsContainer);
        headerDivider = view.findViewById(ResourceIds.headerDivider);
        forwardIcon = view.findViewById(ResourceIds.forwardIcon);

        // Toolbar views
        toolbarDivider = view.findViewById(ResourceIds.toolbarDivider);
        priorityIcon = view.findViewById(ResourceIds.priorityIcon);
        statusIcon = view.findViewById(ResourceIds.statusIcon);
        detailsDivider = view.findViewById(ResourceIds.detailsDivider);

        attachmentsContainer = view.findViewById(ResourceIds.attachmentsContainer);
        ccContainer = view.findViewById(ResourceIds.ccContainer);
        bccContainer = view.findViewById(ResourceIds.bccContainer);

        bodyContainer = view.findViewById(ResourceIds.bodyContainer);

        // Sender views
        senderDate = view.findViewById(ResourceIds.senderDate);
        senderIcon = view.findViewById(ResourceIds.senderIcon);
        senderAvatar = view.findViewById(ResourceIds.senderAvatar);
        senderDivider = view.findViewById(ResourceIds.senderDivider);

        toLabel = view.findViewById(ResourceIds.toLabel);
        ccLabel = view.findViewById(ResourceIds.ccLabel);
        bccLabel = view.findViewById(ResourceIds.bccLabel);

        // Content views
        subjectView = view.findViewById(ResourceIds.subjectView);

        expandIcon = view.findViewById(ResourceIds.expandIcon);
        // The collapse icon comes from ResourceIds.headerIcon rather than an id of its own, while
        // expandIcon above has its own id. bindContainerViews stores the same view in photoIcon.
        collapseIcon = view.findViewById(ResourceIds.headerIcon);
        timeLabel = view.findViewById(ResourceIds.timeLabel);
        quotedContainer = view.findViewById(ResourceIds.quotedContainer);

        // Body views
        bodyWebView = view.findViewById(ResourceIds.bodyWebView);
        previewView = view.findViewById(ResourceIds.previewView);

        // Footer views
        footerDivider = view.findViewById(ResourceIds.footerDivider);
        fromName = view.findViewById(ResourceIds.fromName);
        fromAddress = view.findViewById(ResourceIds.fromAddress);
        footerContainer = view.findViewById(ResourceIds.footerContainer);
        summaryLabel = view.findViewById(ResourceIds.summaryLabel);
        summaryText = view.findViewById(ResourceIds.summaryText);
        recipientCount = view.findViewById(ResourceIds.recipientCount);

        headerText = view.findViewById(ResourceIds.headerText);
        headerSeparator = view.findViewById(ResourceIds.headerSeparator);
        bodySeparator = view.findViewById(ResourceIds.bodySeparator);
        footerSeparator = view.findViewById(ResourceIds.footerSeparator);
        bottomSeparator = view.findViewById(ResourceIds.bottomSeparator);
        footnoteText = view.findViewById(ResourceIds.footnoteText);

        // Inline reply editor view
        replyEditor = view.findViewById(ResourceIds.replyEditor);

        // Locale adjustments run after every lookup, so they act on the views just found rather
        // than on those of an earlier bind or on null. One BidiHandler serves all seven calls.
        // Views not listed here get no adjustment from this method.
        BidiHandler localeUtil = LoggableApplication.Companion.getLocaleUtil();
        // Each call passes true, the same flag that the four locale-applying setters pass.
        // dateText is adjusted here but does not appear among the views bindContainerViews
        // adjusts.
        localeUtil.applyLocale(dateText, true);
        localeUtil.applyLocale(toLabel, true);
        localeUtil.applyLocale(bccLabel, true);
        localeUtil.applyLocale(subjectView, true);
        localeUtil.applyLocale(titleText, true);
        localeUtil.applyLocale(timeLabel, true);
        localeUtil.applyLocale(summaryLabel, true);
    }

    public ImageView getThumbIcon() {
        return thumbIcon;
    }

    public ImageView getPhotoIcon() {
        return photoIcon;
    }

    /**
     * Stores the view first and then adjusts it, so applyLocale acts on the new view. The
     * BidiHandler is fetched from LoggableApplication on every call rather than cached in this
     * holder.
     */
    public void setMainLabel(TextView t) {
        mainLabel = t;
        LoggableApplication.Companion.getLocaleUtil().applyLocale(mainLabel, true);
    }

    /**
     * Stores the view only. Like most setters in this class, it skips the locale adjustment that
     * setMainLabel applies.
     */
    public void setQuotedText(TextView t) {
        quotedText = t;
    }

    public TextView getCountLabel() {
        return countLabel;
    }

    public TextView getToggleLabel() {
        return toggleLabel;
    }

    /**
     * Plain assignment with no side effect. Calling it again simply replaces the reference.
     */
    public void setStarIcon(ImageView iv) {
        starIcon = iv;
    }

    public void setReplyIcon(ImageView iv) {
        replyIcon = iv;
    }

    /**
     * senderPhoto is a CircularImageView, distinct from senderAvatar, which bindViewFields fills
     * from its own id as an ImageView.
     */
    public void setSenderPhoto(CircularImageView view) {
        senderPhoto = view;
    }

    public TextView getTimeText() {
        return timeText;
    }

    /**
     * Assigns before adjusting, the same order as setMainLabel. This matters because applyLocale
     * reads the field, not the parameter.
     */
    public void setRecipientLabel(TextView t) {
        recipientLabel = t;
        LoggableApplication.Companion.getLocaleUtil().applyLocale(recipientLabel, true);
    }

    /**
     * headerLabel is only stored here. bindViewFields has no locale call for it either, so it
     * keeps whatever the layout sets.
     */
    public void setHeaderLabel(TextView t) {
        headerLabel = t;
    }

    public void setAttachIcon(ImageView iv) {
        attachIcon = iv;
    }

    public void setPhotoIcon(ImageView iv) {
        photoIcon = iv;
    }

    public void setMarkIcon(ImageView iv) {
        markIcon = iv;
    }

    public void setSelectBox(CheckBox cb) {
        selectBox = cb;
    }

    public void setCountLabel(TextView t) {
        countLabel = t;
    }

    /**
     * One of the four setters that adjust their view. bindContainerViews calls it, so the toggle
     * label is adjusted on every container bind.
     */
    public void setToggleLabel(TextView t) {
        toggleLabel = t;
        LoggableApplication.Companion.getLocaleUtil().applyLocale(toggleLabel, true);
    }

    public void setThumbIcon(ImageView iv) {
        thumbIcon = iv;
    }

    /**
     * The sender name is adjusted the moment it is stored. No later call in this class repeats the
     * adjustment for it.
     */
    public void setSenderName(TextView t) {
        senderName = t;
        LoggableApplication.Companion.getLocaleUtil().applyLocale(senderName, true);
    }

    public void setHeaderContainer(LinearLayout layout) {
        headerContainer = layout;
    }

    /**
     * The root frame is stored as given. getRootFrame returns exactly this reference until the
     * next call.
     */
    public void setRootFrame(FrameLayout frame) {
        rootFrame = frame;
    }

    public void setAvatarView(CircularImageView view) {
        avatarView = view;
    }

    public void setDeleteIcon(ImageView iv) {
        deleteIcon = iv;
    }

    public void setTimeText(TextView t) {
        timeText = t;
    }

    /**
     * Stores the separator view bound by bindContainerViews from ResourceIds.separatorView. No
     * locale step runs for it.
     */
    public void setSeparatorView(View view) {
        separatorView = view;
    }

    public TextView getMainLabel() {
        return mainLabel;
    }


    /**
     * The luid of the mail this row shows.
     */
    public void setLuid(long luid) {
        // Overwrites any earlier value, so a holder reused for another row carries only the luid
        // set last.
        this.luid = luid;
    }

    /**
     * Declared after the methods, which Java allows for fields. It holds 0, the default for long,
     * until setLuid runs.
     */
    private long luid;
}
