package app.todo.query;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsE;
import com.pelrara.sync.traveler.todo.BaseTodoListAdapterItemProvider;

public class StyledTodoItemProvider extends BaseTodoListAdapterItemProvider {

  public StyledTodoItemProvider(Context context) {
    super(context);
  }

  @Override
  public View createView(Context context, ViewGroup parent, Object... data) {
    View view = super.createView(context, parent, data);
    
    //clear the row background
    view.setBackgroundDrawable(null);
    
    //style the text
    @SuppressWarnings("unchecked")
    SparseArray<TextView> tags = (SparseArray<TextView>) view.getTag();
    // This relies on the tag being a SparseArray keyed by these ids; a missing entry makes get
    // return null, and the call then fails.
    tags.get(ResourceIds.todoTitle)
      .setTextAppearance(context, ResourceIdsE.appearanceTitle);
    tags.get(ResourceIds.todoDetailPrimary)
      .setTextAppearance(context, ResourceIdsE.appearanceDetail);
    tags.get(ResourceIds.todoDetailSecondary)
      .setTextAppearance(context, ResourceIdsE.appearanceDetail);
    
    return view;
  }
  
}
