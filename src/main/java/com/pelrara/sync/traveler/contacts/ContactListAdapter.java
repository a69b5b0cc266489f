/*
 * Binds contact detail rows, each a Map of string values, to list row views. The keys used are
 * header, value, field, footer, leftImage, rightImage, contactType and xLookup. The left image
 * decides whether a row shows an editable field or plain text, and contactType decides what
 * tapping the row does: call, compose mail, open a URL, open a map or open group members. The
 * right image either opens a lookup or sends an SMS. Edits are written back into the row's map and
 * into currentValue, and recycled views reuse a ViewHolder whose listeners are cleared or replaced
 * on each bind.
 */
package com.pelrara.sync.traveler.contacts;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.pelrara.android.common.AppUtils;
import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.PermissionPromptHelper;
import com.pelrara.sync.client.Util;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsA;
import com.pelrara.sync.traveler.ResourceIdsE;
import com.pelrara.sync.traveler.mail.Compose;
import app.contacts.ContactLookup;
import com.pelrara.sync.notes.common.BidiHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactListAdapter extends ArrayAdapter<Map<String, Object>> {
   private Activity activity;
   private ContactDetailsFragment fragment;
   /**
    * The list getView reads; setItems replaces it and refills the adapter's own list to match.
    */
   private ArrayList<Map<String, Object>> items;
   private LayoutInflater inflater;
   private Handler handler;
   /**
    * The value last shown in or typed into an editable row; other classes read and set it through
    * the accessors.
    */
   private String currentValue;

   public ContactListAdapter(Activity activity, ContactDetailsFragment fragment, ArrayList<Map<String, Object>> items) {
      super(activity, ResourceIdsA.contactDetailItem, items);
      // Bound to the looper of the thread that builds the adapter; the focus listener posts its
      // delayed keyboard check here.
      this.handler = new Handler() {
         public void handleMessage(Message msg) {
            // Only Runnables are posted here (see the focus listener); no message reaches this.
            super.handleMessage(msg);
         }
      };
      this.activity = activity;
      this.fragment = fragment;
      this.inflater = LayoutInflater.from(activity);
      this.items = items;
   }

   public View getView(final int position, View view, ViewGroup parent) {
      ViewHolder holder;
      if (view == null) {
         holder = new ViewHolder();
         view = this.inflater.inflate(ResourceIdsA.contactDetailItem, parent, false);
         view.setId(position);
         // The holder's position is updated on every bind so that the text watcher writes into the
         // row the view now shows.
         holder.position = position;
         holder.header = (TextView)view.findViewById(ResourceIds.detailHeader);
         holder.field = (TextView)view.findViewById(ResourceIds.detailValue);
         holder.action = (RelativeLayout)view.findViewById(ResourceIds.detailAction);
         holder.valueEdit = (EditText)view.findViewById(ResourceIds.detailEdit);
         holder.footer = (TextView)view.findViewById(ResourceIds.detailFooter);
         holder.leftIcon = (ImageView)view.findViewById(ResourceIds.detailLeftIcon);
         holder.rightIcon = (ImageView)view.findViewById(ResourceIds.detailRightIcon);
         holder.divider = view.findViewById(ResourceIds.detailDivider);
         view.setTag(holder);
      } else {
         view.setId(position);
         holder = (ViewHolder)view.getTag();
         holder.position = position;
         // Restores the edit field's id, which an editable row sets to its position.
         holder.valueEdit.setId(ResourceIds.detailEdit);
         // Clears the previous row's tap action; a row without a contactType ends up with none.
         holder.action.setOnClickListener(null);
      }

      BidiHandler localeHelper = LoggableApplication.Companion.getLocaleUtil();
      localeHelper.applyLocale(holder.valueEdit, true);
      localeHelper.applyLocale(holder.field, true);
      localeHelper.applyLocale(holder.footer, true);
      Map<String, Object> item = this.items.get(position);
      // getIntValue returns Integer.MIN_VALUE for a missing or non-numeric key, and that value
      // means "none" everywhere below.
      final int leftImage = getIntValue(this.items, position, "leftImage");
      final int rightImage = getIntValue(this.items, position, "rightImage");
      int contactType = getIntValue(this.items, position, "contactType");
      if (null != holder.rightIcon && rightImage != Integer.MIN_VALUE) {
         holder.rightIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               String value;
               // The lookup icon uses xLookup when it is non-empty and otherwise the row value;
               // any other right icon sends an SMS to the row value.
               if (ContactLookup.lookupIcon == rightImage) {
                  value = (String)ContactListAdapter.this.items.get(position).get("value");
                  String xLookup = (String)ContactListAdapter.this.items.get(position).get("xLookup");
                  if (!TextUtils.isEmpty(xLookup)) {
                     value = xLookup;
                  }

                  ContactActions.openLookup(ContactListAdapter.this.activity, value);
               } else {
                  value = (String)ContactListAdapter.this.items.get(position).get("value");
                  ContactLookup.sendSms(ContactListAdapter.this.activity, value);
               }

            }
         });
      }

      final ViewHolder holderRef;
      if (ContactLookup.editIcon == leftImage) {
         if (item.containsKey("value")) {
            this.currentValue = (String)item.get("value");
            holder.valueEdit.setText(this.currentValue);
            holder.valueEdit.setId(position);
            holder.valueEdit.setVisibility(View.VISIBLE);
         } else {
            holder.valueEdit.setText("");
            holder.valueEdit.setVisibility(View.VISIBLE);
         }

         // Every focus change waits 500 ms and hides the keyboard only if this field does not hold
         // focus by then.
         holder.valueEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(final View v, boolean hasFocus) {
               ContactListAdapter.this.handler.postDelayed(new Runnable() {
                  public void run() {
                     if (!v.hasFocus()) {
                        AppUtils.INSTANCE.hideSoftInput(ContactListAdapter.this.getContext(), v.getWindowToken());
                     }

                  }
               }, 500L);
            }
         });
         final ViewHolder editHolder = holder;
         // Removes the watcher from the previous bind so a recycled field stops writing into its
         // old row and watchers do not pile up.
         holder.valueEdit.removeTextChangedListener(holder.textWatcher);
         holder.textWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
               ContactListAdapter.this.currentValue = s.toString();
               // The position is read from the holder when the text changes, not when the watcher
               // was made.
               int position = editHolder.position;
               Map<String, Object> map = ContactListAdapter.this.items.get(position);
               map.put("value", ContactListAdapter.this.currentValue);
               ContactListAdapter.this.items.set(position, map);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
         };
         holder.valueEdit.addTextChangedListener(holder.textWatcher);
         if (null != holder.field) {
            holder.field.setVisibility(View.GONE);
         }
      } else if (null != holder.field && null != holder.valueEdit) {
         if (item.containsKey("value")) {
            String value = "";
            if (null != item.get("value")) {
               value = (String)item.get("value");
            }

            // Example: "a ,b;c" becomes "a, b;c" after the comma pass and "a, b, c" after the
            // semicolon pass.
            if (ContactLookup.multiValueIcon == leftImage) {
               value = value.replaceAll("\\s*,\\s*", ", ");
               value = value.replaceAll("\\s*;\\s*", ", ");
            }

            holder.field.setText(value);
            holder.field.setVisibility(View.VISIBLE);
            holder.valueEdit.setVisibility(View.GONE);
         } else {
            holder.field.setVisibility(View.GONE);
            holder.valueEdit.setVisibility(View.GONE);
         }
      }

      if (null != holder.footer) {
         // "field" takes precedence over "footer", and only the footer case sets the footer text
         // appearance.
         if (item.containsKey("field")) {
            holder.footer.setText((CharSequence)item.get("field"));
            holder.footer.setVisibility(View.VISIBLE);
         } else if (item.containsKey("footer")) {
            holder.footer.setText((CharSequence)item.get("footer"));
            holder.footer.setVisibility(View.VISIBLE);
            holder.footer.setTextAppearance(this.activity, ResourceIdsE.footerTextAppearance);
         } else {
            holder.footer.setVisibility(View.GONE);
         }
      }

      // The divider shows with a header, or with a non-empty "footer" when there is no header. A
      // section's rows (the phones, mail addresses, addresses and web sites all carry "Contact
      // information") show its header once, on the first of them.
      if (null != holder.header && null != holder.divider) {
         // A header is shown only when it differs from the nearest header above it. For example,
         // rows 0 to 2 all headed "X" show it on row 0 only.
         if (!TextUtils.isEmpty((CharSequence)item.get("header")) && !item.get("header").equals(headerAbove(position))) {
            holder.header.setText((CharSequence)item.get("header"));
            holder.header.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
         } else {
            holder.header.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            if (!TextUtils.isEmpty((CharSequence)item.get("footer"))) {
               holder.divider.setVisibility(View.VISIBLE);
            }
         }
      }

      if (null != holder.leftIcon && leftImage != Integer.MIN_VALUE) {
         holder.leftIcon.setImageResource(leftImage);
         holder.leftIcon.setVisibility(View.VISIBLE);
      } else {
         // INVISIBLE keeps the icon's space so the row text stays aligned; the right icon uses
         // GONE instead.
         holder.leftIcon.setVisibility(View.INVISIBLE);
      }

      if (contactType != Integer.MIN_VALUE) {
         if (contactType == ContactLookup.typePhone) {
            holder.action.setOnClickListener(new View.OnClickListener() {
               // The number is captured when the row is bound. A tap calls directly if CALL_PHONE
               // is granted and otherwise starts the permission flow.
               String phone = (String)ContactListAdapter.this.items.get(position).get("value");

               public void onClick(View v) {
                  if (PermissionPromptHelper.isPermissionGranted(ContactListAdapter.this.activity, Manifest.permission.CALL_PHONE)) {
                     Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + this.phone));
                     CommonUtil.startActivity(ContactListAdapter.this.activity, intent);
                  } else {
                     PermissionPromptHelper.startPermissionActivity(ContactListAdapter.this.activity, Manifest.permission.CALL_PHONE);
                  }

               }
            });
         } else if (contactType == ContactLookup.typeEmail) {
            holderRef = holder;
            holder.action.setOnClickListener(new View.OnClickListener() {
               public void onClick(View v) {
                  Intent intent = new Intent(ContactListAdapter.this.activity, Compose.class);
                  intent.setAction(Intent.ACTION_SENDTO);
                  // The address is read from the row's text view at tap time, so it is whatever
                  // the row shows then.
                  intent.setData(ContactEditorHelper.INSTANCE.buildMailtoUri(holderRef.field.getText().toString(), ContactsProvider.getInstance(ContactListAdapter.this.activity)));
                  ContactListAdapter.this.activity.startActivity(intent);
               }
            });
         } else if (contactType == ContactLookup.typeUrl) {
            holder.action.setOnClickListener(new View.OnClickListener() {
               // Captured at bind time; getStringValue gives "" for a missing or empty value.
               String url = ContactListAdapter.this.getStringValue(ContactListAdapter.this.items, position, "value");

               public void onClick(View v) {
                  Util.processUrl(this.url, ContactListAdapter.this.activity);
               }
            });
         } else if (contactType == ContactLookup.typeAddress) {
            holder.action.setOnClickListener(new View.OnClickListener() {
               String encoded;
               Intent mapIntent;

               {
                  // Spaces are left unescaped in the geo query. The tap does nothing when no
                  // installed activity can handle the intent.
                  this.encoded = Uri.encode(ContactListAdapter.this.getStringValue(ContactListAdapter.this.items, position, "value"), " ");
                  this.mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + this.encoded));
               }

               public void onClick(View v) {
                  List activities = ContactListAdapter.this.activity.getPackageManager().queryIntentActivities(this.mapIntent, 0);
                  if (activities.size() > 0) {
                     CommonUtil.startActivity(ContactListAdapter.this.activity, this.mapIntent);
                  }

               }
            });
         } else if (contactType == ContactLookup.typeGroup) {
            holder.action.setOnClickListener(new View.OnClickListener() {
               public void onClick(View v) {
                  ContactListAdapter.this.fragment.openGroupMembers();
               }
            });
         }
      }

      if (null != holder.rightIcon) {
         if (Integer.MIN_VALUE != rightImage) {
            holder.rightIcon.setImageResource(rightImage);
            holder.rightIcon.setVisibility(View.VISIBLE);
         } else {
            holder.rightIcon.setVisibility(View.GONE);
         }
      }

      return view;
   }

   /** The header of the nearest row above the position that has one, or null. */
   private Object headerAbove(int position) {
      for (int i = position - 1; i >= 0; i--) {
         if (!TextUtils.isEmpty((CharSequence)this.items.get(i).get("header"))) {
            return this.items.get(i).get("header");
         }
      }
      return null;
   }

   /**
    * Caches a row's child views, its bound position and its current text watcher, and is stored as
    * the view's tag.
    */
   private static class ViewHolder {
      public TextView header;
      public TextView field;
      public EditText valueEdit;
      public RelativeLayout action;
      public TextView footer;
      public ImageView leftIcon;
      public ImageView rightIcon;
      public View divider;
      public int position;
      public TextWatcher textWatcher;

      private ViewHolder() {
      }
   }

   public static int getIntValue(ArrayList<Map<String, Object>> items, int position, String key) {
      // Values must be Strings for the casts to work. For example, "12" gives 12, while "x", "" or
      // a missing key give Integer.MIN_VALUE.
      if (items.get(position).containsKey(key) && !TextUtils.isEmpty((CharSequence)items.get(position).get(key))) {
         String value = (String)items.get(position).get(key);

         try {
            return Integer.parseInt(value);
         } catch (NumberFormatException nfe) {
            return Integer.MIN_VALUE;
         }
      } else {
         return Integer.MIN_VALUE;
      }
   }

   public static String getStringValue(ArrayList<Map<String, Object>> items, int position, String key) {
      // Returns "" when the key is missing or its value is null or empty.
      if (items.get(position).containsKey(key)) {
         String value = (String)items.get(position).get(key);
         if (!TextUtils.isEmpty(value)) {
            return value;
         }
      }

      return "";
   }

   public String getCurrentValue() {
      return this.currentValue;
   }

   public void setCurrentValue(String value) {
      this.currentValue = value;
   }

   public void setItems(ArrayList<Map<String, Object>> items) {
      // getView reads this field while the row count comes from the adapter's own list, so both
      // are refilled from the same items before the change is announced.
      this.items = items;
      this.clear();
      this.addAll(items);
      this.notifyDataSetChanged();
   }
}
