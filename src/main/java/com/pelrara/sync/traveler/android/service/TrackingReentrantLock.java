/*
 * Extends ReentrantLock to record which thread holds it and for which named operation, and logs
 * each request, the wait time and each release. lockFor is the recording entry point, while a
 * plain lock() call acquires without recording a holder. unlock() resets the record before
 * releasing.
 */
package com.pelrara.sync.traveler.android.service;

import com.google.android.gms.common.annotation.KeepName;
import com.pelrara.android.common.logging.AppLogger;

import java.util.concurrent.locks.ReentrantLock;

public class TrackingReentrantLock extends ReentrantLock {

    private String describeHold() {
        // -1 means no holder is recorded. getQueueLength is only an estimate of the number of
        // waiting threads.
        if (holderThreadId != -1) {
            return "held by thread " + holderThreadId + " with " + this.getQueueLength() + " other threads waiting";
        } else {
            return "not held";
        }
    }

    public enum LockOwner {
        NotHeld, SignalController, HandleFCMMessage, SignalConfig, SignalAuthenticationLockoutCompletionEvent, GetState, Run
    }

    /** The operation the lock is held for */
    public LockOwner heldFor = LockOwner.NotHeld;
    /** The id of the thread holding this lock */
    public long holderThreadId = -1;

    /*
     * One method per lock owner; lock() acquires the lock through the one
     * matching the current owner.
     */

    @KeepName
    private void signalControllerHasLock() {
        // A thread blocked here shows this method's name in its stack trace, and @KeepName keeps
        // that name through code shrinking; the five methods below work the same way.
        super.lock();
    }

    @KeepName
    private void handleFCMMessageHasLock() {
        super.lock();
    }

    @KeepName
    private void signalConfigHasLock() {
        super.lock();
    }

    @KeepName
    private void signalAuthenticationLockoutCompletionEventHasLock() {
        super.lock();
    }

    @KeepName
    private void getStateHasLock() {
        super.lock();
    }

    @KeepName
    private void runHasLock() {
        super.lock();
    }

    public void lockFor(LockOwner heldFor) {
        long newThreadId = Thread.currentThread().getId();
        long startTime = System.currentTimeMillis();
        AppLogger.trace("Thread " + newThreadId + " is requesting the lock for " + heldFor.name() + " which is currently " + describeHold());
        this.lock();
        // Recorded only after acquisition, so only the holding thread writes these fields.
        this.holderThreadId = newThreadId;
        this.heldFor = heldFor;
        // Wall-clock milliseconds spent waiting. A reentrant acquisition by the current holder
        // returns at once.
        long elapsedTime = System.currentTimeMillis() - startTime;
        AppLogger.trace("Thread " + newThreadId + " acquired lock after " + elapsedTime + "ms");
    }

    public TrackingReentrantLock(boolean fair) {
        super(fair);
    }
    @Override
    public void lock() {
        // Dispatches on the operation recorded by the current holder, read before acquiring, not
        // on the operation the caller is requesting. NotHeld goes straight to the base lock.
        switch (heldFor) {
            case SignalController:
                signalControllerHasLock();
                break;
            case HandleFCMMessage:
                handleFCMMessageHasLock();
                break;
            case SignalConfig:
                signalConfigHasLock();
                break;
            case SignalAuthenticationLockoutCompletionEvent:
                signalAuthenticationLockoutCompletionEventHasLock();
                break;
            case GetState:
                getStateHasLock();
                break;
            case Run:
                runHasLock();
                break;
            case NotHeld:
            default:
                super.lock();
                break;
        }
    }

    @Override
    public void unlock() {
        long releasingThreadId = Thread.currentThread().getId();
        // Cleared before super.unlock, so a thread that acquires right after the release cannot
        // have its newly recorded owner and id overwritten.
        heldFor = LockOwner.NotHeld;
        holderThreadId = -1;
        super.unlock();
        AppLogger.trace("Thread " + releasingThreadId + " released lock");
    }
}
