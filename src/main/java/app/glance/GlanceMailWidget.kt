package app.glance

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.action.clickable
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.semantics.contentDescription
import androidx.glance.semantics.semantics
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import com.pelrara.sync.traveler.R
import java.util.Locale

/**
 * Root of the mail widget: the folder's mails when the state has an email address, otherwise a
 * prompt to configure widget appWidgetId. Built like the calendar and to-do widgets.
 */
@Composable
fun content(state: GlanceMailState, appWidgetId: Int) {
    if (state.emailAddress.isNotEmpty()) {
        MailContent(state)
    } else {
        needsConfiguration(glanceMailConfigLaunch(LocalContext.current, appWidgetId))
    }
}

@Composable
private fun MailContent(state: GlanceMailState) {
    Box(GlanceModifier.fillMaxSize().background(GlanceTheme.colors.background), contentAlignment = Alignment.TopCenter) {
        Column {
            MailWidgetHeader(state)
            if (state.errorMessage.isNotEmpty()) {
                displayErrorMessage(state.errorMessage,
                    onTapAction = mailFolderLaunch(LocalContext.current, state.uuid, state.folderId))
            } else if (state.mails.isNotEmpty()) {
                val mails = state.mails
                LazyColumn(GlanceModifier.fillMaxWidth().background(GlanceTheme.colors.background).padding(horizontal = 4.dp)) {
                    items(mails.size) { index ->
                        MailItemRow(mails[index], state.uuid, state.folderId)
                    }
                }
            }
        }
    }
}

/**
 * Header row; a tap opens the folder. It holds the mail icon (at 300dp width or more), the folder
 * name with its unread count and the email address, then the compose button.
 */
@Composable
fun MailWidgetHeader(state: GlanceMailState) {
    val context = LocalContext.current
    val wideEnough = LocalSize.current.width >= 300.dp
    Row(
        GlanceModifier.fillMaxWidth().background(GlanceTheme.colors.surfaceVariant)
            .padding(horizontal = 4.dp, vertical = 2.dp)
            .clickable(mailFolderLaunch(context, state.uuid, state.folderId))
            .semantics { contentDescription = state.headerInfoContentDescription },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (wideEnough) {
            Image(ImageProvider(R.drawable.mail_widget_icon), context.getString(R.string.mail_widget_icon_description), GlanceModifier.size(48.dp))
        }
        Column(if (wideEnough) GlanceModifier.defaultWeight() else GlanceModifier.defaultWeight().padding(start = 12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(state.folderName, style = largeMediumWeightPrimaryTextStyle(), maxLines = 1)
                // The badge shows only when there are unread mails.
                if (state.unreadCount != String.format(Locale.getDefault(), "%d", 0)) {
                    Spacer(GlanceModifier.size(8.dp))
                    Box(GlanceModifier.background(GlanceTheme.colors.secondary).padding(horizontal = 4.dp, vertical = 2.dp).cornerRadius(4.dp)) {
                        Text(state.unreadCount, style = smallTextStyle())
                    }
                }
            }
            Text(state.emailAddress, style = TextStyle(GlanceTheme.colors.onSurface, clampTextSize(12.sp)), maxLines = 1)
        }
        Image(ImageProvider(R.drawable.compose_mail_icon), context.getString(R.string.compose_mail_description),
            GlanceModifier.size(36.dp).clickable(composeMailLaunch(context, state.uuid)))
    }
}

/** One mail: sender and date, subject, preview; unread mails in bold; a tap opens the mail. */
@Composable
fun MailItemRow(mail: GlanceMailItem, uuid: String, folderId: Long) {
    val weight = if (mail.isUnread) FontWeight.Bold else FontWeight.Normal
    Column(
        GlanceModifier.background(GlanceTheme.colors.background).fillMaxWidth()
            .padding(start = 8.dp, top = 4.dp, end = 8.dp)
            .clickable(mailMessageLaunch(LocalContext.current, uuid, folderId, mail.luid))
            .semantics { contentDescription = mail.mailItemInfoContentDescription },
    ) {
        Row(GlanceModifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(mail.sender, GlanceModifier.defaultWeight(), TextStyle(GlanceTheme.colors.onSurface, clampTextSize(16.sp), weight), maxLines = 1)
            Text(mail.date, style = TextStyle(GlanceTheme.colors.onSurfaceVariant, clampTextSize(12.sp)), maxLines = 1)
        }
        Text(mail.subject, style = TextStyle(GlanceTheme.colors.onSurface, clampTextSize(14.sp), weight), maxLines = 1)
        if (mail.preview.isNotEmpty()) {
            Text(mail.preview, style = normalSecondaryTextStyle(), maxLines = 1)
        }
        Spacer(GlanceModifier.size(6.dp))
        Box(GlanceModifier.fillMaxWidth().height(1.dp).background(GlanceTheme.colors.onSurfaceVariant)) {}
    }
}
