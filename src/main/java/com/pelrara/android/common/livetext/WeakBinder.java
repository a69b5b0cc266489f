/*
 * Lets one process hand an object to another, which can call back into it without the receiver
 * keeping it alive. An instance whose strong is false registers in the process-wide BinderRegistry
 * when parcelled, and writes that registry and its slot index. The receiving side reads them in
 * the Parcel constructor and becomes a strong proxy. When the proxy calls transact it registers
 * itself weakly in its own registry and sends its index and registry, so the owner stores a binder
 * back to it and replies through writeExtras. Later calls with code FIRST_CALL_TRANSACTION + 1
 * reach dispatchTransact, and finalize frees the slot and sends + 2 so the peer frees its entry.
 */
package com.pelrara.android.common.livetext;

import android.os.Binder;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Class that allows for weak references between processes. Local instances are
 * kept in a registry, weakly or strongly, and the remote side releases its
 * entry when the referencing instance is finalized.
 */
public class WeakBinder implements Parcelable {

    /**
     * True for instances read from a parcel, which forward to the remote binder; false ones are
     * reached through the local registry.
     */
    public final boolean strong;

    /**
     * One per process; it is also the Binder handed to the other side, so every incoming call
     * lands in its onTransact.
     */
    private static final BinderRegistry registry = new BinderRegistry();

    private IBinder binder;
    /**
     * Slot in the other process's registry; localIndex is the slot here, and -1 means
     * unregistered.
     */
    private int remoteIndex = -1;
    private int localIndex = -1;

    private static class BinderRegistry extends Binder {

        /**
         * Holds either the WeakBinder itself, which keeps it alive, or a WeakReference to it; null
         * slots are free and are reused.
         */
        private ArrayList entries = new ArrayList();

        /**
         * Counts registered slots and is used only in log output.
         */
        private int activeCount = 0;

        /**
         * Does nothing for an unregistered binder; otherwise it frees the slot for reuse and marks
         * the binder unregistered.
         */
        protected synchronized void removeBinder(WeakBinder binder) {
            if (binder.localIndex != -1) {
                --activeCount;
                Log.v("Bridgeable.Bridge", "(Removed)\tSize: " + activeCount + ", LocalIndex: " + binder.localIndex + ", RemoteIndex: " + binder.remoteIndex + ", Bridegable: " + binder);

                entries.set(binder.localIndex, null);
                binder.localIndex = -1;
            }
        }

        /**
         * A new binder takes the first null slot: with entries [a, null, b] it gets 1, and with no
         * free slot one is appended.
         */
        protected synchronized void addBinder(WeakBinder binder, boolean weak) {
            if (binder.localIndex == -1) {
                int size = entries.size();
                int freeIndex = 0;
                while (freeIndex < size && entries.get(freeIndex) != null)
                    ++freeIndex;
                if (freeIndex == size)
                    entries.add(null);
                binder.localIndex = freeIndex;
                ++activeCount;
                Log.v("Bridgeable.Bridge", "(Added)\tSize: " + activeCount + ", LocalIndex: " + binder.localIndex + ", RemoteIndex: " + binder.remoteIndex + ", Bridegable: " + binder + ", Weak: " + weak);
            } else {
                // An existing entry is replaced only when its strength changes; a strong request
                // clears the old weak reference, and a weak request downgrades a strong entry.
                Object entry = entries.get(binder.localIndex);
                if (entry instanceof WeakReference) {
                    if (weak)
                        return;
                    ((WeakReference) entry).clear();
                } else if (!weak) {
                    return;
                }
            }
            entries.set(binder.localIndex, weak ? new WeakReference(binder) : binder);
        }

        /**
         * The first int is always the slot index here; the codes mean register
         * (FIRST_CALL_TRANSACTION), dispatch (+1) and release (+2), and any other code goes to
         * Binder.
         */
        protected boolean onTransact(int what, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (what == IBinder.FIRST_CALL_TRANSACTION || what == IBinder.FIRST_CALL_TRANSACTION + 1 || what == IBinder.FIRST_CALL_TRANSACTION + 2) {
                int index = data.readInt();
                Object entry;
                // Reads under the same lock that addBinder and removeBinder use to change entries.
                synchronized (this) {
                    entry = entries.get(index);
                }
                WeakBinder entryBinder = (WeakBinder) (entry instanceof WeakReference ? ((WeakReference) entry).get() : entry);
                // A collected or freed slot reports a dead object to the caller.
                if (entryBinder == null)
                    throw new DeadObjectException();
                if (what == IBinder.FIRST_CALL_TRANSACTION) {
                    Log.v("Bridgeable.Bridge", "(Registered)\tSize: " + activeCount + ", LocalIndex: " + entryBinder.localIndex + ", RemoteIndex: " + entryBinder.remoteIndex + ", Bridegable: " + entryBinder);
                    // Reads match transact's layout: after this side's index come the caller's
                    // slot and its registry, which become remoteIndex and binder.
                    entryBinder.remoteIndex = data.readInt();
                    entryBinder.binder = data.readStrongBinder();
                    return entryBinder.writeExtras(data, reply, flags);
                } else if (what == IBinder.FIRST_CALL_TRANSACTION + 1) {
                    // The next int is the subclass's own code; the rest of data is left for it.
                    return entryBinder.dispatchTransact(data.readInt(), data, reply, flags);
                } else if (what == IBinder.FIRST_CALL_TRANSACTION + 2) {
                    // The peer has been finalized, so its binder is dropped and this slot is
                    // freed.
                    entryBinder.binder = null;
                    removeBinder(entryBinder);
                    return true;
                }
            }
            return super.onTransact(what, data, reply, flags);
        }
    }

    /**
     * Runs only for registered instances; the release call carries remoteIndex so the peer frees
     * the matching slot.
     */
    @Override
    @SuppressWarnings("unused")
    protected final void finalize() throws Throwable {
        super.finalize();
        if (localIndex != -1) {
            registry.removeBinder(this);
            if (binder != null) {
                Parcel ignore = Parcel.obtain();
                ignore.writeInt(remoteIndex);
                try {
                    binder.transact(IBinder.FIRST_CALL_TRANSACTION + 2, ignore, null, 0);
                } finally {
                    ignore.recycle();
                }
            }

        }
    }

    /**
     * Default registration reply writes nothing and reports success.
     */
    protected boolean writeExtras(Parcel data, Parcel reply, int flags) {
        return true;
    }

    /**
     * Returning false makes the registry's onTransact report the call as unhandled.
     */
    protected boolean dispatchTransact(int callID, Parcel data, Parcel reply, int flags) throws DeadObjectException {
        return false;
    }

    /**
     * Returns false without any call unless this is a proxy with a binder. Otherwise it first
     * registers itself weakly so the owner can call back while it lives. It then sends
     * remoteIndex, localIndex and the registry, followed by all of data.
     */
    public final boolean transact(Parcel data, Parcel reply, int flags) throws RemoteException {
        if (!strong || binder == null)
            return false;
        registry.addBinder(this, true);
        Parcel out = Parcel.obtain();
        out.writeInt(remoteIndex);
        out.writeInt(localIndex);
        out.writeStrongBinder(registry);
        if (data != null)
            out.appendFrom(data, 0, data.dataSize());
        try {
            return binder.transact(IBinder.FIRST_CALL_TRANSACTION, out, reply, flags);
        } finally {
            out.recycle();
        }
    }

    /**
     * Reads the binder and then the index in the order writeToParcel writes them; every instance
     * built here is a proxy.
     */
    public WeakBinder(Parcel in) {
        // remote binder
        binder = in.readStrongBinder();
        remoteIndex = in.readInt();
        strong = true;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Registers strongly on first parcelling, so the instance stays alive until the other side
        // sends a release.
        if (!strong && localIndex == -1)
            registry.addBinder(this, false);
        // A proxy passes on its owner's binder and index, so a re-parcelled proxy still points at
        // the original owner.
        dest.writeStrongBinder(strong ? binder : registry);
        dest.writeInt(strong ? remoteIndex : localIndex);
    }

    public static final Parcelable.Creator<WeakBinder> CREATOR = new Parcelable.Creator<WeakBinder>() {
        public WeakBinder createFromParcel(Parcel parcel) {
            return new WeakBinder(parcel);
        }

        public WeakBinder[] newArray(int size) {
            return new WeakBinder[size];
        }
    };
}
