package app.contacts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.pelrara.android.common.CommonUtil;

public class MapLauncher {
    public MapLauncher() {
    }

    private ResolveInfo mapResolveInfo;

    /**
     * Returns true if a maps app can be launched in order to show location data on a map
     */
    public boolean isMapAvailable(final Context context) {
        // The lookup result is cached per instance, so resolveActivity runs at most once and a map
        // app installed later is not noticed by this instance. A cached ResolveInfo with a null
        // activityInfo stands for "no map app".
        if (mapResolveInfo == null) {
            // Create a "geo:" URI to launch the map
            final String geoUri = "geo:0,0?q=USA"; // arbitrary zero degree latitude and longitude; USA is the query

            // resolve the URI to an Activity
            final Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
            mapResolveInfo = context.getPackageManager().resolveActivity(launchIntent, PackageManager.MATCH_DEFAULT_ONLY);

            // if resolveActivity fails, return false, otherwise true
            if (mapResolveInfo == null) {
                mapResolveInfo = new ResolveInfo();// cache the failure so resolveActivity is not called again
                mapResolveInfo.activityInfo = null;// a null activityInfo marks that no map app was found
                return false;
            }
            return true;
        }
        return mapResolveInfo.activityInfo != null;
    }

    /**
     * Display the location on a map
     */
    public void showLocation(final Context context, final String loc) {
        if (!isMapAvailable(context)) {
            return; // no Map app!
        }

        // Spaces and newlines become '+', so "1 Main St\nSpringfield" becomes
        // "1+Main+St+Springfield". All other reserved characters are URI-encoded, and a null loc throws
        // NullPointerException here.
        String mapUri = "geo:0,0?q=" + Uri.encode(loc.replaceAll(" |\\n", "+"), "+");
        final Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapUri));
        CommonUtil.startActivity(context, mapIntent);
    }
}
