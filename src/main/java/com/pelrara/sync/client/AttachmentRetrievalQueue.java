package com.pelrara.sync.client;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import accounts.AccountsManager;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.TravelerDrawables;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.common.attachments.AttachmentDownloadListActivity;
import com.pelrara.sync.traveler.android.common.attachments.AttachmentReadActionsHandlerActivity;
import com.pelrara.sync.traveler.android.service.DeclarativeBroadcastReceiver;
import com.pelrara.sync.traveler.android.service.Settings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * AttachmentRetrievalQueue is a thread that waits for items to be placed in its queue.
 * Automatic retrievals taken from the queue are retrieved on this thread; manual
 * retrievals are started on a new AttachmentHandler thread.
 */
public final class AttachmentRetrievalQueue extends Thread implements OutOfLineAttachment.DownloadProgressListener {

	/**
	 * 
	 * Tuple containing information about a retrieval including
	 * the attachment being retrieved and the basestore to create the
	 * attachment fetcher from.
	 *
	 */
	public static final class RetrievalInfo {
		private final BaseStore baseStore;		
		private final OutOfLineAttachment attachment;
        private boolean isAutoRetrieval;
		
        /**
         * CTOR, creates an automatic retrieval
         * @param attachment that will be retrieved
         * @param baseStore the basestore to use to retrieve the attachment
         */
		public RetrievalInfo(OutOfLineAttachment attachment, BaseStore baseStore) {
			this(attachment, baseStore, true);
		}

		/**
		 * CTOR
		 * @param attachment that will be retrieved
		 * @param baseStore the basestore to use to retrieve the attachment
		 * @param isAutoRetrieval whether this is an automatic retrieval, 
		 * or retrieval triggered by the user 
		 */
		public RetrievalInfo(OutOfLineAttachment attachment,
				BaseStore baseStore, boolean isAutoRetrieval) {
			this.attachment = attachment;
			this.baseStore = baseStore;
			this.isAutoRetrieval = isAutoRetrieval;
		}
		
		/**
		 * @return the attachment
		 */
		public OutOfLineAttachment getAttachment() {
			return attachment;
		}
		
		/**
		 * @return the baseStore
		 */
		public BaseStore getBaseStore() {
			return baseStore;
		}
		
		/**
		 * Demote this attachment from manual to automatic retrieval.
		 */
		public void demoteAutoRetrieval() {
            this.isAutoRetrieval = true;
        }
		
		/**
		 * Equality and hash use only the attachment id, so a new RetrievalInfo built with a null
		 * store can find or remove the stored entry for the same attachment. The store and the
		 * auto/manual flag play no part.
		 */
		@Override
		public boolean equals(Object that) {
			return that instanceof RetrievalInfo 
					&& ((RetrievalInfo) that).attachment.getId() == attachment.getId();
		}

        /**
         * @return whether this is an automatic retrieval
         */
        public boolean isAutoRetrieval() {
            return isAutoRetrieval;
        }

        /**
         * Promote this attachment from  automatic to manual retrieval.
         */
        public void promoteManualRetrieval() {
            this.isAutoRetrieval = false;
        }
        
        /**
         * @param isAutoRetrieval
         */
        public void setAutoRetrieval(boolean isAutoRetrieval) {
            this.isAutoRetrieval = isAutoRetrieval;
        }
        
        @Override
        public int hashCode() {
            // The long id is narrowed to int. Equal ids still give equal hashes, which is all
            // equals needs.
            return (int) attachment.getId();
        }
	}
	
	/**
	 * Snapshot of the information related to an item in the manual list of attachments page.
	 * That page needs:
	 * 	retrievalStatus - localized status text;
	 *  percent - to animate the progress bar;
	 *  bytesRetrieved - to display bytes retrieved vs. attachment size.
	 */
	public static final class RetrievalProgressSnapshot {

        public static final int $stable = 8;

        private final OutOfLineAttachment attachment;
		private String retrievalStatus;
		private int percentage;
		private long bytesRetrieved;
		
		/**
		 * 
		 * CTOR
		 * @param attachment that will be used to populate the attributes of this instance 
		 * @param context used for localization
		 */
		public RetrievalProgressSnapshot(OutOfLineAttachment attachment, Context context) {
			this.attachment = attachment;
			init(context);
		}
				
		
		/**
		 * Progress values: -1 queued, -2 complete, -3 failed, -4 cancelled. Any value of 0 or more
		 * is the number of bytes received so far.
		 */
		private void init(Context context) {								
			int uiProgress = (int) attachment.getProgress();
			long size = attachment.getSize();
			percentage = 0;
			// -1 here means bytes not yet set. Only the completed case sets it; every other case
			// falls through to the check below.
			bytesRetrieved = -1;
			
			switch (uiProgress) {
				
				case -2:
					percentage = 100;
					retrievalStatus = context.getString(TravelerResourceIds.attachmentProgressPercent,Integer.valueOf(100));
					bytesRetrieved = size;
					break;
					
				case -1:
					retrievalStatus = context.getString(TravelerResourceIds.attachmentQueued);
					break;
					
				case -4:
					retrievalStatus = context.getString(TravelerResourceIds.attachmentCancelled);
					break;								
					
				case -3:
					retrievalStatus = context.getString(TravelerResourceIds.attachmentFailed);									
					break;
										
				default: // download in progress
					// For example, 512 bytes of 2048 gives 25. The negative statuses never reach
					// this branch.
					percentage = (int) (Math.max(0,uiProgress)/(double) size * 100);
					retrievalStatus = context.getString(TravelerResourceIds.attachmentProgressPercent,Integer.valueOf(percentage));
					break;
										
			}

			// For queued, failed or cancelled status the negative progress is clamped, so 0 bytes
			// are shown.
			if (0 > bytesRetrieved) {
				bytesRetrieved = Math.max(0, uiProgress);
			}
		}
		
		/**
		 * @return the attachment for this item.
		 */
		public OutOfLineAttachment getAttachment() {
			return attachment;
		}
		
		/**
		 * 
		 * @param context used for localization purposes.
		 * @return localized text of bytes retrieved vs. attachment size
		 */
		public String getBytesRetrievedString(Context context) {
			return context.getString(TravelerResourceIds.attachmentBytesProgress, 
							Long.valueOf(Math.max(0,bytesRetrieved)), 
							Long.valueOf(attachment.getSize()));		
		}
		
		/**
		 * @return the appropriate value for the progress bar.
		 */
		public int getPercentage() {
			return percentage;
		}
		
		/**
		 * @return the retrievalStatus
		 */
		public String getRetrievalStatus() {
			return retrievalStatus;
		}
		
		/**
		 * @param percentage the percentage to set
		 */
		public void setPercentage(int percentage) {
			this.percentage = percentage;
		}
		
		/**
		 * @param retrievalStatus the retrievalStatus to set
		 */
		public void setRetrievalStatus(String retrievalStatus) {
			this.retrievalStatus = retrievalStatus;
		}
		
	}
	
	/**
	 * Listener notified when attachments are added or removed to the queue
	 */
	public interface RetrievalListListener {

		/**
		 * An attachment has been added to the (manual) retrieval list
		 * @param retrieval info on attachment added
		 */
		void onAttachmentAdded(RetrievalInfo retrieval);

		/**
		 * An attachment has been removed from the (manual) retrieval list
		 * @param retrieval info on attachment removed
		 */
		void onAttachmentRemoved(RetrievalInfo retrieval);
		
	}

    /**
     * The action and the extra key share the same string.
     */
    public final static String BROADCAST_ACTION_CLEAR_ATTACHMENT_NOTIFICATION = "com.pelrara.sync.traveler.attach.broadcast.clearAttachmentNotification";
    public final static String EXTRA_CLEAR_ATTACHMENT_NOTIFICATION = "com.pelrara.sync.traveler.attach.broadcast.clearAttachmentNotification";

    private static final ConcurrentHashMap<String,AttachmentRetrievalQueue> instanceMap = new ConcurrentHashMap<String,AttachmentRetrievalQueue>();

    public static final Companion Companion = new Companion();
	
	private final BlockingQueue<RetrievalInfo> retrievalQueue; 
	
	// Maintains a list of all the items currently being handled by the attachment retrieval queue.
	private final java.util.LinkedList<RetrievalInfo> retrievalList;

	private final List<RetrievalListListener> listeners;
		
	private long lastNotificationUpdate = 0;


	@NonNull
    private Context context;
	private final static long NOTIFICATION_UPDATE_THRESHOLD = 500;  //No more than twice a second


    private final Object notificationLock;

	// guarded by notificationLock
	private NotificationCompat.Builder downloadNotificationBuilder;

    private NotificationProgress notificationProgress;

    /**
     * Totals over the manual retrievals only. Building one takes the retrievalList lock through
     * getRetrievalList.
     */
    public final class NotificationProgress {
        public NotificationProgress() {
            refresh();
        }

        private long totalBytes;
        private long currentBytes;
        private int downloadCount;
        private boolean isOngoing;

        public long getTotalBytes() {
            return totalBytes;
        }

        public void setTotalBytes(long totalBytes) {
            this.totalBytes = totalBytes;
        }

        public long getCurrentBytes() {
            return currentBytes;
        }

        public void setCurrentBytes(long currentBytes) {
            this.currentBytes = currentBytes;
        }

        public int getDownloadCount() {
            return downloadCount;
        }

        public void setDownloadCount(int downloadCount) {
            this.downloadCount = downloadCount;
        }

        public boolean isOngoing() {
            return isOngoing;
        }

        public int getProgress() {
            // For example, 300 of 1200 bytes gives 25. With no bytes at all, 0/0.0 is NaN, and the
            // int cast turns it into 0.
            return (int) ((double) currentBytes / totalBytes * 100);
        }

          public String getAsString(@NonNull Context context) {
            return String.format("%s (%s)",
                    context.getString(TravelerResourceIds.attachmentProgressPercent, getProgress()),
                    context.getString(TravelerResourceIds.attachmentBytesProgress, currentBytes, totalBytes));
        }

        public void refresh() {
            totalBytes = 0;
            currentBytes = 0;
            List<RetrievalInfo> retrievalList = AttachmentRetrievalQueue.this.getRetrievalList();
            downloadCount = retrievalList.size();
            isOngoing = false;
            for (RetrievalInfo info : retrievalList) {
                long attachmentProgress = info.getAttachment().getProgress();
                // A completed download counts with its full size
                currentBytes += -2L == attachmentProgress ? info.getAttachment().getSize() :
                        Math.max(0, attachmentProgress);
                totalBytes += info.getAttachment().getSize();
                if (info.getAttachment().canCancel()) {
                    // The notification counts as ongoing while any listed attachment can still be
                    // cancelled.
                    isOngoing = true;
                }
            }
        }
    }

	public static final class Companion {
		private Companion() {
		}

		/**
		 * Returns the queue of the active account, creating and starting it if needed.
		 */
		@NonNull
		public AttachmentRetrievalQueue instance(@NonNull Context context) {
	        // There is one queue per active account UUID. computeIfAbsent starts the thread only
	        // when the queue is created. Later calls return that queue and do not pass in their
	        // context; use setContext for that.
	        return instanceMap.computeIfAbsent(Settings.INSTANCE.getActiveUUID(), key -> {
	            AttachmentRetrievalQueue queue = new AttachmentRetrievalQueue(context);
	            queue.start();
	            return queue;
	        });
	    }
	}

	/**
	 * CTOR
	 * Private constructor to ensure singleton property.
	 */
	private AttachmentRetrievalQueue(@NonNull Context context) {
		this.context = context;
		retrievalQueue = new LinkedBlockingQueue<>();
		retrievalList = new java.util.LinkedList<>();
		listeners = new ArrayList<>();
        notificationLock = new Object();
	}
		
	/**
	 * Add attachment for  retrieval via synchronous automatic  or asynchronous
	 * manual retrieval.
	 *   
	 * @param attachmentToRetrieve the attachment to retrieve
	 * @param baseStore the store containing the item that needs to be retrieved
	 * @param isAutoRetrieval whether this is and automatic retrieval
	 */
	public void add(@NonNull OutOfLineAttachment attachmentToRetrieve, BaseStore baseStore, boolean isAutoRetrieval) {	 
		
		try {
			// The new instance is only kept if no entry with this attachment id exists yet.
			// Otherwise the stored instance is used, so flag changes and listeners apply to the
			// one shared object.
			RetrievalInfo localRetreivalInfo = new RetrievalInfo(attachmentToRetrieve, baseStore, isAutoRetrieval);
			synchronized (retrievalList) {
				int index = retrievalList.indexOf(localRetreivalInfo);
				if (index >= 0) {
					localRetreivalInfo = retrievalList.get(index);  //get the pre-existing instance of RetrievalInfo
				} else {
					retrievalList.add(localRetreivalInfo);
				}
			}
			if (isAutoRetrieval) {
				// This check stops the same attachment from being queued twice for the retrieval
				// thread.
				if (!retrievalQueue.contains(localRetreivalInfo)) {
					retrievalQueue.put(localRetreivalInfo);  //immediate add to queue. Retrieve immediately.
				}
			} else {
				if (localRetreivalInfo.isAutoRetrieval()) { //it had been added as an auto retrieval. Promote now.
					localRetreivalInfo.promoteManualRetrieval();
				}
				// A manual retrieval is taken out of the automatic queue. The queue thread would
				// otherwise download it a second time.
				retrievalQueue.remove(localRetreivalInfo);  //Manual retrievals are started here, not by the queue thread.
				
				if (!AttachmentHandler.isDownloading(attachmentToRetrieve)) {  //Avoid a second download thread for the same attachment.
					initiateAttachmentRetrieval(localRetreivalInfo, true);									
				}
				
				// The progress listener is only registered for manual retrievals. Automatic ones
				// never drive the notification.
				localRetreivalInfo.getAttachment().addDownloadProgressListener(this);						
				updateNotification();
			
				// Listeners are called on a copy, so a listener can add or remove itself during
				// the callback.
				for (RetrievalListListener listener : new ArrayList<>(listeners)) {
					listener.onAttachmentAdded(localRetreivalInfo);
				}
			}
		} catch (InterruptedException e) {
			AppLogger.Companion.logException(e);
		}		
	}

	/**
	 * Add a listener to be notified of retrieval list changes
	 * @param listener listener that wants to be notified
	 */
	public void addRetrievalListListener(RetrievalListListener listener) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
	}
	
	
	/**
	 * Cancel retrieval of attachment
	 * @param attachmentToCancel the attachment whose retrieval should be cancelled
	 */
	public void cancel(OutOfLineAttachment attachmentToCancel) {
		
		// An entry still waiting in the queue is removed and marked cancelled without any
		// download. Once dequeued, the cancel goes to AttachmentHandler. The entry stays in
		// retrievalList either way.
		if (retrievalQueue.remove(new RetrievalInfo(attachmentToCancel, null))) {
			attachmentToCancel.setProgress(-4L);
		} else {
			AttachmentHandler.cancelDownload(attachmentToCancel);
		}
	}
	
	/**
	 * @param attachmentId id of attachment object sought
	 * @return attachment or null attachment was not found
	 */
	@Nullable
    public OutOfLineAttachment getAttachmentFromQueue(long attachmentId) {
		RetrievalInfo retrievalInfo = getAttachmentInfoFromQueue(attachmentId);
        if (retrievalInfo != null) {
            return retrievalInfo.getAttachment();
        }
        return null;
	}

	/**
	 * @param attachmentId id of retrievalInfo object sought
	 * @return retrievalInfo or null if not found
	 */
	@Nullable
    public RetrievalInfo getAttachmentInfoFromQueue(final long attachmentId) {
		// Searches retrievalList, not the waiting queue. Automatic and manual entries are both
		// found, including ones already taken off the queue.
		RetrievalInfo retrievalInfo = null;
		synchronized (retrievalList) {
			Iterator<RetrievalInfo> retrievalListIterator = retrievalList.iterator();
			while (retrievalInfo == null && retrievalListIterator.hasNext()) {
				RetrievalInfo thisInfo = retrievalListIterator.next();
				if (thisInfo.getAttachment().getId() == attachmentId) {
					retrievalInfo = thisInfo;
				} 
			}
		}
		return retrievalInfo;
	}

	@NonNull
	public Context getContext() {
		return context;
	}

    public NotificationProgress getNotificationProgress() {
        return notificationProgress;
    }

    public void setNotificationProgress(NotificationProgress notificationProgress) {
        this.notificationProgress = notificationProgress;
    }

	/**
	 * @return retrieve list of manual attachments.
	 */
	@NonNull
    public List<RetrievalInfo> getRetrievalList() { 
		// Returns a copy holding only manual entries, so callers can iterate without holding the
		// lock.
		List<RetrievalInfo> ret  = new ArrayList<>(); 
		synchronized (retrievalList) {
			Iterator<RetrievalInfo> retrievalListIterator = retrievalList.iterator();
			while (retrievalListIterator.hasNext()) {
				RetrievalInfo retrievalInfo = retrievalListIterator.next();
				if (!retrievalInfo.isAutoRetrieval()) {
					ret.add(retrievalInfo);
				}
			} 
		}
        return ret;
	}

	/**
	 * Hide all user-initiated (manual) attachment retrievals.
	 */
	public void hideAllManualRetrievals() {
		synchronized (retrievalList) {
			Iterator<RetrievalInfo> retrievalListIterator = retrievalList.iterator();
			while (retrievalListIterator.hasNext()) {
				RetrievalInfo retrievalInfo = retrievalListIterator.next();
				// Downloads still in progress are kept and only hidden from the manual list, so
				// they can finish. Everything else is dropped, automatic entries included.
				if (retrievalInfo.getAttachment().isDownloading()) {
					demoteToAutoRetrieval(retrievalInfo);
				} else {
					retrievalListIterator.remove();
				}
			}
		}
        // The notification is cleared even when downloads were kept, since none of them are manual
        // any more.
        clearAttachmentDownloadsNotification(context);
	}				
	
	/** 
	 * Implementation for OutOfLineAttachment.DownloadProgressListener interface
	 */
	@Override
    public boolean onProgressChange(@NonNull OutOfLineAttachment attachment, long progress) {
		boolean listenerCanRemainRegistered = false; //returning false removes listener
		
		// The builder is read once here and checked again under notificationLock below.
		// clearAttachmentDownloadsNotification may set it to null in between.
		NotificationCompat.Builder builder = downloadNotificationBuilder;
		if (builder != null) {

			//First calculate the progress
			NotificationProgress notificationProgress = new NotificationProgress();

            //Finally we will compare the current timestamp with the last time we updated the notification
            // and if the last time we updated the notification is more than the threshold, then we update the notification
			long curTime = System.currentTimeMillis();
			
			//If the last time we updated is less than threshold, then we are not updating the notification. 
			//But then again we might be on the last attachment so we check for "isOngoing" for any pending downloads
			if (NOTIFICATION_UPDATE_THRESHOLD > (curTime - lastNotificationUpdate) && notificationProgress.isOngoing()) {
				return listenerCanRemainRegistered;		    		//This is to avoid lot of load.
			}

			lastNotificationUpdate = curTime;
			if (!notificationProgress.isOngoing()) {
				  // With nothing ongoing, the notification is rebuilt in full rather than just
				  // refreshed.
				  updateNotification(); //If not, updateNotification will clear the notification itself
                  return listenerCanRemainRegistered;
			}

            boolean singleAttachmentDownload = false;

			synchronized (notificationLock) {
                if (downloadNotificationBuilder != null) { //It could be cancelled before this section of code
                    singleAttachmentDownload = 1 == notificationProgress.getDownloadCount();
                    String downloadText = singleAttachmentDownload ? getPrimaryNotificationText(attachment) :
                                                                     getPrimaryNotificationText(context, notificationProgress.getDownloadCount());
                    builder.setContentTitle(downloadText);
                    builder.setContentText(notificationProgress.getAsString(context));
                } else {
                    return listenerCanRemainRegistered;
                }
            }

			this.notificationProgress = notificationProgress;
			updateAttachmentDownloadsNotification(context);
		}
		return listenerCanRemainRegistered;
	}
	
	/**
	 * Remove attachment from manual retrieval
	 * @param attachmentToRemove the attachment to remove
	 */	
	public void remove(@NonNull OutOfLineAttachment attachmentToRemove) {
		attachmentToRemove.removeDownloadProgressListener(this);
		boolean noItemsInList;
		// Built with the two-argument constructor and matched only by attachment id. When a stored
		// entry exists, it replaces this instance, so its auto/manual flag is used.
		RetrievalInfo retrievalInfo = new RetrievalInfo(attachmentToRemove, null);				
		synchronized (retrievalList) {
			int index = retrievalList.indexOf(retrievalInfo);
			if (index >= 0) {
				retrievalInfo = retrievalList.remove(index);
			}
			noItemsInList = retrievalList.isEmpty();
		}			
		// When the list becomes empty the notification is removed, not updated.
		if (noItemsInList) {
			clearAttachmentDownloadsNotification(context);
		} else if (!retrievalInfo.isAutoRetrieval()) {
			updateNotification();
		}
		for (RetrievalListListener listener : new ArrayList<>(listeners)) {
			listener.onAttachmentRemoved(retrievalInfo);
		}
	}	
	

	/**
	 * Remove a listener from getting notified of retrieval list changes
	 * @param listener listener that no longer wants to be notified
	 */
	public void removeRetrievalListListener(RetrievalListListener listener) {
			listeners.remove(listener);
	}
		
	/*
	 * @see java.lang.Thread#run()
	 */
	@Override
    public void run() {
		
		AppLogger.Companion.logMessage("Starting attachment retrieval thread");
				
		// The thread never ends. Every exception, including an interrupt while waiting, is logged
		// and the loop goes on.
		while (true) {
			try {				
				RetrievalInfo retrievalInfo = retrievalQueue.take(); 					
				// Automatic retrievals run on this thread one after another. The next one waits
				// until the current download returns.
				initiateAttachmentRetrieval(retrievalInfo, false);
				
			} catch (Exception e) {
				AppLogger.Companion.logException(e);				
			} 
		} 		
	}
		
	/**
	 * Set the context to use for notifications, l10n, etc. Note that 
	 * this may change from time to time, so any clients of this class
	 * should set themselves before they need to use it. 
	 * @param context the context to use for notifications, l10n
	 */
	public void setContext(@NonNull Context context) {
		// Later notifications and strings use the new context. A queue built earlier keeps the old
		// one until this is called.
		this.context = context;
	}

	/**
	 * Notification title for several attachments being downloaded
	 * 
	 * @param context the context used for localization
	 * @param count number of attachments being downloaded
	 */
		
	private String getPrimaryNotificationText(@NonNull Context context, int count) {
		return context.getString(TravelerResourceIds.attachmentsTitleWithCount,
                                 context.getString(TravelerResourceIds.attachmentLabel),
                                 Integer.valueOf(count));
	}

    private String getPrimaryNotificationText(@NonNull OutOfLineAttachment attachment) {
        return attachment.getFileName();
    }

	/**
	 * method to promote this attach from a auto download to a manual download
	 * 
	 */

	public void promoteToManualRetrieval(long attachmentId) {
		promoteToManualRetrieval(getAttachmentInfoFromQueue(attachmentId));
	}

	private void promoteToManualRetrieval(final RetrievalInfo retrievalInfo) {
        // Only an automatic entry is changed. A missing id or an entry that is already manual is
        // ignored.
        if (retrievalInfo != null && retrievalInfo.isAutoRetrieval()) {
            retrievalInfo.promoteManualRetrieval();
            retrievalQueue.remove(retrievalInfo);  //Manual retrievals are started here, not by the queue thread.
            // A download already running for this attachment is not started again. Only the
            // listener and the notification are attached to it.
            if (!AttachmentHandler.isDownloading(retrievalInfo.getAttachment()) ) {  //Avoid a second download thread for the same attachment.
                initiateAttachmentRetrieval(retrievalInfo, true);
            }

            retrievalInfo.getAttachment().addDownloadProgressListener(this);
            updateNotification();
            for (RetrievalListListener listener :  new ArrayList<>(listeners)) {
                listener.onAttachmentAdded(retrievalInfo);
            }
        }

	}

	/**
	 * Clear previously added download notification
	 * @param context
	 */
	private void clearAttachmentDownloadsNotification(@NonNull Context context) {
	
		// Setting the builder to null makes any later progress callback stop before it touches the
		// notification.
		notificationProgress = null;
		synchronized (notificationLock) {
            downloadNotificationBuilder = null;
        }
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null) {
			return;
		}
        manager.cancel(getNotificationId());
        // The group summary is removed only when no other attachment notification is left in the
        // group.
        if (TravelerNotificationManager.INSTANCE.isGroupEmpty("com.pelrara.sync.traveler_ATTACHMENTS_NOTIFICATIONS", manager)) {
            manager.cancel(TravelerNotificationManager.SUMMARY_ID_FOR_ATTACHMENT_NOTIFICATIONS);
        }
		
		AppLogger.Companion.logMessage("Cleared attachment download notification.");
		
	}

	/**
	 * Demote a manual retrieval to automatic so it no longer shows in the download list.
	 */
	private void demoteToAutoRetrieval(RetrievalInfo retrievalInfo) {
		if (retrievalInfo != null) {
            if (!retrievalInfo.isAutoRetrieval()) {
                retrievalInfo.demoteAutoRetrieval();
                // Once demoted, the entry no longer drives the notification. Its download goes on
                // without reporting progress here.
                retrievalInfo.getAttachment().removeDownloadProgressListener(this);
                updateNotification();
                for (RetrievalListListener listener :  new ArrayList<>(listeners)) {
                    listener.onAttachmentRemoved(retrievalInfo);
                }
            }
		}
	}

    private int getNotificationId() {
        // The id depends on the active account's index, so each account has its own attachment
        // notification.
        int indexForActiveUUID = AccountsManager.INSTANCE.getOrAssignIndex(Settings.INSTANCE.getActiveUUID());
        return TravelerNotificationManager.INSTANCE.getAccountUniqueNotificationId(1001792, indexForActiveUUID);
    }


    /**
	 * Retrieves an OutOfLine Attachment, on a new thread or synchronously
	 */
	private void initiateAttachmentRetrieval(RetrievalInfo retrievalInfo, boolean runInNewThread) {
		
		// Nothing starts if the item is gone from its store or storage is short. The progress is
		// then left as it was.
		if (Utilities.findRecord(retrievalInfo.getBaseStore(), retrievalInfo.getAttachment().getItemLuid()) != null && Utilities.enoughStorage((int) retrievalInfo.getAttachment().getSize())) {
			AttachmentHandler attachmentHandler = new AttachmentHandler(context, retrievalInfo.getBaseStore(), retrievalInfo.getAttachment());
			// Marked queued before the handler runs, so the list shows it as queued until real
			// progress arrives.
			retrievalInfo.getAttachment().setProgress(-1L);
			if (runInNewThread) {
				new Thread(attachmentHandler).start();
			} else { //Synchronous
				attachmentHandler.run();				
			}
		}		
	}

    private void setAttachmentDownloadsNotification(@NonNull final Context context, final String primaryText,
                                                    final String secondaryText, Intent launchActivity, final int downloadCount, boolean ongoing) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        synchronized (notificationLock) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, TravelerNotificationManager.INSTANCE.getCHANNEL_ID_ATTACHMENTS());
            builder.setSmallIcon(TravelerDrawables.notificationIcon);
            builder.setWhen(System.currentTimeMillis());
            builder.setContentTitle(primaryText);
            builder.setContentText(secondaryText);
            // The request code is the per-account notification id. With FLAG_UPDATE_CURRENT, one
            // account's intent therefore does not replace another's.
            builder.setContentIntent(PendingIntent.getActivity(context, getNotificationId(), launchActivity, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            builder.setSubText(AccountsManager.INSTANCE.getDisplayName(Settings.INSTANCE.getActiveUUID()));
            builder.setGroup("com.pelrara.sync.traveler_ATTACHMENTS_NOTIFICATIONS");
            // A count is only attached when more than one attachment is listed.
            if (1 < downloadCount) {
                builder.setNumber(downloadCount);
            }
            // Only a notification with nothing ongoing gets the clear broadcast.
            if (ongoing) {
                builder.setOngoing(true);
            } else {
                builder.setDeleteIntent(PendingIntent.getBroadcast(context, 0, new Intent(context, DeclarativeBroadcastReceiver.class).setAction(BROADCAST_ACTION_CLEAR_ATTACHMENT_NOTIFICATION), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
            }

            AppLogger.Companion.logMessage("Showing attachment download notification.");
            manager.notify(getNotificationId(), builder.build());
            manager.notify(TravelerNotificationManager.SUMMARY_ID_FOR_ATTACHMENT_NOTIFICATIONS, TravelerNotificationManager.INSTANCE.getSummaryNotificationForAttachmentNotifications());
            // The builder is stored for onProgressChange to update. Both are guarded by
            // notificationLock.
            downloadNotificationBuilder = builder;
        }
    }
	
	/**
	 * Update the notification message for an ongoing download.
	 * @param context content resolver to get string value
	 */
	private void updateAttachmentDownloadsNotification(@NonNull Context context) {
				
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null) {
			return;
		}
		
		synchronized (notificationLock) {
            // After a clear the builder is null, so a late refresh cannot bring the notification
            // back.
            if (downloadNotificationBuilder != null) {
                manager.notify(getNotificationId(), downloadNotificationBuilder.build());
                manager.notify(TravelerNotificationManager.SUMMARY_ID_FOR_ATTACHMENT_NOTIFICATIONS, TravelerNotificationManager.INSTANCE.getSummaryNotificationForAttachmentNotifications());
            }
        }
	}
	
	/**
	 * Update notification display for current download list
	 */
	private void updateNotification() {
        final List<RetrievalInfo> retrievalInfoList = getRetrievalList();
        Intent launchActivity;
        int count = retrievalInfoList.size();
        if (0 == count) {
            clearAttachmentDownloadsNotification(context);
        } else {
            notificationProgress = new NotificationProgress();
            String primaryText;

            // One attachment opens its read-actions screen with the clear flag set. Several open
            // the download list.
            if (1 == count) {
                primaryText = getPrimaryNotificationText(retrievalInfoList.get(0).getAttachment());
                launchActivity = TravelerNotification.getIntent(AttachmentReadActionsHandlerActivity.class).putExtra(EXTRA_CLEAR_ATTACHMENT_NOTIFICATION, true);
            } else {

                primaryText = getPrimaryNotificationText(context, count);
                launchActivity = TravelerNotification.getIntent(AttachmentDownloadListActivity.class);
            }
            launchActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            if (null != notificationProgress) {
                setAttachmentDownloadsNotification(context, primaryText, notificationProgress.getAsString(context), launchActivity, count, notificationProgress.isOngoing());
            }
        }
    }

}
