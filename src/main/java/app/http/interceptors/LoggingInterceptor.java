package app.http.interceptors;

import com.pelrara.android.common.logging.AppLogger;

import app.http.AppState;
import app.http.HttpContext;
import app.http.HttpRequest;
import app.http.auth.DebugBodyInterceptor;

import java.util.List;
import java.util.Map;

/**
 * This interceptor logs HTTP requests. At TRACE level the request method, URI and headers are
 * logged; at DEBUG level request bodies are buffered as well.
 */
public class LoggingInterceptor extends BaseInterceptor {
	public LoggingInterceptor(AppState config) {
		super(config);
	}

	public static void appendHeaders(StringBuilder sb, Map<String, List<String>> headers) {
		for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
			final String rawValue = formatHeaderValue(entry);
			appendHeader(sb, entry.getKey(), rawValue);
		}
	}

	private static void appendHeader(StringBuilder sb, String key, Object value) {
		sb.append("\n\t");
		sb.append(key);
		sb.append(": ");
		sb.append(value);
	}

	private static String formatHeaderValue(Map.Entry<String, List<String>> entry) {
		List<String> values = entry.getValue();
		if (values == null || values.isEmpty()) {
			return "";
		} else {
			String displayValue;
			String rawValue = values.toString();
			String headerName = entry.getKey();
			// Strips the brackets List.toString adds: "[a, b]" becomes "a, b".
			rawValue = rawValue.substring(1, rawValue.length() - 1);
			// Cookie values are sanitized before they reach the log.
			if (headerName.equalsIgnoreCase("Cookie") ||
					headerName.equalsIgnoreCase("set-cookie")) {
				displayValue = AppLogger.sanitizeCookieString(rawValue);
			} else if (headerName.equalsIgnoreCase("Authorization") || headerName.equalsIgnoreCase("X-IBMCONM")) {
				// Authorization values are fully masked in logs.
				displayValue = "********";
			} else {
				displayValue = rawValue;
			}
			return displayValue;
		}
	}

	/**
	 * Logs (at the appropriate level) request headers and buffers the request body, then
	 * records the request send time in the context.
	 * @param request the HTTP request
	 */
	@Override
	public void applyHeaders(HttpRequest request, HttpContext context) {
		// Nothing is built when TRACE is off, but the send time is still recorded below.
		if (AppLogger.isLoggable(AppLogger.TRACE)) {
			StringBuilder sb = new StringBuilder(100);

			//log out the request method and URI
			sb.append("request interceptor");
			sb.append("\n[");
			// The thread ID lets interleaved request logs be told apart.
			sb.append(Thread.currentThread().getId());
			sb.append("] --> ");

			String method = request.getMethod();
			sb.append(method);
			sb.append(": ");
			sb.append(request.getUrl());

			appendHeaders(sb, request.getHeaders());

			AppLogger.trace(sb.toString());

			// Bodies are buffered only at DEBUG and only for a positive Content-Length; without
			// the header nothing is buffered.
			if (AppLogger.isLoggable(AppLogger.DEBUG)) {
				String contentLengthStr = request.getHeader("Content-Length");
				if (contentLengthStr != null) {
					long contentLength = Long.parseLong(contentLengthStr);
					if (contentLength > 0) {
						int maxLength = DebugBodyInterceptor.readMaxBodyLength(getConfig().getPreferences());
						request.enableBodyLogging(maxLength);
					}
				}
			}
		}

		// Stored for every request, whatever the log level.
		context.setAttribute("RequestSendTime", System.currentTimeMillis());
	}
}
