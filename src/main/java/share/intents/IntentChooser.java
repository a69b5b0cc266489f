/*
 * Builds Android chooser intents for an implicit intent, narrowing the offered apps by an MDM
 * export policy and optional package exclusions. On API 28 and below it resolves matching
 * activities itself, filters them, and turns each into a copy of the intent pinned to one package;
 * these copies become the chooser's target and initial intents. On newer versions it hands the
 * original intent to the system chooser and lists MDM-disallowed components in
 * EXTRA_EXCLUDE_COMPONENTS. On either path, an MDM secure-viewer intent can be appended as an
 * extra initial intent. The canHandle methods reuse the same filtered query to report whether any
 * target remains.
 */
package share.intents;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Parcelable;

import com.pelrara.android.common.mdm.MDM;

import java.util.ArrayList;
import java.util.List;

public abstract class IntentChooser {

	private interface ResolveFilter {
		boolean accept(ResolveInfo resolveInfo);
	}

	/**
	 * All three flags default to false; secureViewer decides whether addSecureViewerIntent adds
	 * anything, while readOnly and watermark are only passed on to the MDM secure-viewer request.
	 */
	public static class ChooserOptions {
		boolean secureViewer = false;
		boolean watermark = false;
		boolean readOnly = false;

		public ChooserOptions() {

		}

		public ChooserOptions(boolean secureViewer, boolean watermark, boolean readOnly) {
			super();
			this.secureViewer = secureViewer;
			this.watermark = watermark;
			this.readOnly = readOnly;
		}
	}

	/**
	 * Applies no package exclusions, so only the MDM export filter can remove activities, and only
	 * when export is disallowed.
	 */
	public static boolean canHandle(Context context, Intent implicitIntent, int flags) {
		return canHandleExcluding(context, implicitIntent, flags, null);
	}

	public static boolean canHandleExcluding(Context context, Intent implicitIntent, int flags,
	                                         ArrayList<String> excludePackages) {
		List<ResolveInfo> resolvedActivities = queryFilteredActivities(context, implicitIntent,
			flags, excludePackages);
		// True when at least one resolved activity survives every active filter.
		return resolvedActivities != null && resolvedActivities.size() > 0;
	}

	/**
	 * Uses MATCH_DEFAULT_ONLY, default options with the secure viewer off, and no package
	 * exclusions.
	 */
	public static Intent createChooser(Context context, String promptMessage, Intent implicitIntent) {
		return buildChooser(context, promptMessage, implicitIntent,
			PackageManager.MATCH_DEFAULT_ONLY, new ChooserOptions(), null);
	}

	/**
	 * Same as createChooser, but with the caller's options, so a secure-viewer intent can be
	 * added.
	 */
	public static Intent createChooserWithOptions(Context context, String promptMessage,
	                                              Intent implicitIntent, ChooserOptions options) {
		return buildChooser(context, promptMessage, implicitIntent, PackageManager.MATCH_DEFAULT_ONLY, options, null);
	}

	public static Intent buildChooser(Context context, String promptMessage, Intent implicitIntent, int resolveFlags,
	                                  ChooserOptions chooserOptions, ArrayList<String> excludePackages) {
		List<Intent> initialIntents = new ArrayList<Intent>();
		List<ComponentName> excludedComponents = new ArrayList<ComponentName>();

		// On API 28 and below excludedComponents stays empty; on later versions initialIntents
		// starts empty and can gain only the secure-viewer intent.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
			List<ResolveInfo> resolvedActivities;
			resolvedActivities = queryFilteredActivities(context, implicitIntent, resolveFlags, excludePackages);

			initialIntents = buildPackageIntents(resolvedActivities, implicitIntent);
		} else {
			List<ResolveInfo> resolvedActivities = context.getPackageManager().queryIntentActivities(implicitIntent,
				resolveFlags);
			// Checks each resolved activity with isAppAllowedForExport directly, without
			// consulting isMdmIsExportAllowed as the older path does.
			excludedComponents = filterMdmExportable(resolvedActivities);
		}
		// Runs after the package intents are built, so on the older path the secure-viewer intent
		// is last and becomes the target only when no app resolved.
		addSecureViewerIntent(context, implicitIntent, initialIntents, chooserOptions);
		return buildChooserIntent(context, initialIntents, promptMessage, implicitIntent, excludedComponents);
	}

	// Up to API 28 the first initial intent becomes the target; later versions exclude blocked components instead
	private static Intent buildChooserIntent(Context context, List<Intent> initialIntents, String promptMessage,
	                                         Intent implicitIntent, List<ComponentName> excludedComponents) {
		Intent chooserIntent;
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
			if (initialIntents.size() > 0) {
				// Example: apps A, B and C resolve, giving intents pinned to A, B and C. The A
				// intent is removed and copied as the target, and B and C go into
				// EXTRA_INITIAL_INTENTS. With exactly one candidate the list is empty after
				// removal, so that pinned intent is returned without any chooser.
				chooserIntent = new Intent(initialIntents.remove(0));
			} else {
				// With no candidates a chooser is still returned, built around a new intent
				// carrying the literal action string instead of the implicit intent.
				chooserIntent = Intent.createChooser(new Intent("#########"), promptMessage);
			}
			// A chooser wrapper is added only when a second candidate remains after the target was
			// taken.
			if (initialIntents.size() > 0) {
				chooserIntent = Intent.createChooser(chooserIntent, promptMessage);
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents.toArray(new Parcelable[initialIntents.size()]));
			}
		} else {
			// The system chooser resolves targets from the original intent itself; each extra
			// below is attached only if its list is non-empty.
			chooserIntent = Intent.createChooser(implicitIntent, promptMessage);
			if (excludedComponents.size() > 0) {
				chooserIntent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS,
					excludedComponents.toArray(new Parcelable[excludedComponents.size()]));
			}
			if (initialIntents.size() > 0) {
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents.toArray(new Parcelable[initialIntents.size()]));
			}
		}
		return chooserIntent;

	}

	public static Intent createChooserWithFlags(Context context, String promptMessage, Intent implicitIntent) {
		// setFlags replaces, rather than adds to, any flags already set on the returned intent.
		return createChooser(context, promptMessage, implicitIntent)
			.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
	}

	// Collects the components that the MDM policy does not allow for export, so the chooser can hide them.
	private static List<ComponentName> filterMdmExportable(List<ResolveInfo> resolveList) {
		List<ComponentName> excludedComponents = new ArrayList<ComponentName>();
		for (ResolveInfo resolveInfo : resolveList) {
			if (!MDM.instance().isAppAllowedForExport(resolveInfo)) {
				// Built from package and activity name, so the exclusion hides that exact
				// activity, not the whole package.
				excludedComponents.add(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
			}
		}
		return excludedComponents;
	}

	/**
	 * Each copy keeps the implicit intent's contents and is pinned with setPackage; two activities
	 * from one package give two equal intents.
	 */
	private static List<Intent> buildPackageIntents(List<ResolveInfo> activities, Intent implicitIntent) {
		List<Intent> initialIntents = new ArrayList<Intent>();
		for (ResolveInfo resolveInfo : activities) {
			Intent intent = new Intent(implicitIntent);
			intent.setPackage(resolveInfo.activityInfo.packageName);
			initialIntents.add(intent);
		}

		return initialIntents;
	}

	/**
	 * Rejects an activity whose package name exactly matches an entry in the list.
	 */
	private static ResolveFilter excludePackagesFilter(final ArrayList<String> excludePackages) {
		return new ResolveFilter() {
			@Override
			public boolean accept(ResolveInfo resolveInfo) {
				return !excludePackages.contains(resolveInfo.activityInfo.packageName);
			}
		};
	}

	private static ResolveFilter mdmExportFilter() {
		return new ResolveFilter() {
			@Override
			public boolean accept(ResolveInfo resolveInfo) {
				return MDM.instance().isAppAllowedForExport(resolveInfo);
			}
		};
	}

	/**
	 * Adds nothing unless the intent has a data URI and secureViewer is set; a null intent from
	 * MDM also leaves the list unchanged.
	 */
	static void addSecureViewerIntent(Context context, Intent implicitIntent,
	                                  List<Intent> initialIntents, ChooserOptions chooserOptions) {
		if (implicitIntent.getData() != null && chooserOptions.secureViewer) {
			Intent secureViewIntent = MDM.instance().getSecureViewerIntent(context, implicitIntent.getData(),
				chooserOptions.readOnly, chooserOptions.watermark);
			if (secureViewIntent != null) {
				initialIntents.add(secureViewIntent);
			}
		}
	}

	/**
	 * Example: with export disallowed and a non-empty exclusion list both filters apply, and an
	 * activity must pass each one to stay. With export allowed and no list there are no filters,
	 * and the raw query result is returned.
	 */
	private static List<ResolveInfo> queryFilteredActivities(Context context, Intent implicitIntent, int resolveFlags,
	                                                         ArrayList<String> excludePackages) {
		ArrayList<ResolveFilter> filters = new ArrayList<IntentChooser.ResolveFilter>();

		if (!MDM.instance().isMdmIsExportAllowed()) {
			filters.add(mdmExportFilter());
		}

		if (excludePackages != null && excludePackages.size() > 0) {
			filters.add(excludePackagesFilter(excludePackages));
		}

		return filterActivities(context, implicitIntent, filters, resolveFlags);
	}

	private static List<ResolveInfo> filterActivities(Context context, Intent implicitIntent,
	                                                  ArrayList<ResolveFilter> filters, int resolveFlags) {
		// The list returned by the query is edited in place and returned.
		List<ResolveInfo> resolvedActivities = context.getPackageManager().queryIntentActivities(implicitIntent, resolveFlags);

		if (!filters.isEmpty()) {
			List<ResolveInfo> toRemove = new ArrayList<ResolveInfo>();
			for (ResolveInfo resolveInfo : resolvedActivities) {
				// An activity rejected by both filters is collected twice, which is harmless
				// because removeAll drops every equal element. Removal waits until after the loop,
				// since removing during the for-each would throw ConcurrentModificationException.
				for (ResolveFilter filter : filters) {
					if (!filter.accept(resolveInfo)) {
						toRemove.add(resolveInfo);
					}
				}
			}
			resolvedActivities.removeAll(toRemove);
		}
		return resolvedActivities;
	}

}
