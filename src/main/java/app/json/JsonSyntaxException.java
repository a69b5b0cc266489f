package app.json;

/**
 * This exception is raised if Gson attempts to read (or write) a malformed JSON element.
 *
 * @see JsonParseException
 *
 */
public final class JsonSyntaxException extends JsonParseException {

/**
   * Creates a new JsonSyntaxException with the specified message.
   *
   * @param message error message describing the exception in more detail.
   */
  public JsonSyntaxException(String message) {
    // Extends JsonParseException, so handlers for that type also catch malformed-syntax errors.
    super(message);
  }

  /**
   * Creates a new JsonSyntaxException with the specified message and cause.
   *
   * @param message error message describing the exception in more detail
   * @param cause
   */
  public JsonSyntaxException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * Creates a new JsonSyntaxException with the specified cause.
   *
   * @param cause
   */
  public JsonSyntaxException(Throwable cause) {
    super(cause);
  }
}
