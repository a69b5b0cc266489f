/*
 * Fills message list rows from a cursor, on top of the mail list adapter. newView inflates the
 * preview or plain row layout depending on isMessagePreviewEnabled() and attaches a
 * MessageViewHolder as the view's tag. bindView reads that tag back and decodes an Email from the
 * cursor row. It then sets the attachment, priority and reply icons, the date, the thread count,
 * and the subject and date styling. bindView may run on a reused row, so each branch sets
 * visibility and style explicitly instead of relying on the inflated defaults.
 */
package com.pelrara.sync.traveler.contacts;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.traveler.ColorIds;
import com.pelrara.sync.traveler.DrawableIds;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.StyleIds;
import com.pelrara.sync.traveler.android.common.SametimeIntegration;
import com.pelrara.sync.traveler.mail.MailUtilities;
import com.pelrara.sync.traveler.mail.MessageViewHolder;

class EmailListAdapter extends com.pelrara.sync.traveler.mail.EmailListAdapter {
    
    EmailListAdapter(final Context context, final Cursor cursor, final boolean isMessagePreviewEnabled,
            final SametimeIntegration sametimeIntegration) {
        super(context, cursor, isMessagePreviewEnabled, sametimeIntegration);
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        // Reads the message for the row the cursor currently points at.
        Email email = Email.fromCursor(cursor);

        // The holder comes from the tag that newView sets, so every row bound here must have been
        // built by newView.
        MessageViewHolder viewHolder = (MessageViewHolder) view.getTag();
        ImageView attachview = viewHolder.getStarIcon();
        ImageView priorityview  = viewHolder.getAttachIcon();
        TextView threadCountView = viewHolder.getTimeText();
        TextView dateview = viewHolder.getHeaderLabel();
        TextView subjectview = viewHolder.getToggleLabel();
        ImageView replyview = viewHolder.getMarkIcon();
        view.setBackgroundResource(DrawableIds.LIST_ITEM_BACKGROUND);

        // Hidden first and shown again only for priority "3" further down, so a reused row never
        // keeps an earlier message's priority icon.
        priorityview.setVisibility(View.GONE);
        // Here the view returned by getStarIcon shows whether the message has attachments.
        attachview.setVisibility(email.hasAttachments() ? View.VISIBLE : View.GONE);
        
        long dateToBeShown = 0;
        if(mode == MODE_SENT || mode == MODE_SENT_TWO || mode == MODE_SENT_THREE || mode == MODE_SENT_SIX) {
        	// these modes show the message date instead of the received date
        	dateToBeShown = email.getDate();
        }
        else {
        	dateToBeShown = email.getReceived();
        }
        
        // A zero date leaves the label blank instead of being formatted.
        dateview.setText(dateToBeShown != 0 ? MailUtilities.getFormattedDate(dateToBeShown) : "");
        dateview.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        
        // the thread_count_v column is not present in every query, so check the index before reading it
        int threadCountColumnIndex = cursor.getColumnIndex("thread_count_v");
        // getColumnIndex returns -1 for a missing column. Either that or conversations being off
        // hides the count, even when the column exists.
        if (!EmailStore.isConversationsEnabled() || threadCountColumnIndex == -1) {
            threadCountView.setVisibility(View.GONE);
        } else {
            final int count = cursor.getInt(threadCountColumnIndex);
            // show only if the count is larger than 1, 
            // else hide this widget
            if (count > 1) {
                threadCountView.setText(String.valueOf(count));           
                threadCountView.setVisibility(View.VISIBLE);
            }
            else {
                threadCountView.setVisibility(View.GONE);
            }
        }
        
        subjectview.setText(email.getNoSubjectString());

        int replyState = email.getReplyState();
        // Reply state 1 shows the replied icon, 3 the replied-all icon and 2 the forwarded icon;
        // any other value hides it.
        switch (replyState) {
            default:
                replyview.setVisibility(View.GONE);
                break;
            case 1:
                replyview.setImageResource(DrawableIds.ICON_REPLIED);
                replyview.setVisibility(View.VISIBLE);
                break;
            case 3:
                replyview.setImageResource(DrawableIds.ICON_REPLIED_ALL);
                replyview.setVisibility(View.VISIBLE);
                break;
            case 2:
                replyview.setImageResource(DrawableIds.ICON_FORWARDED);
            	replyview.setVisibility(View.VISIBLE);
                break;
        }
        
        // Priority is compared as the string "3", and the icon chosen depends on whether the
        // message is unread.
        if ("3".equals(email.getPriority())) {
            priorityview.setImageResource(email.isUnread() ? DrawableIds.ICON_PRIORITY_HIGH_UNREAD
                    : DrawableIds.ICON_PRIORITY_HIGH_READ);
            priorityview.setVisibility(View.VISIBLE);
        }

        // In MODE_SENT_THREE, unread messages still get the read styling. setTextAppearance
        // applies color and typeface from the style, so the explicit setTextColor and setTypeface
        // calls must come after it to take effect.
        if (email.isUnread() && mode != MODE_SENT_THREE) {
            subjectview.setTextAppearance(context, StyleIds.UNREAD_SUBJECT);
            subjectview.setTypeface(Typeface.DEFAULT_BOLD);
            dateview.setTextAppearance(context, StyleIds.UNREAD_DATE);
            dateview.setTextColor(context.getResources().getColor(ColorIds.UNREAD_DATE_TEXT));
            dateview.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            subjectview.setTextAppearance(context, StyleIds.READ_SUBJECT);
            subjectview.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            dateview.setTextAppearance(context, StyleIds.READ_DATE);
            dateview.setTextColor(context.getResources().getColor(ColorIds.READ_DATE_TEXT));
            dateview.setTypeface(Typeface.DEFAULT);
        }

        // The subtitle text and the action icons are left to the base adapter.
        bindSubtitle(context, viewHolder.getMainLabel(), email);
        
        updateActionIcons(viewHolder, email);
        
        // Stores the bound message's luid on the holder, replacing the one from any earlier
        // binding.
        viewHolder.setLuid(email.getLuid());
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        final View view;
        // Preview mode inflates the preview row layout; otherwise the plain message row layout is
        // used.
        if (isMessagePreviewEnabled()) {
            view = LayoutInflater.from(context).inflate(LayoutIds.MESSAGE_ROW_PREVIEW, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(LayoutIds.MESSAGE_ROW, parent, false);
        }

        MessageViewHolder viewHolder = new MessageViewHolder();
        // bindContainerViews looks up the row's child views once, and setTag keeps the holder so
        // bindView can reuse it.
        viewHolder.bindContainerViews(view);
        view.setTag(viewHolder);
        
        return view;
    }
}
