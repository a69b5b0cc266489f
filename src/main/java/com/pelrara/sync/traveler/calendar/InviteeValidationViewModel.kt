/*
 * Mirrors two flows from AvailabilityRepository into Compose state, a loaded flag and a data
 * version, through collectors that start in init and stop with viewModelScope. classifyInvitees
 * expands the raw invitee text into recipient chips and walks them once. Each chip is treated as a
 * group, whose members are checked for external addresses, or as a single address checked
 * directly. It reports the result as two flags. The remaining predicates resolve group names
 * through the contact helper and compare addresses against the repository's attendee list or its
 * external-address test.
 */
package com.pelrara.sync.traveler.calendar

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.freebusy.AvailabilityRepository
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.contacts.ContactEditorHelper
import com.pelrara.sync.traveler.mail.MailUtilities
import kotlinx.coroutines.launch

class InviteeValidationViewModel() : ViewModel() {

    /**
     * Result holder for classifyInvitees. Its fields are vars so the loop can raise them in place;
     * they start false and are never reset.
     */
    data class ExternalGroupOrInvitee(
        var isExternalGroup:Boolean,
        var isExternalInvitee: Boolean,
    )

    /**
     * Inverse of the repository's loading flag, held as Compose state so readers recompose when it
     * changes.
     */
    private val availabilityLoadedState = mutableStateOf(false)
    private val dataVersionState = mutableIntStateOf(0)

    private fun setAvailabilityLoaded(value: Boolean) {
        availabilityLoadedState.value = value
    }

    fun isAvailabilityLoaded() : Boolean {
        return availabilityLoadedState.value
    }


    /**
     * The init block must stay below the two state fields because the collectors write them and
     * may start running before the constructor returns.
     */
    init {
        launchStateCollectors()
    }

    private fun setDataVersion(value: Int) {
        dataVersionState.intValue = value
    }

    fun getDataVersion(): Int {
        return dataVersionState.intValue
    }

    private fun launchStateCollectors() {
        viewModelScope.launch {
            // Each emission is inverted, so an emission of true sets the loaded flag to false.
            AvailabilityRepository.getLoadingFlow().collect { isLoading ->
                setAvailabilityLoaded(!isLoading)
            }
        }

        viewModelScope.launch {
            // Follows the repository's data version, so readers can key on its changes.
            AvailabilityRepository.getDataVersionFlow().collect { version ->
                setDataVersion(version)
            }
        }
    }

    fun classifyInvitees(inviteesList: String, trackedText: String, chipListFilter: List<String>): ExternalGroupOrInvitee {
        val result = ExternalGroupOrInvitee(false, false)

        val chipList = MailUtilities.generateRecipientList(inviteesList, trackedText, chipListFilter)
            .map { chip ->
                ChipData(
                    chip.displayName!!.ifEmpty { null }?.let { it.trim().toString() } ?: chip.emailAddress.trim().toString(),
                    chip.emailAddress.trim().toString()
                )
            }

        for (chip in chipList) {
            // The group test uses the display name, so a chip that matches a group contact is
            // never checked as a single email.
            if (isGroupName(chip.displayName)) {
                if (hasExternalGroupMember(chip.displayName)) {
                    result.isExternalGroup = true
                }
            } else if (AvailabilityRepository.isExternalEmail(chip.emailAddress)) {
                result.isExternalInvitee = true
            }
            // Neither flag can be cleared once set, so the loop stops as soon as both are true.
            if (result.isExternalGroup && result.isExternalInvitee) break
        }

        return result
    }

    fun isGroupName(displayName:String) : Boolean {
        return ContactEditorHelper.INSTANCE.isGroupContact(LoggableApplication.getAppContext(), displayName)
    }

    /**
     * Uses all over the expanded member emails, so a name that expands to no addresses returns
     * true. Matching against the attendee list ignores case.
     */
    fun isGroupInAllowedList(groupName: String): Boolean {
        return MailUtilities.generateEmailList(groupName, "").all { email ->
            AvailabilityRepository.getAttendeeList().any { it.equals(email, true) }
        }
    }

    /**
     * Uses any, so a group that expands to no addresses returns false.
     */
    fun hasExternalGroupMember(groupName: String): Boolean {
        return MailUtilities.generateEmailList(groupName, "").any { email ->
            isExternalAddress(email)
        }
    }

    fun isExternalAddress(emailAddress: String): Boolean {
        return AvailabilityRepository.isExternalEmail(emailAddress)
    }

    /**
     * A group name passes only if every member is in the attendee list; any other value must match
     * an attendee, ignoring case.
     */
    fun isExternalEmail(emailAddress: String): Boolean {
        return if (isGroupName(emailAddress)) {
            isGroupInAllowedList(emailAddress)
        } else {
            AvailabilityRepository.getAttendeeList().any { it.equals(emailAddress, true) }
        }
    }

}
