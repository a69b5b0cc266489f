package com.pelrara.android.common.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.util.Pair;
import androidx.test.core.app.ApplicationProvider;
import com.pelrara.android.common.mdm.afw.AfwProvider;
import java.util.ArrayList;
import java.util.List;
import listeners.MdmListener;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AfwProviderTest {

  private final List<Bundle> configs = new ArrayList<>();

  private final MdmListener listener = new MdmListener() {
    @Override
    public Pair<Boolean, String> handleConfig(Context context, Bundle config) {
      configs.add(config);
      return new Pair<>(Boolean.TRUE, null);
    }

    @Override
    public Pair<Integer, String> processRequest(Context context, String command, Bundle params, Bundle response) {
      return null;
    }

    @Override
    public void onConfigApplied(Context context, boolean skipAccessCheck) {
    }
  };

  @After
  public void resetMdm() {
    MDM.replaceInstance(null);
  }

  @Test
  public void managedConfigurationMakesTheAppManagedAndReachesTheListeners() {
    Application app = ApplicationProvider.getApplicationContext();
    assertFalse(MDM.instance().isMDMManaged());
    Bundle restrictions = new Bundle();
    restrictions.putString("com.ibm.mobile.mail.serverURL", "https://mail.example.com/traveler");
    shadowOf(app.getSystemService(RestrictionsManager.class)).setApplicationRestrictions(restrictions);
    MDM.instance().addMDMListener(listener);

    new AfwProvider().initialize(app);

    assertTrue(MDM.instance().isMDMManaged());
    assertEquals(1, configs.size());
    assertEquals("https://mail.example.com/traveler", configs.get(0).getString("com.ibm.mobile.mail.serverURL"));
  }

  @Test
  public void noManagedConfigurationLeavesTheAppUnmanaged() {
    Application app = ApplicationProvider.getApplicationContext();
    MDM.instance().addMDMListener(listener);

    new AfwProvider().initialize(app);

    assertFalse(MDM.instance().isMDMManaged());
    assertTrue(configs.isEmpty());
  }
}
