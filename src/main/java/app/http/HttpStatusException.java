/*
 * Unchecked exception that carries an HTTP status code and response body along with its message.
 */
package app.http;

@SuppressWarnings("serial")
public class HttpStatusException extends RuntimeException {
	private final int statusCode;
	private final String body;
	
	public HttpStatusException(String message, int statusCode, String body) {
		super(message);
		this.statusCode = statusCode;
		this.body = body;
	}

	public String getBody() {
		return body;
	}
}
