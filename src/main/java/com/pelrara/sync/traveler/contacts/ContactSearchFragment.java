/*
 * Searches contacts as the user types and hands the email address of the tapped result back to the
 * host activity. createContentView creates the results adapter. onActivityReady then wires the
 * search box and handles the launching intent, whose search query fills the box and runs a first
 * query. Each text change starts a LookupTask that queries off the main thread and swaps the new
 * cursor into the adapter when it finishes. The query paths and the click handler all use the
 * adapter, so they depend on createContentView having run.
 */
package com.pelrara.sync.traveler.contacts;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.ContactLookupAdapter;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsA;
import com.pelrara.sync.traveler.TravelerListFragment;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import com.pelrara.sync.traveler.TravelerResourceIds;

public class ContactSearchFragment extends TravelerListFragment implements TextWatcher, AdapterView.OnItemClickListener {
   private EditText searchBox;
   /**
    * Set in createContentView and used by every query and by the click handler.
    */
   private ContactLookupAdapter resultsAdapter;

   @Override
   public void onActivityReady(Bundle savedInstanceState) {
      super.onActivityReady(savedInstanceState);
      Activity activity = this.getActivity();
      this.onSetupList();
      this.searchBox = (EditText)activity.findViewById(ResourceIds.searchField);
      // The fragment is its own watcher, so every edit starts a query.
      this.searchBox.addTextChangedListener(this);
      this.searchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
               // Shows the keyboard while the box has focus.
               ContactSearchFragment.this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }

         }
      });
      LoggableApplication.Companion.getLocaleUtil().applyLocale(this.searchBox, true);
      // The launching intent arrives in the fragment arguments under "intent".
      Intent i = (Intent)this.getArguments().get("intent");
      this.handleSearchIntent(i);
   }

   @Override
   public void onSetupList() {
      this.helper.setTitleRes(TravelerResourceIds.lookupTitle);
   }

   @Override
   public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.resultsAdapter = new ContactLookupAdapter(this.getActivity());
      this.setListAdapter(this.resultsAdapter);
      return inflater.inflate(ResourceIdsA.contactLookupList, null);
   }

   @Override
   public void onListReady() {
      this.getListView().setOnItemClickListener(this);
   }

   public void onItemClick(AdapterView parent, View view, int position, long id) {
      // The address of the tapped row is returned under the package-qualified key.
      String emailAddress = this.resultsAdapter.getEmailAddress(position);
      Bundle intentArgs = new Bundle();
      intentArgs.putString("com.pelrara.sync.traveler.contacts.emailAddress", emailAddress);
      TravelerActivity host = (TravelerActivity)this.getActivity();
      // The host (SearchActivity) returns the address to its caller.
      host.onFragmentResult(this, Activity.RESULT_OK, intentArgs);
   }

   private void handleSearchIntent(Intent intent) {
      // Intents with any other action leave the box and the results unchanged.
      if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
         String query = intent.getStringExtra(SearchManager.QUERY);
         if (!TextUtils.isEmpty(query)) {
            query = query.trim();
            if (!TextUtils.isEmpty(query)) {
               // Setting the text also fires onTextChanged, so a LookupTask runs for the same
               // query as well. The cursor is then moved to the end of the text.
               this.searchBox.setText(query);
               Editable text = this.searchBox.getText();
               Selection.setSelection(text, text.length());
            }
         }

         // A missing query becomes "", so the adapter is still queried.
         query = null != query ? query : "";
         // Called directly, this query runs on the calling thread before its cursor is swapped in.
         this.resultsAdapter.changeCursor(this.resultsAdapter.runQueryOnBackgroundThread(query));
      }

   }

   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Each change starts a new task with the trimmed text. Earlier tasks are not cancelled, and
      // each one swaps in its cursor when it finishes.
      String query = s.toString().trim();
      ContactSearchFragment.LookupTask task = new ContactSearchFragment.LookupTask();
      String[] queryList = new String[]{query};
      task.execute(queryList);
   }

   public void afterTextChanged(Editable s) {
   }

   /**
    * doInBackground runs runQuery on a worker thread, which stores the query and cursor in fields.
    * onPostExecute then swaps the cursor into the adapter on the main thread. The Integer result
    * carries no data.
    */
   private class LookupTask extends AsyncTask {
      Cursor cursor;
      String query;

      protected Integer runQuery(String... params) {
         this.query = params[0];
         this.cursor = ContactSearchFragment.this.resultsAdapter.runQueryOnBackgroundThread(this.query);
         return 0;
      }

      protected void showResults(Integer result) {
         AppLogger.trace("lookup: Updating adapter with local results for '%s'", this.query);
         ContactSearchFragment.this.resultsAdapter.changeCursor(this.cursor);
      }

      protected void onPostExecute(Object result) {
         this.showResults((Integer)result);
      }

      protected Object doInBackground(Object[] params) {
         return this.runQuery((String[])params);
      }
   }
}
