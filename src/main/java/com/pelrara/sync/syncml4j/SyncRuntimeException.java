package com.pelrara.sync.syncml4j;

/**
 * This is thrown in instances in which we need to alert the caller that there was an error.
 */
public class SyncRuntimeException extends RuntimeException {
}
