package app.crypto;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import app.prefs.EncryptedSharedPreferences;
import com.pelrara.sync.client.StoreTestSupport;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppCryptoTest {

  @After
  public void resetSingletons() throws Exception {
    StoreTestSupport.reset();
  }

  /**
   * A wrong app password is refused and the crypto stays active, so the prompt counts it towards the wipe. This holds
   * also for the rare wrong password whose decryption of the known value ends in valid padding: before, that one
   * left the crypto inactive, and no later wrong entry was counted.
   */
  @Test
  public void wrongPasswordLeavesTheCryptoActive() throws Exception {
    SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
    CountDownLatch active = new CountDownLatch(1);
    AppCrypto.getInstance().addListener((current, previous) -> {
      if (current == AppCrypto.State.ACTIVE) active.countDown();
    });
    AppCrypto.getInstance().updateSecret("app-Pass1", false);
    assertTrue(active.await(60, TimeUnit.SECONDS));
    String wrong = null;
    for (int i = 0; wrong == null; i++) {
      try {
        CryptoUtil.decryptString("wrong" + i, prefs, "com.pelrara.android.common.known_value");
        wrong = "wrong" + i;
      } catch (javax.crypto.BadPaddingException e) {
        // the usual wrong password: its decryption fails
      }
    }
    assertFalse(AppCrypto.getInstance().validateSecret(wrong));
    assertTrue(AppCrypto.getInstance().isActive());
  }
}
