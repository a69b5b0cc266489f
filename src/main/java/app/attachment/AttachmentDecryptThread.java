package app.attachment;

import android.content.Context;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.OutOfLineAttachment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Thread that calls down into EmailStore to decrypt an attachment to a temporary file 
 * during its execution and then notifies the attached listeners when its work is complete
 * or when it has been cancelled.
 */
public class AttachmentDecryptThread extends Thread {
	protected boolean cancelled;
	protected OutOfLineAttachment attachment;
	protected Context context;
	protected List listeners;

	/**
	 * Constructor 
	 * @param attachment the attachment to decrypt to a temp file
	 * @param context the context kept for the decryption
	 */
	public AttachmentDecryptThread(OutOfLineAttachment attachment, Context context) {
		super("AttachmentDecryptThread");
		
		this.attachment = attachment;
		this.context = context;
                listeners = new ArrayList();
	}
	
	
	/**
	 * Adds a listener to the thread that will be notified when it has decrypted the attachment
	 * or if the thread is cancelled. Ignored if the listener is already attached.
	 */
	public synchronized void addListener (DecryptListener listener){
		// Keeps each listener at most once, so each gets a single callback.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	/**
	 * Requests cancellation of this thread.
	 */
	public void cancel() {
		// Listeners are called while this thread's monitor is held.
		synchronized (this) {
			synchronized (this) {
				cancelled = true;
			}
		
			// Iterates over a copy. A listener that dismisses itself removes itself from the list
			// during the callback, which would otherwise break the iteration.
			List listeners = new ArrayList(this.listeners);
			for (Iterator it = listeners.iterator(); it.hasNext(); ) {
				DecryptListener next = (DecryptListener) it.next();
				next.onDecryptCancelled();
			} 
		}
	}
	
	/**
	 * Release the non-private resources hanging off of this thread
	 */
	protected void releaseResources() {
		// After this, getAttachment returns null. AttachmentProgressDialog.onResume relies on that
		// to close itself.
		this.attachment = null;
                this.context = null;
                this.listeners.clear();

	}
	
	/**
	 * Returns the attachment to be/being decrypted
	 */
	public OutOfLineAttachment getAttachment(){
		return attachment;
	}
	
	/**
	 * Returns whether the thread has been cancelled.
	 */
	public synchronized boolean isCancelled() {
		return cancelled;
	}
	
	/**
	 * Removes the specified listener.  Ignored if the listener is not attached.
	 */
	public synchronized void removeListener (DecryptListener listener){
		listeners.remove(listener);
	}
	
	/**
	 * Performs the attachment decryption.  Note that this can
	 * take a long time depending on conditions such as file size, and so forth.
	 */
	public void run() {
		try {
			EmailStore.instance().saveTemporaryAttachment(attachment, this);
		} 
		catch (IOException e) {
			AppLogger.trace(e, "Exception encountered decrypting attachment %s", attachment.getFileName());
			// A decryption failure is reported to listeners as a cancellation, never as finished.
			this.cancel();
		}
		
		// A cancelled run, or one nobody is listening to, skips onDecryptFinished. Resources are
		// released on every path.
		synchronized (this) {
			if (isCancelled() || listeners.isEmpty()) {
				releaseResources();
				return;
			}

			List listeners = new ArrayList(this.listeners);
			for (Iterator it = listeners.iterator(); it.hasNext(); ) {
				DecryptListener next = (DecryptListener)it.next();
				next.onDecryptFinished();
			}

			releaseResources();
		}
	}
	
	/**
	 * Listener that's broadcast to when the thread either finishes the attachment decryption
	 * or is cancelled.
	 */
	public interface DecryptListener {
		
		/** 
		 * Called when the thread has cleanly decrypted the attachment to its temp file.
		 */
		public void onDecryptFinished();
		
		/**
		 * Called if the thread has been cancelled.
		 */
		public void onDecryptCancelled();
	}

}
