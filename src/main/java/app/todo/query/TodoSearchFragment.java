package app.todo.query;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.todo.TodoListFragment;
import com.pelrara.sync.traveler.todo.content.SearchTodosProvider;

import ui.todo.SearchAdapter;

public class TodoSearchFragment extends TodoListFragment implements View.OnFocusChangeListener, TextWatcher {
  
  /**
   * Set in onCreateView; the text, focus and start callbacks and loadSubList all read it, so they
   * need the view to exist.
   */
  protected EditText searchField;

  @Override
  public void afterTextChanged(Editable text) {
    // Every edit rebuilds the list from scratch.
    loadSubList(0);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count,
      int after) {
    //do nothing
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);

    searchField = (EditText) view.findViewById(ResourceIds.searchText);
    Utilities.showViews(true, searchField); // the list layout holds it hidden for the other lists
    searchField.setHint(TravelerResourceIds.searchHint);
    searchField.setOnFocusChangeListener(this);
    searchField.addTextChangedListener(this);
    LoggableApplication.Companion.getInstance().configureEditText(searchField, true);

    Utilities.showViews(false, view.findViewById(ResourceIds.listHeader));
    ((TextView) view.findViewById(android.R.id.empty)).setText(TravelerResourceIds.noResultsText);
    
    return view;
  }

  @Override
  public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
    return false;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    Editable text = searchField.getText();
    if (hasFocus) {
      Selection.selectAll(text);
    } else {
      // Losing focus clears the selection and puts the cursor at the end of the text.
      searchField.setSelection(text.length());
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    String query = LoggableApplication.Companion.getInstance().normalizeText(searchField.getText().toString());
    if (TextUtils.isEmpty(query)) {
      //there's no text. focus on this field
      searchField.requestFocus();
    }
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    //do nothing
  }

  @Override
  protected void readProviderArgument(Bundle arguments) {
    filteredProvider = SearchTodosProvider.INSTANCE;
  }

  @Override
  protected void loadSubList(int type) {
    if (adapter != null) {
      // The previous adapter's cursors are closed before it is replaced, so they are not left
      // open.
      adapter.closeCursors();
    }
    
    getListView().setDivider(filteredProvider.getIcon(getActivity()));

    String query = LoggableApplication.Companion.getInstance().normalizeText(searchField.getText().toString());
    
    // Queries shorter than three characters become an empty string: "ab" is searched as "", while
    // "abc" is passed as it is.
    adapter = new SearchAdapter(getActivity(),TextUtils.isEmpty(query) || 3 > query.length() ? "" : query);

    setListAdapter(adapter);
  }
}
