package app.resources;

import android.os.AsyncTask;

/**
 * Thumbnail asynchronous task, run through the thumbnail loader queue
 *
 *
 */
public abstract class ThumbnailTask extends AsyncTask {
	/**
	 * Whether to remove from the queue if the task is cancelled
	 */
	public boolean removeOnCancel;

	/**
	 * The loader's active slot is released only when removeOnCancel is set. Otherwise a cancelled
	 * task stays counted as active.
	 */
	@Override
	public void onCancelled() {
		if (removeOnCancel) {
			removeFromQueue();
		}
	}

	/**
	 * Lets a task determine whether it can actually start followed by normal executeOnExecutor() method
	 *
	 * @return {@code true} if can start
	 */
	public abstract boolean canStart();

	/**
	 * Notify the Thumbnail Provider sInstance that this task has completed and is no longer running in the queue
	 */
	protected final void removeFromQueue() {
		// getInstance may start a fresh loader if the old thread has died; removing a task it
		// never held does nothing.
		ThumbnailLoader.companion.getInstance().onTaskFinished(this);
	}
}
