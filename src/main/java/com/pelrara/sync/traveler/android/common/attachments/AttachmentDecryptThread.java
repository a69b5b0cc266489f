/*
 * Decrypts an out-of-line attachment into temporary storage on its own thread and tells registered
 * listeners whether it finished or was cancelled. run passes this thread to the email store while
 * saving; an IOException becomes a cancel, which notifies each listener of cancellation.
 * Afterwards listeners get onDecryptComplete only if the thread was not cancelled, and clearState
 * then drops the attachment, context and listeners, so getAttachment returns null once run ends.
 */
package com.pelrara.sync.traveler.android.common.attachments;

import android.content.Context;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.OutOfLineAttachment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AttachmentDecryptThread extends Thread {
    protected OutOfLineAttachment attachment;
    protected Context context;
    protected boolean cancelled;
    /**
     * Raw list of AttachmentDecryptListener, guarded by this object's lock and emptied by
     * clearState.
     */
    protected List listeners;

    public interface AttachmentDecryptListener {
        public void onDecryptComplete();
        public void onDecryptCancelled();
    }

    public AttachmentDecryptThread(OutOfLineAttachment attachment, Context context) {
        super("AttachmentDecryptThread");

        this.attachment = attachment;
        this.context = context;
        listeners = new ArrayList();
    }

    public void run() {
        try {
            EmailStore.instance(context).saveTemporaryAttachment(attachment, this);
        } catch (IOException e) {
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.common.attachments", 
                                       "AttachmentDecryptThread", "run", 59, e, "Exception encountered decrypting attachment %s", 
                                       attachment.getFileName());
            }
            // Once cancelled, the completion pass below is skipped and state is just cleared.
            cancel();
        }

        // iterate through a copy of the listeners list in case one
        // of the callbacks decides to remove itself
        synchronized (this) {
            // Notification and clearing happen under the lock so concurrent addListener or
            // removeListener calls wait until the pass is done.
            if (isCancelled()  || listeners.isEmpty()) {
                clearState();
                return;
            }

            for (Iterator i = new ArrayList(listeners).iterator() ; i.hasNext() ; ) {
                AttachmentDecryptListener l = (AttachmentDecryptListener)i.next();
                l.onDecryptComplete();
            }
            clearState();
        }
    }
    
    public synchronized boolean isCancelled() {
        return cancelled;
    }
    
    /**
     * Listeners are called on a copy of the list so one may remove itself; after run has cleared
     * state the list is empty and cancel only sets the flag.
     */
    public synchronized void cancel() {
        synchronized (this) {
            cancelled = true;
        }
        
        for (Iterator i = new ArrayList(listeners).iterator() ; i.hasNext() ; ) {
            AttachmentDecryptListener l = (AttachmentDecryptListener)i.next();
            l.onDecryptCancelled();
        }
        
    }

    public OutOfLineAttachment getAttachment() {
        return attachment;
    }

    /**
     * A listener added twice is kept once, so it is notified once.
     */
    public synchronized void addListener(AttachmentDecryptListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(AttachmentDecryptListener listener) {
        listeners.remove(listener);
    }

    protected void clearState() {
        attachment = null;
        context = null;
        listeners.clear();
    }
}
