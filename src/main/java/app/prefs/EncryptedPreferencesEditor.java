package app.prefs;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.pelrara.android.common.logging.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.jvm.internal.Intrinsics;

public final class EncryptedPreferencesEditor implements Editor {
  private final SharedPreferences.Editor delegate;
  private final EncryptedSharedPreferences prefs;
  private final ReentrantLock updatingLock;
  /**
   * Owned by the caller; this editor changes it only inside applyPending.
   */
  private final HashMap cachedPrefs;
  /**
   * When true, commit neither locks nor unlocks updatingLock and skips refreshEncryptedKeys.
   */
  private final boolean batchMode;
  private final HashMap pendingValues;
  private final ArrayList pendingRemovals;

  public EncryptedPreferencesEditor(final EncryptedSharedPreferences encryptedSharedPreferences,
                             final Editor realEditor,
                             final ReentrantLock updatingLock,
                             final HashMap cache,
                             final boolean batchMode) {
    super();
    Intrinsics.checkNotNullParameter(encryptedSharedPreferences, "encryptedSharedPreferences");
    Intrinsics.checkNotNullParameter(realEditor, "realEditor");
    Intrinsics.checkNotNullParameter(updatingLock, "updatingLock");
    Intrinsics.checkNotNullParameter(cache, "cachedPrefs");
    this.prefs = encryptedSharedPreferences;
    this.delegate = realEditor;
    this.updatingLock = updatingLock;
    this.cachedPrefs = cache;
    this.batchMode = batchMode;
    this.pendingValues = new HashMap();
    this.pendingRemovals = new ArrayList();
  }

  // moves the pending removals and values into the cache
  private final void applyPending() {
    // Removals run before puts, so a key both removed and put in one edit ends up cached with the
    // put value: remove("a") plus putInt("a", 3) leaves a mapped to 3.
    Iterator iterator = this.pendingRemovals.iterator();
    Intrinsics.checkNotNullExpressionValue(iterator, "iterator(...)");

    while(iterator.hasNext()) {
      Object element = iterator.next();
      Intrinsics.checkNotNullExpressionValue(element, "next(...)");
      String key = (String)element;
      this.cachedPrefs.remove(key);
    }

    iterator = this.pendingValues.keySet().iterator();

    while(iterator.hasNext()) {
      Object element = iterator.next();
      Intrinsics.checkNotNullExpressionValue(element, "next(...)");
      String key = (String)element;
      this.cachedPrefs.put(key, this.pendingValues.get(key));
    }

    // Clearing lets the same editor be reused without replaying earlier changes into the cache.
    this.pendingRemovals.clear();
    this.pendingValues.clear();
  }

  private final SharedPreferences.Editor putValue(final String key, final Object value, final char type) {
    // A null key changes neither the delegate nor pendingValues.
    if (key == null) {
      return this;
    } else {
      // Every value, string sets included, is converted with String.valueOf and stored with
      // putString. The type letter passed alongside is B, F, I, L, S or T, depending on the put
      // method.
      this.delegate.putString(this.prefs.obfuscateKey(key), this.prefs.encodeTypedValue(type, key, String.valueOf(value)));
      this.pendingValues.put(key, value);
      return this;
    }
  }

  @Override
  public void apply() {
    AppLogger.Companion.entry2();
    synchronized(EncryptedSharedPreferences.Companion) {

      ReentrantLock lock = this.updatingLock;

      lock.lock();

      try {
        this.applyPending();
        // Unlike commit, apply does not call refreshEncryptedKeys.
        this.delegate.apply();
      } finally {
        lock.unlock();
      }
    }

    AppLogger.Companion.exit2();
  }

  @Override
  public SharedPreferences.Editor clear() {

    synchronized(EncryptedSharedPreferences.Companion) {
      ReentrantLock lock = this.updatingLock;

      lock.lock();

      try {
        // Queues every cached key for removal so the cache empties at the next apply or commit.
        // Values put on this editor are still added afterwards, since applyPending removes before
        // it puts.
        this.pendingRemovals.addAll(this.cachedPrefs.keySet());
        this.delegate.clear();
      } finally {
        lock.unlock();
      }
    }

    return this;
  }

  @Override
  public boolean commit() {
    AppLogger.Companion.entry2();
    boolean committed;
    synchronized (EncryptedSharedPreferences.Companion) {
      try {
        // in batch mode the caller already holds the lock
        if (!batchMode) {
          this.updatingLock.lock();
        }

        this.applyPending();

        // The encrypted key set is refreshed only after a successful write outside batch mode.
        committed = this.delegate.commit();
        if (committed && !batchMode) {
          this.prefs.refreshEncryptedKeys(true);
        }
      } finally {
        if (!batchMode) {
          this.updatingLock.unlock();
        }
      }

      AppLogger.Companion.exit2();
    }
    return committed;
  }

  @Override
  public SharedPreferences.Editor putBoolean(String key, boolean value) {
    return this.putValue(key, value, 'B');
  }

  @Override
  public SharedPreferences.Editor putFloat(String key, float value) {
    return this.putValue(key, value, 'F');
  }

  @Override
  public SharedPreferences.Editor putInt(String key, int value) {
    return this.putValue(key, value, 'I');
  }

  @Override
  public SharedPreferences.Editor putLong(String key, long value) {
    return this.putValue(key, value, 'L');
  }

  @Override
  public SharedPreferences.Editor putString(String key, String value) {
    return this.putValue(key, value, 'S');
  }

  @Override
  public SharedPreferences.Editor putStringSet(String key, Set values) {
    return this.putValue(key, values, 'T');
  }

  @Override
  public SharedPreferences.Editor remove(String key) {
    if (key == null) {
      return this;
    } else {
      if (this.prefs.shouldEncrypt(key)) {
        this.delegate.remove(this.prefs.obfuscateKey(key));
      } else {
        this.delegate.remove(StringObfuscator.obfuscate(key));
      }

      this.pendingRemovals.add(key);
      return this;
    }
  }
}
