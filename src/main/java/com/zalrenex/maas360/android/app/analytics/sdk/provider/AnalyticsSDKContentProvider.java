/*
 * Content provider that exposes the analytics event store only to installed packages that
 * MaaS360AppUtils accepts. Only two requests are served: a query whose parsed operation is
 * PULL_APP_ANALYTICS_DATA, and a delete whose operation is
 * DELETE_ALL_EVENT_DATA_BEFORE_LAST_RESPONSE_TIME. Insert, update, getType and any other operation
 * throw UnsupportedOperationException. Both requests reach the event store through the
 * AnalyticsSdkManager instance for the application context.
 */
package com.zalrenex.maas360.android.app.analytics.sdk.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zalrenex.maas360.android.utilities.MaaS360AppUtils;

import foundation.common.app.analytics.sdk.internal.impl.storage.AnalyticsSdkManager;

public class AnalyticsSDKContentProvider extends ContentProvider {
    /**
     * Rejected callers cause a throw rather than a null. A null can still come back from
     * ProviderRequest.parse, which both callers check.
     */
    private ProviderRequest getRequest(Uri uri) {
        String callingAppPackage = MaaS360AppUtils.getCallingAppPackageName(getContext());
        if (MaaS360AppUtils.isValidPackageInstalled(getContext(), callingAppPackage)) {
            return ProviderRequest.parse(uri, callingAppPackage);
        }
        throw new UnsupportedOperationException("Unsupported operation");
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("No Type Query Allowed");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external insert");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        ProviderRequest request = getRequest(uri);
        if (request == null || !"DELETE_ALL_EVENT_DATA_BEFORE_LAST_RESPONSE_TIME".equals(request.getOperation())) {
            throw new UnsupportedOperationException("No external delete");
        }
        // Selection and arguments go straight to the event store, and its deleted-row count is
        // returned.
        return AnalyticsSdkManager.getInstance(getContext().getApplicationContext()).getEventStore().delete(selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external update");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        ProviderRequest request = getRequest(uri);
        if (request == null || !"PULL_APP_ANALYTICS_DATA".equals(request.getOperation())) {
            throw new UnsupportedOperationException("No external query");
        }
        // Grouping and having are always null. Projection, selection and sort order come from the
        // caller.
        Cursor analyticsDataCursor = AnalyticsSdkManager.getInstance(getContext().getApplicationContext()).getEventStore().query(projection, selection, selectionArgs, null, null, sortOrder);
        // Requests below version 6200 get the store's cursor as is, e.g. 6100. From 6200 up, the
        // cursor is rebuilt using the stored FIRST_INITIALIZATION_TIME preference.
        if (request.getVersion() < 6200 || analyticsDataCursor == null) {
            return analyticsDataCursor;
        }
        long firstInitTime = AnalyticsSdkManager.getInstance(getContext().getApplicationContext()).getPreferences().getLong("FIRST_INITIALIZATION_TIME");
        return AnalyticsSdkManager.getInstance(getContext().getApplicationContext()).getEventStore().buildResultCursor(getContext(), selectionArgs, firstInitTime, analyticsDataCursor);
    }
}
