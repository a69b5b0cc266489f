package ui.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * {@link View.OnTouchListener} for dialogs that passes touches outside of the dialog's content on to the dialog.
 */
public class OutsideTouchListener implements View.OnTouchListener {

  /**
   * left and top are read once here, so the hit test keeps using these bounds even if the dialog
   * window later moves.
   */
  private final Dialog dialog;
  private final int left, top;
  private final int touchSlop;

  public OutsideTouchListener(Dialog dialog, Rect dialogBounds) {
    this.dialog = dialog;
    left = dialogBounds.left;
    top = dialogBounds.top;
    touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    View content = v.findViewById(android.R.id.content);
    // Content bounds are shifted by the dialog's left and top before the event's coordinates are
    // tested against them.
    float x1 = left + content.getLeft(), x2 = x1 + content.getWidth();
    float y1 = top + content.getTop(), y2 = y1 + content.getHeight();
    RectF area = new RectF(x1, y1, x2, y2);
    // Returning false leaves touches inside the content to the normal view handling.
    if (area.contains(event.getX(), event.getY())) {
      return false;
    }
    // Pass the touch outside the content on to the dialog's onTouchEvent.
    MotionEvent outside = MotionEvent.obtain(event);

    // setAction only changes the copy from obtain, so the event v received keeps its own action.
    if (event.getAction() == MotionEvent.ACTION_UP) {
      // A release outside the content is passed on as ACTION_OUTSIDE.
      outside.setAction(MotionEvent.ACTION_OUTSIDE);
      // Placed beyond the window's bounds plus slop so the dialog treats it as an outside touch.
      outside.setLocation(-touchSlop - 1, -touchSlop - 1);
    }

    v.performClick();
    return dialog.onTouchEvent(outside);
  }
}
