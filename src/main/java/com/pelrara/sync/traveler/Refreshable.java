/*
 * Declares three operations: reload, a readiness query, and close.
 */
package com.pelrara.sync.traveler;

public interface Refreshable
{
  public abstract void reload();
  
  public abstract boolean isReady();
  
  public abstract void close();
}
