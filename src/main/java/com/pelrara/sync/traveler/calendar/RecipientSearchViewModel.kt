/*
 * Backs a recipient search field. Each text change runs a debounced lookup that merges traveler
 * recents with device contacts, de-duplicated by first email address, into the Compose state read
 * through chips. It may then add the vCards from a ContactLookup query. Each new query cancels the
 * previous search job, and clearResults cancels it and empties the list. The companion formats
 * chips as comma-separated text, appends a picked contact to the typed text, and parses text into
 * ChipData through MailUtilities.
 */
package com.pelrara.sync.traveler.calendar

import android.Manifest
import androidx.collection.MutableObjectList
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import androidx.compose.ui.text.input.TextFieldValue

import com.pelrara.android.common.PermissionPromptHelper
import com.pelrara.sync.client.Contact
import com.pelrara.sync.TSS.SyncMLServer.imc.VCard3
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.ContactLookupAdapter
import com.pelrara.sync.traveler.mail.MailUtilities

import app.contacts.ContactLookup

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecipientSearchViewModel : ViewModel() {

    /**
     * Holds the single in-flight lookup; replacing and cancelling it per query keeps an older
     * search from overwriting newer results.
     */
    private var searchJob: Job? = null
    var currentRecipient: ChipData = ChipData("", "")

    val chips: List<Contact>
        get() = _chips.value
    private val _chips = mutableStateOf(emptyList<Contact>())

    val suggestions: MutableState<List<ChipData>?> = mutableStateOf(null)

    private fun getRecents(query: String): List<Contact> {
        val recents = MutableObjectList<Contact>()
        // The adapter fills the passed list in place, so the empty list is returned when it finds
        // nothing.
        ContactLookupAdapter.queryTravelerContacts(null, query, recents, LoggableApplication.context)
        return recents.asList()
    }

    private fun getContacts(query: String): List<Contact> {
        val localContacts = MutableObjectList<Contact>()
        // Without READ_CONTACTS the device address book is not queried and an empty list comes
        // back.
        if (PermissionPromptHelper.isPermissionGranted(LoggableApplication.context, Manifest.permission.READ_CONTACTS)) {
            ContactLookupAdapter.queryDeviceContacts(null, query, localContacts, LoggableApplication.context,
                LoggableApplication.context.contentResolver,
            )
        }
        return localContacts.asList()
    }

    private fun internalLookup(query: String) {
        // Blank queries and those under three characters, such as "ab", clear the chips instead of
        // searching.
        if (query.isBlank() || query.length < 3) {
            clearResults()
            return
        }
        // Debounce: a keystroke within the 100 ms delay cancels this job before it queries
        // anything.
        searchJob?.cancel()
        searchJob = viewModelScope.launch(Dispatchers.Main) {
            delay(100L)
            if (searchJob?.isCancelled == true) return@launch
            // Recents come first, so a recent contact wins over a device contact with the same
            // first email. The filter drops contacts without an email before distinctBy reads
            // emailAddresses[0].
            val contacts = withContext(Dispatchers.IO) { filterUniqueContacts(getRecents(query) + getContacts(query)) }
                .distinctBy { it.emailAddresses[0] }
            _chips.value = contacts
            val contactLookup = ContactLookup(LoggableApplication.context)
            val results = withContext(Dispatchers.IO) { contactLookup.lookup(query, true) }
            // Only when lookup returns 1 are its vCards added after the existing chips and
            // de-duplicated again.
            if (results == 1) {
                if (searchJob?.isCancelled == true) {
                    return@launch
                }
                delay(100L)
                _chips.value = filterUniqueContacts(contacts
                        + contactLookup.vCards.map { Contact(it as VCard3) })
            }
        }
    }

    fun clearResults() {
        searchJob?.cancel()
        _chips.value = emptyList<Contact>()
    }

    fun filterUniqueContacts(contacts: List<Contact>): List<Contact> {
        // HashSet.add returns false for an address already seen, so the first contact per email is
        // kept; for first emails a, b, a the result holds the first two.
        val nonEmpty = contacts.filter { it.emailAddresses.isNotEmpty() }
        val seenEmailAddresses = HashSet<String>()
        return nonEmpty.filter { contact ->
            seenEmailAddresses.add(contact.emailAddresses[0])
        }
    }

    private val lookupCallback: (String) -> Unit = this::internalLookup

    fun onSearchTextChanged(searchText: String) {
        lookupCallback(searchText)
    }

    companion object ChipFormatter {
        /**
         * A chip whose name equals its address is written bare; chips (Ann, ann@x) and (bob@x,
         * bob@x) give "Ann" <ann@x>,bob@x with the name quoted.
         */
        fun chipsToString(chipList: List<ChipData>): String {
            var output = ""
            chipList.forEach { chip ->
                val formatted = if (chip.displayName != chip.emailAddress) {
                    if (output.isNotEmpty()) ",\"${chip.displayName}\" <${chip.emailAddress}>"
                    else "\"${chip.displayName}\" <${chip.emailAddress}>"
                } else {
                    if (output.isNotEmpty()) ",${chip.emailAddress}" else chip.emailAddress
                }
                output += formatted
            }
            return output
        }

        fun appendContact(currentFieldValue: TextFieldValue, contact: Contact): String {
            val current = currentFieldValue.text
            val separator = ","
            // Everything before the last separator is kept; the partly typed recipient after it is replaced
            val separatorUsed = if (current.substringBeforeLast(separator, "").isBlank()) "" else separator
            return if (contact.isGroup) {
                "${current.substringBeforeLast(separator, "")}$separatorUsed ${contact.display_name}, "
            } else {
                "${current.substringBeforeLast(separator, "")}$separatorUsed " +
                "\"${contact.display_name}\" <${contact.emailAddresses.firstOrNull() ?: ""}>, "
            }
        }

        /**
         * An odd quote count means an open quote, which is closed together with the separator;
         * "Ann becomes "Ann", and only the first newline is replaced.
         */
        fun wrapRecipient(recipientString: String): String {
            val builder = StringBuilder()
            var isInsideQuotes = false
            for (char in recipientString) {
                // Toggle the quote state on each quote character
                if (char == '"') {
                    isInsideQuotes = !isInsideQuotes
                }

                // Append the character to the builder
                builder.append(char)
            }

            if (isInsideQuotes) {
                // If still inside quotes, search for a newline
                val newlineIndex = builder.indexOf('\n')

                if (newlineIndex != -1) {
                    // Replace the newline with "\","
                    builder.replace(newlineIndex, newlineIndex + 1, "\",")
                } else {
                    // Append "\","
                    builder.append("\",")
                }
            } else {
                // If not inside quotes, search for a newline
                val newlineIndex = builder.indexOf('\n')

                if (newlineIndex != -1) {
                    // Replace the newline with ","
                    builder.replace(newlineIndex, newlineIndex + 1, ",")
                } else {
                    // Append ","
                    builder.append(',')
                }
            }
            return builder.toString()
        }

        /**
         * Each comma outside quotes discards what was gathered, so only the text after the last
         * unquoted comma remains; a@x,"Doe, J" <j@x> gives "Doe, J" <j@x>.
         */
        fun stripSeparators(recipientString: String): String {
            var updatedString = ""
            var wrapped = false
            for (char in recipientString) {
                if (char == ',' && !wrapped) {
                    updatedString = ""
                    continue
                }
                when (char) {
                    '"' -> {
                        wrapped = !wrapped
                        updatedString += char
                    }
                    else -> updatedString += char
                }
            }
            return updatedString
        }

        fun parseRecipients(inviteesList: String, trackedText: String, chipListFilter: List<String>) =
            MailUtilities.generateRecipientList(inviteesList, trackedText, chipListFilter)
                .map {
                    // An empty display name falls back to the email address, and both values are
                    // trimmed.
                    ChipData(
                        it.displayName!!.takeIf { name -> name.isNotEmpty() }?.trim() ?: it.emailAddress.trim(),
                        it.emailAddress.trim(),
                    )
                }
    }
}
