/*
 * Edits a recurrence rule through a group of TextViews. refreshViews shows or hides the interval,
 * by-part, until and time-zone rows to match parts.frequency, and tags each clickable view with a
 * dialog type. onClick masks that tag to choose a frequency, interval, by-part or until-date
 * dialog, unless the listener claims the change. The nested dialogs write their choice straight
 * into the shared parts object and then call queryListener(4), which hands the listener a clone.
 * The constructor only binds views; setRecurrence supplies the parts and start date that
 * refreshViews and the dialogs read.
 */
package com.pelrara.sync.traveler.android.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.pelrara.android.common.DateUtils;
import com.pelrara.android.common.LotusFragmentActivity;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.RecurrenceParts;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.TravelerResourceIds;

import app.resources.BaseDialogFragment;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class RecurrenceEditor implements View.OnClickListener, DateTimePickerDialog.DateTimePickerListener {

   /**
    * Single-choice list of the recurrenceFrequencies array with parts.frequency pre-checked. The
    * array index is the frequency code, the same one refreshViews uses to label frequencyView.
    */
   public static class FrequencyDialog extends BaseDialogFragment
   implements DialogInterface.OnClickListener
   {

      public FrequencyDialog(RecurrenceEditor editor) {
         this.setDismissible(true);
         this.editor = editor;

      }

      @Override
      public Dialog onCreateDialog(Bundle savedInstanceState) {
         return (
             new AlertDialog.Builder(editor.activity))
                     .setTitle(TravelerResourceIds.recurrenceFrequencyLabel)
                     .setSingleChoiceItems(
                            editor.activity.getResources().getStringArray(LayoutIds.recurrenceFrequencies),
                             editor.parts.frequency,
                             this
                     )
                     .create();
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
         // refreshViews(false) then replaces parts with a fresh copy that holds the new frequency,
         // with until reset to the start date and the by-part choice defaulted from the start
         // date. Only after that is the listener notified.
         editor.parts.frequency = which;
         AppLogger.trace("Selected frequency: %d", Integer.valueOf(which));
         refreshViewsWith(editor, false);
         editor.queryListener(4);
         dialog.dismiss();
      }

      RecurrenceEditor editor;
   }

   /**
    * type is the interval view's tag, 16 to 20, set by refreshViews. It chooses the label array,
    * and 18 and 19 both use the monthly labels.
    */
   public static class IntervalDialog extends BaseDialogFragment
   implements DialogInterface.OnClickListener
   {

      @Override
      public boolean isDismissible() {
         return super.isDismissible();
      }

      public IntervalDialog(int type, RecurrenceEditor editor) {
         this.editor = editor;
         Resources res = editor.activity.getResources();
         this.type = type;
         switch(type) {
            case 16:
               intervalNames = res.getStringArray(LayoutIds.dailyIntervals);
               break;

            case 17:
               intervalNames = res.getStringArray(LayoutIds.weeklyIntervals);
               break;

            case 18:
               intervalNames = res.getStringArray(LayoutIds.monthlyIntervals);
               break;

            case 19:
               intervalNames = res.getStringArray(LayoutIds.monthlyIntervals);
               break;

            case 20:
               intervalNames = res.getStringArray(LayoutIds.yearlyIntervals);
               break;

            default:
               throw new IllegalArgumentException("" + type);
         }
         // parts.interval is 1-based while the list is 0-based, so interval 3 pre-checks the label
         // at index 2.
         selectedIndex = editor.parts.interval - 1;
         this.setDismissible(true);
      }

      @Override
      public Dialog onCreateDialog(Bundle savedInstanceState) {
         return (
             new AlertDialog.Builder(editor.activity))
                     .setTitle(TravelerResourceIds.recurrenceFrequencyLabel)
                     .setSingleChoiceItems(intervalNames, selectedIndex, this)
                     .create();
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
         // Maps back the other way: index 2 stores interval 3. The view takes the picked label
         // directly, without a full refresh.
         editor.parts.interval = which + 1;
         editor.intervalView.setText(intervalNames[which]);
         AppLogger.trace("Selected interval: %d", Integer.valueOf(editor.parts.interval));
         editor.queryListener(4);
         dialog.dismiss();
      }

      protected int type;
      protected String intervalNames[];
      protected int selectedIndex;
      RecurrenceEditor editor;
   }

   /**
    * Multi-choice list over the weekdays (tag 32), monthDays (33) or monthWeekdays (34) array.
    * checked mirrors the ticks and checkedCount counts them, and OK copies both into
    * parts.byPartIndices.
    */
   public static class ByPartDialog extends BaseDialogFragment
   implements DialogInterface.OnClickListener, DialogInterface.OnMultiChoiceClickListener {

      public ByPartDialog(RecurrenceEditor editor)
      {
         this.editor = editor;
      }

      public ByPartDialog(int type, String title, RecurrenceEditor editor) {
         this(editor);

         this.title = title;
         Resources res = editor.activity.getResources();
         this.type = type;
         switch(type) {
            case 32:
               partNames = res.getStringArray(LayoutIds.weekdays);
               break;

            case 33:
               partNames = res.getStringArray(LayoutIds.monthDays);
               break;

            case 34:
               partNames = res.getStringArray(LayoutIds.monthWeekdays);
               break;

            default:
               throw new IllegalArgumentException("" + type);
         }
      }

      @Override
      public Dialog onCreateDialog(Bundle savedInstanceState) {
         // checked is built only once from parts.byPartIndices and is reused on later calls. For
         // example, byPartIndices {1, 3} ticks entries 1 and 3 and sets checkedCount to 2.
         if(checked == null) {
            checked = new boolean[partNames.length];
            for(int i = 0; i < editor.parts.byPartIndices.length; i++)
               checked[editor.parts.byPartIndices[i]] = true;

            checkedCount = editor.parts.byPartIndices.length;
         }
         return (
               new AlertDialog.Builder(editor.activity))
                       .setTitle(title)
                       .setPositiveButton(TravelerResourceIds.okButton, this)
                       .setNegativeButton(TravelerResourceIds.cancelButton, this)
                       .setMultiChoiceItems(partNames, checked, this)
                       .create();
      }

      @Override
      public void onSaveInstanceState(Bundle outState) {
         super.onSaveInstanceState(outState);
         outState.putBooleanArray("RRVH.BPD.save.selected", checked);
      }

      @Override
      public void onClick(DialogInterface dialog, int which, boolean isChecked) {
         checked[which] = isChecked;
         if(isChecked)
            checkedCount++;
         else {
            checkedCount--;
            // Unticking the entry at selectedRange.first, which is the start date's own entry, may
            // not leave the start date unrepresented.
            if(which == (Integer) RecurrenceEditor.getSelectedRange(editor).first) {
               ListView lv = ((AlertDialog)dialog).getListView();
               // When both ends of the pair are equal there is no alternate. A toast explains the
               // requirement, and performItemClick below ticks the same entry again through the
               // list's click handling.
               if(RecurrenceEditor.getSelectedRange(editor).first == RecurrenceEditor.getSelectedRange(editor).second) {
                  Toast.makeText(editor.activity, TravelerResourceIds.recurrenceByPartRequired, Toast.LENGTH_LONG).show();
               } else {
                  // Otherwise the pair is swapped so the alternate becomes first. If the alternate
                  // is already ticked, the untick stands; if not, it is ticked automatically and a
                  // toast names it. Example: with pair (24, 31), unticking 24 while 31 is clear
                  // ticks 31, and the pair becomes (31, 24).
                  RecurrenceEditor.setSelectedRange(editor, new Pair(RecurrenceEditor.getSelectedRange(editor).second, RecurrenceEditor.getSelectedRange(editor).first));
                  which = (Integer) RecurrenceEditor.getSelectedRange(editor).first;
                  if(checked[which])
                     return;
                  Toast.makeText(editor.activity, editor.activity.getString(TravelerResourceIds.recurrenceByPartAutoSelected, new Object[] {
                     partNames[which]
                  }), Toast.LENGTH_LONG).show();
               }
               CheckedTextView item = (CheckedTextView)lv.getChildAt(which);
               lv.performItemClick(item, which, lv.getItemIdAtPosition(which));
            }
         }
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
         // Cancel leaves parts unchanged.
         if(DialogInterface.BUTTON_NEGATIVE == which)
            return;
         // Both arrays are sized from checkedCount and filled in ascending index order, so the
         // stored indices end up sorted whatever order they were ticked in.
         String selected[] = new String[checkedCount];
         editor.parts.byPartIndices = new int[checkedCount];
         int j = 0;
         for(int i = 0; i < checked.length; i++)
            if(checked[i]) {
               selected[j] = partNames[i];
               editor.parts.byPartIndices[j] = i;
               j++;
            }

         // The view shows the picked names joined by the separator string.
         editor.byPartView.setText(CalendarUtilities.aggregateString(editor.activity.getString(TravelerResourceIds.recurrenceByPartSeparator), selected));
         AppLogger.trace("Selected byPart: %s", editor.parts.byPartIndices);
         editor.queryListener(4);
      }

      protected int type;
      protected String title;
      protected String partNames[];
      protected boolean checked[];
      private int checkedCount;
      RecurrenceEditor editor;
   }

   /**
    * Static accessors that let the nested dialogs read and replace selectedRange and trigger a
    * refresh.
    */
   static Pair getSelectedRange(RecurrenceEditor recurrenceEditor) {
      return recurrenceEditor.selectedRange;
   }

   static void setSelectedRange(RecurrenceEditor recurrenceEditor, Pair pair) {
      recurrenceEditor.selectedRange = pair;
   }

   static void refreshViewsWith(RecurrenceEditor editor, boolean keepRecurrenceParts) {
      editor.refreshViews(keepRecurrenceParts);
   }


   // refresh the whole view
   private void refreshViews(boolean keepRecurrenceParts) {
      // saveFrequency marks that parts was just replaced, so each by-part case seeds byPartIndices
      // with the start date's entry. With keepRecurrenceParts true, the stored parts are only
      // displayed.
      int saveFrequency = 0;
      if(!keepRecurrenceParts) {
         parts = copyPartsWithFrequency(parts.frequency);
         saveFrequency = 1;
      }

      switch(parts.frequency) {
         case 1:
            // The tag set here is the type that onClick later passes to IntervalDialog or
            // ByPartDialog.
            intervalView.setTag(Integer.valueOf(16));
            Utilities.showViews(false, new View[] {
               byPartLabelView, byPartView
            });
            break;

         case 2:
            intervalView.setTag(Integer.valueOf(17));
            byPartView.setTag(Integer.valueOf(32));
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so a Wednesday start (4) gives index 3.
            int day = startDate.get(Calendar.DAY_OF_WEEK) - 1;
            selectedRange = new Pair(Integer.valueOf(day), Integer.valueOf(day));
            if(saveFrequency != 0)
               parts.byPartIndices = (new int[] {
                  day
               });
            byPartLabelView.setText(TravelerResourceIds.recurrenceWeekdaysLabel);
            byPartView.setText(parts.byPartToString(activity));
            Utilities.showViews(true, new View[] {
               byPartLabelView, byPartView
            });
            break;

         case 3:
            intervalView.setTag(Integer.valueOf(18));
            byPartView.setTag(Integer.valueOf(33));
            // The 15th gives index 14.
            int date = startDate.get(Calendar.DAY_OF_MONTH) - 1;
            selectedRange = new Pair(Integer.valueOf(date), Integer.valueOf(date));
            if(saveFrequency != 0)
               parts.byPartIndices = (new int[] {
                  date
               });
            byPartLabelView.setText(TravelerResourceIds.recurrenceMonthDaysLabel);
            byPartView.setText(parts.byPartToString(activity));
            Utilities.showViews(true, new View[] {
               byPartLabelView, byPartView
            });
            break;

         case 4:
            intervalView.setTag(Integer.valueOf(19));
            byPartView.setTag(Integer.valueOf(34));
            // monthWeekdays holds 7 entries per ordinal week, so the second Tuesday gives
            // (2-1)*7+3 = 10, and prevYearDay 9 is the 0-based index.
            int yearDay = (startDate.get(Calendar.DAY_OF_WEEK_IN_MONTH) - 1) * 7 + startDate.get(Calendar.DAY_OF_WEEK);
            int prevYearDay = yearDay - 1;
            // Indices 0 to 20 and from 28 upward have a single entry, so both ends of the pair
            // match. Indices 21 to 27 get an alternate seven entries later. For example, a fourth
            // Wednesday gives (4-1)*7+4 = 25, so prevYearDay is 24, and 25+6 gives the pair (24,
            // 31).
            if(20 >= prevYearDay || 28 <= prevYearDay)
               yearDay = prevYearDay;
            else
               yearDay += 6;
            selectedRange = new Pair(Integer.valueOf(prevYearDay), Integer.valueOf(yearDay));
            if(saveFrequency != 0)
               parts.byPartIndices = (new int[] {
                  prevYearDay
               });
            byPartLabelView.setText(TravelerResourceIds.recurrenceMonthWeekdaysLabel);
            byPartView.setText(parts.byPartToString(activity));
            Utilities.showViews(true, new View[] {
               byPartLabelView, byPartView
            });
            break;

         case 5:
            intervalView.setTag(Integer.valueOf(20));
            Utilities.showViews(false, new View[] {
               byPartLabelView, byPartView
            });
            break;

         // Frequency 0, and any unknown code, hides every detail row and shows the first frequency
         // label. It returns before the shared text updates below.
         case 0:
         default:
            Utilities.showViews(false, new View[] {
               intervalLabelView, intervalView, byPartLabelView, byPartView, untilLabelView, untilView, timeZoneLabelView, timeZoneView
            });
            frequencyView.setText(activity.getResources().getStringArray(LayoutIds.recurrenceFrequencies)[0]);
            return;
      }

      // Shared updates for frequencies 1 to 5: the frequency label, interval text and until date.
      // Each content description pairs the row's label with its value for accessibility.
      frequencyView.setText(activity.getResources().getStringArray(LayoutIds.recurrenceFrequencies)[parts.frequency]);
      frequencyView.setContentDescription((new StringBuilder()).append(activity.getString(TravelerResourceIds.recurrenceFrequencyLabel)).append(" ").append(frequencyView.getText()).toString());
      intervalView.setText(parts.intervalToString(activity, false));
      intervalView.setContentDescription((new StringBuilder()).append(intervalLabelView.getText()).append(" ").append(intervalView.getText()).toString());
      untilView.setText(dateFormat.format(parts.until.getTime()));
      untilView.setContentDescription((new StringBuilder()).append(untilLabelView.getText()).append(" ").append(untilView.getText()).toString());
      Utilities.showViews(true, new View[] {
         intervalLabelView, intervalView, untilLabelView, untilView
      });
      byPartView.setContentDescription((new StringBuilder()).append(byPartLabelView.getText()).append(" ").append(byPartView.getText()).toString());
      TimeZone timeZone = parts.getTimeZone();
      // The time-zone row appears only when it is allowed, the editor is read-only, and the rule's
      // zone ID differs from the device default.
      boolean showTZ = this.showTimeZone && !this.enabled && !TimeZone.getDefault().getID().equals(timeZone.getID());
      if (showTZ == true)
      {

         // getRawOffset is in milliseconds and leaves out daylight saving. For +5:30 it is
         // 19800000 ms, or 330 minutes, shown as 5 and 30. For -3:30 it gives -3 and -30, because
         // integer division truncates toward zero.
         int minutes = timeZone.getRawOffset() / 60000;
         this.timeZoneView.setText(this.activity.getString(TravelerResourceIds.recurrenceTimeZoneOffset, new Object[] {Integer.valueOf(minutes / 60), Integer.valueOf(minutes % 60)}));
      }
      Utilities.showViews(showTZ, new View[] {this.timeZoneLabelView, this.timeZoneView});
      this.timeZoneView.setContentDescription(this.timeZoneLabelView.getText() + " " + this.timeZoneView.getText());

   }
   /**
    * Only binds views; nothing is displayed until setRecurrence or loadDateFormat refreshes them.
    */
   public RecurrenceEditor(LotusFragmentActivity activity, ViewGroup viewGroup)
   {
      init(activity, viewGroup);
   }

   @Override
   public void onDateSelected(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
      // The time fields are set to 23:59:59.999, so until covers the whole chosen day.
      parts.until.set(Calendar.YEAR, year);
      parts.until.set(Calendar.MONTH, monthOfYear);
      parts.until.set(Calendar.DAY_OF_MONTH, dayOfMonth);
      parts.until.set(Calendar.HOUR_OF_DAY, 23);
      parts.until.set(Calendar.MINUTE, 59);
      parts.until.set(Calendar.SECOND, 59);
      parts.until.set(Calendar.MILLISECOND, 999);
      untilView.setText(dateFormat.format(parts.until.getTime()));
      queryListener(4);
   }

   @Override
   public void onDateTimeSelected(DatePicker view, TimePicker timePicker, int year, int monthOfYear, int dayOfMonth, int hour, int minute) {
   }

   /**
    * Text for a picked date before the picker's minimum, which onClick sets to the start date.
    */
   @Override
   public CharSequence beforeRangeMessage(long min, long current) {
      return activity.getString(TravelerResourceIds.recurrenceUntilBeforeStart);
   }

   /**
    * onClick passes Long.MAX_VALUE as the maximum, and this callback supplies no message.
    */
   @Override
   public CharSequence afterRangeMessage(long max, long current) {
      return null;
   }

   /**
    * Toggles only the frequency row and leaves the enabled flag untouched.
    */
   public void setFrequencyEnabled(boolean status) {
      setViewEnabled(status, frequencyView);
   }

   /**
    * Builds fresh parts in the same time zone with only two things set: the frequency, and an
    * until equal to the start instant. Every other field keeps what the RecurrenceParts
    * constructor gives it.
    */
   private RecurrenceParts copyPartsWithFrequency(int frequency) {
      RecurrenceParts copy = new RecurrenceParts(parts.getTimeZone());
      copy.frequency = frequency;
      copy.until.setTimeInMillis(startDate.getTimeInMillis());
      return copy;
   }

   /**
    * Enabled, clickable and focusable are kept in step, so a disabled row neither reacts to taps
    * nor takes focus.
    */
   private void setViewEnabled(boolean status, View view) {
      view.setEnabled(status);
      view.setClickable(status);
      view.setFocusable(status);
   }

   /**
    * Only tags 0 and 48 are fixed here; refreshViews assigns the interval and by-part tags for
    * each frequency.
    */
   protected void bindViews(ViewGroup viewGroup) {
      containerView = (TextView) viewGroup.findViewById(ResourceIds.recurrenceContainer);
      frequencyView = (TextView) viewGroup.findViewById(ResourceIds.recurrenceFrequency);
      frequencyView.setTag(Integer.valueOf(0));
      // Until a frequency is shown, the description pairs the label with the default frequency
      // text.
      frequencyView.setContentDescription((new StringBuilder()).append(activity.getString(TravelerResourceIds.recurrenceFrequencyLabel)).append(" ").append(activity.getString(TravelerResourceIds.recurrenceFrequencyDefault)).toString());
      intervalLabelView = (TextView) viewGroup.findViewById(ResourceIds.recurrenceIntervalLabel);
      intervalView = (TextView) viewGroup.findViewById(ResourceIds.recurrenceInterval);
      byPartLabelView = (TextView) viewGroup.findViewById(ResourceIds.recurrenceByPartLabel);
      byPartView = (TextView) viewGroup.findViewById(ResourceIds.recurrenceByPart);
      untilLabelView = (TextView) viewGroup.findViewById(ResourceIds.recurrenceUntilLabel);
      untilView = (TextView) viewGroup.findViewById(ResourceIds.recurrenceUntil);
      untilView.setTag(Integer.valueOf(48));
      timeZoneLabelView = (TextView) viewGroup.findViewById(ResourceIds.recurrenceTimeZoneLabel);
      timeZoneView = (TextView) viewGroup.findViewById(ResourceIds.recurrenceTimeZone);
      frequencyView.setOnClickListener(this);
      intervalView.setOnClickListener(this);
      byPartView.setOnClickListener(this);
      untilView.setOnClickListener(this);
   }

   /**
    * For types 0 to 3, the listener's answer decides whether onClick opens a dialog: true means
    * the listener takes the change and no dialog opens. With no listener, the result is false and
    * every dialog opens. Type 4 reports a clone of parts and returns false, as do all other codes.
    */
   protected boolean queryListener(int type) {
      if(listener == null)
         return false;
      switch(type) {
         case 0:
            return listener.canChangeFrequency();

         case 1:
            return listener.canChangeInterval();

         case 2:
            return listener.canChangeByPart();

         case 3:
            return listener.canChangeUntil();

         case 4:
            RecurrenceParts copy = (RecurrenceParts)parts.clone();
            listener.onRecurrenceChanged(copy);
            return false;
      }
      return false;
   }

   @Override
   public void onClick(View view) {
      int type = 0;
      Integer tag = (Integer)view.getTag();
      type = tag.intValue();
      try {
         // The high four bits of the tag (mask 240) pick the dialog, and the full tag goes on as
         // its type. For example, tag 17 masks to 16 and opens IntervalDialog(17), and tag 34
         // masks to 32 and opens ByPartDialog(34).
         switch (type & 240) {
            case 0:
               if (!queryListener(0))
                  (new FrequencyDialog(this)).showDialog(activity.getSupportFragmentManager(), "dialog");
               break;

            case 16:
               if (!queryListener(1))
                  (new IntervalDialog(type, this)).showDialog(activity.getSupportFragmentManager(), "dialog");
               break;

            case 32:
               if (!queryListener(2))
                  (new ByPartDialog(type, parts.intervalToString(activity, true), this)).showDialog(activity.getSupportFragmentManager(), "dialog");
               break;

            case 48:
               if (!queryListener(3)) {
                  // The until picker starts from the current until value and is bounded below by
                  // the start date.
                  DateTimePickerDialog.newInstance(false, this.parts.until, this.startDate.getTimeInMillis(), Long.MAX_VALUE, TravelerResourceIds.recurrenceUntilPickerTitle)
                        .setListener(this)
                        .showDialog(this.activity.getSupportFragmentManager(), "dialog");
               }
               break;

            default:
               throw new IllegalArgumentException();
         }
      } catch (IllegalArgumentException e) {
         AppLogger.trace(e, "Encountered unknown recurrence dialog type: %d", tag);
      }
   }

   /**
    * The format's calendar follows the start date's zone, so until dates display in that zone
    * rather than the device's. With no start date, the format keeps its own calendar. parts is
    * kept as it is during the refresh.
    */
   public void loadDateFormat()
   {
      dateFormat = DateUtils.createAbbreviatedFullDateFormat(activity);
      if(startDate != null)
         dateFormat.setCalendar(Calendar.getInstance(TimeZone.getTimeZone(startDate.getTimeZone().getID())));
      refreshViews(true);
   }

   public void init(LotusFragmentActivity activity, ViewGroup viewGroup)
   {
      this.activity = activity;
      // The defaults are read-only with the time-zone row allowed, and visibilityMap exists before
      // setDetailsVisible can use it.
      enabled = false;
      showTimeZone = true;
      visibilityMap = new HashMap();
      bindViews(viewGroup);
   }

   public void setListener(RecurrenceListener listener)
   {
      this.listener = listener;

   }

   /**
    * enabled also feeds the time-zone rule in refreshViews, but that row is only re-evaluated at
    * the next refresh.
    */
   public void setEditable(boolean enabled) {
      this.enabled = enabled;
      setViewEnabled(enabled, frequencyView);
      setViewEnabled(enabled, intervalView);
      setViewEnabled(enabled, byPartView);
      setViewEnabled(enabled, untilView);
   }

   /**
    * Takes effect only at the next refreshViews.
    */
   public void setTimeZoneVisible(boolean visible) {
      showTimeZone = visible;
   }

   /**
    * The start Calendar and the parts are cloned, and null parts become a new RecurrenceParts in
    * the device's default zone. The views refresh before the editable state is applied, and the
    * editable argument is returned unchanged.
    */
   public boolean setRecurrence(RecurrenceParts parts, Calendar startDate, boolean editable)
   {
      this.startDate = startDate != null ? (Calendar) startDate.clone() : null;
      this.parts = parts != null ? (RecurrenceParts)parts.clone() : new RecurrenceParts(TimeZone.getDefault());
      loadDateFormat();
      setEditable(editable);
      return editable;
   }

   public void setDetailsVisible(boolean visible) {
      // only make visible if hidden (hiding handled below),
      // then restore the saved visibility of the individual rows
      if (visible == true && containerView.getVisibility() != View.VISIBLE) {
         Utilities.showViews(true, containerView, frequencyView);
         Utilities.showViews((Boolean) visibilityMap.get(intervalLabelView), intervalLabelView, intervalView);
         Utilities.showViews((Boolean) visibilityMap.get(byPartLabelView), byPartLabelView, byPartView);
         Utilities.showViews((Boolean) visibilityMap.get(untilLabelView), untilLabelView, untilView);
         Utilities.showViews((Boolean) visibilityMap.get(timeZoneLabelView), timeZoneLabelView, timeZoneView);
      } else if (visible == false && containerView.getVisibility() == View.VISIBLE) {

         // visibilityMap is keyed by each row's label view and records whether that row was
         // visible at the moment of hiding, for the restore branch above.
         visibilityMap.put(intervalLabelView, intervalLabelView.getVisibility() == View.VISIBLE);
         visibilityMap.put(byPartLabelView, byPartLabelView.getVisibility() == View.VISIBLE);
         visibilityMap.put(untilLabelView, untilLabelView.getVisibility() == View.VISIBLE);
         visibilityMap.put(timeZoneLabelView, timeZoneLabelView.getVisibility() == View.VISIBLE);

         Utilities.showViews(
            false,
            containerView,
            frequencyView, intervalLabelView, intervalView,
            byPartLabelView, byPartView,
            untilLabelView, untilView,
            timeZoneLabelView, timeZoneView
         );
      }
   }

   /**
    * The four canChange methods are asked before the matching dialog opens, and a true answer
    * suppresses it. onRecurrenceChanged receives a clone of parts after each frequency, interval,
    * by-part OK or until-date choice.
    */
   public static interface RecurrenceListener
   {
      public abstract boolean canChangeFrequency();
      public abstract boolean canChangeInterval();
      public abstract boolean canChangeByPart();
      public abstract boolean canChangeUntil();
      public abstract void onRecurrenceChanged(RecurrenceParts recurrenceparts);
   }

   public TextView frequencyView;
   protected TextView intervalLabelView;
   protected TextView intervalView;
   protected TextView byPartLabelView;
   protected TextView byPartView;
   protected TextView untilLabelView;
   protected TextView untilView;
   protected TextView timeZoneLabelView;
   protected TextView timeZoneView;
   protected DateFormat dateFormat;
   protected Calendar startDate;
   protected RecurrenceParts parts;
   protected TextView containerView;
   /**
    * The start date's by-part index and its alternate, equal when there is no alternate.
    * refreshViews sets it for frequencies 2 to 4, and ByPartDialog swaps it.
    */
   private Pair selectedRange;
   private Map visibilityMap;
   protected LotusFragmentActivity activity;
   /**
    * Editable state from setEditable; refreshViews shows the time-zone row only while this is
    * false.
    */
   protected boolean enabled;
   private boolean showTimeZone;
   private RecurrenceListener listener;
}
