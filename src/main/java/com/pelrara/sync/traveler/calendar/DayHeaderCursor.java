/*
 * Wraps an event cursor whose columns 0 and 1 hold start and end millis, and splices in one
 * synthetic row that marks the current time among today's events. refreshPositions runs
 * findIndexForTime twice, once for this morning's midnight and once for the clock captured at
 * construction. checkTodayPosition decides where the extra row sits and whether it appears. Every
 * positioning call goes through moveToPosition, which maps outer positions onto the wrapped cursor
 * by skipping the synthetic slot, while the getters answer for that slot themselves. requery only
 * flags a recalculation, and getCount carries it out on its next call.
 */
package com.pelrara.sync.traveler.calendar;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.ResourceOwner;

/**
 * Wraps an event cursor and inserts a synthetic row for the current time.
 */
public class DayHeaderCursor extends CursorWrapper {
  /**
   * When true, refreshPositions clears both flags, so no synthetic row is added and positions pass
   * straight through.
   */
  private final boolean disabled;
  
  /**
   * True when the synthetic row is part of the result; getCount then adds one row, and position
   * mapping shifts by one from todayIndex on.
   */
  private boolean nowRowShown;
  
  /**
   * Outer position of the synthetic row, set by the last findIndexForTime call, which in
   * refreshPositions is the one for nowMillis.
   */
  private int todayIndex;
  
  /**
   * Result of the midnight search; it picks which of the two texts column 6 returns for the
   * synthetic row.
   */
  private boolean todayEmpty;
  
  /**
   * Set by requery and cleared at the start of each findIndexForTime; getCount checks it.
   */
  private boolean requeryPending;
  
  /**
   * Both instants are taken once, at construction; a later refresh recomputes positions against
   * these same values.
   */
  private final long midnightMillis = CalendarUtilities.getMidnightThisMorningInMillis();
  
  private long nowMillis = System.currentTimeMillis();
  
  /**
   * Outer position, -1 before the first row; kept apart from the wrapped position because the
   * wrapped cursor sits one row lower at and after the synthetic row.
   */
  private int currentPosition = -1;
  
  public DayHeaderCursor(Cursor cursor, boolean disabled) {
    // refreshPositions runs at once and moves the wrapped cursor during its searches, while
    // currentPosition stays -1.
    super(cursor);
    this.disabled = disabled;
    refreshPositions();
  }
  
  /** disabled left to its default, false, as the defaults form below does. */
  public DayHeaderCursor(Cursor cursor) {
    this(cursor, false);
  }

  /**
   * Bit 2 of defaults forces disabled to false whatever value is passed; the marker is not read.
   */
  public DayHeaderCursor(Cursor cursor, boolean disabled, int defaults, kotlin.jvm.internal.DefaultConstructorMarker marker) {
    this(cursor, (defaults & 2) != 0 ? false : disabled);
  }
  
  /**
   * Returns true when the row at index either ended entirely before time or starts no earlier than
   * the next midnight, so nothing in it overlaps the rest of today; todayIndex is set in every
   * branch.
   */
  public final boolean checkTodayPosition(long midnight, long start, long end, long time, int index) {
    // Milliseconds left before the next midnight, assuming a 24-hour day; with midnight 0 and time
    // 3600000 (1:00), remaining is 82800000.
    long remaining = 86400000L - (time - midnight);
    long startOffset = start - time;
    // The row lies wholly in the past, so the slot goes after it.
    if (startOffset < 0L && end - time < 0L) {
      this.todayIndex = index + 1;
      return true;
    } 
    // The row starts at or after the next midnight; for example, start 90000000 gives an offset of
    // 86400000, which is at least 82800000, so the slot goes before it.
    if (startOffset >= remaining) {
      this.todayIndex = index;
      return true;
    } 
    // The row reaches into the rest of today; its index is still recorded, but false is returned.
    this.todayIndex = index;
    return false;
  }
  
  public final int getTodayIndex() {
    return this.todayIndex;
  }
  
  public final void refreshPositions() {
    if (this.disabled) {
      this.todayEmpty = false;
      this.nowRowShown = false;
      return;
    } 
    // The midnight search runs first so that the now search leaves its todayIndex in place;
    // swapping the two calls would position the row by midnight instead.
    this.todayEmpty = findIndexForTime(this.midnightMillis);
    this.nowRowShown = findIndexForTime(this.nowMillis);
  }
  
  public final boolean isNowRowShown() {
    return this.nowRowShown;
  }
  
  /**
   * Returns true when the row nearest time does not overlap what is left of today, and leaves the
   * chosen slot in todayIndex; it moves the wrapped cursor through super calls and does not
   * restore it.
   */
  public final boolean findIndexForTime(long time) {
    boolean isEmpty = false;
    this.requeryPending = false;
    int high = super.getCount() - 1;
    // With an empty wrapped cursor the slot is 0 and the result is true, so the synthetic row can
    // be the only row.
    if (high < 0) {
      this.todayIndex = 0;
      AppLogger.trace("Values: isEmpty(true), todayIndex(0)");
      return true;
    } 
    int low = 0;
    // Binary search for the first row whose end time is not before the given time
    while (low < high) {
      int mid = (low + high) / 2;
      super.moveToPosition(mid);
      // Column 1 is read as the end time, and the search assumes rows are ordered by it; if every
      // row ends before time, low stops at the last row.
      if (super.getLong(1) < time) {
        low = mid + 1;
        continue;
      } 
      high = mid;
    } 
    super.moveToPosition(low);
    long start = super.getLong(0);
    long end = super.getLong(1);
    // midnightMillis is passed even for the now search, so remaining is always measured to the
    // next midnight.
    boolean found = checkTodayPosition(this.midnightMillis, start, end, time, low);
    // Scans backwards for an earlier row that still runs past time, stopping once a row ended more
    // than a day before time or index 0 has been passed; a hit moves the slot there and returns
    // false.
    if (found && low > 0) {
      int index = low - 1;
      long previousEnd;
      do {
        super.moveToPosition(index);
        previousEnd = super.getLong(1);
        if (previousEnd > time) {
          this.todayIndex = index;
          AppLogger.trace("Values: todayIndex(%d), isEmpty(%b)", new Object[] { Integer.valueOf(this.todayIndex), Boolean.valueOf(isEmpty) });
          return isEmpty;
        } 
        index--;
      } while (previousEnd > time - 86400000L && index >= 0);
    } 
    // No earlier overlapping row was found, so the checkTodayPosition result stands.
    isEmpty = found;
    AppLogger.trace("Values: todayIndex(%d), isEmpty(%b)", new Object[] { Integer.valueOf(this.todayIndex), Boolean.valueOf(isEmpty) });
    return isEmpty;
  }
  
  @Override
  public int getCount() {
    // The pending refresh runs here, so positions are recomputed lazily on the first count after
    // requery.
    if (this.requeryPending)
      refreshPositions(); 
    return this.nowRowShown ? (super.getCount() + 1) : super.getCount();
  }
  
  @Override
  public int getInt(int columnIndex) {
    // Every integer column of the synthetic row reads as 1.
    if (this.nowRowShown && this.currentPosition == this.todayIndex)
      return 1; 
    return super.getInt(columnIndex);
  }
  
  @Override
  public long getLong(int columnIndex) {
    // For the synthetic row, columns 0 and 1 both give nowMillis, so it starts and ends at the
    // captured instant; every other column gives 0.
    if (this.nowRowShown && this.currentPosition == this.todayIndex) {
      if (0 != columnIndex && 1 != columnIndex)
        return 0L; 
      return this.nowMillis;
    } 
    return super.getLong(columnIndex);
  }
  
  @Override
  public int getPosition() {
    return this.currentPosition;
  }
  
  @Override
  public String getString(int columnIndex) {
    if (this.nowRowShown && this.currentPosition == this.todayIndex) {
      // Column 6 carries the row text: the empty-today text when the midnight search found nothing
      // overlapping today, otherwise the now text; all other columns are null.
      if (6 == columnIndex)
        return this.todayEmpty ? 
          LoggableApplication.Companion.getAppContext().getString(ResourceOwner.emptyTodayRowText) : 
          LoggableApplication.Companion.getAppContext().getString(ResourceOwner.nowRowText); 
      return null;
    } 
    return super.getString(columnIndex);
  }
  
  @Override
  public boolean isAfterLast() {
    // Compares against the outer count, which includes the synthetic row.
    return (getCount() == this.currentPosition);
  }
  
  @Override
  public boolean isBeforeFirst() {
    return (-1 == this.currentPosition);
  }
  
  @Override
  public boolean isFirst() {
    return (this.currentPosition == 0);
  }
  
  @Override
  public boolean isLast() {
    return (getCount() - 1 == this.currentPosition);
  }
  
  @Override
  public boolean isNull(int columnIndex) {
    // For the synthetic row only columns 0 and 6 report non-null.
    if (this.nowRowShown && this.currentPosition == this.todayIndex)
      return (0 != columnIndex && 6 != columnIndex); 
    return super.isNull(columnIndex);
  }
  
  @Override
  public boolean move(int offset) {
    // Clamps the target to the range -1 through getCount() and returns false when it had to clamp;
    // for example, position 3, count 5 and offset 4 give 7, which is clamped to 5 (after last) and
    // returns false.
    boolean moved;
    int target = this.currentPosition + offset;
    if (offset < 0) {
      moved = true;
      if (-1 > target) {
        target = -1;
        moved = false;
      } 
    } else {
      moved = true;
      if (getCount() < target) {
        target = getCount();
        moved = false;
      } 
    } 
    moveToPosition(target);
    return moved;
  }
  
  @Override
  public boolean moveToFirst() {
    return moveToPosition(0);
  }
  
  @Override
  public boolean moveToLast() {
    return moveToPosition(getCount() - 1);
  }
  
  @Override
  public boolean moveToNext() {
    return moveToPosition(this.currentPosition + 1);
  }
  
  @Override
  public boolean moveToPosition(int position) {
    // Accepts -1 through getCount() inclusive; any other value returns false and leaves the
    // position unchanged. getCount runs before the wrapped move, so a pending refresh cannot undo
    // that move.
    if (-1 <= position && getCount() >= position) {
      int wrappedPosition;
      this.currentPosition = position;
      // At and after the synthetic slot the wrapped cursor is one row lower; with todayIndex 2,
      // positions 2 and 3 map to wrapped rows 1 and 2, and at 2 the getters answer instead.
      if (this.nowRowShown && position >= this.todayIndex) {
        wrappedPosition = position - 1;
      } else {
        wrappedPosition = position;
      } 
      super.moveToPosition(wrappedPosition);
      // True only for a real row position, not for -1 or the after-last position.
      return position >= 0 && position < getCount();
    } 
    return false;
  }
  
  @Override
  public boolean moveToPrevious() {
    return moveToPosition(this.currentPosition - 1);
  }
  
  @Override
  public boolean requery() {
    // Only flags the refresh; the times captured at construction are reused.
    this.requeryPending = true;
    return super.requery();
  }
}
