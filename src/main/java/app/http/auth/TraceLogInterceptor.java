/*
 * Builds one trace log entry per response when trace logging is on. The entry holds the thread id,
 * status code and message, method, URL, the elapsed time since RequestSendTime when the context
 * holds it, and then the response headers via LoggingInterceptor.
 */
package app.http.auth;

import com.pelrara.android.common.logging.AppLogger;

import app.http.AppState;
import app.http.HttpContext;
import app.http.HttpResponse;
import app.http.interceptors.LoggingInterceptor;

public class TraceLogInterceptor extends BaseResponseInterceptor {

    public TraceLogInterceptor(AppState client) {
        super(client);
    }

    @Override
    public void onResponse(HttpResponse response, HttpContext context) {
        // Runs whether or not the context was aborted.
        if (AppLogger.isLoggable(AppLogger.TRACE)) {
            long finishedTime = System.currentTimeMillis();
            StringBuilder msg = new StringBuilder(200);
            msg.append("response interceptor").append("\n");

            msg.append("[").append(Thread.currentThread().getId()).append("] ");
            msg.append("<-- ");
            msg.append(response.code()).append(" (")
                    .append(response.message()).append(") ")
                    .append(response.method()).append(": ").append(response.url(true));

            // RequestSendTime must be a Long; when it is absent, the elapsed time is left out.
            Long sentTime = (Long) context.getAttribute("RequestSendTime");
            if (sentTime != null) {
                msg.append(" (").append(finishedTime - sentTime.longValue()).append("");
            }

            LoggingInterceptor.appendHeaders(msg, response.headers());
            AppLogger.trace(msg.toString());
        }
    }

}
