/*
 * A base activity that takes a file picked under request code 3112, reads it whole into a
 * CkByteData and passes it to the subclass through onFileLoaded. It also forwards configuration
 * changes to a lazily created AppCompatDelegate and then reapplies the theme preference.
 */
package com.pelrara.sync.traveler.android.preference;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;

import com.elvatra.CkByteData;
import com.pelrara.android.common.logging.AppLogger;

import java.io.InputStream;

import kotlin.collections.ArraysKt;

public abstract class SmimePreferenceActivity extends FragmentActivity {
    private AppCompatDelegate delegate;

    /**
     * Created on first use with no callback, then kept for later calls.
     */
    private final AppCompatDelegate getDelegate() {
        if(this.delegate == null) {
            this.delegate = AppCompatDelegate.create(this, null);
        }

        return this.delegate;
    }

    // Called with the contents of the file the user picked.
    public abstract void onFileLoaded(CkByteData content);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code, a cancel, or a result without a data URI is ignored.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 3112) && data != null && data.getData() != null)
        {
            CkByteData encodedSelectedFile = new CkByteData();
            try (InputStream input = this.getContentResolver().openInputStream(data.getData()))
            {
                byte[] buf = new byte[4096];

                // Reads 4096 bytes at a time and appends only the nRead bytes actually filled; the
                // loop ends when read returns -1 at end of stream.
                int nRead = input.read(buf);
                while (nRead > 0)
                {
                    encodedSelectedFile.appendByteArray(ArraysKt.copyOfRange(buf, 0, nRead));
                    nRead = input.read(buf);
                }

                onFileLoaded(encodedSelectedFile);
            }
            catch (Exception ex)
            {
                // Any failure while opening or reading, including a null stream, is logged;
                // onFileLoaded is then not called and the partial data is dropped.
                AppLogger.Companion.logException(ex);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        AppCompatDelegate delegate = this.getDelegate();
        if(delegate != null) {
            delegate.onConfigurationChanged(newConfig);
        }

        // Runs after the delegate has seen the new configuration.
        com.pelrara.sync.traveler.android.common.UtilitiesNext.INSTANCE.applyThemePreference();
    }
}
