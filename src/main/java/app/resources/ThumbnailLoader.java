package app.resources;

import android.os.AsyncTask;

import com.pelrara.android.common.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Singleton thumbnail provider thread - handles and throttles thumbnail retrieval tasks.
 */
public final class ThumbnailLoader extends Thread {

    /**
     * Tasks waiting to be started
     */
    private final BlockingDeque queue;

    /**
     * Maximum number of thumbnails to retrieve at once.
     */
    private static int maxConcurrent = 2;
    /**
     * Currently active tasks
     */
    private List activeTasks;
    /**
     * Singleton instance
     */
    private static ThumbnailLoader sInstance;

    /**
     * Entry point for getInstance.
     */
    public static final Companion companion = new Companion();

    /**
     * Used to synchronize access to notify and wait and to the (shared) activeTasks count
     */
    private Object lock = new Object();

    /**
     * Private constructor.
     * Sets up the local task list and the queue.
     */
    private ThumbnailLoader() {
        // Construction does not start the thread; getInstance does.
        queue = new LinkedBlockingDeque();
        activeTasks = new ArrayList<>();
    }

    /**
     * Adds a thumbnail-retrieval task to the queue
     *
     * @param task thumbnail task to add to the queue
     */
    public final void enqueue(ThumbnailTask task) {
        // The deque is thread-safe on its own; this monitor is separate from lock.
        synchronized (queue) {
            queue.add(task);
        }
    }

    /**
     * Clears the entire queue
     */
    public final void clearQueue() {
        synchronized (this.lock) {
            // Only pending tasks are dropped; active tasks keep running, and their count is what
            // gets logged.
            AppLogger.trace("THUMBPROVIDER: clearing retrieval queue, task count=%d", activeTasks.size());
            queue.clear();
        }
    }

    /**
     * Executes the specified task if it can start, otherwise wakes a thread waiting for a slot
     *
     * @param task the task to execute
     */
    protected final void startTask(ThumbnailTask task) {
        synchronized (this.lock) {
            if (task.canStart()) {
                AppLogger.trace("THUMBPROVIDER: starting queued task, count=%d", activeTasks.size() + 1);
                activeTasks.add(task);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                // A task that cannot start is dropped, not re-queued.
                lock.notify();
            }
        }
    }

    /**
     * Called by the individual task to notify the provider to remove the task from the active task list and
     * notify the provider sInstance if a thread is waiting to start
     *
     * @param task the finished task
     */
    public final void onTaskFinished(ThumbnailTask task) {
        synchronized (this.lock) {
            // Removing a task that is not in the list is a no-op, so a second finish only logs and
            // notifies.
            activeTasks.remove(task);
            AppLogger.trace("THUMBPROVIDER: Thumbnail async task finished, count now=%d", activeTasks.size());
            lock.notify();
        }
    }

    /**
     * Method used to wait for a slot to execute a fetch task
     * A timeout is used to prevent a deadlock where a thumbnail never completes retrieving
     */
    protected final void waitForSlot() {
        synchronized (this.lock) {
            try {
                // wait releases lock while blocked and returns on notify, on timeout, or
                // spuriously.
                lock.wait(30000L); // timeout after 30s just to prevent a possible deadlock
            } catch (InterruptedException e) {
                AppLogger.trace(e, "THUMBPROVIDER: interrupted exception may mean a slow network");
            }
        }
    }

    @Override
    public void run() {
        AppLogger.traceMessage("THUMBPROVIDER: Starting thumbnail retrieval thread");
        setName("TravelerThumbnailRetrievalThread");

        // Tasks start in FIFO order and take blocks while the queue is empty. At the limit the
        // loop waits once, then calls startTask without checking the count again.
        while (true) {
            try {
                ThumbnailTask task = (ThumbnailTask) queue.take();
                synchronized (this.lock) {
                    if (activeTasks.size() >= maxConcurrent) {
                        waitForSlot(); // blocks until task finished (or timed out to prevent a possible deadlock)
                    }
                }
                startTask(task);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Gets the singleton instance, creating and starting it if it is missing or no longer alive.
         *
         * @return instance of the singleton
         */
        public final ThumbnailLoader getInstance() {
            // A dead thread is replaced by a new loader with an empty queue and active list. Tasks
            // pending in the old one are not carried over.
            if (ThumbnailLoader.getStoredInstance() == null || !ThumbnailLoader.getStoredInstance().isAlive()) {
                ThumbnailLoader.setStoredInstance(new ThumbnailLoader());
                ThumbnailLoader.getStoredInstance().start();
            }
            return ThumbnailLoader.getStoredInstance();
        }
    }

    public static final ThumbnailLoader getStoredInstance() {
        return sInstance;
    }

    public static final void setStoredInstance(ThumbnailLoader sInstance) {
        ThumbnailLoader.sInstance = sInstance;
    }
}
