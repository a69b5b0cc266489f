/*
 * Base fragment for calendar pages whose selection and label hooks default to nothing:
 * setSelection ignores its argument, getSelection returns (0, 0) and getContextLabel returns null.
 */
package com.pelrara.sync.traveler.calendar;

import android.content.Context;
import android.util.Pair;

import androidx.fragment.app.Fragment;

public abstract class CalendarFragmentBase extends Fragment implements ScrollTimeHolder {
   public void setSelection(Pair pair) {
   }

   public Pair getSelection() {
      return new Pair<>(0, 0);
   }

   public String getContextLabel(Context context) {
      return null;
   }
}
