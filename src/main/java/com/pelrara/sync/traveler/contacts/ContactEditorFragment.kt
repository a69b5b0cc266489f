/*
 * Drives a form for creating or editing one Contact: it resolves which contact to show, fills the
 * form views from it, copies edited values back, and saves the result to ContactsDatabase when the
 * fragment pauses. The contact is chosen in onActivityCreated2 (an id in the arguments, then the
 * intent's data URI, else a new Contact), and onResume fills the views once through
 * populateFields. Phone, email, postal and web values are repeating rows held by inner Entry
 * objects in fixed-size arrays, where an entry's type is also its index in the matching Contact
 * array. A SaveButtonWatcher watches every EditText in the form, including hidden flag fields
 * whose text is flipped between "true" and "false" to record favorite, photo and type changes, and
 * it enables the save menu item. Saving runs copyFormToContact, which sets dirty, then shouldSave,
 * and onPause acts on shouldSave.
 */
package com.pelrara.sync.traveler.contacts

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Base64
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import app.avatar.AvatarCache
import app.avatar.InitialsBitmaps
import androidx.compose.ui.graphics.asAndroidBitmap
import com.pelrara.android.common.CommonUtil
import com.pelrara.android.common.PermissionPromptHelper
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.sync.client.Contact
import com.pelrara.sync.client.ContactsDatabase
import com.pelrara.sync.client.FavoritesManager
import com.pelrara.sync.client.Util
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.BaseContactsFragment
import com.pelrara.sync.traveler.DrawableIds2
import com.pelrara.sync.traveler.ResourceIds
import com.pelrara.sync.traveler.ResourceIdsA
import com.pelrara.sync.traveler.ResourceIdsB
import com.pelrara.sync.traveler.StringIds
import com.pelrara.sync.traveler.TravelerResourceIds
import com.pelrara.sync.traveler.android.common.FeatureFlags
import com.pelrara.sync.traveler.android.common.SaveButtonWatcher
import com.pelrara.sync.traveler.android.common.ThumbnailProvider
import com.pelrara.sync.traveler.android.common.TravelerActivity
import com.pelrara.sync.traveler.android.common.Utilities
import com.pelrara.sync.traveler.android.service.Controller
import com.pelrara.sync.traveler.android.service.SyncItemType
import com.pelrara.sync.traveler.mail.MailUtilities
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.EnumSet
import java.util.Vector
import androidx.core.view.MenuItemCompat

class ContactEditorFragment : BaseContactsFragment(), SaveButtonWatcher.EnableListener {

    companion object {
        /**
         * Menu item ids used both when adding the save and cancel items and when matching clicks
         * in onOptionsItemSelected and onPrepareOptionsMenu.
         */
        private val saveMenuId = ResourceIds.menuSave
        private val cancelMenuId = ResourceIds.menuCancel
    }

    /**
     * Bundle keys read by extractPhoneFromBundle and onActivityCreated2: a direct phone extra, a
     * list of data rows, and the column read from each ContentValues row.
     */
    private val phoneKey = "phone"
    private val dataKey = "data"
    private val data1Key = "data1"
    /**
     * Request code for the gallery picker; the camera uses 4322 in launchCamera and
     * onActivityResult.
     */
    private val requestPickImage = 4321
    /**
     * Slot 0 holds the save item and slot 1 the cancel item, both filled in onCreateOptionsMenu;
     * setupSaveWatcher does nothing while slot 0 is still null.
     */
    private val menuItems = arrayOfNulls<MenuItem>(2)
    /**
     * Each array has one slot per type the matching Entry subclass offers (8 phone, 2 postal, 3
     * email, 3 web type strings), and slots stay null until obtainEntry builds an entry there.
     */
    private var phoneEntries = arrayOfNulls<PhoneEntry>(8)
    private var postalEntries = arrayOfNulls<PostalEntry>(2)
    private var emailEntries = arrayOfNulls<EmailEntry>(3)
    private var webEntries = arrayOfNulls<WebEntry>(3)

    /**
     * Returns false as soon as any used entry already has this type, so a type index is free only
     * when no visible row claims it; null and unused slots are ignored.
     */
    private fun isTypeUnused(entries: Array<out Entry?>, type: Int): Boolean {
        for (i in entries.indices) {
            if (entries[i] != null) {
                if (entries[i]!!.used) {
                    if (entries[i]!!.type == type) {
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * Current visibility of the detail rows and the organization rows, flipped between GONE and
     * VISIBLE by their toggle icons.
     */
    private var detailsVisibility = View.GONE
    private var notesVisibility = View.GONE

    /**
     * Starts GONE, so the first click on the more-fields button shows the extra section.
     */
    private var extraFieldsVisibility = View.GONE
    /**
     * Hidden EditTexts created before the SaveButtonWatcher exists; applyPendingHiddenFields
     * registers them once it does and empties this list.
     */
    private val pendingHiddenFields = ArrayList<EditText>()

    /**
     * Guards populateFields so the views are filled only once even though onResume calls it on
     * every resume.
     */
    private var fieldsPopulated = false

    lateinit var thumbnailView: ImageView
    private var rootGroup: ViewGroup? = null

    /**
     * Hidden flag fields added to the editor container in onCreateView so that collectLeafViews
     * finds them; their text is set to "true" or "false" to record changes that have no visible
     * text field.
     */
    private var favoriteFlag: EditText? = null
    private var photoChangedFlag: EditText? = null
    var typeChangedFlag: EditText? = null
        private set

    private var extraGroup: ViewGroup? = null
    var saveWatcher: SaveButtonWatcher? = null
        private set
    lateinit var contact: Contact
    private var contactIdRef: ContactsProvider.ContactId? = null
    /**
     * Photo chosen or taken in this session; encodePhoto compresses it and updatePhotoFlag
     * compares that output with originalPhoto.
     */
    private var capturedBitmap: Bitmap? = null
    private var originalPhoto: ByteArray? = null
    /**
     * Read by onPause: only when true is the contact written to the database and a contacts sync
     * signalled.
     */
    private var shouldSave = false
    /**
     * Dates kept as "yyyyMMdd" strings; an empty string means the user cleared the date.
     */
    private var birthdayDate: String? = null
    private var anniversaryDate: String? = null
    /**
     * Set by the merge helpers and by incoming name or data arguments whenever the contact's
     * stored values change; it becomes shouldSave when the user presses save.
     */
    private var dirty = false
    private var callingFrom = 0
    private var contactsDatabase: ContactsDatabase? = null
    var inflater: LayoutInflater? = null
        private set
    private var isNewContact = false
    private var favoriteSelected = false
    /**
     * Drawer toggle state read from the activity in onResume and applied back in onStop.
     */
    private var actionBarToggleOpen = false
    private var cameraFile: File? = null
    /**
     * True when the photo changed in this session; photoRemoved additionally marks that the change
     * was a removal rather than a new bitmap.
     */
    private var photoUpdated = false
    private var photoRemoved = false

    /**
     * Fills every form view from contact, wires the click handlers, and creates one row per
     * existing phone, email, postal and web value plus one blank row per group for new input.
     */
    private fun populateFields() {
        if (fieldsPopulated) {
            AppLogger.traceMessage("#OUT populateFields quick exit!!\n")
            return
        }

        // Set before any view work so a second call returns early even if something below throws.
        fieldsPopulated = true
        thumbnailView = requireActivity().findViewById<View>(ResourceIds.contactThumbnail)!! as ImageView

        // A stored photo is decoded directly; without one the shared ThumbnailProvider draws an
        // image from the contact's email addresses and display name.
        val photoBytes = contact.photo
        if (photoBytes != null) {
            thumbnailView.setImageBitmap(
                BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.size)
            )
        } else {
            ThumbnailProvider.getSharedInstance().displayImageForIds(
                contact.getAllUniqueEmailAddresses(),
                contact.display_name,
                thumbnailView
            )
        }

        // Has no effect here unless photoUpdated was already set, for example by a photo result
        // that arrived before this first resume.
        updatePhotoFlag()

        thumbnailView.setOnClickListener { onPhotoClick(it) }

        setFieldText(ResourceIds.namePrefix, contact.prefix, true)
        setFieldText(ResourceIds.givenName, contact.given_name, true)
        setFieldText(ResourceIds.middleName, contact.middle_name, true)
        setFieldText(ResourceIds.familyName, contact.family_name, true)
        setFieldText(ResourceIds.nameSuffix, contact.suffix, true)
        setFieldText(ResourceIds.pronunciation, contact.pronunciation, false)

        val favoriteIcon = requireView().findViewById<ImageView>(ResourceIds.favoriteIcon)

        // The favorite star is shown only when the server supports favorites; otherwise the icon
        // is hidden and favoriteSelected keeps its initial false.
        if (Util.serverSupportsFavorites()) {
            favoriteSelected = contact.isFavorite()
            favoriteFlag!!.setText(favoriteSelected.toString())
            favoriteIcon.visibility = View.VISIBLE
            favoriteIcon.setImageResource(
                if (favoriteSelected) {
                    DrawableIds2.favoriteOn
                } else {
                    DrawableIds2.favoriteOff
                }
            )
            favoriteIcon.setOnClickListener { onFavoriteClick(favoriteIcon, it) }
        } else {
            favoriteIcon.visibility = View.GONE
        }

        val detailsToggle = requireView().findViewById<ImageView>(ResourceIds.detailsToggle)
        detailsToggle.setOnClickListener { onDetailsToggle(detailsToggle, it) }

        // Index i is both the entry's type and the position in contact.phone; addEntry skips null
        // values, so only stored numbers create rows here.
        for (i in phoneEntries.indices) {
            addPhone(i, contact.phone[i])
        }

        for (i in emailEntries.indices) {
            addEmail(i, contact.email[i])
        }

        for (i in postalEntries.indices) {
            addPostal(i, contact.address[i])
        }

        setFieldText(ResourceIds.organization, contact.organization, true)
        setFieldText(ResourceIds.department, contact.department, true)
        setFieldText(ResourceIds.jobTitle, contact.title, true)

        val notesToggle = requireView().findViewById<ImageView>(ResourceIds.organizationToggle)
        notesToggle.setOnClickListener { onNotesToggle(notesToggle, it) }

        setFieldText(ResourceIds.notes, contact.notes, true)
        setFieldText(ResourceIds.shortName, contact.shortname, true)

        for (i in webEntries.indices) {
            addWeb(i, contact.website[i])
        }

        // Copied into working fields so the date pickers can change them without touching contact
        // until copyFormToContact merges them.
        birthdayDate = contact.birthday
        anniversaryDate = contact.anniversary

        val moreFieldsButton = requireView().findViewById<View>(ResourceIds.moreFieldsButton)
        moreFieldsButton.setOnClickListener { onMoreFieldsClick(it) }

        // Adds the trailing blank row for each group using the lowest type no row uses yet; with
        // phone types 0 and 2 in use the blank phone row gets type 1.
        addWeb(firstFreeSlot(webEntries), "")
        addPostal(firstFreeSlot(postalEntries), contact.Address("", "", "", "", "", "", ""))
        addEmail(firstFreeSlot(emailEntries), "")
        addPhone(firstFreeSlot(phoneEntries), "")
    }

    /**
     * Toggles the favorite choice while keeping the favorites count at most 35: below 35 any
     * toggle is accepted; at exactly 35 a contact that was already a favorite may still be
     * toggled; otherwise a toast is shown and the choice is forced back to false.
     */
    private fun onFavoriteClick(icon: ImageView, view: View) {
        favoriteSelected = !favoriteSelected
        favoriteFlag!!.setText(favoriteSelected.toString())

        // Example: with 35 favorites and a contact that is not yet one, neither branch matches and
        // the click ends in the limit toast with favoriteSelected reset to false.
        if (FavoritesManager.instance().favoritesCount < 35) {
            icon.setImageResource(
                if (favoriteSelected) {
                    DrawableIds2.favoriteOn
                } else {
                    DrawableIds2.favoriteOff
                }
            )
        } else if (contact.isFavorite() && FavoritesManager.instance().favoritesCount == 35) {
            icon.setImageResource(
                if (favoriteSelected) {
                    DrawableIds2.favoriteOn
                } else {
                    DrawableIds2.favoriteOff
                }
            )
        } else {
            Toast.makeText(activity, getString(TravelerResourceIds.favoritesLimitReached), Toast.LENGTH_SHORT).show()
            favoriteSelected = false
            favoriteFlag!!.setText(favoriteSelected.toString())
        }
    }

    /**
     * Shows or hides the four detail rows together and swaps the section icon to match the new
     * state.
     */
    private fun onDetailsToggle(icon: ImageView, view: View) {
        detailsVisibility = if (detailsVisibility == View.GONE) View.VISIBLE else View.GONE

        icon.setImageResource(
            if (detailsVisibility == View.GONE) {
                DrawableIds2.sectionCollapsed
            } else {
                DrawableIds2.sectionExpanded
            }
        )

        requireView().findViewById<View>(ResourceIds.detailsFirstRow).visibility = detailsVisibility
        requireView().findViewById<View>(ResourceIds.detailsSecondRow).visibility = detailsVisibility
        requireView().findViewById<View>(ResourceIds.detailsThirdRow).visibility = detailsVisibility
        requireView().findViewById<View>(ResourceIds.detailsFourthRow).visibility = detailsVisibility
        updateSectionVisibility(ResourceIds.detailsSection)
    }

    /**
     * Shows or hides the organization rows and moves focus to the organization field.
     */
    private fun onNotesToggle(icon: ImageView, view: View) {
        notesVisibility = if (notesVisibility == View.GONE) View.VISIBLE else View.GONE

        icon.setImageResource(
            if (notesVisibility == View.GONE) {
                DrawableIds2.sectionCollapsed
            } else {
                DrawableIds2.sectionExpanded
            }
        )

        requireView().findViewById<View>(ResourceIds.organizationFirstRow).visibility = notesVisibility
        requireView().findViewById<View>(ResourceIds.organizationSecondRow).visibility = notesVisibility
        requireView().findViewById<View>(ResourceIds.organization).requestFocus()
    }

    /**
     * Inflates the extra fields section on its first use, fills it from contact, then toggles its
     * visibility on every click.
     */
    private fun onMoreFieldsClick(view: View) {
        val moreFields = requireView().findViewById<View>(ResourceIds.moreFieldsContainer)

        // A missing container means the extra layout has not been inflated yet; later clicks find
        // it and only toggle.
        if (moreFields == null) {
            val rootLayout = requireView().findViewById<LinearLayout>(ResourceIds.editorContainer)
            val inflater = requireActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val inflatedView = inflater.inflate(ResourceIdsA.extraFieldsLayout, null)
            val extraLayout = inflatedView as LinearLayout
            rootLayout.addView(extraLayout)

            populateSpecialFields()

            // The extra group's fields are registered with the save watcher once, with their
            // freshly populated text as the starting values.
            if (extraGroup == null) {
                extraGroup = extraLayout
                setupSaveWatcher(extraLayout, false)
            }
        }

        extraFieldsVisibility = if (extraFieldsVisibility == View.VISIBLE) {
            View.GONE
        } else {
            View.VISIBLE
        }

        val moreIcon = requireView().findViewById<ImageView>(ResourceIds.moreFieldsIcon)
        moreIcon.setImageResource(
            if (extraFieldsVisibility == View.GONE) {
                DrawableIds2.sectionCollapsed
            } else {
                DrawableIds2.sectionExpanded
            }
        )

        requireView().findViewById<View>(ResourceIds.moreFieldsContainer).visibility = extraFieldsVisibility
        // Focus goes to the assistant field, which lives in the extra section.
        requireView().findViewById<View>(ResourceIds.assistant).requestFocus()
    }

    private fun onPhotoClick(view: View) {
        showPhotoMenu()
    }

    /**
     * Builds the photo popup from three choices whose menu ids are their positions 0, 1 and 2,
     * matching the cases in onPhotoMenuItem.
     */
    private fun showPhotoMenu() {
        val itemTitleIds = intArrayOf(
            TravelerResourceIds.photoChoose,
            TravelerResourceIds.photoTake,
            TravelerResourceIds.photoRemove
        )
        val menuItems = Vector<ListItem>()
        // Reset on every opening; onPhotoMenuItem sets it again only when the remove choice is
        // picked.
        photoRemoved = false
        val popup = PopupMenu(requireActivity(), thumbnailView)
        popup.inflate(ResourceIdsB.popupMenuResource)

        for (i in itemTitleIds.indices) {
            val title = getString(itemTitleIds[i])
            menuItems.add(ListItem(i, title))
        }

        // With no stored photo and no new one there is nothing to remove, so the last choice is
        // dropped; ids 0 and 1 stay aligned with choose and take.
        if (contact.photo == null && capturedBitmap == null) {
            menuItems.removeAt(2)
        }

        val labels = labelsOf(menuItems)
        for (idx in labels.indices) {
            popup.menu.add(Menu.NONE, idx, Menu.NONE, labels[idx])
        }

        popup.setOnMenuItemClickListener { menuItem ->
            onPhotoMenuItem(menuItem)
        }

        popup.show()
    }

    /**
     * Registers every EditText under group with the save watcher and then sets the save item's
     * enabled state from the watcher; it does nothing until the save menu item exists.
     */
    fun setupSaveWatcher(group: ViewGroup?, replaceTypeField: Boolean) {
        val saveItem = menuItems[0] ?: return

        if (group != null) {
            // With replaceTypeField true the call only registers fields the first time a watcher
            // is created, so repeated calls from onCreateView, onCreateOptionsMenu and
            // populateSpecialFields do not add fields again.
            if (replaceTypeField && saveWatcher != null) {
                return
            }
            if (saveWatcher == null) {
                saveWatcher = SaveButtonWatcher(saveItem, this)
            }
            // Hidden fields made before the watcher existed are registered first, each with
            // "false" as its starting text.
            applyPendingHiddenFields()

            // Each EditText is registered with its current text as the starting value, so text set
            // before this point does not count as a change.
            val leafViews = collectLeafViews(group).iterator()
            while (leafViews.hasNext()) {
                val child = leafViews.next()
                if (child is EditText) {
                    saveWatcher!!.watchWithText(child, child.text.toString())
                }
            }
        }

        // Runs even when group is null so the save button state is refreshed from whatever the
        // watcher already tracks.
        if (saveWatcher != null) {
            val dirtyNow = saveWatcher!!.hasChanges()
            saveWatcher!!.applyEnabled(dirtyNow)
        }
    }

    /**
     * Calls onViewReady, which may show the discard dialog or finish the activity, and then
     * reports search as enabled.
     */
    override fun isSearchEnabled(): Boolean {
        onViewReady()
        return true
    }

    /**
     * Offers, as a popup anchored at the type label, every type index not claimed by a used entry
     * in the same group; the entry's own current type is claimed too, so it is not listed.
     */
    fun showTypeMenu(anchor: TextView?, entries: Array<out Entry?>?, typeStrings: IntArray, slotEntry: Entry) {
        val menuItems = Vector<ListItem>()

        if (entries == null) return

        // Loops over the entries array's length, which equals the number of type strings for each
        // group, so i is a valid index into typeStrings.
        for (i in entries.indices) {
            if (isTypeUnused(entries, i)) {
                val title = getString(typeStrings[i])
                menuItems.add(ListItem(i, title))
            }
        }

        // Every type is taken, so a toast is shown instead of an empty popup.
        if (menuItems.size <= 0) {
            Toast.makeText(activity, TravelerResourceIds.noMoreTypes, Toast.LENGTH_LONG).show()
            return
        }

        val popup = PopupMenu(requireActivity(), anchor!!)
        popup.inflate(ResourceIdsB.popupMenuResource)
        val labels = labelsOf(menuItems)
        for (idx in labels.indices) {
            popup.menu.add(Menu.NONE, idx, Menu.NONE, labels[idx])
        }

        // Popup ids are positions in the filtered list, not types; onTypeSelected maps them back.
        popup.setOnMenuItemClickListener { menuItem ->
            onTypeSelected(slotEntry, menuItems, menuItem)
        }

        popup.show()
    }

    /**
     * Example: with phone types 0 and 2 used, the list holds types 1, 3, 4, 5, 6 and 7, so picking
     * menu id 0 sets the entry's type to 1.
     */
    private fun onTypeSelected(entry: Entry, items: Vector<ListItem>, item: MenuItem): Boolean {
        entry.type = items[item.itemId].type
        return true
    }

    /**
     * Places value into the next free row of the given group, sets the row's type, and updates its
     * remove button; null values add nothing.
     */
    fun addEntry(
        type: Int,
        value: Any?,
        entries: Array<out Entry?>,
        titleId: Int,
        valueId: Int,
        entryClass: Class<*>
    ) {
        if (value != null) {
            val entry = obtainEntry(entries, entryClass)
            if (entry != null) {
                entry.type = type
                entry.setValue(value)
                entry.setSubtractVisibility()
            }
        }
    }

    /**
     * Returns the first unused existing entry after making it visible again, or builds a new entry
     * of entryClass in the first empty slot; returns null when every slot holds a used entry.
     */
    fun obtainEntry(entries: Array<out Entry?>, entryClass: Class<*>): Entry? {
        for (i in entries.indices) {
            val entry = entries[i]
            if (entry != null) {
                if (!entry.used) {
                    return entries[i]!!.setUsed()
                }
                continue
            }

            // Entries are inner classes, built through their (fragment, entries, slot) constructor.
            try {
                @Suppress("UNCHECKED_CAST")
                (entries as Array<Any?>)[i] = entryClass.getConstructor(
                    ContactEditorFragment::class.java,
                    Array<Entry>::class.java,
                    Int::class.javaPrimitiveType
                ).newInstance(this, entries, i)
            } catch (e: Exception) {
                AppLogger.traceException(e, "trying to construct new entry")
            }
            // setUsed adds the new row to its table and returns the entry.
            return entries[i]!!.setUsed()
        }
        return null
    }

    /**
     * Recomputes whether the photo really differs from the photo loaded with the contact and
     * writes the answer into the hidden photo flag so the save watcher sees it.
     */
    fun updatePhotoFlag() {
        if (!photoUpdated) {
            return
        }

        var photoBytes: ByteArray? = null
        if (capturedBitmap != null) {
            photoBytes = encodePhoto()
        }

        // The comparison uses only nullness and byte length: if exactly one side is null the photo
        // counts as changed, and two arrays of the same length count as unchanged.
        var photoDifferent = false
        if (photoBytes != null || originalPhoto != null) {
            if (photoBytes == null || originalPhoto == null) {
                photoDifferent = true
            } else if (photoBytes.size != originalPhoto!!.size) {
                photoDifferent = true
            }
        }

        // Example: removing a photo from a contact that never had one leaves both sides null, so
        // photoUpdated falls back to false.
        photoUpdated = photoDifferent
        photoChangedFlag!!.setText(photoUpdated.toString())
    }

    /**
     * Applies a non-empty "name" argument as the display name and splits it into name parts; a
     * missing or empty name leaves the contact untouched.
     */
    fun applyNameArgument() {
        if (!requireArguments().containsKey("name")) return

        val name = requireArguments().getString("name")
        if (name == null || name.isEmpty()) return

        contact.display_name = requireArguments().getString("name")
        // A non-empty incoming name marks the contact as changed so that save writes it.
        dirty = contact.display_name.isNotEmpty()

        contact.parseDisplayNameToParts(activity, contact.display_name)
    }

    /**
     * Returns the lowest type index no used entry claims, or -1 when every type is taken.
     */
    fun firstFreeSlot(entries: Array<out Entry?>): Int {
        for (i in entries.indices) {
            if (isTypeUnused(entries, i)) {
                return i
            }
        }
        return -1
    }

    /**
     * Turns the picker's year, zero-based month and day into a "yyyyMMdd" string in the default
     * time zone; year 1984, month 2, day 12 gives "19840312".
     */
    private fun formatDateString(year: Int, month: Int, day: Int): String {
        val calendar = Calendar.getInstance()
        calendar.set(year, month, day)
        val date = calendar.time
        val formatter = SimpleDateFormat("yyyyMMdd")
        return formatter.format(date)
    }

    /**
     * Opens a date picker at the date in source, read as "yyyyMMdd", or at today when source is
     * empty; a value that cannot be parsed opens the picker at the fixed values below.
     */
    private fun showDatePicker(source: String?, listener: DatePickerDialog.OnDateSetListener) {
        val year: Int
        val month: Int
        val day: Int

        if (TextUtils.isEmpty(source)) {
            val calendar = Calendar.getInstance()
            year = calendar.get(Calendar.YEAR)
            month = calendar.get(Calendar.MONTH)
            day = calendar.get(Calendar.DAY_OF_MONTH)
        } else {
            try {
                // Example: "19840312" gives year 1984, month 2 after subtracting 1 for the
                // picker's zero-based months, and day 12.
                year = source!!.substring(0, 4).toInt()
                month = source.substring(4, 6).toInt() - 1
                day = source.substring(6, 8).toInt()
            } catch (e: Exception) {
                val fallbackYear = 2000
                val fallbackMonth = 1
                val fallbackDay = 1
                DatePickerDialog(requireActivity(), listener, fallbackYear, fallbackMonth, fallbackDay).show()
                return
            }
        }

        DatePickerDialog(requireActivity(), listener, year, month, day).show()
    }

    /**
     * The four add helpers differ only in which entry array, view ids and Entry subclass they pass
     * to addEntry.
     */
    private fun addEmail(type: Int, value: String?) {
        addEntry(
            type,
            value,
            emailEntries,
            ResourceIds.emailCategoryImage,
            ResourceIds.emailTable,
            EmailEntry::class.java
        )
    }

    private fun addPhone(type: Int, value: String?) {
        addEntry(
            type,
            value,
            phoneEntries,
            ResourceIds.phoneCategoryImage,
            ResourceIds.phoneTable,
            PhoneEntry::class.java
        )
    }

    private fun addPostal(type: Int, value: Contact.Address?) {
        addEntry(
            type,
            value,
            postalEntries,
            ResourceIds.postalCategoryImage,
            ResourceIds.postalTable,
            PostalEntry::class.java
        )
    }

    private fun addWeb(type: Int, value: String?) {
        addEntry(
            type,
            value,
            webEntries,
            ResourceIds.webCategoryImage,
            ResourceIds.webTable,
            WebEntry::class.java
        )
    }

    /**
     * Registers each buffered hidden field with "false" as its starting text and removes it
     * through the iterator, so no field is registered twice.
     */
    private fun applyPendingHiddenFields() {
        if (pendingHiddenFields.size > 0) {
            val iterator = pendingHiddenFields.iterator()
            while (iterator.hasNext()) {
                val field = iterator.next()
                saveWatcher!!.watchWithText(field, "false")
                iterator.remove()
            }
        }
    }

    /**
     * Starts the camera app with an output file in app storage shared through the FileProvider;
     * onActivityResult reads that file back under request code 4322.
     */
    private fun launchCamera() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        if (takePictureIntent.resolveActivity(requireActivity().packageManager) != null) {
            try {
                cameraFile = createImageFile()
            } catch (ex: IOException) {
                AppLogger.traceThrowable(ex)
            }

            // A failed file creation leaves cameraFile null and no camera activity is started.
            if (cameraFile != null) {
                val photoURI: Uri = FileProvider.getUriForFile(
                    requireActivity().applicationContext,
                    "com.pelrara.sync.traveler.fileprovider",
                    cameraFile!!
                )
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                // Assigning flags replaces any flags already on the intent; the write grant lets
                // the camera app save into the shared file.
                takePictureIntent.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                CommonUtil.startActivityForResult(this, takePictureIntent, 4322)
            }
        } else {
            AppLogger.traceMessage("No camera activity to handle the request to take a photo for People app.")
        }
    }

    /**
     * Creates an empty uniquely named .jpg in the app's files directory under the Pictures folder
     * name, creating that folder first if needed.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_${timeStamp}_"
        val storageDir = File(
            LoggableApplication.getAppContext().filesDir,
            Environment.DIRECTORY_PICTURES
        )

        storageDir.mkdirs()

        return File.createTempFile(
            imageFileName,
            ".jpg",
            storageDir
        )
    }

    /**
     * Returns the index of the first empty phone number in the contact, or 5 when none is empty.
     */
    private fun firstEmptyPhoneIndex(contact: Contact): Int {
        for (i in contact.phone.indices) {
            if (TextUtils.isEmpty(contact.phone[i])) {
                return i
            }
        }
        return 5
    }

    /**
     * Walks the view tree depth first and returns only views that are not ViewGroups, in layout
     * order.
     */
    private fun collectLeafViews(group: ViewGroup): ArrayList<View> {
        val views = ArrayList<View>()
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is ViewGroup) {
                views.addAll(collectLeafViews(child))
            } else {
                views.add(child)
            }
        }
        return views
    }

    /**
     * Returns the value to store and sets dirty only when the value really changes: both empty
     * keeps the old value, equal non-empty values keep the old value, and anything else returns
     * newValue.
     */
    private fun mergeField(oldValue: String?, newValue: String?): String? {
        if (TextUtils.isEmpty(oldValue) && TextUtils.isEmpty(newValue)) {
            return oldValue
        }
        // Examples: old null and new "" returns null without marking dirty; old "a" and new null
        // returns null and marks dirty.
        if (!TextUtils.isEmpty(oldValue) && !TextUtils.isEmpty(newValue) && newValue == oldValue) {
            return oldValue
        }
        dirty = true
        return newValue
    }

    /**
     * Address version of mergeField: null or empty on both sides gives null, equal non-empty
     * addresses keep the old one, and any other combination marks dirty and returns newValue.
     */
    private fun mergeAddress(oldValue: Contact.Address?, newValue: Contact.Address?): Contact.Address? {
        if (oldValue == null && (newValue == null || newValue.isEmpty())) {
            return null
        }
        if (oldValue != null && newValue != null && !newValue.isEmpty() && newValue == oldValue) {
            return oldValue
        }
        dirty = true
        return newValue
    }

    /**
     * Returns the trimmed text of the field, or null when the view is not in the layout, as
     * happens for the extra fields before their section is inflated.
     */
    private fun readFieldText(resId: Int): String? {
        val field = requireView().findViewById<EditText>(resId)
        val text = field?.text

        if (text != null) {
            return text.toString().trim()
        }
        return null
    }

    /**
     * A null new value means the field was not on screen, so the stored value is kept and dirty is
     * left alone.
     */
    private fun mergeOptionalField(oldValue: String?, newValue: String?): String? {
        if (newValue == null) {
            return oldValue
        }
        return mergeField(oldValue, newValue)
    }

    /**
     * Compresses the new photo as JPEG at quality 70; both saving and the change check in
     * updatePhotoFlag use this output.
     */
    private fun encodePhoto(): ByteArray {
        val output = ByteArrayOutputStream()
        capturedBitmap!!.compress(Bitmap.CompressFormat.JPEG, 70, output)
        return output.toByteArray()
    }

    /**
     * Builds popup labels from each ListItem's toString, which returns its text.
     */
    private fun labelsOf(items: Vector<ListItem>): Array<String> {
        val labels = arrayOfNulls<String>(items.size)
        for (i in items.indices) {
            labels[i] = items[i].toString()
        }
        return labels.requireNoNulls()
    }

    private fun hideKeyboard() {
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(requireView().windowToken, 0)
    }

    /**
     * Blocks save with an alert when the contact is marked favorite but has no email; returns true
     * when saving may go on.
     */
    private fun validateFavoriteHasEmail(): Boolean {
        if (contact.isFavorite() && !contact.hasEmail()) {
            val activity = activity!!
            Utilities.createAlertDialog(
                activity,
                activity.getString(TravelerResourceIds.favoriteNeedsEmailTitle),
                activity.getString(TravelerResourceIds.favoriteNeedsEmailMessage),
                null
            ).show()
            return false
        }
        return true
    }

    /**
     * Sets the title to new or edit contact depending on how the contact was obtained, and colors
     * the toolbar.
     */
    override fun refreshContent() {
        val activity = activity as TravelerActivity?
        activity!!.setTitle(
            if (isNewContact) {
                TravelerResourceIds.newContactTitle
            } else {
                TravelerResourceIds.editContactTitle
            }
        )

        val actionBar = activity.actionBarHelper
        actionBar!!.setToolbarColor(resources.getColor(StringIds.editorToolbarColor))
        activityHelper.setSubtitleVisible(true)
    }

    /**
     * Called by the SaveButtonWatcher; invalidating the menu makes onPrepareOptionsMenu run again,
     * which recomputes the save item's state.
     */
    override fun onEnabledChanged(enabled: Boolean) {
        menuItems[0]!!.isEnabled = enabled
        requireActivity().invalidateOptionsMenu()
    }

    /**
     * Returns a rotated copy when the EXIF orientation is a 90, 180 or 270 degree rotation; any
     * other orientation, or a null argument, returns the original bitmap.
     */
    fun rotateBitmap(original: Bitmap?, exif: ExifInterface?): Bitmap? {
        if (original == null || exif == null) {
            return original
        }

        val rotationInDegrees: Int

        when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> rotationInDegrees = 90
            ExifInterface.ORIENTATION_ROTATE_180 -> rotationInDegrees = 180
            ExifInterface.ORIENTATION_ROTATE_270 -> rotationInDegrees = 270
            else -> rotationInDegrees = 0
        }

        // The rotation matrix is applied to the whole bitmap, with filtering on, and swaps width
        // and height for 90 and 270 degrees.
        if (rotationInDegrees != 0) {
            val matrix = Matrix()
            matrix.postRotate(rotationInDegrees.toFloat())
            return Bitmap.createBitmap(
                original,
                0,
                0,
                original.width,
                original.height,
                matrix,
                true
            )
        }

        return original
    }

    /**
     * Reads EXIF data from the file at path; if that fails or no rotation applies, the bitmap is
     * returned as it came in.
     */
    private fun applyExifRotation(bitmap: Bitmap?, path: String): Bitmap? {
        var exif: ExifInterface?
        try {
            exif = ExifInterface(path)
        } catch (e: IOException) {
            AppLogger.traceThrowable(e)
            exif = null
        }

        var result = bitmap
        if (exif != null) {
            val rotated = rotateBitmap(bitmap, exif)
            if (rotated != null) {
                result = rotated
            }
        }
        return result
    }

    /**
     * Copies every form value back into contact through the merge helpers, which set dirty for
     * each real change; the form is the source of truth and the stored values are only kept where
     * they match.
     */
    private fun copyFormToContact() {
        val currentContact = contact
        // Name fields use mergeOptionalField, so a missing view keeps the stored value.
        currentContact.prefix = mergeOptionalField(currentContact.prefix, readFieldText(ResourceIds.namePrefix))
        currentContact.given_name = mergeOptionalField(currentContact.given_name, readFieldText(ResourceIds.givenName))
        currentContact.middle_name = mergeOptionalField(currentContact.middle_name, readFieldText(ResourceIds.middleName))
        currentContact.family_name = mergeOptionalField(currentContact.family_name, readFieldText(ResourceIds.familyName))
        currentContact.suffix = mergeOptionalField(currentContact.suffix, readFieldText(ResourceIds.nameSuffix))
        currentContact.pronunciation = mergeOptionalField(currentContact.pronunciation, readFieldText(ResourceIds.pronunciation))

        // The favorite choice is applied directly and counts as a change whenever it differs from
        // the stored flag.
        if (currentContact.isFavorite() != favoriteSelected) {
            dirty = true
            currentContact.setFavorite(favoriteSelected)
        }

        // Removal takes priority over a new bitmap; either kind of photo change marks the contact
        // dirty.
        if (photoUpdated) {
            if (photoRemoved) {
                currentContact.photo = null
            } else if (capturedBitmap != null) {
                currentContact.photo = encodePhoto()
            }
            dirty = true
        }

        // For each phone slot, the value comes from the used row whose type equals the slot index;
        // a slot with no row is merged with null, which clears it and marks dirty if it had a
        // number.
        for (i in currentContact.phone.indices) {
            var found = false
            for (entry in phoneEntries) {
                if (entry != null && entry.used && entry.type == i) {
                    currentContact.phone[i] = mergeField(currentContact.phone[i], entry.getText())
                    found = true
                    break
                }
            }

            if (!found) {
                currentContact.phone[i] = mergeField(currentContact.phone[i], null)
            }
        }

        for (i in currentContact.email.indices) {
            var found = false
            for (entry in emailEntries) {
                if (entry != null && entry.used && entry.type == i) {
                    currentContact.email[i] = mergeField(currentContact.email[i], entry.getText())
                    found = true
                    break
                }
            }

            if (!found) {
                currentContact.email[i] = mergeField(currentContact.email[i], null)
            }
        }

        for (i in currentContact.address.indices) {
            var found = false
            for (entry in postalEntries) {
                if (entry != null && entry.used && entry.type == i) {
                    currentContact.address[i] = mergeAddress(currentContact.address[i], entry.getAddress())
                    found = true
                    break
                }
            }

            if (!found) {
                currentContact.address[i] = mergeAddress(currentContact.address[i], null)
            }
        }

        // These fields are always inflated, so readFieldText returns their trimmed text and
        // mergeOptionalField behaves like mergeField.
        currentContact.organization = mergeOptionalField(currentContact.organization, readFieldText(ResourceIds.organization))
        currentContact.department = mergeOptionalField(currentContact.department, readFieldText(ResourceIds.department))
        currentContact.title = mergeOptionalField(currentContact.title, readFieldText(ResourceIds.jobTitle))
        currentContact.notes = mergeOptionalField(currentContact.notes, readFieldText(ResourceIds.notes))
        currentContact.shortname = mergeOptionalField(currentContact.shortname, readFieldText(ResourceIds.shortName))

        for (i in currentContact.website.indices) {
            var found = false
            for (entry in webEntries) {
                if (entry != null && entry.used && entry.type == i) {
                    currentContact.website[i] = mergeField(currentContact.website[i], entry.getText())
                    found = true
                    break
                }
            }

            if (!found) {
                currentContact.website[i] = mergeField(currentContact.website[i], null)
            }
        }

        // These fields live in the lazily inflated extra section; until it is opened readFieldText
        // returns null and the stored values are kept.
        currentContact.assistant = mergeOptionalField(currentContact.assistant, readFieldText(ResourceIds.assistant))
        currentContact.spouse = mergeOptionalField(currentContact.spouse, readFieldText(ResourceIds.spouse))
        currentContact.children = mergeOptionalField(currentContact.children, readFieldText(ResourceIds.children))
        currentContact.category = mergeOptionalField(currentContact.category, readFieldText(ResourceIds.category))
        // The working dates are merged even if the extra section was never opened; they start as
        // copies of the stored dates, so the values stay the same.
        currentContact.birthday = mergeField(currentContact.birthday, birthdayDate)
        currentContact.anniversary = mergeField(currentContact.anniversary, anniversaryDate)
    }

    /**
     * Writes value into the field only when it is non-empty, so a field keeps its layout default
     * for null or empty values; the width cap keeps long text from widening the row.
     */
    private fun setFieldText(resId: Int, value: String?, shouldSpellCheck: Boolean) {
        val field = requireView().findViewById<EditText>(resId)
        field.maxWidth = field.width

        if (!TextUtils.isEmpty(value)) {
            field.setText(value)
        }

        if (shouldSpellCheck) {
            LoggableApplication.getTextHelper().setSpellCheckEnabled(field, true)
        }
    }

    /**
     * Fills the lazily inflated extra section: the plain text fields, the birthday and anniversary
     * fields that open date pickers, and the clear buttons beside them.
     */
    private fun populateSpecialFields() {
        setFieldText(ResourceIds.assistant, contact.assistant, true)
        setFieldText(ResourceIds.spouse, contact.spouse, true)
        setFieldText(ResourceIds.children, contact.children, true)
        setFieldText(ResourceIds.category, contact.category, true)

        val birthdayField = requireView().findViewById<EditText>(ResourceIds.birthdayField)

        if (contact.birthday != null) {
            birthdayField.setText(contact.formatDateForDisplay(contact.birthday))
        }

        // The date field takes no typed input; the touch handler below is the only way to change
        // it.
        birthdayField.isCursorVisible = false
        birthdayField.inputType = InputType.TYPE_NULL

        // ACTION_DOWN is consumed so that the matching ACTION_UP reaches this listener, which
        // opens the picker with the current working date.
        birthdayField.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                true
            } else if (event.action == MotionEvent.ACTION_UP) {
                showDatePicker(birthdayDate, birthdayListener)
                true
            } else {
                false
            }
        }

        val birthdayClear = requireView().findViewById<ImageView>(ResourceIds.birthdayClear)
        birthdayClear.visibility = if (contact.birthday != null) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }

        // Clearing stores an empty string, so mergeField later replaces a stored date with "" and
        // marks the contact dirty.
        birthdayClear.setOnClickListener {
            birthdayDate = ""
            birthdayField.setText("")
            birthdayClear.visibility = View.INVISIBLE
        }

        val anniversaryField = requireView().findViewById<EditText>(ResourceIds.anniversaryField)

        if (contact.anniversary != null) {
            anniversaryField.setText(contact.formatDateForDisplay(contact.anniversary))
        }

        anniversaryField.isCursorVisible = false
        anniversaryField.inputType = InputType.TYPE_NULL

        anniversaryField.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                true
            } else if (event.action == MotionEvent.ACTION_UP) {
                showDatePicker(anniversaryDate, anniversaryListener)
                true
            } else {
                false
            }
        }

        val anniversaryClear = requireView().findViewById<ImageView>(ResourceIds.anniversaryClear)
        anniversaryClear.visibility = if (contact.anniversary == null) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }

        anniversaryClear.setOnClickListener {
            anniversaryDate = ""
            anniversaryField.setText("")
            anniversaryClear.visibility = View.INVISIBLE
        }

        // The watcher already exists by now, so this call only refreshes the save button state.
        setupSaveWatcher(rootGroup, true)
    }

    /**
     * Stores the picked date as "yyyyMMdd", shows it in display form and reveals the clear button;
     * the contact itself changes only in copyFormToContact.
     */
    private val birthdayListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
        birthdayDate = formatDateString(year, month, day)
        requireView()
            .findViewById<EditText>(ResourceIds.birthdayField)
            .setText(contact.formatDateForDisplay(birthdayDate))
        requireView().findViewById<View>(ResourceIds.birthdayClear).visibility = View.VISIBLE
    }

    private val anniversaryListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
        anniversaryDate = formatDateString(year, month, day)
        requireView()
            .findViewById<EditText>(ResourceIds.anniversaryField)
            .setText(contact.formatDateForDisplay(anniversaryDate))
        requireView().findViewById<View>(ResourceIds.anniversaryClear).visibility = View.VISIBLE
    }

    private fun refreshTableLayout(tableLayout: TableLayout) {
    }

    private fun updateSectionVisibility(textId: Int) {
    }

    /**
     * Handles the photo popup: 0 picks an image, 1 takes one with the camera, 2 removes the
     * current photo and shows a generated avatar instead.
     */
    private fun onPhotoMenuItem(item: MenuItem): Boolean {
        val selectedIndex = item.itemId

        when (selectedIndex) {
            0 -> {
                // Newer Android versions use the system photo picker action, which needs no
                // storage permission; older ones need read storage permission and ask for it when
                // it is missing.
                if (CommonUtil.isAndroid13()) {
                    val imageIntent = Intent("android.provider.action.PICK_IMAGES")
                    CommonUtil.startActivityForResult(this, imageIntent, requestPickImage)
                } else {
                    if (PermissionPromptHelper.isPermissionGranted(
                            context,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                    ) {
                        val imageIntent = Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        )
                        CommonUtil.startActivityForResult(this, imageIntent, requestPickImage)
                    } else {
                        PermissionPromptHelper.startPermissionActivity(
                            activity,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                    }
                }
            }

            1 -> {
                launchCamera()
            }

            // Removing clears both the stored and the new photo and sets photoRemoved so
            // copyFormToContact stores null.
            2 -> {
                contact.photo = null
                capturedBitmap = null
                thumbnailView.setBackgroundResource(DrawableIds2.thumbnailBackground)
                thumbnailView.setImageBitmap(
                    AvatarCache()
                        .createAvatar(
                            contact.display_name,
                            contact.getAllUniqueEmailAddresses().firstOrNull() ?: ""
                        )
                        .asAndroidBitmap()
                )
                photoRemoved = true
                photoUpdated = true
            }
        }

        // Runs for every choice; for 0 and 1 the result arrives later in onActivityResult, which
        // calls this again.
        updatePhotoFlag()
        return true
    }

    /**
     * Inflates the editor, adds the three hidden flag fields to it with "false" or the current
     * favorite state as starting text, adjusts the top padding, and sets the window to resize for
     * the keyboard.
     */
    override fun onCreateView(
        layoutInflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        inflater = layoutInflater
        val view = layoutInflater.inflate(ResourceIdsA.contactEditorLayout, null, false)
        val activity = activity as TravelerActivity?
        rootGroup = view as ViewGroup

        // These EditTexts are never shown; they exist only so their text changes register with the
        // save watcher.
        favoriteFlag = EditText(activity)
        favoriteFlag!!.visibility = View.GONE
        photoChangedFlag = EditText(activity)
        photoChangedFlag!!.visibility = View.GONE
        typeChangedFlag = EditText(activity)
        typeChangedFlag!!.visibility = View.GONE

        val rootLayout = rootGroup!!.findViewById<View>(ResourceIds.editorContainer) as ViewGroup
        rootLayout.addView(favoriteFlag)
        rootLayout.addView(photoChangedFlag)
        rootLayout.addView(typeChangedFlag)

        // The contact may not be resolved yet at this point, since onActivityCreated2 sets it.
        if (::contact.isInitialized) {
            favoriteFlag!!.setText(contact.isFavorite().toString())
        }

        photoChangedFlag!!.setText(false.toString())
        typeChangedFlag!!.setText(false.toString())
        // While the options menu has not been built, menuItems[0] is null and this call returns
        // without doing anything.
        setupSaveWatcher(rootGroup, true)

        // With a navigation header the toolbar overlays the content, so its height is added to the
        // top padding.
        if (activity != null && activity.shouldShowNavigationHeader()) {
            val left = view.paddingLeft
            val top = view.paddingTop
            val right = view.paddingRight
            val bottom = view.paddingBottom
            val actionBarHelper = activity.actionBarHelper!!
            val height = actionBarHelper.toolbarHeight!!

            view.setPadding(left, top + height.toInt(), right, bottom)
        }

        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        return view
    }

    /**
     * Resolves the contact to edit, then applies any data passed in through the intent or
     * arguments; the steps run in this order so later data is added to the resolved contact.
     */
    override fun onActivityCreated2(savedInstanceState: Bundle?) {
        super.onActivityCreated2(savedInstanceState)
        contactsDatabase = ContactsDatabase.getInstance(activity)

        if (arguments != null) {
            callingFrom = requireArguments().getInt("com.pelrara.sync.traveler.contacts.callingFrom", 0)

            // A missing "ContactId_" argument reads as 0 from the bundle.
            val contactId = requireArguments().getInt("ContactId_")
            if (contactsDatabase != null) {
                val restoredContact = contactsDatabase!!.getContact(contactId)
                if (restoredContact != null) {
                    contact = restoredContact
                }
            }
        }

        // The intent's data URI is tried only when no contact came from the database lookup.
        val contactUri = requireActivity().intent.data

        if (!::contact.isInitialized && contactUri != null) {
            try {
                val editorContact = ContactEditorHelper.INSTANCE.findContactFromUri(
                    requireContext(),
                    contactUri,
                    true
                )
                if (editorContact != null) {
                    contact = editorContact
                }
            } catch (e: IllegalArgumentException) {
                // A URI the helper rejects ends the editor with a toast instead of opening an
                // empty form.
                ContactEditorHelper.INSTANCE.showEditorToast(requireActivity())
                ContactEditorHelper.INSTANCE.finishActivity(requireActivity(), shouldSave)
            }

            if (::contact.isInitialized) {
                contactIdRef = ContactsProvider.ContactId(1, contact.contactId, null)
            }
        }

        // Nothing found by id or URI, so the editor creates a new contact.
        if (!::contact.isInitialized) {
            isNewContact = true
            contact = Contact()

            // Only when callingFrom is 4 and fewer than 35 favorites exist does the new contact
            // start as a favorite.
            if (callingFrom == 4 && FavoritesManager.instance().favoritesCount < 35) {
                contact.setFavorite(true)
            }
        }

        // Kept as the reference for updatePhotoFlag's change check.
        originalPhoto = contact.photo

        val intentAction = requireActivity().intent.action
        // Insert, edit and the listed save-to-existing action may carry a phone number, which is
        // placed in the first empty phone slot.
        if (Intent.ACTION_INSERT == intentAction ||
            Intent.ACTION_EDIT == intentAction ||
            "com.android.htccontacts.ACTION_SAVE_DATA_TO_EXIST_CONTACT" == intentAction
        ) {
            // extractPhoneFromBundle returns "" when there is no number, which the emptiness check
            // below then skips.
            val phoneNumber = extractPhoneFromBundle(requireActivity().intent.extras)

            if (!TextUtils.isEmpty(phoneNumber)) {
                val firstEmptyIndex = firstEmptyPhoneIndex(contact)
                addPhone(firstEmptyIndex, phoneNumber)
            }
        }

        if (arguments != null) {
            val extras = requireArguments().getBundle("extras_")

            if (extras != null) {
                // An "alwaysSaveable" extra adds a hidden field whose text "true" differs from its
                // registered starting text "false", so the save button reports a change from the
                // start.
                if (extras.getBoolean("alwaysSaveable", false)) {
                    val currentActivity = activity
                    if (currentActivity != null) {
                        val hiddenField = EditText(currentActivity)
                        hiddenField.setText(true.toString())

                        if (saveWatcher != null) {
                            saveWatcher!!.watchWithText(hiddenField, false.toString())
                        } else {
                            pendingHiddenFields.add(hiddenField)
                        }
                    }
                }

                // Extras may prefill a phone number, a display name split into parts, and an email
                // in the first free email slot.
                if (extras.containsKey("phone")) {
                    val firstEmptyIndex = firstEmptyPhoneIndex(contact)
                    addPhone(firstEmptyIndex, extras["phone"].toString())
                }

                if (extras.containsKey("name")) {
                    contact.display_name = extras.getString("name")
                    contact.parseDisplayNameToParts(activity, contact.display_name)
                }

                if (extras.containsKey("email")) {
                    val firstEmpty = firstFreeSlot(emailEntries)
                    addEmail(firstEmpty, extras["email"].toString())
                }
            }

            // With the updated import flag on, the name argument and any list of data rows are
            // applied to the contact through ContactDataParser.
            if (FeatureFlags.INSTANCE.isUpdatedContactImportEnabled()) {
                applyNameArgument()

                if (requireArguments().containsKey(dataKey) &&
                    requireArguments().get(dataKey) is ArrayList<*>
                ) {
                    val dataItems = requireArguments().get(dataKey)

                    var isEmpty: Boolean
                    if (dataItems is ArrayList<*>) {
                        isEmpty = dataItems.isEmpty()
                    } else {
                        isEmpty = true
                    }

                    // Incoming data rows mark the contact dirty only when the list is non-empty.
                    dirty = dirty || !isEmpty

                    ContactDataParser.INSTANCE.parseAll(
                        requireArguments().get(dataKey) as ArrayList<*>,
                        contact
                    )
                }
            }
        }
    }

    /**
     * Returns the "phone" extra as a string, else the data1 column of the first ContentValues row
     * in the "data" list when the updated import flag is off, else an empty string.
     */
    fun extractPhoneFromBundle(extras: Bundle?): String {
        if (extras != null) {
            if (extras.containsKey(phoneKey)) {
                return extras[phoneKey].toString()
            }

            if (extras.containsKey(dataKey) &&
                !FeatureFlags.INSTANCE.isUpdatedContactImportEnabled()
            ) {
                val data = extras[dataKey]

                if (data is ArrayList<*>) {
                    val size = data.size
                    for (i in 0 until size) {
                        val item = data[i]
                        if (item is ContentValues) {
                            return item.getAsString(data1Key)
                        }
                    }
                }
            }
        }
        return ""
    }

    /**
     * Fills the form on the first resume, then applies the previously saved drawer toggle state to
     * the home button before reading the activity's current state, and turns the drawer indicator
     * off while editing.
     */
    override fun onResume() {
        super.onResume()
        populateFields()

        val activity = getActivity() as AppCompatActivity?
        val actionBar = activity!!.supportActionBar

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(actionBarToggleOpen)
        }

        val travelerActivity = getActivity() as TravelerActivity
        actionBarToggleOpen = travelerActivity.isActionBarToggleOpen

        travelerActivity.setDrawerIndicatorEnabled(false)
    }

    /**
     * Puts back the home button and drawer indicator state recorded in onResume.
     */
    override fun onStop() {
        super.onStop()

        val activity = getActivity() as AppCompatActivity?
        val actionBar = activity!!.supportActionBar

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(actionBarToggleOpen)
        }

        val travelerActivity = getActivity() as TravelerActivity
        travelerActivity.setDrawerIndicatorEnabled(actionBarToggleOpen)
    }

    /**
     * Writes the contact when save was chosen, shows a toast naming it, refreshes the avatar cache
     * if the photo changed, and signals a contacts sync.
     */
    override fun onPause() {
        super.onPause()

        if (!shouldSave) return

        AppLogger.trace2("Saving contact %s", contact.display_name)
        val activity = requireActivity()

        // A contactId of -1 is treated as not yet stored, so the contact is added; any other id
        // updates the existing record.
        if (contact.contactId == -1) {
            contactsDatabase!!.add(contact)
            Toast.makeText(
                activity,
                getString(
                    TravelerResourceIds.contactAdded,
                    LoggableApplication.getTextHelper().formatName(contact.display_name),
                    MailUtilities.getFromAddressForCurrentUser()
                ),
                Toast.LENGTH_LONG
            ).show()
        } else {
            contactsDatabase!!.update(contact)
            Toast.makeText(
                activity,
                getString(
                    TravelerResourceIds.contactUpdated,
                    LoggableApplication.getTextHelper().formatName(contact.display_name),
                    MailUtilities.getFromAddressForCurrentUser()
                ),
                Toast.LENGTH_LONG
            ).show()
        }

        // The cached avatar for this name and first email is dropped; if a photo remains, it is
        // cached under the same key after being encoded to Base64 and decoded back into a bitmap.
        if (photoUpdated) {
            AvatarCache.removeBitmap(
                AvatarCache().normalizeKey(
                    contact.display_name,
                    contact.getAllUniqueEmailAddresses().firstOrNull()
                )
            )

            if (contact.photo != null) {
                val normalizedKey = AvatarCache().normalizeKey(
                    contact.display_name,
                    contact.getAllUniqueEmailAddresses().firstOrNull()
                )
                val encodedPhoto = Base64.encodeToString(contact.photo, Base64.DEFAULT)
                AvatarCache.putBitmap(
                    normalizedKey,
                    InitialsBitmaps.decodeBase64Bitmap(encodedPhoto)
                )
            }

            ContactEditorHelper.INSTANCE.refreshAvatars()
        }

        Controller.signalSyncInternal(2, EnumSet.of(SyncItemType.CONTACTS))
    }

    /**
     * Loads the image from a gallery pick or a camera capture at thumbnail size, rotates it
     * according to its EXIF data, shows it, and marks the photo as updated.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == requestPickImage) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The path is read directly from a file URI or looked up through the "_data"
                // column for a content URI; any other scheme ends with a toast.
                val imageUri = data.data
                val filePath: String?

                if ("file" == imageUri!!.scheme) {
                    filePath = imageUri.path
                } else if ("content" == imageUri.scheme) {
                    val projection = arrayOf("_data")
                    val cursor: Cursor? = requireActivity().contentResolver.query(
                        imageUri,
                        projection,
                        null,
                        null,
                        null
                    )

                    if (cursor != null) {
                        val columnIndex = cursor.getColumnIndex(projection[0])
                        // An empty cursor or a missing column gives a null path, which leads to
                        // the image path toast below.
                        filePath = if (cursor.moveToFirst() && columnIndex >= 0) cursor.getString(columnIndex) else null
                        cursor.close()
                    } else {
                        filePath = null
                    }
                } else {
                    AppLogger.trace2("Unable to retrieve image: %s", imageUri)
                    Toast.makeText(
                        activity,
                        TravelerResourceIds.imageRetrieveFailed,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }

                if (filePath != null) {
                    val options = BitmapFactory.Options()
                    // The first decode reads only the image size, so a sample size can be chosen
                    // before the full image is decoded into memory.
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(filePath, options)
                    AppLogger.trace2(
                        "Contact image dimensions are %d x %d",
                        options.outWidth,
                        options.outHeight
                    )

                    options.inSampleSize = ContactsDatabase.thumbnailSampleSize(
                        options.outWidth,
                        options.outHeight
                    )
                    options.inJustDecodeBounds = false

                    val selectedBitmap = BitmapFactory.decodeFile(filePath, options)

                    // A null bitmap from a failed decode leaves the thumbnail and photoUpdated
                    // unchanged.
                    capturedBitmap = applyExifRotation(selectedBitmap, filePath)

                    if (capturedBitmap != null) {
                        val contactPhoto = requireView().findViewById<ImageView>(ResourceIds.contactThumbnail)
                        contactPhoto.setImageBitmap(capturedBitmap)
                        photoUpdated = true
                    }
                } else {
                    Toast.makeText(
                        activity,
                        TravelerResourceIds.imagePathMissing,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        } else if (requestCode == 4322 && resultCode == Activity.RESULT_OK) {
            // Same two-step decode as the gallery case, reading the file the camera wrote into
            // cameraFile.
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(cameraFile!!.absolutePath, options)
            AppLogger.trace2(
                "Contact image dimensions are %d x %d",
                options.outWidth,
                options.outHeight
            )

            options.inSampleSize = ContactsDatabase.thumbnailSampleSize(
                options.outWidth,
                options.outHeight
            )
            options.inJustDecodeBounds = false

            val bitmap = BitmapFactory.decodeFile(cameraFile!!.absolutePath, options)

            capturedBitmap = applyExifRotation(bitmap, cameraFile!!.absolutePath)

            if (capturedBitmap != null) {
                val thumbImage = requireView().findViewById<ImageView>(ResourceIds.contactThumbnail)
                thumbImage.setImageBitmap(capturedBitmap)
                photoUpdated = true
            }
        }

        // Runs for every result, including cancelled ones, so the hidden photo flag always matches
        // the current photo state.
        updatePhotoFlag()
    }

    /**
     * Adds the save and cancel items, keeps the save item in menuItems so the watcher can enable
     * it, and then attaches the watcher to the whole form.
     */
    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater)

        // The menu may be rebuilt while the fragment is not attached, and resources are not
        // available then.
        if (!isAdded) return

        menuItems[0] = menu.add(
            id,
            saveMenuId,
            Menu.NONE,
            TravelerResourceIds.save
        ).setIcon(resources.getDrawable(DrawableIds2.saveIcon))

        menuItems[1] = menu.add(
            id,
            cancelMenuId,
            Menu.NONE,
            TravelerResourceIds.cancel
        ).setIcon(resources.getDrawable(DrawableIds2.cancelIcon))

        setupSaveWatcher(rootGroup, true)
    }

    /**
     * Only the positive button leaves the editor; shouldSave was set to false by cancel, so
     * nothing is written.
     */
    private fun onDiscardConfirmed(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ContactEditorHelper.INSTANCE.finishActivity(requireActivity(), shouldSave)
        }
    }

    /**
     * Save copies the form into the contact and finishes with shouldSave equal to dirty, unless
     * the favorite-needs-email check stops it; cancel and home clear shouldSave and go through
     * onViewReady.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        AppLogger.trace2("ContactEditor.onOptionsItemSelected. Selected item is %d", item.itemId)
        val itemId = item.itemId

        if (itemId == saveMenuId) {
            hideKeyboard()
            copyFormToContact()

            if (validateFavoriteHasEmail()) {
                // With nothing actually changed, the activity finishes and onPause writes nothing.
                shouldSave = dirty
                ContactEditorHelper.INSTANCE.finishActivity(requireActivity(), shouldSave)
            }

            return true
        }

        if (itemId == android.R.id.home || itemId == cancelMenuId) {
            hideKeyboard()
            shouldSave = false
            onViewReady()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Keeps both items in the toolbar and enables save when the watcher sees changes, the photo
     * changed, or incoming data already marked the contact dirty; a disabled save icon is drawn at
     * alpha 80 of 255.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        if (!isAdded) return

        MenuItemCompat.setShowAsAction(menu.findItem(saveMenuId), MenuItem.SHOW_AS_ACTION_ALWAYS)
        MenuItemCompat.setShowAsAction(menu.findItem(cancelMenuId), MenuItem.SHOW_AS_ACTION_ALWAYS)

        var dirtyNow = false
        if (saveWatcher?.hasChanges() == true) {
            dirtyNow = true
        }

        if (photoUpdated) {
            dirtyNow = true
        }

        if (dirty) {
            dirtyNow = true
        }

        menuItems[0]?.isEnabled = dirtyNow
        if (menuItems[0]?.icon != null) {
            menuItems[0]!!.icon!!.alpha = if (dirtyNow) 255 else 80
        }
    }

    /**
     * When the watcher reports unsaved changes, asks whether to discard them; otherwise finishes
     * the activity straight away with the current shouldSave.
     */
    override fun onViewReady() {
        // The form is copied into the contact before the dialog opens, but the copy is written
        // only if shouldSave becomes true.
        if (saveWatcher != null && saveWatcher!!.hasChanges()) {
            copyFormToContact()
            Utilities.showDiscardConfirmationDialog(
                activity,
                { dialog, which ->
                    onDiscardConfirmed(dialog, which)
                },
                getString(TravelerResourceIds.discardChanges)
            )
            return
        }

        ContactEditorHelper.INSTANCE.finishActivity(requireActivity(), shouldSave)
    }

    /**
     * One repeating row in a phone, email, postal or web table; each instance inflates its own
     * row, and the entries array it shares with its siblings holds the group's state.
     */
    open inner class Entry(
        var entries: Array<out Entry?>,
        var slot: Int,
        resourceId: Int,
        viewId: Int
    ) {
        /**
         * Inflated once in init and moved in and out of tableLayout as the entry becomes used or
         * unused.
         */
        lateinit var rowView: View
        /**
         * Unused entries stay in the array for reuse by obtainEntry but have no row in the table.
         */
        @JvmField var used = true
        /**
         * True while the row is empty; the first non-empty text clears it and triggers adding one
         * more blank row.
         */
        var canAddAnotherField = true
        private lateinit var typeStrings: IntArray
        var categoryImageId = 0
        var categoryView: ImageView? = null
        var typeView: TextView? = null
        var editView: EditText? = null
        var subtractView: ImageView? = null
        var initialValue: String? = null
        /**
         * Stays -1 until the type is first set; after that it holds the first type's string
         * resource, the baseline for detecting type changes.
         */
        var initialType = -1
        /**
         * Hidden field registered with the save watcher as "false"; the type setter writes "true"
         * into it when the type has changed.
         */
        @JvmField var hiddenEditTextForTypeChange: EditText? = null
        lateinit var tableLayout: TableLayout

        /**
         * Needs the fragment's inflater and view, so entries can only be built after onCreateView.
         */
        init {
            rowView = inflater!!.inflate(resourceId, null)
            tableLayout = view!!.findViewById<View>(viewId) as TableLayout
        }

        private fun addViewToLayout() {
            tableLayout.addView(rowView)
        }

        /**
         * A removal that the user triggers on a row that started with a value sets the shared type
         * flag to "true" so the save button sees the removal.
         */
        private fun removeViewFromLayout(isFromRemove: Boolean) {
            if (isFromRemove) {
                typeChangedFlag!!.setText(true.toString())
            }
            tableLayout.removeView(rowView)
        }

        /**
         * Overridden by each subclass to add a blank row of its own kind.
         */
        open fun addField() {
        }

        /**
         * Keeps at most one blank row from this path: a new one is added only when no used sibling
         * is empty.
         */
        fun addFieldIfNeeded() {
            if (!hasEmptyField()) {
                addField()
            }
        }

        /**
         * Returns the text without leading and trailing characters at or below code 32, or null if
         * nothing remains; "  555 " gives "555", and "   " gives null.
         */
        fun getText(): String? {
            val text = editView!!.text.toString()
            var first = 0
            var last = text.length - 1
            var trimFirst = false
            while (first <= last) {
                // While trimFirst is false the loop scans forward from the start; once a non-blank
                // character is found it scans backward from the end.
                val char = text[if (!trimFirst) first else last].toInt()
                val isWhitespace = char <= 32

                if (!trimFirst) {
                    if (!isWhitespace) {
                        trimFirst = true
                        continue
                    }
                    first++
                } else {
                    if (!isWhitespace) {
                        break
                    }
                    last--
                }
            }

            val result = text.subSequence(first, last + 1).toString()
            return if (result == "") null else result
        }

        /**
         * Checks every used entry of the group, this one included.
         */
        fun hasEmptyField(): Boolean {
            for (entry in entries) {
                if (entry != null && entry.used && entry.isEmpty()) {
                    return true
                }
            }

            return false
        }

        open fun isEmpty(): Boolean {
            return editView!!.text.toString() == ""
        }

        /**
         * The first child of the table is the first visible row, whose category icon is shown.
         */
        fun isFirstUsedEntry(): Boolean {
            return tableLayout.getChildAt(0) == rowView
        }

        /**
         * When this row is emptied, other empty rows are removed so the group does not keep
         * several blank rows.
         */
        fun removeOtherEmptyEntry() {
            for (entry in entries) {
                if (entry != null && entry.used && entry !== this && entry.isEmpty()) {
                    entry.setNotUsed(false)
                }
            }
        }

        /**
         * Keeps exactly one trailing blank row: typing into a blank row shows its remove button
         * and adds a new blank row once, and emptying a row hides its remove button and drops the
         * other blank rows.
         */
        fun setEditListener(editText: EditText) {
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) = Unit

                override fun afterTextChanged(editable: Editable) {
                    if (editable.toString() != "") {
                        subtractView?.visibility = View.VISIBLE

                        if (canAddAnotherField) {
                            canAddAnotherField = false
                            addFieldIfNeeded()
                        }
                    } else if (isEmpty()) {
                        // For postal rows isEmpty checks all five address fields, so clearing one
                        // field while others hold text does nothing here.
                        canAddAnotherField = true
                        setSubtractVisibility()
                        removeOtherEmptyEntry()
                    }
                }
            })
        }

        /**
         * The width cap makes the field keep its current width instead of growing with long text.
         */
        fun setField(field: EditText?, value: String?) {
            field!!.maxWidth = field.width
            field.setText(value)
        }

        fun setFocus() {
            editView!!.requestFocus()
        }

        /**
         * Hides the row and, because the first row may have changed, shows the category icon on
         * the new first row, then makes sure a blank row still exists.
         */
        fun setNotUsed(isFromRemove: Boolean) {
            used = false
            removeViewFromLayout(isFromRemove)

            // An empty table has no child, so no icon needs updating.
            val childView = tableLayout.getChildAt(0)
            if (childView != null) {
                childView.findViewById<ImageView>(categoryImageId).visibility = View.VISIBLE
            }

            addFieldIfNeeded()
        }

        /**
         * Empty rows hide the remove button and non-empty rows show it.
         */
        fun setSubtractVisibility() {
            subtractView!!.visibility = if (canAddAnotherField) View.INVISIBLE else View.VISIBLE
        }

        /**
         * The remove button drops a row that started empty and stops watching its fields, so
         * discarding new input counts as no change; a row that started with a value is removed and
         * marked as a change through the type flag.
         */
        private fun setSubClickListener() {
            subtractView!!.setOnClickListener {
                if (TextUtils.isEmpty(initialValue)) {
                    setField(editView, initialValue)
                    setNotUsed(false)
                    saveWatcher!!.unwatch(editView)
                    saveWatcher!!.unwatch(hiddenEditTextForTypeChange)
                } else {
                    setNotUsed(true)
                }
            }
        }

        /**
         * Opens the type menu for this entry; the chosen type is applied through the type setter.
         */
        fun setTypeClickListener(labelId: Int) {
            val typeClickEntry = this
            typeView!!.setOnClickListener {
                showTypeMenu(typeView, entries, typeStrings, typeClickEntry)
            }
        }

        fun setTypeStrings(ids: IntArray) {
            typeStrings = ids
        }

        fun setTypeText(text: String?) {
            typeView!!.text = text
        }

        /**
         * Setting the type shows its label, and the first assignment records the baseline; later
         * assignments set the hidden change field to "true" when the label differs from the
         * baseline and the row has text, and back to "false" otherwise.
         */
        var type: Int = 0
            get() {
                return field
            }
            set(type) {
                field = type
                typeView!!.setText(typeStrings[type])

                // First assignment: the hidden change field is created with "false", registered at
                // once if the watcher exists, or queued in pendingHiddenFields until it does.
                if (initialType < 0) {
                    initialType = typeStrings[type]

                    if (hiddenEditTextForTypeChange == null) {
                        hiddenEditTextForTypeChange = EditText(activity)
                        hiddenEditTextForTypeChange!!.setText(false.toString())

                        if (saveWatcher != null) {
                            saveWatcher!!.watchWithText(
                                hiddenEditTextForTypeChange,
                                false.toString()
                            )
                        } else {
                            pendingHiddenFields.add(hiddenEditTextForTypeChange!!)
                        }
                    }
                } else if (initialType != typeStrings[type] &&
                    (editView!!.text.toString() != initialValue ||
                        !TextUtils.isEmpty(editView!!.text.toString()))
                ) {
                    // Example: a phone row loaded with a number is switched from its first type to
                    // another type, so the label differs from the baseline and the field is marked
                    // "true".
                    hiddenEditTextForTypeChange!!.setText(true.toString())
                } else {
                    hiddenEditTextForTypeChange!!.setText(false.toString())
                }
            }

        /**
         * Shows the row at the end of its table; only the first row in the table shows the
         * category icon, so later rows leave that column blank.
         */
        fun setUsed(): Entry {
            used = true
            rowView.visibility = View.VISIBLE
            addViewToLayout()
            categoryView!!.visibility = if (!isFirstUsedEntry()) View.INVISIBLE else View.VISIBLE
            refreshTableLayout(tableLayout)
            return this
        }

        /**
         * Sets the text field from value, which must be a String here, and remembers it as the
         * starting value for the remove button and the watcher; empty text keeps the row marked as
         * the blank one.
         */
        open fun setValue(value: Any) {
            val text = value as String
            canAddAnotherField = text.isEmpty()
            setField(editView, text)
            initialValue = text

            // Without a watcher the field is registered later by setupSaveWatcher, which records
            // the field's text at that time.
            if (saveWatcher != null) {
                saveWatcher!!.watchWithText(editView, initialValue)
            }
        }

        /**
         * Looks up the row's views by id and wires the remove button; must run before the type,
         * value or listeners are set, since they all use these views.
         */
        fun setViewIds(
            categoryImageId: Int,
            typeId: Int,
            editId: Int,
            subtractId: Int
        ) {
            this.categoryImageId = categoryImageId
            categoryView = rowView.findViewById(categoryImageId)
            typeView = rowView.findViewById(typeId)
            editView = rowView.findViewById(editId)
            subtractView = rowView.findViewById(subtractId)
            // The type label takes the hint color of the edit field.
            typeView!!.setTextColor(editView!!.hintTextColors)
            setSubClickListener()
        }
    }

    /**
     * Web row with three type labels; new blank rows take the lowest free type.
     */
    inner class WebEntry(entries: Array<out Entry?>, slot: Int) : Entry(
        entries,
        slot,
        ResourceIdsA.webRowLayout,
        ResourceIds.webTable
    ) {
        init {
            setTypeStrings(
                intArrayOf(
                    TravelerResourceIds.webTypeFirst,
                    TravelerResourceIds.webTypeSecond,
                    TravelerResourceIds.webTypeThird
                )
            )

            setViewIds(
                ResourceIds.webCategoryImage,
                ResourceIds.webType,
                ResourceIds.webEdit,
                ResourceIds.webRemove
            )

            setEditListener(editView!!)
            setTypeClickListener(TravelerResourceIds.webTypeTitle)
        }

        override fun addField() {
            addWeb(firstFreeSlot(entries), "")
        }
    }

    /**
     * Address row whose inflated root is itself a TableLayout; its edit view is the second child
     * of the first row, and five separate fields hold the address parts.
     */
    inner class PostalEntry(entries: Array<out Entry?>, slot: Int) : Entry(
        entries,
        slot,
        ResourceIdsA.postalRowLayout,
        ResourceIds.postalTable
    ) {
        private val postalStreet: EditText
        private val postalCity: EditText
        private val postalRegion: EditText
        private val postalZip: EditText
        private val postalCountry: EditText

        init {
            // Cast is needed because rowView is typed as View; its first child must be a TableRow.
            val tableLayout = rowView as TableLayout
            val tableRow = tableLayout.getChildAt(0) as TableRow

            setTypeStrings(
                intArrayOf(
                    TravelerResourceIds.postalTypeFirst,
                    TravelerResourceIds.postalTypeSecond
                )
            )

            // The edit view id is read from the layout instead of being fixed, so getText and the
            // base isEmpty use that child.
            setViewIds(
                ResourceIds.postalCategoryImage,
                ResourceIds.postalType,
                tableRow.getChildAt(1).id,
                ResourceIds.postalRemove
            )

            postalStreet = rowView.findViewById(ResourceIds.postalStreet)
            postalCity = rowView.findViewById(ResourceIds.postalCity)
            postalRegion = rowView.findViewById(ResourceIds.postalRegion)
            postalZip = rowView.findViewById(ResourceIds.postalZip)
            postalCountry = rowView.findViewById(ResourceIds.postalCountry)

            setEditListener(postalStreet)
            setEditListener(postalCity)
            setEditListener(postalRegion)
            setEditListener(postalZip)
            setEditListener(postalCountry)

            val textHelper = LoggableApplication.getTextHelper()
            textHelper.setSpellCheckEnabled(postalStreet, true)
            textHelper.setSpellCheckEnabled(postalCity, true)
            textHelper.setSpellCheckEnabled(postalRegion, true)
            textHelper.setSpellCheckEnabled(postalCountry, true)
            setTypeClickListener(TravelerResourceIds.postalTypeTitle)
        }

        /**
         * A blank row is filled with an address whose seven parts are all empty strings.
         */
        override fun addField() {
            addPostal(firstFreeSlot(entries), contact.Address("", "", "", "", "", "", ""))
        }

        /**
         * Builds an Address from the current field text; the first and third constructor
         * parameters are passed as null.
         */
        fun getAddress(): Contact.Address {
            return contact.Address(
                null,
                postalStreet.text.toString(),
                null,
                postalCity.text.toString(),
                postalRegion.text.toString(),
                postalZip.text.toString(),
                postalCountry.text.toString()
            )
        }

        /**
         * A postal row counts as empty only when the whole address is empty.
         */
        override fun isEmpty(): Boolean {
            return getAddress().isEmpty()
        }

        /**
         * Fills the five address fields; canAddAnotherField follows the address's own isEmpty.
         */
        override fun setValue(value: Any) {
            val address = value as Contact.Address
            canAddAnotherField = address.isEmpty()
            setField(postalStreet, address.street)
            setField(postalCity, address.city)
            setField(postalRegion, address.region)
            setField(postalZip, address.zip)
            setField(postalCountry, address.country)
        }
    }

    /**
     * Email row with three type labels.
     */
    inner class EmailEntry(entries: Array<out Entry?>, slot: Int) : Entry(
        entries,
        slot,
        ResourceIdsA.emailRowLayout,
        ResourceIds.emailTable
    ) {
        init {
            setTypeStrings(
                intArrayOf(
                    TravelerResourceIds.emailTypeFirst,
                    TravelerResourceIds.emailTypeSecond,
                    TravelerResourceIds.emailTypeThird
                )
            )

            setViewIds(
                ResourceIds.emailCategoryImage,
                ResourceIds.emailType,
                ResourceIds.emailEdit,
                ResourceIds.emailRemove
            )

            setEditListener(editView!!)
            setTypeClickListener(TravelerResourceIds.emailTypeTitle)
        }

        override fun addField() {
            addEmail(firstFreeSlot(entries), "")
        }
    }

    /**
     * Phone row with eight type labels, one per slot in phoneEntries.
     */
    inner class PhoneEntry(entries: Array<out Entry?>, slot: Int) : Entry(
        entries,
        slot,
        ResourceIdsA.phoneRowLayout,
        ResourceIds.phoneTable
    ) {
        init {
            setTypeStrings(
                intArrayOf(
                    TravelerResourceIds.phoneTypeFirst,
                    TravelerResourceIds.phoneTypeSecond,
                    TravelerResourceIds.phoneTypeThird,
                    TravelerResourceIds.phoneTypeFourth,
                    TravelerResourceIds.phoneTypeFifth,
                    TravelerResourceIds.phoneTypeSixth,
                    TravelerResourceIds.phoneTypeSeventh,
                    TravelerResourceIds.phoneTypeEighth
                )
            )

            setViewIds(
                ResourceIds.phoneCategoryImage,
                ResourceIds.phoneType,
                ResourceIds.phoneEdit,
                ResourceIds.phoneRemove
            )

            setEditListener(editView!!)
            setTypeClickListener(TravelerResourceIds.phoneTypeTitle)
        }

        override fun addField() {
            addPhone(firstFreeSlot(entries), "")
        }
    }

    /**
     * Popup entry pairing a type index with its label; toString returns the label for labelsOf.
     */
    class ListItem(var type: Int, var text: String) {
        override fun toString(): String {
            return text
        }
    }
}
