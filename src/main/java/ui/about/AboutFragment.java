package ui.about;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.resources.BaseDialogFragment;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.mdm.MDM;

/**
 * Dialog showing help, version, device, MDM and license information.
 */
public class AboutFragment extends BaseDialogFragment
{
   /**
    * The prefix is always taken from AboutFragment itself, not the runtime subclass, so every
    * subclass reads the same keys, for example "AboutFragment.version" for the version.
    */
   protected final static String keyPrefix = AboutFragment.class.getSimpleName() + ".";
   public final static String  versionKey = keyPrefix + "version";
   public final static String  buildKey = keyPrefix + "build";
   /**
    * The stored string keeps the Key suffix ("AboutFragment.deviceIdKey"), so callers filling the
    * Bundle must use this constant rather than spelling the key by hand.
    */
   public final static String  deviceIdKey = keyPrefix + "deviceIdKey";
   public final static String  helpActionTextKey = keyPrefix + "helpActionText";
   public final static String  helpActionIntentKey = keyPrefix + "helpActionIntent";
   public final static String  licenseActionIntentKey = keyPrefix + "licenseActionIntent";
   public final static String  copyrightKey = keyPrefix + "copyright";
   /**
    * All view fields stay null until findViews runs from onActivityCreated; touching them earlier
    * throws.
    */
   protected ViewGroup         helpGroup;
   protected ViewGroup         infoGroup;
   protected ViewGroup         deviceGroup;
   protected ViewGroup         licenseGroup;
   protected TextView          helpText;
   protected TextView          versionText;
   protected TextView          buildText;
   protected TextView          deviceIdText;
   protected TextView          licenseText;
   protected TextView          copyrightText;
   protected ImageView         mdmIcon;
   protected TextView          mdmLabel;
   protected ViewGroup         mdmGroup;

   /**
    * Returns null both when the fragment has no arguments and when the key is absent;
    * IntentClickListener turns a null intent into a click that does nothing.
    */
   private Intent getIntentArgument(String key)
   {
      final Bundle args = getArguments();
      if ( args == null)
      {
         return null;
      }
      return args.getParcelable(key);
   }

   /**
    * Null for a missing Bundle or key, so an argument the caller left out reaches the views as
    * null rather than failing here.
    */
   private String getStringArgument(String key)
   {
      final Bundle args = getArguments();
      if ( args == null)
      {
         return null;
      }
      return args.getString(key);
   }

   private void showMdmInfo()
   {
      // The managing package is queried again on each use, here and inside the click listener,
      // rather than cached.
      if ( MDM.instance().getMdmManagingPackage() == null )
      {
         // there is no managing app so don't show the mdm info
         mdmGroup.setVisibility(View.GONE);
      }
      else
      {
         mdmGroup.setVisibility(View.VISIBLE);

         // Needs the fragment to be attached; this holds because showMdmInfo is only reached from
         // findViews during onActivityCreated.
         final PackageManager packageManager = getActivity().getPackageManager();
         try
         {
            // Flags 0 fetch only the basic PackageInfo, which is enough for applicationInfo's icon
            // and label.
            final PackageInfo packageInfo = packageManager.getPackageInfo(MDM.instance().getMdmManagingPackage(), 0);
            mdmIcon.setImageDrawable(packageInfo.applicationInfo.loadIcon(packageManager));
            mdmLabel.setText(packageInfo.applicationInfo.loadLabel(packageManager));

            // The listener looks up the managing package and its launch intent at click time, so
            // it opens whatever package MDM reports when tapped.
            final View.OnClickListener clickListener = new View.OnClickListener()
            {
               @Override
               public void onClick(View v)
               {
                  CommonUtil.startActivity(getActivity(),
                        packageManager.getLaunchIntentForPackage(MDM.instance().getMdmManagingPackage()));
               }
            };
            // Both the icon and the label share one listener, so either opens the managing app.
            mdmIcon.setOnClickListener(clickListener);
            mdmLabel.setOnClickListener(clickListener);
         }
         catch ( PackageManager.NameNotFoundException e)
         {
            // if we didn't find the managing package, hide the icon and show the package name
            AppLogger.trace(e);
            // Fallback when the named package is not installed: the icon is hidden, no listener is
            // attached, and the label shows the raw package name.
            mdmIcon.setVisibility(View.GONE);
            mdmLabel.setText(MDM.instance().getMdmManagingPackage());
         }
      }
   }

   /**
    * Adds a row to the passed view group.
    * 
    * @param text
    *           The row's text.
    * @param parent
    *           The section to add the row to.
    * @return The view corresponding to the row.
    */
   protected final TextView addRow(CharSequence text,
                                   ViewGroup parent)
   {
      // The row is inflated without attaching, so it gets the parent's layout params, and is then
      // added explicitly, making it the last child of parent.
      final TextView textView = createTextRow(text, parent);
      parent.addView(textView);

      return textView;
   }

   protected TextView addIntentRow(CharSequence text,
                                   Intent intent,
                                   ViewGroup parent)
   {
      // Unlike addRow, the inflated view is not added to parent; the caller must add the returned
      // row itself.
      final TextView textView = (TextView)LayoutInflater.from(getActivity()).inflate(LayoutRes.intentRow,
            parent,
            false);
      textView.setText(text);

      // setup a click listener which opens the provided intent
      textView.setOnClickListener(createIntentClickListener(intent));

      return textView;
   }

   /**
    * Single factory for every intent listener here (help, license, intent rows), so overriding it
    * changes click handling for all of them at once.
    */
   protected View.OnClickListener createIntentClickListener(Intent intent)
   {
      return new IntentClickListener(intent);
   }

   /**
    * Creates a row with a text view.
    *
    * @param text
    *           The row's text.
    * @param parent
    *           The section the row will be added to.
    * @return The text view for the row.
    */
   protected TextView createTextRow(CharSequence text,
                                    ViewGroup parent)
   {
      final TextView textView = (TextView)LayoutInflater.from(getActivity()).inflate(LayoutRes.textRow,
            parent,
            false);
      textView.setText(text);

      return textView;
   }

   /**
    * Resolves the app name by looking up this package's labelRes and reading that string resource;
    * returns null only when the own package cannot be found.
    */
   protected String getAppLabel()
   {
      final Context context = getActivity();
      try
      {
         return context.getString(context.getPackageManager()
            .getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes);
      }
      catch ( PackageManager.NameNotFoundException e)
      {
         return null;
      }
   }

   protected String getBuild()
   {
      return getStringArgument(buildKey);
   }

   protected String getCopyright()
   {
      return getStringArgument(copyrightKey);
   }

   protected String getDeviceId()
   {
      return getStringArgument(deviceIdKey);
   }

   protected Intent getHelpIntent()
   {
      return getIntentArgument(helpActionIntentKey);
   }

   protected View.OnClickListener getHelpClickListener()
   {
      return createIntentClickListener(getHelpIntent());
   }

   protected String getHelpText()
   {
      return getStringArgument(helpActionTextKey);
   }

   /**
    * Any replacement layout must contain every id findViews looks up, since each lookup result is
    * used without a null check.
    */
   protected int getLayoutId()
   {
      return LayoutRes.aboutDialog;
   }

   protected Intent getLicenseIntent()
   {
      return getIntentArgument(licenseActionIntentKey);
   }

   protected View.OnClickListener getLicenseClickListener()
   {
      return createIntentClickListener(getLicenseIntent());
   }

   protected String getVersion()
   {
      return getStringArgument(versionKey);
   }


   /**
    * Must run after onCreateView, because getView() is the inflated layout. Groups are found first
    * and children are searched inside their own group, so an id only needs to be unique within its
    * group.
    */
   protected void findViews()
   {
      final View rootView = getView();
      helpGroup = (ViewGroup)rootView.findViewById(IdRes.helpGroup);
      infoGroup = (ViewGroup)rootView.findViewById(IdRes.infoGroup);
      mdmGroup = (ViewGroup)rootView.findViewById(IdRes.mdmGroup);
      deviceGroup = (ViewGroup)rootView.findViewById(IdRes.deviceGroup);
      licenseGroup = (ViewGroup)rootView.findViewById(IdRes.licenseGroup);

      helpText = (TextView)helpGroup.findViewById(IdRes.helpText);
      versionText = (TextView)infoGroup.findViewById(IdRes.versionText);
      buildText = (TextView)infoGroup.findViewById(IdRes.buildText);
      deviceIdText = (TextView)deviceGroup.findViewById(IdRes.deviceIdText);
      licenseText = (TextView)licenseGroup.findViewById(IdRes.licenseText);
      copyrightText = (TextView)licenseGroup.findViewById(IdRes.copyrightText);
      mdmIcon = (ImageView)mdmGroup.findViewById(IdRes.mdmIcon);
      mdmLabel = (TextView)mdmGroup.findViewById(IdRes.mdmLabel);

      // Placed after the mdm views are assigned, since showMdmInfo reads mdmGroup, mdmIcon and
      // mdmLabel.
      showMdmInfo();

      final TextView helpGroupLabel = (TextView)helpGroup.findViewById(IdRes.helpGroupLabel);
      helpGroupLabel.setText(getString(StringRes.helpGroupTitle));

      final TextView deviceGroupLabel = (TextView)deviceGroup.findViewById(IdRes.deviceGroupLabel);
      deviceGroupLabel.setText(getString(StringRes.deviceGroupTitle));

      final TextView licenseGroupLabel = (TextView)licenseGroup.findViewById(IdRes.licenseGroupLabel);
      licenseGroupLabel.setText(getString(StringRes.licenseGroupTitle));

      final TextView mdmLabelGroupLabel = (TextView)mdmGroup.findViewById(IdRes.mdmGroupLabel);
      mdmLabelGroupLabel.setText(getString(StringRes.mdmGroupTitle));
      // Uses the resource-id overload of setText, so the link text comes from resources while the
      // click target is attached later in bindViews.
      licenseText.setText(StringRes.licenseLinkText);
   }

   /**
    * Populates the ui with text. 
    */
   protected void bindViews()
   {
      // With no help intent argument the text still shows, but tapping it does nothing.
      helpText.setText(getHelpText());
      helpText.setOnClickListener(getHelpClickListener());
      ((TextView)infoGroup.findViewById(IdRes.appLabel)).setText(getAppLabel());
      versionText.setText(getString(StringRes.versionFormat, getVersion()));
      buildText.setText(getString(StringRes.buildFormat, getBuild()));

      // The device id argument is passed through CommonUtil.getDeviceId together with the activity
      // before formatting, so the displayed value is whatever that helper returns for it.
      deviceIdText.setText(getString(StringRes.deviceIdFormat, CommonUtil.getDeviceId(getActivity(), getDeviceId())));
      licenseText.setOnClickListener(getLicenseClickListener());
      copyrightText.setText(getCopyright());
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState)
   {
      // The super call comes first, then findViews before bindViews; swapping the two calls would
      // dereference unassigned view fields.
      super.onActivityCreated(savedInstanceState);
      findViews();
      bindViews();
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState)
   {
      final Dialog d = super.onCreateDialog(savedInstanceState);
      // requestFeature must precede setting the window's content, which DialogFragment does after
      // onCreateDialog, so this is the point where it can be called.
      d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
      // Back presses and touches outside the window both dismiss the dialog.
      d.setCancelable(true);
      d.setCanceledOnTouchOutside(true);
      return d;
   }

   @Override
   public View onCreateView(LayoutInflater inflater,
                            ViewGroup container,
                            Bundle savedInstanceState)
   {
      // attachToRoot is false because DialogFragment places the returned view into the dialog
      // itself.
      return inflater.inflate(getLayoutId(), container, false);
   }

   /**
    * Starts {@link #intent} when the target is clicked.
    */
   protected class IntentClickListener implements View.OnClickListener
   {
      /**
       * May be null, in which case onClick starts nothing.
       */
      protected Intent intent;

      public IntentClickListener(Intent intent)
      {
         this.intent = intent;
      }

      @Override
      public void onClick(View v)
      {
         // Checked at click time because the fragment may have been detached since the listener
         // was created, leaving getActivity() null.
         final FragmentActivity activity = getActivity();
         if ( activity != null
               && intent != null)
         {
            CommonUtil.startActivity(activity, intent);
         }
      }
   }
}
