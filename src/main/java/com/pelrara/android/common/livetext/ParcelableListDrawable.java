/*
 * Carries a set of level-keyed drawables and a current level to another process, where it rebuilds
 * them as a LevelListDrawable or as HTML markup. Both createDrawable and toHtml first call
 * syncLevel, which registers with the sending process through WeakBinder.transact and reads that
 * side's current level from the reply, written by writeExtras. Each then stores a weak reference
 * to what it produced in targetRef. Later level pushes arrive in dispatchTransact under code 1,
 * update level and post this Runnable to the handler made in syncLevel. run then sets the level on
 * the wrapper or notifies the listener.
 */
package com.pelrara.android.common.livetext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.lang.ref.WeakReference;

/**
 * A Drawable that is able to switch between various drawables by level. It can
 * be sent to another process. The contained drawables must implement
 * ParcelableDrawable. Level changes made on the remote side are pushed to the
 * drawable or listener created from this instance.
 */
public class ParcelableListDrawable extends WeakBinder implements ParcelableDrawable, HtmlAnnotation, Runnable {
    /**
     * Parallel to drawables: drawables[i] is shown at levels[i], and each element must be a
     * ParcelableDrawable for the cast in createDrawable.
     */
    private final int[] levels;
    private final Parcelable[] drawables;
    /**
     * Holds the value read from the parcel until syncLevel or a remote push replaces it.
     */
    private int level;

    /**
     * Points at the most recent wrapper or listener; holding it weakly lets it be collected, after
     * which dispatchTransact answers pushes with DeadObjectException.
     */
    private WeakReference targetRef;
    /**
     * Created in syncLevel without a Looper argument, so posted updates run on the thread that
     * called createDrawable or toHtml.
     */
    private Handler handler;

    /**
     * Reads a list of ParcelableDrawables from a parcel.
     * 
     * @param parcel the parcel holding levels, drawables and the current level
     */
    public ParcelableListDrawable(Parcel parcel) {
        // The superclass reads the binder and remote index first, so these reads must follow in
        // the same order writeToParcel writes them.
        super(parcel);
        // writeToParcel writes the length before writeIntArray, which writes it again, so the
        // array is sized here before readIntArray fills it.
        levels = new int[parcel.readInt()];
        parcel.readIntArray(levels);
        drawables = parcel.readParcelableArray(ParcelableListDrawable.class.getClassLoader());
        level = parcel.readInt();
    }

    private void syncLevel() {
        Parcel parcel = Parcel.obtain();
        try {
            // transact returns false without a call when this instance is not strong or has no
            // binder; the parcelled level is then kept and no handler is made.
            if (!transact(null, parcel, 0))
                return;
            // The reply holds only what the owning side's writeExtras wrote, which is its current
            // level.
            level = parcel.readInt();
            handler = new Handler();
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return and the exception.
            parcel.recycle();
        }
    }

    @Override
    public Drawable createDrawable(Context context, Drawable.Callback callback) {
        syncLevel();
        LevelListWrapper drawable = new LevelListWrapper();
        // Each level is used as both minimum and maximum, so a child is chosen only on an exact
        // match.
        for (int i = 0; i < levels.length; i++) {
            int level = levels[i];
            drawable.addLevel(level, level, ((ParcelableDrawable) drawables[i]).createDrawable(context, callback));
        }
        // Set after all children are added so onLevelChange can pick one and size the wrapper to
        // it.
        drawable.setLevel(level);
        drawable.setCallback(callback);
        targetRef = new WeakReference(drawable);
        return drawable;
    }

    @Override
    public String toHtml(Context context, AnnotationListener listener) {
        syncLevel();
        // Replaces any earlier target, so later pushes go to this listener and no longer to a
        // drawable created before.
        targetRef = new WeakReference(listener);
        Parcelable annotated = null;
        // Takes the first exact match; with levels {0, 1} and level 1 it picks drawables[1]. No
        // match leaves annotated null.
        for (int i = 0; i < levels.length; i++) {
            if (levels[i] == level) {
                annotated = drawables[i];
                break;
            }
        }
        // Returns null when nothing matched or the child cannot render HTML; the same listener is
        // handed down to the child.
        String alt = annotated instanceof HtmlAnnotation ? ((HtmlAnnotation) annotated).toHtml(context, listener) : null;
        return alt;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    protected boolean dispatchTransact(int what, Parcel data, Parcel reply, int flags) throws DeadObjectException {
        // level update pushed from the remote side
        if (what == 1) {
            // The exception travels back through BinderRegistry.onTransact to the caller, telling
            // the pushing side this copy is gone.
            if (targetRef.get() == null)
                throw new DeadObjectException();
            level = data.readInt();
            // The new level is stored before posting, so run reads it on the handler's thread.
            handler.post(this);
        } else {
            return super.dispatchTransact(what, data, reply, flags);
        }
        return true;
    }

    @Override
    protected boolean writeExtras(Parcel data, Parcel reply, int flags) {
        // Runs on the owning side when a copy registers, supplying the level that syncLevel reads.
        reply.writeInt(level);
        return true;
    }

    public void run() {
        // The target may already be collected, in which case neither branch runs.
        Object target = targetRef.get();
        if (target instanceof LevelListWrapper)
            ((LevelListWrapper) target).setLevel(level);
        else if (target instanceof AnnotationListener)
            ((AnnotationListener) target).onAnnotationChanged(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: superclass fields, length, levels, drawables,
        // level.
        super.writeToParcel(dest, flags);
        dest.writeInt(levels.length);
        dest.writeIntArray(levels);
        dest.writeParcelableArray(drawables, flags);
        dest.writeInt(level);
    }

    public static final Parcelable.Creator<ParcelableListDrawable> CREATOR = new Parcelable.Creator<ParcelableListDrawable>() {
        public ParcelableListDrawable createFromParcel(Parcel parcel) {
            return new ParcelableListDrawable(parcel);
        }

        public ParcelableListDrawable[] newArray(int size) {
            return new ParcelableListDrawable[size];
        }
    };

    /**
     * Resizes itself and the chosen child to the child's intrinsic size each time the level
     * changes.
     */
    private class LevelListWrapper extends LevelListDrawable {
        @Override
        protected boolean onLevelChange(int level) {
            boolean status = super.onLevelChange(level);
            if (status) {
                Drawable drawable = getCurrent();
                setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                drawable.setBounds(getBounds());
            }
            return status;
        }
    }
}
