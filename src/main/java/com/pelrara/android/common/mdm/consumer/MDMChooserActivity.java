package com.pelrara.android.common.mdm.consumer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrara.android.common.R;
import com.pelrara.android.common.mdm.MDM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Activity used to present a list of activities that are available to fulfill an
 * intent, allowing the user to select the appropriate activity that handles
 * this action.
 * 
 * Each item in the list displays both the activity's label and optionally a
 * descriptive string for that activity.
 * 
 * Selecting an item forwards the original intent to the chosen activity with
 * its ComponentName set within the intent.
 */
public class MDMChooserActivity extends Activity implements DialogInterface.OnCancelListener,
		DialogInterface.OnClickListener, DialogInterface.OnDismissListener
{
	private PackageManager packageManager;

	private ResolveListAdapter adapter;

	/**
	 * Can be used as an Intent filter to block applications that are not allowed by the MDM policy.
	 */
	private interface ResolveInfoFilter {
		/**
		 * 
		 * @param info Object to evaluate for eligibility 
		 * @return true to allow, false to disallow
		 */
		boolean filter(ResolveInfo info);
	}

	private static ResolveInfoFilter exportFilter() {
		return new ResolveInfoFilter() {
				@Override
				public boolean filter(ResolveInfo info) {
					return MDM.instance().isAppAllowedForExport(info);
				}
			};
	}

	/** Return the activities resolving the intent, filtered when export is not allowed */
	private static List queryResolveList(Context context, Intent queryIntent, int flags) {
		boolean withoutMobileIron = !MDM.instance().isMdmIsExportAllowed();
		ResolveInfoFilter filter = withoutMobileIron ? exportFilter() : null;
		return filterResolveList(context, queryIntent, flags, filter);
	}

	
	/**
	 * 
	 * @param context
	 * @param queryIntent
	 * @param flags
	 * @param filter if non-null, blocks certain applications from display in the chooser 
	 * @return
	 */
	private static List filterResolveList(Context context, Intent queryIntent, int flags, ResolveInfoFilter filter)
	{
		// Filter out applications the filter does not allow
		List rList = context.getPackageManager().queryIntentActivities(queryIntent, flags);
		if (filter != null)
		{
			for (int i = rList.size(); i > 0; i--)
			{
				if (! filter.filter((ResolveInfo) rList.get(i - 1))) {
					rList.remove(i - 1);
				}
			}
		}
		return rList;
	}

	public static boolean canResolveIntent(Context context, Intent queryIntent, int flags)
	{
		List resolveInfos = queryResolveList(context, queryIntent, flags);
		return resolveInfos != null && resolveInfos.size() > 0;
	}

	public static Intent createChooserIntent(Context context, String title, Intent intent, boolean allowSecureViewer) {
		return createChooserIntentWithQuery(context, title, false, intent, PackageManager.MATCH_DEFAULT_ONLY, false, false, allowSecureViewer); 
	}
	
	/**
	 * Intended to be a functional replacement for Intent.createChooser(Intent,
	 * String) with additional support for secure viewing
	 * 
	 * @param context
	 * @param title
	 * @param returnNullIfEmpty
	 * @param intent
	 * @param flags
	 * @param checkSecureToSecure
	 * @param checkSecureViewerAllowed
	 * @param supportSecureViewer
	 * @return
	 */
	public static Intent createChooserIntentWithQuery(Context context, String title, boolean returnNullIfEmpty, Intent intent, int flags, boolean checkSecureToSecure, boolean checkSecureViewerAllowed, boolean supportSecureViewer) {
		if (MDM.instance().isMdmIsExportAllowed() && !MDM.instance().isMdmIsSecureViewerEnabled())
			return Intent.createChooser(intent, title);

		List resolveInfos = queryResolveList(context, intent, flags);

		return buildChooserIntent(context, title, returnNullIfEmpty, intent, resolveInfos, checkSecureToSecure, checkSecureViewerAllowed, supportSecureViewer);
	}

	public static Intent buildChooserIntent(Context context, String title, boolean returnNullIfEmpty, Intent intent, List resolveInfos, boolean checkSecureToSecure, boolean checkSecureViewerAllowed, boolean supportSecureViewer) {
		Intent chooserIntent = null;

		boolean haveSecure = false;
		Intent secureIntent = null;
		// If a secure viewer is wanted and there is data, ask for a secure viewer intent.
		if (supportSecureViewer && (intent.getData() != null)) {
			secureIntent = MDM.instance().getSecureViewerIntent(context, intent.getData(), checkSecureToSecure, checkSecureViewerAllowed);
			haveSecure = (secureIntent != null);
		}

		// nothing can handle the intent
		if (resolveInfos.size() == 0 && !haveSecure) {
			if (returnNullIfEmpty)
				// let the caller decide what to do
				chooserIntent = null;
			else
				chooserIntent = Intent.createChooser(new Intent("#########"), title);
		} else if (resolveInfos.size() == 1 && !haveSecure) {
			chooserIntent = new Intent(intent);
			ActivityInfo ai = ((ResolveInfo) resolveInfos.get(0)).activityInfo;
			chooserIntent.setComponent(new ComponentName(ai.applicationInfo.packageName, ai.name));
		} else if (resolveInfos.size() == 0 && haveSecure) {
			chooserIntent = secureIntent;
		} else {
			chooserIntent = new Intent(context, MDMChooserActivity.class);
			chooserIntent.putExtra(Intent.EXTRA_TITLE, title);
			chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
			chooserIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList(resolveInfos));

			// Offer the secure viewer as an additional target
			if (haveSecure) chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[] { secureIntent });
		}

		return chooserIntent;
	}

	/**
	 * Constructor.
	 */
	public MDMChooserActivity()
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		ArrayList<ResolveInfo> rList = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		String title = getIntent().getStringExtra(Intent.EXTRA_TITLE);
		Intent intent = getIntent().getParcelableExtra(Intent.EXTRA_INTENT);

		Parcelable[] initialParcelables = getIntent().getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);

		packageManager = getPackageManager();

		adapter = new ResolveListAdapter(this, intent, rList, initialParcelables);

		if (adapter.getCount() == 1)
		{
			onTargetSelected(0);
		}
		else
		{
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);

			dlg.setTitle(title);
			dlg.setSingleChoiceItems(adapter, -1, this);

			AlertDialog dialog = dlg.create();
			dialog.setOnCancelListener(this);
			dialog.setOnDismissListener(this);
			dialog.show();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.DialogInterface.OnDismissListener#onDismiss(android.content.DialogInterface)
	 */
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		if (!isFinishing())
		{
			finish();
		}
	}

	/**
	 * Dialog was cancelled. We should finish
	 */
	public void onCancel(DialogInterface dialog)
	{
		finish();
	}

	/**
	 * Starts the selected target
	 * 
	 * @param dialog
	 * @param which
	 */
	public void onClick(DialogInterface dialog, int which)
	{
		onTargetSelected(which);
	}

	private void onTargetSelected(int which)
	{
		DisplayResolveInfo di = adapter.getDisplayResolveInfo(which);
		launchTarget(di.intent, di.ri);
	}

	/**
	 * Launch the target application with the specific Intent
	 * 
	 * @param intent
	 *            The Intent
	 * @param desired
	 *            The Resolved Info
	 */
	private void launchTarget(Intent intent, ResolveInfo desired)
	{

		Intent launch = new Intent(intent);
		launch.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
		ActivityInfo ai = desired.activityInfo;
		launch.setComponent(new ComponentName(ai.applicationInfo.packageName, ai.name));

		startActivity(launch);
		finish();
	}

	private final class DisplayResolveInfo implements Comparable
	{
		Drawable displayIcon;

		CharSequence extendedInfo;

		Intent intent;

		String displayLabel;

		ResolveInfo ri;

		public int compareTo(Object another)
		{
			return compareTo((DisplayResolveInfo) another);
		}

		DisplayResolveInfo(PackageManager pm, ResolveInfo ri, Intent intent)
		{
			this.ri = ri;
			this.intent = intent;
			displayLabel = this.ri.loadLabel(pm).toString();
			if (displayLabel == null)
			{
				displayLabel = this.ri.activityInfo.packageName;
			}
			extendedInfo = this.ri.activityInfo.applicationInfo.loadLabel(pm);
		}

		public int compareTo(DisplayResolveInfo another)
		{
			return displayLabel.compareTo(another.displayLabel);
		}
	}

	/**
	 * Adapter listing the targets that can handle the intent.
	 */
	private final class ResolveListAdapter extends BaseAdapter
	{
		private final LayoutInflater mInflater;

		private List mList;

		/**
		 * Constructor
		 * 
		 * @param context
		 *            The Context to use
		 * @param intent
		 *            The intent we are going to send
		 * @param rList
		 *            The list of {@link ResolveInfo} which describes this
		 *            intent
		 * @param initialIntents
		 *            Additional intents to list before the resolved ones
		 */
		public ResolveListAdapter(Context context, Intent intent, List rList, Parcelable[] initialIntents)
		{

			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mList = new ArrayList();
			if (initialIntents != null)
			{
				for (int i = 0; i < initialIntents.length; i++)
				{
					final Parcelable parcelable = initialIntents[i];
					if (!(parcelable instanceof Intent)) continue;

					Intent initialIntent = (Intent) parcelable;
					final ActivityInfo ai = initialIntent.resolveActivityInfo(getPackageManager(), 0);
					if (ai == null) continue;

					ResolveInfo ri = new ResolveInfo();
					ri.activityInfo = ai;
					if (parcelable instanceof LabeledIntent)
					{
						LabeledIntent lii = (LabeledIntent) initialIntent;
						ri.resolvePackageName = lii.getSourcePackage();
						ri.labelRes = lii.getLabelResource();
						ri.nonLocalizedLabel = lii.getNonLocalizedLabel();
						ri.icon = lii.getIconResource();
					}

					mList.add(new DisplayResolveInfo(packageManager, ri, initialIntent));
				}
			}

			ResolveInfo infoMax = null;
			for (int i = 0, N = rList.size(); i < N; i++)
			{

				ResolveInfo add = (ResolveInfo) rList.get(i);
				if (infoMax != null)
				{
					if (infoMax.priority != add.priority || infoMax.isDefault != add.isDefault) break;
				}
				else infoMax = add;
				mList.add(new DisplayResolveInfo(packageManager, add, intent));
			}
			Collections.sort(mList);

			DisplayResolveInfo last = (DisplayResolveInfo) mList.get(0);
			boolean multi = false;
			HashSet repeats = new HashSet();
			repeats.add(last.extendedInfo);
			int start = 0;
			int count = 0;
			while (true)
			{
				++count;
				DisplayResolveInfo next;
				if (mList.size() == count)
				{
					// all done
					next = null;
				}
				else
				{
					next = (DisplayResolveInfo) mList.get(count);
				}
				if (next != null && last.compareTo(next) == 0)
				{
					multi |= next.extendedInfo == null || repeats.contains(next.extendedInfo);
					if (!multi) repeats.add(next.extendedInfo);
				}
				else
				{
					if (start + 1 == count)
					{
						last.extendedInfo = null;
					}
					else if (multi)
					{
						multi = false;
						for (int i = start; i < count; ++i)
						{
							DisplayResolveInfo info = (DisplayResolveInfo) mList.get(i);
							info.extendedInfo = info.ri.activityInfo.packageName;
						}
					}

					if (next == null) break;
					start = count;
					repeats.clear();
					repeats.add(next.extendedInfo);
					last = next;
				}
			}
		}

		public DisplayResolveInfo getDisplayResolveInfo(int index)
		{
			return (DisplayResolveInfo) mList.get(index);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount()
		{
			return (mList != null) ? mList.size() : 0;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position)
		{
			return position;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position)
		{
			return position;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			if (view == null)
			{
				view = mInflater.inflate(R.layout.chooser_item, parent, false);
			}
			bindView(view, (DisplayResolveInfo) mList.get(position));
			return view;
		}

		private final void bindView(View view, DisplayResolveInfo info)
		{
			TextView labelView = (TextView) view.findViewById(R.id.text1);
			TextView infoView = (TextView) view.findViewById(R.id.text2);
			ImageView icon = (ImageView) view.findViewById(R.id.icon);
			labelView.setText(info.displayLabel);
			if (info.extendedInfo != null)
			{
				infoView.setVisibility(View.VISIBLE);
				infoView.setText(info.extendedInfo);
			}
			else
			{
				infoView.setVisibility(View.GONE);
			}
			if (info.displayIcon == null)
			{
				info.displayIcon = info.ri.loadIcon(packageManager);
			}
			icon.setImageDrawable(info.displayIcon);
		}
	}
}
