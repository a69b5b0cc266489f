/*
 * Base for editing screens. It turns on a Save menu item as soon as the user edits a watched text
 * field, toggles a checkbox or changes a spinner, and calls the subclass's saveChanges when that
 * item is picked. The enabled state lives in saveEnabled: setSaveEnabled pushes it to the cached
 * menu and invalidates the menu, so onPrepareOptionsMenu applies it again. The same flag answers
 * requiresConfirmation. EditTexts tagged with an Integer string resource id also get that string
 * as a hint while focused in landscape.
 */
package com.pelrara.sync.traveler.android.common;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.LotusFragmentActivity;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.ItemIds;
import com.pelrara.sync.traveler.MenuIds;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class FormFragment extends SyncAwareFragment implements TextWatcher, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener{
    private boolean saveEnabled;
    private Menu optionsMenu;
    /**
     * Maps each Spinner that has reported a selection to TRUE. The map is created in onCreate, so
     * selections must not arrive before it.
     */
    private Map spinnerStates;

    @Override
    public void refreshContent() {
    }

    /**
     * Every text change after this call enables save, including text set by code, so fields should
     * be filled before they are watched.
     */
    protected void watchFields(EditText... fields) {
        for (EditText field : fields) {
            field.addTextChangedListener(this);
            field.setOnFocusChangeListener(this);
        }
    }

    protected void setSaveEnabled(boolean enabled) {
        saveEnabled = enabled;
        // enable/disable the options item menu save option
        ((LotusFragmentActivity)getActivity()).invalidateOptionsMenu();
        // optionsMenu is null until onCreateOptionsMenu runs; after that the item is also updated
        // directly.
        if (null != optionsMenu) {
            MenuItem menuItem = optionsMenu.findItem(ItemIds.saveChanges);
            menuItem.setEnabled(saveEnabled);
        }
    }

    protected abstract void saveChanges();

    @Override
    protected void proceed(Bundle extras) {
        // a no op
    }

    @Override
    protected boolean requiresConfirmation() {
        // Returns whether any edit has enabled save; nothing in this class turns the flag off
        // again.
        return saveEnabled;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        // enable save
        setSaveEnabled(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        View view = getActivity().getCurrentFocus();
        // Unlike onFocusChange, this shows the hint in landscape on tablets too, and it clears the
        // hint in portrait.
        if ((null != view) && EditText.class.isAssignableFrom(view.getClass())) {
            Object tag = view.getTag();
            if ((null != tag) && (Integer.class.isAssignableFrom(tag.getClass()))) {
                ((EditText)view).setHint((Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) ?
                        getString((((Integer)tag).intValue())) : "");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.spinnerStates = new HashMap();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(MenuIds.formMenu, menu);
        optionsMenu = menu;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (EditText.class.isAssignableFrom(view.getClass())) {
            Object tag = view.getTag();
            if (null != tag && Integer.class.isAssignableFrom(tag.getClass())) {
                EditText editText = (EditText)view;
                // Losing focus always clears the hint; gaining focus sets it only in landscape on
                // a non-tablet.
                if (!hasFocus) {
                    editText.setHint("");
                } else {
                    if ((Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) &&
                            !CommonUtil.isTablet(getActivity())){
                        editText.setHint(getString(((Integer)tag).intValue()));
                    }
                }
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int pos, long id) {
        // Android reports a selection when a spinner is first laid out, so the first callback for
        // each spinner only registers it, and later callbacks enable save. Every stored value is
        // TRUE, so the all-selected check passes once the spinner is registered.
        if (this.spinnerStates.containsKey(parent) && this.allSpinnersSelected()) {
            this.setSaveEnabled(true);
        } else {
            this.spinnerStates.put((Spinner) parent, Boolean.valueOf(true));
        }
    }

    private boolean allSpinnersSelected() {
        for (boolean selected : (Collection<Boolean>) spinnerStates.values()) {
            if (!selected) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void onNothingSelected(AdapterView view) {
        // don't do anything when nothing is selected
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppLogger.entry("item id "+item.getItemId());
        int id = item.getItemId();
        if (ItemIds.saveChanges == id) {
            AppLogger.trace("Menu save changes");
            saveChanges();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Runs after each invalidateOptionsMenu and keeps the Save item in step with saveEnabled.
        MenuItem menuItem = menu.findItem(ItemIds.saveChanges);
        menuItem.setEnabled(saveEnabled);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // assume that if the text has been edited, then changes can be saved
        setSaveEnabled(true);
    }

    protected android.view.LayoutInflater createInflater() {
        // Inflates with the app theme instead of the activity's theme, as the list fragments do.
        android.content.Context contextThemeWrapper = new android.view.ContextThemeWrapper(getActivity(), com.pelrara.sync.traveler.StyleIds.themeStyle);
        return (android.view.LayoutInflater) contextThemeWrapper.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
    }
}
