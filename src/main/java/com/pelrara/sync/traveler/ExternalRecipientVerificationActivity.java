/*
 * Screen that shows the recipients passed in the "recipients" extra and returns which of them to
 * drop. When selectable, each row gets a checkbox whose state lives in the selected array, indexed
 * by adapter row and kept across recreation. confirm then returns every recipient whose row is
 * unchecked under "to_remove"; otherwise it returns "verify_all". The static
 * filterExternalRecipients and wildcardToPattern pick out external addresses beforehand, leaving
 * out those whose domain matches a colon-separated wildcard list from preferences. The adapter
 * holds each address once, compared trimmed and lowercased.
 */
package com.pelrara.sync.traveler;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import app.prefs.EncryptedSharedPreferences;

import com.pelrara.sync.client.Recipient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * this activity asks the user to verify external recipients
 */
public class ExternalRecipientVerificationActivity extends ListActivity {
  boolean selectable = true;
  /**
   * One checkbox state per row, created in onCreate only when selectable and all false at first,
   * so confirming without ticking anything removes every recipient.
   */
  boolean[] selected;
  ArrayList recipients;
  ArrayAdapter adapter;
  /**
   * Low 16 bits of ResourceIds.externalRecipientVerification.
   */
  public static final int resourceIdMask = ResourceIds.externalRecipientVerification & 0xffff;

  /**
   * Strip away recipients which are internal domains
   *
   * @param context Context
   * @param givenRecipients the input Recipient list
   * @return a filtered copy of the input list
   */
  public static ArrayList filterExternalRecipients(Context context, List givenRecipients) {
    ArrayList filtered = new ArrayList();
    // Null or empty input gives a new empty list, never the input itself.
    if (givenRecipients == null || givenRecipients.size() == 0) return filtered;
    SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
    String exclusions = prefs.getString("devPExternalDomainExclude", null);
    // With no exclusion list, every recipient is kept in a new list.
    if (exclusions == null || exclusions.length() == 0) {
      filtered.addAll(givenRecipients);
      return filtered;
    }
    String[] wildcards = exclusions.split(":");

    recipients: for (Iterator iterator = givenRecipients.iterator(); iterator.hasNext();) {
      Recipient recipient = (Recipient) iterator.next();
      String email = recipient.getEmailAddress();
      // Addresses without an '@', or without a dot after the last '@', are left out of the result
      // rather than kept.
      int at = email.lastIndexOf("@");
      if (at == -1) continue; // no domain part
      int lastDot = email.lastIndexOf(".");
      if (lastDot == -1 || lastDot < at) {
        continue; // invalid address
      }
      for (int i = 0; i < wildcards.length; i++) {
        // Each wildcard is compiled again for each recipient. The domain must match it whole and
        // case-insensitively, so "*.corp" drops "Mail.CORP" but keeps "corp".
        Pattern pattern = wildcardToPattern(wildcards[i]);
        if (pattern.matcher(email.substring(at + 1)).matches()) {
          continue recipients;
        }
      }
      filtered.add(recipient);
    }
    return filtered;
  }

  /**
   * Puts the list under the key onCreate reads; its elements travel as parcelables.
   */
  public static Intent createIntent(Context context, ArrayList recipients) {
    Intent intent = new Intent(context, ExternalRecipientVerificationActivity.class);
    intent.putParcelableArrayListExtra("recipients", recipients);
    return intent;
  }

  /**
   * Convert a wildcard string with * and ? to a case-insensitive regular expression
   */
  public static Pattern wildcardToPattern(String string) {
    // Anchors with ^ and $ so only whole strings match. '*' becomes ".*", '?' becomes any one
    // character, and the listed regex metacharacters are escaped, so "?.local" becomes ^.\.local$.
    StringBuffer expression = new StringBuffer(string.length());
    char charAt;
    expression.append('^');
    for (int i = 0, is = string.length(); i < is; i++) {
      charAt = string.charAt(i);
      switch (charAt) {
        case '*' :
          expression.append(".*");
          break;
        case '?' :
          expression.append(".");
          break;
        // escape
        case '(' :
        case ')' :
        case '[' :
        case ']' :
        case '$' :
        case '^' :
        case '.' :
        case '{' :
        case '}' :
        case '|' :
        case '\\' :
          expression.append("\\");
          expression.append(charAt);
          break;
        default :
          expression.append(charAt);
          break;
      }
    }
    expression.append('$');
    return Pattern.compile(expression.toString(), Pattern.CASE_INSENSITIVE);
  }

  /**
   * Cancel button clicked
   */
  public void cancel() {
    setResult(RESULT_CANCELED);
    finish();
  }

  /**
   * OK button clicked
   */
  public void confirm() {
    Intent intent = new Intent();
    if (selectable) {
      // Walks the original list, not the adapter, so a repeated address maps to the same row and
      // every copy is removed when that row is unchecked.
      ArrayList failed = new ArrayList();
      // go through the checkbox states and remove any unchecked
      for (int i = 0; i < recipients.size(); ++i) {
        Recipient recipient = (Recipient) recipients.get(i);
        if (!selected[adapterPosition(recipient)]) {
          failed.add(recipient);
        }
      }
      intent.putExtra("to_remove", failed);
    } else {
      // Without checkboxes the caller gets a flag instead of a list.
      intent.putExtra("verify_all", true);
    }

    setResult(RESULT_OK, intent);
    finish();
  }

  /**
   * Row in the adapter that lists the given recipient's address.
   */
  private int adapterPosition(Recipient recipient) {
    // Linear search on the trimmed, lowercased address, matching how the adapter deduplicates;
    // returns the first matching row, or -1 when there is none.
    String address = recipient.getEmailAddress().trim().toLowerCase();
    for (int i = 0; i < adapter.getCount(); ++i) {
      if (((Recipient) adapter.getItem(i)).getEmailAddress().trim().toLowerCase().equals(address)) {
        return i;
      }
    }
    return -1;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent i = getIntent();
    // A missing intent or list ends the activity with no result set.
    if (i == null) {
      finish();
      return;
    }
    recipients = i.getParcelableArrayListExtra("recipients");
    if (recipients == null) {
      finish();
      return;
    }

    setContentView(LayoutIds.externalRecipientLayout);
    SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();

    // An explicit "selectable" extra wins. Otherwise the "devPExternalDomainValidation" preference
    // decides, and the screen counts as selectable unless that preference holds something other
    // than "1".
    if (i.getExtras().containsKey("selectable")) {
      selectable = i.getBooleanExtra("selectable", true);
    } else {
      selectable = prefs.getString("devPExternalDomainValidation", "1").equals("1");
    }

    adapter = new RecipientAdapter(this, LayoutIds.recipientItemLayout, ResourceIds.recipientEmail);

    ListView view = getListView();
    view.setBackgroundResource(StringIds.listBackground);
    view.setCacheColorHint(Color.WHITE);
    view.setDivider(getResources().getDrawable(ActionIds.listDivider));
    // Adding through the adapter drops repeated addresses, so the adapter may hold fewer rows than
    // the list.
    Iterator recipIt = recipients.iterator();
    while (recipIt.hasNext()) {
      Recipient recip = (Recipient) recipIt.next();
      adapter.add(recip);
    }
    setListAdapter(adapter);

    TextView message = (TextView) findViewById(ResourceIds.externalRecipientMessage);
    if (message != null) {
      String text = null;
      if (prefs.contains("devPExternalDomainMessage")) {
        text = prefs.getString("devPExternalDomainMessage", "");
      }
      // A blank or absent custom message falls back to the built-in text for the current mode.
      if (text == null || text.trim().length() == 0) {
        text = selectable ? getString(StringResources.verifyExternalDomains) : getString(StringResources.noExternalDomains);
      }
      message.setText(text);
    }

    if (selectable) {
      selected = new boolean[recipients.size()];
    }
    if (savedInstanceState != null) {
      // A saved array replaces the fresh one, so ticks survive recreation such as rotation.
      if (savedInstanceState.containsKey("SelectedArray")) selected = savedInstanceState.getBooleanArray("SelectedArray");
    }

    Button button;
    button = (Button) findViewById(ResourceIds.okButton);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        confirm();
      }
    });

    button = (Button) findViewById(ResourceIds.cancelButton);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        cancel();
      }
    });
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    outState.putBooleanArray("SelectedArray", selected);
    super.onSaveInstanceState(outState);
  }

  public class RecipientAdapter extends ArrayAdapter implements CompoundButton.OnCheckedChangeListener {

    public RecipientAdapter(Context context, int textViewResourceId, int idResource) {
      super(context, textViewResourceId, idResource);
    }

    /**
     * same as add(), but makes sure no duplicates will be added
     */
    public void addUnique(Recipient recipient) {
      // Comparison is trimmed and case-insensitive; a duplicate is silently ignored.
      for (int i = 0; i < getCount(); ++i) {
        if (((Recipient) getItem(i)).getEmailAddress().trim().toLowerCase().equals(recipient.getEmailAddress().trim().toLowerCase())) {
          // if we get here, it is a duplicate
          return;
        }
      }
      super.add(recipient);
    }

    @Override
    public void add(Object recipient) {
      // Routes every add, including those from onCreate, through the duplicate check.
      addUnique((Recipient) recipient);
    }

    /**
     * @see android.widget.ListAdapter#getView(int, View, ViewGroup)
     */
    @Override
    public View getView(int position, final View convertView, final ViewGroup parent) {
      // request the recycling of the view from our base adapter
      View view = super.getView(position, convertView, parent);
      CheckBox button = (CheckBox) view.findViewById(ResourceIds.recipientSelected); // Selected
      if (button != null) {
        if (selectable) {
          button.setVisibility(View.VISIBLE);
          // side stepping setChecked firing onChanged
          button.setTag(new Integer(position));
          // Detaching the listener first keeps setChecked on a recycled view from calling
          // onCheckedChanged while the stored state is applied.
          button.setOnCheckedChangeListener(null);
          button.setChecked(selected[position]);
          button.setOnCheckedChangeListener(this);
        } else {
          button.setVisibility(View.GONE);
        }
      }

      TextView email = (TextView) view.findViewById(ResourceIds.recipientEmail); // EMail
      if (email != null) {
        email.setText(((Recipient) getItem(position)).getEmailAddress().trim());
      }
      return view;
    }

    // Start of OnCheckedChangeListener members
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // sync the row checked state with the member data structure
      Integer row = (Integer) buttonView.getTag();
      if (row != null) {
        // The tag set in getView tells which row this box currently shows.
        selected[row.intValue()] = buttonView.isChecked();
      }
    }
    // End of OnCheckedChangeListener members

  }
}
