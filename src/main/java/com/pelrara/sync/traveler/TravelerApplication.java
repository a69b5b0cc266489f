/*
 * Application subclass that loads the feature toggle from the app's feature flags at creation and
 * logs configuration, creation, low-memory and termination events under the "LotusTraveler" tag.
 */
package com.pelrara.sync.traveler;

import android.content.res.Configuration;
import android.util.Log;

import app.calendar.FeatureToggle;

import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.android.common.FeatureFlags;

/**
 * Application class of Traveler
 */
public class TravelerApplication extends LoggableApplication {

  @Override
  public void onConfigurationChanged(final Configuration newConfiguration) {
	super.onConfigurationChanged(newConfiguration);
	Log.d("LotusTraveler", "configuration changed");
  }

  @Override
  public void onCreate() {
	super.onCreate();
	// Runs after the base setup and before any activity starts, so the feature state is ready for
	// every screen.
	FeatureToggle.instance.initialize(FeatureFlags.INSTANCE.getFeatures());
	Log.d("LotusTraveler", "Created");
  }

  @Override
  public void onLowMemory() {
	super.onLowMemory();
	Log.d("LotusTraveler", "Low Memory");
  }

  @Override
  public void onTerminate() {
	super.onTerminate();
	Log.d("LotusTraveler", "Terminating Traveler App");
  }
}
