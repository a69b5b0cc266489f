package com.pelrara.sync.traveler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Intents.Insert;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.android.common.launch.CheckedActivity;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import unnamed.ActivityChecks;
import unnamed.PostalAddress;
import unnamed.Logger;
import unnamed.AccountInfo;
import unnamed.TypeChoiceListener;
import unnamed.AnniversarySetListener;
import unnamed.BirthdaySetListener;
import unnamed.MoreExpandClickListener;
import unnamed.AnniversaryTouchListener;
import unnamed.TypeLabel;
import unnamed.AddWebClickListener;
import unnamed.BirthdayTouchListener;
import unnamed.AddPostalClickListener;
import unnamed.OrgExpandClickListener;
import unnamed.PhoneEntry;
import unnamed.AddPhoneClickListener;
import unnamed.AddEmailClickListener;
import unnamed.ThumbnailClickListener;
import unnamed.NameExpandClickListener;
import unnamed.WebEntry;
import unnamed.ContactEntry;
import unnamed.QContact;
import unnamed.EmailEntry;
import unnamed.PostalEntry;
import unnamed.ContactStore;

public class ContactEditor extends CheckedActivity {
	public static final ActivityCheck[] activityChecks = new ActivityCheck[] { ActivityChecks.ACCOUNT_CHECK, ActivityChecks.CONTACTS_CHECK };

	public QContact contact;
	
	// phone entry array
	public PhoneEntry[] phoneEntries = new PhoneEntry[8];
	// postal entry array
	public PostalEntry[] postalEntries = new PostalEntry[2];
	// email entry array
	public EmailEntry[] emailEntries = new EmailEntry[3];
	// web entry array
	public WebEntry[] webEntries = new WebEntry[3];
	
	// max phone entries allowed
	public int maxPhones = 8;
	// max postal entries allowed
	public int maxPostals = 8;
	// max email entries allowed
	public int maxEmails = 8;
	
	//The thumbnail image picked by the user
	Bitmap thumbnail = null;	
	
	//Track if user clicks back or selects done
	boolean finishRequested = false;
	
	//If user changes anything, we'll need to commit the values
	boolean dataChanged = false;
	
	//for requesting a new thumbnail image
	final int pickImageRequest = 4321;
	
	public String birthday;
	public String anniversary;

	//Listeners for date pickers
	private DatePickerDialog.OnDateSetListener birthdayListener = new BirthdaySetListener(this);
    
  	private DatePickerDialog.OnDateSetListener anniversaryListener = new AnniversarySetListener(this);

	// Entry points for the listener classes
	public static void callRefreshMainLayout(ContactEditor editor) {
		editor.refreshMainLayout();
	}

	public static void callRefreshTable(ContactEditor editor, int tableLayoutResourceID) {
		editor.refreshTable(tableLayoutResourceID);
	}

	public static void callAddPostalEntry(ContactEditor editor, int labelIndex, PostalAddress address) {
		editor.addPostalEntry(labelIndex, address);
	}

	public static void callAddPhoneEntry(ContactEditor editor, int labelIndex, String value) {
		editor.addPhoneEntry(labelIndex, value);
	}

	public static void callShowDatePicker(ContactEditor editor, String currentDate, DatePickerDialog.OnDateSetListener listener) {
		editor.showDatePicker(currentDate, listener);
	}

	public static DatePickerDialog.OnDateSetListener getBirthdayListener(ContactEditor editor) {
		return editor.birthdayListener;
	}

	public static void callAddEmailEntry(ContactEditor editor, int labelIndex, String value) {
		editor.addEmailEntry(labelIndex, value);
	}

	public static DatePickerDialog.OnDateSetListener getAnniversaryListener(ContactEditor editor) {
		return editor.anniversaryListener;
	}

	public static void callAddWebEntry(ContactEditor editor, int labelIndex, String value) {
		editor.addWebEntry(labelIndex, value);
	}

	//Shows a phone row for the given label; an empty value gets the input focus
	private void addPhoneEntry(int labelIndex, String value) {
		// A null value shows no row. The row taken is the first free one, which need not match
		// labelIndex.
		if (value != null) {
			PhoneEntry entry = nextPhoneEntry();
			if (entry != null) {
				entry.setLabelIndex(labelIndex);
				entry.setText(value);
				// An empty value is a new blank row, so the cursor is put there for typing.
				if (value.equals("")) {
					entry.focusInput();
				}
				hideAddButton(phoneEntries, R.id.phoneAdd);
				refreshTable(R.id.phoneEntryTable);
			}
		}
	}

	//Returns the first phone row that is not in use, or null if all are used
	PhoneEntry nextPhoneEntry() {
		// Rows are created lazily and reused once inactive, so the array never holds more rows
		// than its length.
		for (int i = 0; i < phoneEntries.length; i++) {
			if (phoneEntries[i] == null) {
				phoneEntries[i] = new PhoneEntry(this, i);
				return (PhoneEntry) phoneEntries[i].activate();
			}
			if (!phoneEntries[i].active) {
				return (PhoneEntry) phoneEntries[i].activate();
			}
		}
		return null;
	}

	//Shows a postal row for the given label; an empty address gets the input focus
	private void addPostalEntry(int labelIndex, PostalAddress address) {
		if (address != null) {
			PostalEntry entry = nextPostalEntry();
			if (entry != null) {
				entry.setLabelIndex(labelIndex);
				entry.setAddress(address);
				if (address.street.equals("")) {
					entry.focusInput();
				}
				hideAddButton(postalEntries, R.id.postalAdd);
				// Postal rows refresh the whole main layout rather than a single table.
				refreshMainLayout();
			}
		}
	}

	//Returns the first postal row that is not in use, or null if all are used
	PostalEntry nextPostalEntry() {
		for (int i = 0; i < postalEntries.length; i++) {
			if (postalEntries[i] == null) {
				postalEntries[i] = new PostalEntry(this, i);
				return (PostalEntry) postalEntries[i].activate();
			}
			if (!postalEntries[i].active) {
				return (PostalEntry) postalEntries[i].activate();
			}
		}
		return null;
	}

	//Shows an email row for the given label; an empty value gets the input focus
	private void addEmailEntry(int labelIndex, String value) {
		if (value != null) {
			EmailEntry entry = nextEmailEntry();
			if (entry != null) {
				entry.setLabelIndex(labelIndex);
				entry.setText(value);
				if (value.equals("")) {
					entry.focusInput();
				}
				hideAddButton(emailEntries, R.id.emailAdd);
				refreshTable(R.id.emailEntryTable);
			}
		}
	}

	//Returns the first email row that is not in use, or null if all are used
	EmailEntry nextEmailEntry() {
		for (int i = 0; i < emailEntries.length; i++) {
			if (emailEntries[i] == null) {
				emailEntries[i] = new EmailEntry(this, i);
				return (EmailEntry) emailEntries[i].activate();
			}
			if (!emailEntries[i].active) {
				return (EmailEntry) emailEntries[i].activate();
			}
		}
		return null;
	}

	//Shows a web row for the given label; an empty value gets the input focus
	private void addWebEntry(int labelIndex, String value) {
		if (value != null) {
			WebEntry entry = nextWebEntry();
			if (entry != null) {
				entry.setLabelIndex(labelIndex);
				entry.setText(value);
				if (value.equals("")) {
					entry.focusInput();
				}
				hideAddButton(webEntries, R.id.webAdd);
				refreshTable(R.id.webEntryTable);
			}
		}
	}

	//Returns the first web row that is not in use, or null if all are used
	WebEntry nextWebEntry() {
		for (int i = 0; i < webEntries.length; i++) {
			if (webEntries[i] == null) {
				webEntries[i] = new WebEntry(this, i);
				return (WebEntry) webEntries[i].activate();
			}
			if (!webEntries[i].active) {
				return (WebEntry) webEntries[i].activate();
			}
		}
		return null;
	}

	@Override
	public void onSafeCreate(Bundle savedInstanceState) {
		super.onSafeCreate(savedInstanceState);

		this.setTitle(R.string.EditContact);
		this.setContentView(R.layout.contact_edit);

		// After rotation the retained contact already holds the field values gathered by
		// onRetainNonConfigurationInstance, so the intent is not read again and any phone extra is
		// not added a second time.
		if (this.getLastNonConfigurationInstance() != null) {
			Object[] retained = (Object[]) this.getLastNonConfigurationInstance();
			this.contact = (QContact) retained[0];
			this.dataChanged = (Boolean) retained[1];
			
		} else {
			Uri uri = getIntent().getData();
			
			if (Logger.isLoggable(Logger.DEBUG)) Logger.log("com.pelrara.sync.traveler", "ContactEditor", "onSafeCreate", 516, "Starting Contact Editor for uri %s", new Object[] {uri});
	
			if (uri == null) {
				this.finish();
				return;
			}
			
			ContactStore traveler = ContactStore.getInstance(this.getApplicationContext());
			int id = -1;
			String path = uri.getPath();
			
			// Only contact and raw contact URIs are accepted; a /contacts id is turned into a raw
			// contact id before the names are looked up.
			if (!path.startsWith("/contacts") && !path.startsWith("/raw_contacts")) {
				this.finish();
				return;
			}
			
			try {
				id = Integer.parseInt(uri.getLastPathSegment());				
				if (path.startsWith("/contacts")) {
					id = traveler.toRawContactId(id);
				}
				String[] name = traveler.getNames(id);
				
				//Don't allow editing system contacts with only notes
				if (name == null) {
					Toast.makeText(this, R.string.msg_edit_notes_only, Toast.LENGTH_LONG).show();
					// finishRequested is still false here, so onSafePause will not read the unset
					// contact.
					onBackPressed();
					return;
				}
				
				String displayName = (name[0] == null)? traveler.getDisplayName(id) : name[0];
				String display_name_alt = name[1];
				this.contact = new QContact(id, displayName, false, display_name_alt);
			} catch (NumberFormatException nfe) {
				//It's the new contact button
				this.contact = new QContact();
			}
			
			//Check for extra fields to populate
			String act = this.getIntent().getAction();
			// These actions may carry a phone number to prefill; it goes into the first phone
			// label that has no value yet.
			if (act.equals(Intent.ACTION_INSERT) ||
				act.equals(Intent.ACTION_EDIT) ||
				"com.android.htccontacts.ACTION_SAVE_DATA_TO_EXIST_CONTACT".equals(act)) {
				Bundle extras = this.getIntent().getExtras();
				if (extras != null && extras.containsKey(Insert.PHONE)) {
					int freeLabelIndex = findEmptyLabelIndex(contact);
					String phoneNumber = extras.get(Insert.PHONE).toString();
					addPhoneEntry(freeLabelIndex, phoneNumber);
					this.refreshTable(R.id.phoneEntryTable);
				}
			}
		}
		((TextView)findViewById(R.id.contactFrom)).setText(String.format(getString(R.string.ContactFrom), AccountInfo.getAccountName()));
		this.bindViews();
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	@Override
	public void onSafePause() {
		super.onSafePause();
		
		//Don't save on rotate, wait until really exiting
		if (finishRequested) {
			this.collectFields();
			// A contact is stored only when some field differed and a first or last name remains;
			// readText turns blank fields into null, so a contact with neither name is dropped
			// without notice.
			if (dataChanged && ((contact.firstName != null) || (contact.lastName != null))) {
				try {
					// An id of -1 marks a contact that is not stored yet, so it is added instead
					// of updated.
					if (contact.id == -1) {
						ContactStore.getInstance(this.getApplicationContext()).addContact(contact, false);
						Toast.makeText(this.getApplicationContext(), R.string.msg_contact_added, Toast.LENGTH_LONG).show();
					} else {
						ContactStore.getInstance(this.getApplicationContext()).updateContact(contact, false);
						Toast.makeText(this.getApplicationContext(), R.string.msg_contact_updated, Toast.LENGTH_LONG).show();
					}					
				} catch (Exception e) {
					if (Logger.isLoggable(Logger.DEBUG)) Logger.log("com.pelrara.sync.traveler", "ContactEditor", "onSafePause", 609, "Trouble updating contact", new Object[0]);
				}
			}
		}
	}

	/**
	 * While the screen is rotating, returns the info of the contact, plus all of the
	 * current field values so we can rebuild the same view.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
        this.collectFields();
        return new Object[] { this.contact, Boolean.valueOf(this.dataChanged) };
	}

	/**
	 * Initial call to set up all of the UI
	 * 
	 * Show the static fields (name first/last names, and company/title)
	 * Populate individual entries if they exist
	 */
	private void bindViews() {
		
		ImageView thumbnailImage =(ImageView) findViewById(R.id.contactThumbnail);
		if (this.contact.thumbnail != null) {
			thumbnailImage.setImageBitmap(BitmapFactory.decodeByteArray(contact.thumbnail, 0, contact.thumbnail.length));
		}
		
		//Handler to let the user change the thumbnail image
		thumbnailImage.setOnClickListener( 
				new ThumbnailClickListener(this));

		this.setFieldText(R.id.contactNamePrefix, contact.namePrefix);
		this.setFieldText(R.id.contactNameFirst, contact.firstName);
		this.setFieldText(R.id.contactNameMiddle, contact.middleName);
		this.setFieldText(R.id.contactNameLast, contact.lastName);
		this.setFieldText(R.id.contactNameSuffix, contact.nameSuffix);
		this.setFieldText(R.id.pronunciation, contact.phoneticName);

		ImageView expandNameFields = (ImageView) findViewById(R.id.expandNameButton);
		expandNameFields.setOnClickListener(new NameExpandClickListener(this));
		
		//Populate the phone entries immediately
		for(int i = 0; i < phoneEntries.length; i++) {
			this.addPhoneEntry(i, contact.phones[i]);
		}
		ImageView addPhoneEntryBtn = (ImageView) findViewById(R.id.phoneAdd);
		addPhoneEntryBtn.setOnClickListener(new AddPhoneClickListener(this));
		
		//Populate the email entries immediately
		for(int i = 0; i < emailEntries.length; i++) {
			this.addEmailEntry(i, contact.emails[i]);
		}
		ImageView addEmailEntryBtn = (ImageView) findViewById(R.id.emailAdd);

		addEmailEntryBtn.setOnClickListener(new AddEmailClickListener(this));
		
		//Populate the postal entries immediately
		for(int i = 0; i < postalEntries.length; i++) {
			this.addPostalEntry(i, contact.postalAddresses[i]);
		}
		ImageView addPostalEntryBtn = (ImageView) findViewById(R.id.postalAdd);
		addPostalEntryBtn.setOnClickListener(new AddPostalClickListener(this));

		//Organization fields
		setFieldText(R.id.orgCompany, contact.company);
		setFieldText(R.id.orgDepartment, contact.department);
		setFieldText(R.id.orgTitle, contact.jobTitle);
		
		ImageView expandOrg = (ImageView) findViewById(R.id.orgExpand);
		expandOrg.setOnClickListener(new OrgExpandClickListener(this));
		
		this.setFieldText(R.id.contactNotes, contact.notes);
		
		this.setFieldText(R.id.contactNickname, contact.nickname);
		
		//Populate the web entries immediately
		for(int i = 0; i < webEntries.length; i++) {
			this.addWebEntry(i, this.contact.webPages[i]);
		}
		
		ImageView addWebEntryBtn = (ImageView) findViewById(R.id.webAdd);
		addWebEntryBtn.setOnClickListener(new AddWebClickListener(this));
		
		this.setFieldText(R.id.assistant, contact.assistant);
		this.setFieldText(R.id.spouse, contact.spouse);
		this.setFieldText(R.id.children, contact.children);
		this.setFieldText(R.id.category, contact.category);
		
		EditText birthdayEdit = (EditText) findViewById(R.id.birthday);
		
		//Save in a variable so we can still commit if no changes are made
		this.birthday = contact.birthday;
		
		if(contact.birthday!=null) {
			birthdayEdit.setText(contact.toDisplayDate(contact.birthday));
		}
		//Read only, don't let them just type text
		birthdayEdit.setCursorVisible(false);
		// Input type 0 keeps the keyboard away, so dates can be set only through the picker opened
		// by the touch listener.
		birthdayEdit.setInputType(0);
		birthdayEdit.setOnTouchListener( new BirthdayTouchListener(this));
		
		EditText anniversaryEdit = (EditText) findViewById(R.id.anniversary);
		
		anniversary = contact.anniversary;
		if(contact.anniversary!=null) {
			anniversaryEdit.setText(contact.toDisplayDate(contact.anniversary));
		}
		
		//Read only, don't let them just type text
		anniversaryEdit.setCursorVisible(false);
		anniversaryEdit.setInputType(0);
		anniversaryEdit.setOnTouchListener(new AnniversaryTouchListener(this));
		
		ImageView expandMore = (ImageView) findViewById(R.id.moreExpandButton);
		expandMore.setOnClickListener(new MoreExpandClickListener(this)); 
	}
	
	//Based on existing values, show the date picker
	private void showDatePicker(String currentDate, DatePickerDialog.OnDateSetListener listener) {
	
		Calendar c = Calendar.getInstance();
		int cyear = c.get(Calendar.YEAR);
		int cmonth = c.get(Calendar.MONTH);
		int cday = c.get(Calendar.DAY_OF_MONTH);
		// An empty date opens the picker on today.
		if(TextUtils.isEmpty(currentDate)) {
			new DatePickerDialog(this, listener, cyear, cmonth, cday).show();
		} else {
			//If we have a date, split it into its yyyyMMdd parts
			int year = 2000;
			int month = 1;
			int day = 1;
			try {
				// currentDate is expected as yyyyMMdd; the month is lowered by one because
				// Calendar and DatePickerDialog count months from 0, e.g. "19840307" gives 1984,
				// 2, 7.
				String yearString = currentDate.substring(0, 4);
				year = Integer.parseInt(yearString);
				String monthString = currentDate.substring(4, 6);
				month = Integer.parseInt(monthString)-1;
				String dayString = currentDate.substring(6, 8);
				day = Integer.parseInt(dayString);
			} catch (Exception e) {
				year = 2000;
				month = 1;
				day = 1;
			}
			new DatePickerDialog(this, listener, year, month, day).show();
		}
	}

	//Date is passed in by the picker as individual parts - string format each integer and store
	// as a single simple date string
	public String formatDate(int year, int month, int day) {
		String simpleDate;
		
		Calendar c = Calendar.getInstance();
		c.set(year, month, day);
		Date date = (Date) c.getTime();
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		simpleDate = dateFormat.format(date);

		return simpleDate;
	}

	/**
	 * Takes the picked thumbnail image and scales it down to at most 100 pixels on its longer side
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Bitmap b = null;
		switch (requestCode) {

			case pickImageRequest:
			
				// Any other result code keeps the current thumbnail.
				if (resultCode == Activity.RESULT_OK) {
					Uri photoUri = data.getData();
					String[] cols = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(photoUri, cols, null, null, null);
                    cursor.moveToFirst();
                    String path = cursor.getString(cursor.getColumnIndex(cols[0]));
                    cursor.close();
					b = BitmapFactory.decodeFile(path);
					if (b == null) {
						break;
					}
                    
					int width = b.getWidth();
					int height = b.getHeight();
					int newWidth = 100;
					int newHeight = 100;
					int max = newWidth;
					if (width > height) {
						max = width;
					} else {
						max = height;
					}
					// The longer side becomes 100 pixels and the aspect ratio is kept, e.g.
					// 400x200 gives scale 0.25 and 100x50. Images smaller than 100 are enlarged,
					// e.g. 50x40 gives scale 2.0 and 100x80.
					float scale = ((float) newWidth)/max;
					
					Matrix matrix = new Matrix();
					matrix.postScale(scale, scale);
					thumbnail = Bitmap.createBitmap(b, 0, 0, width, height, matrix, true);	
					
					if (thumbnail != null) {
						ImageView image = (ImageView) findViewById(R.id.contactThumbnail);
						image.setImageBitmap(thumbnail);
					}
				}
				break;					
			}	
	}
	

	/**
	 * Joins first, middle, last and suffix with single spaces and skips empty parts; the prefix is
	 * left out. E.g. "Ann", "", "Lee", "Jr" gives "Ann Lee Jr"; no parts give "".
	 */
	private String buildDisplayName() {
		
		StringBuilder displayName = new StringBuilder();
		
		boolean firstBit = true;
		
		if (!TextUtils.isEmpty(contact.firstName)) {
			displayName.append(contact.firstName);
			firstBit = false;
		}
		
		if (!TextUtils.isEmpty(contact.middleName)) {
			if (!firstBit) displayName.append(' ');
			displayName.append(contact.middleName);
			firstBit = false;
		}		

		if (!TextUtils.isEmpty(contact.lastName)) {
			if (!firstBit) displayName.append(' ');
			displayName.append(contact.lastName);
			firstBit = false;
		}
		
		if (!TextUtils.isEmpty(contact.nameSuffix)) {
			if (!firstBit) displayName.append(' ');
			displayName.append(contact.nameSuffix);
			firstBit = false;
		}
		
		return displayName.toString();
	}
	
	private String mergeText(String existing, String possible) {
		String result = existing;
		
		// Both empty counts as no change and keeps existing as it is, whether "" or null.
		// Otherwise any difference marks the contact as changed, e.g. existing "Bob" with possible
		// null gives null and sets dataChanged.
		if (TextUtils.isEmpty(existing) && TextUtils.isEmpty(possible)) {
			// Neither exists, not change, no sign
		} else if (TextUtils.isEmpty(existing) || TextUtils.isEmpty(possible) || (!possible.equals(existing))) {
			dataChanged = true;
			result = possible;
		}
		
		return result;
	}

	private PostalAddress mergePostal(PostalAddress existing, PostalAddress possible) {
		PostalAddress result = existing;
		
		// Same rule as mergeText, with sameAs deciding equality of two addresses.
		if (existing == null && possible == null) {
			// Neither exists, not change, no sign
		} else if (existing == null || possible == null || (!possible.sameAs(existing))) {
			dataChanged = true;
			result = possible;
		}
		
		return result;
	}
	
	/**
	 * Copies all of the field values from the UI into the QContact fields for use after the
	 * activity ends or the screen is rotated. collectFields gets called when the 
	 * activity pauses after a finish request, and when a device is rotated
	 */
	private void collectFields() {
		// Each field is merged so dataChanged records whether anything differs from what the
		// contact held before.
		this.contact.namePrefix = this.mergeText(this.contact.namePrefix, this.readText(R.id.contactNamePrefix));
		this.contact.firstName = this.mergeText(this.contact.firstName, this.readText(R.id.contactNameFirst));
		this.contact.middleName = this.mergeText(this.contact.middleName, this.readText(R.id.contactNameMiddle));
		this.contact.lastName = this.mergeText(this.contact.lastName, this.readText(R.id.contactNameLast));
		this.contact.nameSuffix = this.mergeText(this.contact.nameSuffix, this.readText(R.id.contactNameSuffix));
		this.contact.phoneticName = this.mergeText(this.contact.phoneticName, this.readText(R.id.pronunciation));

		// The display name is always rebuilt from the name parts, so editing them also changes it.
		this.contact.displayName = this.mergeText(this.contact.displayName, this.buildDisplayName());
		
		// A picked image always counts as a change; it is stored as JPEG bytes at quality 100.
		if (this.thumbnail != null) {
			dataChanged = true;
			ByteArrayOutputStream os = new ByteArrayOutputStream();   
			this.thumbnail.compress(CompressFormat.JPEG, 100, os);
			this.contact.thumbnail = os.toByteArray();
		}
		
		//Get all of our entries, but only save those that are marked active
		for(int i = 0; i < this.contact.phones.length; i++) {
			boolean found = false;
			for (int j = 0; (j < this.phoneEntries.length) && !found; j++) {
				if ((this.phoneEntries[j] != null) && this.phoneEntries[j].active && (this.phoneEntries[j].labelIndex == i)) {
					found = true;
					this.contact.phones[i] = this.mergeText(this.contact.phones[i], this.phoneEntries[j].getText());
				}
			}
			if (!found) {
				// No row, clear any existing values
				this.contact.phones[i] = this.mergeText(this.contact.phones[i], null);
			}
		}
		
		//Get all of our entries, but only save those that are marked active
		for(int i = 0; i < this.contact.emails.length; i++) {
			boolean found = false;
			for(int j = 0; (j < this.emailEntries.length) && !found; j++) {
				if((this.emailEntries[j] != null) && this.emailEntries[j].active && (this.emailEntries[j].labelIndex == i)) {
					found = true;
					this.contact.emails[i] = this.mergeText(this.contact.emails[i], this.emailEntries[j].getText());
				}
			}
			if (!found) {
				// No row, clear any existing values
				this.contact.emails[i] = this.mergeText(this.contact.emails[i], null);
			}
		}
		
		//Get all of our entries, but only save those that are marked active
		for(int i = 0; i < this.contact.postalAddresses.length; i++) {
			boolean found = false;
			for(int j = 0; (j < this.postalEntries.length) && !found; j++) {
				if((this.postalEntries[j] != null) && this.postalEntries[j].active && (this.postalEntries[j].labelIndex == i)) {
					found = true;
					this.contact.postalAddresses[i] = this.mergePostal(this.contact.postalAddresses[i], this.postalEntries[j].getAddress());
				}
			}
			if (!found) {
				// No row, clear any existing values
				this.contact.postalAddresses[i] = this.mergePostal(this.contact.postalAddresses[i], null);
			}
		}
			
		this.contact.company = this.mergeText(this.contact.company, this.readText(R.id.orgCompany));
		this.contact.department = this.mergeText(this.contact.department, this.readText(R.id.orgDepartment));
		this.contact.jobTitle = this.mergeText(this.contact.jobTitle, this.readText(R.id.orgTitle));
		
		this.contact.notes = this.mergeText(this.contact.notes, this.readText(R.id.contactNotes));
		
		this.contact.nickname = this.mergeText(this.contact.nickname, this.readText(R.id.contactNickname));
		
		//Get all of our entries, but only save those that are marked active
		for(int i = 0; i < this.contact.webPages.length; i++) {
			boolean found = false;
			for(int j = 0; (j < this.webEntries.length) && !found; j++) {
				if((this.webEntries[j] != null) && this.webEntries[j].active && (this.webEntries[j].labelIndex == i)) {
					found = true;
					this.contact.webPages[i] = this.mergeText(this.contact.webPages[i], this.webEntries[j].getText());
				}
			}
			if (!found) {
				// No row, clear any existing values
				this.contact.webPages[i] = this.mergeText(this.contact.webPages[i], null);
			}
		}
	
		this.contact.assistant = this.mergeText(this.contact.assistant, this.readText(R.id.assistant));
		this.contact.spouse = this.mergeText(this.contact.spouse, this.readText(R.id.spouse));
		this.contact.children = this.mergeText(this.contact.children, this.readText(R.id.children));
		this.contact.category = this.mergeText(this.contact.category, this.readText(R.id.category));
		// this.birthday and this.anniversary, not the read-only text fields, hold the dates that
		// get saved.
		this.contact.birthday = this.mergeText(this.contact.birthday, this.birthday);
		this.contact.anniversary = this.mergeText(this.contact.anniversary, this.anniversary);
	}
	
	/**
	 * For the field with ID = fieldID, this finds the field and returns the value
	 * @param fieldID
	 * @return the trimmed text of the field, or null if it is empty
	 */
	private String readText(int fieldID) {
		
		EditText editText = (EditText) findViewById(fieldID);
		
		String result = editText.getText().toString().trim();
		
		// Whitespace-only text is read as null, so mergeText treats it as empty.
		return result.equals("") ? null : result;
	}
	
	
	/**
	 * With dynamic table layouts, since rows are removed/added, the views don't refresh properly. So this
	 * tells the associated table to refresh the layout and redraw the rows.
	 * @param tableLayoutResourceID
	 */
	private void refreshTable(int tableLayoutResourceID) {
		TableLayout table = (TableLayout) findViewById(tableLayoutResourceID);
		// Both calls are needed: requestLayout re-measures the rows that were added or removed,
		// invalidate redraws them.
		table.requestLayout();
		table.invalidate();
	}
	
	private void refreshMainLayout() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.LinearLayout00);
		layout.requestLayout();
		layout.invalidate();
	}

	/**
	 * Shows a list of the "types"/labels that are not yet used by any of the given entries.
	 * The selection is handled by a TypeChoiceListener for the given entry.
	 * @param labelRid the title for the dialog box
	 * @param entries the individual contact items whose labels are already taken
	 * @param rids the string resources of the labels
	 * @param callback the entry that gets the selected label
	 */
	public void showTypePicker(int labelRid, ContactEntry[] entries, int[] rids, ContactEntry callback) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setTitle(this.getString(labelRid));
		//Only show those that are "free"
		Vector<TypeLabel> labels = new Vector<TypeLabel>();
		
		// Only labels below entries.length are offered, so rids needs at least that many elements.
		// The dialog position differs from the label index, which each TypeLabel keeps.
		for (int i = 0; i < entries.length; i++) {
			if (!isSlotUsed(entries, i)) {
				labels.add(new TypeLabel(this, i, this.getString(rids[i])));
			}
		}
		
		// When every label is taken, a toast is shown instead of an empty dialog.
		if (labels.size() > 0) {
			
			alertBuilder.setSingleChoiceItems(toStringArray(labels), -1, new TypeChoiceListener(this, callback, labels));		
			AlertDialog alert = alertBuilder.create();
			alert.show();
		} else {
			Toast.makeText(this.getApplicationContext(), R.string.msg_no_available_types, Toast.LENGTH_LONG).show();
		}		
	}

	/**
	 * Need to change the Vector of labels to an array of strings for the dialog box labels
	 * @param entries the labels to show
	 * @return the text of each label
	 */
	String[] toStringArray(Vector<TypeLabel> entries) {
		String[] result = new String[entries.size()];
		
		for (int i = 0; i < entries.size(); i++) {
			result[i] = entries.get(i).toString();
		}
		
		return result;
	}
	
	/**
	 * returns true if the indicated label is used by an existing entry
	 * @param labelIndex the index of the entry we're checking
	 * @return true if the the entry index is currently being used by an existing entry
	 */
	boolean isSlotUsed(ContactEntry[] entries, int labelIndex) {
		boolean found = false;
		
		for (int i = 0; (i < entries.length) && !found; i++) {
			// Only active rows count; an inactive row keeps its old labelIndex without blocking
			// that label.
			if ((entries[i] != null) && entries[i].active && (entries[i].labelIndex == labelIndex)) {
				found = true;
			}
		}
				
		return found;
	}

	/**
	 * Returns the first unused index of the given entry list
	 * @param entries the entries to check
	 * @return the first unused label index, or -1 if all are used
	 */
	public int findFreeSlot(ContactEntry[] entries) {
		// -1 when every label index below entries.length is in use.
		int result = -1; 
		boolean found = false;
		
		for (int i = 0; (i < entries.length) && !found; i++) {
			if (!isSlotUsed(entries, i)) {
				result = i;
				found = true;
			}
		}
				
		return result;
	}
	
	
	/**
	 * At startup, we only look for the first empty label that isn't already used
	 * @return the first empty label index, or 5 if they're all used
	 */
	int findEmptyLabelIndex(QContact contact) {
		// Falls back to label 5 when every phone label already has a value.
		for(int i = 0; i < contact.phones.length; i++) {
			if(TextUtils.isEmpty(contact.phones[i])) {
				return i;
			}
		}
		//shouldn't happen, but
		return 5;
	}
	
	/**
	 * Whenever a new entry is added, after the add we check to see if that was the last available slot for that
	 * entry type - if so, we'll hide the add button (set it to View.INVISIBLE)
	 * @param entries
	 * @param addBtnID
	 */
	void hideAddButton(ContactEntry[] entries, int addBtnID) {
		boolean allUsed = true;
		
		// Returns as soon as one row is missing or inactive; the button is hidden only when all
		// rows are active.
		for (int i = 0; i < entries.length && allUsed; i++) {
			if ((entries[i] == null) || !entries[i].active) {
				allUsed = false;
				return;
			}
		}
		
		ImageView addBtn = (ImageView) findViewById(addBtnID);
		addBtn.setVisibility(View.INVISIBLE);
		
	}
	
	/**
	 * Makes the add button with the given id visible again
	 */
	public void showView(int viewID) {
		ImageView addBtn = (ImageView) findViewById(viewID);
		addBtn.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Convenience so that we can set the value of a field and have it be sure to display all the text
	 * @param textBoxID the id of the EditText we're setting the value of
	 * @param textValue the value we're setting
	 */
	public void setFieldText(int textBoxID, String textValue) {
		EditText field = (EditText) findViewById(textBoxID);
		// limits the field to its current width
		field.setMaxWidth(field.getWidth());
		// An empty value leaves the field's text unchanged rather than clearing it.
		if (!TextUtils.isEmpty(textValue)) {
			field.setText(textValue);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
			menu.add(0, Menu.FIRST, 0, R.string.ContactDone).setIcon(this.getResources().getDrawable(android.R.drawable.ic_menu_save));
			menu.add(0, Menu.FIRST+1, 0, R.string.ContactRevert).setIcon(this.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel));
			return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		
		switch (item.getItemId()) {
			// Done saves on pause; Revert finishes without setting finishRequested, so edits are
			// dropped.
			case Menu.FIRST:
				this.finishRequested = true;
				this.finish();
				break;
			case Menu.FIRST+1:
				this.finish();
				break;
		}
		return true;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back saves the same way as Done.
			finishRequested = true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public List getActivityChecks(Context context) {
		List list = super.getActivityChecks(context);
		// Adds the account and contacts checks to the list from the parent, which must therefore
		// be modifiable.
		Collections.addAll(list, activityChecks);
		return list;
	}

}
