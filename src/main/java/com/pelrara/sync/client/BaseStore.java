package com.pelrara.sync.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelrara.sync.notes.common.LoggableApplication;

import java.io.File;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the item stores (mail, calendar, to-do, contacts): keeps the listeners that hear each
 * change to the store's items, and names the temporary files that attachments are copied into.
 */
public abstract class BaseStore {

    /**
     * Hears a change to a store. what is the store's change code (for example 1 added, 2 replaced,
     * 3 deleted, 0 everything), data the item or id it concerns, or null.
     */
    public interface ChangeListener {
        void onChange(int what, Object data);
    }

    private static final String TEMP_DIR = "tempfiles";

    protected final CopyOnWriteArrayList<ChangeListener> listeners = new CopyOnWriteArrayList<>();

    /** The application context the store works in; a released store drops it. */
    public Context context;

    public Context getContext() {
        return context;
    }

    public abstract boolean openDatabases();

    public abstract void closeDatabases();

    /** Closes the store's databases; subclasses also forget their account's instance. */
    public void release() {
        closeDatabases();
    }

    /**
     * A listener registered twice is called once.
     */
    public void registerListener(ChangeListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    /**
     * Registers a listener that hears the store's changes on the main thread once they have paused
     * for delayMs: changes that follow each other within the delay reach it as the last of them.
     * A delay of 0 is registerListener(listener).
     */
    public void registerListener(ChangeListener listener, long delayMs) {
        if (delayMs <= 0 || listener == null) {
            registerListener(listener);
            return;
        }
        if (!delayedListeners.containsKey(listener)) {
            DelayedListener delayed = new DelayedListener(listener, delayMs);
            delayedListeners.put(listener, delayed);
            registerListener(delayed);
        }
    }

    public void unRegisterListener(ChangeListener listener) {
        DelayedListener delayed = listener == null ? null : delayedListeners.remove(listener);
        if (delayed != null) {
            delayed.cancel();
            listeners.remove(delayed);
        }
        listeners.remove(listener);
    }

    private final Map<ChangeListener, DelayedListener> delayedListeners = new ConcurrentHashMap<>();

    private static final class DelayedListener implements ChangeListener, Runnable {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final ChangeListener target;
        private final long delayMs;
        private int what;
        private Object data;

        DelayedListener(ChangeListener target, long delayMs) {
            this.target = target;
            this.delayMs = delayMs;
        }

        @Override
        public synchronized void onChange(int what, Object data) {
            this.what = what;
            this.data = data;
            handler.removeCallbacks(this);
            handler.postDelayed(this, delayMs);
        }

        @Override
        public void run() {
            int lastWhat;
            Object lastData;
            synchronized (this) {
                lastWhat = what;
                lastData = data;
            }
            target.onChange(lastWhat, lastData);
        }

        void cancel() {
            handler.removeCallbacks(this);
        }
    }

    /**
     * Calls every registered listener on the calling thread. A listener may unregister itself
     * while it is called.
     */
    public void notifyListeners(int what, Object data) {
        for (ChangeListener listener : listeners) {
            listener.onChange(what, data);
        }
    }

    private static File getTempDir() {
        File dir = new File(LoggableApplication.getInstance().getCacheDir(), TEMP_DIR);
        dir.mkdirs();
        return dir;
    }

    /**
     * A new, unused path in the temporary folder that ends with the given file name.
     */
    public static String createNewTempFileNameWithExtension(String fileName) {
        return new File(getTempDir(), UUID.randomUUID() + "_" + fileName).getAbsolutePath();
    }

    public static boolean isTempFile(String path) {
        return path != null && path.startsWith(getTempDir().getAbsolutePath() + File.separator);
    }
}
