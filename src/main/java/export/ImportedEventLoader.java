package export;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The app's process exit history (API 30+) as JSON, for the problem report's appExitInfo.json.
 */
public final class ImportedEventLoader {

    private ImportedEventLoader() {
    }

    @TargetApi(Build.VERSION_CODES.R)
    public static byte[] exitInfoJson(Context context) {
        JSONArray exits = new JSONArray();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            for (ApplicationExitInfo info : am.getHistoricalProcessExitReasons(context.getPackageName(), 0, 0)) {
                try {
                    JSONObject exit = new JSONObject();
                    exit.put("timestamp", info.getTimestamp());
                    exit.put("processName", info.getProcessName());
                    exit.put("pid", info.getPid());
                    exit.put("reason", info.getReason());
                    exit.put("status", info.getStatus());
                    exit.put("importance", info.getImportance());
                    exit.put("pss", info.getPss());
                    exit.put("rss", info.getRss());
                    exit.put("description", info.getDescription());
                    exits.put(exit);
                } catch (JSONException e) {
                    // a value JSON cannot hold leaves that exit out
                }
            }
        }
        return exits.toString().getBytes(StandardCharsets.UTF_8);
    }
}
