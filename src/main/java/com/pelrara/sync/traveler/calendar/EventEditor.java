/*
 * Declares EventEditor, a subclass of EditEventActivity that acts as its own listener for text
 * edits, clicks, focus changes, adapter item selections and compound-button check changes, and
 * holds two static key sets shared across all instances.
 */
package com.pelrara.sync.traveler.calendar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrara.sync.client.CalendarAlarm;
import com.pelrara.sync.client.Recipient;
import com.pelrara.sync.client.RecurrenceParts;
import com.pelrara.sync.traveler.ExternalRecipientVerificationActivity;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.namelookup.NameLookupSearchActivity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import unnamed.AttendeeFieldChoiceListener;
import unnamed.AttendeeFocusListener;
import unnamed.AttendeeList;
import unnamed.BackDiscardListener;
import unnamed.CalendarEvent;
import unnamed.CalendarStore;
import unnamed.ChangeConfirmDialog;
import unnamed.ChangeSet;
import unnamed.CreateEventThread;
import unnamed.DateFormats;
import unnamed.DialogUtils;
import unnamed.Logger;
import unnamed.NewIntentDiscardListener;
import unnamed.RecipientAdapter;
import unnamed.TimeDialogController;
import unnamed.TimeUtils;
import unnamed.UpdateEventThread;
import unnamed.UserInfo;

/**
 * Because one object implements all five listener interfaces, the same instance can be registered
 * on text fields, buttons, spinners and checkboxes, and each callback receives events from every
 * widget it was attached to.
 */
public class EventEditor extends EditEventActivity
  implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener
{
  /**
   * Being static, this set is shared by every EventEditor. It is a raw Set, so it accepts elements
   * of any type, and it stays null until some code assigns it.
   */
  public static Set changeKeys;
  /**
   * Has the same sharing and null default as changeKeys, but holds a separate set.
   */
  public static Set timeKeys;
  public tl_placeholder_removed_marker_never_used_unused_ignore ignoreThisLine;
}
