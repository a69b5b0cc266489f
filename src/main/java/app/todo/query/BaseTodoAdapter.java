package app.todo.query;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelrara.sync.traveler.SortableItem;
import com.pelrara.sync.traveler.android.common.DrawerItem2;
import com.pelrara.sync.traveler.todo.BaseTodoListAdapterItemProvider;

public abstract class BaseTodoAdapter extends BaseAdapter {
  
  protected Context context;
  
  private BaseTodoListAdapterItemProvider itemProvider;
  
  public BaseTodoAdapter(Context context) {
    this.context = context;
    itemProvider = new BaseTodoListAdapterItemProvider(context);
  }
  
  public abstract SortableItem getTodoItem(int position);
  
  public DrawerItem2 getItemProvider() {
    return itemProvider;
  }

  public void refresh() {
    // only the base item provider has a date format to reset
    DrawerItem2 itemProvider = getItemProvider();
    if (BaseTodoListAdapterItemProvider.class.isAssignableFrom(itemProvider.getClass())) {
      ((BaseTodoListAdapterItemProvider) itemProvider).initDateFormat();
    }
  }

  public int getViewTypeCount() {
    return 1;
  }

  public int getItemViewType(int position) {
    return 0;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    SortableItem item = getTodoItem(position);
    DrawerItem2 itemProvider = getItemProvider();
    if (itemProvider.matches(item)) {
      return itemProvider.getView(context, convertView, parent, item);
    }
    // An item the provider does not match has no other way to be drawn, so the list fails here
    // instead of showing a blank row.
    throw new IllegalStateException(String.format("Cannot handle todo list item %s", item));
  }
  
}
