/*
 * Runs a fixed list of response interceptors in order on one response and context, so a code
 * rewritten by one is what the next sees.
 */
package app.http.auth;

import java.util.ArrayList;
import java.util.List;

import app.http.AppState;
import app.http.HttpContext;
import app.http.HttpResponse;

public class InterceptorChain extends BaseResponseInterceptor {

    private final List interceptors;

    public InterceptorChain(AppState client, List interceptors) {
        super(client);
        // Copies the list, so later changes to the caller's list don't affect the chain. Each
        // element must be a BaseResponseInterceptor, or onResponse throws ClassCastException.
        this.interceptors = new ArrayList(interceptors);
    }

    @Override
    public void onResponse(HttpResponse response, HttpContext context) {
        for (Object obj : interceptors) {
            BaseResponseInterceptor interceptor = (BaseResponseInterceptor) obj;
            interceptor.onResponse(response, context);
        }
    }
}
