/*
 * Loads font files from assets and keeps each resulting Typeface in a static map keyed by file
 * name, so a successful load is reused by every later call for that name. The per-style getters
 * pass fixed file names to one loader, and getTypeface maps a file name string to the matching
 * getter.
 */
package app.resources;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;

public class TypefaceCache {
    /**
     * Static, so all instances and callers share the same entries for the life of the process;
     * nothing here removes an entry.
     */
    private static final HashMap cache = new HashMap();
    private static TypefaceCache instance;

    /**
     * Checks the map first. On a miss it builds the asset path, for example fonts/Roboto-Bold.ttf
     * from Roboto-Bold.ttf, and stores the result. A failed load stores nothing, so the method
     * returns null and the next call tries the asset again.
     */
    private Typeface loadTypeface(Context context, String fileName) {
        if (!cache.containsKey(fileName)) {
            try {
                cache.put(fileName, Typeface.createFromAsset(context.getAssets(), "fonts/" + fileName));
            } catch (Exception e) {
                logError(e);
            }
        }
        return (Typeface) cache.get(fileName);
    }

    /**
     * Created on the first call and reused afterwards; since the cache is static, results do not
     * depend on which instance is used.
     */
    public static TypefaceCache getInstance() {
        if (instance == null) {
            instance = new TypefaceCache();
        }
        return instance;
    }

    private void logError(Exception exception) {
        Log.e("TypefaceCache", "Error finding asset: " + exception.getMessage());
    }

    public Typeface getRobotoBoldItalic(Context context) {
        return loadTypeface(context, "Roboto-BoldItalic.ttf");
    }

    public Typeface getRobotoBold(Context context) {
        return loadTypeface(context, "Roboto-Bold.ttf");
    }

    public Typeface getRobotoLightItalic(Context context) {
        return loadTypeface(context, "Roboto-LightItalic.ttf");
    }

    public Typeface getRobotoLight(Context context) {
        return loadTypeface(context, "Roboto-Light.ttf");
    }

    public Typeface getRobotoMediumItalic(Context context) {
        return loadTypeface(context, "Roboto-MediumItalic.ttf");
    }

    public Typeface getRobotoMedium(Context context) {
        return loadTypeface(context, "Roboto-Medium.ttf");
    }

    public Typeface getRobotoItalic(Context context) {
        return loadTypeface(context, "Roboto-Italic.ttf");
    }

    public Typeface getRobotoRegular(Context context) {
        return loadTypeface(context, "Roboto-Regular.ttf");
    }

    public Typeface getRobotoThinItalic(Context context) {
        return loadTypeface(context, "Roboto-ThinItalic.ttf");
    }

    public Typeface getRobotoThin(Context context) {
        return loadTypeface(context, "Roboto-Thin.ttf");
    }

    /**
     * Compares against ten fixed names by calling equals on each literal, so a null fileName is
     * accepted and simply falls through.
     */
    public Typeface getTypeface(Context context, String fileName) {
        if ("Roboto-Regular.ttf".equals(fileName)) {
            return getRobotoRegular(context);
        }
        if ("Roboto-Italic.ttf".equals(fileName)) {
            return getRobotoItalic(context);
        }
        if ("Roboto-Medium.ttf".equals(fileName)) {
            return getRobotoMedium(context);
        }
        if ("Roboto-MediumItalic.ttf".equals(fileName)) {
            return getRobotoMediumItalic(context);
        }
        if ("Roboto-Light.ttf".equals(fileName)) {
            return getRobotoLight(context);
        }
        if ("Roboto-LightItalic.ttf".equals(fileName)) {
            return getRobotoLightItalic(context);
        }
        if ("Roboto-Thin.ttf".equals(fileName)) {
            return getRobotoThin(context);
        }
        if ("Roboto-ThinItalic.ttf".equals(fileName)) {
            return getRobotoThinItalic(context);
        }
        if ("Roboto-Bold.ttf".equals(fileName)) {
            return getRobotoBold(context);
        }
        if ("Roboto-BoldItalic.ttf".equals(fileName)) {
            return getRobotoBoldItalic(context);
        }
        // Any other name, including null, yields null without reading assets.
        return null;
    }
}
