package com.pelrara.android.common.integration;

/**
 * Thrown when a Sametime integration exception occurs.
 *
 */
public class SametimeIntegrationException extends Exception {

  public enum Reason {
    /** Sametime not installed */
    ST_NOT_INSTALLED,
    /** Sametime not running */
    ST_NOT_RUNNING,
    /** Sametime version not supported */
    ST_NOT_COMPATIBLE,
    /** Sametime not connected */
    ST_NOT_CONNECTED,
    /** Sametime Connect closed the session */
    ST_SESSION_CLOSED,
    /**Invalid input arguments. */
    ST_INVALID_INPUT,
    /**Error in handling ST rule or response. */
    ST_INTERNAL_ERROR,
    /** Unknown Sametime error. */
    ST_UNKNOWN_ERROR
  };

  private Reason reason;

  public SametimeIntegrationException(Reason reason) {
    this(reason, null, null);
  }

  public SametimeIntegrationException(Reason reason, String detailMessage, Throwable t) {
    super(detailMessage == null ? (reason != null ? reason.toString() : String.valueOf(t))
        : detailMessage, t);

    this.reason = (reason == null ? Reason.ST_UNKNOWN_ERROR : reason);
  }

  /**
   * Returns the class name with the reason, followed by the message if it differs from the reason.
   */
  @Override
  public String toString()
  {
    String reasonToString = String.valueOf(reason);
    StringBuilder buffer = new StringBuilder(getClass().getName()).append("[").append(reasonToString).append(']');
    final String msg = getLocalizedMessage();
    if (msg != null && !msg.equals(reasonToString))
      buffer.append(": ").append(msg);
    return buffer.toString();
  }
}
