/*
 * Activity that hosts fragments in a single container. On creation it reads a search mode and, for
 * mode 0, shows a contact search fragment given the launching intent. createFragment puts
 * fragments named by intents onto the back stack. onFragmentResult passes a fragment's result out
 * and closes the activity once no stacked fragment remains.
 */
package com.pelrara.sync.traveler;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelrara.sync.traveler.android.common.TravelerActivity;
import com.pelrara.sync.traveler.contacts.ContactSearchFragment;

public class SearchActivity extends TravelerActivity {
    @Override
    protected int getLayoutId() {
        return LayoutIds.searchLayout;
    }

    @Override
    protected void onCreateGranted(Bundle savedInstanceState) {
        super.onCreateGranted(savedInstanceState);
        int noMode = -1;
        // -1 marks a missing mode. A present "app_data" bundle without "searchMode" yields 0 from
        // getInt, which selects contact search.
        int searchMode = this.getIntent().getIntExtra("searchMode", noMode);
        if(searchMode == noMode) {
            if((this.getIntent().hasExtra("app_data")) && (this.getIntent().getBundleExtra("app_data") != null)) {
                searchMode = this.getIntent().getBundleExtra("app_data").getInt("searchMode");
            }
            else {
                searchMode = noMode;
            }
        }

        if(searchMode == 0) {
            ContactSearchFragment fragment = new ContactSearchFragment();
            Bundle arguments = new Bundle();
            arguments.putParcelable("intent", this.getIntent());
            Bundle appData = this.getIntent().getBundleExtra("app_data");
            if(appData != null) {
                arguments.putBundle("app_data", appData);
            }

            fragment.setArguments(arguments);
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.replace(ResourceIds.fragmentContainer, fragment);
            // Committing with state loss avoids an exception if the state is already saved, at the
            // cost of losing the change on restore.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onFragmentResult(Fragment fragment, int resultCode, Bundle data) {
        Intent result = null;
        // Data is returned only with RESULT_OK.
        if(resultCode == RESULT_OK) {
            result = new Intent().putExtras(data);
        }

        this.setResult(resultCode, result);
        // A result from a stacked fragment only sets the result; the activity closes only when the
        // back stack is empty.
        if(this.getSupportFragmentManager().getBackStackEntryCount() == 0) {
            this.finish();
        }
    }

    @Override
    public Fragment createFragment(Intent intent, Fragment caller) {
        try {
            // The intent's component class is built through its public no-argument constructor.
            // Any failure, or a class that is not a Fragment, ends in a null return.
            Object instance = Class.forName(intent.getComponent().getClassName()).getConstructor().newInstance();
            if((instance instanceof Fragment)) {
                Fragment fragment = ((Fragment)instance);
                // Action and data are copied into the extras because the fragment sees only its
                // arguments bundle.
                intent.putExtra("action", intent.getAction());
                intent.putExtra("data", intent.getData());
                fragment.setArguments(intent.getExtras());
                FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
                transaction.replace(ResourceIds.fragmentContainer, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
                return fragment;
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
