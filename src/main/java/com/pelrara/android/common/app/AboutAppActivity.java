package com.pelrara.android.common.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.pelrara.android.common.R;

import java.lang.reflect.Constructor;

/**
 * An activity that displays a custom implementation of an {@link AboutAppDialogFragment}.
 */
public class AboutAppActivity extends FragmentActivity
{
  // Lifecycle methods from Activity
  //-----------------------------------------------------------------------------------------
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // The layout must contain R.id.fragment_container, because showFragment() puts the fragment
    // into it.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_container);

    // With no fragment the activity closes without showing anything.
    AboutAppDialogFragment fragment = createFragment();
    if (fragment == null) {
      finish();
    } else {
      showFragment(fragment);
    }
  }

  /**
   * Show the specified fragment.
   * <p>Called from onCreate().
   *
   * @param fragment The fragment.
   */
  protected void showFragment(AboutAppDialogFragment fragment)
  {
    // This replaces whatever is in the container, so a fragment re-added after a configuration
    // change is swapped out, not stacked.
    getSupportFragmentManager().beginTransaction()
                               .replace(R.id.fragment_container, fragment)
                               .commit();
  }

  // Factory methods
  //-----------------------------------------------------------------------------------------
  /**
   * Create the fragment.
   * <p>Called by onCreate().
   *
   * @return The fragment, or {@code null} if none.
   */
  protected AboutAppDialogFragment createFragment()
  {
    AboutAppDialogFragment fragment = null;

    Class fragmentClass = getFragmentClass();
    // The class needs a public no-argument constructor and must extend AboutAppDialogFragment; if
    // either fails, the exception is caught and null is returned.
    try {
      // Create the fragment.
      Constructor constructor = fragmentClass.getConstructor((Class[]) null);
      fragment = (AboutAppDialogFragment) constructor.newInstance();
    } catch (Exception e) {
      // We'll return null.
      return fragment;
    }

    // Set the fragment's arguments.
    Bundle args = getIntent().getExtras();
    if (args != null) {
      // The fragment gets its own Bundle built from the intent extras, so the argument keys are
      // the same as the extra keys.
      fragment.setArguments(new Bundle(args));
    }

    return fragment;
  }

  /**
   * Return the {@linkplain Class class} of the {@link AboutAppDialogFragment fragment}
   * to be instantiated.
   * <p>Called by {@link #createFragment()}.
   *
   * @return The fragment class, never {@code null}.  {@link AboutAppDialogFragment} is the default.
   */
  protected Class getFragmentClass()
  {
    Class fragmentClass;

    // Expects a fully qualified class name that Class.forName() can load.
    String name = getIntent().getStringExtra("com.pelrara.android.common.app.AAA.fragmentClass");
    try {
      fragmentClass = (name != null) ? Class.forName(name) : AboutAppDialogFragment.class;
    } catch (ClassNotFoundException e) {
      // Fall back to default.
      fragmentClass = AboutAppDialogFragment.class;
    }

    return fragmentClass;
  }
}
