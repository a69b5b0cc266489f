package app.todo.query;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.DateTimePickerDialog;
import com.pelrara.sync.traveler.todo.TodoListFragment;
import com.pelrara.sync.traveler.todo.TodoListUtils;

import java.util.Calendar;

public class TodoDateFragment extends TodoListFragment implements DateTimePickerDialog.DateTimePickerListener {

  /**
   * Last day picked; null until the first pick, and in that case the picker opens on the current
   * date.
   */
  private Calendar selectedDate;

  protected void scrollToDate(Calendar date) {
    getListView().setSelectionFromTop(TodoListUtils.findDueDateIndex(date, adapter), 0);
  }

  protected void showDatePicker() {
    if (selectedDate == null) {
      selectedDate = Calendar.getInstance();
    }
    // The bounds span every long value, so no date is outside the allowed range.
    DateTimePickerDialog
        .newInstance(false, selectedDate, Long.MIN_VALUE,
            Long.MAX_VALUE,
            TravelerResourceIds.selectDateLabel)
        .setListener(this)
        .showDialog(getFragmentManager(),
            "dialog");
  }

  @Override
  public void onDateTimeSelected(DatePicker picker, TimePicker timePicker, int year, int month,
      int day, int hour, int minute) {
    // do nothing
  }

  @Override
  public void onDateSelected(DatePicker picker, int year, int month, int day) {
    // Starting from now keeps the current hour and minute; only year, month and day are replaced.
    // Month is zero-based as in Calendar, so 0 means January.
    Calendar c = Calendar.getInstance();
    c.set(Calendar.YEAR, year);
    c.set(Calendar.MONTH, month);
    c.set(Calendar.DAY_OF_MONTH, day);
    scrollToDate(c);
    // Kept as a separate copy from the calendar passed to scrollToDate.
    selectedDate = (Calendar) (c.clone());
  }

  @Override
  public CharSequence beforeRangeMessage(long lower, long current) {
    return null;
  }

  @Override
  public CharSequence afterRangeMessage(long upper, long current) {
    return null;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    
    // Runs after the parent call, which must already have made the list and adapter usable by
    // scrollToDate.
    scrollToDate(Calendar.getInstance());
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

    menu.add(0, ResourceIds.menuToday, 0, TravelerResourceIds.todayLabel)
        .setIcon(android.R.drawable.ic_menu_today);
    menu.add(0, ResourceIds.menuSelectDate, 0, TravelerResourceIds.selectDateLabel)
        .setIcon(DrawableIds2.datePickerIcon);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    if (ResourceIds.menuToday == itemId) {
      scrollToDate(Calendar.getInstance());
      return true;
    }
    if (ResourceIds.menuSelectDate == itemId) {
      showDatePicker();
      return true;
    }
    // Other menu items are left to the parent's handling.
    return super.onOptionsItemSelected(item);
  }
}
