package app.json;

/**
 * This exception is raised if there is a serious issue that occurs during parsing of a Json
 * object tree.
 *
 */
public class JsonParseException extends RuntimeException {

  /**
   * Creates an exception with the specified message. If the cause is a Throwable
   * then consider using {@link #JsonParseException(String, Throwable)} instead.
   *
   * @param message
   */
  public JsonParseException(String message) {
    super(message);
  }

  /**
   * Creates an exception with the specified message and cause.
   *
   * @param message
   * @param cause
   */
  public JsonParseException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * Creates an exception with the specified cause. Consider using
   * {@link #JsonParseException(String, Throwable)} instead.
   *
   * @param cause
   */
  public JsonParseException(Throwable cause) {
    // As with any Throwable built from only a cause, the message becomes the cause's toString.
    super(cause);
  }
}
