/*
 * Fetches the gateway policy off the main thread, using the same request setup as the mail reader
 * but the /policies path. Errors carry a RoverError built from the exception, with code
 * "exception" and the exception text. Each fetch creates its own result, so no state is shared
 * between runs.
 */
package com.galrilio.roverlink.roverlink;

import a.a.a.b.q;
import a.a.a.c.a.b_2;
import a.a.a.k_2;
import a.a.a.n_2;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Handles retrieving a policy from the gateway.
 */

public class PolicyReader extends AsyncTask<String, Void, PolicyResult> {
	public static String tag = "PolicyReader";

	@Override
	protected PolicyResult doInBackground(String... params) {
		return fetchPolicy(params);
	}

	@Override
	protected void onPostExecute(PolicyResult result) {
		logResult(result);
	}

	protected PolicyResult fetchPolicy(String... args) {
		URI baseUri, policyUri;
		// Created fresh for each call, unlike a field that would be shared between calls.
		PolicyResult result = new PolicyResult();

		try {
            baseUri = new URI(args[0]);
        } catch (URISyntaxException e) {
			result.setError(new RoverError(e));
			return result;
        }

        String userName = args[1];
        String password = args[2];
        
		try {
				RLHttpClient client = new RLHttpClient();
				client.a_5.a(true);
				client.setCredentials(new q(userName, password));

				// The absolute path replaces any path in the base URL.
				policyUri = baseUri.resolve("/policies");
				b_2 req = new b_2(policyUri);
	            n_2 proxyHost = new n_2(RoverLink.getProxyHost(), RoverLink.getProxyPort(), "http");
				req.f().a("http.route.default-proxy", proxyHost);

	            RLLog.d("Retrieving gateway policy");
				k_2 resp = client.a(req).b();
				// Parameters after ';' are dropped before comparing with the error type.
				String contentType = resp.d().d().split(";")[0].trim();
				if (contentType.equals(RoverError.contentType)) {
					RLLog.d("Could not get gateway policy");
					RoverError err = new RoverError(resp.f());
					result.setError(err);
					RLLog.d("Unable to get gateway policy - " + err.getMessage());
				} else {
					// A parse failure inside PolicyContent sets no error here, so the result looks
					// successful but the policy is empty.
					result.setPolicy(new PolicyContent(resp.f()));
					RLLog.d("Gateway policy established");
				}

		} catch (IllegalStateException e) {
			result.setError(new RoverError(e));
		} catch (IOException e) {
			e.printStackTrace();
			result.setError(new RoverError(e));
		}

		return result;
	}

	protected void logResult(PolicyResult result) {
		Log.d(tag, "Policy reader result: " + result.toString());
	}
}
