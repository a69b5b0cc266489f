/*
 * Displays one e-mail at a time from a folder cursor and lets the user page to the previous or
 * next row, reply, move or delete the mail, and download, decrypt or export its attachments.
 * Startup takes a luid from saved state or the intent and loads the mail, on a worker thread
 * behind a progress dialog when the store reports it needs loading. It then finds the mail's row
 * in mailCursor and hands that row to the first ViewProvider able to display it, whose view is
 * placed inside mailScroll. The fields currentMail, mailCursor, mailCursorCount and currentIndex
 * are shared state that the helper objects built with this activity can reach through public
 * fields and static accessors. Across configuration changes these fields travel in a Hashtable.
 * Download listeners live in a static list, so a progress dialog can be reopened after the
 * activity is recreated.
 */
package com.pelrara.sync.traveler;

import com.pelrara.sync.traveler.mail.Compose;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.pelrara.android.common.launch.CheckedActivity;
import com.pelrara.sync.traveler.android.common.WebScrollView;
import com.pelrara.sync.traveler.android.service.Controller;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ActivityCallback;
import unnamed.Attachment;
import unnamed.AttachmentCache;
import unnamed.AttachmentListProvider;
import unnamed.AttachmentTask;
import unnamed.CancelDownloadListener;
import unnamed.ContinueDownloadListener;
import unnamed.DecryptCancelListener;
import unnamed.DialogUtils;
import unnamed.DismissListener;
import unnamed.DownloadListener;
import unnamed.EmailStore;
import unnamed.FolderAdapter;
import unnamed.FolderClickListener;
import unnamed.FolderKeyListener;
import unnamed.LoadMailTask;
import unnamed.LoadMailTask2;
import unnamed.LoadingCancelListener;
import unnamed.Logger;
import unnamed.MailFolder;
import unnamed.MailItem;
import unnamed.MailStoreObserver;
import unnamed.MenuEntry;
import unnamed.MessageBodyProvider;
import unnamed.NotificationUtil;
import unnamed.OverwriteConfirmListener;
import unnamed.ProgressListView;
import unnamed.RefreshTask;
import unnamed.ShowIndexTask;
import unnamed.UiHandler;
import unnamed.ViewProvider;

/**
 * Both onClick variants live here: the DialogInterface one answers the delete confirmation and the
 * View one handles the toolbar buttons. The animation callbacks finish a delete, and
 * Controller.addListener(this) registers the activity for the status callback onStatusChanged.
 */
public class ViewMailActivity
extends CheckedActivity
implements DialogInterface.OnClickListener, View.OnClickListener,
    Animation.AnimationListener, ActivityCallback
{
    /**
     * Both projections keep _id at column 0 and the time value at column 1; findLuidIndex reads
     * the luid and the sort value by exactly those positions.
     */
    public static final String[] receivedProjection = new String[] {"_id", "received_", "calid_", "calstart_"};
    public static final String[] dateProjection = new String[] {"_id", "date_", "calid_", "calstart_"};

    public EmailStore emailStore;
    protected MailStoreObserver mailObserver;

    /**
     * Folder whose mails mailCursor walks; its name appears in the title bar, and its id gates
     * menu item 4 and is excluded from the move dialog query.
     */
    public MailFolder mailFolder;
    public Cursor mailCursor;
    /**
     * Cached row count of mailCursor, reset after every requery; navigation and index clamping use
     * this value instead of asking the cursor again.
     */
    public int mailCursorCount;
    /**
     * Zero-based row of currentMail in mailCursor, or -1 while it is not yet known during
     * loadMailByLuid.
     */
    public int currentIndex;
    public MailItem currentMail;

    /**
     * Parallel to providers: slot i holds the lazily created view of providers[i], or null until
     * that provider is first chosen.
     */
    public View[] providerViews;
    public ViewProvider[] providers;
    /**
     * Index into providers of the one whose view is in mailScroll; setupViews sets it to -1 so the
     * first updateCurrentProvider call always installs a view.
     */
    public int currentProviderIndex;

    protected ProgressListView titleBar;

    public WebScrollView mailScroll;
    protected Button prevButton;
    protected Button nextButton;
    protected ImageView replyButton;
    protected ImageView moveButton;
    public ImageView deleteButton;

    /**
     * Attachment chosen for export, kept until the file browser result arrives in
     * onActivityResult, which builds the target path from its name.
     */
    public Attachment pendingExport;
    
    public final Handler uiHandler = new UiHandler(this);
    /**
     * Static, so the list outlives any single activity instance; a recreated activity finds a
     * running download again by its saved position in this list.
     */
    private static List downloadListeners = new ArrayList();
    private DownloadListener currentDownload;
    
    private ProgressDialog attachmentDialog;
    private ProgressDialog loadingDialog;
    private ProgressDialog decryptDialog;
    private LoadMailTask2 loadTask;
    private AttachmentTask attachmentTask;
    private Attachment pendingAttachment;
    
    private boolean inboxType;
    private boolean movePending = false;

    ////////////////////////////////////////
    // accessors for the helper classes
    public static AttachmentTask setAttachmentTask(ViewMailActivity activity, AttachmentTask task)
    {
        // Each static setter returns the value it stores, so a helper can assign and use the value
        // in one expression.
        activity.attachmentTask = task;
        return task;
    }

    public static ProgressDialog setDecryptDialog(ViewMailActivity activity, ProgressDialog dialog)
    {
        activity.decryptDialog = dialog;
        return dialog;
    }

    public static DownloadListener setCurrentDownload(ViewMailActivity activity, DownloadListener listener)
    {
        activity.currentDownload = listener;
        return listener;
    }

    public static LoadMailTask2 setLoadTask(ViewMailActivity activity, LoadMailTask2 task)
    {
        activity.loadTask = task;
        return task;
    }

    public static void runSetupViews(ViewMailActivity activity, long luid, Bundle savedInstanceState, int index)
    {
        activity.setupViews(luid, savedInstanceState, index);
    }

    public static boolean isInboxType(ViewMailActivity activity)
    {
        return activity.inboxType;
    }

    public static boolean setInboxType(ViewMailActivity activity, boolean inboxType)
    {
        activity.inboxType = inboxType;
        return inboxType;
    }

    public static ProgressDialog setAttachmentDialog(ViewMailActivity activity, ProgressDialog dialog)
    {
        activity.attachmentDialog = dialog;
        return dialog;
    }

    public static LoadMailTask2 getLoadTask(ViewMailActivity activity)
    {
        return activity.loadTask;
    }

    public static boolean setMovePending(ViewMailActivity activity, boolean movePending)
    {
        activity.movePending = movePending;
        return movePending;
    }

    public static ProgressDialog getDecryptDialog(ViewMailActivity activity)
    {
        return activity.decryptDialog;
    }

    public static DownloadListener getCurrentDownload(ViewMailActivity activity)
    {
        return activity.currentDownload;
    }

    public static AttachmentTask getAttachmentTask(ViewMailActivity activity)
    {
        return activity.attachmentTask;
    }

    public static void runMarkAsRead(ViewMailActivity activity)
    {
        activity.markAsRead();
    }

    public static ProgressDialog getAttachmentDialog(ViewMailActivity activity)
    {
        return activity.attachmentDialog;
    }

    public static List getDownloadListeners()
    {
        return downloadListeners;
    }

    public List getLaunchRequirements(Context context)
    {
        // Adds LotusMail.LAUNCH_REQUIREMENTS to whatever the base class already requires, so both
        // sets are checked before this activity starts.
        List list = super.getLaunchRequirements(context);
        Collections.addAll(list, LotusMail.LAUNCH_REQUIREMENTS);
        return list;
    }
    
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        // Stays true only when there are no providers, so the method returns true (show the menu)
        // once provider entries were added and false otherwise.
        boolean firstPass = true;
        if (providers != null)
        {
            int providerId = -1;
            for (ViewProvider provider : providers)
            {
                // The provider's position is used as its menu group id, so with two providers the
                // entries fall into groups 0 and 1; onPrepareOptionsMenu shows one group at a time
                // by that id.
                providerId++;
                for (MenuEntry entry : (List<MenuEntry>) provider.getMenuEntries())
                {
                    // Menu item 4 is shown only when the feature is enabled for the folder
                    if (entry.id == 4 && !emailStore.isFeatureEnabled(mailFolder.getId()))
                        continue;

                    MenuItem item = menu.add(providerId, entry.id, 0, entry.title);
                    // An icon is set only for a positive resource id; entries with iconId 0 or
                    // less appear as text only.
                    if (entry.iconId > 0)
                        item.setIcon(entry.iconId);
                }
            }
            firstPass = false;
        }
        return firstPass == false;
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Menu selections go first to the provider whose view is showing; the base class sees only
        // the items that provider does not consume.
        ViewProvider provider = providers[currentProviderIndex];
        
        if (provider.onMenuItemSelected(item))
            return true;
        else
            return super.onOptionsItemSelected(item);
    }

    public boolean onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        
        // Every group is hidden and then only the current provider's group is shown, so a menu
        // built once with all providers' items shows the right set each time it opens.
        for (int i = 0; i < providers.length; i++)
            menu.setGroupVisible(i, false);
        menu.setGroupVisible(currentProviderIndex, true);

        for (Integer item : (List<Integer>) providers[currentProviderIndex].getHiddenItems())
            menu.findItem(item).setVisible(false);

        // The whole group is enabled first, so items disabled for an earlier mail become enabled
        // again unless the provider lists them as disabled now.
        menu.setGroupEnabled(currentProviderIndex, true);
        for (Integer item : (List<Integer>) providers[currentProviderIndex].getDisabledItems())
            menu.findItem(item).setEnabled(false);

        return true;
    }

    /**
     * Status callback from the controller; refreshes the title bar progress.
     */
    public void onStatusChanged()
    {
        this.titleBar.refreshProgress();
    }

    ////////////////////////////////////////
    // implement DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which)
    {
        // Cancelling the delete confirmation re-enables the delete button that onClick(View)
        // disabled; any other button goes ahead with the delete animation.
        if (DialogInterface.BUTTON_NEGATIVE == which)
        {
            deleteButton.setEnabled(true);
        }
        else
        {
            if (Logger.isLoggable(Logger.DEBUG))
                Logger.log("com.pelrara.sync.traveler", "ViewMailActivity", "onClick", 181,
                    "User is deleting e-mail with LUID %d.",
                    new Object[] { Long.valueOf(currentMail.getLuid()) });
            // The mail itself is deleted only in onAnimationEnd, after the dismiss animation
            // finishes.
            animateDismiss();
        }
    }

    
    ////////////////////////////////////////
    // implement View.OnClickListener
    protected SharedPreferences preferences = null;
    public void onClick(View view)
    {
        if (view == deleteButton)
        {
            // The button stays disabled until the delete is cancelled, which stops a second tap
            // from queuing another delete of the same mail.
            deleteButton.setEnabled(false);

            // Preferences are fetched on first use and kept in the field.
            if (this.preferences == null)
                this.preferences = PreferenceManager.getDefaultSharedPreferences(this);

            // The confirmation setting defaults to "1", so a confirm dialog (id 0) appears unless
            // the user stored another value; otherwise the positive branch of the dialog handler
            // runs directly with a null dialog.
            if (preferences.getString("devPmail.confirmDelete", "1").equals("1"))
                showDialog(0);
            else
                onClick(null, DialogInterface.BUTTON_POSITIVE);
        }
        else
        if (view == replyButton)
        {
            // Reply passes the current mail's luid and the reply action to Compose.
            Intent intent = new Intent(this, Compose.class);
            intent.putExtra("com.pelrara.sync.clientemail_luid", currentMail.getLuid());
            intent.setAction("com.pelrara.sync.traveler.ComposeEmail.reply");
            startActivity(intent);
        }
        else
        if (view == moveButton)
            showMoveDialog();
        else
            showEmailAtIndex( view == nextButton ? currentIndex + 1 : currentIndex - 1);
    }

    ////////////////////////////////////////
    // implement animation listener
    public void onAnimationEnd(Animation animation)
    {
        // The delete, requery and redisplay run after the animation, so the next mail appears in
        // place of the deleted one.
        emailStore.deleteMail(currentMail.getLuid());
        // Clearing currentMail before showEmailAtIndex means loadMailThenRun asks the store
        // whether the new row needs loading instead of comparing with the deleted mail.
        currentMail = null; // Don't display the current mail item at the end of the animation
        mailCursor.requery();
        mailCursorCount = mailCursor.getCount();
        // After the requery the row that followed the deleted mail now sits at currentIndex, so
        // showing that same index moves forward; when the last row was deleted the index is
        // clamped to the new last row, and an empty folder finishes the activity.
        showEmailAtIndex(currentIndex);

        // Refresh again shortly after the delete
        int DELETE_REFRESH_INTERVAL = 2000;
        // A one-shot Timer runs the RefreshTask about 2000 ms later on the timer's own thread;
        // cancelling in finally ends that thread after the single run even if the task throws.
        final Timer timer = new Timer();
        final RefreshTask refreshTask = new RefreshTask(this);
        timer.schedule(new TimerTask()
        {
            public void run()
            {
                try
                {
                    refreshTask.run();
                }
                finally
                {
                    timer.cancel();
                }
            }
        }, DELETE_REFRESH_INTERVAL);
    }
    public void onAnimationRepeat(Animation animation)
    {
    }
    public void onAnimationStart(Animation animation)
    {
    }

    
    ////////////////////////////////////////
    public MailItem getCurrentMail()
    {
        return this.currentMail;
    }

    
    ////////////////////////////////////////
    public MailFolder getMailFolder()
    {
        return this.mailFolder;
    }
    
    private static final long LOCAL_STORAGE_THRESHOLD = 100000;

    /**
     * Passes only when the reported free space is strictly greater than LOCAL_STORAGE_THRESHOLD; a
     * value exactly equal to it fails the check.
     */
    private static boolean hasEnoughStorage()
    {
        long availableSpace = DialogUtils.getAvailableStorage(0);
        if (availableSpace > LOCAL_STORAGE_THRESHOLD)
        {
            return true;
        }
        else
        {
            if (Logger.isLoggable(Logger.DEBUG))
            {
                int LINE = 264;
                Logger.log(	"com.pelrara.sync.traveler",
                        "ViewMailActivity",
                        "enoughLocalStorageToRun", LINE,
                        "Not enough space to continue, required=%d, available-=%d", 
                        new Object[] 
                                    { 
                                        LOCAL_STORAGE_THRESHOLD, 
                                        availableSpace
                                    } 
                        );			
            }
            return false;
        }
    }	  

    protected void onCreate(Bundle savedInstanceState)
    {
        // The title bar is built before super.onCreate, so it already exists when later lifecycle
        // calls such as onSafeResume and onStatusChanged refresh it.
        this.titleBar = new ProgressListView(this, R.layout.mail_item);
        this.titleBar.setShowProgress(true);
        super.onCreate(savedInstanceState);
    }

    //---called when this activity is first created---
    protected void onSafeCreate(Bundle savedInstanceState)
    {
        if (Logger.isLoggable(Logger.DEBUG))
            Logger.entering("com.pelrara.sync.traveler", "ViewMailActivity", "onSafeCreate", 280);

        super.onSafeCreate(savedInstanceState);

        // The store is fetched first because every later step, including hasEnoughStorage's
        // callers and loadMailByLuid, works against it.
        this.emailStore = EmailStore.getInstance(this);

        // Take the luid of the e-mail to view from the saved state if there is one,
        // otherwise from the intent extras.
        long luid;
        
        // Saved state wins over the intent, so after a restart the mail last shown is displayed
        // rather than the one originally requested.
        if (savedInstanceState != null)
        {
            luid = savedInstanceState.getLong("currentLuid");
        }
        else
        {
            Intent intent = getIntent();
            luid = intent.getLongExtra("com.pelrara.sync.clientemail_luid",0);

        }

        // A luid of 0 means neither source supplied one; the activity closes without building any
        // views.
        if ( 0 == luid)
        {
            if (Logger.isLoggable(Logger.DEBUG))
                Logger.log("com.pelrara.sync.traveler", "ViewMailActivity", "onSafeCreate", 296,
                        "ViewMailActivity requires extra %s",
                        new Object[] { "com.pelrara.sync.clientemail_luid" });
            finish();
        }
        else if (false == hasEnoughStorage())
        {
            // When storage is too low the activity closes before any view or provider is created,
            // so providers stays null and the null checks in later callbacks skip their work.
            Toast.makeText(this, R.string.low_storage_notification_ticker, -1).show();
            finish();
        }
        else
        {
            //		    set up mailScroll and content view
            this.mailScroll = (WebScrollView) findViewById(R.id.mail_scroll);

            // Each navigation and action button reports to onClick(View), which tells them apart
            // by identity.
            this.prevButton = (Button) findViewById(R.id.prevButton);
            prevButton.setOnClickListener(this);
            this.nextButton = (Button) findViewById(R.id.nextButton);
            nextButton.setOnClickListener(this);
            this.replyButton = (ImageView) findViewById(R.id.replyButton);
            replyButton.setOnClickListener(this);
            this.moveButton = (ImageView) findViewById(R.id.moveButton);
            moveButton.setOnClickListener(this);
            this.deleteButton = (ImageView) findViewById(R.id.deleteButton);
            deleteButton.setOnClickListener(this);

            this.mailObserver = new MailStoreObserver(this);

            // Order matters: updateCurrentProvider picks the first provider whose canDisplay
            // accepts the row, so MessageBodyProvider is tried before AttachmentListProvider.
            this.providers = new ViewProvider[]
            {
                new MessageBodyProvider(this),
                new AttachmentListProvider(this)
            };

            //set up navigation and display the e-mail
            loadMailByLuid(luid, savedInstanceState);
            if (Logger.isLoggable(Logger.DEBUG))
            	Logger.exiting("com.pelrara.sync.traveler", "ViewMailActivity", "onSafeCreate", 327);
        }
    }

    private void loadMailThenRun(long luid, Runnable todo)
    {
        // When the requested luid is the mail already held, the mail object itself is asked
        // whether it needs loading; otherwise the store is asked by luid.
        boolean isLoading;
        
        if (currentMail != null && currentMail.getLuid() == luid)
        {
            // This mail is already the current one
            isLoading = currentMail.needsLoading();  
        }
        else
            isLoading = emailStore.needsLoading(luid);
        
        
        if (isLoading)
        {
            // Loading dialog id 2 is shown and the task runs on a new thread; loadTask keeps a
            // reference to that background task.
            showDialog(2);
            loadTask = new LoadMailTask2(this, luid, todo);
            new Thread(loadTask).start();
        }
        else
            // Run the task directly on the UI thread
            (new LoadMailTask2(this, luid, todo)).run();
        
    }
    
    public void decryptAttachment(Attachment attachment, Runnable todo)
    {
        // pendingAttachment must be set before showDialog(3), because onCreateDialog and
        // onPrepareDialog take the dialog's message from it and create no dialog when it is null.
        pendingAttachment = attachment;
        showDialog(3);
        attachmentTask = new AttachmentTask(this, attachment, todo);
        new Thread(attachmentTask).start();
    }

    private void setupViews(long luid, Bundle savedInstanceState, int index)
    {
        // A missing mail, or one whose row is not in the cursor, sends the user back to the
        // LotusMail list and finishes this activity.
        if (currentMail == null)
        {
            if (Logger.isLoggable(Logger.DEBUG))
                Logger.exiting("com.pelrara.sync.traveler", "ViewMailActivity", "setupViews", 457, new Object[] {
                    "Could not find mail item %d in e-mail store. Switching to main mail view.", Long.valueOf(luid)  });
            finish();
            startActivity(new Intent(this, LotusMail.class));
        }
        else
        {
            // The passed index is only a starting guess for the search; restored or freshly loaded
            // state may have moved the mail's row.
            currentIndex = findLuidIndex(index);
            if (currentIndex < 0)
            {
                if (Logger.isLoggable(Logger.DEBUG))
                    Logger.exiting("com.pelrara.sync.traveler", "ViewMailActivity", "setupViews", 472, new Object[] {
                        "ViewMailActivity could not find luid %d in mail cursor. Switching to main mail view.", Long.valueOf(currentMail.getLuid())  });
                finish();
                startActivity(new Intent(this, LotusMail.class));
                
            }
            else
            {
                mailCursor.moveToPosition(currentIndex);
                
                if (Logger.isLoggable(Logger.DEBUG))
                    Logger.log("com.pelrara.sync.traveler", "ViewMailActivity", "setupViews", 479,
                        "Displaying e-mail with luid %d (cursor index: %d)",
                        new Object[] {Long.valueOf(currentMail.getLuid()), Integer.valueOf(currentIndex) });
    
                // Provider views are rebuilt from scratch, and currentProviderIndex of -1 forces
                // updateCurrentProvider to put the chosen view into mailScroll.
                providerViews = new View[providers.length];
                currentProviderIndex = -1;
                updateCurrentProvider(savedInstanceState);
                // The chosen provider is bound to the cursor already positioned on the current
                // row.
                providers[currentProviderIndex].bind(mailCursor, null);
                updateNavigation();
                markAsRead();
            }
           
        }
    }
    
    private void markAsRead()
    {
        // For inbox mail in state 0 or 1 the unread flag is cleared locally
        if (inboxType && currentMail.isUnread() && (currentMail.getState() == 0 || currentMail.getState() == 1))
            emailStore.setUnread(currentMail.getLuid(), false);
        emailStore.markRead(Long.valueOf(currentMail.getLuid()));
        NotificationUtil.update(this); 
    }

    public void scrollToTop()
    {
        // Scrolls the mail view back to its top-left corner.
        mailScroll.smoothScrollTo(0, 0);;
    }
    
    ////////////////////////////////////////
    private void loadMailByLuid(long luid, Bundle savedInstanceState)
    {
        // Restore state if it has been lost
        currentIndex = -1;
        restoreState();
        
        // With no retained mail the mail is loaded first and LoadMailTask, given the luid and
        // saved state, runs once loading is done.
        if (null == currentMail)
        {
            loadMailThenRun(luid, new LoadMailTask(this, luid, savedInstanceState));
        }
        else
            // In our drop-through scenario the mail has already been loaded
            setupViews(luid, savedInstanceState, currentIndex);			
    }

    public Object onRetainNonConfigurationInstance()
    {
        // Hashtable rejects null values with a NullPointerException, so each object field is
        // stored only when set; restoreState then tests each key before reading it.
        Hashtable retainables = new Hashtable();
        if (currentMail != null)
            retainables.put("currentMail", currentMail);
        if (mailCursor != null)
            retainables.put("mailCursor", mailCursor);
        if (mailFolder != null)
            retainables.put("mailFolder", mailFolder);
        if (emailStore != null)
            retainables.put("emailStore", emailStore);

        // Primitive values are stored as their java.lang wrapper types
        retainables.put("inboxType", Boolean.valueOf(inboxType));
        retainables.put("mailCursorCount", Integer.valueOf(mailCursorCount));
        retainables.put("currentIndex", Integer.valueOf(currentIndex));
        
        return retainables;
    }

    private void restoreState()
    {
        // Only a Hashtable from onRetainNonConfigurationInstance is used; any other or absent
        // retained object leaves every field unchanged.
        Object retained = getLastNonConfigurationInstance();
        if (retained != null && retained instanceof Hashtable)
        {
            Hashtable retainables = (Hashtable) retained;

            if (retainables.containsKey("currentMail"))
                currentMail = (MailItem) retainables.get("currentMail");
            if (retainables.containsKey("mailCursor"))
                mailCursor = (Cursor) retainables.get("mailCursor");
            if (retainables.containsKey("mailFolder"))
                mailFolder = (MailFolder) retainables.get("mailFolder");
            if (retainables.containsKey("inboxType"))
                inboxType = ((Boolean) retainables.get("inboxType")).booleanValue();	
            if (retainables.containsKey("emailStore"))
                emailStore = (EmailStore) retainables.get("emailStore");
            if (retainables.containsKey("mailCursorCount"))
                mailCursorCount = ((Integer) retainables.get("mailCursorCount")).intValue();
            if (retainables.containsKey("currentIndex"))
                currentIndex = ((Integer) retainables.get("currentIndex")).intValue();

            // The retained cursor is requeried because onSafePause deactivated it, and the count
            // is refreshed since rows may have changed in between.
            if (null != mailCursor)
            {
                mailCursor.requery();
                mailCursorCount = mailCursor.getCount();
            }
        }
    }

    protected void onSafeDestroy()
    {
        super.onSafeDestroy();
        
        // providers is non-null only when onSafeCreate got past its luid and storage checks, so
        // providers and the cursor are cleaned up only in that case.
        if (providers != null)
        {
            for (ViewProvider provider : providers)
                provider.destroy();
            if (mailCursor != null)
            	mailCursor.close();
        }
    }

    protected void onSafeNewIntent(Intent intent)
    {
        // setIntent makes later getIntent calls return the new intent before handleIntent acts on
        // its extras.
        setIntent(intent);
        handleIntent(intent);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // The content view may not be set yet, so failures here are ignored
        try
        {
            super.onRestoreInstanceState(savedInstanceState);
        }
        catch (RuntimeException e)
        {
        }

    }

    //---called to restore this activity state if it has been saved
    protected void onSafeRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onSafeRestoreInstanceState(savedInstanceState);

        // Saved state is applied only when the views were built; each provider reads back what it
        // wrote in onSafeSaveInstanceState.
        if (providers != null)
        {
            for (ViewProvider provider : providers)
                provider.restoreState(savedInstanceState);

            // A move dialog that was open when the state was saved is shown again.
            if (savedInstanceState.getBoolean("MovePrompt", false))
                showMoveDialog();

            if (savedInstanceState != null && savedInstanceState.getBoolean("downloadProgress", false))
            {
                // downloadListeners is static, so the listener saved by its index in
                // onSafeSaveInstanceState is normally still in the list after the activity is
                // recreated in the same process. Only an unfinished download reopens the dialog.
                int listenerIndex = savedInstanceState.getInt("listenerIndex", -1);
                DownloadListener currentDownload = null;
                if (listenerIndex >= 0 && listenerIndex < ViewMailActivity.downloadListeners.size())
                    currentDownload = (DownloadListener)
                        ViewMailActivity.downloadListeners.get(listenerIndex);
                if (null != currentDownload && !currentDownload.attachment.isComplete()) 
                    showDownloadProgress(currentDownload);
            }
        }
    }

    /**
     * Saves the current luid, the provider states, a pending move prompt and
     * the running download, if any.
     */
    protected void onSafeSaveInstanceState(Bundle outState)
    {
        super.onSafeSaveInstanceState(outState);
        
        // Only the luid is saved for the mail; onSafeCreate reads it back under the same key ahead
        // of the intent extra.
        if (null != currentMail)
            outState.putLong("currentLuid", currentMail.getLuid());

        if (providers != null)
        {
            for (ViewProvider provider : providers)
                provider.saveState(outState);

            if (movePending)
                outState.putBoolean("MovePrompt", true);

            // A non-null attachmentDialog marks a download dialog created in this activity; the
            // listener's position in the static list is saved so it can be found again after
            // recreation.
            if (attachmentDialog != null)
            {
                outState.putBoolean("downloadProgress", true);
                outState.putInt("listenerIndex",
                    ViewMailActivity.downloadListeners.indexOf(currentDownload));
            }
        }
    }

    //---called when this activity is restarted after having been stopped---
    protected void onSafeRestart()
    {
        super.onSafeRestart();

        // be safe about the cursor (also maintains row offset)
        if (mailCursor != null)
        {
            // The cursor is requeried and the current mail's row found again, since rows may have
            // been added or removed while the activity was stopped.
            refreshCursor();
            updateNavigation();
        }
    }

    //---called when this activity become active and interacts with the user---
    protected void onSafeResume()
    {
        super.onSafeResume();

        this.titleBar.refreshProgress();
        // Listener and observer registrations made here are undone in onSafePause, so updates
        // reach the activity only while it is in the foreground.
        Controller.addListener(this);
        emailStore.addObserver(mailObserver);
        if (this.providers != null)
            for (ViewProvider provider : providers)
                provider.resume();
    }

    //---called when this activity partially ceases to be in the foreground---
    protected void onSafePause()
    {
        super.onSafePause();
        Controller.removeListener(this);
        emailStore.removeObserver(mailObserver);
        if (this.providers != null)
        {
            for (ViewProvider provider : providers)
                provider.pause();
            // The deactivated cursor is requeried later by refreshCursor on restart or by
            // restoreState after recreation.
            if (mailCursor != null)
            	mailCursor.deactivate();
        }
    }

    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        switch (id)
        {
            // Dialog ids used by this activity: 0 confirms a delete, 1 shows download progress, 2
            // shows mail loading, 3 shows attachment decryption.
            case 0:
              dialog = DialogUtils.createConfirmDialog(this, 1, this);
            break;
        case 1:
            // Reads currentDownload, so the listener must be set before showDialog(1), as
            // showDownloadProgress does; the kept reference lets showDownloadProgress update this
            // dialog later instead of creating another.
            attachmentDialog = new ProgressDialog(this);
            attachmentDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            attachmentDialog.setTitle(getString(R.string.attachment_downloading));
            attachmentDialog.setMessage(currentDownload.attachment.getName());
            attachmentDialog.setCancelable(false);
            // Size and downloaded byte counts are cast from long to int for the progress bar's
            // maximum and position.
            attachmentDialog.setMax((int) currentDownload.attachment.getSize());
            attachmentDialog.setProgress((int) currentDownload.attachment.getDownloaded());
            attachmentDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.attachment_download_continue), new ContinueDownloadListener(this));
            attachmentDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.attachment_download_cancel), new CancelDownloadListener(this));
            dialog = attachmentDialog;
            break;
        case 2:
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setTitle(getString(R.string.loading_content));
            loadingDialog.setIndeterminate(true);
            // The loading dialog can be cancelled, and its cancel goes to LoadingCancelListener,
            // which is given this activity.
            loadingDialog.setCancelable(true);
            loadingDialog.setOnCancelListener(new LoadingCancelListener(this));
            dialog = loadingDialog;
            break;
        case 3:
            // Without a pending attachment no decrypt dialog is created and null is returned.
            if (null == pendingAttachment)
                dialog = null;
            else
            {
                decryptDialog = new ProgressDialog(this);
                decryptDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                decryptDialog.setTitle(getString(R.string.decrypting_attachment));
                decryptDialog.setMessage(pendingAttachment.getName());
                decryptDialog.setCancelable(true);
                decryptDialog.setOnCancelListener(new DecryptCancelListener(this));
                dialog = decryptDialog;
            }
            break;
        default:
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    protected void onPrepareDialog(int id, Dialog dialog, Bundle args)
    {
        switch (id)
        {
            case 3:
                if (null != pendingAttachment)
                {
                    // A created dialog is reused for later showDialog(3) calls, so the message is
                    // refreshed here with the current attachment's name and the field points at
                    // the dialog on screen.
                    decryptDialog = (ProgressDialog) dialog;
                    decryptDialog.setMessage(pendingAttachment.getName());
                }
                else
                    super.onPrepareDialog(id, dialog, args);
                break;
            default:
                super.onPrepareDialog(id, dialog, args);
        }
        
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 3001 comes from exportAttachment; only result code 3002 with a non-null
        // "attachFile" directory continues to the export.
        if (3001 == requestCode && data != null)
        {
            final String attachFilePath = data.getStringExtra("attachFile");
            if (null != attachFilePath && 3002 == resultCode)
            {
                // The chosen directory and the attachment's name are joined with "/", so a
                // directory "/sdcard/docs" and an attachment "a.pdf" give "/sdcard/docs/a.pdf".
                String fullPath = attachFilePath + "/" + pendingExport.getName();
                File file = new File(fullPath);
                
                // An existing file triggers a yes/no prompt; only "yes" reaches
                // OverwriteConfirmListener, and "no" just closes the prompt.
                if (file.exists())
                {
                    AlertDialog.Builder adb = new AlertDialog.Builder(this);
                    adb.setMessage(String.format(getString(R.string.overwrite_existing_file), fullPath));
                    adb.setPositiveButton(getString(R.string.yes), new OverwriteConfirmListener(this, attachFilePath));
                    adb.setNegativeButton(getString(R.string.no), null);
                    AlertDialog adlg = adb.create();
                    adlg.show();
                }
                else
                {
                    Toast.makeText(this, String.format(getString(R.string.exporting_attachment), fullPath), Toast.LENGTH_LONG).show();
                    // The store receives the directory, not the full path, together with the
                    // pending attachment.
                    emailStore.exportAttachment(this, pendingExport, attachFilePath);
                }
            }
        }
    }

    public void exportAttachment(Attachment attachment)
    {
        String state = Environment.getExternalStorageState();

        // The file browser is opened only when external storage is mounted; pendingExport is set
        // first because onActivityResult needs it.
        if (Environment.MEDIA_MOUNTED.equals(state))
        {
            pendingExport = attachment;
            Intent intent = new Intent(this, FileBrowser.class);
            intent.putExtra("fileSelectionMode", 1);
            startActivityForResult(intent, 3001);
        }
        else
        {
            Toast.makeText(this, R.string.no_sdcard,  Toast.LENGTH_LONG).show();
        }
    }

    // ////////////////////////////////////////
    public synchronized void showEmailAtIndex(int index)
    {
        // Uses the cached count, which must have been refreshed after any requery for the bounds
        // below to hold.
        int count = mailCursorCount;
        if (count <= 0)
        {
            if (Logger.isLoggable(Logger.DEBUG))
                Logger.log("com.pelrara.sync.traveler", "ViewMailActivity", "showEmailAtIndex", 834, 
                    "No e-mails are available for viewing. Finishing activity.", new Object[] {});
            finish(); //Use for dismissal on delete of last item in inbox
            return;
        }

        // The index is clamped into 0..count-1; with 5 rows, 7 becomes 4 and -1 becomes 0.
        if (count <= index)
            index = count - 1;
        else if (index <= 0)
            index = 0;
        
        Cursor mc = mailCursor;
        currentIndex = index;
        mc.moveToPosition(currentIndex);
        // The provider is switched for the new row before its mail is loaded, and the row's luid
        // from column 0 is then loaded and ShowIndexTask runs with the clamped index.
        updateCurrentProvider(null);
        loadMailThenRun(mc.getLong(0), new ShowIndexTask(this, index));
    }

    ////////////////////////////////////////
    protected void handleIntent(Intent intent)
    {
        // A different luid replaces the mail shown, but only when one is already shown; before the
        // first mail exists the new intent's luid is not acted on here.
        long luid = intent.getLongExtra("com.pelrara.sync.clientemail_luid", 0);
        if (null != currentMail && luid != currentMail.getLuid())
        {
            this.currentMail = null;
            loadMailByLuid(luid, null);
        }
        
        // An attachmentId extra reopens the progress dialog for that attachment when an unfinished
        // listener for it exists.
        long attachmentID = intent.getLongExtra("attachmentId", 0);
        if (0 != attachmentID)
        {
            DownloadListener listener = ViewMailActivity.this.findDownloadListener(attachmentID);
            if (null != listener && !listener.attachment.isComplete())
                showDownloadProgress(listener);
        }
    }

    ////////////////////////////////////////
    protected boolean updateCurrentProvider(Bundle savedInstanceState)
    {
        boolean newView = false;

        // The first provider whose canDisplay accepts the current row wins; if none does,
        // currentProviderIndex keeps its previous value.
        for (int i = 0; i < providers.length; i++)
        {
            ViewProvider provider = providers[i];
            if (provider.canDisplay(mailCursor) )
            {
                String type = providers[i].getClass().getName();

                View view = providerViews[i];
                if (view == null)
                {
                    if (Logger.isLoggable(Logger.DEBUG))
                        Logger.log("com.pelrara.sync.traveler", "ViewMailActivity", "updateCurrentProvider", 916,
                            "Initializing view for view type: %s", new Object[] { type });
                    // The provider's view is created once and initialized with the saved state
                    // given on that first call; later calls reuse the cached view.
                    view = providerViews[i] = provider.createView();
                    provider.init(savedInstanceState);
                    newView = true;
                }

                // mailScroll is emptied and refilled only when the chosen provider changes, so
                // staying on the same provider keeps its view in place.
                if (currentProviderIndex != i)
                {
                    if (Logger.isLoggable(Logger.DEBUG))
                        Logger.log("com.pelrara.sync.traveler", "ViewMailActivity", "updateCurrentProvider", 923,
                            "View type changed to %s", new Object[] { type });
                    mailScroll.removeAllViews();
                    mailScroll.addView(view);
                }
                currentProviderIndex = i;
                // Returns true only when this call created the provider's view.
                return newView;
            }
        }

        return newView;
    }

    // Binary search of the mail cursor for the current mail's luid, starting at initialIndex.
    protected int findLuidIndex(int initialIndex)
    {
        int max;
        int min;
        // With no current mail there is nothing to look for and -1 is returned at once.
        if (null == this.currentMail)
            return -1;
        long targetLuid = this.currentMail.getLuid();
        if (Logger.isLoggable(Logger.DEBUG))
            Logger.entering("com.pelrara.sync.traveler", "ViewMailActivity", "findLuidIndex", 941,
                new Object[] { "initialGuess index %d for target LUID %d",
                Integer.valueOf(initialIndex),
                Long.valueOf(targetLuid) });
        long targetValue;
        // Inbox folders are searched by the received time, other folders by the mail's date,
        // matching the value the cursor holds in column 1.
        if (inboxType)
            targetValue = currentMail.getReceived();
        else
            targetValue = currentMail.getDate();
        
        int cursorCount = mailCursor.getCount();
        int low = 0;
        int high = cursorCount;
        int currentIndex = initialIndex;
        // The guess is clamped into the cursor; with 10 rows a guess of 12 starts at row 9 and a
        // guess of -3 at row 0.
        if (currentIndex < 0)
            currentIndex = 0;
        else if(currentIndex > cursorCount - 1)
            currentIndex = cursorCount - 1;
        int count = 0;
        try
        {
            while (low < high)
            {
                count++;
                if (Logger.isLoggable(Logger.DEBUG))
                    Logger.log("com.pelrara.sync.traveler", "ViewMailActivity", "findLuidIndex", 955, "Searching for LUID at index %d", 
                    	new Object[] {Integer.valueOf(currentIndex)});
                mailCursor.moveToPosition(currentIndex);
                long candidateLuid = mailCursor.getLong(0);
                if (candidateLuid == targetLuid)
                    return currentIndex;
                long candidateValue = mailCursor.getLong(1);

                // The rows are treated as sorted by column 1 in descending order: a row with a
                // larger value than the target means the target lies after it, and a smaller one
                // means before it.
                if (candidateValue > targetValue)
                {
                    low = currentIndex + 1;
                }
                else if (candidateValue < targetValue)
                {
                    // Example with 10 rows starting at row 9 whose value is below the target: high
                    // becomes 9 and the next probe is (0+9)/2 = 4.
                    high = currentIndex;
                }
                else
                {
                    // Equal sort values: scan the neighbouring entries
                    // within the current bounds

                    // First search the lower half of the set
                    min = low;
                    for (int i = currentIndex - 1; i >= min; --i)
                    {
                        // A cursor closed during the scan ends the search as not found.
                        if (mailCursor.isClosed())
                            return -1;
                        mailCursor.moveToPosition(i);
                        if (mailCursor.getLong(0) == targetLuid)
                            return i;
                    }

                    // Next search the upper half of the set
                    max = high;
                    for (int i = currentIndex + 1; i < max; ++i)
                    {
                        if (mailCursor.isClosed())
                            return -1;
                        mailCursor.moveToPosition(i);
                        if (mailCursor.getLong(0) == targetLuid)
                            return i;
                    }

                    // The item wasn't found
                    break;
                }
                // The next probe is the midpoint of the remaining range; the loop ends when low
                // meets high.
                currentIndex = (low + high) / 2;
            }
            if (Logger.isLoggable(Logger.DEBUG))
                Logger.log("com.pelrara.sync.traveler", "ViewMailActivity", "findLuidIndex", 992, "LUID %d not found", new Object[] {Long.valueOf(targetLuid)});
            return -1;
        }
        finally
        {
            if (Logger.isLoggable(Logger.DEBUG))
                Logger.exiting("com.pelrara.sync.traveler", "ViewMailActivity", "findLuidIndex", 997,
                    new Object[] {"Number of comparisons performed: %d", Integer.valueOf(count) });
        }
    }

    public void updateNavigation()
    {
        // Next is shown only when a row follows, and prev only when currentIndex is above 0; at
        // index 0 of 3 rows prev is hidden, next shown and the title reads position 1 of 3.
        if (currentIndex + 1 < mailCursorCount)
        {
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setEnabled(true);
        }
        else
        {
            nextButton.setVisibility(View.INVISIBLE);
            nextButton.setEnabled(false);
        }
        if (currentIndex - 1 < 0)
        {
            prevButton.setVisibility(View.INVISIBLE);
            prevButton.setEnabled(false);
        }
        else
        {
            prevButton.setVisibility(View.VISIBLE);
            prevButton.setEnabled(true);
        }

        // The title is built from the app name, folder name, one-based position and total count.
        String text = getString(R.string.viewEmail_titleBar, getString(R.string.app_name),
        		mailFolder.getName(), Integer.valueOf(currentIndex + 1), Integer.valueOf(mailCursorCount));
        titleBar.setTitle(text);
    }

    ////////////////////////////////////////
    protected void animateDismiss()
    {
        AnimationSet as = new AnimationSet(true);

        // The mail view shrinks to 10% of its size, slides right by 45% of its width and down by
        // its own height, and fades to 10% opacity, all over 700 ms.
        Animation a1 = new ScaleAnimation(1f, 0.1f, 1f, 0.1f);
        a1.setDuration(700);
        as.addAnimation(a1);

        Animation a2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.45f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        a2.setDuration(700);
        as.addAnimation(a2);

        Animation a3 = new AlphaAnimation(1f, 0.1f);
        a3.setDuration(700);
        as.addAnimation(a3);

        // This activity is the listener, so onAnimationEnd performs the actual delete once the
        // animation finishes.
        as.setAnimationListener(this);
        mailScroll.startAnimation(as);
    }

    ////////////////////////////////////////
    public void showMoveDialog()
    {
        Context context = this;
        // movePending makes onSafeSaveInstanceState record the prompt, so it can be reopened after
        // recreation.
        this.movePending = true;
        // -1 is passed as the current folder when no folder is known.
        long currentFolder = -1;
        if (null != mailFolder)
            currentFolder = mailFolder.getId();
        
        Cursor folderCursor = emailStore.getFolders(-1, currentFolder);

        AlertDialog.Builder folderSelect = new AlertDialog.Builder(context);

        folderSelect.setTitle(R.string.destination_folder);

        // The same FolderAdapter is given to the key and click listeners, so they work on the
        // folder rows shown in this list.
        FolderAdapter fa = new FolderAdapter(context, folderCursor, true);

        ListView folderList = new ListView(context);

        folderList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // The background and the cache colour hint are both white, so the list keeps a white
        // background while it scrolls.
        folderList.setBackgroundColor(Color.WHITE);
        folderList.setCacheColorHint(Color.WHITE);
        folderList.setAdapter(fa);

        folderSelect.setView(folderList);

        AlertDialog moveDialog = folderSelect.create();
        moveDialog.setOnDismissListener(new DismissListener(this));
        moveDialog.setOnKeyListener(new FolderKeyListener(this, fa));
        folderList.setOnItemClickListener(new FolderClickListener(this, fa, currentFolder, moveDialog));

        moveDialog.show();
    }

    public void refreshCursor()
    {
        mailCursor.requery();
        mailCursorCount = mailCursor.getCount();
        // The old index is the starting guess for the search; when the mail is no longer found,
        // currentIndex is left as it was.
        int luidIndex = findLuidIndex(currentIndex);
        if (luidIndex != -1)
        {	
            currentIndex = luidIndex;
            mailCursor.moveToPosition(currentIndex);
        }
    }

    public void startDownload(Attachment attach)
    {
        // The DownloadListener is not stored here; its constructor receives the activity and the
        // attachment before the store starts the download.
        new DownloadListener(this, attach);
        emailStore.downloadAttachment(attach);
    }
    
    public void startOrShowDownload(Attachment attach)
    {
        // When the cache's current attachment has the same id, that instance is used, so its
        // existing download listener is found.
        if (null != AttachmentCache.getCurrent()
            && attach.getId() == AttachmentCache.getCurrent().getId())
            attach = AttachmentCache.getCurrent();
        // Without a listener one is created, but the store is not asked to download here, unlike
        // startDownload; with a listener its progress dialog is shown.
        if (null == attach.getDownloadListener())
            new DownloadListener(this, attach);
        else
            showDownloadProgress((DownloadListener) attach.getDownloadListener());
    }
      
    private void showDownloadProgress(DownloadListener listener)
    {
        currentDownload = listener;
        // An existing download dialog is updated in place for the new listener; otherwise dialog 1
        // is created, which reads currentDownload set just above.
        if (attachmentDialog != null)
        {
            attachmentDialog.setMessage(currentDownload.attachment.getName());
            attachmentDialog.setMax((int) currentDownload.attachment.getSize());
            attachmentDialog.setProgress((int) currentDownload.attachment.getDownloaded());
        }
        else
            showDialog(1);
    }

    public DownloadListener findDownloadListener(long attachmentId)
    {
        // Returns the first unfinished listener for the id from the static list shared by all
        // instances, or null when none matches.
        for (Iterator i = downloadListeners.iterator(); i.hasNext();)
        {
            DownloadListener listener = (DownloadListener) i.next();
            if ((listener.attachment.getId() == attachmentId)
                && (!(listener.finished)))
                return listener;
        }
        return null;
    }

    public void selectDownload(Attachment attach)
    {
        // currentDownload becomes null when no unfinished listener exists for the attachment.
        currentDownload = this.findDownloadListener(attach.getId());
    }
}
