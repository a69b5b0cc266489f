/*
 * Moves SharedPreferences change callbacks off the caller's thread. onSharedPreferenceChanged only
 * counts and queues each non-null key, and a background thread started by the constructor takes
 * the keys one at a time for the realListeners list. Dispatch holds the
 * EncryptedSharedPreferences.Companion monitor and then notifySynchronizer, and calls listeners
 * only while encryption is enabled, decoding keys that are marked as encrypted. After each key the
 * thread lowers pending and signals the changed condition, which awaitChange waits on under the
 * same lock.
 */
package app.prefs;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.logging.AppLogger;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.jvm.internal.Intrinsics;

public final class AsyncPreferenceListener implements OnSharedPreferenceChangeListener {
  /**
   * Set while the listener loop runs; awaitChange counts it as outstanding work.
   */
  public boolean dispatching;
  /**
   * Unbounded queue filled by onSharedPreferenceChanged and drained by the notifier thread.
   */
  public LinkedBlockingQueue queue;
  private final ReentrantLock lock;
  private final Condition changed;
  /**
   * A key is counted before it enters the queue and uncounted after dispatch. This keeps the count
   * positive between take() and the end of notifyListeners, when the queue may already be empty.
   */
  public final AtomicInteger pending = new AtomicInteger();

  public AsyncPreferenceListener(final SharedPreferences sharedPreferences,
                          final Object notifySynchronizer,
                          final ArrayList realListeners) {

    Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
    Intrinsics.checkNotNullParameter(notifySynchronizer, "notifySynchronizer");
    Intrinsics.checkNotNullParameter(realListeners, "realListeners");
    this.queue = new LinkedBlockingQueue();
    this.lock = new ReentrantLock();
    // Signalled by the notifier once per handled key.
    this.changed = this.lock.newCondition();

    // hands queued keys to the real listeners on a background thread
    final Runnable notifierThread = new Runnable() {
      @Override
      public void run()
      {
        // The outer loop resumes after an InterruptedException is logged, so an interrupt does not
        // end the thread.
        while(true)
        {
          try
          {
            while(true)
            {
              Object k = queue.take();
              Intrinsics.checkNotNullExpressionValue(k, "take(...)");
              String key = (String)k;

              notifyListeners(key);

              // wake up callers waiting in awaitChange()
              Lock lock = AsyncPreferenceListener.this.lock;
              lock.lock();
              try {
                // Done under lock so that a caller in awaitChange, having just checked pending,
                // cannot miss the signal. Pending is lowered for every key, even when
                // isEncryptionEnabled is false and no listener was called.
                AsyncPreferenceListener.this.pending.decrementAndGet();
                AsyncPreferenceListener.this.changed.signal();
              } finally {
                lock.unlock();
              }
            }
          } catch (InterruptedException e) {
            AppLogger.Companion.traceException(e, "Interrupted while waiting for a preference to be changed.");
          }
        }

      }
      private final void notifyListeners(String key) {

        Object synchronizer = notifySynchronizer;
        AsyncPreferenceListener outer = AsyncPreferenceListener.this;
        ArrayList list = realListeners;
        SharedPreferences preferences = sharedPreferences;

        // Dispatch runs under notifySynchronizer, so it is serialized with any other code that
        // locks that object. The preferences' own lock is taken first, as the preferences take it
        // before notifySynchronizer (onStateChange, getInstance) and before crypto's.
        synchronized(EncryptedSharedPreferences.Companion) {
        synchronized(synchronizer) {

          EncryptedSharedPreferences.Companion encryption = EncryptedSharedPreferences.Companion;
          if (encryption.isEncryptionEnabled()) {
            outer.dispatching = true;

            // Iterates over a copy so listeners that change realListeners during a callback do not
            // disturb this loop.
            Iterator<OnSharedPreferenceChangeListener> listenerListIT = (new ArrayList(list)).iterator();
            Intrinsics.checkNotNullExpressionValue(listenerListIT, "iterator(...)");
            while(listenerListIT.hasNext()) {
              OnSharedPreferenceChangeListener listener = listenerListIT.next();

              if (listener != null) {
                if (encryption.isEncryptedKeyName(key)) {
                  try {
                    String decodedKey = encryption.decodeKey(key);
                    // A null or blank decoded key is only logged and is still handed to the
                    // listener.
                    if (decodedKey == null || StringsKt.isBlank(decodedKey)) {
                      AppLogger.Companion.traceMessage("error decrypting key for preferences, key was " + key);
                    }

                    listener.onSharedPreferenceChanged(preferences, decodedKey);
                  } catch (Exception exception) {
                    // An exception from decodeKey or from this listener is logged with the raw
                    // key, and dispatch moves on to the next listener.
                    AppLogger.Companion.traceMessage("error decrypting key for preferences, key was " + key);

                    continue;
                  }
                } else {
                  // Keys not recognized as encrypted are passed through as they are.
                  listener.onSharedPreferenceChanged(preferences, key);
                }
              }
            }

            outer.dispatching = false;
          }
        }
        }
      }
    };

    String defaultUuid = LotusApplication.getDefaultUuid();
    // The thread is placed in a group named after the default uuid only when isBlank does not
    // reject that uuid.
    if (StringsKt.isBlank(defaultUuid)) {
      (new Thread(notifierThread, "onSharedPreferenceChangedNotifier")).start();
    } else {
      ThreadGroup tg = new ThreadGroup(defaultUuid);
      (new Thread(tg, notifierThread, "onSharedPreferenceChangedNotifier")).start();
    }
  }

  // waits until pending changes have been handed to the listeners, or the timeout elapses
  public final void awaitChange(final long timeoutMillis) {
    Lock lock = this.lock;
    lock.lock();
    try {
      // All three are checked because a key under dispatch has left the queue but still counts in
      // pending. The call waits at most once: one signal, the timeout or an interrupt ends it.
      // With several keys pending it can therefore return after only the first has been
      // dispatched.
      if (!this.queue.isEmpty() || this.dispatching || this.pending.get() > 0) {
        try {
          this.changed.await(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
          // an interrupt just ends the wait
        }
      }
    } finally {
      lock.unlock();
    }

  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // The count is raised before the key is queued, so pending is never below the number of queued
    // keys.
    if (key != null) {
      this.pending.incrementAndGet();
      this.queue.add(key);
    }
  }
}
