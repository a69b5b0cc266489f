package com.zalrenex.maas360.android.dlpsdk;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.zalrenex.maas360.android.dlpsdk.localization.LocalizedStrings;
import com.zalrenex.maas360.android.utilities.AppPackageConstants;
import com.zalrenex.maas360.android.utilities.MaaS360AppUtils;

import common.android.util.logging.SdkLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * These are static helpers that rewrite outgoing intents to fit DLP policy, plus the data-wipe
 * helpers.
 */
public class MaaS360DLPSDKUtils {

	private static final String	LOG_TAG								= MaaS360DLPSDKUtils.class
																			.getSimpleName();

	public final static String[]	IMPORT_ACTIONS						= new String[] { Intent.ACTION_GET_CONTENT };

	public final static Set<String>	IMPORT_ACTIONS_SET					= new HashSet<String>(
																				Arrays.asList(IMPORT_ACTIONS));

	public final static String[]	EXPORT_ACTIONS						= new String[] { Intent.ACTION_VIEW,
			Intent.ACTION_EDIT													};

	public final static Set<String>	EXPORT_ACTIONS_SET					= new HashSet<String>(
																				Arrays.asList(EXPORT_ACTIONS));

	public final static String[]	SHARE_ACTIONS						= new String[] { Intent.ACTION_SEND,
			Intent.ACTION_SENDTO, Intent.ACTION_SEND_MULTIPLE					};

	public final static Set<String>	SHARE_ACTIONS_SET					= new HashSet<String>(
																				Arrays.asList(SHARE_ACTIONS));

	/**
	 * Intent parameter used by secure editor as filename for displaying on
	 * edit bar
	 */
	private static final String		FILE_NAME							= "fileName";

	/**
	 * Intent parameter used Secure editor / viewer to control copy paste
	 */
	private static final String		COPY_PASTE_RESTRICTED				= "copyPasteRestricted";

	/**
	 * The files this name and APP_ANALYTICS_DB_FILE_NAME refer to are the only ones a wipe keeps
	 * in the database and shared_prefs folders.
	 */
	private static final String		APP_ANALYTICS_SHARED_PREFS_FILE_NAME	= "dbUtils.xml";

	private static final String		APP_ANALYTICS_DB_FILE_NAME			= "maas360_app_analytics_sdk.db";

	private static final String		OPEN_IN_READ_MODE					= "OPEN_IN_READ_MODE";

	private static final String		SECURE_VIEWER_CALLING_PACKAGE_NAME	= "com.zalrenex.maas360.android.secureviewer.CALLING_PACKAGE_NAME";

	private static final String		SHOW_SAVE_BUTTON					= "showSaveButton";

	private static final String		SHOW_EDIT_BUTTON					= "showEditButton";

	private static final String		SECURE_VIEWER_INTENT				= "com.zalrenex.maas360.android.secureviewer.SECURE_VIEW";

	private static final String		SECURE_EDITOR_INTENT				= "com.zalrenex.maas360.android.secureeditor.SECURE_EDIT";

	/**
	 * Scheme HTTP
	 */
	private static final String		SCHEME_HTTP							= "http";

	/**
	 * Scheme HTTPS
	 */
	private static final String		SCHEME_HTTPS						= "https";

	/**
	 * Process the intent as per policies in place
	 * 
	 * @param intent
	 *            Input Intent
	 * 
	 * @param context
	 *            Context
	 * 
	 * @return processed Intent
	 * 
	 */
	public static Intent processIntent(final Context context, final Intent intent) {
		// Without a policy manager, or with no intent, the input is returned unchanged.
		if (null == DlpPolicyManager.getInstance() || null == intent) {
			// SDK not configured or input is invalid so do not modify
			// not possible to process action without configuration
			return intent;
		} else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			String mimeType = inferMimeType(context, intent);

			// This flag is only logged. Restriction takes effect through the whitelist checks.
			boolean restricted = DlpPolicyManager.getInstance().isExportRestrictionEnabled()
					&& DlpPolicyManager.getInstance().getPolicy().isExportRestricted();
			boolean openWithViewer = false;

			SdkLogger.info(LOG_TAG, "Target action is " + intent.getAction() + " with restrict ex " + restricted);

			// This set starts with the whitelisted handlers of the original intent. Each create*
			// call below adds its own resolved package to it, so its final size counts every
			// candidate package, and selectTargetIntent relies on that count.
			Set<String> explicitTargets = getExportablePackages(context, intent);
			// The editor is built first because its result decides whether the viewer shows an
			// edit button. If the editor resolves, the viewer intent gets showEditButton = true.
			Intent targetIntent = createSecureEditorIntent(context, intent, mimeType, explicitTargets,
					true);
			if (null != targetIntent) {
				openWithViewer = true;
			}
			Intent targetSecureBrowserIntent = createSecureBrowserIntent(context, intent, mimeType,
					explicitTargets);
			Intent secureIntent = createSecureViewerIntent(context, intent, mimeType, explicitTargets,
					openWithViewer);

			Intent pimEmailIntent = createPimIntent(context, intent, mimeType, explicitTargets);

			// Selection priority is viewer, editor, PIM (passed in the email slot), browser, then
			// the original intent. URI access is read-only for VIEW.
			targetIntent = selectTargetIntent(context, explicitTargets, secureIntent, targetIntent,
					pimEmailIntent, targetSecureBrowserIntent, Intent.FLAG_GRANT_READ_URI_PERMISSION, true, intent);
			return targetIntent;
		} else if (Intent.ACTION_EDIT.equals(intent.getAction())) {
			String mimeType = inferMimeType(context, intent);

			boolean restricted = DlpPolicyManager.getInstance().isExportRestrictionEnabled()
					&& DlpPolicyManager.getInstance().getPolicy().isExportRestricted();

			SdkLogger.info(LOG_TAG, "Target action is " + intent.getAction() + " with restrict ex " + restricted);

			Set<String> explicitTargets = getExportablePackages(context, intent);

			Intent targetIntent = createSecureEditorIntent(context, intent, mimeType, explicitTargets,
					false);

			// EDIT offers only the editor and grants both read and write access to the target.
			targetIntent = selectTargetIntent(context, explicitTargets, null, targetIntent, null, null,
					Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION, true, intent);
			return targetIntent;
		} else if (Intent.ACTION_GET_CONTENT.equals(intent.getAction())) {
			boolean restricted = DlpPolicyManager.getInstance().isImportRestrictionEnabled()
					&& DlpPolicyManager.getInstance().getPolicy().isImportRestricted();

			SdkLogger.info(LOG_TAG, "Target action is " + intent.getAction() + " with restrict import " + restricted);

			// This is null when the caller named a package or component. createChooser skips null
			// entries, so only the original intent remains.
			Intent secureIntent = createDocStoreIntent(context, intent);

			Intent[] intentList = new Intent[] { intent, secureIntent };

			Intent chooserIntent = createChooser(context, LocalizedStrings.getString("chooseApp",
					"Choose App"), 0, intentList);

			// A chooser with a single target is replaced by that target
			if (chooserIntent != null && !chooserIntent.hasExtra(Intent.EXTRA_INITIAL_INTENTS)) {
				// A chooser without EXTRA_INITIAL_INTENTS wraps exactly one target, so that target
				// is returned directly.
				return (Intent) chooserIntent.getParcelableExtra(Intent.EXTRA_INTENT);
			}
			return chooserIntent;
		}

		Intent realIntent = intent;
		if (Intent.ACTION_SEND.equals(intent.getAction())
				|| Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())
				|| Intent.ACTION_SENDTO.equals(intent.getAction())) {

			// With sharing unrestricted, the original intent is kept. It is only tagged for the
			// PIM app or wrapped in a chooser.
			if (!(DlpPolicyManager.getInstance().isShareRestrictionEnabled()
					&& DlpPolicyManager.getInstance().getPolicy().isShareRestricted())) {
				// none restricted actions
				// send to MaaS360 apps which are explicitly targeted
				realIntent = resolveIntentTarget(context, intent);

				if (null == realIntent) {
					realIntent = intent;
				}
			} else {
				// With sharing restricted, the only secure candidate is the secure email intent.
				// It goes into the email slot of selectTargetIntent.
				String mimeType = inferMimeType(context, intent);
				Set<String> explicitTargets = getSharablePackages(context, intent);
				Intent targetIntent = createSecureEmailIntent(context, intent, mimeType, explicitTargets);
				targetIntent = selectTargetIntent(context, explicitTargets, null, null, targetIntent, null,
						Intent.FLAG_GRANT_READ_URI_PERMISSION, false, intent);
				return targetIntent;
			}
		}
		// This point is reached for unlisted actions and for unrestricted shares. A share may have
		// been turned into a chooser by resolveIntentTarget, which this block re-filters.
		if ((DlpPolicyManager.getInstance().isExportRestrictionEnabled()
				&& DlpPolicyManager.getInstance().getPolicy().isExportRestricted())
				|| (DlpPolicyManager.getInstance().isImportRestrictionEnabled()
						&& DlpPolicyManager.getInstance().getPolicy().isImportRestricted())
				|| (DlpPolicyManager.getInstance().isShareRestrictionEnabled()
						&& DlpPolicyManager.getInstance().getPolicy().isShareRestricted())) {
			// The chooser is rebuilt so each of its targets goes through the whitelist filter in
			// createChooser. EXTRA_INTENT goes first, so it keeps priority over the initial
			// intents.
			if (Intent.ACTION_CHOOSER.equals(realIntent.getAction())) {
				List<Intent> intents = new ArrayList<Intent>();
				intents.add((Intent) realIntent.getParcelableExtra(Intent.EXTRA_INTENT));
				Parcelable[] parcelables = realIntent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
				if (null != parcelables) {
					for (Parcelable parcelable : parcelables) {
						intents.add((Intent) parcelable);
					}
				}
				Intent targetIntent = createChooser(context,
						realIntent.getStringExtra(Intent.EXTRA_TITLE), 0,
						intents.toArray(new Intent[intents.size()]));
				return targetIntent;
			} else if (Intent.ACTION_INSERT.equals(realIntent.getAction())
					|| Intent.ACTION_INSERT_OR_EDIT.equals(realIntent.getAction())
					|| Intent.ACTION_DELETE.equals(realIntent.getAction())) {
				// Insert, insert-or-edit and delete have no secure alternative. The result is the
				// single whitelisted target, a chooser, or null.
				Set<String> explicitTargets = getExportablePackages(context, realIntent);
				Intent targetIntent = selectTargetIntent(context, explicitTargets, null, null, null, null,
						0, false, realIntent);
				return targetIntent;
			}
		}
		return realIntent;
	}

	/**
	 * Process the intent launched in WebView to allow/disallow certain actions
	 * 
	 * @param intent
	 *            Input Intent
	 * 
	 * @return processed Intent
	 * 
	 */
	public static Intent processWebViewIntent(final Intent intent) {
		if (null == DlpPolicyManager.getInstance() || null == intent) {
			return intent;
		}
		// Disallow certain actions.
		// Share Intent
		if (DlpPolicyManager.getInstance().isCopyPasteRestrictionEnabled()
				&& DlpPolicyManager.getInstance().getPolicy().isClipboardRestricted()
				&& Intent.ACTION_CHOOSER.equals(intent.getAction())) {
			// Handle share case which is of type chooser.
			if (intent.getParcelableExtra(Intent.EXTRA_INTENT) != null
					&& intent.getParcelableExtra(Intent.EXTRA_INTENT) instanceof Intent) {
				Intent chooserIntent = (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT);
				if (Intent.ACTION_SEND.equals(chooserIntent.getAction())
						&& "text/plain".equals(chooserIntent.getType())) {
					// Do not allow the share from WebView if clipboard is
					// restricted outbound.
					SdkLogger.info(LOG_TAG, "Blocking share action from WebView");
					return null;
				}
			}
		} else if (DlpPolicyManager.getInstance().isCopyPasteRestrictionEnabled()
				&& DlpPolicyManager.getInstance().getPolicy().isClipboardRestricted()
				&& Intent.ACTION_WEB_SEARCH.equals(intent
						.getAction())) {
			// Disallow web search action
			SdkLogger.info(LOG_TAG, "Blocking web search action from WebView");
			return null;
		} else if (DlpPolicyManager.getInstance().isCopyPasteRestrictionEnabled()
				&& DlpPolicyManager.getInstance().getPolicy().isClipboardRestricted()
				&& Intent.ACTION_PROCESS_TEXT.equals(intent
						.getAction())) {
			// Disallow process text action
			SdkLogger.info(LOG_TAG, "Blocking process text action from WebView");
			return null;
		}
		return intent;
	}

	/**
	 * Create a implicit PIM intent
	 * 
	 * @param context
	 *            Context
	 * 
	 * @param initial
	 *            Initial Intent
	 * 
	 * @param mimeType
	 *            Mime type
	 * 
	 * @param explicitTargets
	 *            Set of explicit targets
	 * 
	 * @return Intent
	 */
	private static Intent createPimIntent(Context context, Intent initial, String mimeType,
			Set<String> explicitTargets) {

		// Intents naming a package or component are never redirected to a secure app. The same
		// rule appears in every create* method.
		boolean isTargetDefined = !TextUtils.isEmpty(initial.getPackage());
		boolean isComponentDefined = initial.getComponent() != null;
		String maas360UserId = DlpPolicyManager.getInstance().getMaaS360UserId();

		boolean secureEmailEnabled = isEmailEnabled(context, isTargetDefined, isComponentDefined,
				maas360UserId);

		// The PIM package name is derived from the user id, so an empty id disables this path.
		if (secureEmailEnabled && MaaS360AppUtils.isSecureEmailConfigured(context)
				&& !TextUtils.isEmpty(maas360UserId)) {
			Intent secureIntent = new Intent(Intent.ACTION_VIEW, initial.getData());
			secureIntent.setDataAndType(initial.getData(), mimeType);
			secureIntent.setPackage(MaaS360AppUtils.getMaaS360PIMPackageName(maas360UserId));
			secureIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			secureIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
			secureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			secureIntent.putExtra("PACKAGE_NAME", context.getPackageName());
			secureIntent.putExtra("from_sdk_app", true);
			List<ResolveInfo> pimActivities = context.getPackageManager().queryIntentActivities(
					secureIntent, 0);
			// Exactly one match is required. On success the PIM package joins explicitTargets as a
			// side effect.
			if (pimActivities != null && pimActivities.size() == 1) {
				explicitTargets.add(pimActivities.get(0).activityInfo.packageName);
				return secureIntent;
			}
		} else {
			SdkLogger.info(LOG_TAG, "PIM not enabled or target package is defined.");
		}

		return null;
	}

	/**
	 * Create a implicit email intent
	 * 
	 * @param context
	 *            Context
	 * 
	 * @param initial
	 *            Initial Intent
	 * 
	 * @param mimeType
	 *            Mime type
	 * 
	 * @param explicitTargets
	 *            Set of explicit targets
	 * 
	 * @return Intent
	 */
	private static Intent createSecureEmailIntent(Context context, Intent initial, String mimeType,
			Set<String> explicitTargets) {

		boolean isTargetDefined = !TextUtils.isEmpty(initial.getPackage());
		boolean isComponentDefined = initial.getComponent() != null;
		boolean secureEmailEnabled = isEmailEnabled(context, isTargetDefined, isComponentDefined,
				null);

		if (secureEmailEnabled && MaaS360AppUtils.isSecureEmailConfigured(context)) {
			Intent secureIntent = new Intent("com.zalrenex.maas360.email.intent.action.SENDTO");
			secureIntent.setDataAndType(initial.getData(), mimeType);
			// Copying the extras keeps subject, text and streams of the original share.
			if (initial.getExtras() != null) {
				secureIntent.putExtras(initial.getExtras());
			}
			secureIntent.putExtra("PACKAGE_NAME", context.getPackageName());
			secureIntent.putExtra("from_sdk_app", true);

			secureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			List<ResolveInfo> emailActivities = context.getPackageManager().queryIntentActivities(
					secureIntent, 0);
			// Exactly one exported activity must handle the email action, otherwise no secure
			// email intent is offered.
			if (emailActivities != null && emailActivities.size() == 1 && emailActivities.get(0).activityInfo.exported) {
				explicitTargets.add(emailActivities.get(0).activityInfo.packageName);
				return secureIntent;
			}

		} else {
			SdkLogger.info(LOG_TAG, "SecureEmail not enabled or target package is defined.");
		}

		return null;
	}

	/**
	 * Create a implicit secure viewer intent
	 * 
	 * @param context
	 *            Context
	 * 
	 * @param initial
	 *            Initial Intent
	 * 
	 * @param mimeType
	 *            Mime type
	 * @param showEditButton
	 *            Show Edit button or not
	 * 
	 * @param explicitTargets
	 *            Set of explicit targets
	 * 
	 * @return Intent
	 */
	private static Intent createSecureViewerIntent(Context context, Intent initial, String mimeType,
			Set<String> explicitTargets, boolean showEditButton) {

		boolean isTargetDefined = !TextUtils.isEmpty(initial.getPackage());
		boolean isComponentDefined = initial.getComponent() != null;
		boolean secureViewerEnabled = isViewerEnabled(context, isTargetDefined,
				isComponentDefined, null);

		if (secureViewerEnabled) {
			Intent secureIntent = new Intent(SECURE_VIEWER_INTENT);
			secureIntent.setDataAndType(initial.getData(), mimeType);

			// This needs non-null data, because the last path segment is read without a check.
			secureIntent.putExtra(FILE_NAME, initial.getData().getLastPathSegment());

			// Copy-paste is restricted in the viewer only when the copy-paste feature is enabled
			// and export is restricted.
			secureIntent
					.putExtra(
							COPY_PASTE_RESTRICTED,
							DlpPolicyManager.getInstance().isCopyPasteRestrictionEnabled()
							&& DlpPolicyManager.getInstance().getPolicy()
									.isExportRestricted());
			secureIntent.putExtra(SECURE_VIEWER_CALLING_PACKAGE_NAME, context.getPackageName());
			secureIntent.putExtra(SHOW_SAVE_BUTTON, true);
			secureIntent.putExtra(SHOW_EDIT_BUTTON, showEditButton);

			secureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// Values of -1 or below mean no calling SDK version is known, so the extra is omitted.
			if (DlpPolicyManager.getInstance().getCallingAppSdkVersion() > -1) {
				secureIntent.putExtra("callingAppSdkVersion",
						DlpPolicyManager.getInstance().getCallingAppSdkVersion());
			}

			List<ResolveInfo> viewerActivities = context.getPackageManager().queryIntentActivities(
					secureIntent, 0);

			if (viewerActivities != null && viewerActivities.size() == 1 && viewerActivities.get(0).activityInfo.exported) {
				explicitTargets.add(viewerActivities.get(0).activityInfo.packageName);
				return secureIntent;
			}
		} else {
			SdkLogger.info(LOG_TAG, "Secureviewer not enabled or target package is defined.");
		}

		return null;
	}

	/**
	 * Create a implicit secure editor intent
	 * 
	 * @param context
	 *            Context
	 * 
	 * @param initial
	 *            Initial Intent
	 * 
	 * @param mimeType
	 *            Mime type
	 * 
	 * @param explicitTargets
	 *            Set of explicit targets
	 * 
	 * @param openInReadMode
	 * 
	 * @return Intent
	 */
	private static Intent createSecureEditorIntent(Context context, Intent initial, String mimeType,
			Set<String> explicitTargets, boolean openInReadMode) {

		boolean isTargetDefined = !TextUtils.isEmpty(initial.getPackage());
		boolean isComponentDefined = initial.getComponent() != null;
		// Set edit as enabled
		boolean secureEditorEnabled = isEditorEnabled(isTargetDefined, isComponentDefined);

		if (secureEditorEnabled) {
			Uri dataFile = initial.getData();
			// Only file-scheme paths are vetted against DlpFileUtils. Content and other schemes go
			// straight to the editor.
			if ("file".equals(dataFile.getScheme())) {
				if (!DlpFileUtils.isSupportedFilePath(dataFile.getPath())) {
					return null;
				}
			}
			Intent secureIntent = new Intent(SECURE_EDITOR_INTENT);
			secureIntent.setDataAndType(initial.getData(), mimeType);
			secureIntent.putExtra(FILE_NAME, initial.getData().getLastPathSegment());
			secureIntent
					.putExtra(
							COPY_PASTE_RESTRICTED,
							DlpPolicyManager.getInstance().isCopyPasteRestrictionEnabled()
							&& DlpPolicyManager.getInstance().getPolicy()
									.isExportRestricted());

			// This is true on VIEW and false on EDIT.
			secureIntent.putExtra(OPEN_IN_READ_MODE, openInReadMode);
			secureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			secureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			secureIntent.putExtra("show_save_as_button", true);

			List<ResolveInfo> editorActivities = context.getPackageManager().queryIntentActivities(
					secureIntent, 0);

			if (editorActivities != null && editorActivities.size() == 1
					&& editorActivities.get(0).activityInfo.exported) {
				explicitTargets.add(editorActivities.get(0).activityInfo.packageName);
				return secureIntent;
			}
		} else {
			SdkLogger.info(LOG_TAG, "SecureEditor not enabled or target package is defined.");
		}

		return null;
	}

	/**
	 * Create a implicit secure browser intent
	 * 
	 * @param context
	 *            Context
	 * 
	 * @param initial
	 *            Initial Intent
	 * 
	 * @param mimeType
	 *            Mime type
	 * 
	 * @param explicitTargets
	 *            Set of explicit targets
	 * 
	 * @return Intent
	 */

	private static Intent createSecureBrowserIntent(Context context, Intent initial, String mimeType,
			Set<String> explicitTargets) {
		boolean isTargetDefined = !TextUtils.isEmpty(initial.getPackage());
		boolean isComponentDefined = initial.getComponent() != null;
		String maas360UserId = DlpPolicyManager.getInstance().getMaaS360UserId();
		boolean secureBrowserEnabled = isBrowserEnabled(context, isTargetDefined, isComponentDefined,
				maas360UserId);

		if (secureBrowserEnabled) {
			Intent secureIntent = new Intent(Intent.ACTION_VIEW, initial.getData());
			secureIntent.setDataAndType(initial.getData(), mimeType);

			secureIntent
					.putExtra(
							COPY_PASTE_RESTRICTED,
							DlpPolicyManager.getInstance().isCopyPasteRestrictionEnabled()
							&& DlpPolicyManager.getInstance().getPolicy()
									.isExportRestricted());

			secureIntent.setPackage(MaaS360AppUtils.getSecureBrowserPackageName(maas360UserId));
			secureIntent.addCategory(Intent.CATEGORY_BROWSABLE);
			// This is the Android browser's application id extra, so links from the same app reuse
			// one browser tab.
			secureIntent.putExtra("com.android.browser.application_id", context.getPackageName());
			// setFlags replaces all flags, so this intent carries no URI grant flags of its own.
			secureIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

			List<ResolveInfo> viewerActivities = context.getPackageManager().queryIntentActivities(
					secureIntent, 0);
			if (viewerActivities != null && viewerActivities.size() == 1) {
				explicitTargets.add(viewerActivities.get(0).activityInfo.packageName);
				return secureIntent;
			}
		} else {
			SdkLogger.info(LOG_TAG, "SecureBrowser not enabled or target package is defined.");
		}

		return null;
	}

	/**
	 * Create a implicit docstore intent
	 * 
	 * @param context
	 *            Context
	 * 
	 * @param initial
	 *            Initial Intent
	 * 
	 * @return Intent
	 */
	private static Intent createDocStoreIntent(Context context, Intent initial) {
		boolean isTargetDefined = !TextUtils.isEmpty(initial.getPackage());
		boolean isComponentDefined = initial.getComponent() != null;

		if (!isTargetDefined && !isComponentDefined) {
			Intent secureIntent = new Intent("com.zalrenex.maas360.docstore_GET_FILES");
			secureIntent.putExtra("PACKAGE_NAME", context.getPackageName());
			secureIntent.putExtra("from_sdk_app", true);
			secureIntent.putExtra("LAUNCHED_FROM_FIRST_PARTY_APP", true);
			secureIntent.addCategory(Intent.CATEGORY_DEFAULT);
			// The caller's flags and extras are copied so options such as multiple selection reach
			// the docstore.
			secureIntent.addFlags(initial.getFlags());
			secureIntent.putExtras(initial);
			if (TextUtils.isEmpty(initial.getType())) {
				secureIntent.setType("*/*");
			} else {
				secureIntent.setType(initial.getType());
			}
			List<ResolveInfo> docStoreActivities = context.getPackageManager()
					.queryIntentActivities(secureIntent,
							0);
			if (docStoreActivities != null && docStoreActivities.size() == 1) {
				if(docStoreActivities.get(0).activityInfo.exported){
				// The intent is pinned to the single exported match.
				secureIntent.setPackage(docStoreActivities.get(0).activityInfo.packageName);
				return secureIntent;
			}
			}
		} else {
			SdkLogger.info(LOG_TAG, "target package is defined.");
		}

		return null;
	}

	/**
	 * Whether sharing is not restricted
	 * 
	 * @return true
	 */
	private static boolean isUnrestricted() {
		// This is true when there is no policy manager or share restriction is not fully active.
		return null == DlpPolicyManager.getInstance()
				|| !DlpPolicyManager.getInstance().isShareRestrictionEnabled()
				|| !DlpPolicyManager.getInstance().getPolicy().isShareRestricted();
	}

	/**
	 * Creates set of implicit target for export
	 * 
	 * @param context
	 * 
	 * @param intent
	 * 
	 * @return Set of target package names
	 */
	private static Set<String> getExportablePackages(Context context, Intent intent) {
		List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent,
				0);
		Set<String> explicitTargets = new HashSet<String>();
		for (ResolveInfo info : activities) {
			// The calling app's own activities are allowed even when not exported. On VIEW and
			// EDIT, the secure viewer and editor packages are left out here because they are
			// reached through their dedicated intents.
			if ((context.getPackageName().equals(info.activityInfo.packageName) || info.activityInfo.exported)) {
				if (isAppWhiteListedForExport(context, info.activityInfo.packageName)
						&& !isSecureViewerOrEditorTarget(intent,
								info.activityInfo.packageName)) {
					explicitTargets.add(info.activityInfo.packageName);
				}
			}
		}
		return explicitTargets;
	}

	/**
	 * Creates set of implicit target for share
	 * 
	 * @param context
	 * 
	 * @param intent
	 * 
	 * @return Set of target package names
	 */
	private static Set<String> getSharablePackages(Context context, Intent intent) {
		List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent,
				0);
		Set<String> explicitTargets = new HashSet<String>();
		for (ResolveInfo info : activities) {
			if ((context.getPackageName().equals(info.activityInfo.packageName) || info.activityInfo.exported)) {
				if (isAppWhiteListedForShare(context, info.activityInfo.packageName)) {
					explicitTargets.add(info.activityInfo.packageName);
				}
			}
		}
		return explicitTargets;
	}

	/**
	 * Selects intent from input arguments using selection logic
	 * 
	 * @param context
	 *            Context
	 * 
	 * @param explicitTargets
	 *            Set of explicit target package names
	 * 
	 * @param secureViewerIntent
	 * 
	 * @param secureEditorIntent
	 * 
	 * @param secureEmailIntent
	 * 
	 * @param secureBrowserIntent
	 * 
	 * @param flags
	 * 
	 * @param containsViewerEditor
	 * 
	 * @param originalIntent
	 * 
	 * @return selected target Intent otherwise input Intent
	 */
	private static Intent selectTargetIntent(Context context, Set<String> explicitTargets,
			Intent secureViewerIntent, Intent secureEditorIntent, Intent secureEmailIntent,
			Intent secureBrowserIntent, int flags, boolean containsViewerEditor, Intent originalIntent) {
		// Null means nothing may handle the intent, and callers must handle that.
		if (explicitTargets.isEmpty()) {
			// no targets are found so return null intent
			return null;
		} else if (explicitTargets.size() == 1 && secureViewerIntent != null) {
			// only one target found which is our viewer app
			// now target selected viewer is selected
			secureViewerIntent.setPackage((String) explicitTargets.toArray()[0]);
			return secureViewerIntent;
		} else if (explicitTargets.size() == 1 && secureEditorIntent != null) {
			// only one target found which is our editor app
			// now target selected editor is selected
			secureEditorIntent.setPackage((String) explicitTargets.toArray()[0]);
			return secureEditorIntent;
		} else if (explicitTargets.size() == 1 && secureEmailIntent != null) {
			// only one target found which is our email app
			// now target selected email app is selected
			secureEmailIntent.setPackage((String) explicitTargets.toArray()[0]);
			return secureEmailIntent;
		} else if (explicitTargets.size() == 1 && secureBrowserIntent != null) {
			// only one target found which is our browser app
			// now target browser is selected
			secureBrowserIntent.setPackage((String) explicitTargets.toArray()[0]);
			return secureBrowserIntent;
		} else if (explicitTargets.size() == 1) {
			// This extra is true in the single-target case whatever containsViewerEditor says.
			originalIntent.putExtra("CONTAINS_VIEW_EDIT_EXTERNAL_APPS", true);
			originalIntent.setPackage((String) explicitTargets.toArray()[0]);
			originalIntent.addFlags(flags);
			return originalIntent;
		} else {
			Intent chooserIntent = createChooser(
					context,
					LocalizedStrings.getString("chooseApp",
							"Choose App"),
					flags,
					secureViewerIntent,
					secureEditorIntent,
					secureEmailIntent,
					secureBrowserIntent,
					originalIntent);
			chooserIntent
					.putExtra("CONTAINS_VIEW_EDIT_EXTERNAL_APPS", containsViewerEditor);
			// The chooser keeps the original data URI so its receiver can find the content the
			// user picked.
			chooserIntent.putExtra("ORIGINAL_INTENT_DATA",
					originalIntent.getData());
			return chooserIntent;
		}
	}

	/**
	 * Checks if the design target activity is secure viewer or secure editor
	 * 
	 * @param initial
	 *            Initial Intent
	 * 
	 * @param activityPackageName
	 *            Designated activity name
	 * @return true
	 */
	static boolean isSecureViewerOrEditorTarget(Intent initial, String activityPackageName) {
		String initialAction = initial.getAction();
		// Matching is case-insensitive on both the literal VIEW and EDIT actions and the two
		// package names.
		if (initialAction != null && (initialAction.equalsIgnoreCase("android.intent.action.VIEW")
				|| initialAction.equalsIgnoreCase("android.intent.action.EDIT")) && (activityPackageName
						.equalsIgnoreCase("com.zalrenex.maas360.android.secureviewer")
						|| activityPackageName
								.equalsIgnoreCase("com.zalrenex.maas360.android.secureeditor"))) {
			return true;
		}
		return false;
	}

	/**
	 * Creates a chooser for the targets of input intent
	 * 
	 * @param context
	 *            Android context
	 * 
	 * @param title
	 *            Title of chooser window
	 * 
	 * @param flags
	 *            Intent flags
	 * 
	 * @param intents
	 *            Target intents
	 * 
	 * @return chooser intent
	 */
	public static Intent createChooser(Context context, String title, int flags, Intent... intents) {
		if (null == context) {
			SdkLogger
					.error(LOG_TAG, "Target context is null");
			return null;
		}

		if (null == intents) {
			SdkLogger.error(LOG_TAG, "Target intents is null");
			return null;
		}

		List<Intent> targetIntents = new ArrayList<Intent>();
		HashSet<String> resolvedTargetPackages = new HashSet<String>();
		boolean restrictExport;

		for (Intent intent : intents) {
			if (null != intent) {
				SdkLogger.info(LOG_TAG, "Target intents is ", intent.getAction());
				// Secure viewer, editor and docstore intents skip the whitelist. Every other
				// intent needs export, share or import whitelisting for each resolved package.
				restrictExport = !SECURE_VIEWER_INTENT.equals(intent
						.getAction())
						&& !SECURE_EDITOR_INTENT
								.equals(intent.getAction())
						&& !"com.zalrenex.maas360.docstore_GET_FILES".equals(intent.getAction());

				List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(
						intent,
						0);

				for (ResolveInfo activity : activities) {
					String resolvedPackage = activity.activityInfo.packageName;
					if (isManagedAction(intent.getAction())) {
						// Packages are de-duplicated across all intents, so the first intent in
						// argument order that resolves to a package keeps it. Callers pass the
						// secure intents before the original, so a secure app is never offered
						// twice.
						if (!resolvedTargetPackages.contains(resolvedPackage)
								&& (context.getPackageName().equals(resolvedPackage) || activity.activityInfo.exported)) {
							if (!restrictExport // for non exporting actions, it should be allowed if valid package
									|| isAppWhiteListedForAction(context, resolvedPackage,
											intent.getAction())
									|| isImportWhiteListedForAction(intent.getAction(), resolvedPackage,
											context)) {
								// A copy is made so the caller's intent and other packages' copies
								// are not altered by setPackage.
								Intent targetIntent = new Intent(intent);
								targetIntent.setPackage(resolvedPackage);
								targetIntent.addFlags(flags);
								// Internal apps receive the calling package name.
								if (MaaS360AppUtils.isInternalMaaS360App(resolvedPackage,
										DlpPolicyManager.getInstance().getMaaS360UserId())) {
									targetIntent.putExtra("PACKAGE_NAME",
											context.getPackageName());
								}
								targetIntents.add(targetIntent);
								resolvedTargetPackages.add(resolvedPackage);
							}
						}
					} else {
						// For an unmanaged action, the input intent is added unchanged once per
						// resolved activity, with no package pinning or whitelist check.
						targetIntents.add(intent);
					}
				}
			}
		}

		if (targetIntents.isEmpty()) {
			SdkLogger.info(LOG_TAG, "No whitelisted apps found, returning null");
			return null;
		}

		Intent targetIntent = null;
		// check for secure viewer and editor
		for (int i = 0; i < targetIntents.size(); i++) {
			Intent intent = targetIntents.get(i);
			if (intent.getAction() != null
					&& (intent.getAction().contains(SECURE_VIEWER_INTENT)
							|| intent.getAction().contains(SECURE_EDITOR_INTENT) || intent
							.getAction().contains("com.zalrenex.maas360.docstore_GET_FILES"))) {
				targetIntent = targetIntents.remove(i);
				break;
			}
		}
		if (targetIntent == null) {
			targetIntent = targetIntents.remove(0);
		}

		Intent chooserIntent = Intent.createChooser(targetIntent, title);

		// EXTRA_INITIAL_INTENTS is set only when more than one target survives. The GET_CONTENT
		// path in processIntent treats its absence as "single target" and unwraps the chooser.
		if (!targetIntents.isEmpty()) {
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
					targetIntents.toArray(new Intent[targetIntents.size()]));
		}

		// Only positive flag sets are added.
		if (flags > 0) {
			chooserIntent.addFlags(flags);
		}

		return chooserIntent;
	}

	/**
	 * Creates a chooser for the targets of input intent
	 * 
	 * @param title
	 *            Title of chooser window
	 * 
	 * @param intents
	 *            Target intents
	 * 
	 * @return chooser intent
	 */
	public static Intent createChooser(String title, Intent... intents) {
		// This uses the shared application instance as context, with no extra flags.
		return createChooser(MaaS360SecureApplication.getSharedInstance(), title, 0, intents);
	}

	/**
	 * Determines mime type of input intent
	 * 
	 * @param context
	 *            Android context
	 * 
	 * @param intent
	 *            input intent
	 * 
	 * @return mime type
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	private static String inferMimeType(Context context, Intent intent) {
		// If the web browser sets any of the extra category types, those
		// extra types should be set only in case of link
		// so it doesn't get considered.
		final boolean hasAnyServiceCategory = intent.hasCategory(Intent.CATEGORY_BROWSABLE)
				|| (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
						&& intent.hasCategory(Intent.CATEGORY_APP_BROWSER));
		// http and https data is not typed from its extension, so links keep resolving to
		// browsers.
		boolean isWebPage = false;
		final String scheme = intent.getScheme();
		if (!TextUtils.isEmpty(scheme) && (SCHEME_HTTP.equalsIgnoreCase(scheme) || SCHEME_HTTPS
				.equalsIgnoreCase(scheme))) {
			isWebPage = true;
		}
		String mimeType = intent.getType();
		if (TextUtils.isEmpty(mimeType) && intent.getData() != null
				&& !hasAnyServiceCategory && !isWebPage) {
				String lastPathSegment = intent.getData().getLastPathSegment();
				// The extension is the text after the last dot. For example, "report.pdf" gives
				// "pdf" and "a.tar.gz" gives "gz". A segment with no dot yields the whole segment,
				// because lastIndexOf returns -1. A segment ending in a dot yields "", which falls
				// through to the ContentResolver.
				String extension = lastPathSegment == null ? null
						: lastPathSegment.substring(lastPathSegment.lastIndexOf(".") + 1);
				SdkLogger.debug(LOG_TAG, extension);
				if (!TextUtils.isEmpty(extension)) {
					mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
				} else {
					ContentResolver cr = context.getContentResolver();
					mimeType = cr.getType(intent.getData());
				}
				SdkLogger.info(LOG_TAG, mimeType);
				// This writes the inferred type back onto the caller's intent. The original intent
				// passed on later therefore carries this type too, and a null result clears any
				// type.
				intent.setDataAndType(intent.getData(), mimeType);

		}
		return mimeType;
	}

	/**
	 * Checks if input action is managed or not
	 * 
	 * @param action
	 *            Intent action
	 * 
	 * @return true if managed action otherwise false.
	 */
	private static boolean isManagedAction(String action) {
		// An action outside the three sets counts as managed only while sharing is unrestricted.
		return SHARE_ACTIONS_SET.contains(action) || IMPORT_ACTIONS_SET
				.contains(action) || EXPORT_ACTIONS_SET.contains(action) || isUnrestricted();
	}

	/**
	 * Creates intent from explicit intent
	 * 
	 * @param context
	 *            Context
	 * 
	 * @param intent
	 *            Input intent
	 * 
	 * @return Resolved target intent otherwise null
	 */
	private static Intent resolveIntentTarget(Context context, Intent intent) {
		List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
		// With exactly one handler, the intent is returned as is. Only the PIM app gets the
		// caller's package and the from_sdk_app extras.
		if (activities.size() == 1) {
			if (activities.get(0).activityInfo.packageName.equals(MaaS360AppUtils
					.getMaaS360PIMPackageName(DlpPolicyManager.getInstance()
							.getMaaS360UserId()))) {
				intent.putExtra("PACKAGE_NAME", context.getPackageName());
				intent.putExtra("from_sdk_app", true);
			}
			return intent;
		} else if (activities.size() > 1) {
			Intent targetIntent = createChooser(context, LocalizedStrings.getString("chooseApp",
					"Choose App"), Intent.FLAG_GRANT_READ_URI_PERMISSION, intent);
			targetIntent.putExtra("ORIGINAL_INTENT_DATA", intent.getData());
			return targetIntent;
		}

		// With no handler, null is returned and processIntent falls back to the original intent.
		return null;
	}

	/**
	 * 
	 * Checks whether a package is whitelisted for external data export
	 * 
	 * @param packageName
	 *            package name
	 * 
	 * @return true/false
	 */
	public static boolean isAppWhiteListedForExport(final Context context, final String packageName) {
		if (DlpPolicyManager.getInstance() != null
				&& DlpPolicyManager.getInstance().isExportRestrictionEnabled()
				&& DlpPolicyManager.getInstance().getPolicy().isExportRestricted()) {

			if (context.getApplicationInfo().packageName.equals(packageName)) {
				// The packageToTest is our own app. It must always be allowed.
				return true;
			}

			// Check if whitelisting is enforced
			final Set<String> whitelist = DlpPolicyManager.getInstance()
					.getWhitelistedApps();

			// A null whitelist blocks every other package. An empty one blocks too, because
			// contains is always false.
			if (null == whitelist) {
				return false;
			}

			return whitelist.contains(packageName);

		} else {
			return true;
		}
	}

	/**
	 * 
	 * Checks whether a package is whitelisted for data sharing via email,
	 * bluetooth, etc
	 * 
	 * @param packageName
	 * 
	 * @return true/false
	 */
	public static boolean isAppWhiteListedForShare(final Context context, final String packageName) {

		if (DlpPolicyManager.getInstance() != null
				&& DlpPolicyManager.getInstance().isShareRestrictionEnabled()
				&& DlpPolicyManager.getInstance().getPolicy().isShareRestricted()) {

			if (context.getApplicationInfo().packageName.equals(packageName)) {
				// The packageToTest is our own app. It must always be allowed.
				return true;
			}

			// Check if whitelisting is enforced
			final Set<String> whitelist = DlpPolicyManager.getInstance()
					.getWhitelistedApps();

			// A null or empty whitelist blocks every package except the calling app.
			if (null == whitelist || whitelist.size() == 0) {
				return false;
			}

			return whitelist.contains(packageName);

		} else {
			return true;
		}
	}

	/**
	 * Validates if input target package is white listed for input action
	 * 
	 * @param context
	 *            Context
	 * 
	 * @param packageName
	 *            Input target package
	 * 
	 * @param action
	 *            Intent src action
	 * 
	 * @return true if package is whitelisted otherwise false
	 */
	private static boolean isAppWhiteListedForAction(Context context, String packageName,
			String action) {
		if (EXPORT_ACTIONS_SET.contains(action)) {
			return isAppWhiteListedForExport(context, packageName);
		} else if (SHARE_ACTIONS_SET.contains(action)) {
			return isAppWhiteListedForShare(context, packageName);
		}
		// Import actions are not handled here; isImportWhiteListedForAction covers them.
		return false;
	}

	/**
	 * Validates if input target package is white listed for restricted import
	 * action
	 * 
	 * @param action
	 *            Intent src action
	 * 
	 * @param packageName
	 *            Input target package
	 * 
	 * @param context
	 *            Context
	 * 
	 * @return true if package is whitelisted otherwise false
	 */
	private static boolean isImportWhiteListedForAction(String action, String packageName,
			Context context) {
		return IMPORT_ACTIONS_SET.contains(action)
				&& isAppWhiteListedForImport(context,
						packageName);
	}

	/**
	 * 
	 * Checks whether a package is whitelisted for effective data import from
	 * restricted areas
	 * 
	 * @param packageToTest
	 *            package name
	 * 
	 * @return true/false
	 */
	private static boolean isAppWhiteListedForImport(Context context, String packageToTest) {
		if (context.getApplicationInfo().packageName.equals(packageToTest)) {
			// The packageToTest is our own app. It must always be allowed.
			return true;
		}

		Set<String> excludeSet = DlpPolicyManager.getInstance().getImportExemptApps();
		if (excludeSet.contains(packageToTest)) {
			return true;
		}

		// The gallery block is checked before the restriction check, so blocked gallery apps are
		// refused even when import restriction is off. Apps in the exempt set are allowed before
		// this check runs.
		boolean isGalleryApp = DlpPolicyManager.getInstance()
				.isGalleryAppsBlocked()
				&& AppPackageConstants.GALLERY_APPS.contains(packageToTest);
		if (isGalleryApp) {
			return false;
		}

		if (DlpPolicyManager.getInstance() == null
				|| !DlpPolicyManager.getInstance().isImportRestrictionEnabled()
				|| !DlpPolicyManager.getInstance().getPolicy().isImportRestricted()) {
			return true;
		}

		if (DlpPolicyManager.getInstance()
				.isImportWhitelistEnforced()) {
			final Set<String> whitelist = DlpPolicyManager.getInstance()
					.getImportWhitelist();

			// An empty import whitelist, or one that is not enforced, denies import while the
			// restriction is active.
			if (whitelist.size() > 0) {
				return whitelist.contains(packageToTest);
			}
		}

		return false;
	}

	/**
	 * Deletes a file or a directory with all its contents
	 * 
	 * @param rootDirectory
	 *            Root directory to delete files recursively
	 * 
	 */
	private static void deleteRecursively(File rootDirectory) {

		// since it is folder we need to delete the contents first
		if (null != rootDirectory && rootDirectory.isDirectory()) {
			// Children are deleted first because File.delete fails on a non-empty directory.
			File[] fileArray = rootDirectory.listFiles();
			if (null != fileArray) {
				for (File file : fileArray) {
					deleteRecursively(file);
				}
			}
		}
		// The delete result is ignored, so a file that cannot be removed stays silently.
		rootDirectory.delete();
	}

	/**
	 * Delete files in application files , except the ones to be preserved
	 * 
	 * @param rootDirectory
	 *            Root directory of application files
	 * 
	 */
	public static void deleteFilesExceptAppAnalytics(File rootDirectory) {

		// This needs an existing, listable directory, because listFiles returns null otherwise.
		// Only direct entries are deleted. A non-empty subdirectory survives because File.delete
		// fails on it.
		for (File file : rootDirectory.listFiles()) {
			if (!file.getName().equals(APP_ANALYTICS_DB_FILE_NAME) && !file
					.getName()
					.equals(APP_ANALYTICS_SHARED_PREFS_FILE_NAME)) {
				// delete all files except app analytics
				file.delete();
				SdkLogger.info(LOG_TAG, "Deleted file " + file.getAbsolutePath());
			}
		}
	}

	/**
	 * Erases application data for selective wipe
	 * 
	 * @param context
	 *            Android context
	 * 
	 */
	public static void wipeAppData(Context context) {
		// Get internal app folder path
		File internalAppFiles = context.getCacheDir();
		// The parent of the cache directory is the app's private data directory.
		File appFolder = new File(internalAppFiles.getParent());

		// Database folder keeps only the app analytics files
		String cacheDirFolderName = context.getDatabasePath(APP_ANALYTICS_DB_FILE_NAME)
				.getParentFile()
				.getName();

		if (appFolder.exists()) {
			for (File file : appFolder.listFiles()) {
				// The database and shared_prefs folders are emptied except for the analytics
				// files. lib and logs are kept, and everything else is removed recursively.
				if (file.getName().equals(cacheDirFolderName) || file.getName().equals("shared_prefs")) {
					deleteFilesExceptAppAnalytics(file);
				} else if (!file.getName().equals("lib") && !file.getName().equals("logs")) {
					deleteRecursively(file);
					SdkLogger.info(LOG_TAG, "Deleted ", file.getAbsolutePath());
				}
			}
		}
	}

	/**
	 * Checks whether email is enabled
	 * 
	 * @param context
	 *            Android Context
	 * @param isTargetDefined
	 *            Whether target is defined
	 * 
	 * @param isComponentDefined
	 *            Whether component is defined
	 * 
	 * @param maas360UserId
	 *            Email id of the user
	 * @return true if email enabled otherwise false
	 */
	private static boolean isEmailEnabled(Context context, boolean isTargetDefined,
			boolean isComponentDefined, String maas360UserId) {
		return DlpPolicyManager.getInstance().isSecureEmailEnabled()
				&& !isTargetDefined && !isComponentDefined;
	}

	/**
	 * Checks whether secure editor is enabled
	 * 
	 * @param isTargetDefined
	 *            Whether target is defined
	 * 
	 * @param isComponentDefined
	 *            Whether component is defined
	 * 
	 * @return true if editor enabled otherwise false
	 */
	private static boolean isEditorEnabled(boolean isTargetDefined,
			boolean isComponentDefined) {
		return DlpPolicyManager.getInstance().isSecureEditorEnabled()
				&& !isTargetDefined && !isComponentDefined;
	}

	/**
	 * Checks whether secure viewer is enabled
	 * 
	 * @param context
	 *            Android Context
	 * @param isTargetDefined
	 *            Whether target is defined
	 * 
	 * @param isComponentDefined
	 *            Whether component is defined
	 * 
	 * @param maas360UserId
	 *            Email id of the user
	 * @return true if viewer enabled otherwise false
	 */
	private static boolean isViewerEnabled(Context context, boolean isTargetDefined,
			boolean isComponentDefined, String maas360UserId) {
		return DlpPolicyManager.getInstance().isSecureViewerEnabled()
				&& !isTargetDefined && !isComponentDefined;
	}

	/**
	 * Checks whether secure browser is enabled
	 * 
	 * @param context
	 *            Android Context
	 * @param isTargetDefined
	 *            Whether target is defined
	 * 
	 * @param isComponentDefined
	 *            Whether component is defined
	 * 
	 * @param maas360UserId
	 *            Email id of the user
	 * @return true if browser enabled otherwise false
	 */
	private static boolean isBrowserEnabled(Context context, boolean isTargetDefined,
			boolean isComponentDefined, String maas360UserId) {
		// The browser additionally needs a non-empty user id, because its package name is derived
		// from it.
		return DlpPolicyManager.getInstance()
				.isSecureBrowserEnabled() && !isTargetDefined
				&& !isComponentDefined && (!TextUtils.isEmpty(maas360UserId));
	}

	/**
	 * Handles the blocking of intents that violate DLP policy
	 */
	public static void handleClipboardBlockedForIntent(Context context) {
		// Toast needs a Looper, so call this on the main thread.
		Toast.makeText(
				context,
				LocalizedStrings.getString("clipboardBlocked",
						"This action is not allowed as per corporate policy"),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Handles the case when no app can handle this intent
	 */
	public static void handleNoAppFoundForIntent(Context context) {
		Toast.makeText(context,
				LocalizedStrings.getString("noAppFound",
						"No application found to perform this action"),
				Toast.LENGTH_SHORT).show();
	}
}
