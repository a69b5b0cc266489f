/*
 * Receives a secure viewer callback, performs the matching document action and then closes,
 * showing only a transparent, dimmed window meanwhile. onCreate dispatches on the intent action.
 * Save and edit are handed to MaaS360SDK. Email uses getEmailResolveInfos and share uses
 * getShareIntents, and both filter target apps by the DLP and app policy. The activity finishes
 * right after dispatch, except when several email apps are offered, where the chooser's
 * onDismissed callback finishes it.
 */
package com.zalrenex.maas360sdk.ipc.service;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalrenex.maas360.android.dlpsdk.DlpManager;
import com.zalrenex.maas360.android.dlpsdk.localization.LocalizedStrings;
import com.zalrenex.maas360.android.utilities.FileTypeUtils;
import com.zalrenex.maas360.android.utilities.IntentUtils;
import com.zalrenex.maas360.android.utilities.MaaS360AppUtils;
import com.zalrenex.maas360sdk.external.MaaS360SDK;
import com.zalrenex.maas360sdk.external.MaaS360SSOActivity;

import shared.sdk.api.exceptions.MaaS360SDKNotActivatedException;
import shared.sdk.common.logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Convenience Activity to receive callbacks from Android Secure Viewer and handle it as appropriate
 * 
 * 
 */
@SuppressLint("InlinedApi")
public class MaaS360SecureViewerCallbackProxyActivity extends MaaS360SSOActivity {
    private static final String TAG = MaaS360SecureViewerCallbackProxyActivity.class.getSimpleName();

    /**
     * Finds activities that handle a mailto: SENDTO intent, or failing that a SEND_MULTIPLE
     * message/rfc822 intent. When email is restricted and the policy does not allow any email app,
     * the list is filtered: the PIM package is kept only if it is installed, configured and
     * exported, and other packages must pass the allowed-app or unrestricted-extension check.
     * Otherwise the list is returned as the query gave it.
     */
    private List<ResolveInfo> getEmailResolveInfos() throws MaaS360SDKNotActivatedException {
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // The intent is only queried, never started, so this address just gives it a mailto: data
        // URI for handlers to match.
        intent.setData(Uri.parse("mailto:some@emaildomain.com"));

        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        if (list == null || list.isEmpty()) {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("message/rfc822");
            list = packageManager.queryIntentActivities(intent, 0);
        }

        if (DlpManager.getInstance().getSettings().isEmailRestricted() && !MaaS360SDK.getPolicy().isAnyEmailAppAllowed() && list != null && !list.isEmpty()) {
            Set<String> allowedAppSet = MaaS360SDK.getPolicy().getAllowedApps();
            Set<String> restrictedExternalMimeTypes = MaaS360SDK.getPolicy().getUnrestrictedFileExtensions();
            // Holds a file extension despite the variable name, taken from the file name of the
            // incoming data URI. It is lowercased so that an extension returned as "PDF" matches
            // the entry "pdf". If it comes out empty, the extension derived from the incoming MIME
            // type is used instead.
            String mimeType = FileTypeUtils.getExtension(IntentUtils.getFileName(getIntent().getData(), this));
            if (mimeType != null) {
                mimeType = mimeType.toLowerCase();
            }
            mimeType = TextUtils.isEmpty(mimeType) ? FileTypeUtils.getExtensionFromMimeType(getIntent().getType()) : mimeType;
            // A null set counts as not allowed. When true, every non-PIM app passes, whatever the
            // allowed-app list holds.
            boolean allowExternally = restrictedExternalMimeTypes == null ? false : restrictedExternalMimeTypes.contains(mimeType);

            List<ResolveInfo> managedIntents = new ArrayList<>();
            // getDeviceId is not guarded here, so an unactivated SDK throws out of this method to
            // the catch in onCreate.
            String pimPackageName = MaaS360AppUtils.getMaaS360PIMPackageName(MaaS360SDK.getContext().getDeviceId());

            boolean isMaaSEmailInstalled = MaaS360AppUtils.isValidPackageInstalled(getApplicationContext(), pimPackageName);
            boolean isMaaSEmailConfigured;
            isMaaSEmailConfigured = MaaS360AppUtils.isSecureEmailConfigured(getApplicationContext());
            for (ResolveInfo resolveInfo : list) {
                // A PIM entry that fails any of these checks is dropped, because the second
                // condition excludes the PIM package outright.
                if (pimPackageName.equals(resolveInfo.activityInfo.packageName) && isMaaSEmailInstalled && isMaaSEmailConfigured
                        && resolveInfo.activityInfo.exported) {

                    managedIntents.add(resolveInfo);
                    continue;
                }
                if (!resolveInfo.activityInfo.packageName.equals(pimPackageName)
                        && (allowExternally || allowedAppSet.contains(resolveInfo.activityInfo.packageName))
                        && (resolveInfo.activityInfo.exported || this.getPackageName().equals(resolveInfo.activityInfo.packageName))) {
                    managedIntents.add(resolveInfo);
                }
            }
            return managedIntents;
        }
        return list;

    }

    /**
     * Builds one targeted ACTION_SEND intent per resolved activity, carrying the incoming type and
     * URI, and skips the PIM package. A package that has two matching activities yields two
     * identical package-targeted intents. The result is never null but may be empty.
     */
    private List<Intent> getShareIntents() throws MaaS360SDKNotActivatedException {
        List<Intent> intentList = new ArrayList<Intent>();

        String deviceID = null;
        try {
            // Unlike the email path, a missing activation is tolerated here, and a null device id
            // is passed on to getMaaS360PIMPackageName.
            deviceID = MaaS360SDK.getContext().getDeviceId();
        } catch (MaaS360SDKNotActivatedException e) {
            // Continue without a device id
        }
        String maasPackageName = MaaS360AppUtils.getMaaS360PIMPackageName(deviceID);
        Uri uri = getIntent().getData();

        Intent defaultIntent = new Intent(Intent.ACTION_SEND);
        defaultIntent.setType(getIntent().getType());
        defaultIntent.putExtra(Intent.EXTRA_STREAM, uri);

        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(defaultIntent, 0);

        if (!DlpManager.getInstance().getSettings().isShareRestricted()) {
            for (ResolveInfo r : list) {
                if (!r.activityInfo.packageName.equals(maasPackageName)) {
                    // Each copy is limited to one package, and the system then picks the matching
                    // activity inside it.
                    Intent intent = new Intent(defaultIntent);
                    intent.setPackage(r.activityInfo.packageName);
                    intentList.add(intent);
                }
            }

            return intentList;
        } else {
            Set<String> allowedAppSet = MaaS360SDK.getPolicy().getAllowedApps();
            Set<String> restrictedExternalMimeTypes = MaaS360SDK.getPolicy().getUnrestrictedFileExtensions();

            String mimeType = FileTypeUtils.getExtension(IntentUtils.getFileName(uri, this));
            if (mimeType != null) {
                mimeType = mimeType.toLowerCase();
            }
            // Same extension rule as in getEmailResolveInfos. The fallback type comes from
            // defaultIntent, which carries the incoming intent's type.
            mimeType = TextUtils.isEmpty(mimeType) ? FileTypeUtils.getExtensionFromMimeType(defaultIntent.getType()) : mimeType;
            boolean allowExternally = restrictedExternalMimeTypes == null ? false : restrictedExternalMimeTypes.contains(mimeType);

            for (ResolveInfo r : list) {
                if (!r.activityInfo.packageName.equals(maasPackageName)
                        && (allowExternally || allowedAppSet.contains(r.activityInfo.packageName))
                        && (r.activityInfo.exported || this.getPackageName().equals(r.activityInfo.packageName))) {
                    Intent intent = new Intent(defaultIntent);
                    intent.setPackage(r.activityInfo.packageName);
                    intentList.add(intent);
                }
            }
            return intentList;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Make the activity transparent so it doesn't flash UI
        LinearLayout rootViewGroup = new LinearLayout(this);
        rootViewGroup.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // Dims what lies behind the window to 75%, so the chooser or toast shows over a shaded
        // background instead of a blank screen.
        getWindow().getAttributes().dimAmount = 0.75f;
        getWindow().addFlags(LayoutParams.FLAG_DIM_BEHIND);
        setContentView(rootViewGroup);

        Intent intent = getIntent();
        // Stays true on every path except the multi-app email chooser. There, finishing waits for
        // onDismissed so the chooser is not torn down with the activity.
        boolean shouldFinish = true;
        try {
            if ("com.zalrenex.maas360.android.secureviewer.SAVE_TO_DOCSTORE".equals(intent.getAction())) {
                Logger.info(TAG, "Received callback to save document from viewer");
                MaaS360SDK.saveDocumentToDocStore(this, intent.getData());
            } else if ("com.zalrenex.maas360.android.secureviewer.SECURE_EDIT".equals(intent.getAction())) {
                Logger.info(TAG, "Received callback to edit document from viewer");
                MaaS360SDK.editDocument(this, intent.getData());
            } else if ("com.zalrenex.maas360.android.secureviewer.EMAIL".equals(intent.getAction())) {
                Logger.info(TAG, "Received callback to email document from viewer");
                List<ResolveInfo> mailResolveInfoList = getEmailResolveInfos();
                List<Intent> emailIntentList = new ArrayList<Intent>();
                if (mailResolveInfoList != null && !mailResolveInfoList.isEmpty()) {
                    for (ResolveInfo resolveInfo : mailResolveInfoList) {
                        // Each target gets an explicit component plus a read-URI grant, so the
                        // chosen mail app can open the document URI.
                        Intent emailIntent = new Intent(Intent.ACTION_SEND, intent.getData());
                        emailIntent.putExtra(Intent.EXTRA_STREAM, intent.getData());
                        emailIntent.setDataAndType(intent.getData(), intent.getType());
                        emailIntent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Throws MaaS360SDKNotActivatedException when the SDK is not activated,
                        // and that ends in the generic error toast.
                        String maasPackageName = MaaS360AppUtils.getMaaS360PIMPackageName(MaaS360SDK.getContext().getDeviceId());
                        if (maasPackageName.equals(resolveInfo.activityInfo.packageName)) {
                            // Only the PIM email app gets this marker extra.
                            emailIntent.putExtra("from_SDK", true);
                        }
                        emailIntentList.add(emailIntent);
                    }
                    // With exactly one app the document opens in it directly, with no chooser.
                    if (emailIntentList.size() == 1) {
                        Logger.info(TAG, "Only 1 app found to e-mail doc. Opening");
                        startActivity(emailIntentList.get(0));
                    } else {
                        Logger.info(TAG, "Showing chooser to e-mail doc");
                        shouldFinish = false;

                        String deviceId = MaaS360SDK.getContext().getDeviceId();

                        IntentUtils.showChooser(this, emailIntentList,
                                LocalizedStrings.get("email", "Email"), new IntentUtils.ChooserCallback() {
                                    @Override
                                    public void onIntentSelected(IntentUtils.IntentInfo selectedIntentInfo) {
                                        startActivity(selectedIntentInfo.intent);
                                    }

                                    @Override
                                    public void onCancelled() {
                                    }

                                    @Override
                                    public void onDismissed() {
                                        finish();
                                    }
                                }, deviceId);

                    }
                } else {
                    Toast.makeText(this, LocalizedStrings.get("noEmailApps", "No e-mail apps found"), Toast.LENGTH_SHORT).show();
                }
            } else if ("com.zalrenex.maas360.android.secureviewer.SHAREFILE".equals(intent.getAction())) {
                List<Intent> intentList = getShareIntents();
                // The early return skips the shouldFinish check below, so finish is called once.
                if (intentList.isEmpty()) {
                    Toast.makeText(this, LocalizedStrings.get("noAppFound", "No application found to perform this action"), Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                } else {
                    String chooserTitle = LocalizedStrings.get("chooseApp", "Choose App");
                    // The first intent becomes the chooser's target and the rest go in as initial
                    // intents. For example, with 3 intents the target is the first and 2 are
                    // extras. remove(0) runs before toArray, so the first intent is not listed
                    // twice.
                    Intent openInChooser = Intent.createChooser(intentList.remove(0), chooserTitle);
                    openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Intent[intentList.size()]));
                    startActivity(openInChooser);
                }
            } else {
                Logger.warn(TAG, "Received unknown intent. Ignoring");
            }
        } catch (Exception e) {
            // Any failure, such as an unactivated SDK, ends in a log entry and an error toast.
            // shouldFinish keeps whatever value it had when the exception was thrown.
            Logger.error(TAG, e, "Exception when processing secure viewer callback");
            Toast.makeText(this, LocalizedStrings.get("error", "Error"), Toast.LENGTH_SHORT).show();
        }
        if (shouldFinish) {
            finish();
        }
    }

}
