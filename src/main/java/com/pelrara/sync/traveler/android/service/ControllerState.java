/*
 * Immutable snapshot of the controller's connection status, a separate integer code and the time
 * of its last update.
 */
package com.pelrara.sync.traveler.android.service;

public final class ControllerState {
   public static final int $stable = 0;
   private final ConnectionState syncStatus;
   /**
    * Stored independently of the syncStatus code, so the two values need not match; getStateValue
    * reads the syncStatus one.
    */
   private final int code;
   private final long lastUpdateTime;

   public ControllerState(ConnectionState syncStatus, int code, long lastUpdateTime) {
      this.syncStatus = syncStatus;
      this.code = code;
      this.lastUpdateTime = lastUpdateTime;
   }

   public final int getCode() {
      return this.code;
   }

   public final long getLastUpdateTime() {
      return this.lastUpdateTime;
   }

   public final ConnectionState getSyncStatus() {
      return this.syncStatus;
   }

   /** The connection state's number (ConnectionState.getCode), as the title bar compares it. */
   public final int getStateValue() {
      return this.syncStatus.getCode();
   }
}
