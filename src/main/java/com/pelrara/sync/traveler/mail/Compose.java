/*
 * Runs the email compose screen. The launch intent's action decides how the fields start: empty,
 * from a mailto link or a share, from a stored draft, or seeded from an email being replied to or
 * forwarded, or from a calendar event's HTML. A ChangeTracker and two ButtonStateWatcher instances
 * follow edits and enable the send and save buttons. Sending goes through checkRecipientsThenSend,
 * checkPasswordThenSave and saveAndExit to sendEmail, which may detour through external recipient
 * verification and resume in onExternalRecipientResult. The draft object is created lazily and
 * shared by attaching, saving and sending, and onDestroyGranted saves it unless saveOnExit was
 * cleared.
 */
package com.pelrara.sync.traveler.mail;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import app.prefs.EncryptedSharedPreferences;

import com.pelrara.android.common.launch.CheckedActivity;
import com.pelrara.android.common.FileBrowser;
import com.pelrara.sync.traveler.ExpandableLayout;
import com.pelrara.sync.traveler.LotusMail;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.client.Recipient;
import com.pelrara.sync.traveler.contacts.ContactsActivity;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.AttachmentView;
import com.pelrara.sync.traveler.ContactLookupAdapter;
import com.pelrara.sync.traveler.ExternalRecipientVerificationActivity;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.client.BaseStore;
import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.OutOfLineAttachment;
import com.pelrara.sync.syncml4j.authentication.NotesPassword;
import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;
import androidx.core.net.MailTo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;


/**
 * Activity to write an email message. Can also edit a draft message, reply
 * to or forward an email.
 */
public class Compose extends ComposeNext {

    /**
     * The three recipient fields share one contact lookup adapter and a comma tokenizer, so each
     * field holds a comma-separated address list. The cc and bcc rows stay hidden until
     * setDetailsVisible shows them.
     */
    private MultiAutoCompleteTextView toField;
    private MultiAutoCompleteTextView ccField;
    private MultiAutoCompleteTextView bccField;
    private TextView ccLabel;
    private TextView bccLabel;
    private EditText subjectField;
    private EditText bodyField;
    private TextView urgentIndicator;
    private TextView downloadTruncatedText;
    private TextView signedIndicator;
    private TextView encryptedIndicator;
    private LinearLayout optionsLine;
    
    private LinearLayout    attachmentsFooter;
    private ExpandableLayout attachmentsContainer;
    
    private TextView quotedTextLabel;
    private WebView quotedTextView;

    private Button sendButton;
    
    /**
     * The launch intent's action, cached by populateViews and read again by sendEmail and
     * saveDraft to decide which reply or forward links and quoted text the stored email gets.
     */
    String action;
    
    /** items for menus */
    protected MenuItem[] menuItems = new MenuItem[9];
    
	/**
	 * Only the send button's starting state. After that, the ButtonStateWatcher on the recipient
	 * fields decides whether the button is enabled.
	 */
	private boolean sendEnabled = false;

    /**
     * Set by any edit to the five text fields, cleared at the end of populateViews so that text
     * filled in by the code does not count as a user change. It decides whether leaving asks for
     * confirmation and whether onDestroyGranted saves.
     */
    private ChangeTracker changeTracker;
    
    /**
     * These option flags are set by the options dialog, seeded from a draft or an encrypted
     * original, saved across rotation, and copied into the draft by fillDraftFields.
     */
    private boolean importantChecked;
    private boolean signedChecked;
    private boolean encryptChecked;
    /**
     * Whether the encrypt and sign choices are offered at all. When false, the options dialog
     * lists only high importance.
     */
    private boolean encryptEnabled = true;
    
    private Button downloadTruncatedButton;
    private EmailStore mailStore;
	/**
	 * Null when the signature preference is off. Otherwise it is the stored signature text
	 * preceded by two newlines, placed into an empty body and treated as the body's default text
	 * by the save button watcher.
	 */
	private String signatureText = null;
	private boolean draftEnabled = false;
	private Button saveDraftButton;
    private Button discardButton;
    
    /** When true, the details rows and check boxes are visible */
    private boolean detailsShown = false;

    /**
     * Read from the restored instance state only. When set, onResumeGranted compares the stored
     * draft's sync timestamp and repopulates the views if the draft changed.
     */
    private boolean reloadOnResume = false;
    
    /** Sync is in progress, so don't start another one */
    private boolean refreshPending = false;

	// set to false in the event that the user chooses to discard the message
	// so that the on cleanup does not save the email to the Drafts folder
	private boolean saveOnExit = true;

	/**
	 * Registered with the mail store on resume and unregistered on stop. Every store change
	 * callback is forwarded to the UI thread to refresh the sync status display.
	 */
	BaseStore.ChangeListener syncListener;
    
	/**
	 * Set when a file is attached, so that leaving the screen is treated as a change even if no
	 * text was edited.
	 */
	private boolean hasAttachments = false;

    /**
     * The email being built. It is loaded for the edit action and otherwise created on the first
     * attach, send or save, and it is reused for later saves so the same object collects
     * attachments and fields.
     */
    private Email draft = null;
    private Email originalEmail = null;
    /**
     * HTML of a forwarded calendar event. When non-null it takes the place of an original email's
     * body as the quoted reply body when saving or sending.
     */
    private String calendarEventHtml = null;
    
    /**
     * Set once the user has answered the external recipient check, so the repeated sendEmail call
     * skips it. sendEmail resets it only when it creates a new draft.
     */
    private boolean externalVerified = false;
    /**
     * True while the verification activity is open. saveAndExit then returns without finishing, so
     * the screen survives to receive the result. onResumeGranted clears it.
     */
    private boolean verifyPending = false;
	
    /**
     * Used for the error alerts in saveAndExit: dismissing the alert closes the screen.
     */
    DialogInterface.OnCancelListener discardListener = dialog -> finish();
	
    public Compose() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.compose;
    }
    
    /**
     * True unless launched by one of the app's own compose actions.
     */
    protected boolean isNotComposeEmailAction() {
        // Actions are matched by prefix, so all of the app's compose actions (new, edit, reply,
        // forward and their variants) count as the app's own.
        String action = getIntent().getAction();
        return action == null || !action.startsWith("com.pelrara.sync.traveler.ComposeEmail."); //$NON-NLS-1$
    }

    /**
     * @see CheckedActivity#loadChecks(Context)
     */
    @Override
    public List loadChecks(Context extra) {
        // Adds the mail checks to whatever the parent class requires before the activity may
        // start.
        List result = super.loadChecks(extra);
        Collections.addAll(result, LotusMail.checks);
        return result;
    }
    

    /**
     * @see CheckedActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
    }

    /**
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged( Configuration newConfig )
    {
        // Hints are updated before the parent handles the change, using the new orientation rather
        // than the one still stored in resources.
        updateHints(newConfig);
        super.onConfigurationChanged( newConfig );
    }

    /**
     * Sets each field's hint from the orientation. This runs on every configuration change and on
     * every focus change of the five text fields.
     */
    private void updateHints( Configuration newConfig )
    {
        // In landscape only the first focused field in this chain gets its hint. Other fields keep
        // whatever hint they already had.
        if( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE )
        {
            // in landscape mode, show the hint only on the focused field
            if( this.toField.isFocused() )
            {
                toField.setHint(R.string.STR_LntEditor_To);
            }
            else if( this.ccField.isFocused() )
            {
                ccField.setHint(R.string.STR_LntEditor_Cc);
            }
            else if( this.bccField.isFocused() )
            {
                bccField.setHint(R.string.STR_LntEditor_Bcc);
            }
            else if( this.subjectField.isFocused() )
            {
                subjectField.setHint(R.string.STR_InvitationViewerFormView_34);
            }
            else if( this.bodyField.isFocused() )
            {
                bodyField.setHint(R.string.body_hint);
            }
        }
        else
        {
            // In portrait every hint is cleared, including any set while the device was in
            // landscape.
            this.toField.setHint("");
            this.ccField.setHint("");
            this.bccField.setHint("");
            this.subjectField.setHint("");
            this.bodyField.setHint("");
        }
    }

    /**
     * @see CheckedActivity#onCreateGranted(android.os.Bundle)
     */
    @Override
    protected void onCreateGranted(Bundle state) {
        // Runs only once the parent's checks have passed, so all view lookups and intent handling
        // happen here rather than in onCreate.
        super.onCreateGranted(state);

        // Read once per creation. It fixes whether encrypt and sign appear in the options dialog
        // for the life of this screen.
        this.encryptEnabled = MailUtilities.INSTANCE.serverSupportsNotesEncryption();

        this.toField = (MultiAutoCompleteTextView) findViewById(R.id.edit_text_to);
        this.ccLabel = (TextView) findViewById(R.id.text_cc);
        this.ccLabel.setVisibility(View.GONE);
        this.ccField = (MultiAutoCompleteTextView) findViewById(R.id.edit_text_cc);
        this.ccField.setVisibility(View.GONE);
        this.bccLabel = (TextView) findViewById(R.id.text_bcc);
        this.bccLabel.setVisibility(View.GONE);
        this.bccField = (MultiAutoCompleteTextView) findViewById(R.id.edit_text_bcc);
        this.bccField.setVisibility(View.GONE);
        this.subjectField = (EditText) findViewById(R.id.edit_text_subject);
        this.downloadTruncatedText = (TextView) findViewById(R.id.compose_download_truncated_text);
        this.optionsLine = (LinearLayout) findViewById(R.id.options_line);
        this.urgentIndicator = (TextView) findViewById(R.id.urgent_indicator);
        this.signedIndicator = (TextView) findViewById(R.id.signed_indicator);
        this.encryptedIndicator = (TextView) findViewById(R.id.encrypted_indicator);
        this.mailStore = EmailStore.instance(getApplicationContext());

        // One adapter serves all three fields. onDestroyGranted closes its cursor through the To
        // field's reference.
        ContactLookupAdapter searchAdapter = new ContactLookupAdapter(this);
        this.toField.setAdapter(searchAdapter);
        this.toField.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        this.ccField.setAdapter(searchAdapter);
        this.ccField.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        this.bccField.setAdapter(searchAdapter);
        this.bccField.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        this.bodyField = (EditText) findViewById(R.id.edit_text_body);
        this.attachmentsFooter = (LinearLayout) findViewById(R.id.attachments_footer);
        this.attachmentsContainer = (ExpandableLayout) findViewById(R.id.attachments_container);
        this.changeTracker = new ChangeTracker();
        // A single focus listener re-runs updateHints for whichever field gained or lost focus.
        View.OnFocusChangeListener focusListener = (v, hasFocus) -> updateHints(getResources().getConfiguration());
        
        // setup all the text watchers
        this.toField.addTextChangedListener( changeTracker );
        this.toField.setOnFocusChangeListener( focusListener );
        this.ccField.addTextChangedListener( changeTracker );
        this.ccField.setOnFocusChangeListener( focusListener );
        this.bccField.addTextChangedListener( changeTracker );
        this.bccField.setOnFocusChangeListener( focusListener );
        this.subjectField.addTextChangedListener( changeTracker );
        this.subjectField.setOnFocusChangeListener( focusListener );
        this.bodyField.addTextChangedListener( changeTracker );
        this.bodyField.setOnFocusChangeListener( focusListener );
        
        // to get it to wrap on any character instead of spaces, must be not single
        // line
        //
        toField.setSingleLine(false);
        ccField.setSingleLine(false);
        bccField.setSingleLine(false);
        
        this.sendButton = (Button) findViewById(R.id.send_button);
        // Send always starts with the S/MIME recipient check, which leads on to the password
        // check.
        this.sendButton.setOnClickListener(v -> checkRecipientsThenSend());
        this.sendButton.setEnabled(this.sendEnabled );
        this.saveDraftButton = (Button) findViewById(R.id.save_as_draft);
		// Saving a draft skips recipient checks and asks for the password only when sign or
		// encrypt is on.
		this.saveDraftButton.setOnClickListener(v -> checkPasswordThenSave(false));
        this.saveDraftButton.setEnabled(this.draftEnabled );
        this.discardButton = (Button) findViewById(R.id.discard);
        this.discardButton.setOnClickListener(v -> confirmDiscard());
        
        // ButtonStateWatcher watches the To, Cc and Bcc fields
        // to update the send button.
        ButtonStateWatcher sendEmailWatcher = new ButtonStateWatcher(this.sendButton);
        sendEmailWatcher.watch(this.toField);
        sendEmailWatcher.watch(this.ccField);
        sendEmailWatcher.watch(this.bccField);
        
        // The signature preference defaults to "1", so a signature is added unless the user turned
        // it off.
        if( EncryptedSharedPreferences.Companion.getInstance().getString("devPsignature", "1").equals("1")){ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        	this.signatureText = "\n\n" + EncryptedSharedPreferences.Companion.getInstance().getString("devPsignatureText", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        } else {
        	this.signatureText = null;
        }
        
		// The save button watches every field. The body counts only when it differs from the
		// signature, so a body holding just the signature leaves the button disabled unless some
		// other field has content.
		ButtonStateWatcher draftEmailWatcher = new ButtonStateWatcher(this.saveDraftButton);
        draftEmailWatcher.watch(this.toField);
        draftEmailWatcher.watch(this.ccField);
        draftEmailWatcher.watch(this.bccField);
        draftEmailWatcher.watch(this.subjectField);
        draftEmailWatcher.watchWithDefault(this.bodyField, signatureText);
        // Watching the attachment container enables saving as soon as an attachment view is added,
        // even with all text fields empty.
        draftEmailWatcher.watchContainer(this.attachmentsContainer);
        
        // The Button and TextView for truncated emails should be invisible unless
        // populateViews decides that the message needs to be downloaded in full
        this.downloadTruncatedButton = (Button) findViewById(R.id.compose_download_truncated_button);
        this.downloadTruncatedButton.setOnClickListener(v -> downloadTruncated());
                    
        // Store callbacks may arrive on another thread, so the UI update is posted to the main
        // thread.
        this.syncListener = (what, data) -> runOnUiThread(this::updateSyncStatusUi);
        // ComposeNext's recipient and mailto helpers work on the same fields
        setToField(this.toField); setCcField(this.ccField); setBccField(this.bccField);
        setSubjectField(this.subjectField); setBodyField(this.bodyField); setSignature(this.signatureText);
        
        // Runs after both watchers are attached, so the text it fills in already sets the send and
        // save buttons' states.
        populateViews();
        
        // restore the saved values, e.g. after a rotation
        //
        if (state != null) {
            // Restored values are applied after populateViews, so options saved before a rotation
            // override the ones populateViews read from a draft or an encrypted original.
            this.detailsShown = state.getBoolean("display_details"); //$NON-NLS-1$
            setDetailsVisible(this.detailsShown);
            this.importantChecked = state.getBoolean("important_checkbox"); //$NON-NLS-1$
            this.signedChecked = state.getBoolean("sign_checkbox"); //$NON-NLS-1$
            this.encryptChecked = state.getBoolean("encrypt_checkbox"); //$NON-NLS-1$
            updateOptionsLine();
        }
    
    }

    /**
     * @see CheckedActivity#onRestoreGranted(android.os.Bundle)
     */
    @Override
    protected void onRestoreGranted(Bundle state) {
        super.onRestoreGranted(state);
        // The key spelling must match the one written in onSaveGranted, or the flag always
        // restores as false.
        this.reloadOnResume = state.getBoolean("reaload_on_resume"); //$NON-NLS-1$
        // populateViews has already reset the tracker during creation, so the saved change flag is
        // put back here. Without this, edits made before a rotation would not be saved on exit or
        // confirmed on discard.
        if (state.getBoolean("did_input_change")) { //$NON-NLS-1$
            this.changeTracker.markChanged();
        } else {
            this.changeTracker.reset();
        }
    }

    /**
     * @see CheckedActivity#onSaveGranted(android.os.Bundle)
     */
    @Override
    protected void onSaveGranted(Bundle state) {
        // Everything needed to rebuild the screen's state after recreation. The text fields
        // themselves are left to the views' own state saving.
        state.putBoolean("display_details", this.detailsShown); //$NON-NLS-1$
        state.putBoolean("reaload_on_resume", this.reloadOnResume); //$NON-NLS-1$
        state.putBoolean("did_input_change", this.changeTracker.hasChanged()); //$NON-NLS-1$
        state.putBoolean("sign_checkbox", this.signedChecked); //$NON-NLS-1$
        state.putBoolean("important_checkbox", this.importantChecked); //$NON-NLS-1$
        state.putBoolean("encrypt_checkbox", this.encryptChecked); //$NON-NLS-1$
        super.onSaveGranted(state);
    }

    /**
     * Populate the views with the appropriate data
     */
    private void populateViews() 
    {

        // The same preferences supply the signature that onCreateGranted used, so the share path
        // below builds the same signed body.
        SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
        Intent intent = getIntent();
        this.action =  getIntent().getAction();
        if (AppLogger.isLoggable(AppLogger.DEBUG)) AppLogger.debug("Got intent: %s for action: %s", new Object[]{intent, this.action});             //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

        // if we have a signature then set it into the edit field here so
        // all paths have it. (it will be updated later if needed by the
        // processing below).
        this.bodyField.setText(signatureText);
	    
        // The action is compared with equals and no null guard. An intent without an action fails
        // here.
        if (this.action.equals("com.pelrara.sync.traveler.ComposeEmail.new") == true) { //$NON-NLS-1$
            // This is a completely new draft, just initialize to empty fields
        } else if (this.action.equals("android.intent.action.VIEW") //$NON-NLS-1$
            || this.action.equals("android.intent.action.SENDTO")) {
            // we were launched via a mailto: link
            if (intent.getData() != null) {
                String uriText = intent.getData().toString();
                if (uriText.startsWith("mailto:mailto:")) { //$NON-NLS-1$
                    uriText = uriText.substring(7);
                }
                if (MailTo.isMailTo(uriText)) {
                    MailTo mailto = MailTo.parse(uriText);
                    if (mailto != null) {
                        // Each non-empty address list gets a trailing ", " so the next address
                        // typed or looked up starts a new token. Empty values become "".
                        this.toField.setText(TextUtils.isEmpty(mailto.getTo()) ? "" : mailto.getTo() + ", "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        this.ccField.setText(TextUtils.isEmpty(mailto.getCc()) ? "" : mailto.getCc() + ", "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        this.bccField.setText(TextUtils.isEmpty(mailto.getBcc()) ? "" : mailto.getBcc() + ", "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        this.subjectField.setText(mailto.getSubject());
                        if (mailto.getBody() != null) {
                            this.bodyField.setText(mailto.getBody() + (this.signatureText != null ? this.signatureText : "")); //$NON-NLS-1$
                        }
                    }
                }
            }
            // if the to field is blank, this is the default
            if (this.toField.getText().toString().equals("")) {
                // Focus goes to the first empty field among To and Subject, otherwise to the body,
                // so the user lands where typing is still needed.
                this.toField.requestFocus();
                this.toField.setSelection(0);
            }
            // the subject is the next default
            else if (this.subjectField.getText().toString().equals("")) {
                this.subjectField.requestFocus();
                this.subjectField.setSelection(0);
            }
            else {
                // we've filled in the to and any other fields in the mailto link,
                // just focus on the body
                this.bodyField.requestFocus();
                this.bodyField.setSelection(0);
            }
        } else if (this.action.equals(Intent.ACTION_SEND)) {
            // share | email this | message action from other apps
            //
            Bundle map = intent.getExtras();
			
            //EXTRA_EMAIL: A String[] holding e-mail addresses that should be delivered to.
            if (map.containsKey(Intent.EXTRA_EMAIL))
            {
                String[] addresses = map.getStringArray(Intent.EXTRA_EMAIL);
                if (addresses != null)
                {
                    StringBuffer toValue = new StringBuffer(20);
                    for (String addr: addresses)
                    {
                        toValue.append(addr).append(", "); //$NON-NLS-1$
                    }
                    this.toField.setText(toValue.toString());
		            }
            }
            
            //EXTRA_TEXT: A constant CharSequence given to send along with an ACTION_SEND
            if (map.containsKey(Intent.EXTRA_TEXT))
            {
                CharSequence extra = map.getCharSequence(Intent.EXTRA_TEXT);
                if(extra != null)
                {
                    // if there is a signature, add it in
                	String signedBody;
                	// The shared text replaces the body, including the signature set above, so the
                	// signature is appended again here when the preference is on.
                	if(prefs.getString("devPsignature", "1").equals("1"))
                	{ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                		signedBody = extra.toString() + "\n\n" //$NON-NLS-1$
                        + prefs.getString("devPsignatureText", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                	}
                	else
                	{
                		signedBody = extra.toString();
                	}
	                this.bodyField.setText(signedBody);
                }
            }
            
			//EXTRA_SUBJECT: A constant CharSequence given to send along with an ACTION_SEND
            if (map.containsKey(Intent.EXTRA_SUBJECT))
            {
                CharSequence extra = map.getCharSequence(Intent.EXTRA_SUBJECT);
                if(extra != null)
                {
                	this.subjectField.setText(extra);
                }
            }
            
            //EXTRA_STREAM: A content: URI holding a stream of data associated with the Intent, used with ACTION_SEND to supply the data being sent
            if (map.containsKey(Intent.EXTRA_STREAM))
            {
                // A content URI is resolved through the content resolver. A file URI is used as a
                // path directly. Any other scheme is only logged.
                Uri uriValue = (Uri) map.getParcelable(Intent.EXTRA_STREAM);
                String scheme = uriValue.getScheme();
                if (scheme.equals("content")) //$NON-NLS-1$
                {
                    // uri to address book?
                    ContentResolver content = getContentResolver();
                    String uriPath = uriValue.getEncodedPath();
                    // A contact shared as a vCard is copied into a temporary .vcf file named after
                    // the contact. Any other content is looked up for its file path.
                    if(uriPath != null && uriPath.startsWith("/contacts/as_vcard")) //$NON-NLS-1$ //$NON-NLS-2$
                    {
                        try
                        {
                            // attach a readable copy of the file
                            // the lookup key is the last or the second to last path segment
                            List<String> pathSegs = uriValue.getPathSegments();
                            // The contact lookup key is taken from the URI's path: the last
                            // segment if it contains the letter "i", otherwise the one before it.
                            String[] segments = pathSegs.toArray(new String[1]);
                            String contactUri;
                            if(segments[segments.length - 1].contains("i")){ //$NON-NLS-1$
                                contactUri = segments[segments.length - 1];
                            } else {
                                contactUri = segments[segments.length - 2];
                            }
                            Uri contactLookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, contactUri);
                            
                            // The descriptor and cursor are closed in the finally block even when
                            // reading or attaching fails. Any failure here is only logged, and the
                            // screen opens without the card.
                            AssetFileDescriptor vcardFileDesc = content.openAssetFileDescriptor(uriValue, "r"); //$NON-NLS-1$
                            Cursor contact = content.query(contactLookupUri, new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);  	
                            try {
                            	contact.moveToFirst();
                            	attachVcard(contact.getString(0), vcardFileDesc.createInputStream());
                            } finally {
                            	contact.close();
                            	vcardFileDesc.close();
                            }
                        } catch(Exception e)
                        {
                            if (AppLogger.isLoggable(AppLogger.DEBUG)) AppLogger.debug("Vcard file for uri %s not found or attached", new Object[]{uriValue}); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    } 
                    else
                    {
                        try
                        {
                            Cursor fileCursor = content.query(uriValue, null, null, null, null);
                            try {
                            	fileCursor.moveToFirst();
                            	// Attaching needs a real file path. A provider without the DATA
                            	// column throws here, and the exception ends up in the debug log.
                            	int index = fileCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                            	String filePath = fileCursor.getString(index);
                            	// Files inside this app's private data directory are refused, so a
                            	// share cannot attach the app's own stored data.
                            	if (isInAppDataDir(filePath)) {
                            	    if (AppLogger.isLoggable(AppLogger.DEBUG)) AppLogger.debug("Image could not be attached", new Object[0]); //$NON-NLS-1$ //$NON-NLS-2$
                            	} else {
                            	    attachFile(filePath);
                            	}
                            } finally {
                            	fileCursor.close();
                            }
                        }
                        catch (Exception e)
                        {
                            if (AppLogger.isLoggable(AppLogger.DEBUG)) AppLogger.debug("Image could not be attached", new Object[0]); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }
                }
                else if (scheme.equals("file")) //$NON-NLS-1$
                {
                    // content in a file?
                    try
                    {
                        // The same data-directory check is applied to file URIs, and failures are
                        // only logged.
                        String path = uriValue.getPath();
                        if (isInAppDataDir(path)) {
                            if (AppLogger.isLoggable(AppLogger.DEBUG)) AppLogger.debug("File could not be attached", new Object[0]); //$NON-NLS-1$ //$NON-NLS-2$
                        } else {
                            attachFile(path);
                        }
                    }
                    catch (Exception e)
                    {
                        if (AppLogger.isLoggable(AppLogger.DEBUG)) AppLogger.trace(e, "File could not be attached", new Object[0]); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                }
                else
                {
                	if (AppLogger.isLoggable(AppLogger.DEBUG)) AppLogger.debug("Unrecognized stream scheme: %s", new Object[]{scheme}); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        }
        else if (this.action.equals("com.pelrara.sync.traveler.ComposeEmail.edit") == true) { //$NON-NLS-1$
            // This launch is for editing an existing draft, pull in
            // everything from that draft
            //
            long draftId = getIntent().getLongExtra("com.pelrara.sync.clientemail_luid", //$NON-NLS-1$
                    -1);
            // The default id -1 is passed to the store unchanged when the extra is absent.
            this.draft = this.mailStore.getMailByLuid(draftId);

            // fill in recipients, subject, and who its from
            //
            this.toField.requestFocus();
            // After the To text is filled, the cursor moves to its end so typing continues the
            // address list.
            if (this.draft.getTo() != null) {
                this.toField.setText(this.draft.getTo());
                this.toField.setSelection(this.draft.getTo().length());
            }
            if (this.draft.getCc() != null) {
                this.ccField.setText(this.draft.getCc());
            }
            if (this.draft.getBcc() != null) {
                this.bccField.setText(this.draft.getBcc());
            }
            if (this.draft.getSubject() != null) {
                this.subjectField.setText(this.draft.getSubject());
            }
            
            // A priority of "3" marks a high-importance draft. This matches fillDraftFields, which
            // writes "3" or "2".
            this.importantChecked = "3".equals(this.draft.getPriority()); //$NON-NLS-1$
            this.signedChecked = this.draft.isSigned();
            // A draft still waiting to be encrypted also shows the encrypt option as on.
            this.encryptChecked = this.draft.isEncrypted() || this.draft.isEncryptPend();
            updateOptionsLine();
            
            // body first. If HTML, set the CharSequence
            //
            if (this.draft.getBody() != null) {
                // Line endings are normalised from CRLF to LF for the editor. saveDraft turns LF
                // back into CRLF for plain drafts or into <br> for HTML ones.
                String bodyText = this.draft.getBody().replace("\r\n", "\n"); //$NON-NLS-1$ //$NON-NLS-2$

                // remove any object replacement characters (U+FFFC)
                byte[] arr = {(byte)0xEF, (byte)0xBF, (byte)0xBC};
                try {
                    bodyText = bodyText.replace(new String(arr, "UTF-8"), ""); //$NON-NLS-1$ //$NON-NLS-2$
                } catch (UnsupportedEncodingException e) {
                    if (AppLogger.isLoggable(AppLogger.DEBUG)) AppLogger.trace(e); //$NON-NLS-1$ //$NON-NLS-2$
                }

                // An HTML body is rendered into styled text, so the user edits the visible text
                // and not the tags.
                if (this.draft.getMimeType().equals("text/html")) { //$NON-NLS-1$
                    Spanned htmlBody = Html.fromHtml(bodyText);
                    this.bodyField.setText(htmlBody);
                } else {
                    this.bodyField.setText(bodyText);
                }
            }
            // The stored reply body, with inline attachments, is shown read-only below the editor
            // in the web view.
            if (this.draft.getReplyBody() != null) {
                showQuotedText(this.draft.getReplyBodyWithInLineAttachments(this));
            }
            // The download button is shown only for a truncation value between 1 and 499999. It
            // stays visible but disabled while a retrieve is already pending.
            if ((this.draft.getBodyTrunc() > 0) && (this.draft.getBodyTrunc() < 500000)) {
                this.downloadTruncatedButton.setVisibility(View.VISIBLE);
                this.downloadTruncatedText.setVisibility(View.VISIBLE);
                if (this.draft.isPendingRetrieve()) {
                    this.downloadTruncatedButton.setEnabled(false);
                }
                else{
                    this.downloadTruncatedButton.setEnabled(true);
                }
            } else {
                this.downloadTruncatedButton.setVisibility(View.GONE);
                this.downloadTruncatedText.setVisibility(View.GONE);
            }
                
            // The container is emptied before the draft's attachments are re-added, so
            // repopulating on resume does not show each attachment twice.
            this.attachmentsContainer.removeAllViews();
            for (OutOfLineAttachment attachment :  this.draft.getOutOfLineAttachments()) {
                addAttachmentView(attachment);
            }
        }
        else if (getIntent().getBooleanExtra("com.pelrara.sync.traveler.ComposeEmail.extra_is_calendar_event_forward", false)) { //$NON-NLS-1$
            // This launch forwards a calendar event: there is no original email,
            // the event's HTML is the quoted text
            //
            this.calendarEventHtml = getIntent().getStringExtra("com.pelrara.sync.traveler.ComposeEmail.extra_calendar_event_html"); //$NON-NLS-1$
            showQuotedText(this.calendarEventHtml);
            // The forwarded event's subject comes from EXTRA_SUBJECT with the forward prefix
            // added. A missing extra becomes the word "null" through string concatenation.
            subjectField.setText(getString(R.string.forward_prepend) + getIntent().getStringExtra(Intent.EXTRA_SUBJECT));
            this.toField.requestFocus();
        }
        else {
            // This launch is for a reply or a forward!
            //
            long luidToQuote = getIntent().getLongExtra("com.pelrara.sync.clientemail_luid", //$NON-NLS-1$
                    -1);
            // Reply and forward actions need the id of the email being quoted. Without it, saving
            // on exit is turned off and the screen is finished.
            if (luidToQuote == -1) {
                if (AppLogger.isLoggable(AppLogger.DEBUG)) AppLogger.debug("Compose view could not load, received action '" + this.action + "' but no LUID found.", new Object[0]); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                
                // this would be bad, see the log
				this.saveOnExit = false;
                finish();
            }

            // The original is also handed to the parent class, which uses it for its own S/MIME
            // handling.
            this.originalEmail = this.mailStore.getMailByLuid(luidToQuote);
            setOriginalEmail(this.originalEmail);
            if (this.originalEmail == null) {
                if (AppLogger.isLoggable(AppLogger.DEBUG)) AppLogger.debug("Compose view could not find reply email %d", new Object[]{Long.valueOf(luidToQuote)}); //$NON-NLS-1$ //$NON-NLS-2$
                
                // this would be bad, see the log
				this.saveOnExit = false;
				finish();
                return;
            }
            
            // plain text originals are not shown as quoted text
            String mime = originalEmail.getMimeType();
            // Only HTML and multipart originals are shown as quoted text. A plain-text original is
            // still quoted in the stored reply body by saveDraft and sendEmail.
            if (mime.startsWith("text/html") || //$NON-NLS-1$
            		   mime.startsWith("multipart/mixed")) { //$NON-NLS-1$
            	   showQuotedText(originalEmail.getBody());
            	}
            
            // if we are forwarding an email set TO to empty and 
            // add the forward prefix to the subject field
            if ("com.pelrara.sync.traveler.ComposeEmail.forward".equals(action) //$NON-NLS-1$
                    || "com.pelrara.sync.traveler.ComposeEmail.forward_w_attachments".equals(action)) { //$NON-NLS-1$

                // The forward prefix is added once: a subject already starting with it, compared
                // case-sensitively, is kept unchanged.
                if (originalEmail.getSubject() != null) {
                    if (originalEmail.getSubject().startsWith(getString(R.string.forward_prepend))) {
                        subjectField.setText(originalEmail.getSubject());
                    }
                    else {
                        subjectField.setText(getString(R.string.forward_prepend) +
                            originalEmail.getSubject());
                    }
                }
                else {
                    subjectField.setText(getString(R.string.forward_prepend));
                }
                
                this.toField.requestFocus();
            }
            else if ("com.pelrara.sync.traveler.ComposeEmail.reply".equals(action) //$NON-NLS-1$
                || "com.pelrara.sync.traveler.ComposeEmail.reply_w_attachments".equals(action)) { //$NON-NLS-1$
                // A reply to an encrypted email starts with encryption on. The options line is not
                // refreshed here, so the indicator shows only after the next updateOptionsLine
                // call.
                if (this.originalEmail.isEncrypted()) {
                    this.encryptChecked = true;
                }
                
                // put the senders email in the TO address
                this.toField.setText((this.originalEmail.getReplyTo() != null) 
                    ? this.originalEmail.getReplyTo() 
                    : this.originalEmail.getFrom());
                
                setReplyPrefix();

                this.bodyField.requestFocus();
                this.bodyField.setSelection(0);
            }
            else if ("com.pelrara.sync.traveler.ComposeEmail.reply_to_all".equals(action) //$NON-NLS-1$
                || "com.pelrara.sync.traveler.ComposeEmail.reply_to_all_w_attachments".equals(action)) { //$NON-NLS-1$
                if (this.originalEmail.isEncrypted()) {
                    this.encryptChecked = true;
                }
                
                // put the senders email in the TO address
                this.toField.setText((this.originalEmail.getReplyTo() != null) 
                                     ? this.originalEmail.getReplyTo() 
                                     : this.originalEmail.getFrom());
                
                // Reply to all puts the original's other recipients in Cc, leaving out any address
                // of the user's own, as listed by getCcAddresses.
                this.ccField.setText(this.originalEmail.getReplyToAllField(getCcAddresses()));
                setReplyPrefix();

                this.bodyField.requestFocus();
                this.bodyField.setSelection(0);
            }
            
            // Only the _w_attachments variants copy the original's attachments into the new draft.
            // An attachment whose data is not stored on the device is skipped and reported with a
            // single toast.
            boolean isAllAvailable = true;
            if ("com.pelrara.sync.traveler.ComposeEmail.reply_to_all_w_attachments".equals(action) //$NON-NLS-1$
                || "com.pelrara.sync.traveler.ComposeEmail.reply_w_attachments".equals(action) //$NON-NLS-1$
                || "com.pelrara.sync.traveler.ComposeEmail.forward_w_attachments".equals(action)) { //$NON-NLS-1$
            	if (this.draft == null) {
            		this.draft = new Email();
            	}
                // Each stored attachment is cloned onto the draft and shown. The draft is created
                // first so that the clone has a mail to belong to.
                List<OutOfLineAttachment> attachments =  this.mailStore.getAttachmentData(originalEmail.getLuid());
                for (OutOfLineAttachment att : attachments) {
                    if (att.isStored()) {
                        OutOfLineAttachment copy = att.cloneToMail(this.draft);
                        this.draft.addOutOfLineAttachment(copy);
                        addAttachmentView(copy);
                    }
                    else {
                        isAllAvailable = false;
                    }
                }
                
                if (!isAllAvailable) {
                    // Display a toast letting the user know that only the available parts
                    // were attached.
                    Toast.makeText(this, getString(R.string.forward_not_all_available), Toast.LENGTH_LONG).show();
                }
            }
            
            
        }
        // Everything filled in above came from the code and not from the user, so the change flag
        // is cleared. Without this, leaving immediately would prompt and auto-save an untouched
        // message.
        this.changeTracker.reset();
    }
    
    //In case the user is CC'd on a message, we shouldn't show them 
    //as a recipient.
    private List getCcAddresses(){
        // Builds the user's own addresses, lowercased, for removal from a reply-to-all Cc list.
        List ccAddresses = new ArrayList();
        SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
        
        String addresses = prefs.getString("devPmailAddressList", null); //$NON-NLS-1$
        if (addresses != null){
            String addlist[] = addresses.split(":"); //$NON-NLS-1$
            for (int i = 0; i < addlist.length; i++){
                String ccAddress = addlist[i];
                ccAddress = URLDecoder.decode(ccAddress);
                ccAddress = ccAddress.toLowerCase();
                ccAddresses.add(ccAddress);
            }
        } else {
            ccAddresses.add(prefs.getString("account.username", null)); //$NON-NLS-1$
        }
        
        return ccAddresses;
    }
    
    /**
     * Sets the subject for a reply, adding the reply prefix unless the original subject already
     * starts with it in any letter case. A null subject gives just the prefix.
     */
    private void setReplyPrefix() {
        if (this.originalEmail.getSubject() != null) {
            String prepend = getString(R.string.reply_prepend);
            String s = this.originalEmail.getSubject();
            // The length check guards substring: a subject shorter than the prefix cannot start
            // with it and would make substring throw, so the prefix is simply added.
            if (s.length() >= prepend.length() &&
                s.substring(0, prepend.length()).compareToIgnoreCase(prepend) == 0)
            {
                this.subjectField.setText(s);
            }
            else {
                this.subjectField.setText(prepend + s);
            }
        }
        else {
            this.subjectField.setText(getString(R.string.reply_prepend));
        }
    }

    @Override
    protected void onResumeGranted() {
        super.onResumeGranted();
        
        // A resume means any verification activity has returned or was left, so the pending flag
        // is cleared before anything else.
        verifyPending = false;
        // Registration is paired with unregistration in onStopGranted. The status UI is refreshed
        // at once so it does not wait for the next store event.
        this.mailStore.registerListener(this.syncListener);
        updateSyncStatusUi();
        if (this.refreshPending) {
            this.refreshPending = false;
        }
                
        // If the attachment was added while this screen was out of focus
        // then we need to pick up the changes now
        //
        if ( this.reloadOnResume == true ) {
            // Change is detected by comparing the draft's last sync timestamp before and after
            // reloading it from the store.
            long oldLuid = this.draft.getLastSyncTimestamp();
            Email newDraft = this.mailStore.getMailByLuid(this.draft.getLuid());
            if ((newDraft != null) && (oldLuid != newDraft.getLastSyncTimestamp())) {
                // The flag is cleared before populateViews so the reload happens once and does not
                // repeat on the next resume.
                this.reloadOnResume = false; // otherwise might recurse
                this.draft = newDraft;
                populateViews();
            }
        }
    }

    @Override
    protected void onPauseGranted() {
        super.onPauseGranted();
        // Refreshes the sync status display again as the screen loses focus.
        updateSyncStatusUi();
    }
    
    /**
     * Set whether the details text box and check boxes are visible
     * 
     * @param visible the value to set
     */
    private void setDetailsVisible(boolean visible){
        // Shows or hides the cc and bcc labels and fields together, keeping detailsShown equal to
        // what is on screen.
        int vvalue = View.GONE;
        if (visible) {
            vvalue = View.VISIBLE;
        }
        // The Cc field's visibility is the reference, so asking for the state already shown
        // changes nothing.
        if (this.ccField.getVisibility() != vvalue) {
            if (visible) {
                this.detailsShown = true;
            } else {
                this.detailsShown = false;
            }
            this.ccLabel.setVisibility(vvalue); 
            this.ccField.setVisibility(vvalue); 
            this.bccLabel.setVisibility(vvalue); 
            this.bccField.setVisibility(vvalue); 
        }
    }
    
    private void showQuotedText(String quotedText) {
        this.quotedTextLabel = (TextView)findViewById(R.id.quoted_text_label);
        this.quotedTextView = (WebView)findViewById(R.id.quoted_text_content);
        // A colour value of 0 is fully transparent, so the quoted text sits on the screen's own
        // background.
        this.quotedTextView.setBackgroundColor(0);
        // With a WebViewClient set, links tapped in the quoted text load inside the web view
        // instead of opening another app.
        this.quotedTextView.setWebViewClient(new android.webkit.WebViewClient());
        // The HTML is loaded with no base URL, so relative links and images in the quoted text do
        // not resolve to any site.
        this.quotedTextView.loadDataWithBaseURL(null, quotedText, "text/html", "UTF-8", null);  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
        this.quotedTextLabel.setVisibility(View.VISIBLE);
        this.quotedTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same path as the discard button, so unsaved edits prompt first.
        confirmDiscard();
    }
    
    @Override
    protected void onStopGranted() {
        super.onStopGranted();
        // Stops store callbacks while the screen is not visible. Resume registers the listener
        // again.
        this.mailStore.unRegisterListener(this.syncListener);
    }

    @Override
    protected void onDestroyGranted() {
        super.onDestroyGranted();

        // Leaving with unsaved edits or attachments saves a draft and shows a toast. Send, save,
        // discard and delete all clear saveOnExit first, so this only catches other exits such as
        // the system destroying the screen.
        if ((this.changeTracker.hasChanged() || this.hasAttachments) && this.saveOnExit && saveDraft(true)) {
            Toast.makeText(getApplicationContext(), R.string.msg_saved, Toast.LENGTH_LONG).show();
        }
        
        // close the cursor so that if any of the field contents have been selected from the search cursor,
        // the cursor will not perform a last-minute sql statement upon closing.
        ContactLookupAdapter adapter = (ContactLookupAdapter) this.toField.getAdapter();
        // The lookup cursor is closed directly because the adapter is not closed by anything else
        // here.
        Cursor cursor = adapter.getCursor();
        if(cursor != null){
            cursor.close();
        }
    }

    /**
     * If the action is to edit, then enable the delete option, otherwise 
     * not
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The options menu may be prepared before populateViews has set the action, so it is read
        // from the intent.
        if (this.action == null) {
            this.action = getIntent().getAction();
        }
        // Deleting is offered only when editing an existing draft, because only then is there a
        // stored email to delete.
        if (this.action.equals("com.pelrara.sync.traveler.ComposeEmail.edit") == true) { //$NON-NLS-1$
            this.menuItems[4].setVisible(true);
        }
        else {
            this.menuItems[4].setVisible(false);
        }
        
        // The cc/bcc menu title shows the opposite of the current state, so it reads as hide while
        // the fields are shown.
        if (this.detailsShown) {
            this.menuItems[7].setTitle(R.string.STR_LntEditor_HideCc_Bcc);
        }
        else {
            this.menuItems[7].setTitle(R.string.STR_LntEditor_ShowCc_Bcc);
        }
        
        return true;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each item's id doubles as its index into menuItems, which onPrepareOptionsMenu uses to
        // find items 4 and 7 again.
        this.menuItems[4] = menu.add(0, 4, 0, R.string.STR_LntEditor_Delete);
        this.menuItems[4].setIcon(getResources().getDrawable(android.R.drawable.ic_menu_delete)).setAlphabeticShortcut('s');
        
        this.menuItems[7] = menu.add(0, 7, 0, R.string.STR_LntEditor_ShowCc_Bcc);
        this.menuItems[7].setIcon(getResources().getDrawable(R.drawable.ic_menu_cc));
        
        this.menuItems[6] = menu.add(0, 6, 0, R.string.STR_LntEditor_MessageOptions);
        this.menuItems[6].setIcon(getResources().getDrawable(R.drawable.ic_menu_agenda));

        this.menuItems[1] = menu.add(0, 1, 0, R.string.attach);
        this.menuItems[1].setIcon(getResources().getDrawable(R.drawable.ic_menu_attachment));
        // The attach item is shown directly on the action bar when there is one. Otherwise it
        // stays in the overflow menu.
        if (getActionBar() != null) {
            this.menuItems[1].setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        this.menuItems[5] = menu.add(0, 5, 0, R.string.STR_LntEditor_AddRecipientFromNameLookup);
        this.menuItems[5].setIcon(getResources().getDrawable(android.R.drawable.ic_menu_search)).setAlphabeticShortcut('s');
        
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    { 
        // Each id is routed to the same helper as the matching button. Unknown ids go to the
        // parent class.
        if (item.getItemId() == 0)
        {
            checkRecipientsThenSend();
        }
        else if (item.getItemId() == 1)
		{
        	String state = Environment.getExternalStorageState();
        	if (AppLogger.isLoggable(AppLogger.DEBUG)) AppLogger.debug("external storage state = %s",new Object[]{state}); //$NON-NLS-1$ //$NON-NLS-2$
        	// The file browser is opened only when external storage is mounted. Otherwise a toast
        	// is shown and the selection is reported as not handled.
        	if (Environment.MEDIA_MOUNTED.equals(state))
			{
	            Intent fileBrowserIntent = new Intent(this, FileBrowser.class);
	            // The browser's result arrives in onActivityResult under request code 3001.
	            fileBrowserIntent.putExtra("fileSelectionMode", 0); //$NON-NLS-1$
	            startActivityForResult(fileBrowserIntent, 3001);
			}
        	else
        	{
        		Toast.makeText(this, R.string.no_sdcard, Toast.LENGTH_LONG).show();
        		return false;
        	}
		}
        else if (item.getItemId() == 2)
        {
            checkPasswordThenSave(false);
        }
        else if (item.getItemId() == 3) {
            confirmDiscard();
        }
        else if (item.getItemId() == 4)
        {
            // After confirmation the stored draft is marked deleted, and saving on exit is turned
            // off so the deleted draft is not written back.
            Utilities.createDeleteConfirmationDialog(this, 1, (dialog, which) -> {
                this.mailStore.markEmailAsDeleted(this.draft.getLuid(), false);
                this.saveOnExit = false;
                finish();
            }, false).show();
        }
        else if (item.getItemId() == 5)
        {
            this.onSearchRequested();
        }
        else if (item.getItemId() == 6)
        {
            showOptionsDialog();
        }
        else if (item.getItemId() == 7)
        {
            // Toggles the cc and bcc rows to the opposite of what is shown.
            setDetailsVisible(this.detailsShown == false);
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }
        return true;      
    }

    /**
     * show the check boxes for compose options
     */
    private void showOptionsDialog() {
        
        // Builds a multi-choice dialog. The option index decides which flag setOption changes: 0
        // importance, 1 encrypt, 2 sign.
        AlertDialog.Builder optionDialog = new AlertDialog.Builder(this);

        CharSequence[] options;
        boolean[] prevoptions;
        // With encryption unsupported only index 0 exists, so setOption never receives 1 or 2 from
        // this dialog.
        if(this.encryptEnabled){
            options = new CharSequence[3];
            options[0] = getString(R.string.high_importance);
            options[1] = getString(R.string.encrypt);
            options[2] = getString(R.string.sign);
            
            prevoptions = new boolean[3];
            prevoptions[0] = this.importantChecked;
            prevoptions[1] = this.encryptChecked;
            prevoptions[2] = this.signedChecked;
            
        } else {
            options = new CharSequence[1];
            options[0] = getString(R.string.high_importance);
            
            prevoptions = new boolean[1];
            prevoptions[0] = this.importantChecked;
        }
        
        // A copy of the starting values is taken because the dialog writes checkbox changes
        // straight into prevoptions as the user taps.
        boolean[] optionvalues = new boolean[prevoptions.length];
        System.arraycopy(prevoptions, 0, optionvalues, 0, prevoptions.length);
        
        optionDialog.setTitle(R.string.STR_LntEditor_MessageOptions);
        // OK needs no action because each tap has already been applied through setOption.
        optionDialog.setPositiveButton(R.string.ok_button, null);
        // Cancel restores every flag from the copy taken before the dialog opened, undoing the
        // taps.
        optionDialog.setNegativeButton(R.string.cancel_button, (dialog, which) -> {
            for (int i = 0; i < optionvalues.length; i++) setOption(i, optionvalues[i]);
        });
        // Each tap updates the flag and the indicator line at once, so the screen reflects choices
        // before OK is pressed.
        optionDialog.setMultiChoiceItems(options, prevoptions, (dialog, which, isChecked) -> setOption(which, isChecked));
        optionDialog.create().show();    
    }
    
    private void setOption(int which, boolean checked) {
        // Any index other than 0 and 1 is treated as sign.
        if (which == 0) this.importantChecked = checked;
        else if (which == 1) this.encryptChecked = checked;
        else this.signedChecked = checked;
        updateOptionsLine();
    }

    private void updateOptionsLine() {
        // The whole options line is hidden when no option is on. Otherwise each indicator is shown
        // only for the flags that are set.
        if (!(this.importantChecked || this.signedChecked || this.encryptChecked)) {
            this.optionsLine.setVisibility(View.GONE);
        }
        else {
            this.optionsLine.setVisibility(View.VISIBLE);
            this.urgentIndicator.setVisibility(this.importantChecked ? View.VISIBLE : View.GONE);
            this.signedIndicator.setVisibility(this.signedChecked ? View.VISIBLE : View.GONE);
            this.encryptedIndicator.setVisibility(this.encryptChecked ? View.VISIBLE : View.GONE);
        }
    }
        
    /** S/MIME encrypted mail lists the recipients without a valid certificate first (ComposeNext). */
    private void checkRecipientsThenSend() {
        // Passes the current choices to the parent class before it checks the recipients'
        // certificates.
        setSigned(this.signedChecked);
        setEncrypted(this.encryptChecked);
        String to = this.toField.getText().toString(), cc = this.ccField.getText().toString(), bcc = this.bccField.getText().toString();
        // Only an encrypted message that needs S/MIME processing and has a recipient without a
        // valid certificate goes to applyRecipients. All others go straight to the password check
        // and send.
        if (this.encryptChecked && needsSmimeProcessing() && ComposeNext.Companion.hasInvalidRecipients(to, cc, bcc)) {
            ComposeNext.Companion.applyRecipients(this, to, cc, bcc);
        } else {
            checkPasswordThenSave(true);
        }
    }

    private void checkPasswordThenSave(boolean sendNow) {
        NotesPassword notesPassword = NotesPassword.INSTANCE;
        // A password is needed only for signed or encrypted mail, and only when none is stored
        // yet.
        if ((this.signedChecked || this.encryptChecked) && notesPassword.isPasswordRequired()) {
            if (notesPassword.retrievePassword() == null) {
                // prompt for password then save
                //
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(getString(R.string.app_name));
                dialog.setMessage(getString(R.string.notes_pw_required));
                EditText edittext = new EditText(this);
                edittext.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                dialog.setView(edittext);
                // The entered password is stored before saving, so the send or save that follows
                // can find it.
                dialog.setPositiveButton(R.string.BUTTON_OK,
                        (d, which) -> {
                            notesPassword.storePassword(edittext.getText().toString());
                            saveAndExit(sendNow);
                        });
                // Cancel just closes the prompt: nothing is saved or sent and the screen stays
                // open.
                dialog.setNegativeButton(R.string.BUTTON_CANCEL,
                        (d, which) -> d.dismiss());
                dialog.show();
                return;
            }
        }
        saveAndExit(sendNow);
    }
    
    private void saveAndExit(boolean sendNow) {
        // if send now then send email and save it to drafts
        // else just save as draft
        //

        try {
            // sendNow true sends. False saves a draft and signals a sync.
            if (sendNow) {
                if (! sendEmail()) {
                    // since verification is pending, we should not want to hang around
                    if (this.verifyPending) {
                        // sendEmail returns false while external verification is open. Returning
                        // here keeps the screen alive to receive the result, where finishing would
                        // lose it.
                        return;
                    }

                    // A failed send keeps the message as a draft, without a sync, and tells the
                    // user it was saved there.
                    saveDraft(false);
                    
                    // give option of deleting
                    Utilities.showAlertDialog(this, getString(R.string.sync_error), getString(R.string.save_to_drafts),
                            this.discardListener);
                }

            } else {
                saveDraft(true);

            }
        } catch (SQLiteException e) {
            {
                // A database error gets an alert only when storage is no longer mounted. Otherwise
                // it is dropped silently.
                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // media has been removed from device
                    Utilities.showAlertDialog(this,
                            getString(R.string.IDS_ERROR_STORAGE_UNMOUNTED),
                            getString(R.string.IDS_ERROR_DATABASE_ACCESS),
                            this.discardListener);
                }
            }
        }
        // The screen finishes after every path except a pending verification, including after the
        // error alerts.
        finish();
    }
    

    /**
     * React to result of attachment view, name lookup and recipient verification
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        
        // Only the request codes this screen starts are handled: 3 for name lookup, 3001 for the
        // file browser, the verification id, and 1.
        if ((requestCode == 1)
            || (requestCode == 3)
            || (requestCode == 3001)
            || (requestCode == R.id.external_recipient_id)) {
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                case 3:
                    onNameLookupResult(data);
                    break;
                case R.id.external_recipient_id:
                    onExternalRecipientResult( data );
                    break;
                default:
                    break;
                }

            } else if (resultCode == 3001) {
                // A chosen file arrives as the path in the attachFile extra, with the result code
                // set to 3001 instead of RESULT_OK.
                String attachFile = data.getStringExtra("attachFile"); //$NON-NLS-1$
                attachFile(attachFile);
            }
        }
    }
    
    /**
     * Checks whether the given path lies inside this application's data directory.
     * @param filePath path of the file
     * @return true if the file is inside the application's data directory
     */
    private boolean isInAppDataDir(String filePath) {
        try {
            // Canonical paths resolve ".." and symbolic links, so a path like dataDir + "/../" +
            // the app's folder name + "/x" is still found to be inside.
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String path = new File(filePath).getCanonicalPath();
            // Adding the separator stops a sibling folder whose name only starts with the data
            // directory's name from counting as inside it.
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as inside, so it is not attached.
            return true;
        }
    }

    /**
     * Attach the file at the given path to the draft.
     * @param filePath path of the file
     * @return true if the file was attached
     */
    private boolean attachFile(String filePath)
    {
    	// Creates the draft on first use so the attachment can be linked to its id.
    	if (this.draft == null) {
    		this.draft = new Email();
    	}
    	boolean result = false;
        File attach = new File(filePath);
        if(attach != null){
            // The file size is scaled by 1.34 to estimate its Base64-encoded size. For example, a
            // 1,000,000 byte file counts as 1,340,000 bytes.
            int size = (int)((float)attach.length() * 1.34f); // For Base64 encoding
            // The estimate is checked against the draft's current size before anything is added,
            // so a file that would push the email over the limit is refused with a dialog.
            if( isTooLarge(size, R.string.mail_is_too_big_to_attach) ){
                return result;
            }
            
            // The display name is the text after the last '/'. For "/sdcard/doc/a.pdf" it is
            // "a.pdf", and its extension gives the MIME type.
            String name = filePath.substring(filePath.lastIndexOf("/")+1); //$NON-NLS-1$
            // attach file to draft
            OutOfLineAttachment att = new OutOfLineAttachment(this.draft.getLuid(),
                filePath , CommonUtil.getMimeType(name), //$NON-NLS-1$
                "Base64", "attachment", //$NON-NLS-1$ 
                "", name, attach.length()); //$NON-NLS-1$
            // The origin path is kept on the attachment in addition to the path given to the
            // constructor.
            att.setOriginPath(filePath);

            this.draft.addOutOfLineAttachment(att);
            // add to screen
            addAttachmentView(att);
            
            // update
            this.hasAttachments = true;
            // The attachment flag makes a later exit save or ask for confirmation even when no
            // text changed.
            result = true;
        }
        return result;
    }
    
    /**
     * Attach a vcard to the current draft. The stream is written to a file in
     * the attachment directory, which is then attached.
     * 
     * @param name name of the contact
     * @param inputSt vcard stream
     */
    private boolean attachVcard(String name, InputStream inputSt)
    {
    	if (this.draft == null) {
    		this.draft = new Email();
    	}
        // The parent folder of the temporary file location is created first so the
        // FileOutputStream below can open its file.
        File fileSpaceCheck = new File(BaseStore.createNewTempFileNameWithExtension(name)).getParentFile();
        if(!fileSpaceCheck.exists()){
            fileSpaceCheck.mkdirs();
        }
        // replace the characters that are not allowed in file names
        String fileName = name.replaceAll("[\\\\/:*?\\\"<>|]", " "); //$NON-NLS-1$ //$NON-NLS-2$
        fileName = fileName + ".vcf"; //$NON-NLS-1$ 
        // Characters not allowed in file names are replaced with spaces before ".vcf" is added.
        // For example "A/B" becomes "A B.vcf".
        String filePath = BaseStore.createNewTempFileNameWithExtension(fileName);
        try{
            FileOutputStream fos = new FileOutputStream(filePath);
            try {
                // Copies the stream in 5000-byte chunks until read returns -1. The output stream
                // is closed even if a read fails.
                byte[] buf = new byte[5000];
                int cnt = 0;
                while ((cnt = inputSt.read(buf)) > -1) {
                    fos.write(buf, 0, cnt);
                }
            } finally {
                fos.close();
            }
            // attach file to draft
            OutOfLineAttachment att = new OutOfLineAttachment(this.draft.getLuid(),
                filePath , "text/vcard", //$NON-NLS-1$
                "", "attachment", //$NON-NLS-1$
                "", fileName, 0); //$NON-NLS-1$

            this.draft.addOutOfLineAttachment(att);
            // add to screen
            addAttachmentView(att);
            
            
        }catch(IOException io){
            if (AppLogger.isLoggable(AppLogger.DEBUG)) AppLogger.debug("Error reading from vcard stream or writing to attachment file", new Object[0]); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // Returns true even when the copy failed and nothing was attached. The failure is only
        // logged.
        return true;
    }

    
	public void addAttachmentView(OutOfLineAttachment attachment) {

			// Each attachment row opens the attachment in another app on tap, with a content URI
			// and temporary read permission.
			AttachmentView attachmentView = new AttachmentView(Compose.this, attachment);
			
			// Read permission is granted through the intent flag, so the receiving app can open
			// the content URI without broader file access.
			attachmentView.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Utilities.generateContentUriFromAttachment(attachment), attachment.getContentType())
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)));
			attachmentsContainer.addView(attachmentView);
			
			//forcelayout and refreshDrawableState are called here to ensure that the layout gets redrawn
			//when the 2nd,3rd,etc. attachment views are added. 
            attachmentsContainer.refreshDrawableState();
            attachmentsContainer.forceLayout(); 
            
			// Adding any attachment shows the footer and enables saving, whatever the text fields
			// hold.
			this.attachmentsFooter.setVisibility(View.VISIBLE);
			this.saveDraftButton.setEnabled(true);

			ScrollView sv = (ScrollView) findViewById(R.id.top_view);
			// The scroll is posted so it runs after the new row has been laid out, leaving the
			// newest attachment in view.
			sv.post(() -> sv.fullScroll(View.FOCUS_DOWN));
	}
	
    /**
     * Checks to see if the current draft is too large and displays a dialog notifying
     * the user if this is the case.
     * @param pendingAttachmentSize extra size to check
     * @param dialogTextId ID of the string to display
     * @return true if the draft is too large, false otherwise
     */
    private boolean isTooLarge(int pendingAttachmentSize, int dialogTextId){
        // The limit is 25,000,000 bytes of current email size plus the pending amount. For example
        // 24,000,000 + 1,340,000 = 25,340,000 exceeds it and shows the dialog.
        boolean emailTooLarge = false;
        // Check against our predetermined max email size
        if ((this.draft.getEmailSize(false) + pendingAttachmentSize) > 25000000) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(R.string.mail_is_too_big_title);
            alert.setMessage(dialogTextId);
            alert.create().show();
            emailTooLarge = true;
        }
        return emailTooLarge;
    }
    /**
     * Handles the result of a name lookup.
     * @param data intent containing the email address to be set
     */
    private void onNameLookupResult( Intent data )
    {
        // Without an address in the result, nothing changes.
        String emailAddress = data.getStringExtra("com.pelrara.sync.traveler.NameLookupActivity..emailAddress"); //$NON-NLS-1$
        if( emailAddress != null )
        {
            View focusedView = getCurrentFocus();
            // If no recipient field has focus, the user picks To, Cc or Bcc from a list. Picking
            // Cc or Bcc also shows those rows.
            if( !( focusedView == this.toField || focusedView == this.ccField || focusedView == this.bccField ) )
            {
                // display a simple menu to ask what field to put the
                // name lookup result in
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(R.string.name_lookup_select_recipient_field);
                alert.setItems(new CharSequence[] { getString(R.string.STR_LntEditor_To), 
                                                    getString(R.string.STR_LntEditor_Cc),
                                                    getString(R.string.STR_LntEditor_Bcc) },
                        (dialog, which) -> {
                            // The dialog index maps 0 to To, 1 to Cc, and anything else to Bcc.
                            EditText field = which == 0 ? this.toField : which == 1 ? this.ccField : this.bccField;
                            field.setText(Utilities.appendAddress(emailAddress, field.getText().toString()));
                            if (which > 0) setDetailsVisible(true);
                        });
                alert.create().show();
            }
            else
            {
                EditText editText = (EditText) focusedView;
                // In a focused field, the partly typed address at the end is replaced by the
                // looked-up address, and the cursor moves to the end of the new text.
                String oldVal = Utilities.removePartialAddressFromEnd( editText.getText().toString() );
                String newVal = Utilities.appendAddress( emailAddress, oldVal );
                editText.setText( newVal );
                editText.setSelection( newVal.length() );
                // A result placed in Cc or Bcc makes sure those rows are visible.
                if( focusedView == this.ccField || focusedView == this.bccField )
                {
                    this.setDetailsVisible( true );
                }
                
            }
        }
    }
	
    
	/**
     * Starts the name lookup search activity when the user pushes the search button.
     */
    @Override
    public boolean onSearchRequested()
    {
        // Starts a contact search limited to server contacts with an email address. The result
        // comes back under request code 3.
        Intent search = new Intent(Compose.this, ContactsActivity.class);
        search.setAction(Intent.ACTION_SEARCH);
        search.putExtra("com.pelrara.sync.traveler.NameLookupActivity.type", "com.pelrara.sync.traveler.NameLookupActivity.pickServerContactEmailOnly"); //$NON-NLS-1$ //$NON-NLS-2$
        search.putExtra("com.pelrara.sync.traveler.NameLookupActivity.callingFrom", 2); //$NON-NLS-1$

        View focusedView = getCurrentFocus();
        if( focusedView == this.toField
            || focusedView == this.ccField
            || focusedView == this.bccField )
        {
            // The partly typed address in the focused recipient field is passed as the search
            // query, so the search starts from what was typed.
            String oldVal = Utilities.getPartialAddressFromField( (EditText)focusedView );
            if( oldVal != null )
            {
                search.putExtra("query", oldVal); //$NON-NLS-1$
            }
        }
        
        //this just sets these fields without the trailing comma
        if( focusedView != this.toField )
        {
            // The fields without focus are normalised, which removes trailing commas. The focused
            // field keeps its partial text for replacement when the result returns.
            this.toField.setText( Utilities.normalizeAddressList( this.toField.getText().toString() ) );
        }
        if( focusedView != this.ccField )
        {
            this.ccField.setText( Utilities.normalizeAddressList( this.ccField.getText().toString() ) );
        }
        if( focusedView != this.bccField )
        {
            this.bccField.setText( Utilities.normalizeAddressList( this.bccField.getText().toString() ) );
        }
        
        startActivityForResult(search, 3);
        return true;
    }
    
    /**
     * 
     * Display an alert to confirm the intent to discard the current email
     *
     */
    private void confirmDiscard() {
        // Asks before discarding only when there is something to lose: edited text or an
        // attachment.
        if (this.changeTracker.hasChanged() || this.hasAttachments) {
            Utilities.showDiscardConfirmationDialog(this, (dialog, which) -> {
                this.saveOnExit = false;
                finish();
            },
                getString(R.string.confirm_discard_message));
        }
        else  {
        	// With nothing changed, the screen closes at once and saving on exit is turned off, so
        	// no empty draft is stored.
        	this.saveOnExit = false;
            finish();
        }
    }
    
    /**
     * Handles the result of the external recipient verification.
     * @param data intent with the verification result
     */
    private void onExternalRecipientResult( Intent data )
    {
        // Approving every external recipient sends the draft as it stands. externalVerified stops
        // sendEmail from asking again.
        if( data.getBooleanExtra("verify_all", false) )
        {
            this.externalVerified = true;
            sendEmail();
            finish();
        }
        else if( data.getExtras().containsKey("to_remove") )
        {
            // Removed recipients are taken out of the draft first. If nobody is left, nothing is
            // sent and a toast tells the user that no recipient was selected.
            if( removeRecipientsFromDraft( data.<Recipient>getParcelableArrayListExtra("to_remove") ) )
            { 
                this.externalVerified = true;
                sendEmail();
                finish();
            }
            else
            {
                Toast.makeText( this, R.string.external_recipient_none_selected, Toast.LENGTH_SHORT ).show();
            }
        }
    }
    
    
    /**
     * Remove a list of recipients from the draft
     * @param recipients
     * @return true if any recipient is left
     */
    private boolean removeRecipientsFromDraft( ArrayList<Recipient> recipients )
    {
        // The draft's recipient lists are changed in place, and the text fields are rebuilt from
        // them below.
        List to = this.draft.getToRecipients();
        List cc = this.draft.getCcRecipients();
        List bcc = this.draft.getBccRecipients();
        
        boolean toT = false;
        boolean ccT = false;
        boolean bccT = false;
        // A recipient may appear in more than one list and is removed from each. The flags record
        // which fields need rewriting.
        for( Recipient r : recipients )
        {
            if( to != null && to.contains( r ) )
            {
                to.remove( r );
                toT = true;
            }
            if( cc != null && cc.contains( r ) )
            {
                cc.remove( r );
                ccT = true;
            }
            if( bcc != null && bcc.contains( r ) )
            {
                bcc.remove( r );
                bccT = true;
            }
        }
        // Fields are rewritten only when at least one recipient remains anywhere. With all lists
        // empty the fields keep their old text and false is returned.
        if( ( to != null && !to.isEmpty() ) 
            || ( cc != null && !cc.isEmpty() )
            || ( bcc != null && !bcc.isEmpty() ) )
        {
            if( toT )
            {
                this.toField.setText(Recipient.RecipientsToAddressString( to ));
            }
            if( ccT )
            {
                this.ccField.setText(Recipient.RecipientsToAddressString( cc ));
            }
            if( bccT )
            {
                this.bccField.setText(Recipient.RecipientsToAddressString( bcc ));
            }
            // The draft is refilled from the rewritten fields so the send that follows uses the
            // shortened lists.
            fillDraftFields();
            return true;
        }
        
        return false;
        
    }
    
    /**
     * Goto the external recipient activity if the feature is on and the TO, CC, BCC list needs to be verified
     * @return true if we are switching to another activity
     */
    private boolean verifyExternalRecipients()
    {
        SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
        // The check runs only when the external domain preference is "1" and the user has not
        // already answered it for this draft.
        if( !this.externalVerified && prefs.getString( "devPExternalDomain", "0" ).equals( "1" ) )
        {
            ArrayList<Recipient> toVerify = new ArrayList<Recipient>();
            toVerify.addAll( ExternalRecipientVerificationActivity.filterExternalRecipients( this, this.draft.getToRecipients() ) );
            toVerify.addAll( ExternalRecipientVerificationActivity.filterExternalRecipients( this, this.draft.getCcRecipients() ) );
            toVerify.addAll( ExternalRecipientVerificationActivity.filterExternalRecipients( this, this.draft.getBccRecipients() ) );
            // Only recipients that the verification activity reports as external are listed. With
            // none, the send goes ahead without the dialog.
            if( toVerify.size() > 0 )
            {
                Intent intent = ExternalRecipientVerificationActivity.createIntent( this, toVerify );
                startActivityForResult( intent, R.id.external_recipient_id );
                // The pending flag tells saveAndExit not to finish the screen while the
                // verification activity is open.
                this.verifyPending = true;
                return true;
            }
        }
        return false;
       
    }
    
    /**
     * Send the email accepting all changes to the view 
     * @return false if cancelled, true otherwise if the email is saved
     */
    private boolean sendEmail() {
        boolean result = false;
        try {
        	// A draft created here is new, so any earlier verification answer is reset.
        	if (this.draft == null) {
        		this.draft = new Email();
                this.externalVerified = false; // reset for draft
        	}
        	// The draft is moved to the outbox with status 5 and HTML type before the text fields
        	// are copied into it.
        	this.draft.setStatus(5);
        	this.draft.setFolder(this.mailStore.getOutboxFolder().getLuid());
            this.draft.setMimeType("text/html"); //$NON-NLS-1$
            fillDraftFields();
            
            // Verification is checked after fillDraftFields, so it sees the current recipients. A
            // pending check stops the send and returns false.
            if ( this.externalVerified == false && verifyExternalRecipients() ) {
                return false;
            }
            
            // Setup the body of the message, escape out various html characters and prepend the font
            //
            String unwrappedBody = this.draft.getBody().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

            // Setup the body of the message
            //
            StringBuffer wrappedBody = new StringBuffer(unwrappedBody.length() + 50).append("<FONT face=\"arial\">").append(unwrappedBody).append("</FONT>"); //$NON-NLS-1$  //$NON-NLS-2$
            // The body is escaped with '&' first so that the entities added for '<' and '>' are
            // not escaped again, and newlines become <br>. For example "a<b\nc" becomes <FONT
            // face="arial">a&lt;b<br>c</FONT>.
            this.draft.setBody(wrappedBody.toString());
            // The size is checked again after wrapping, with no pending extra. A too-large email
            // is not stored and false is returned.
            if( isTooLarge( 0, R.string.mail_is_too_big_to_send ) ){
                return false;
            } else {
                // an edited draft is stored again in place of the original draft
            	if ("com.pelrara.sync.traveler.ComposeEmail.edit".equals(getIntent().getAction())) { //$NON-NLS-1$
                	this.mailStore.replaceEmail(this.draft, true);
                } else {
                    // add the quoted original for replies and forwards
                    // (a forwarded calendar event quotes its HTML; without a header the reply body is not sent)
                    if (this.calendarEventHtml != null) {
                        // A forwarded event is quoted with just two line breaks as the header. An
                        // email being replied to or forwarded gets the full quoted header built
                        // below.
                        this.draft.setResponseHeader("<br><br>"); //$NON-NLS-1$
                        this.draft.setReplyBody(this.calendarEventHtml);
                    }
                    else if ("com.pelrara.sync.traveler.ComposeEmail.reply".equals(this.action) //$NON-NLS-1$
                        || "com.pelrara.sync.traveler.ComposeEmail.reply_w_attachments".equals(this.action) //$NON-NLS-1$
                        || "com.pelrara.sync.traveler.ComposeEmail.reply_to_all".equals(this.action) //$NON-NLS-1$
                        || "com.pelrara.sync.traveler.ComposeEmail.reply_to_all_w_attachments".equals(this.action) //$NON-NLS-1$
                        || "com.pelrara.sync.traveler.ComposeEmail.forward".equals(this.action) //$NON-NLS-1$
                        || "com.pelrara.sync.traveler.ComposeEmail.forward_w_attachments".equals(this.action)) { //$NON-NLS-1$
                        // Replies and forwards carry the original's body, its header and
                        // conversation id. Replies also record the original's id as the one
                        // replied to.
                        this.draft.setResponseHeader(buildQuotedHeader(this.originalEmail));
                        this.draft.setReplyBody(this.originalEmail.getBody());
                        this.draft.setConversationID(this.originalEmail.getConversationID());
                        if ("com.pelrara.sync.traveler.ComposeEmail.reply".equals(this.action) //$NON-NLS-1$
                            || "com.pelrara.sync.traveler.ComposeEmail.reply_w_attachments".equals(this.action) //$NON-NLS-1$
                            || "com.pelrara.sync.traveler.ComposeEmail.reply_to_all".equals(this.action) //$NON-NLS-1$
                            || "com.pelrara.sync.traveler.ComposeEmail.reply_to_all_w_attachments".equals(this.action)) { //$NON-NLS-1$
                            this.draft.setInReplyTo(this.originalEmail.getLuid());
                        }
                        
                        // attachments were already added in populateViews, so we just need
                        // to flag this email as a forward
                        if ("com.pelrara.sync.traveler.ComposeEmail.forward".equals(this.action) //$NON-NLS-1$
                            || "com.pelrara.sync.traveler.ComposeEmail.forward_w_attachments".equals(this.action)) { //$NON-NLS-1$
                            this.draft.setInForwardTo(this.originalEmail.getLuid());
                        }
                    }
                    // New emails are added. An edited draft instead replaced the stored one in the
                    // branch above.
                    this.mailStore.addEmail(this.draft);
                }
                // The stored email is handed to the parent class before queueing S/MIME outbox
                // work and signalling a sync.
                setEmail(this.draft);
                queueSmimeOutbox();
                Controller.Companion.signalSync(2, false, false, false, false, false, true);

            }
        }
        catch (SQLiteException e) {
            if (AppLogger.isLoggable(AppLogger.DEBUG)) AppLogger.trace(e); //$NON-NLS-1$ //$NON-NLS-2$
            // Database errors are rethrown so saveAndExit can check whether storage was unmounted.
            // Other exceptions are logged and reported as a failed send.
            throw e;
        }
        catch (Exception e) {
            if (AppLogger.isLoggable(AppLogger.DEBUG)) AppLogger.trace(e); //$NON-NLS-1$ //$NON-NLS-2$
            return result;
        }
        // A completed send must not also be saved as a draft when the screen is destroyed.
        this.saveOnExit = false;
        result = true;

        return result;
    }

    /**
     * Save the current email in the draft folder
     * @param sync Goto sync state
     * @return true if the email was saved
     */
    private boolean saveDraft(boolean sync) {
        boolean result = false;

    	// An edited draft keeps its own type and links and is only refilled, with status 4. A new
    	// draft gets status 5 and a type chosen below.
    	if ("com.pelrara.sync.traveler.ComposeEmail.edit".equals(getIntent().getAction())) { //$NON-NLS-1$
    		this.draft.setStatus(4);
    		fillDraftFields();
    	} else {
    		// A draft may already exist from an attachment or an earlier save. It is reused so its
    		// attachments are kept.
    		if (this.draft == null) {
                this.draft = new Email();
            } 
            this.draft.setStatus(5);
            fillDraftFields();
            
            // if we have an original email set the mimetype to text/html
            // else set it to plain
            //
            if (this.originalEmail != null) {
                // Any reply or forward is saved as HTML with the original quoted, the same way
                // sendEmail does.
                this.draft.setMimeType("text/html"); //$NON-NLS-1$
                this.draft.setReplyBody(this.originalEmail.getBody());
                this.draft.setResponseHeader(buildQuotedHeader(this.originalEmail));
                this.draft.setConversationID(this.originalEmail.getConversationID());
                if ("com.pelrara.sync.traveler.ComposeEmail.reply".equals(this.action) //$NON-NLS-1$
                    || "com.pelrara.sync.traveler.ComposeEmail.reply_w_attachments".equals(this.action) //$NON-NLS-1$
                    || "com.pelrara.sync.traveler.ComposeEmail.reply_to_all".equals(this.action) //$NON-NLS-1$
                    || "com.pelrara.sync.traveler.ComposeEmail.reply_to_all_w_attachments".equals(this.action)) { //$NON-NLS-1$
                    this.draft.setInReplyTo(this.originalEmail.getLuid());
                }
                
                
                // attachments were already added in populateViews, so we just need
                // to flag this email as a forward
                if ("com.pelrara.sync.traveler.ComposeEmail.forward".equals(this.action) //$NON-NLS-1$
                    || "com.pelrara.sync.traveler.ComposeEmail.forward_w_attachments".equals(this.action)) { //$NON-NLS-1$
                    this.draft.setInForwardTo(this.originalEmail.getLuid());
                }
            } else if (this.calendarEventHtml != null) {
                // A forwarded calendar event is saved as HTML with its event HTML quoted under a
                // two-line-break header.
                this.draft.setMimeType("text/html"); //$NON-NLS-1$
                this.draft.setReplyBody(this.calendarEventHtml);
                this.draft.setResponseHeader("<br><br>"); //$NON-NLS-1$
            } else {
                // A message with nothing to quote is saved as plain text.
                this.draft.setMimeType("text/plain"); //$NON-NLS-1$
            }
        }

        // An oversized draft is not stored. The dialog tells the user and false is returned.
        if( isTooLarge( 0, R.string.mail_is_too_big_to_send ) ){
            return result;
        }
        
        // make sure not to save this message as HTML if it wasn't before, in case
        // the user inserted the signature tag in
        //
        if (this.draft.getMimeType().equals("text/html")) { //$NON-NLS-1$
            // The body is re-read from the editor and its newlines converted to match the saved
            // type: "a\nb" becomes "a<br>b" for HTML and "a\r\nb" for plain text.
            this.draft.setBody(this.bodyField.getText().toString().replace("\n", "<br>")); //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            this.draft.setBody(this.bodyField.getText().toString().replace("\n", "\r\n")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        // Every saved draft goes into the Drafts folder, whatever folder it came from.
        this.draft.setFolder(this.mailStore.getDraftsFolder().getLuid());

        // An edited draft overwrites its stored copy. Any other draft is added as a new email.
        if ("com.pelrara.sync.traveler.ComposeEmail.edit".equals(getIntent().getAction())) { //$NON-NLS-1$
        	this.mailStore.replaceEmail(this.draft, true);
        }
        else {
            this.mailStore.addEmail(this.draft);
        }
        
        // Tells the screen that started this one that a draft was stored.
        setResult(android.app.Activity.RESULT_OK);
        if (sync == true) {
            Controller.Companion.signalSync(2, false, false, false, false, false, true);
        }
		// Once stored, the draft must not be saved a second time by onDestroyGranted.
		this.saveOnExit = false;
		result = true;
        return result;
    }
    
    /**
     * Fill the text fields into the draft object
     */
    private void fillDraftFields() {
        // Copies the screen's fields into the draft, clearing the sender and stamping the current
        // time. Callers then set the body and type to suit sending or saving.
        this.draft.setFrom(""); //$NON-NLS-1$
        // Address lists are normalised before storing, which removes the trailing comma left by
        // the mailto and lookup helpers.
        this.draft.setTo(Utilities.normalizeAddressList(this.toField.getText().toString()));
        this.draft.setCc(Utilities.normalizeAddressList(this.ccField.getText().toString()));
        this.draft.setBcc(Utilities.normalizeAddressList(this.bccField.getText().toString()));
        this.draft.setSubject(this.subjectField.getText().toString());
        this.draft.setDate(System.currentTimeMillis());
        String bodyString = this.bodyField.getText().toString();
        this.draft.setBody(bodyString);
        
        // High importance is stored as priority "3" and normal as "2". The edit branch of
        // populateViews reads "3" back as important.
        if (this.importantChecked) {
            this.draft.setPriority("3"); //$NON-NLS-1$
        } else {
            this.draft.setPriority("2"); //$NON-NLS-1$
        }
        
        this.draft.setSigned(this.signedChecked);
        this.draft.setEncrypted(this.encryptChecked);
    }
    
    private String buildQuotedHeader(Email email) {
        
        // Builds the HTML header placed above a quoted email: a titled section with the sender and
        // subject, a table of From, To, optional Cc, Date and Subject rows, then a horizontal
        // rule.
        StringBuilder sb = new StringBuilder(64);
        
        // The section title gives the sender's display name, followed by the subject between " ---
        // " markers when the email has one.
        sb.append("<br><br><div class=\"domino-section\"><div class=\"domino-section-head\"><span class=\"domino-section-title\"><font color=\"#424282\">"); //$NON-NLS-1$
        
        // Display names and the title subject are HTML-encoded, so characters like '<' in a name
        // do not break the header markup.
        sb.append(email.getFromDisplayName() != null ? TextUtils.htmlEncode(email.getFromDisplayName()) : null);
        if (email.getSubject() != null) {
            sb.append(" --- "); //$NON-NLS-1$
            sb.append(TextUtils.htmlEncode(email.getSubject()));
            sb.append(" --- "); //$NON-NLS-1$
        }
        sb.append("</font></span></div><div class=\"domino-section-body\"><br>"); //$NON-NLS-1$
        
        sb.append("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">"); //$NON-NLS-1$
        
        // From line
        //
        sb.append("<tr valign=\"top\"><td width=\"1%\" style=\"width: 96px;\"><font size=\"2\" color=\"#5F5F5F\">"); //$NON-NLS-1$
        sb.append(getString(R.string.from));
        sb.append("</font></td><td width=\"100%\" style=\"width: auto;\"><font size=\"2\">"); //$NON-NLS-1$
        sb.append(email.getFromDisplayName() != null ? TextUtils.htmlEncode(email.getFromDisplayName()) : null);
        sb.append("</font></td></tr>"); //$NON-NLS-1$

        // To line
        //
        sb.append("<tr valign=\"top\"><td width=\"1%\" style=\"width: 96px;\"><font size=\"2\" color=\"#5F5F5F\">"); //$NON-NLS-1$
        sb.append(getString(R.string.to));
        sb.append("</font></td><td width=\"100%\" style=\"width: auto;\"><font size=\"2\">"); //$NON-NLS-1$
        sb.append(email.getToDisplayName());
        sb.append("</font></td></tr>"); //$NON-NLS-1$

        
        
        // Cc line
        //
        if (email.getCc() != null) {
            // A Cc row appears only when the original had a Cc list.
            sb.append("<tr valign=\"top\"><td width=\"1%\" style=\"width: 96px;\"><font size=\"2\" color=\"#5F5F5F\">"); //$NON-NLS-1$
            sb.append(getString(R.string.cc));
            sb.append("</font></td><td width=\"100%\" style=\"width: auto;\"><font size=\"2\">"); //$NON-NLS-1$
            sb.append(email.getCcDisplayName() + "</font></td></tr>"); //$NON-NLS-1$
        }
        
        // Date line
        //
        sb.append("<tr valign=\"top\"><td width=\"1%\" style=\"width: 96px;\"><font size=\"2\" color=\"#5F5F5F\">"); //$NON-NLS-1$
        sb.append(getString(R.string.date));
        sb.append("</font></td><td width=\"100%\" style=\"width: auto;\"><font size=\"2\">"); //$NON-NLS-1$
        // The date uses the device's short date format setting.
        sb.append(email.getStrDate(android.text.format.DateFormat.getDateFormat(this)));
        sb.append("</font></td></tr>"); //$NON-NLS-1$
        
        // Subject line
        //
        sb.append("<tr valign=\"top\"><td width=\"1%\" style=\"width: 96px;\"><font size=\"2\" color=\"#5F5F5F\">"); //$NON-NLS-1$
        sb.append(getString(R.string.subject));
        sb.append("</font></td><td width=\"100%\" style=\"width: auto;\"><font size=\"2\">"); //$NON-NLS-1$
        sb.append(email.getSubject() != null ? email.getSubject() : ""); //$NON-NLS-1$
        sb.append("</font></td></tr>"); //$NON-NLS-1$
        sb.append("</table>"); //$NON-NLS-1$
        
        // A horizontal rule separates the header from the quoted body that follows it.
        sb.append("<hr width=\"100%\" size=\"2\" align=\"left\" noshade style=\"color:#8091A5; \"><br>"); //$NON-NLS-1$
        
        return sb.toString();
    }

    /**
     * A group name with spaces comes in a mailto URI with '+' for each space: such an entry is
     * decoded when it then names a known group; an address keeps its '+'.
     */
    public static String decodePlusIfPresent(Set<String> allGroupNames, String recipients) {
        // With no '+' or no group list there is nothing to decode, so the input is returned as it
        // came, null included.
        if (recipients == null || recipients.indexOf('+') < 0 || allGroupNames == null) {
            return recipients;
        }
        String[] parts = recipients.split(",", -1);
        for (int i = 0; i < parts.length; i++) {
            // The trimmed entry is compared, but the untrimmed one is rewritten, so spaces around
            // the name survive the join.
            if (allGroupNames.contains(parts[i].trim().replace('+', ' '))) {
                parts[i] = parts[i].replace('+', ' ');
            }
        }
        return TextUtils.join(",", parts);
    }

    /** Lists the recipients lacking a valid certificate; continue sends all the same. */
    public void showSecurityWarning(List<ComposeNext.Companion.InvalidRecipient> invalidRecipients) {
        // Choosing to continue goes to the password check and sends. The Unit return satisfies the
        // callback's function type.
        ComposeNext.Companion.createConfirmCancelDialog(this,
                ComposeNext.Companion.buildInvalidRecipientsMessage(invalidRecipients), () -> {
                    checkPasswordThenSave(true);
                    return kotlin.Unit.INSTANCE;
                }).show();
    }

    /** Asks the server for the rest of a truncated draft. */
    private void downloadTruncated() {
        // Flags the draft in the store and triggers a sync so the server sends the rest. The
        // button is disabled so the request is not repeated.
        this.mailStore.setEmailStatusFlag(this.draft.getLuid(), 0x100);
        this.downloadTruncatedButton.setEnabled(false);
        Controller.Companion.signalSync(2, false, false, false, false, false, true);
    }

    /** Records whether any watched field was edited since the last reset. */
    static class ChangeTracker implements TextWatcher {
        /**
         * Any text change sets the flag. Only reset clears it, and populateViews and
         * onRestoreGranted call reset.
         */
        private boolean changed;

        void markChanged() { this.changed = true; }

        void reset() { this.changed = false; }

        boolean hasChanged() { return this.changed; }

        @Override
        public void afterTextChanged(Editable s) { this.changed = true; }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    }

    /**
     * Enables a button while any watched field holds text other than its default, or a watched
     * container holds a child.
     */
    static class ButtonStateWatcher implements TextWatcher, ViewGroup.OnHierarchyChangeListener {
        /**
         * The fields and defaults lists are kept in step, so the default at index i belongs to the
         * field at index i.
         */
        private final Button button;
        private final List<EditText> fields = new ArrayList<>();
        private final List<String> defaults = new ArrayList<>();
        private final List<ViewGroup> containers = new ArrayList<>();

        ButtonStateWatcher(Button button) { this.button = button; }

        void watch(EditText field) { watchWithDefault(field, null); }

        void watchWithDefault(EditText field, String defaultText) {
            this.fields.add(field);
            // A null default is stored as "", so a field counts when it holds any non-blank text.
            this.defaults.add(defaultText == null ? "" : defaultText);
            field.addTextChangedListener(this);
        }

        void watchContainer(ViewGroup container) {
            this.containers.add(container);
            // Setting the listener replaces any hierarchy listener the container already had.
            container.setOnHierarchyChangeListener(this);
        }

        /**
         * Recomputes the button's state from scratch on every text or child change, so the result
         * never depends on which field changed.
         */
        private void update() {
            boolean enabled = false;
            // The loop stops at the first field that qualifies.
            for (int i = 0; i < this.fields.size() && !enabled; i++) {
                String text = this.fields.get(i).getText().toString();
                // A field qualifies when its trimmed text is non-empty and its full text differs
                // from its default. For example a body holding exactly the signature does not
                // qualify, while the signature plus one letter does.
                enabled = text.trim().length() > 0 && !text.equals(this.defaults.get(i));
            }
            for (ViewGroup container : this.containers) {
                // Any container with at least one child enables the button, even when no field
                // qualifies.
                enabled |= container.getChildCount() > 0;
            }
            this.button.setEnabled(enabled);
        }

        @Override
        public void afterTextChanged(Editable s) { update(); }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void onChildViewAdded(View parent, View child) { update(); }

        @Override
        public void onChildViewRemoved(View parent, View child) { update(); }
    }
}
