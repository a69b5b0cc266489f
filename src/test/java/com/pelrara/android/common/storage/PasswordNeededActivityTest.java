package com.pelrara.android.common.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import app.crypto.AppCrypto;
import app.prefs.EncryptedSharedPreferences;
import com.pelrara.sync.client.StoreTestSupport;
import com.pelrara.sync.traveler.R;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ActivityReflector;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.reflector.Reflector;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PasswordNeededActivityTest.ManagedDialogs.class)
public class PasswordNeededActivityTest {

  /** Robolectric prepares a managed dialog before creating it; the framework creates it first. */
  @Implements(Activity.class)
  public static class ManagedDialogs extends ShadowActivity {
    @RealObject Activity real;

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
      ActivityReflector activity = Reflector.reflector(ActivityReflector.class, real);
      Dialog dialog = activity.onCreateDialog(id);
      if (dialog == null) return false;
      dialog.setOwnerActivity(real);
      dialog.create();
      activity.onPrepareDialog(id, dialog, args);
      dialog.show();
      return true;
    }
  }

  @After
  public void resetSingletons() throws Exception {
    StoreTestSupport.reset();
  }

  @Test
  public void wrongPasswordIsRefusedAndTheRightOneUnlocks() throws Exception {
    // The prefs register with AppCrypto first, so they have taken ACTIVE in when the latch opens.
    EncryptedSharedPreferences.Companion.getInstance();
    CountDownLatch active = new CountDownLatch(1);
    AppCrypto.getInstance().addListener((current, previous) -> {
      if (current == AppCrypto.State.ACTIVE) active.countDown();
    });
    AppCrypto.getInstance().updateSecret("s3cret-Pass", false);
    assertTrue(active.await(60, TimeUnit.SECONDS));
    // As after a restart that has not loaded the secret yet.
    AppCrypto.getInstance().reset(AppCrypto.State.MISSING_SECRET);

    ActivityController<PasswordNeededActivity> controller =
        Robolectric.buildActivity(PasswordNeededActivity.class).setup();
    Activity activity = controller.get();

    AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
    enter(prompt, "wrong");
    assertNotSame(prompt, ShadowDialog.getLatestDialog());
    assertFalse(activity.isFinishing());
    assertFalse(AppCrypto.getInstance().isInitialized());

    // OK on the message brings the prompt back.
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    enter((AlertDialog) ShadowDialog.getLatestDialog(), "s3cret-Pass");
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    assertTrue(AppCrypto.getInstance().isInitialized());
  }

  private static void enter(AlertDialog prompt, String password) {
    ((EditText) prompt.findViewById(R.id.password_input)).setText(password);
    prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }
}
