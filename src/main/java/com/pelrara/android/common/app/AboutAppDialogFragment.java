package com.pelrara.android.common.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrara.android.common.CommonDialogFragment;
import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.R;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.mdm.MDM;

/**
 * A fragment that displays basic "about app" information. This can include:
 * <ul>
 *   <li>app name</li>
 *   <li>version</li>
 *   <li>build id</li>
 *   <li>device id</li>
 *   <li>link to launch the help</li>
 *   <li>link to launch the licensing information</li>
 *   <li>copyright status</li>
 * </ul>
 * </p>
 *
 * <p>
 * To change the help action, override the {@link #getHelpActionText()}
 * and {@link #getHelpActionIntent()} or put your custom intent in the arguments under
 * {@link #helpActionIntentKey}.
 * For this class, the {@linkplain android.content.Intent Intent} is used directly to launch the activity
 * that you have configured.
 * To change the click event, override {@link #createClickListener(android.content.Intent)}.
 * </p>
 * <p>
 * Some screen elements can be modified through the argument keys.</p>
 */
public class AboutAppDialogFragment extends CommonDialogFragment
{
  // Constants
  //-----------------------------------------------------------------------------------------
  static protected final String KEY_PREFIX = AboutAppDialogFragment.class.getSimpleName() + ".";

  /**
   * Keys share this class's simple name even in subclasses, e.g. "AboutAppDialogFragment.version".
   */
  public static final String    versionKey             = KEY_PREFIX + "version";
  public static final String    buildKey               = KEY_PREFIX + "build";
  public static final String    deviceIdKey            = KEY_PREFIX + "deviceIdKey";
  public static final String    helpActionTextKey      = KEY_PREFIX + "helpActionText";
  public static final String    helpActionIntentKey    = KEY_PREFIX + "helpActionIntent";
  public static final String    licenseActionIntentKey = KEY_PREFIX + "licenseActionIntent";
  public static final String    copyrightKey           = KEY_PREFIX + "copyright";

  protected ViewGroup helpSection;
  protected ViewGroup appSection;
  protected ViewGroup mdmSection;
  protected ViewGroup supportSection;
  protected ViewGroup licenseSection;

  protected TextView  helpAction;
  protected TextView  versionProperty;
  protected TextView  buildProperty;
  protected TextView  deviceIdProperty;
  protected TextView  viewLicenseAction;
  protected TextView  copyrightProperty;

  protected ImageView mdmIcon;
  protected TextView  mdmName;

  // Class
  //-----------------------------------------------------------------------------------------

  /**
   * A {@linkplain View.OnClickListener} that launches the {@linkplain Intent}
   * passed in to the constructor.
   */
  protected class AboutActionClickListener
    implements View.OnClickListener
  {
    /**
     * May be null; clicks are then ignored.
     */
    protected Intent intent;

    public AboutActionClickListener(Intent intent)
    {
      this.intent = intent;
    }

    @Override
    public void onClick(View view)
    {
      // Null once the fragment is detached, so a late click does nothing.
      Context context = getActivity();
      if (context != null && intent != null) {
        context.startActivity(intent);
      }
    }
  }

  // Lifecycle methods from Fragment
  //-----------------------------------------------------------------------------------------
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Not attached here; the fragment manager adds the returned view itself.
    return inflater.inflate(getLayoutId(), container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    // Views are bound here and not in onCreateView() because bindViews() needs getView(), which is
    // set only after onCreateView() returns.
    super.onActivityCreated(savedInstanceState);
    // Must run before populateViews(), which uses the bound fields without null checks.
    bindViews();
    populateViews();
  }
  
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    // Title and cancel behaviour apply only when the fragment is shown as a dialog, not when it is
    // embedded in a container.
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    dialog.setTitle(R.string.about_title);
    dialog.setCancelable(true);
    dialog.setCanceledOnTouchOutside(true);
    return dialog;
  }

  // Protected methods
  //-----------------------------------------------------------------------------------------
  /**
   * Return the layout resource id of this fragment's view.
   *
   * @return The layout resource id.
   */
  protected int getLayoutId()
  {
    return R.layout.about_screen;
  }

  /**
   * Bind views.
   * <p>Called by onActivityCreated().
   */
  protected void bindViews()
  {
    // Non-null only because this runs after onCreateView() returned a view.
    View root = getView();

    helpSection = (ViewGroup) root.findViewById(R.id.about_helpSection);
    appSection = (ViewGroup) root.findViewById(R.id.about_appSection);
    mdmSection = (ViewGroup) root.findViewById(R.id.about_mdmSection);
    supportSection = (ViewGroup) root.findViewById(R.id.about_supportSection);
    licenseSection = (ViewGroup) root.findViewById(R.id.about_licenseSection);

    // Each view is looked up inside its own section, so the layout must nest these ids under their
    // section ids.
    helpAction = (TextView) helpSection.findViewById(R.id.about_helpAction);

    versionProperty = (TextView) appSection.findViewById(R.id.about_versionProperty);
    buildProperty = (TextView) appSection.findViewById(R.id.about_buildProperty);

    deviceIdProperty = (TextView) supportSection.findViewById(R.id.about_deviceIdProperty);

    viewLicenseAction = (TextView) licenseSection.findViewById(R.id.about_viewLicenseAction);
    copyrightProperty = (TextView) licenseSection.findViewById(R.id.about_copyrightProperty);

    mdmIcon = (ImageView) mdmSection.findViewById(R.id.about_mdm_icon);
    mdmName = (TextView) mdmSection.findViewById(R.id.about_mdm_name);

    // Needs mdmSection, mdmIcon and mdmName to be bound first.
    initMdmFields();

    // Set section headers.
    TextView header = (TextView) helpSection.findViewById(R.id.about_helpHeader);
    header.setText(getString(R.string.about_section_help));

    header = (TextView) supportSection.findViewById(R.id.about_supportHeader);
    header.setText(getString(R.string.about_section_support));

    header = (TextView) licenseSection.findViewById(R.id.about_licenseHeader);
    header.setText(getString(R.string.about_section_license));

    header = (TextView) mdmSection.findViewById(R.id.about_mdmHeader);
    header.setText(getString(R.string.about_mmd_section));
    
    // The license action gets its text here; its click listener is set later in populateViews().
    viewLicenseAction.setText(R.string.about_action_viewLicenseAgreement);
  }

  /**
   * Add a property to the specified container.
   * <p>The property is created by {@link #createProperty(CharSequence, ViewGroup)}.
   *
   * @param text      The property text to display.
   * @param container The container.
   */
  protected final TextView addProperty(CharSequence text, ViewGroup container)
  {
    TextView property = createProperty(text, container);
    // Unlike createProperty(), this attaches the view to the container.
    container.addView(property);
    return property;
  }

  /**
   * Return a property for the specified container.
   * <p>The property is inflated for the container but not added to it.
   *
   * @param text      The property text to display.
   * @param container The container.
   */
  protected TextView createProperty(CharSequence text, ViewGroup container)
  {
    LayoutInflater inflater = LayoutInflater.from(getActivity());
    // Inflating with the container but attachToRoot false gives the container's layout params
    // without adding the view.
    TextView property = (TextView) inflater.inflate(R.layout.about_property, container, false);
    property.setText(text);
    return property;
  }

  /**
   * Return an action item for the specified container.
   * <p>The action item contains text and launches the {@link Intent} passed in when the
   * user clicks the item. It is not added to the container.
   *
   * @param text      The action item text to display.
   * @param intent    The {@link Intent intent} to launch when the user clicks the item.
   * @param container The container.
   */
  protected TextView addAction(CharSequence text, Intent intent, ViewGroup container)
  {
    LayoutInflater inflater = LayoutInflater.from(getActivity());
    TextView actionItem = (TextView) inflater.inflate(R.layout.about_action, container, false);
    actionItem.setText(text);

    // A subclass can change what happens on click here, and that applies to every action item.
    View.OnClickListener listener = createClickListener(intent);
    actionItem.setOnClickListener(listener);

    return actionItem;
  }

  /**
   * Return the {@link android.view.View.OnClickListener} that launches the specified {@link Intent}.
   * <p>
   * Override this to change the event.
   *
   * @param intent The {@link Intent}.  May be null.
   */
  protected View.OnClickListener createClickListener(Intent intent)
  {
    // A null intent gives a listener that does nothing when clicked.
    return new AboutActionClickListener(intent);
  }

  /**
   * Populate views with data.
   * <p>Called by onActivityCreated().
   */
  protected void populateViews()
  {
    // With no help text argument this is null, and the TextView shows empty text.
    helpAction.setText(getHelpActionText());
    helpAction.setOnClickListener(getHelpActionListener());

    // Now set the properties.
    TextView header = (TextView) appSection.findViewById(R.id.about_appHeader);
    header.setText(getAppName());
    // Each getter below returns null when there are no arguments or the key is missing; the %s
    // format then shows "null".
    versionProperty.setText(getString(R.string.about_property_version_s, getVersion()));
    buildProperty.setText(getString(R.string.about_property_build_s, getBuild()));
    // The device id argument is passed as-is and may be null.
    deviceIdProperty.setText(getString(R.string.about_property_deviceId_s,
      CommonUtil.getDeviceId(getActivity(), getDeviceIdArg())));

    viewLicenseAction.setOnClickListener(getLicenseActionListener());
    copyrightProperty.setText(getCopyright());
  }

  /**
   * Return the app name for display in {@link #populateViews()}.
   * <p>By default, this is the name of the application from the AndroidManifest.
   *
   * @return The app name.
   */
  protected String getAppName()
  {
    String appName = null;

    Context context = getActivity();
    try {
      // Returns null only when this app's own package can't be found.
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
    } catch (PackageManager.NameNotFoundException e) {
      // We'll return null.
    }

    return appName;
  }

  /**
   * Return the application version for display in {@link #populateViews()}.
   *
   * @return The version.
   */
  protected String getVersion()
  {
    return getArgumentString(versionKey);
  }

  /**
   * Return the application build id for display in {@link #populateViews()}.
   *
   * @return The build id.
   */
  protected String getBuild()
  {
    return getArgumentString(buildKey);
  }

  /**
   * Return the device id argument for display in {@link #populateViews()}.
   * <p>This is an argument that is used to calculate the device id.
   *
   * @return The device id argument.
   * @see #getArguments()
   */
  protected String getDeviceIdArg()
  {
    return getArgumentString(deviceIdKey);
  }

  /**
   * Return the help action's text that will be displayed by {@link #populateViews()}.
   *
   * @return The help action's text.
   */
  protected String getHelpActionText()
  {
    return getArgumentString(helpActionTextKey);
  }

  /**
   * Return the help action's intent that will be launched by {@link #getHelpActionListener()}.
   *
   * @return The help action's intent.
   */
  protected Intent getHelpActionIntent()
  {
    return getArgumentIntent(helpActionIntentKey);
  }

  /**
   * Return the listener for the help action.
   * <p>
   * The default version launches {@link #getHelpActionIntent()}.
   *
   * @return The help action's listener.
   */
  protected View.OnClickListener getHelpActionListener()
  {
    return createClickListener(getHelpActionIntent());
  }

  /**
   * Return the intent to use for viewing the license that will be launched by {@link #getLicenseActionListener()}.
   *
   * @return The license action's intent.
   */
  protected Intent getLicenseActionIntent()
  {
    return getArgumentIntent(licenseActionIntentKey);
  }

  /**
   * Return the listener for the license action.
   * <p>
   * The default version launches {@link #getLicenseActionIntent()}.
   *
   * @return The license action's listener.
   */
  protected View.OnClickListener getLicenseActionListener()
  {
    return createClickListener(getLicenseActionIntent());
  }

  /**
   * Return the copyright string for display.
   *
   * @return The copyright string.
   */
  protected String getCopyright()
  {
    return getArgumentString(copyrightKey);
  }

  // Private methods
  //-----------------------------------------------------------------------------------------
  private String getArgumentString(String key)
  {
    Bundle args = getArguments();
    // A fragment with no arguments reads every key as null.
    return (args == null) ? null : args.getString(key);
  }

  private Intent getArgumentIntent(String key)
  {
    Bundle args = getArguments();
    // Anything stored under these keys must be an Intent.
    return (args == null) ? null : (Intent) args.getParcelable(key);
  }

  private void initMdmFields()
  {
    // The MDM section is shown only when MDM reports a managing package.
    if (MDM.instance().getMdmManagingPackage() == null) {
      mdmSection.setVisibility(View.GONE);
    }
    else {
      mdmSection.setVisibility(View.VISIBLE);
      // Declared final because the click listener below uses it.
      final PackageManager pm = getActivity().getPackageManager();

      try {
        PackageInfo packageInfo = pm.getPackageInfo(MDM.instance().getMdmManagingPackage(),
                                                    0);
        mdmIcon.setImageDrawable(packageInfo.applicationInfo.loadIcon(pm));
        mdmName.setText(packageInfo.applicationInfo.loadLabel(pm));

        View.OnClickListener clickListener = new View.OnClickListener() {
          @Override
          public void onClick(View v)
          {
            // Reads the managing package again at click time, not when the listener was created.
            Intent launchIntent = pm.getLaunchIntentForPackage(MDM.instance().getMdmManagingPackage());
            if (launchIntent != null) {
              getActivity().startActivity(launchIntent);
            }
          }
        };

        mdmIcon.setOnClickListener(clickListener);
        mdmName.setOnClickListener(clickListener);
      } catch (PackageManager.NameNotFoundException e) {
        if (AppLogger.isLoggable(AppLogger.TRACE)) {
          AppLogger.zIMPLtrace("com.pelrara.android.common.app", "AboutAppDialogFragment",
                               "initMdmFields", 478, e);
        }
        // If the package isn't installed, the icon is hidden, the raw package name is shown, and
        // no click listener is set.
        mdmIcon.setVisibility(View.GONE);
        mdmName.setText(MDM.instance().getMdmManagingPackage());
      }
    }
  }
}
