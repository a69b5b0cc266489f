package com.pelrara.sync.traveler.android.service;

/**
 * Callback for an operation that reports when it has completed.
 */
public interface CompletionListener {
  /**
   * Called when the operation is completed.
   */
  void onComplete();
}
