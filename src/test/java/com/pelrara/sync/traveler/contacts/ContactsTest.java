package com.pelrara.sync.traveler.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.pelrara.sync.traveler.LaunchAppAccess;
import com.pelrara.sync.traveler.todo.AppUnderTest;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

  @After
  public void reset() throws Exception {
    AppUnderTest.reset();
  }

  /** Contacts the sync stored show by name, under their letters, in the list the launcher opens. */
  @Test
  public void syncedContactsShowInTheList() throws Exception {
    AppUnderTest.configured();
    AppUnderTest.syncContact(2001, "N:Doe;Jane;;;\r\nFN:Jane Doe\r\nEMAIL;TYPE=work:jane.doe@example.com\r\n");
    AppUnderTest.syncContact(2002, "N:Roe;Richard;;;\r\nFN:Richard Roe\r\nTEL;TYPE=work:+1 555 0110\r\n");
    Activity screen = AppUnderTest.launch(ContactsLauncherActivity.class, new Intent());
    assertEquals(ContactsActivity.class, screen.getClass());
    AppUnderTest.await(() -> LaunchAppAccess.texts(screen.getWindow().getDecorView()).contains("Richard Roe"));
    List<String> texts = LaunchAppAccess.texts(screen.getWindow().getDecorView());
    assertTrue(texts.toString(), texts.containsAll(List.of("J", "Jane Doe", "R", "Richard Roe")));
  }
}
