/*
 * Provides mail helpers for the client: it parses recipient strings into deduplicated,
 * group-expanded address lists, builds folder paths from parent links, formats dates and sender
 * names, and checks and assembles S/MIME messages. The S/MIME predicates first need preferences
 * and server capabilities to allow S/MIME, then block the calling thread with runBlocking on Room
 * DAOs from SmimeRoomDatabase, keyed by a message luid. For outgoing S/MIME mail,
 * storeOutboxMessage inserts an OutboxMessage that generateSmimeContent later reads by the same
 * luid, joining the Email's own MIME headers with the stored content headers and body. The current
 * user's addresses are cached per active account UUID in a concurrent map that is filled on first
 * read and replaced through setUserEmailAddresses.
 */
package com.pelrara.sync.traveler.mail

import app.prefs.EncryptedSharedPreferences
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.text.format.DateUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.elvatra.CkBinData
import com.elvatra.CkByteData
import com.elvatra.CkCert
import com.elvatra.CkDateTime
import com.elvatra.CkEmail
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.android.common.ConcurrentMapExtKt
import com.pelrara.sync.client.ContactsDatabase
import com.pelrara.sync.client.Email
import com.pelrara.sync.client.EmailStore
import com.pelrara.sync.client.Folder
import com.pelrara.sync.client.OutOfLineAttachment
import com.pelrara.sync.client.Recipient
import com.pelrara.sync.client.Util
import com.pelrara.sync.client.room.UserCertificateDao
import com.pelrara.sync.client.room.SmimeRoomDatabase
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.MenuOption
import com.pelrara.sync.traveler.R
import com.pelrara.sync.traveler.android.common.DispatcherCache
import com.pelrara.sync.traveler.android.common.TravelerActivity
import com.pelrara.sync.traveler.android.common.Utilities
import com.pelrara.sync.traveler.android.service.Settings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.freebusy.AvailabilityRepository.InviteeData
import app.smime.CertService
import app.smime.OutboxMessage
import java.io.ByteArrayOutputStream
import java.net.URLDecoder
import java.util.Calendar
import java.util.Formatter
import java.util.Locale
import java.util.Stack
import java.util.concurrent.ConcurrentHashMap

/**
 * mail utilities
 */
object MailUtilities {

    /**
     * Menu entry for a reply or forward action, paired with the activity class that opens it; the
     * menu id, title, icon and extra resource go to MenuOption, and find lookups match on
     * activityClass and menuId.
     */
    class NavView(
        private val menuItemId: Int,
        menuId: Int,
        titleId: Int,
        iconId: Int,
        extraResId: Int,
        val activityClass: Class<*>
    ) : MenuOption(menuId, titleId, iconId, extraResId, 2)

    /**
     * Positions index NAV_VIEWS, so reply is 0, reply-all is 1 and forward is 2;
     * NAV_VIEWS_WITHOUT_FORWARD has no position 2, so NAV_POSITION_FORWARD must not be used with
     * it.
     */
    const val NAV_POSITION_REPLY_ALL: Int = 1
    const val NAV_POSITION_FORWARD: Int = 2

    /**
     * The entry order must match the NAV_POSITION constants; findNavViewByClass and
     * findNavViewByMenuId search only this array.
     */
    @JvmField
    val NAV_VIEWS: Array<NavView> = arrayOf(
        NavView(
            5,
            R.id.menu_reply,
            R.string.reply,
            R.drawable.ic_reply,
            0,
            Compose::class.java
        ),
        NavView(
            6,
            R.id.menu_reply_all,
            R.string.reply_all,
            R.drawable.ic_reply_all,
            0,
            Compose::class.java
        ),
        NavView(
            7,
            R.id.menu_forward,
            R.string.forward,
            R.drawable.ic_forward,
            0,
            Compose::class.java
        ))

    /**
     * Holds the same first two entries as NAV_VIEWS, for screens that offer reply and reply-all
     * but not forward.
     */
    @JvmField
    val NAV_VIEWS_WITHOUT_FORWARD: Array<NavView> = arrayOf(
        NavView(
            5,
            R.id.menu_reply,
            R.string.reply,
            R.drawable.ic_reply,
            0,
            Compose::class.java
        ),
        NavView(
            6,
            R.id.menu_reply_all,
            R.string.reply_all,
            R.drawable.ic_reply_all,
            0,
            Compose::class.java
        ))

    // the index of a role in this list is its folder type
    private val FOLDER_MAPPER =
        listOf(
            Folder.ROLE_INBOX,
            Folder.ROLE_DRAFTS,
            Folder.ROLE_SENT,
            Folder.ROLE_OUTBOX,
            Folder.ROLE_CUSTOM,
            Folder.ROLE_TRASH
        )

    /**
     * Size in bytes of the buffer used for each read in attachmentToByteArray; it bounds a single
     * read, not the attachment size.
     */
    private const val CHUNK_SIZE: Int = 100000
    const val BROADCAST_NEEDS_ACTION_ALARM_EXPIRED: String =
        "com.pelrara.sync.traveler.broadcast.needsActionAlarmExpired"

    // CHECKSTYLE IGNORE FOR 1 LINE
    fun getPathToFolder(folder: Folder?, context: Context?): Stack<Folder> {
        // Returns a stack with the given folder at the bottom and the top-level ancestor on top,
        // so popping yields the path from the root down; a null folder gives an empty stack.
        val store = EmailStore.instance()
        var currentFolder = folder
        val s = Stack<Folder>()
        while (currentFolder != null) {
            s.push(currentFolder)
            // The walk ends once queryFolderWithID yields null for a parent id.
            currentFolder = store.queryFolderWithID(currentFolder.parent)
        }
        return s
    }

    // CHECKSTYLE IGNORE FOR 1 LINE
    fun getPathToFolder(folderId: Long, context: Context?): Stack<Folder> {
        // Looks the folder up by id first; if that finds nothing, the overload receives null and
        // returns an empty stack.
        val store = EmailStore.instance()
        return getPathToFolder(store.queryFolderWithID(folderId), context)
    }

    /**
     * Reads an out-of-line attachment fully into memory; it returns null only when the store
     * provides no stream, and read errors propagate to the caller.
     */
    private fun attachmentToByteArray(attachment: OutOfLineAttachment): ByteArray? {
        val dataLoader =
            EmailStore.instance()
                .getAttachmentAsStream(attachment) ?: return null
        val os = ByteArrayOutputStream()
        val buf = ByteArray(CHUNK_SIZE)
        var len: Int
        try {
            while (true) {
                // read returns -1 at end of stream; any other count, including a partial chunk, is
                // copied as is.
                len = dataLoader.read(buf, 0, buf.size)
                if (len == -1) {
                    break
                }
                os.write(buf, 0, len)
            }
        } finally {
            // The stream is closed in finally, so it is released even when a read throws.
            dataLoader.close()
        }
        return os.toByteArray()
    }

    /**
     * Hands the recipients to the contacts database for group expansion; an empty list skips
     * opening the database, and any exception is only traced, so it never reaches the caller.
     */
    private fun expandGroups(list: List<Recipient>) {
        if (list.isNotEmpty()) {
            try {
                val contacts: ContactsDatabase =
                    ContactsDatabase.getInstance(LoggableApplication.getContext())
                contacts.expandGroupRecipients(list)
            } catch (e: Exception) {
                AppLogger.trace(
                    "Exception occurred while attempting open the Contacts db to expand groups",
                    e
                )
            }
        }
    }


    /**
     * Builds the uncached address list behind userEmailAddresses, preferring the stored list over
     * the single account username.
     */
    private fun generateUsersMailAddresses(): List<String> {
        val userEmailAddressesList: MutableList<String> = ArrayList()

        val sharedPreferences = EncryptedSharedPreferences.getInstance()
        val pmailAddressList = sharedPreferences.getString("devPmailAddressList", null)

        if (pmailAddressList != null) {
            val entries = pmailAddressList.split(":").toTypedArray()
            for (entry in entries) {
                try {
                    userEmailAddressesList.add(URLDecoder.decode(entry, "UTF-8").lowercase())
                } catch (e: Exception) {
                    // An entry that fails to decode is logged and skipped, and the remaining
                    // entries are still added.
                    AppLogger.trace("skipping entry %s", entry)
                    AppLogger.traceThrowable(e)
                }
            }
        } else {
            // The fallback username is added without lowercasing, and if neither preference exists
            // the list is empty.
            val userEmailAddress: String? = sharedPreferences.getString("account.username", null)

            if (userEmailAddress != null) {
                userEmailAddressesList.add(userEmailAddress)
            }
        }

        return userEmailAddressesList
    }


    /**
     * Keeps only the headers of a stored outbox message that describe its content, so
     * generateSmimeContent can add them after the Email's own headers; non-String entries are
     * dropped, and the result is null when the message or its headers are null.
     */
    private fun getFilteredHeaders(mail: OutboxMessage?): List<String>? {
        val headers = mail?.headers?.filterIsInstance<String>()
        headers?.let {
            val filteredHeaders: MutableList<String> = ArrayList()
            for (header in headers) {
                // The prefix match is case-sensitive, so a header written as "content-type" is not
                // kept.
                if (header.startsWith(CONTENT_DISPOSITION) ||
                    header.startsWith("Content-Transfer-Encoding") ||
                    header.startsWith(CONTENT_TYPE)
                ) {
                    filteredHeaders.add(header)
                }
            }
            return filteredHeaders
        }
        return null
    }


    /**
     * Get formatted date according to its timestamp.
     *
     * @param date the date timestamp.
     * @return a string with formatted time.
     */
    @JvmStatic
    fun getFormattedDate(date: Long): String {
        // The Formatter writes into buf, and each branch below returns whatever formatDateRange
        // appended there.
        var buf = StringBuffer(0)
        var formatter = Formatter(buf)
        // Both calendars use the default time zone, so "same day" means the same local calendar
        // day.
        val mail = Calendar.getInstance()
        mail.setTimeInMillis(date)
        val today = Calendar.getInstance()
        today.setTimeInMillis(System.currentTimeMillis())

        // same day and same year? just show time
        if (mail.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR) &&
            mail.get(Calendar.YEAR) == today.get(Calendar.YEAR)
        ) {
            DateUtils.formatDateRange(
                LoggableApplication.getContext(),
                formatter,
                mail.timeInMillis,
                mail.timeInMillis,
                DateUtils.FORMAT_SHOW_TIME
            )
            return buf.toString()
        }

        // same year? show date with abbreviated month
        if (mail.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            DateUtils.formatDateRange(
                LoggableApplication.getContext(),
                formatter,
                mail.timeInMillis,
                mail.timeInMillis,
                DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_MONTH
            )
            return buf.toString()
        }

        // different year? show numeric date
        DateUtils.formatDateRange(
            LoggableApplication.getContext(),
            formatter,
            mail.timeInMillis,
            mail.timeInMillis,
            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NUMERIC_DATE
        )
        return buf.toString()
    }

    /**
     * Get the sender name for the details list to display.
     *
     * @param mail Email
     * @return the sender name of the mail.
     */
    @JvmStatic
    fun getSenderName(mail: Email): String {
        // Only a null display name falls back to the from address, so an empty display name is
        // returned as is; when both are null the result is an empty string.
        return if (mail.fromDisplayName == null && mail.from != null) {
            mail.from
        } else {
            mail.fromDisplayName ?: ""
        }
    }


    /**
     * Rejects a recipient whose address matches, ignoring case, one already collected or one in
     * excludeList; each check scans the whole list, so building a list of n recipients costs on
     * the order of n squared comparisons.
     */
    private fun shouldIncludeRecipientInList(
        existingList: List<Recipient>,
        r: Recipient,
        excludeList: List<String>
    ): Boolean {
        if (existingList.isNotEmpty()) {
            for (recipient in existingList) {
                if (recipient.emailAddress.equals(r.emailAddress, ignoreCase = true)) {
                    return false
                }
            }
        }

        if (excludeList.isNotEmpty()) {
            for (xs in excludeList) {
                if (xs.equals(r.emailAddress, ignoreCase = true)) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Search for tags, within the msg body, that make content that can not wrap.
     * Return true if any tags are found that should be considered non-wrapping.
     */
    fun bodyContentContainsNonWrappingElement(mail: String?): Boolean {
        // Null input returns false without scanning.
        mail?.let {
            val tags = arrayOf(
                "img",
                "table",
                "width"
            )
            // Each pass takes the text from a '<' up to the next '>' (or to the end if none
            // follows) and tests it for any listed word.
            var k = mail.indexOf("<")
            // k will be -1 if there are no less-than
            var gt = 0
            var found = false

            while (k != -1) {
                gt = mail.indexOf(">", k)
                if (gt == -1) {
                    gt = mail.length
                }
                for (i in tags.indices) {
                    // This is a substring test on the whole tag text, so "<p style='width:10px'>"
                    // matches through the attribute while "<b>" does not.
                    if (mail.substring(k, gt).lowercase(Locale.getDefault()).contains(tags[i])) {
                        found = true
                        break
                    }
                }
                // The next search starts at the closing '>', so text between tags is never tested.
                k = mail.indexOf("<", gt)
            }
            return found
        }
        return false
    }

    /**
     * Check if we have completely expired certificate.
     *
     * @param ckCert certificate
     * @return true or false
     */
    fun certExpired(ckCert: CkCert): Boolean {
        // Per the inline comment below, a negative difference from the start date means the
        // certificate is not yet valid and a positive difference from the end date means it has
        // expired; either one counts as expired.
        val now = CkDateTime()
        now.SetFromCurrentSystemTime()
        if (now.DiffSeconds(
                ckCert.GetValidFromDt()
            ) < 0
            || now.DiffSeconds(ckCert.GetValidToDt()) > 0
        ) {
            return true // not yet valid or expired
        }
        return false
    }

    /**
     * Clear stale outbox message.
     *
     * @param luid message luid
     */
    fun clearStaleOutboxMessage(luid: Long) {
        // The delete is launched on a new scope and not awaited, so this returns before the row is
        // removed and the caller never sees a failure.
        val scope = CoroutineScope(DispatcherCache.dispatcherFor())
        scope.launch {
            val outboxDao = SmimeRoomDatabase.getDatabase().metadataDao
            outboxDao.deleteById(luid)
        }
    }

    /**
     * A missing preference defaults to "1", so Notes encryption is the default; any other stored
     * value makes S/MIME the default.
     */
    fun defaultEncryptionIsNotes(): Boolean {
        val prefs = EncryptedSharedPreferences.getInstance()
        return prefs.getString("defaultMessageEncryptionType", "1") == "1"
    }

    /**
     * Always the exact opposite of defaultEncryptionIsNotes.
     */
    fun defaultEncryptionIsSmime(): Boolean {
        return !defaultEncryptionIsNotes()
    }

    /**
     * All three NAV_VIEWS share Compose as their class, so asking for Compose always returns the
     * first match, the reply entry.
     */
    fun findNavViewByClass(activityClass: Class<out TravelerActivity>): NavView? {
        for (navView in NAV_VIEWS) {
            if (navView.activityClass == activityClass) {
                return navView
            }
        }
        return null
    }

    /**
     * Returns the first entry in NAV_VIEWS with the given menu id, or null when none matches.
     */
    fun findNavViewByMenuId(menuId: Int): NavView? {
        for (navView in NAV_VIEWS) {
            if (navView.menuId == menuId) {
                return navView
            }
        }
        return null
    }

    /**
     * True when any folder in the list has id 4; an empty list returns false.
     */
    fun folderListIncludesSentFolder(folderList: List<Folder>): Boolean {
        if (folderList.isEmpty()) {
            return false
        }
        for (folder in folderList) {
            if (folder.getId() == 4L) {
                return true
            }
        }
        return false
    }

    fun generateAvailabilityList(
        requiredRecipientsString: String,
        optionalRecipientsString: String
    ): List<String> {
        // generateEmailList is called with an empty exclude list, so the current user is removed
        // afterwards by subtraction instead of during parsing.
        val requiredRecipients =
            generateEmailList(requiredRecipientsString, "")
        val optionalRecipients =
            generateEmailList(optionalRecipientsString, "")
        val userEmailAddress = getFromAddressForCurrentUser()
        // Subtracting a single element removes every occurrence of it; duplicates are removed
        // within each list but not across the two, so an address in both lists appears twice.
        return (requiredRecipients + optionalRecipients) - userEmailAddress
    }

    /**
     * Generate a list of recipient addresses from an input string
     */
    fun generateEmailList(
        recipientString: String,
        ignoreTrailingText: String,
        excludeList: List<String> = emptyList()
    ): List<String> {
        // Unlike generateRecipientList's own default, the exclude list here defaults to empty, so
        // the current user is kept unless the caller passes it in.
        val recipients: List<Recipient> = generateRecipientList(
            recipientString, ignoreTrailingText, excludeList
        )

        // expand the groups in the current set of recipients
        expandGroups(recipients)

        // Addresses are lowercased after group expansion, so members added by expansion are
        // lowercased too.
        return recipients.map { it.emailAddress.lowercase(Locale.getDefault()) }
    }

    /**
     * Splits the text on commas that are outside double quotes, parses each piece with
     * Recipient.parse and drops duplicates and excluded addresses; by default the exclude list is
     * the current user's address, computed on each call.
     */
    fun generateRecipientList(
        recipientString: String,
        ignoreTrailingText: String,
        excludeList: List<String> = listOf(
            getFromAddressForCurrentUser()
        )
    ): List<Recipient> {
        val recipients: MutableList<Recipient> = ArrayList<Recipient>()
        var buf = ""
        var inQuotes = 0
        for (i in recipientString.indices) {
            val c = recipientString.get(i)
            if (c == ',' && inQuotes == 0) {
                val email =
                    buf.trim()
                if (!email.isBlank() && email + ',' != ignoreTrailingText) {
                    val parsedRecipient = Recipient.parse(email)
                    if (shouldIncludeRecipientInList(
                            recipients,
                            parsedRecipient,
                            excludeList
                        )
                    ) {
                        recipients.add(parsedRecipient)
                    }
                }
                buf = ""
            } else {
                if (c == '"') {
                    inQuotes = inQuotes xor 1
                }
                // Quote characters are kept in the buffer so Recipient.parse still sees the quoted
                // display name.
                buf = buf + c
            }
        }
        // The last piece has no closing comma, so it is compared with ignoreTrailingText without
        // one and passed to parse untrimmed.
        if (!buf.isBlank() && buf != ignoreTrailingText) {
            val recipient = Recipient.parse(buf)
            if (shouldIncludeRecipientInList(recipients, recipient, excludeList)) {
                recipients.add(recipient)
            }
        }

        return recipients
    }

    @Throws(IllegalStateException::class)
    fun generateSmimeContent(email: Email): String {
        // file with mime content
        var metadata: OutboxMessage? = null
        var error: Throwable? = null
        // Blocks the calling thread until the stored outbox message for this luid is read.
        runBlocking {
            val scope = CoroutineScope(DispatcherCache.dispatcherFor())
            try {
                val outboxDao = SmimeRoomDatabase.getDatabase().metadataDao
                metadata = outboxDao.getById(email.luid)
            } catch (e: Exception) {
                AppLogger.traceThrowable(e)
                error = e
            }
        }
        // A failed read is rethrown here, outside runBlocking, after it has been traced; if no row
        // exists, metadata stays null and the output has only the headers and a blank line.
        if (error != null) {
            throw error!!

        }

        val mimeBuffer = StringBuilder()
        // The Email's own MIME headers come first, then the content headers from the stored
        // message, then the blank line that ends the header block, then the stored MIME body.
        email.insertMimeHeaders(mimeBuffer, false)

        val filteredHeaders = getFilteredHeaders(metadata)

        if (filteredHeaders != null) {
            for (header in filteredHeaders) {
                mimeBuffer.append("$header\r\n")
            }
        }

        mimeBuffer.append("\r\n")
        mimeBuffer.append(metadata?.mimeBody ?: "")

        return mimeBuffer.toString()
    }

    /**
     * Builds a backslash-separated path from the top-level folder down, ending with a backslash;
     * for example folder "B" whose parent "A" has parent -1 gives "A\B\".
     */
    fun getFolderPath(folderId: Long): String {
        val store = EmailStore.instance()
        var folderId = folderId
        var path = ""
        while (folderId != -1L) {
            // A parent id that matches no folder stops the walk, so the path then starts at the
            // last folder found; an unknown starting id gives an empty string with no trailing
            // backslash.
            val folder = store.queryFolderWithID(folderId) ?: break
            path = if (path.isEmpty()) folder.name else folder.name + "\\" + path
            folderId = folder.parent
        }

        if (path.isEmpty()) {
            return path
        }

        return "$path\\"
    }

    /**
     * Returns the role's index in FOLDER_MAPPER, so Folder.ROLE_SENT gives 2, and an unknown role
     * gives -1.
     */
    fun getFolderTypeFromRole(role: String): Int {
        return FOLDER_MAPPER.indexOf(role)
    }

    fun getFromAddressForCurrentUser(): String {
        val userEmailAddresses = Utilities.getCurrentUsersEmailAddresses(
            LoggableApplication.getContext()
        )
        if (userEmailAddresses != null && !userEmailAddresses.isEmpty()) {
            // The last address in the list is used as the from address; with no addresses the
            // result is an empty string.
            return userEmailAddresses[userEmailAddresses.lastIndex]
        }
        return ""
    }

    fun getInviteeDataList(
        inviteeListText: String,
        includeCurrentUser: Boolean = false
    ): Set<InviteeData> {
        // No exclude list is passed, so the current user is removed below by a trimmed, lowercased
        // comparison instead.
        val recipients: List<Recipient> = generateRecipientList(
            inviteeListText, "", emptyList()
        )

        expandGroups(recipients)

        val userEmailAddress = getFromAddressForCurrentUser().trim().lowercase(
            Locale.getDefault()
        )

        return buildList {
            // When requested, the current user is added first, named by the display name if one
            // exists and otherwise by the address.
            if (includeCurrentUser) {
                val displayName = Utilities
                    .getUserDisplayName(LoggableApplication.getContext())
                add(
                    InviteeData(
                        displayName ?: userEmailAddress,
                        userEmailAddress
                    )
                )
            }

            addAll(
                recipients
                    .filter { recipient ->
                        recipient.emailAddress.trim().lowercase(
                            Locale.getDefault()
                        ) != userEmailAddress
                    }
                    .map { recipient ->
                        val emailAddress = recipient.emailAddress.trim().lowercase(
                            Locale.getDefault()
                        )
                        // CHECKSTYLE IGNORE FOR 2 LINES
                        val displayName = recipient.displayName
                            .takeIf { it.isNotEmpty() }?.trim()
                        InviteeData(displayName ?: emailAddress, emailAddress)
                    }
            )
        }.toSet()
    }


    /**
     * Returns one of four icons: the waiting-for pair for folder types accepted by
     * isWaitingForFolder, the action pair otherwise, with the unmark icon whenever the message is
     * already marked.
     */
    fun getMarkOrUnMarkAsActionIcon(folderType: Int, markedAsAction: Boolean): Int {
        if (isWaitingForFolder(folderType)) {
            if (markedAsAction) {
                return R.drawable.ic_unmark_waiting_for
            }
            return R.drawable.ic_mark_waiting_for
        } else if (markedAsAction) {
            return R.drawable.ic_unmark_action
        } else {
            return R.drawable.ic_mark_action
        }
    }

    /**
     * Blocks the calling thread to look up the certificate named by the "defaultSmimeAlias"
     * preference, using an empty alias when none is set, and yields null when no certificate is
     * found.
     */
    val signingUserCertificate: UserCertificateDao.SmimeUserCertificate?
        get() {
            var prefs = EncryptedSharedPreferences.getInstance()
            val certAlias = prefs.getString("defaultSmimeAlias", "") ?: ""
            var certificate: UserCertificateDao.SmimeUserCertificate? = null
            runBlocking {
                val scope = CoroutineScope(DispatcherCache.dispatcherFor())
                val p12Dao = SmimeRoomDatabase.getDatabase().pkcs12Dao
                certificate = p12Dao.findUserCertificate(certAlias)
            }
            return certificate
        }

    /**
     * Computed once per active account UUID and then served from the map until
     * setUserEmailAddresses changes that key.
     */
    val userEmailAddresses: List<String>
        get() = userEmailAddressesInstanceMap.computeIfAbsent(
            Settings.INSTANCE.activeUUID
        ) { generateUsersMailAddresses() }

    private val userEmailAddressesInstanceMap: ConcurrentHashMap<String, List<String>> =
        ConcurrentHashMap<String, List<String>>()

    /**
     * Requires view.tag to hold a MessageViewHolder, or the cast throws; a holder without a badge
     * view is left unchanged.
     */
    fun hideFolderBadge(view: View) {
        val viewHolder = view.tag as MessageViewHolder
        val badge: TextView = viewHolder.quotedText ?: return
        badge.visibility = View.GONE
    }

    @JvmOverloads
    fun isADecryptedSmimeEmail(luid: Long): Boolean {
        // A luid of 0 never queries the database.
        if (!isSmimeSupported() || luid == 0L) {
            return false
        }
        var shouldBeAnIncomingSmimeEmail = false
        runBlocking {
            val scope = CoroutineScope(DispatcherCache.dispatcherFor())
            val certificateEntryDao =
                SmimeRoomDatabase.getDatabase().certificateEntryDao
            // A certificate entry row for the luid is what marks the message as decrypted S/MIME.
            shouldBeAnIncomingSmimeEmail = certificateEntryDao.getByLuid(luid) != null
        }
        return shouldBeAnIncomingSmimeEmail
    }

    fun isAReceivedSmimeEmail(luid: Long): Boolean {
        if ((!isSmimeSupported()) || (luid == 0L)) {
            return false
        }
        var shouldBeAnIncomingSmimeEmail = false

        runBlocking {
            val scope = CoroutineScope(DispatcherCache.dispatcherFor())
            val certificateRecordDao =
                SmimeRoomDatabase.getDatabase().certificateRecordDao
            val certificate = certificateRecordDao.getCertificate(luid)
            // Counts as received when a certificate record exists for the luid or when either
            // encrypted check finds a row, so this can run up to three lookups.
            shouldBeAnIncomingSmimeEmail = certificate != null ||
                isAnEncryptedSmimeEmail(luid)

        }
        return shouldBeAnIncomingSmimeEmail
    }

    fun isAnEncryptedSmimeEmail(luid: Long): Boolean {
        // Each check does its own blocking lookup, so this costs up to two database queries.
        val shouldBeAnIncomingEncryptedSmimeEmail = (
            isADecryptedSmimeEmail(luid) ||
                isAnUnDecryptedSmimeEmail(luid)
            )
        return shouldBeAnIncomingEncryptedSmimeEmail
    }

    @JvmOverloads
    fun isAnOutgoingSmimeEmail(luid: Long): Boolean {
        if (!isSmimeSupported()) {
            return false
        }
        var shouldBeAnOutgoingSmimeEmail = false
        runBlocking {
            val scope = CoroutineScope(DispatcherCache.dispatcherFor())
            val outboxDao = SmimeRoomDatabase.getDatabase().metadataDao
            if (outboxDao.getById(luid) != null) {
                shouldBeAnOutgoingSmimeEmail = true
            }
        }
        return shouldBeAnOutgoingSmimeEmail
    }

    /**
     * True when the luid is found by either the received checks or the outbox table.
     */
    fun isAnSmimeDraft(luid: Long): Boolean {
        if (!isSmimeSupported()) {
            return false
        }
        return isAReceivedSmimeEmail(luid) ||
            isAnOutgoingSmimeEmail(luid)
    }

    @JvmOverloads
    fun isAnUnDecryptedSmimeEmail(luid: Long): Boolean {
        if (!isSmimeSupported() || luid == 0L) {
            return false
        }
        var shouldBeAnIncomingEncryptedSmimeEmail = false
        runBlocking {
            val scope = CoroutineScope(DispatcherCache.dispatcherFor())
            val encryptedSmimeTrustDao =
                SmimeRoomDatabase.getDatabase().trustDao
            // A trust row for the luid marks an incoming encrypted message that has not been
            // decrypted.
            shouldBeAnIncomingEncryptedSmimeEmail =
                encryptedSmimeTrustDao.getByLuid(luid) != null
        }
        return shouldBeAnIncomingEncryptedSmimeEmail
    }

    /**
     * The S/MIME default alone returns true regardless of server support; the Notes default also
     * needs server support, so with the preference "1" and no server capability the result is
     * false.
     */
    val isEitherNotesEncryptionOrSmimeEnabled: Boolean
        /**
         * Check either Smime encryption or Notes encryption enabled.
         *
         * @return status of encryption
         */
        get() = (
            (
                serverSupportsNotesEncryption() &&
                    defaultEncryptionIsNotes()
                ) || defaultEncryptionIsSmime()
            )

    fun isSmimeMessageInOutboxOrSentFolder(email: Email): Boolean {
        val folderId = email.folder
        // The S/MIME lookups run before the folder test, so these database queries happen even for
        // messages in folders other than 3 and 4.
        val shouldFolderHaveSmimeMessagesOnly = (
            (
                isAnOutgoingSmimeEmail(email.luid) ||
                    isAReceivedSmimeEmail(email.luid)
                ) &&
                (3L == folderId ||
                    4L == folderId)
            )
        return shouldFolderHaveSmimeMessagesOnly
    }

    /**
     * Check Smime encryption enabled - server supports it and there is a provider module,
     * in case if there is no module, emails encrypted with Smime are not been displayed correctly.
     *
     * @return status of Smime encryption
     */
    fun isSmimeSupported(): Boolean {
        // Both conditions are required: a provider must be available and the server must support
        // S/MIME, which also requires a minimum server version.
        return CertService.isProviderAvailable() &&
            serverSupportsSmimeEncryption()
    }

    /**
     * A null context or a missing two_column resource both give false.
     */
    fun isTwoColumn(context: Context?): Boolean {
        if (context != null) {
            val resources: Resources = context.resources
            try {
                return resources.getBoolean(R.bool.two_column)
            } catch (e: Resources.NotFoundException) {
                return false
            }
        }
        return false
    }

    fun isWaitingForFolder(folderType: Int): Boolean {
        return (
            EmailListAdapter.MODE_SENT_SIX == folderType ||
                EmailListAdapter.MODE_SENT == folderType ||
                EmailListAdapter.MODE_SENT_TWO == folderType ||
                EmailListAdapter.MODE_SENT_THREE == folderType
            )
    }

    /**
     * Only folder ids 2, 3 and 4 count; every other id gives false.
     */
    fun isWaitingForFolderId(folderId: Long): Boolean {
        return (
            2L == folderId ||
                4L == folderId ||
                3L == folderId
            )
    }

    /**
     * Returns only the address part that Recipient.parse extracts, dropping any display name.
     */
    fun parseIdFromMailFrom(emailAddress: String?): String {
        return Recipient.parse(emailAddress)
            .emailAddress
    }

    /**
     * Populate Chilkat CkEmail object with all possible data from Email.
     *
     * @param email given Email object
     * @return CkEmail
     */
    fun populateCkEmailForSmime(email: Email): CkEmail {
        // Builds the message from the Email in this order: from address, body, inline parts, then
        // attachments.
        val ckEmail = CkEmail()

        // add from
        ckEmail.put_FromAddress(getFromAddressForCurrentUser())

        // add body text
        // check for outgoing message with a reply
        val replyHeader = email.responseHeader
        val replyBody: String?
        if (replyHeader != null) {
            replyBody = email.replyBody
        } else {
            replyBody = null
        }
        // The body is rebuilt with the quoted reply only when there is both a reply header and a
        // non-empty reply body; otherwise the plain body is used.
        if (replyHeader != null && replyBody != null && replyBody.length != 0) {
            // re-construct the mime body with the reply
            val mimeBody = StringBuilder()
            email.addBodyWithReply(mimeBody, false)
            ckEmail.put_Body(mimeBody.toString())
        } else {
            ckEmail.put_Body(email.body)
        }

        // copy in-line attachments
        // they should be added before other attachments
        val inLineAttachments = email.getInLineAttachments()
        if (inLineAttachments != null) {
            for ((i, attachment) in inLineAttachments.withIndex()) {
                val data = CkBinData()
                // The attachment bytes are treated as base64 text, decoded from UTF-8 into a
                // string and then appended as base64-encoded data.
                data.AppendEncoded(
                    String(
                        attachment.data,
                        Charsets.UTF_8
                    ), "base64"
                )
                ckEmail.addRelatedBd(attachment.description, data)

                // Related headers are set by position i, which assumes each addRelatedBd call
                // appends at the next index starting from 0; this is why inline parts go in before
                // anything else.
                ckEmail.AddRelatedHeader(
                    i,
                    CONTENT_ID,
                    attachment.contentId
                )
                ckEmail.AddRelatedHeader(
                    i,
                    CONTENT_DISPOSITION,
                    attachment.disposition
                )
                ckEmail.AddRelatedHeader(
                    i,
                    CONTENT_TYPE,
                    attachment.contentType
                )
            }
        }

        // copy attachments
        val outOfLineAttachments = email.getOutOfLineAttachments()
        for (attachment in outOfLineAttachments) {
            // read attachment as a file
            if (attachment.isLocalFile) {
                // Local files are attached by their path; other attachments are read fully into
                // memory through the store.
                ckEmail.addFileAttachment(attachment.originPath)
            } else {
                val data = CkByteData()
                if (attachmentToByteArray(attachment) != null) {
                    data.appendByteArray(
                        attachmentToByteArray(attachment)
                    )
                    ckEmail.AddDataAttachment(
                        attachment.fileName,
                        data
                    )
                } else {
                    // An attachment that yields no stream is logged and skipped, so the message is
                    // still built without it.
                    AppLogger.traceMessage(
                        "Attachment with id=" +
                            attachment.id + " and filename=" + attachment.fileName +
                            " could not be loaded"
                    )
                }
            }
        }
        return ckEmail
    }

    fun serverSupportsNotesEncryption(): Boolean {
        // Reads the "tsMailEncrypt" capability from the stored preferences.
        return Util.serverCapability(
            EncryptedSharedPreferences.getInstance(), "tsMailEncrypt",
            true
        )
    }

    fun serverSupportsSmartForwardReply(): Boolean {
        val prefs = EncryptedSharedPreferences.getInstance()
        // Only the exact value "1" counts; a missing preference defaults to "0".
        return prefs.getString("tsSmartForwardReply", "0") == "1"
    }

    fun serverSupportsSmimeEncryption(): Boolean {
        // The version check runs first, so the capability is read only when the server version is
        // at least the required minimum.
        return Utilities.getServerVersion() >= 1201001L && Util.serverCapability(
            EncryptedSharedPreferences.getInstance(), "tsSMIME",
            true
        )
    }

    /**
     * A null activity or a message_frame that is not a FrameLayout leaves the layout unchanged;
     * the frame's params must be RelativeLayout params, or the cast throws.
     */
    fun setGutters(a: Activity?, twoColumn: Boolean) {
        if (a != null) {
            val v = a.findViewById<View>(R.id.message_frame) as? FrameLayout
            if (v != null) {
                val params = v.layoutParams as RelativeLayout.LayoutParams

                // A single column fills the width with single-column margins; two columns use a
                // fixed width with their own margins.
                if (!twoColumn) {
                    params.width = RelativeLayout.LayoutParams.MATCH_PARENT
                    params.leftMargin = a.resources.getDimension(R.dimen.single_column_margin)
                        .toInt()
                    params.rightMargin = a.resources.getDimension(R.dimen.single_column_margin)
                        .toInt()
                } else {
                    params.width = a.resources.getDimension(R.dimen.two_column_width)
                        .toInt()
                    params.leftMargin = a.resources.getDimension(R.dimen.two_column_margin)
                        .toInt()
                    params.rightMargin = a.resources.getDimension(R.dimen.two_column_margin)
                        .toInt()
                }
                // The params are set again so the view requests a new layout with the changed
                // values.
                v.layoutParams = params
            }
        }
    }

    /**
     * Stores the list under the active account's UUID, or passes null through putOrRemove;
     * whenever the key is absent, the next userEmailAddresses read rebuilds the list.
     */
    fun setUserEmailAddresses(userEmailAddresses: List<String>?) {
        ConcurrentMapExtKt.putOrRemove(
            userEmailAddressesInstanceMap,
            Settings.INSTANCE.activeUUID, userEmailAddresses
        )
    }

    fun setupFolderBadge(view: View, mail: Email) {
        // As in hideFolderBadge, the tag must be a MessageViewHolder, and a holder without a badge
        // view is skipped.
        val viewHolder = view.tag as MessageViewHolder
        val badge: TextView = viewHolder.quotedText ?: return
        badge.setVisibility(View.VISIBLE)
        // The message's folder id is turned into a folder name that the application then localizes
        // for display.
        val localizedFolderId = EmailStore.instance()
            .getFolderNameFromLuid(mail.folder)
        badge.setText(LoggableApplication.getInstance().getLocalizedFolderName(localizedFolderId))
    }

    fun signingCertExpired(): Boolean {
        // check if cert is expired and warn user before sending
        val smimeCert: UserCertificateDao.SmimeUserCertificate = signingUserCertificate!!

        val certData = CkByteData()
        // The stored PKCS#12 data is base64 and is decoded before loading it with its password.
        certData.appendEncoded(smimeCert.p12Data, "base64")

        val signingCert = CkCert()

        signingCert.LoadPfxData(certData, smimeCert.p12Password)

        val expired = certExpired(signingCert)
        return expired
    }

    /**
     * Store outbox message.
     *
     * @param outboxMessage outbox message
     */
    fun storeOutboxMessage(outboxMessage: OutboxMessage) {
        // The insert is done before this returns: the send sync signalled right after reads it
        // to send the mail as S/MIME.
        runBlocking {
            // Blocks until the insert finishes, as the existing comment above requires.
            val outboxDao = SmimeRoomDatabase.getDatabase().metadataDao
            outboxDao.insert(outboxMessage)
        }
    }

    // headers
    const val CONTENT_TYPE: String = "Content-Type"
    /**
     * These names are used both as prefixes in getFilteredHeaders and as related-header names for
     * inline parts in populateCkEmailForSmime.
     */
    const val CONTENT_DISPOSITION: String = "Content-Disposition"
    const val CONTENT_ID: String = "Content-ID"
}
