/*
 * Fetches the gateway's mail configuration off the main thread. execute receives the base URL,
 * user name and password; doInBackground calls fetchMailInfo, and onPostExecute only logs the
 * result. The request goes to /mailinfo through the local proxy from RoverLink. A response whose
 * content type is RoverError.contentType is parsed as an error instead of text. The single result
 * field is filled in place, so each instance serves one run.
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

import org.apache.commons.io.IOUtils;

/**
 * Retrieves mail configuration information from the gateway.
 */

public class MailInfoReader extends AsyncTask<String, Void, MailInfoResult>
{
    public static String tag = "MailInfoReader";
    /**
     * Shared by fetchMailInfo and recordFailure, which write into it.
     */
    private MailInfoResult result = new MailInfoResult();

    @Override
    protected MailInfoResult doInBackground(String... params)
    {
        return fetchMailInfo(params);
    }

    @Override
    protected void onPostExecute(MailInfoResult result)
    {
        logResult(result);
    }

    /**
     * Connects to the gateway to retrieve mail configuration information.
     *
     * @param args params[0]: gateway host URL, params[1]: user name, params[2]: password
     * @return the result, a mail config as a string or reason for failure.
     */
    protected MailInfoResult fetchMailInfo(String... args)
    {
        URI baseUri, policyUri;

        try {
            // A malformed URL records an error and returns before any network use.
            baseUri = new URI(args[0]);
        } catch (URISyntaxException e) {
            recordFailure(e);
            return result;
        }

        // args needs at least three elements; fewer causes an uncaught
        // ArrayIndexOutOfBoundsException.
        String userName = args[1];
        String password = args[2];

        try {
            RLHttpClient client = new RLHttpClient();
            client.a_5.a(true);
            client.setCredentials(new q(userName, password));

            // The absolute path replaces any path in the base, so a base with path /app/x gives
            // /mailinfo on the same host.
            policyUri = baseUri.resolve("/mailinfo");
            b_2 req = new b_2(policyUri);
            n_2 proxyHost = new n_2(RoverLink.getProxyHost(), RoverLink.getProxyPort(), "http");
            req.f().a("http.route.default-proxy", proxyHost);

            RLLog.d("Retrieving mailInfo from the gateway");
            k_2 resp = client.a(req).b();
            // Takes the text before the first ';' and trims it, so "type; charset=utf-8" compares
            // as the bare type.
            String contentType = resp.d().d().split(";")[0].trim();
            if (contentType.equals(RoverError.contentType)) {
                RLLog.d("Could not get mailinfo from the gateway");
                RoverError err = new RoverError(resp.f());
                result.setError(err);
                RLLog.d("Unable to get mailInfo - " + err.getMessage());
            } else {
                // The whole body is read and decoded as UTF-8.
                result.setMailInfo(new String(IOUtils.toByteArray(resp.f()), "UTF-8"));
                RLLog.d("mailInfo from the gateway saved");
            }

        } catch (IllegalStateException e) {
            recordFailure(e);
        } catch (IOException e) {
            e.printStackTrace();
            recordFailure(e);
        }

        return result;
    }

    /**
     * Stores a RoverError with no fields set; the exception detail goes only to the log.
     */
    private void recordFailure(Exception e) {
        Log.e(tag, "Unable to get mailInfo", e);
        result.setError(new RoverError());
    }

    protected void logResult(MailInfoResult result) {
        Log.d(tag, "mailInfo reader result: " + result.toString());
    }
}
