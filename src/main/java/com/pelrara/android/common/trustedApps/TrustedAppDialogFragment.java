package com.pelrara.android.common.trustedApps;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import app.resources.BaseDialogFragment;
import com.pelrara.android.common.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *         Creates and shows a dialog with applications which match the given intent and list of
 *         trusted apps. Utility functions are supplied to create the dialog without creating the
 *         DialogFragment.
 * 
 */
public class TrustedAppDialogFragment extends BaseDialogFragment
{
    /**
     * Stays null unless every parcel in "TrustedApps" is a TrustedApplication; null means
     * queryFilteredActivities lists every matching activity without filtering.
     */
    TrustedApplication[] trustedApps;
    Intent launchIntent;
    /**
     * onCreateDialog sets a title only when this is not -1.
     */
    int titleResId = -1;


    /*
     * (non-Javadoc)
     * 
     * @seeandroid.app.Fragment#setArguments(android.os.Bundle) retreive the
     * TrustedApplications from the classloaded bundle
     */
    @Override
    public void setArguments(Bundle bundle)
    {
        super.setArguments(bundle);
        // A single element of another type leaves trustedApps at its previous value.
        boolean areTrusted = true;
        Parcelable[] trustedAppParcels = bundle.getParcelableArray("TrustedApps");
        for (Parcelable appParcel : trustedAppParcels)
        {
            if (!(appParcel instanceof TrustedApplication))
            {
                areTrusted = false;
            }
        }
        if (areTrusted)
        {
            trustedApps = Arrays.copyOf(trustedAppParcels, trustedAppParcels.length,
                    TrustedApplication[].class);
        }
        Parcelable parcel = bundle.getParcelable("Intent");
        // launchIntent keeps its previous value when "Intent" is absent or not an Intent.
        if (parcel instanceof Intent)
        {
            launchIntent = (Intent) parcel;
        }
    }


    /**
     * Return an instance of the dialog without referencing any DialogFragment.
     * 
     * @param context
     * @param launchIntent
     * @param trustedApps
     * @return a dialog which will show the applications which match the
     *         launchIntent, and also are trusted according the setting in
     *         trustedApps
     */
    public static Dialog createDialog(Context context, Intent launchIntent,
                                      TrustedApplication[] trustedApps)
    {
        // The adapter queries the PackageManager once, here, so the list shows the activities
        // installed when the dialog is created.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        MyListAdapter adapter = new MyListAdapter(context, launchIntent, trustedApps);
        builder.setAdapter(adapter, new MyClickListener(adapter));
        return builder.create();
    }


    /**
     * Create an Intent to launch the application from the ResolveInfo packed
     * with the original action in intent
     * 
     * @param intent
     *            the original intent, filled for matching but not necessarily
     *            to launch an Activity
     * @param resolveInfo
     *            the resolved activity to which this app choice is going to be
     *            fired
     * @return an Intent filled with the Activity component and with the right
     *         flags to launch it from another activity
     */
    private static Intent createLaunchIntent(Intent intent, ResolveInfo resolveInfo)
    {
        // Copied so the caller's intent keeps no component. The explicit component starts exactly
        // the chosen activity instead of resolving the intent again.
        Intent launchIntent = new Intent(intent);
        ActivityInfo activityInfo = resolveInfo.activityInfo;
        launchIntent.setComponent(new ComponentName(activityInfo.applicationInfo.packageName,
                activityInfo.name));
        // FORWARD_RESULT passes any result back to whoever started the calling activity.
        // PREVIOUS_IS_TOP treats the calling activity as top when the new one is delivered.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT
                | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        return launchIntent;
    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * com.pelrara.android.common.BaseDialogFragment#onCreateDialog(
     * android.os.Bundle)
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = createDialog(getActivity(), launchIntent, trustedApps);
        if (titleResId != -1)
        {
            dialog.setTitle(titleResId);
        }
        return dialog;
    }


    /**
     * Create a list of apps which are trusted and handle the given
     * requiredAction
     * 
     * @param requiredAction
     *            Intent to match the application against
     * @param context
     * @return a list of resolveInfos which match the requiredAction and are
     *         trusted
     */
    private static List buildAppItems(final Intent requiredAction, Context context,
                                      TrustedApplication[] trustedApps)
    {
        // Each row is a map with the keys "appLabel", "appIcon" and "resolveInfo". MyListAdapter
        // binds the label, getView reads the icon and onClick reads the ResolveInfo, so a renamed
        // key must change in all of them.
        List appList = queryFilteredActivities(requiredAction, context, trustedApps);

        List data = new ArrayList();
        PackageManager pm = context.getPackageManager();
        @SuppressWarnings("unchecked")
        Iterator<ResolveInfo> it = appList.iterator();
        while (it.hasNext())
        {
            ResolveInfo resolveInfo = it.next();
            Map currentMap = new HashMap();
            currentMap.put("appLabel", pm.getApplicationLabel(resolveInfo.activityInfo.applicationInfo));
            currentMap.put("appIcon", pm.getApplicationIcon(resolveInfo.activityInfo.applicationInfo));
            currentMap.put("resolveInfo", resolveInfo);
            data.add(currentMap);
        }
        return data;
    }


    /**
     * Return all the activities for the passed intent, which are set up in
     * trustedApps
     * 
     * @param intent
     *            passed in to find appropriate Activities
     * @param ctx
     * @param trustedApps
     *            data structure describing the Applications which are trusted
     * @return a List of ResolveInfos for the Activities which match the passed
     *         intent and are trusted
     */
    private static List queryFilteredActivities(Intent intent, Context ctx,
                                                TrustedApplication[] trustedApps)
    {
        PackageManager pm = ctx.getPackageManager();
        // Flags 0 do not restrict the query to MATCH_DEFAULT_ONLY activities.
        List baseActivities = pm.queryIntentActivities(intent, 0);
        // A null trustedApps means no filtering. Every resolved activity is returned.
        if (trustedApps != null)
        {
            List filteredActivities = new ArrayList();

            Iterator it = baseActivities.iterator();

            while (it.hasNext())
            {
                ResolveInfo resolveInfo = (ResolveInfo) it.next();
                if (TrustedApplication.isTrusted(resolveInfo, trustedApps, ctx))
                {
                    filteredActivities.add(resolveInfo);
                }
            }
            baseActivities = filteredActivities;
        }
        return baseActivities;
    }

    /**
     * Button click listener, handle the button click to ensure the right
     * component is started
     */
    private static class MyClickListener implements DialogInterface.OnClickListener
    {
        MyListAdapter adapter;


        public MyClickListener(MyListAdapter adapter)
        {
            super();
            this.adapter = adapter;
        }


        public void onClick(DialogInterface dialog, int which)
        {
            // which is the adapter position, in the same order as buildAppItems produced.
            Map currentMap = (Map) adapter.getItem(which);
            ResolveInfo resolveInfo = (ResolveInfo) currentMap.get("resolveInfo");
            Intent launchIntent = createLaunchIntent(adapter.intent, resolveInfo);
            adapter.context.startActivity(launchIntent);
        }
    }

    /**
     * A SimpleAdapter subclass, which fakes up the list elements
     *
     */
    private static class MyListAdapter extends SimpleAdapter
    {
        public MyListAdapter(Context context, Intent intent,
                TrustedApplication[] trustedApps)
        {
            // Only the label goes through SimpleAdapter binding. SimpleAdapter binds images only
            // from resource ids or strings, so the Drawable icon is set in getView.
            super(context, buildAppItems(intent, context, trustedApps),
                    R.layout.app_dialog_item, new String[] { "appLabel" },
                    new int[] { R.id.package_description });
            this.intent = intent;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = super.getView(position, convertView, parent);
            ImageView imageView = (ImageView) view.findViewById(R.id.package_icon);

            Map currentMap = (Map) getItem(position);
            // Set on every call because a recycled convertView still shows the icon of another
            // row.
            imageView.setImageDrawable((Drawable) currentMap.get("appIcon"));
            return view;
        }

        Intent intent;
        Context context;
    }
}
