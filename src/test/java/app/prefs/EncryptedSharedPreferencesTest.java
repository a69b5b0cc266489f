package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import androidx.test.core.app.ApplicationProvider;
import app.crypto.AppCrypto;
import com.pelrara.sync.client.StoreTestSupport;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptedSharedPreferencesTest {

  @After
  public void resetSingletons() throws Exception {
    StoreTestSupport.reset();
  }

  @Test
  public void freshInstallHasNoSecretAndPrefsStayReadable() {
    AppCrypto crypto = AppCrypto.getInstance();
    crypto.init();
    assertFalse(crypto.isInitialized());
    assertFalse(crypto.isActive());

    EncryptedSharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
    assertNull(prefs.getString("account.server", null));
    prefs.edit().putString("account.server", "https://mail.example.com").commit();
    assertEquals("https://mail.example.com", prefs.getString("account.server", null));
  }

  @Test
  public void valueWrittenOnceUnlockedReadsBackAndIsNotStoredPlain() throws Exception {
    EncryptedSharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
    AppCrypto crypto = AppCrypto.getInstance();
    unlocked(() -> crypto.updateSecret("s3cret-Pass", false));
    assertTrue(crypto.isActive());

    prefs.edit().putString("account.password", "hunter2-xyz").commit();
    assertEquals("hunter2-xyz", prefs.getString("account.password", null));

    Context context = ApplicationProvider.getApplicationContext();
    String stored = context.getSharedPreferences(
        PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE).getAll().toString();
    assertFalse(stored.contains("hunter2-xyz"));
    assertFalse(stored.contains("account.password"));

    // A wrong password does not validate against the stored known value.
    assertFalse(crypto.validateSecret("wrong"));
  }

  @Test
  public void nextStartLoadsTheSavedSecretAndReadsTheValueBack() throws Exception {
    EncryptedSharedPreferences.Companion.getInstance();
    unlocked(() -> AppCrypto.getInstance().updateSecret("s3cret-Pass", false));
    EncryptedSharedPreferences.Companion.getInstance().edit().putString("account.password", "hunter2-xyz")
        .putStringSet("pins", new HashSet<>(Arrays.asList("ab12", "cd34"))).commit();

    resetSingletons();
    EncryptedSharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
    assertFalse(AppCrypto.getInstance().isInitialized());
    unlocked(() -> AppCrypto.getInstance().init());
    assertEquals("hunter2-xyz", prefs.getString("account.password", null));
    assertEquals(new HashSet<>(Arrays.asList("ab12", "cd34")), prefs.getStringSet("pins", new HashSet<>()));
  }

  /** An empty string set saved once unlocked reads back empty on the next start. */
  @Test
  public void emptySetReadsBackEmptyOnNextStart() throws Exception {
    EncryptedSharedPreferences.Companion.getInstance();
    unlocked(() -> AppCrypto.getInstance().updateSecret("s3cret-Pass", false));
    EncryptedSharedPreferences.Companion.getInstance().edit().putStringSet("pins", new HashSet<>()).commit();

    resetSingletons();
    EncryptedSharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
    unlocked(() -> AppCrypto.getInstance().init());
    assertEquals(new HashSet<String>(), prefs.getStringSet("pins", null));
  }

  /** Clearing, as the untrusted-certificate wipe does, takes the values out of the stored file too. */
  @Test
  public void clearedValueIsNoLongerStored() throws Exception {
    EncryptedSharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
    unlocked(() -> AppCrypto.getInstance().updateSecret("s3cret-Pass", false));
    Set<Map.Entry<String, ?>> before = new HashSet<>(stored(prefs).entrySet());
    prefs.edit().putString("account.password", "hunter2-xyz").commit();
    Set<Map.Entry<String, ?>> written = new HashSet<>(stored(prefs).entrySet());
    written.removeAll(before);
    assertFalse(written.isEmpty());

    prefs.edit().clear().commit();
    Set<Map.Entry<String, ?>> kept = new HashSet<>(stored(prefs).entrySet());
    kept.retainAll(written);
    assertTrue(kept.toString(), kept.isEmpty());
  }

  /** The preferences file behind the given instance, as it is stored. */
  private static Map<String, ?> stored(EncryptedSharedPreferences prefs) throws Exception {
    Field backing = EncryptedSharedPreferences.class.getDeclaredField("prefs");
    backing.setAccessible(true);
    return ((SharedPreferences) backing.get(prefs)).getAll();
  }

  /** Runs the action and waits until the prefs registered before it have heard ACTIVE. */
  private static void unlocked(Runnable action) throws InterruptedException {
    CountDownLatch active = new CountDownLatch(1);
    AppCrypto.getInstance().addListener((current, previous) -> {
      if (current == AppCrypto.State.ACTIVE) active.countDown();
    });
    action.run();
    assertTrue(active.await(60, TimeUnit.SECONDS));
  }
}
