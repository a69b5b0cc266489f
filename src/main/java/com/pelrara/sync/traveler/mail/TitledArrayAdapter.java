/*
 * Spinner adapter over NavView entries. Both the closed view and the drop-down rows show the
 * string resource named by each entry's titleId instead of the entry's toString text. Drop-down
 * rows get unclipped text and colors from StringIds resources, while the closed view uses 20 sp
 * white text.
 */
package com.pelrara.sync.traveler.mail;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelrara.sync.traveler.StringIds;

public class TitledArrayAdapter extends ArrayAdapter {
    private MailUtilities.NavView[] titles;

    public TitledArrayAdapter(Context context, MailUtilities.NavView[] titles) {
        super(context, android.R.layout.simple_spinner_dropdown_item, titles);
        this.titles = titles;
    }

    protected String titleAt(Context context, int pos) {
        // pos must be a valid index into titles; a position past the array throws
        // ArrayIndexOutOfBoundsException.
        return context.getString(this.titles[pos].titleId);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The row may be a recycled convertView, so ellipsize, text and colors are set again on
        // every call rather than once.
        TextView tv = (TextView) super.getDropDownView(position, convertView, parent);
        tv.setEllipsize(null);
        tv.setText(titleAt(tv.getContext(), position));
        tv.setBackgroundColor(getContext().getColor(StringIds.spinnerDropDownBackground));
        tv.setTextColor(getContext().getColor(StringIds.spinnerDropDownText));
        return tv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) super.getView(position, convertView, parent);
        // The size and color are set on each call for the same reason, since the closed view can
        // also be reused.
        tv.setText(titleAt(tv.getContext(), position));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        tv.setTextColor(getContext().getResources().getColor(android.R.color.white));
        return tv;
    }
}
