/*
 * Builds an XML inventory of the installed apps whose activities answer view, send or sendto
 * intents for any content type. runExport first fills apps through collectInstalledApps, which
 * queries each intent, keeps each package name once, looks up its label and sorts by it.
 * writeInventoryFile then walks that list and writes the export time and device, and for each app
 * its SHA-256 signature hashes, version, install and update times and, when includeIcons is set, a
 * Base64 PNG icon. The result is a Uri for the file in the app's private files directory, or null
 * with lastError holding the exception.
 */
package app.export;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import com.pelrara.android.common.logging.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class AppInventoryExporter {
    /**
     * Written only by the constructor and by a failed writeInventoryFile; a later successful run
     * leaves it unchanged.
     */
    Exception lastError;
    /**
     * Set to false by the constructor; while false, no icon elements are written.
     */
    boolean includeIcons;
    Intent[] queryIntents;
    /**
     * Maps with "name" (package) and "description" (label) keys, sorted by label;
     * collectInstalledApps must fill it before writeInventoryFile runs.
     */
    ArrayList apps;

    /**
     * The bare content: scheme used as data for the last three query intents.
     */
    Uri baseUri;

    /**
     * Runs one export with a fresh exporter, so icons stay off.
     */
    public static Uri exportInventory(Context context) {
        AppInventoryExporter exporter = new AppInventoryExporter();
        return exporter.runExport(context);
    }

    public AppInventoryExporter() {
        this.includeIcons = false;
        this.lastError = null;
        this.baseUri = Uri.parse("content:");
        this.queryIntents = new Intent[] {
                new Intent("android.intent.action.VIEW", Uri.EMPTY).setType("*/*"),
                new Intent("android.intent.action.SEND", Uri.EMPTY).setType("*/*"),
                new Intent("android.intent.action.SENDTO", Uri.EMPTY).setType("*/*"),

                new Intent("android.intent.action.VIEW").setDataAndType(baseUri, "*/*"),
                new Intent("android.intent.action.SEND").setDataAndType(baseUri, "*/*"),
                new Intent("android.intent.action.SENDTO").setDataAndType(baseUri, "*/*"),
        };
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable yields its own bitmap. Other drawables are drawn onto a new ARGB_8888
        // bitmap at their intrinsic size. A drawable reporting -1 for either dimension has no
        // intrinsic size, so null is returned and no icon is written.
        if (drawable instanceof BitmapDrawable)
            return ((BitmapDrawable) drawable).getBitmap();
        else if (drawable.getIntrinsicHeight() != -1 && drawable.getIntrinsicWidth() != -1) {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds are set to the whole bitmap so that draw fills it.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * Hashes the signature's bytes with SHA-256 and Base64-encodes the digest on one line, so 32
     * bytes become 44 characters. If SHA-256 is unavailable, the stack trace is printed and "" is
     * returned, giving an empty signature element.
     */
    private String signatureHash(Signature signature) {
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("SHA-256");
            byte[] digest = messagedigest.digest(signature.toByteArray());
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }

    private Uri writeInventoryFile(Context context) {

        FileOutputStream outFile = null;
        try {

            String deviceInfo;
            SimpleDateFormat sdf;
            String exportTime;
            PackageManager pm;
            Iterator appIterator;

            File outputFile = new File(context.getFilesDir(), "ApplicationInventory.xml");
            if (outputFile.exists())
                outputFile.delete();
            // The path matches outputFile, so the returned Uri names this file.
            outFile = context.openFileOutput("ApplicationInventory.xml", Context.MODE_PRIVATE);
            deviceInfo = Build.MANUFACTURER + " " + Build.MODEL + " " + Build.DEVICE + " " + Build.ID;
            // The literal 'Z' is correct only because the formatter's zone is set to GMT on the
            // next line.
            sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            exportTime = sdf.format(new Date());
            pm = context.getPackageManager();

            writeRaw(outFile, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            writeRaw(outFile, "<appInventory>\n");
            writeRaw(outFile, "<exportInfo>\n");
            writeRaw(outFile, "\t<exportTime>");
            writeEscaped(outFile, exportTime);
            writeRaw(outFile, "</exportTime>\n");
            writeRaw(outFile, "\t<device>");
            writeEscaped(outFile, deviceInfo);
            writeRaw(outFile, "</device>\n");
            writeRaw(outFile, "</exportInfo>\n");
            // apps must already be set; runExport sets it first.
            appIterator = apps.iterator();

            // Acts as while (hasNext): one installedApp element per map, in label order.
            do {
                if (!appIterator.hasNext())
                    break;

                Object[] args = new Object[1];
                Map map = (Map) appIterator.next();
                String pkg_name = (String) map.get("name");

                args[0] = pkg_name;
                String description = (String) map.get("description");
                // The package name becomes the appId attribute, and the label becomes the name
                // element.
                writeRaw(outFile, String.format("<installedApp appId=\"%s\" osType=\"android\" >\n", args));
                writeRaw(outFile, "\t<name>");
                writeEscaped(outFile, description);
                writeRaw(outFile, "</name>\n");
                // If the package is gone by now, NameNotFoundException reaches the outer catch and
                // the whole export returns null, unlike icon errors, which are only logged.
                PackageInfo packageInfo = pm.getPackageInfo(pkg_name, PackageManager.GET_SIGNATURES | PackageManager.GET_META_DATA);
                Signature[] sigs = packageInfo.signatures;

                // One signature element for each signature the package reports.
                for (int s = 0; s < sigs.length; s++) {
                    String hashedData = signatureHash(sigs[s]);
                    writeRaw(outFile, "\t<signature>");
                    writeEscaped(outFile, hashedData);
                    writeRaw(outFile, "</signature>\n");
                }

                writeRaw(outFile, "\t<versionName>");
                // A missing versionName is written as an empty element.
                writeEscaped(outFile, packageInfo.versionName != null ? packageInfo.versionName : "");
                writeRaw(outFile, "</versionName>\n");
                writeRaw(outFile, "\t<versionCode>");
                writeEscaped(outFile, Integer.toString(packageInfo.versionCode));
                writeRaw(outFile, "</versionCode>\n");
                writeRaw(outFile, "\t<firstInstallTime>");
                // Install and update times are epoch milliseconds, formatted in the same GMT
                // pattern as exportTime.
                writeEscaped(outFile, sdf.format(new Date(packageInfo.firstInstallTime)));
                writeRaw(outFile, "</firstInstallTime>\n");
                writeRaw(outFile, "\t<lastUpdateTime>");
                writeEscaped(outFile, sdf.format(new Date(packageInfo.lastUpdateTime)));
                writeRaw(outFile, "</lastUpdateTime>\n");
                // Icon errors are caught here, so one bad icon does not stop the export.
                if (isIncludeIcons())
                    try {
                        Drawable icon_drawable = pm.getApplicationIcon(packageInfo.applicationInfo);
                        Bitmap icon_bitmap = drawableToBitmap(icon_drawable);
                        if (icon_bitmap != null) {
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality value 90 is ignored.
                            icon_bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 90, byteArrayOutputStream);
                            byte iconBytes[] = byteArrayOutputStream.toByteArray();
                            // Base64.DEFAULT breaks lines every 76 characters. Escaping leaves Base64
                            // text unchanged.
                            String iconBase64 = Base64.encodeToString(iconBytes, Base64.DEFAULT);
                            writeRaw(outFile, "\t<icon>\n");
                            writeEscaped(outFile, iconBase64);
                            writeRaw(outFile, "\n</icon>\n");
                            icon_bitmap.recycle();
                        }
                    } catch (Exception e) {
                        AppLogger.trace(e);
                    }
                writeRaw(outFile, "</installedApp>\n");
            } while (true);

            writeRaw(outFile, "</appInventory>\n");
            outFile.flush();
            outFile.close();
            // The Uri is built only after the stream is flushed and closed, so the file is
            // complete when the caller gets it.
            return Uri.fromFile(outputFile);

        } catch (Exception e) {
            AppLogger.trace(e);
            // Keeps the cause for callers, since the null return says only that the export failed.
            lastError = e;
            if (outFile != null) {
                // Close errors are ignored, so lastError keeps the original exception.
                try {
                    outFile.close();
                } catch (IOException ignored) {
                }
            }
            return null;
        }

    }

    /**
     * Sorts the list in place by label, with null labels first. String.compareTo is
     * case-sensitive, so "Zoo" sorts before "apple".
     */
    private void sortByDescription(ArrayList list) {
        Comparator comparator = new Comparator() {

            public int compareByDescription(Map map, Map map2) {
                String s1 = (String) map.get("description");
                String s2 = (String) map2.get("description");
                // For example, with map's label null and map2's label "Maps": s2 is not null but
                // s1 is, so the result is -1 and the null label sorts first.
                if (s1 == null && s2 == null)
                    return 0;
                if (s2 == null) {
                    return 1;
                } else {
                    if (s1 == null)
                        return -1;
                    else
                        return s1.compareTo(s2);
                }
            }

            @Override
            public int compare(Object obj, Object obj1) {
                return compareByDescription((Map) obj, (Map) obj1);
            }

        };
        Collections.sort(list, comparator);
    }

    /**
     * Escapes &, <, >, " and ' before writing; used for all element text.
     */
    private static void writeEscaped(OutputStream stream, String value) throws IOException {
        stream.write(escapeXml(value).getBytes());
    }

    /**
     * Writes the text as given; used for the fixed markup around each value.
     */
    private static void writeRaw(OutputStream stream, String value) throws IOException {
        stream.write(value.getBytes());
    }

    private static String escapeXml(String value) {
        // & is replaced first so the entities added later are not escaped again: "<" becomes
        // "&lt;", not "&amp;lt;".
        return value.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    /**
     * The order matters: apps must be collected before the file is written.
     */
    public Uri runExport(Context context) {
        this.apps = collectInstalledApps(context);
        return writeInventoryFile(context);
    }

    /**
     * Returns null if the context has no PackageManager; otherwise a sorted list, which may be
     * empty.
     */
    public ArrayList collectInstalledApps(Context context) {

        ArrayList names;
        ArrayList recAppList;
        PackageManager pm;

        names = new ArrayList();
        pm = context.getPackageManager();
        if (pm == null)
            return null;

        if (getQueryIntents() != null) {

            Intent[] intents;
            int intentsLength;
            int intentIndex;

            // A failure for one intent is logged, and the remaining intents are still queried.
            for (intentIndex = 0, intents = this.queryIntents, intentsLength = intents.length; intentIndex < intentsLength; ) {
                Intent intent = intents[intentIndex];

                try {

                    List resultList;
                    int iterator;

                    // Only packageName is read from each ResolveInfo, and a null result list is
                    // skipped.
                    for (resultList = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER),
                         iterator = 0; resultList != null && iterator < resultList.size(); iterator++) {
                        String pkgName = ((ResolveInfo) resultList.get(iterator)).activityInfo.packageName;
                        // The contains check keeps the first occurrence, so a package found by
                        // several intents is listed once.
                        if (!names.contains(pkgName))
                            names.add(pkgName);
                    }
                } catch (Exception e) {
                    AppLogger.trace(e, "error querying for %s", intent.toString());
                }
                intentIndex++;
            }

        }

        recAppList = new ArrayList();
        for (Iterator nameIterator = names.iterator(); nameIterator.hasNext(); ) {
            String pkgName = (String) nameIterator.next();
            Map info = getInfo(pm, pkgName);
            // Packages that cannot be resolved are left out
            if (info != null)
                recAppList.add(info);
        }


        sortByDescription(recAppList);

        return recAppList;
    }

    /**
     * Returns a map with the package name and its label, or null if the package cannot be found.
     */
    private Map getInfo(PackageManager pm, String pkgName) {
        Map result;

        result = new HashMap();
        try {
            ApplicationInfo appInfo;
            appInfo = pm.getApplicationInfo(pkgName, 0);
            result.put("name", pkgName);
            result.put("description", pm.getApplicationLabel(appInfo).toString());
        } catch (android.content.pm.PackageManager.NameNotFoundException namenotfoundexception) {
            namenotfoundexception.printStackTrace();
            return null;
        }
        return result;
    }

    public Intent[] getQueryIntents() {
        return this.queryIntents;
    }

    public boolean isIncludeIcons() {
        return this.includeIcons;
    }


}
