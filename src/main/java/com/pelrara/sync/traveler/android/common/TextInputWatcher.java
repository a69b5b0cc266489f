/*
 * Tracks whether a text field has been edited: any text change sets a dirty flag that clearDirty
 * resets. It also switches an associated view's enabled state according to the current text.
 */
package com.pelrara.sync.traveler.android.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class TextInputWatcher implements TextWatcher {
   private View view = null;
   private boolean dirty = false;
   private boolean hasText = false;
   private String ignoredText = "";
   
   public boolean isDirty() {
      return dirty;
   }
   
   @Override
   public void afterTextChanged(Editable s) {
      dirty = true;
   }
   
   public void clearDirty() {
      dirty = false;
   }
   
   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }
   
   public void markDirty() {
      dirty = true;
   }
   
   @Override
   public void onTextChanged(CharSequence s, int start, int count, int after) {
      // trim strips leading and trailing characters up to the space, so whitespace-only input
      // counts as having no text.
      if (s.toString().trim().length() < 1) {
         hasText = false;
      } else {
         hasText = true;
      }
      
      // Text wrapped in parentheses is treated as a placeholder and does not enable the view.
      if (view != null) {
         String input = s.toString();
         // The view is enabled only for non-blank text that, once trimmed, neither equals
         // ignoredText nor is wrapped in parentheses.
         if (!hasText || input.trim().equals(ignoredText) || (input.trim().startsWith("(") && input.trim().endsWith(")"))) {
            view.setEnabled(false);
         } else {
            view.setEnabled(true);
         }
      }
   }
}
