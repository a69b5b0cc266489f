package accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;



import java.util.Arrays;

import kotlinx.serialization.json.Json;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Accounts kept by AccountsManager are stored in AMD.json through the app's own file encoding and read back. */
@RunWith(RobolectricTestRunner.class)
public class AccountsManagerTest {

  private final AccountsManager manager = AccountsManager.INSTANCE;

  @Before
  public void emptyManager() {
    // AccountsManager is a process-wide singleton: clear what other tests left in it.
    for (Object account : manager.getAccountCopies()) {
      manager.removeAccount(((AccountData) account).getUuid());
    }
    for (Object uuid : new java.util.ArrayList<>(manager.getData().getDeletedAccountsAwaitingDataRemoval())) {
      manager.removeDeletedAccount((String) uuid);
    }
  }

  @Test
  public void accountsAreSavedAndTheActiveAccountFollowsRemoval() throws Exception {
    manager.addAccount(new AccountData("Ann", "ann@example.com", 0, 1000L, "avatar_1", "uuid-a", 7, true));
    manager.addAccount(new AccountData("Bob", "bob@example.com", 0, 2000L, "avatar_2", "uuid-b", 7, false));
    manager.addAccount(new AccountData("Cy", "cy@example.com", 0, 3000L, "avatar_3", "uuid-c", 7, false));
    assertEquals("uuid-a", manager.getCurrentUser());
    manager.setCurrentUser("uuid-b");
    // Removing the current account switches back to the previous one.
    manager.removeAccount("uuid-b");
    assertEquals("uuid-a", manager.getCurrentAccount().getUuid());

    String contents = AccountsDataStore.INSTANCE.readContents();
    AccountsManagerData reloaded = (AccountsManagerData) Json.Default.decodeFromString(
        AccountsManagerData.Companion.serializer(), contents);
    assertEquals("uuid-a", reloaded.getCurrentUser());
    assertEquals(Arrays.asList(new AccountData("Ann", "ann@example.com", 0, 1000L, "avatar_1", "uuid-a", 0, true),
        new AccountData("Cy", "cy@example.com", 0, 3000L, "avatar_3", "uuid-c", 2, false)), reloaded.getAccounts());
    assertEquals(Arrays.asList("uuid-b"), reloaded.getDeletedAccountsAwaitingDataRemoval());
    // The file holds the encoded form, not the JSON itself.
    assertTrue(new String(java.nio.file.Files.readAllBytes(AccountsDataStore.INSTANCE.getFile().toPath())).startsWith("{enc}"));
  }

  /** A stored file that cannot be decoded is not taken for no accounts (the next save would write them over it). */
  @Test(expected = IllegalStateException.class)
  public void anUndecodableFileIsNotTakenForNoAccounts() throws Throwable {
    manager.addAccount(new AccountData("Ann", "ann@example.com", 0, 1000L, "avatar_1", "uuid-a", 0, true));
    java.nio.file.Files.write(AccountsDataStore.INSTANCE.getFile().toPath(), "{\"accounts\":".getBytes());
    java.lang.reflect.Method load = AccountsManager.class.getDeclaredMethod("loadData");
    load.setAccessible(true);
    try {
      load.invoke(null);
    } catch (java.lang.reflect.InvocationTargetException e) {
      throw e.getCause();
    }
  }

  @Test(expected = java.util.NoSuchElementException.class)
  public void removingTheLastAccountLeavesNoActiveAccount() {
    manager.addAccount(new AccountData("Ann", "ann@example.com", 0, 1000L, "avatar_1", "uuid-a", 0, true));
    manager.removeAccount("uuid-a");
    assertEquals("", manager.getCurrentUser());
    manager.getCurrentAccount();
  }
}
