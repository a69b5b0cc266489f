package com.pelrara.sync.client;

import android.content.Context;

import com.pelrara.sync.notes.common.LoggableApplication;

import java.io.File;
import java.util.UUID;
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

    public void unRegisterListener(ChangeListener listener) {
        listeners.remove(listener);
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
