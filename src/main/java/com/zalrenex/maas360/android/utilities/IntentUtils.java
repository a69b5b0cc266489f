/*
 * Shows a dialog that lets the user pick which app should handle one of several intents.
 * showAppChooser resolves each plain Intent to every activity that can handle it and makes one
 * explicit intent per activity, while a LabeledIntent is listed as it is. The rows are split into
 * a first group, made of labeled intents and packages that isInternalMaaS360App accepts, and a
 * second group holding the rest, with a divider between them. AppsListAdapter builds each row in
 * code and reuses recycled rows only when their tag matches. A row click reports the item to the
 * listener and then dismisses the dialog, which the adapter can only do after setDialog has handed
 * it the dialog.
 */
package com.zalrenex.maas360.android.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Util class to let the user choose an app for intents
 */
public class IntentUtils {
    private static final String TAG = IntentUtils.class.getSimpleName();

    private static final DateFormat ourDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    
    /**
     * These tags record which kind of row a view was built as, so a recycled view is reused only
     * for the same kind.
     */
    private static final String CONTENT_TAG = "CONTENT";
    private static final String DIVIDER_TAG = "DIVIDER";
    /**
     * Ids given to the generated icon and label views so findViewById can find them again in a
     * recycled row; the two ids must differ.
     */
    private static final int APP_IMAGE_VIEW_ID = 0x00010005;
    private static final int APP_NAME_VIEW_ID = 0x00010006;

    public static final String ACTION_REFRESH_WIDGETS = "com.zalrenex.maas360.widgets.ACTION_REFRESH_WIDGETS";
    
    public static final String EXTRA_WIDGETS_ALLOWED = "WIDGETS_ALLOWED";

    /**
     * Either a named entry that carries the intent to launch, or a divider whose name and intent
     * are null; toString returns name, so a divider prints as null.
     */
    public static class ListItem {
        public final String name;
        public final Intent intent;
        public final boolean isDivider;

        /**
         * Divider constructor: isDivider is true and the row cannot be clicked through the
         * adapter.
         */
        public ListItem() {
            name = null;
            intent = null;
            isDivider = true;
        }

        public ListItem(final String name, final Intent intent) {
            this.name = name;
            this.intent = intent;
            this.isDivider = false;
        }

        public String toString() {
            return name;
        }
    }

    /**
     * For one chooser the order is: onChooserShown when the dialog appears, onItemClicked before
     * the dialog is dismissed, then onChooserDismissed. Closing the dialog without picking a row
     * gives onChooserDismissed with no onItemClicked.
     */
    public static interface IAppChooserListener {
        public void onChooserShown();
        public void onChooserDismissed();
        public void onItemClicked(ListItem item);
    }

    /**
     * Serves the fixed list of ListItem rows built by showAppChooser; every element must be a
     * ListItem, because each accessor casts to it.
     */
    static class AppsListAdapter implements ListAdapter {
        private final List mItems;
        private final Activity mContext;
        AlertDialog mDialog;
        final IAppChooserListener mListener;

        public AppsListAdapter(final List items, final Activity context, final IAppChooserListener listener) {
            mItems = items;
            mContext = context;
            this.mListener = listener;
        }

        /**
         * Returning false makes the ListView ask isEnabled for each position, which is how divider
         * rows become unselectable.
         */
        public boolean areAllItemsEnabled() {
            return false;
        }

        public boolean isEnabled(final int i) {
            return ((ListItem)mItems.get(i)).isDivider == false;
        }

        public int getCount() {
            return mItems.size();
        }

        public Object getItem(final int position) {
            return mItems.get(position);
        }

        /**
         * Every id is 0 and hasStableIds is false, so the list cannot tell rows apart by id.
         */
        public long getItemId(final int position) {
            return 0;
        }

        public boolean hasStableIds() {
            return false;
        }

        /**
         * The divider and item paths each check the recycled view's tag, because one view type is
         * reported for both kinds.
         */
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            final ListItem item = (ListItem)mItems.get(position);
            return item.isDivider ? inflateDividerLayout(position, convertView) : inflateItemLayout(position, convertView, item);
        }

        /**
         * Reuses convertView when it carries CONTENT_TAG; otherwise it builds a horizontal
         * LinearLayout with a square icon and a label. The item is then bound to the row, and the
         * click listener is set again on every call so a recycled row always launches its current
         * item.
         */
        private View inflateItemLayout(final int position, final View convertView, final ListItem item) {
            View result = null;
            LinearLayout layout = null;
            final PackageManager pm = mContext.getPackageManager();
            
            ImageView imageView = null;
            TextView textView = null;
            // The tag check keeps a recycled divider from being cast and reused as an item row.
            if(convertView != null && CONTENT_TAG.equals(convertView.getTag())) {
                layout = (LinearLayout) convertView;
                imageView = (ImageView) layout.findViewById(APP_IMAGE_VIEW_ID);
                textView = (TextView) layout.findViewById(APP_NAME_VIEW_ID);
            }
            else {
                layout = new LinearLayout(mContext);
                layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.MATCH_PARENT));
                
                // Converts dp to pixels and truncates toward zero; at a density of 1.5, 10dp gives
                // 15 px of margin and 40dp gives a 60 px icon.
                final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
                final int appIconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, mContext.getResources().getDisplayMetrics());
                
                imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                final LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(appIconSize,appIconSize);
                imageViewParams.bottomMargin = margin;
                imageViewParams.topMargin = margin;
                imageViewParams.rightMargin = margin;
                imageViewParams.topMargin = margin;
                imageViewParams.leftMargin = margin;
                imageView.setLayoutParams(imageViewParams);
                imageView.setId(APP_IMAGE_VIEW_ID);
                layout.addView(imageView);

                textView = new TextView(mContext);
                // The single-argument setTextSize takes scaled pixels, so the label follows the
                // user's font scale.
                textView.setTextSize(18);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                final LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                textViewParams.bottomMargin = margin;
                // The label gets twice the margin on top, 20dp in total, and no left margin,
                // because the icon's right margin already spaces it.
                textViewParams.topMargin = margin * 2;
                textViewParams.rightMargin = margin;
                textView.setLayoutParams(textViewParams);
                textView.setId(APP_NAME_VIEW_ID);
                layout.addView(textView);
                layout.setTag(CONTENT_TAG);
            }
            
            textView.setText(item.name);
            // A LabeledIntent carries its own icon; any other intent is resolved again, and the
            // icon of the last matching activity is shown.
            if (item.intent instanceof LabeledIntent) {
                imageView.setImageDrawable(((LabeledIntent)item.intent).loadIcon(pm));
            } else {
                for(ResolveInfo info : pm.queryIntentActivities(item.intent, 0)) {
                    imageView.setImageDrawable(info.loadIcon(pm));
                }
            }
            
            result = layout;

            // Clicks require a non-null listener, because mListener is called here without the
            // null check that the show and dismiss callbacks use.
            layout.setOnClickListener(new View.OnClickListener(){
                public void onClick(View view) {
                    mListener.onItemClicked(item);
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }                    
                }
            });
            
            return result;
        }

        /**
         * Reuses a view tagged DIVIDER_TAG; otherwise it builds a dark gray bar, full width and
         * 5dp tall.
         */
        private View inflateDividerLayout(final int position, final View convertView) {
            LinearLayout layout = null;
            if(convertView != null && DIVIDER_TAG.equals(convertView.getTag())) {
                layout = (LinearLayout) convertView;
            }
            else {
                layout = new LinearLayout(mContext);
                layout.setBackgroundColor(mContext.getResources().getColor(android.R.color.darker_gray));
                final int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics());
                layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,height));
                layout.setTag(DIVIDER_TAG);
            }
            
            return layout;
        }

        /**
         * One view type covers both kinds, so the ListView may pass a divider view into an item
         * position and the other way round; the tag checks sort this out.
         */
        public int getItemViewType(final int position) {
            return 0;
        }

        public int getViewTypeCount() {
            return 1;
        }

        public boolean isEmpty() {
            return false;
        }

        /**
         * The list is fixed once the adapter is built, so observers are not kept and no change
         * notices are sent.
         */
        public void registerDataSetObserver(final DataSetObserver observer) {
        }

        public void unregisterDataSetObserver(final DataSetObserver observer) {
        }

        /**
         * Must be called after the dialog is created; until then mDialog is null and a row click
         * does not close the dialog.
         */
        public void setDialog(final AlertDialog dialog) {
            mDialog = dialog;            
        }
    }
    
    /**
     * Returns a dialog that is already showing. isPFE is only passed on to isInternalMaaS360App.
     * An empty intents list gives a titled dialog with no rows.
     */
    public static AlertDialog showAppChooser(final Activity context, final List intents, final String title, final IAppChooserListener listener, final boolean isPFE) {
        final PackageManager pm = context.getPackageManager();
        final List maas360Items = new ArrayList();
        final List otherItems = new ArrayList();
        for(Object obj : intents) {
            Intent intent = (Intent) obj;
            // Labeled intents are not resolved; each becomes one row in the first group, under its
            // own label.
            if(intent instanceof LabeledIntent) {
                // labeled intents are listed together with the MaaS360 apps
                final LabeledIntent labeledIntent = ((LabeledIntent)intent);
                maas360Items.add(new ListItem(labeledIntent.loadLabel(pm).toString(), intent));
            } else {
                // Each matching activity becomes its own row; an intent that three apps can handle
                // gives three rows.
                for(ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
                    // Copies the intent and pins it to one activity's component, so firing it
                    // opens that activity without a system chooser.
                    final Intent targetIntent = new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    if (MaaS360AppUtils.isInternalMaaS360App(info.activityInfo.packageName, isPFE)) {
                        maas360Items.add(new ListItem(info.loadLabel(pm).toString(), targetIntent));
                    }else{
                        otherItems.add(new ListItem(info.loadLabel(pm).toString(), targetIntent));
                    }
                    
                }
            }
        }

        final List items = new ArrayList();
        items.addAll(maas360Items);
        
        //add divider item in list.
        if(!maas360Items.isEmpty() && !otherItems.isEmpty()){
            items.add(new ListItem());
        }
        items.addAll(otherItems);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        final AppsListAdapter listAdapter = new AppsListAdapter(items, context, listener);
        // The builder's item listener also dismisses the dialog, so a selection that reaches the
        // dialog closes it.
        builder.setAdapter(listAdapter, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        // Hands the dialog to the adapter so row clicks can dismiss it; it has to follow create()
        // because the dialog does not exist before that.
        listAdapter.setDialog(dialog);
        // Fires on every dismissal, whether from a row click or from the user closing the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
            public void onDismiss(DialogInterface dialog) {
                if(listener != null) {
                    listener.onChooserDismissed();
                }
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            
            @Override
            public void onShow(DialogInterface dialog) {
                if(listener != null) {
                    listener.onChooserShown();
                }
            }
        });
        dialog.show();
        
        return dialog;
    }
}
