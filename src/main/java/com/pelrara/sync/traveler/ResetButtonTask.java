/*
 * Restores the download button to its normal look after an error: the empty background step lets
 * onPostExecute run on the main thread, where it shows the button and resets its color and text.
 */
package com.pelrara.sync.traveler;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

public final class ResetButtonTask extends AsyncTask<Void, Void, Void> {
    final TruncatingViewProvider provider;

    ResetButtonTask(TruncatingViewProvider provider) {
        this.provider = provider;
    }

    @Override
    protected Void doInBackground(Void ... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        provider.setDownloadActionEnabled(true);
        TextView button = provider.downloadTruncatedButton;
        Context context = provider.providerContext;
        button.setTextColor(context.getResources().getColor(StringIds.normalTextColor));
        button.setText(context.getResources().getString(TravelerResourceIds.resDownload));
    }
}
