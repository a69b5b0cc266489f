/*
 * Fills an attachments section inside a given view with one row per attachment and controls
 * whether that list is shown. Both public entry points run bindAttachments and differ only in
 * which header view they reveal or hide. With two or more attachments, a tappable row collapses
 * and expands the list. The starting state comes from a flag on the activity when it implements
 * ExpandAttachmentsHost, so a rebind of the section starts from that flag. isExpanded reports the
 * list's current visibility.
 */
package com.pelrara.sync.traveler.calendar

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.attachment.AttachmentClickHandler
import com.pelrara.sync.client.OutOfLineAttachment
import com.pelrara.sync.traveler.AttachmentView
import com.pelrara.sync.traveler.DrawableIds2
import com.pelrara.sync.traveler.ResourceIds
import com.pelrara.sync.traveler.ResourceIdsC
import com.pelrara.sync.traveler.contacts.ContactDetailsActivity

object AttachmentSection {
    fun showAttachments(activity: Activity, attachments: List<OutOfLineAttachment>, view: View) {
        bindAttachments(activity, attachments, view, view.findViewById(ResourceIds.attachmentsHeader))
    }

    fun showAttachmentsInline(activity: Activity, attachments: List<OutOfLineAttachment>, view: View) {
        bindAttachments(activity, attachments, view, view.findViewById(ResourceIds.attachmentsInlineHeader))
    }

    /**
     * True when the list is visible. That is always the case after binding a single attachment,
     * never after an empty bind, and otherwise follows the last toggle.
     */
    fun isExpanded(view: View): Boolean {
        val attachmentsLayout = view.findViewById<LinearLayout>(ResourceIds.attachmentsList)!!
        return attachmentsLayout.visibility == View.VISIBLE
    }

    /**
     * The four lookups use !!, so the view must contain the list, count, toggle icon and expand
     * row. Only the header may be absent.
     */
    private fun bindAttachments(activity: Activity, attachments: List<OutOfLineAttachment>, view: View, header: View?) {
        val attachmentsLayout = view.findViewById<LinearLayout>(ResourceIds.attachmentsList)!!
        val attachmentsCount = view.findViewById<TextView>(ResourceIds.attachmentsCount)!!
        val attachmentToggle = view.findViewById<ImageView>(ResourceIds.attachmentsToggle)!!
        val expandAttachments = view.findViewById<LinearLayout>(ResourceIds.attachmentsExpandRow)!!

        // Clearing first keeps repeated binds of the same view from stacking old rows under the
        // new ones.
        attachmentsLayout.removeAllViews()
        if (attachments.isNotEmpty()) {
            header?.visibility = View.VISIBLE

            addAttachmentViews(attachments, activity, attachmentsLayout)

            if (attachments.size > 1) {
                // Plural-aware text passes the size as both the quantity and the format argument.
                // For example, 3 attachments selects the resource's plural form for 3 and fills it
                // with 3.
                attachmentsCount.text = view.context.resources.getQuantityString(
                    ResourceIdsC.attachmentCount, attachments.size, attachments.size
                )
                updateExpandState(attachmentsLayout, attachmentToggle, activity)
                expandAttachments.visibility = View.VISIBLE
                // setOnClickListener replaces any earlier listener, so rebinding leaves one toggle
                // handler on the row.
                setupToggle(expandAttachments, attachmentsLayout, attachmentToggle, activity)
            } else {
                // A single attachment is always shown and needs no toggle row.
                attachmentsLayout.visibility = View.VISIBLE
                expandAttachments.visibility = View.GONE
            }
        } else {
            expandAttachments.visibility = View.GONE
            attachmentsLayout.visibility = View.GONE
            header?.visibility = View.GONE
        }
    }

    private fun setupToggle(toggleRow: LinearLayout, layout: LinearLayout, icon: ImageView, activity: Activity) {
        toggleRow.setOnClickListener { v ->
            toggleExpanded(layout, icon, activity, v)
        }
    }

    private fun toggleExpanded(layout: LinearLayout, icon: ImageView, activity: Activity, @Suppress("UNUSED_PARAMETER") v: View) {
        if (layout.visibility == View.VISIBLE) {
            layout.visibility = View.GONE
            icon.setImageResource(DrawableIds2.collapsedIcon)
            if (activity is ExpandAttachmentsHost) activity.expandAttachments = false
        } else {
            layout.visibility = View.VISIBLE
            icon.setImageResource(DrawableIds2.expandedIcon)
            if (activity is ContactDetailsActivity) {
                activity.expandAttachments = true
            }
        }
    }

    private fun updateExpandState(layout: LinearLayout, icon: ImageView, activity: Activity) {
        // Without a host activity, or with its flag false, the list starts collapsed with the
        // collapsed icon.
        if (activity is ExpandAttachmentsHost && activity.expandAttachments) {
            layout.visibility = View.VISIBLE
            icon.setImageResource(DrawableIds2.expandedIcon)
        } else {
            layout.visibility = View.GONE
            icon.setImageResource(DrawableIds2.collapsedIcon)
        }
    }

    private fun addAttachmentViews(attachments: List<OutOfLineAttachment>, activity: Activity, layout: LinearLayout) {
        // The activity must be a FragmentActivity or this cast throws. One click handler is shared
        // by every attachment row.
        val handler = AttachmentClickHandler(activity as FragmentActivity)
        attachments.forEach { attachment ->
            val attachmentView = AttachmentView(activity, attachment)
            attachmentView.setOnClickListener(handler)
            layout.addView(attachmentView)
        }
    }
}
