package com.pelrara.sync.traveler

import app.prefs.EncryptedSharedPreferences
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.android.service.SyncItemType

/**
 * The apps offered by the replace-data dialog: the enabled ones among mail, contacts, calendar
 * and to-dos, none checked at first.
 */
class AppSelectionState {
    private val types: List<SyncItemType>
    val items: Array<CharSequence>
    val checkedState: BooleanArray

    init {
        val prefs = EncryptedSharedPreferences.getInstance()
        val context = LoggableApplication.context
        val offered = ArrayList<SyncItemType>()
        val labels = ArrayList<CharSequence>()
        if (prefs.getBoolean("mail.enable", true)) {
            offered.add(SyncItemType.EMAIL)
            labels.add(context.getString(TravelerResourceIds.replace_data_mail))
        }
        if (prefs.getBoolean("contacts.enable", true)) {
            offered.add(SyncItemType.CONTACTS)
            labels.add(context.getString(TravelerResourceIds.replace_data_contacts))
        }
        if (prefs.getBoolean("calendar.enable", true)) {
            offered.add(SyncItemType.CALENDAR)
            labels.add(context.getString(TravelerResourceIds.replace_data_calendar))
        }
        if (prefs.getBoolean("tasks.enable", false)) {
            offered.add(SyncItemType.TODOS)
            labels.add(context.getString(TravelerResourceIds.replace_data_todos))
        }
        types = offered
        items = labels.toTypedArray()
        checkedState = BooleanArray(items.size)
    }

    private fun isSelected(type: SyncItemType): Boolean {
        val index = types.indexOf(type)
        return index >= 0 && checkedState[index]
    }

    val emailSelected: Boolean get() = isSelected(SyncItemType.EMAIL)
    val contactsSelected: Boolean get() = isSelected(SyncItemType.CONTACTS)
    val calendarSelected: Boolean get() = isSelected(SyncItemType.CALENDAR)
    val todosSelected: Boolean get() = isSelected(SyncItemType.TODOS)

    /** The labels of the checked apps. */
    val selectedItems: List<CharSequence>
        get() = items.filterIndexed { index, _ -> checkedState[index] }

    /** The checked apps' labels joined for the confirmation message. */
    val selectedSummary: String
        get() = selectedItems.joinToString(", ")
}
