package com.pelrara.sync.traveler.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TabHost;
import org.robolectric.shadows.ShadowDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.view.ContextMenu;
import android.widget.AdapterView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.pelrara.sync.client.ToDoList;
import org.robolectric.fakes.RoboMenuItem;
import android.util.Pair;
import com.pelrara.sync.client.ToDo;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.traveler.R;
import java.util.List;
import androidx.test.core.app.ApplicationProvider;
import android.widget.TextView;
import app.prefs.EncryptedSharedPreferences;
import com.pelrara.sync.traveler.LaunchAppAccess;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TodosTest {

  private stubs.server.SyncServer server;
  private final java.util.TimeZone zone = java.util.TimeZone.getDefault();

  @After
  public void reset() throws Exception {
    java.util.TimeZone.setDefault(zone);
    if (server != null) server.stop();
    com.pelrara.sync.traveler.SyncedApp.reset();
    com.pelrara.sync.client.SyncManager.reset(); // the next first run's sync sources on its own stores
    AppUnderTest.reset();
  }

  /** A to-do the sync stored shows, with its due date, in the phone's All to-dos tab opened from the launcher. */
  @Test
  public void syncedTodoShowsInAllTodos() throws Exception {
    AppUnderTest.configured();
    AppUnderTest.syncTodo(1001, "UID:t1001\r\nSUMMARY:Buy milk\r\nDUE;VALUE=DATE:20301201\r\nPRIORITY:1\r\n");
    Activity screen = AppUnderTest.launch(LotusToDo.class, new Intent());
    assertEquals(TabbedTodosActivity.class, screen.getClass());
    assertTrue(LaunchAppAccess.texts(screen.getWindow().getDecorView()).containsAll(
        java.util.List.of("All to-dos", "Buy milk", "Due Sun, Dec 1, 2030")));
  }

  /** Tapping the to-do in the list opens its details: title, due date and priority. */
  @Test
  public void tappedTodoOpensDetails() throws Exception {
    AppUnderTest.configured();
    AppUnderTest.syncTodo(1002, "UID:t1002\r\nSUMMARY:File report\r\nDUE;VALUE=DATE:20301203\r\nPRIORITY:5\r\n");
    Activity list = AppUnderTest.launch(LotusToDo.class, new Intent());
    ListView listView = list.findViewById(android.R.id.list);
    int last = listView.getCount() - 1;
    listView.performItemClick(listView.getChildAt(listView.getChildCount() - 1), last, listView.getItemIdAtPosition(last));
    Intent details = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
    assertEquals(TodoDetailsActivity.class.getName(), details.getComponent().getClassName());
    Activity screen = AppUnderTest.launch(TodoDetailsActivity.class, details);
    assertTrue(LaunchAppAccess.texts(screen.getWindow().getDecorView()).containsAll(
        java.util.List.of("File report", "Due: Tue, Dec 3, 2030", "Priority: Medium")));
  }

  /** With to-dos turned off by the server's policy the launcher ends on the disabled screen. */
  @Test
  public void policyOffShowsDisabledScreen() throws Exception {
    AppUnderTest.configured();
    EncryptedSharedPreferences.Companion.getInstance().edit().putBoolean("tasks.enable", false).commit();
    Activity screen = AppUnderTest.launch(LotusToDo.class, new Intent());
    assertEquals(DisabledToDoActivity.class, screen.getClass());
    assertEquals("To Do is not available.", ((TextView) screen.findViewById(android.R.id.text1)).getText().toString());
  }

  /** Ticking a to-do's box in the list completes it in the store and pends the change for the next sync. */
  @Test
  public void tickedTodoIsCompletedAndPended() throws Exception {
    AppUnderTest.configured();
    AppUnderTest.syncTodo(1003, "UID:t1003\r\nSUMMARY:Call Bob\r\n");
    ToDoStore store = ToDoStore.instance(ApplicationProvider.getApplicationContext());
    store.updateSyncStatus(1003, 0); // as a finished sync leaves it
    Activity list = AppUnderTest.launch(LotusToDo.class, new Intent());
    ListView listView = list.findViewById(android.R.id.list);
    ((CheckBox) listView.getChildAt(listView.getChildCount() - 1).findViewById(R.id.todo_check_complete)).performClick();
    // the completion and the pended change are two writes of the background task
    AppUnderTest.await(() -> ToDo.retrieveToDo(list, 1003).completeDate != null && !store.retrieveModifiedRecords().isEmpty());
    assertNotNull(ToDo.retrieveToDo(list, 1003).completeDate);
    assertEquals(List.of(new Pair<>(1003L, 4)), store.retrieveModifiedRecords());
  }

  /** A to-do made in the editor (New to-do from the list's menu) is saved to the store and pended for the next sync. */
  @Test
  public void newTodoFromEditorIsSavedAndPended() throws Exception {
    AppUnderTest.configured();
    Activity list = AppUnderTest.launch(LotusToDo.class, new Intent());
    shadowOf(list).clickMenuItem(R.id.menu_new_todo);
    Intent start = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
    assertEquals(TodoEditorActivity.class.getName(), start.getComponent().getClassName());
    Activity editor = AppUnderTest.launch(TodoEditorActivity.class, start);
    ((EditText) editor.findViewById(R.id.todo_name)).setText("Pay rent");
    shadowOf(editor).clickMenuItem(R.id.save_changes);
    ToDoStore store = ToDoStore.instance(editor);
    AppUnderTest.await(() -> !store.retrieveModifiedRecords().isEmpty() && editor.isFinishing()); // the save thread closes it last
    Pair<Long, Integer> pended = store.retrieveModifiedRecords().get(0);
    assertEquals("Pay rent", ToDo.retrieveToDo(editor, pended.first).name);
  }

  /** Add list on the My lists tab asks for a name and creates the list in the store. */
  @Test
  public void addListFromListsTab() throws Exception {
    AppUnderTest.configured();
    Activity list = AppUnderTest.launch(LotusToDo.class, new Intent());
    ((TabHost) list.findViewById(android.R.id.tabhost)).setCurrentTab(3); // My lists
    AppUnderTest.idle();
    shadowOf(list).clickMenuItem(R.id.add_list_menu_item);
    AppUnderTest.idle();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(R.id.container_name_input)).setText("Errands");
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppUnderTest.idle();
    assertNotNull(ToDoStore.instance(list).retrieveUserList("Errands"));
  }

  /** Rename on a list's context menu in My lists takes a new name, and the store keeps the list under it. */
  @Test
  public void renameListFromListsTab() throws Exception {
    AppUnderTest.configured();
    ToDoStore.instance(ApplicationProvider.getApplicationContext()).createUserList("Errands");
    Activity list = AppUnderTest.launch(LotusToDo.class, new Intent());
    listContextItem(list, "Errands", 555); // Rename list
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(R.id.container_name_input)).setText("Chores");
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppUnderTest.idle();
    assertNotNull(ToDoStore.instance(list).retrieveUserList("Chores"));
    assertNull(ToDoStore.instance(list).retrieveUserList("Errands"));
  }

  /** Delete on a list's context menu in My lists asks first, then removes the list from the store. */
  @Test
  public void deleteListFromListsTab() throws Exception {
    AppUnderTest.configured();
    ToDoStore.instance(ApplicationProvider.getApplicationContext()).createUserList("Errands");
    Activity list = AppUnderTest.launch(LotusToDo.class, new Intent());
    listContextItem(list, "Errands", 556); // Delete list
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppUnderTest.idle();
    assertNull(ToDoStore.instance(list).retrieveUserList("Errands"));
  }

  /**
   * Delete on a list's context menu in My lists, then the app is killed and restored while the prompt shows:
   * the screen comes back on My lists, the list still there. Before: the restore could not re-create the prompt
   * (Fragment$InstantiationException, it has no no-argument constructor) and the restored screen closed.
   */
  @Test
  public void deleteListPromptSurvivesProcessRestore() throws Exception {
    AppUnderTest.configured();
    ToDoStore.instance(ApplicationProvider.getApplicationContext()).createUserList("Errands");
    Intent start = AppUnderTest.launch(LotusToDo.class, new Intent()).getIntent(); // the to-do screen the launcher opens
    ActivityController<TabbedTodosActivity> controller = Robolectric.buildActivity(TabbedTodosActivity.class, start).setup();
    AppUnderTest.idle();
    listContextItem(controller.get(), "Errands", 556); // Delete list
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    controller.pause().stop();
    Bundle saved = new Bundle();
    controller.saveInstanceState(saved);
    controller.destroy();
    Activity restored = Robolectric.buildActivity(TabbedTodosActivity.class, start).setup(saved).get();
    AppUnderTest.idle();
    assertFalse("the restored screen closed", restored.isFinishing());
    List<String> texts = LaunchAppAccess.texts(restored.getWindow().getDecorView());
    assertTrue(texts.toString(), texts.containsAll(List.of("My lists", "Errands"))); // back on My lists
    assertNotNull(ToDoStore.instance(restored).retrieveUserList("Errands"));
  }

  /** Opens My lists and picks a context-menu item on the row of the named list. */
  private static void listContextItem(Activity screen, String name, int itemId) {
    ((TabHost) screen.findViewById(android.R.id.tabhost)).setCurrentTab(3); // My lists
    AppUnderTest.idle();
    for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
      ListView lists = f instanceof TodoListsFragment && f.isVisible() ? ((TodoListsFragment) f).getListView() : null;
      for (int row = 0; lists != null && row < lists.getCount(); row++) {
        Object list = lists.getItemAtPosition(row); // null on the New list row
      if (list != null && name.equals(((ToDoList) list).getName(screen))) {
          contextItem((TodoListsFragment) f, new AdapterView.AdapterContextMenuInfo(null, row, lists.getItemIdAtPosition(row)), itemId);
        }
      }
    }
  }

  private static void contextItem(TodoListsFragment fragment, AdapterView.AdapterContextMenuInfo info, int itemId) {
    fragment.onContextItemSelected(new RoboMenuItem(itemId) {
      @Override
      public ContextMenu.ContextMenuInfo getMenuInfo() {
        return info;
      }
    });
    AppUnderTest.idle();
  }

  /** The assignees a synced to-do names (its attendees) show on its details. */
  @Test
  public void syncedAssigneesShowOnDetails() throws Exception {
    AppUnderTest.configured();
    AppUnderTest.syncTodo(1018, "UID:t1018\r\nSUMMARY:Review budget\r\nORGANIZER;CN=Ann Boss:mailto:ann.boss@example.com\r\n"
        + "ATTENDEE;CN=Jane Doe:mailto:jane.doe@example.com\r\n");
    List<String> texts = LaunchAppAccess.texts(openLastTodo().getWindow().getDecorView());
    assertTrue(texts.toString(), texts.contains("Assigned to: Jane Doe"));
  }

  /** Delete on a to-do's details asks first, then removes the to-do and pends the delete for the next sync. */
  @Test
  public void deletedTodoIsRemovedAndPended() throws Exception {
    AppUnderTest.configured();
    AppUnderTest.syncTodo(1004, "UID:t1004\r\nSUMMARY:Water plants\r\n");
    ToDoStore store = ToDoStore.instance(ApplicationProvider.getApplicationContext());
    store.updateSyncStatus(1004, 0); // as a finished sync leaves it
    Activity details = openLastTodo();
    shadowOf(details).clickMenuItem(R.id.menu_todo_delete);
    AppUnderTest.idle();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppUnderTest.await(() -> !store.retrieveModifiedRecords().isEmpty() && details.isFinishing());
    assertEquals(List.of(new Pair<>(1004L, 7)), store.retrieveModifiedRecords()); // 7: deleted on the device
    assertTrue(details.isFinishing());
  }

  /** Search on the list's menu opens the search screen; typing part of a to-do's name lists it. */
  @Test
  public void searchFindsTodoByName() throws Exception {
    AppUnderTest.configured();
    AppUnderTest.syncTodo(1005, "UID:t1005\r\nSUMMARY:Renew passport\r\n");
    AppUnderTest.syncTodo(1006, "UID:t1006\r\nSUMMARY:Buy bread\r\n");
    Activity list = AppUnderTest.launch(LotusToDo.class, new Intent());
    shadowOf(list).clickMenuItem(412); // Search
    Intent start = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
    assertEquals(SearchTodosActivity.class.getName(), start.getComponent().getClassName());
    Activity search = AppUnderTest.launch(SearchTodosActivity.class, start);
    ((EditText) search.findViewById(com.pelrara.sync.traveler.ResourceIds.searchText)).setText("pass");
    AppUnderTest.idle();
    List<String> texts = LaunchAppAccess.texts(search.getWindow().getDecorView());
    assertTrue(texts.contains("Renew passport"));
    assertTrue(!texts.contains("Buy bread"));
  }

  /** A to-do's due date changed in the editor (Edit on its details) through the date picker is saved and pended. */
  @Test
  public void dueDateEditedInEditorIsSavedAndPended() throws Exception {
    AppUnderTest.configured();
    AppUnderTest.syncTodo(1008, "UID:t1008\r\nSUMMARY:Book flights\r\nDUE;VALUE=DATE:20301205\r\n");
    ToDoStore store = ToDoStore.instance(ApplicationProvider.getApplicationContext());
    store.updateSyncStatus(1008, 0); // as a finished sync leaves it
    Activity details = openLastTodo();
    assertEquals("Edit", shadowOf(details).getOptionsMenu().findItem(R.id.menu_todo_sync).getTitle().toString());
    shadowOf(details).clickMenuItem(R.id.menu_todo_sync);
    Intent start = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
    Activity editor = AppUnderTest.launch(TodoEditorActivity.class, start);
    pickDate(editor, com.pelrara.sync.traveler.ViewIds.dueDate, 20);
    shadowOf(editor).clickMenuItem(R.id.save_changes);
    AppUnderTest.await(() -> !store.retrieveModifiedRecords().isEmpty() && editor.isFinishing()); // the save thread closes it last
    java.util.Calendar due = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
    due.setTimeInMillis(ToDo.retrieveToDo(editor, 1008).dueDate);
    assertEquals(20, due.get(java.util.Calendar.DAY_OF_MONTH));
    assertEquals(List.of(new Pair<>(1008L, 4)), store.retrieveModifiedRecords());
  }

  /** A new to-do given start and due dates and Weekly in the editor's Repeat row is saved as a weekly to-do. */
  @Test
  public void recurrenceSetInEditorIsSaved() throws Exception {
    AppUnderTest.configured();
    Activity list = AppUnderTest.launch(LotusToDo.class, new Intent());
    shadowOf(list).clickMenuItem(R.id.menu_new_todo);
    Activity editor = AppUnderTest.launch(TodoEditorActivity.class,
        shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity());
    ((EditText) editor.findViewById(R.id.todo_name)).setText("Water the garden");
    pickDate(editor, com.pelrara.sync.traveler.ViewIds.startDate, 2);
    pickDate(editor, com.pelrara.sync.traveler.ViewIds.dueDate, 3);
    editor.findViewById(com.pelrara.sync.traveler.ResourceIds.recurrenceFrequency).performClick();
    AppUnderTest.idle();
    shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2); // Weekly
    AppUnderTest.idle();
    shadowOf(editor).clickMenuItem(R.id.save_changes);
    ToDoStore store = ToDoStore.instance(editor);
    AppUnderTest.await(() -> !store.retrieveModifiedRecords().isEmpty() && editor.isFinishing()); // the save thread closes it last
    ToDo saved = ToDo.retrieveToDo(editor, store.retrieveModifiedRecords().get(0).first);
    assertEquals("Water the garden", saved.name);
    assertEquals(2, saved.rruleParts.frequency);
  }

  /** An alarm picked in the editor (Edit on a to-do's details) at 9:00 on the due day is saved with the to-do and pended. */
  @Test
  public void alarmSetInEditorIsSavedAndPended() throws Exception {
    AppUnderTest.configured();
    AppUnderTest.syncTodo(1013, "UID:t1013\r\nSUMMARY:Pay invoice\r\nDUE;VALUE=DATE:20301206\r\n");
    ToDoStore store = ToDoStore.instance(ApplicationProvider.getApplicationContext());
    store.updateSyncStatus(1013, 0); // as a finished sync leaves it
    Activity details = openLastTodo();
    shadowOf(details).clickMenuItem(R.id.menu_todo_sync); // Edit
    Activity editor = AppUnderTest.launch(TodoEditorActivity.class,
        shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity());
    editor.findViewById(com.pelrara.sync.traveler.ResourceIds.fieldValue).performClick();
    AppUnderTest.idle();
    android.app.Dialog picker = ((androidx.fragment.app.DialogFragment)
        ((FragmentActivity) editor).getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
    android.widget.TimePicker time = picker.findViewById(com.pelrara.sync.traveler.ResourceIds.timePicker);
    time.setCurrentHour(9);
    time.setCurrentMinute(0);
    ((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppUnderTest.idle();
    shadowOf(editor).clickMenuItem(R.id.save_changes);
    AppUnderTest.await(() -> !store.retrieveModifiedRecords().isEmpty() && editor.isFinishing()); // the save thread closes it last
    ToDo saved = ToDo.retrieveToDo(editor, 1013);
    assertTrue(saved.alarm.hasTitle());
    assertEquals(9 * 3600000L, saved.alarm.endTime); // the offset from the due date
    assertEquals(List.of(new Pair<>(1013L, 4)), store.retrieveModifiedRecords());
  }

  /** High picked in the new to-do editor's Priority row is shown in the row and saved with the to-do. */
  @Test
  public void priorityPickedInEditorIsSaved() throws Exception {
    AppUnderTest.configured();
    Activity list = AppUnderTest.launch(LotusToDo.class, new Intent());
    shadowOf(list).clickMenuItem(R.id.menu_new_todo);
    Activity editor = AppUnderTest.launch(TodoEditorActivity.class,
        shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity());
    ((EditText) editor.findViewById(R.id.todo_name)).setText("Fix the roof");
    editor.findViewById(com.pelrara.sync.traveler.ViewIds.priority).performClick();
    AppUnderTest.idle();
    shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // High
    AppUnderTest.idle();
    assertEquals("High", ((TextView) editor.findViewById(com.pelrara.sync.traveler.ViewIds.priority)).getText().toString());
    shadowOf(editor).clickMenuItem(R.id.save_changes);
    ToDoStore store = ToDoStore.instance(editor);
    AppUnderTest.await(() -> !store.retrieveModifiedRecords().isEmpty() && editor.isFinishing()); // the save thread closes it last
    assertEquals(com.pelrara.sync.client.ToDoPriority.High, ToDo.retrieveToDo(editor, store.retrieveModifiedRecords().get(0).first).priority);
  }

  /** The Due today tab lists the to-do due today and not the one due later. */
  @Test
  public void dueTodayTabListsTodaysTodo() throws Exception {
    java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Etc/GMT-14")); // local midnight is not UTC midnight
    com.pelrara.sync.traveler.SyncedApp.sameDayFor(120); // today's to-do is still today's when the tab shows
    AppUnderTest.configured();
    String today = java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
    AppUnderTest.syncTodo(1014, "UID:t1014\r\nSUMMARY:Post the letter\r\nDUE;VALUE=DATE:" + today + "\r\n");
    AppUnderTest.syncTodo(1015, "UID:t1015\r\nSUMMARY:Plan trip\r\nDUE;VALUE=DATE:20301201\r\n");
    Activity screen = AppUnderTest.launch(LotusToDo.class, new Intent());
    ((TabHost) screen.findViewById(android.R.id.tabhost)).setCurrentTabByTag("dueToday");
    AppUnderTest.idle();
    List<String> page = LaunchAppAccess.texts(visiblePage(screen));
    assertTrue(page.toString(), page.contains("Post the letter") && !page.contains("Plan trip"));
  }

  /** The completed list (the Inbox row of More lists) lists the completed to-do and not the open one. */
  @Test
  public void completedListListsOnlyCompletedTodos() throws Exception {
    AppUnderTest.configured();
    AppUnderTest.syncTodo(1016, "UID:t1016\r\nSUMMARY:Paint the fence\r\nSTATUS:COMPLETED\r\nCOMPLETED:20301130T120000Z\r\n");
    AppUnderTest.syncTodo(1017, "UID:t1017\r\nSUMMARY:Plan trip\r\nDUE;VALUE=DATE:20301201\r\n");
    Activity screen = AppUnderTest.launch(LotusToDo.class, new Intent());
    List<String> page = LaunchAppAccess.texts(openMoreList(screen, "Inbox"));
    assertTrue(page.toString(), page.contains("Paint the fence") && !page.contains("Plan trip"));
  }

  /** A to-do synced from the stand-in server, renamed in the editor (from its details) and saved: the sync takes it to the server. */
  @Test
  public void editedTodoReachesServer() throws Exception {
    firstRunWithTodos();
    Activity details = openLastTodo();
    shadowOf(details).clickMenuItem(R.id.menu_todo_sync);
    Activity editor = AppUnderTest.launch(TodoEditorActivity.class,
        shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity());
    ((EditText) editor.findViewById(R.id.todo_name)).setText("Send the final travel report");
    shadowOf(editor).clickMenuItem(R.id.save_changes);
    java.util.function.BooleanSupplier onServer = () -> server.items("jdoe", com.pelrara.sync.client.SyncManager.PIM_TODO)
        .stream().anyMatch(r -> r.data.contains("SUMMARY:Send the final travel report"));
    AppUnderTest.await(onServer);
    assertTrue(onServer.getAsBoolean());
  }

  /** A to-do of the stand-in server ticked in the list reaches the server completed, with the time of the tick as its LAST-MODIFIED. */
  @Test
  public void tickedTodoReachesServerWithItsModificationTime() throws Exception {
    firstRunWithTodos();
    long ticked = System.currentTimeMillis() / 1000 * 1000;
    Activity list = AppUnderTest.launch(LotusToDo.class, new Intent());
    ListView listView = list.findViewById(android.R.id.list);
    ((CheckBox) listView.getChildAt(listView.getChildCount() - 1).findViewById(R.id.todo_check_complete)).performClick();
    java.util.function.Supplier<String> onServer = () -> server.items("jdoe", com.pelrara.sync.client.SyncManager.PIM_TODO).stream()
        .map(r -> r.data).filter(d -> d.contains("SUMMARY:Send the travel report") && d.contains("COMPLETED")).findFirst().orElse("");
    AppUnderTest.await(() -> !onServer.get().isEmpty());
    java.util.regex.Matcher stamp = java.util.regex.Pattern.compile("LAST-MODIFIED:(\\S+)").matcher(onServer.get());
    assertTrue(onServer.get(), stamp.find());
    java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
    utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
    assertTrue(stamp.group(1), utc.parse(stamp.group(1)).getTime() >= ticked);
  }

  /** After the first run My lists has no nameless row; a list added there shows at once, and renamed shows its new name. */
  @Test
  public void myListsFollowsTheStore() throws Exception {
    firstRunWithTodos();
    Activity screen = AppUnderTest.launch(LotusToDo.class, new Intent());
    ((TabHost) screen.findViewById(android.R.id.tabhost)).setCurrentTab(3); // My lists
    AppUnderTest.idle();
    ListView lists = (ListView) visiblePage(screen).findViewById(android.R.id.list);
    for (int row = 0; row < lists.getCount(); row++) {
      Object list = lists.getItemAtPosition(row); // null on the New list row
      assertTrue("a nameless list", list == null || !android.text.TextUtils.isEmpty(((ToDoList) list).getName(screen)));
    }
    shadowOf(screen).clickMenuItem(R.id.add_list_menu_item);
    AppUnderTest.idle();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(R.id.container_name_input)).setText("Quay errands");
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppUnderTest.await(() -> LaunchAppAccess.texts(visiblePage(screen)).contains("Quay errands"));
    assertTrue(LaunchAppAccess.texts(visiblePage(screen)).contains("Quay errands"));
    listContextItem(screen, "Quay errands", 555); // Rename list
    dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(R.id.container_name_input)).setText("Harbour errands");
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppUnderTest.await(() -> LaunchAppAccess.texts(visiblePage(screen)).contains("Harbour errands"));
    List<String> page = LaunchAppAccess.texts(visiblePage(screen));
    assertTrue(page.toString(), page.contains("Harbour errands") && !page.contains("Quay errands"));
  }

  /** First run and a sync against the stand-in server, its profile turning to-dos on; its seed has one to-do. */
  private void firstRunWithTodos() throws Exception {
    java.nio.file.Path data = com.pelrara.sync.traveler.SyncedApp.dataCopy(), profile = data.resolve("profile.xml");
    java.nio.file.Files.writeString(profile, java.nio.file.Files.readString(profile).replace("1:2:4", "1:2:3:4")); // to-dos on
    server = new stubs.server.SyncServer(data);
    Activity status = com.pelrara.sync.traveler.SyncedApp.firstRunAndSync(server, server.start(0));
    while (shadowOf(status.getApplication()).getNextStartedActivity() != null) { } // what the first run started
    // the device administrator the first run activated (a later test's first run finds it asked for already)
    shadowOf(status.getSystemService(android.app.admin.DevicePolicyManager.class)).setActiveAdmin(
        new android.content.ComponentName(status, com.pelrara.sync.traveler.DeviceAdmin.class));
  }

  /** The Overdue tab, under its own title, lists the to-do whose due date has passed and not the one still to come. */
  @Test
  public void overdueTabListsOnlyOverdueTodos() throws Exception {
    Activity screen = launchWithTwoDatedTodos();
    ((TabHost) screen.findViewById(android.R.id.tabhost)).setCurrentTabByTag("overdue");
    AppUnderTest.idle();
    assertTrue(LaunchAppAccess.texts(screen.getWindow().getDecorView()).contains("Overdue"));
    List<String> page = LaunchAppAccess.texts(visiblePage(screen));
    assertTrue(page.toString(), page.contains("Renew licence") && !page.contains("Plan trip"));
  }

  /** Overdue picked in the default to-do list setting (its id saved as the setting does) makes To Do open on its Overdue tab. */
  @Test
  public void defaultListSettingOpensOnOverdue() throws Exception {
    AppUnderTest.configured();
    com.pelrara.sync.traveler.android.preference.TodoNumericLongListPreference setting =
        new com.pelrara.sync.traveler.android.preference.TodoNumericLongListPreference(ApplicationProvider.getApplicationContext());
    int overdue = java.util.Arrays.asList(setting.getEntryNames()).indexOf("Overdue");
    EncryptedSharedPreferences.Companion.getInstance().edit()
        .putLong("todo.defaultView", Long.parseLong(setting.getEntryIds()[overdue].toString())).commit();
    Activity screen = AppUnderTest.launch(LotusToDo.class, new Intent());
    assertEquals("overdue", ((TabHost) screen.findViewById(android.R.id.tabhost)).getCurrentTabTag());
  }

  /** Assigned picked in the default to-do list setting opens that list: it lists the overdue to-do assigned by another person, under Overdue, and not the user's own. */
  @Test
  public void defaultListSettingOpensOnAssigned() throws Exception {
    AppUnderTest.configured();
    AppUnderTest.syncTodo(1019, "UID:t1019\r\nSUMMARY:Review budget\r\nDUE;VALUE=DATE:20200101\r\nORGANIZER;CN=Ann Boss:mailto:ann.boss@example.com\r\n"
        + "ATTENDEE;CN=Jane Doe:mailto:jane.doe@example.com\r\n");
    AppUnderTest.syncTodo(1020, "UID:t1020\r\nSUMMARY:Plan trip\r\n");
    com.pelrara.sync.traveler.android.preference.TodoNumericLongListPreference setting =
        new com.pelrara.sync.traveler.android.preference.TodoNumericLongListPreference(ApplicationProvider.getApplicationContext());
    int assigned = java.util.Arrays.asList(setting.getEntryNames()).indexOf("Assigned");
    EncryptedSharedPreferences.Companion.getInstance().edit()
        .putLong("todo.defaultView", Long.parseLong(setting.getEntryIds()[assigned].toString())).commit();
    Activity screen = AppUnderTest.launch(LotusToDo.class, new Intent());
    assertTrue(LaunchAppAccess.texts(screen.getWindow().getDecorView()).contains("Assigned")); // its title
    List<String> page = LaunchAppAccess.texts(visiblePage(screen));
    assertTrue(page.toString(), page.contains("Review budget") && !page.contains("Plan trip"));
    assertEquals(page.toString(), page.indexOf("Review budget") - 1, page.indexOf("Overdue")); // its section's heading
  }

  /** Assigned on the More lists tab lists the to-do another person assigned, and not the user's own. */
  @Test
  public void moreListsOpensAssigned() throws Exception {
    AppUnderTest.configured();
    AppUnderTest.syncTodo(1021, "UID:t1021\r\nSUMMARY:Review budget\r\nORGANIZER;CN=Ann Boss:mailto:ann.boss@example.com\r\n"
        + "ATTENDEE;CN=Jane Doe:mailto:jane.doe@example.com\r\n");
    AppUnderTest.syncTodo(1022, "UID:t1022\r\nSUMMARY:Plan trip\r\n");
    Activity screen = AppUnderTest.launch(LotusToDo.class, new Intent());
    List<String> page = LaunchAppAccess.texts(openMoreList(screen, "Assigned"));
    assertTrue(page.toString(), page.contains("Review budget") && !page.contains("Plan trip"));
  }

  /** By due date on the More lists tab lists the to-dos under the headers of their dates. */
  @Test
  public void byDueDateListsTodosUnderTheirDates() throws Exception {
    Activity screen = launchWithTwoDatedTodos();
    List<String> page = LaunchAppAccess.texts(openMoreList(screen, "By due date"));
    List<String> order = List.of("January 1, 2020", "Renew licence", "December 1, 2030", "Plan trip");
    assertEquals(page.toString(), order, page.stream().filter(order::contains).collect(java.util.stream.Collectors.toList()));
  }

  /** By priority on the More lists tab opens on High; its Medium switch lists the medium to-do in its place. */
  @Test
  public void byPrioritySwitchesToMedium() throws Exception {
    Activity screen = launchWithTwoDatedTodos();
    android.view.View page = openMoreList(screen, "By priority");
    assertTrue(LaunchAppAccess.texts(page).contains("Renew licence"));
    ((android.widget.RadioButton) page.findViewById(2)).performClick(); // Medium: the sub list -2
    AppUnderTest.idle();
    List<String> texts = LaunchAppAccess.texts(page);
    assertTrue(texts.toString(), texts.contains("Plan trip") && !texts.contains("Renew licence"));
  }

  /** On a tablet To Do opens in panes: the lists, the chosen list's to-dos, and a tapped to-do's details beside them. */
  @Test
  @org.robolectric.annotation.Config(qualifiers = "xlarge-land") // the screen size CommonUtil.isTablet reads
  public void tabletShowsTodoDetailsBesideTheList() throws Exception {
    Activity screen = launchWithTwoDatedTodos();
    assertEquals(PanedTodosActivity.class, screen.getClass());
    ListView todos = ((PanedTodosActivity) screen).getTodosFragment().getListView();
    int last = todos.getCount() - 1;
    todos.performItemClick(todos.getChildAt(todos.getChildCount() - 1), last, todos.getItemIdAtPosition(last));
    AppUnderTest.idle();
    assertNull(shadowOf(screen.getApplication()).getNextStartedActivity());
    List<String> texts = LaunchAppAccess.texts(screen.getWindow().getDecorView());
    assertTrue(texts.toString(), texts.containsAll(List.of("All to-dos", "Overdue", "Renew licence", "Plan trip", "Due: Sun, Dec 1, 2030")));
  }

  /** A high-priority to-do overdue since 2020 and a medium one due in 2030, and To Do opened from its launcher. */
  private static Activity launchWithTwoDatedTodos() throws Exception {
    AppUnderTest.configured();
    AppUnderTest.syncTodo(1011, "UID:t1011\r\nSUMMARY:Renew licence\r\nDUE;VALUE=DATE:20200101\r\nPRIORITY:1\r\n");
    AppUnderTest.syncTodo(1012, "UID:t1012\r\nSUMMARY:Plan trip\r\nDUE;VALUE=DATE:20301201\r\nPRIORITY:5\r\n");
    return AppUnderTest.launch(LotusToDo.class, new Intent());
  }

  /** Taps the named list on the More lists tab; returns the page that then shows. */
  private static android.view.View openMoreList(Activity screen, String name) {
    ((TabHost) screen.findViewById(android.R.id.tabhost)).setCurrentTabByTag("moreLists");
    AppUnderTest.idle();
    ListView lists = (ListView) visiblePage(screen).findViewById(android.R.id.list);
    for (int row = 0; row < lists.getCount(); row++) {
      Object list = lists.getItemAtPosition(row); // null on the New list row
      if (list != null && name.equals(((ToDoList) list).getName(screen))) {
        lists.performItemClick(lists.getChildAt(row), row, lists.getItemIdAtPosition(row));
      }
    }
    AppUnderTest.idle();
    return visiblePage(screen);
  }

  /** The view of the tab page the user sees. */
  private static android.view.View visiblePage(Activity screen) {
    for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
      if (f.getUserVisibleHint() && f.getView() != null) return f.getView();
    }
    return null;
  }

  /** Taps the editor's date row and picks that day of December 2030 in its picker. */
  private static void pickDate(Activity editor, int row, int day) {
    editor.findViewById(row).performClick();
    AppUnderTest.idle();
    androidx.fragment.app.DialogFragment picker = (androidx.fragment.app.DialogFragment)
        ((FragmentActivity) editor).getSupportFragmentManager().findFragmentByTag("dialog");
    ((android.widget.DatePicker) picker.getDialog().findViewById(com.pelrara.sync.traveler.ResourceIds.datePicker)).updateDate(2030, 11, day);
    ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppUnderTest.idle();
  }

  /** Opens To Do from its launcher and taps the list's last to-do: its details. */
  private static Activity openLastTodo() throws Exception {
    Activity list = AppUnderTest.launch(LotusToDo.class, new Intent());
    ListView listView = list.findViewById(android.R.id.list);
    int last = listView.getCount() - 1;
    listView.performItemClick(listView.getChildAt(listView.getChildCount() - 1), last, listView.getItemIdAtPosition(last));
    return AppUnderTest.launch(TodoDetailsActivity.class,
        shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity());
  }
}
