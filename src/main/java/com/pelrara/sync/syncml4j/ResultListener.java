package com.pelrara.sync.syncml4j;

/** Receives <code>Result</code>s as they are produced. */
public interface ResultListener {
	/**
	 * Called once for each Result as it is produced.
	 */
	void update(Result result);
}
