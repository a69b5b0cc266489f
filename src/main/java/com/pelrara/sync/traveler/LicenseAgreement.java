/*
 * Gates app launch on a bundled license agreement and shows that agreement. needsLicense returns
 * true when the license was accepted or when the "license" asset folder lists no files, and it
 * caches that asset check in preferences so the check runs once. LicenseAgreementCheck uses that
 * result. onCreate picks the best-matching license file for the user's locales and shows its text.
 * Accept or decline is stored in the same preferences before the activity finishes with a result
 * code.
 */
package com.pelrara.sync.traveler;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.android.common.launch.ErrorActivity;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.launch.ForceShowActivityCheck;
import com.pelrara.sync.traveler.android.launch.LicenseAgreementCheck;

import config.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

public class LicenseAgreement extends ErrorActivity
{
    public static boolean needsLicense(Context ctx)
    {
        // An earlier accept wins over every stored status.
        if (AppConfig.Provider.instance.get().getBoolean("LicenseAccepted", false))
            return true;
        // Status 0 means not yet checked, 1 means license files exist, and 2 means none were
        // found.
        final int status = AppConfig.Provider.instance.get().getInt("LicenseStatus", 0);
        switch (status)
        {
            case 0:
            {
                boolean hasLicense = false;
                try
                {
                    // An IOException leaves hasLicense false, so the status is stored as 2 and no
                    // license is demanded.
                    String[] files = ctx.getAssets().list("license");
                    if (files != null && files.length != 0)
                        hasLicense = true;
                }
                catch (IOException e)
                {
                    // ignored
                }

                final SharedPreferences.Editor e = AppConfig.Provider.instance.get().edit();
                e.putInt("LicenseStatus", hasLicense ? 1 : 2);
                e.commit();
                // With license files present this returns false until the user accepts.
                return !hasLicense;
            }
            case 1:
                return false;
            case 2:
                return true;
        }

        // Any other stored status falls through to true.
        return true;
    }

    void addLocales(ArrayList<Locale> localeList)
    {
        // Uses reflection on LocaleList to collect the user's ordered locale preferences. Before
        // Nougat, or on any failure, the list is left unchanged and the caller falls back to its
        // single locale.
        if (CommonUtil.isNougat())
        {
            try
            {
                Class<?> localeListClass = Class.forName("android.os.LocaleList");
                Method getAllMethod = localeListClass.getMethod("getDefault");
                Object localeListObj = getAllMethod.invoke(null);
                Method sizeMethod = localeListClass.getMethod("size");
                int sz = (Integer) sizeMethod.invoke(localeListObj);
                Method getMethod = localeListClass.getMethod("get", int.class);
                for (int i = 0; i < sz; ++i)
                {
                    localeList.add((Locale) getMethod.invoke(localeListObj, i));
                }
            }
            catch (Exception ex)
            {
                AppLogger.trace(ex, "Unable to get list of locales");
            }
        }
    }

    /**
     * Tries each locale in order, first as LA_<language>_<country>, then as LA_<language>. For
     * fr_CA and files {LA_fr, LA_en}, LA_fr_CA misses and LA_fr is returned. With no match for any
     * locale the result is LA_en, which is not checked against the list.
     */
    protected String pickLicenseFile(String[] licenseFiles, Locale locale)
    {
        String licenseFile = null;
        boolean found = false;
        ArrayList<Locale> localeList = new ArrayList<Locale>();
        addLocales(localeList);
        if (localeList.size() == 0)
        {
            localeList.add(locale);
        }
        for (Locale l : localeList)
        {
            String desiredLanguage = l.getLanguage();
            licenseFile = "LA_" + desiredLanguage + "_" + l.getCountry();
            for (int i = 0; i < licenseFiles.length; i++)
            {
                if (licenseFile.equals(licenseFiles[i]))
                {
                    found = true;
                    break;
                }
            }
            if (found == false)
            {
                // check just the language
                licenseFile = "LA_" + desiredLanguage;
                for (int i = 0; i < licenseFiles.length; i++)
                {
                    if (licenseFile.equals(licenseFiles[i]))
                    {
                        found = true;
                        break;
                    }
                }
            }
            // Stops at the first locale with a match, so earlier preferred locales win.
            if (found)
            {
                break;
            }
        }
        if (!found)
        {
            licenseFile = "LA_en";
        }
        return licenseFile;
    }

    @Override
    public ActivityCheck getStartCheck()
    {
        Intent intent = getIntent();
        // With the forceShow extra, the start check is a ForceShowActivityCheck for this class
        // instead of the shared license check.
        if (intent.getBooleanExtra("com.pelrara.sync.traveler.LicenseAgreement.extra.forceShow", false))
        {
            return new ForceShowActivityCheck( getClass() );
        }
        return LicenseAgreementCheck.INSTANCE;
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.license_agreement);
        final TextView licenseText = (TextView) findViewById(R.id.license_text);
        final Button acceptButton = (Button) findViewById(R.id.agree_button);
        final Button declineButton = (Button) findViewById(R.id.disagree_button);
        Intent intent = getIntent();
        // The hideButtons extra hides both buttons, so the text is shown with no way to accept or
        // decline.
        if (intent.getBooleanExtra("com.pelrara.sync.traveler.LicenseAgreement.extra.hideButtons", false))
        {
            Utilities.showViews(false, acceptButton, declineButton);
        }
        final SharedPreferences prefs = AppConfig.Provider.instance.get();
        acceptButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // commit writes synchronously, so the flag is stored before the result is set and
                // the activity finishes.
                prefs.edit().putBoolean("LicenseAccepted", true).commit();
                setResult(RESULT_OK);
                finish();
            }
        });
        declineButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Storing false makes needsLicense skip the accepted shortcut and fall back to the
                // cached asset status.
                prefs.edit().putBoolean("LicenseAccepted", false).commit();
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        try
        {
            final String[] licenseFiles = getAssets().list("license");
            String licenseFile = pickLicenseFile(licenseFiles, Locale.getDefault());
            InputStream ins = getAssets().open("license/" + licenseFile);
            InputStreamReader isr = new InputStreamReader(ins);
            char[] buffer = new char[4096];
            int len = 0;
            StringBuffer sb = new StringBuffer();
            // Reads in 4096-char chunks until read stops returning data, decoding with the
            // platform default charset.
            while ((len = isr.read(buffer, 0, 4096)) > 0)
            {
                sb.append(buffer, 0, len);
            }
            // Windows line endings become plain newlines for the TextView.
            licenseText.setText(sb.toString().replaceAll("\r\n", "\n"));
        }
        catch (IOException e)
        {
            // A failure to list, pick or open the file closes the activity without setting a
            // result code here.
            finish();
        }
    }
}
