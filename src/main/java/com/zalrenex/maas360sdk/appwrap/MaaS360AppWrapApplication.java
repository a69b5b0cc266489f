package com.zalrenex.maas360sdk.appwrap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrenex.maas360.android.dlpsdk.MaaS360SecureApplication;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360Context;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DeviceSecurityInfo;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360Policy;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360SelectiveWipeStatus;
import com.zalrenex.maas360.android.ipc.util.UserSourceType;
import com.zalrenex.maas360.logging.Logger;
import com.zalrenex.maas360sdk.appwrap.activities.MaaS360AppWrapBlockingActivity;
import com.zalrenex.maas360sdk.external.MaaS360SDK;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Wrapper for Application class of the app including all MaaS360 SDK Callbacks for security policy.
 */
public class MaaS360AppWrapApplication extends MaaS360SecureApplication {

    private static final String LOG_TAG = MaaS360AppWrapApplication.class.getSimpleName();
    
    /**
     * getInstance returns null until onCreate has run.
     */
    public static MaaS360AppWrapApplication instance = null;

    /**
     * SDK Listener to receive callbacks from MaaS360 SDK
     */
    final MaaS360AppWrapSDKListener sdkListener = new MaaS360AppWrapSDKListener();

    /**
     * Used for background activation of MaaS360 SDK
     */
    final Executor executor = Executors.newFixedThreadPool(1);

    /**
     * Set when the activation of the MaaS360 SDK fails
     */
    private volatile boolean activationFailed = false;
    /**
     * Set when the application is not supposed to be used
     */
    private volatile boolean accessBlocked = false;

    private AlertDialog enterpriseGatewayDialog;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before activateSdk so that callbacks triggered by activation can reach this object
        // through getInstance.
        instance = this;
        activateSdk();
    }

    
    /**
     * Activates the MaaS360 SDK if it is not activated yet.
     */
    public void activateSdk() {
        if (!MaaS360SDK.isSDKActivated()) {
            Logger.info(LOG_TAG, "Activating SDK.");
            // Single-thread executor, so activation attempts, including the listener's retries,
            // run one at a time in submission order.
            new ActivateSdkTask().executeOnExecutor(executor, (Void) null);
        } else {
            Logger.info(LOG_TAG, "SDK already activated.");
        }
    }

    public static MaaS360AppWrapApplication getInstance() {
        return instance;
    }
    
    
    

    /**
     * Marks that the SDK activation has failed
     */
    void markActivationFailed() {
        // Nothing in this class clears this flag, so every later foreground enforcement blocks.
        activationFailed = true;
    }

    /**
     * Enforce blocking policy. It causes app access to be blocked when MAAS360 is deactivated, non compliant or selective wiped.
     * @param forceEnforce - enforce blocking ignoring the latest compliance state
     * @return true if app access is blocked, false otherwise
     */
    public boolean enforceBlockingPolicy(boolean forceEnforce) {      
        // Stays false in the background. No check runs there, and false is returned even when
        // forceEnforce is true.
        boolean blocked = false;
        if (isAppInForeground()) {//block in foreground
        	// A forced call or an earlier activation failure blocks without reading the saved
        	// state.
        	blocked = forceEnforce || activationFailed;
            if(!blocked) {
                try {
                    // Checks run in order: selective wipe, compliance, then BlockApp with a
                    // vulnerable OS. A null saved object skips its checks rather than blocking.
                    MaaS360Policy lastSavedPolicy = com.zalrenex.maas360sdk.core.SdkCore.getInstance(true).getSavedPolicy();
                    MaaS360DeviceSecurityInfo lastSavedSecInfo = com.zalrenex.maas360sdk.core.SdkCore.getInstance(true).getSavedSecurityInfo();
                    MaaS360SelectiveWipeStatus selWipeStatus = com.zalrenex.maas360sdk.core.SdkCore.getInstance(true).getSavedSelectiveWipeStatus();
                    //block if selectively wiped
                    if (selWipeStatus != null && selWipeStatus.isSelectiveWipeEnforced() && selWipeStatus.shouldBlockAccess()) {
                    	blocked = true;
                    //block if the device is not compliant
                    } else if (lastSavedSecInfo != null && !lastSavedSecInfo.isCompliant()) {
                        blocked =  true;
                     // If BlockApp is enabled and the device is running vulnerable OS version
                    } else if (lastSavedPolicy != null && lastSavedSecInfo != null && lastSavedPolicy.isBlockAppEnabled() && lastSavedSecInfo.isOsVulnerable()) {
					    blocked = true;
			        }
                } catch (Exception e) {
                    Logger.logException(LOG_TAG, e);
                    //block if the compliance state cannot be determined
                    blocked = true;
                }
            }
            if (blocked) {
                // Set before the blocking activity starts, so the overridden start methods refuse
                // every other launch from now on.
                accessBlocked = true;
                //block app access by starting the blocking activity
                Intent blockIntent = new Intent(this, MaaS360AppWrapBlockingActivity.class);
                // NEW_TASK is required when starting an activity from an Application context
                // rather than from an Activity.
                blockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //bypasses the access check of this class's startActivity
                super.startActivity(blockIntent);
            }
        }
        return blocked;
    }

    /**
     * Unblocks access to the app
     */
    public void unblockAccess() {
        // Clears only this flag. activationFailed stays set, so after a failed activation the next
        // foreground enforcement blocks again.
        this.accessBlocked = false;
        
    }

    /**
     * @return if access is blocked to the app
     */
    public boolean isAccessBlocked() {
        return accessBlocked;
    }
    
    /**
     * Shows a credentials dialog for the enterprise gateway. It returns without showing when
     * checkForeground is set and the app is in the background, when the SDK is not activated, when
     * access is blocked, or when a dialog is already showing. Any exception while building or
     * showing the dialog is logged.
     */
    public void showEnterpriseGatewayPrompt(boolean checkForeground) {
        //if requested to show only in foreground mode, check if this app is in foreground or not
        if (checkForeground && !isAppInForeground()) {
            Logger.info(LOG_TAG, "App in background, not showing prompt for gateway");
            return;
        }
        //not prompt for eg if SDK is not activated or access to app is blocked
        if(!MaaS360SDK.isSDKActivated() || isAccessBlocked()) {
            Logger.warn(LOG_TAG, "Not prompting for EG. UI access blocked.");
            return;
        }
        try {
            final MaaS360Context context = MaaS360SDK.getContext();
            // A new dialog is built each time the previous one is null or no longer showing. The
            // field is then overwritten.
            if (enterpriseGatewayDialog == null || !enterpriseGatewayDialog.isShowing()) {

                AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light));

                LinearLayout linearLayoutRoot = new LinearLayout(this);
                linearLayoutRoot.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);
                linearLayoutRoot.setPadding(10, 10, 10, 10);

                TextView textviewLabelUserName = new TextView(this);
                textviewLabelUserName.setText("Username:");
                textviewLabelUserName.setPadding(0, 5, 0, 5);
                textviewLabelUserName.setTextColor(Color.BLACK);
                
                
                final android.widget.EditText inputUsername = new android.widget.EditText(this);
                inputUsername.setHint("Username");

                //pre populate the value if available
                inputUsername.setText(context.getUsername() == null? "" : context.getUsername());

                inputUsername.setPadding(7, 5, 0, 5);
                inputUsername.setBackgroundColor(Color.WHITE);
                inputUsername.setTextColor(Color.BLACK);
                
                linearLayoutRoot.addView(textviewLabelUserName);
                linearLayoutRoot.addView(inputUsername);

                final android.widget.EditText inputDomain = new android.widget.EditText(this);
                // The domain row is added only for an AD user source. inputDomain is created
                // either way so the Connect handler can reference it; otherwise it stays empty and
                // unattached.
                if(MaaS360SDK.getPolicy().getUserSourceType() == UserSourceType.AD) {
                	TextView textviewLabelDomain = new TextView(this);
                	textviewLabelDomain.setText("Domain: ");
                	textviewLabelDomain.setPadding(0, 5, 0, 5);
                	textviewLabelDomain.setTextColor(Color.BLACK);
                    
                    inputDomain.setHint("Domain");

                    //pre populate the value if available
                    inputDomain.setText(context.getDomain() == null? "" : context.getDomain());
                    
                    inputDomain.setPadding(7, 5, 0, 5);
                    inputDomain.setBackgroundColor(Color.WHITE);
                    inputDomain.setTextColor(Color.BLACK);
                    linearLayoutRoot.addView(textviewLabelDomain);
                    linearLayoutRoot.addView(inputDomain);
                }
                
              
                TextView textviewLabelPassword = new TextView(this);
                textviewLabelPassword.setText("Enter Password: ");
                textviewLabelPassword.setPadding(0, 5, 0, 5);
                textviewLabelPassword.setTextColor(Color.BLACK);
               
                final android.widget.EditText inputPassword = new android.widget.EditText(this);
                
                inputPassword.setHint("Password");
                // The class and variation flags are combined so the password text is masked.
                inputPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

                inputPassword.setPadding(7, 5, 0, 5);
                inputPassword.setBackgroundColor(Color.WHITE);
                inputPassword.setTextColor(Color.BLACK);

                

                linearLayoutRoot.addView(textviewLabelPassword);
                linearLayoutRoot.addView(inputPassword);

                
                alert.setTitle("Connect to enterprise gateway");
                

                alert.setPositiveButton("Connect", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // send domain value only if AD is the user's source
                        String domain = "";
                        try {
                        	if(MaaS360SDK.getPolicy().getUserSourceType() == UserSourceType.AD) {
                            	domain = inputDomain.getText().toString();	
                            } else {
                            	// A non-AD source sends the context domain unchanged, which may be
                            	// null.
                            	domain = context.getDomain();       	
                            }
                        	// If authenticate throws, the exception is logged and the dialog is
                        	// still dismissed below.
                        	MaaS360SDK.getEnterpriseGatewayService().authenticate(domain, inputUsername.getText()
                                .toString(), inputPassword.getText().toString());
                            
                            // The field is read at click time. It refers to this dialog because a
                            // replacement is only built when no dialog is showing.
                            if (enterpriseGatewayDialog.getCurrentFocus() != null) {
                                InputMethodManager inputMethodManager =
                                (InputMethodManager) MaaS360AppWrapApplication.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputMethodManager.hideSoftInputFromWindow(enterpriseGatewayDialog.getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        } catch (Exception e) {
                            Logger.logException(LOG_TAG, e);
                        }
                        dialog.dismiss();
                    }
                });

                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

                alert.setView(linearLayoutRoot);
               
               
                enterpriseGatewayDialog = alert.create();
                // Must be called before show(), which is why it sits between create() and show().
                enterpriseGatewayDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                enterpriseGatewayDialog.getWindow().getAttributes().gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                // A system alert window lets the dialog appear from the Application context
                // without an activity token. If the window cannot be added, show() throws and the
                // outer catch drops the prompt.
                enterpriseGatewayDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                // The keyboard stays hidden until the user taps a field.
                enterpriseGatewayDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                enterpriseGatewayDialog.show();
                
            }
        } catch (Exception e) {
            //the prompt is not shown on failure
            Logger.logException(LOG_TAG, e);
        }
    }
    
    @Override
    protected void dismissDialogs() {
        // Dialogs handled by the superclass are closed first, then the gateway prompt.
        super.dismissDialogs();
        if (enterpriseGatewayDialog != null && enterpriseGatewayDialog.isShowing()) {
            enterpriseGatewayDialog.dismiss();
        }
    }

    @Override
    public void startActivities(Intent[] intents) {
        // All four launch overloads check the same flag, so no overload gets past the block.
        // enforceBlockingPolicy calls super directly so its blocking screen still starts.
        if (accessBlocked) {
            Logger.warn(LOG_TAG, "App UI access blocked. Not allowing start activities call");
        } else {
            super.startActivities(intents);
        }
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        if (accessBlocked) {
            Logger.warn(LOG_TAG, "App UI access blocked. Not allowing start activities call");
        } else {
            super.startActivities(intents, options);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        if (accessBlocked) {
            Logger.warn(LOG_TAG, "App UI access blocked. Not allowing start activity call");
        } else {
            super.startActivity(intent);
        }
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        if (accessBlocked) {
            Logger.warn(LOG_TAG, "App UI access blocked. Not allowing start activity call");
        } else {
            super.startActivity(intent, options);
        }
    }

}
