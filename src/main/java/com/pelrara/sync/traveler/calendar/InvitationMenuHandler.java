/*
 * Menu provider for meeting invitations. getMenuOptions appends seven invitation actions to the
 * base list. computeHiddenMenuOptions chooses which pane options to hide from the response counts
 * it is given. It supplies no view and handles no cursor itself.
 */
package com.pelrara.sync.traveler.calendar;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.pelrara.sync.traveler.DetailViewProvider;
import com.pelrara.sync.traveler.PaneIds;

import java.util.List;

public class InvitationMenuHandler extends DetailViewProvider {
  public InvitationMenuHandler(Context context) {
    super(context);
  }
  
  /**
   * Any part of total not covered by the three counts is treated as pending, and each group with a
   * positive count adds one category; for example, total 3 with firstCount 3 hides the
   * single-invite, mixed, second-response and both pending options, leaving the first-response
   * option visible.
   */
  public List computeHiddenMenuOptions(boolean hideRequestedOption, boolean unusedFlag, int total, int firstCount, int secondCount, int thirdCount) {
    List list = super.getHiddenMenuOptions();
    if (hideRequestedOption)
      list.add(Integer.valueOf(PaneIds.optionHiddenOnRequest)); 
    boolean hasPending = total - firstCount - secondCount - thirdCount > 0;
    int categories = hasPending ? 1 : 0;
    boolean hasFirst = firstCount > 0;
    if (hasFirst)
      categories++; 
    boolean hasSecond = secondCount > 0;
    if (hasSecond)
      categories++; 
    boolean hasThird = thirdCount > 0;
    if (hasThird)
      categories++; 
    // The single-invite option is kept only when total is exactly 1.
    if (total > 1 || total == 0)
      list.add(Integer.valueOf(PaneIds.singleInviteOption)); 
    // The mixed option is hidden when nothing is pending and the responses fall into at most one
    // group.
    if (!hasPending && 1 >= categories)
      list.add(Integer.valueOf(PaneIds.mixedResponseOption)); 
    // Each response option stays visible only when its own group is the sole non-empty one.
    if (!hasFirst || hasPending || hasSecond || hasThird)
      list.add(Integer.valueOf(PaneIds.firstResponseOption)); 
    if (!hasSecond || hasPending || hasFirst || hasThird)
      list.add(Integer.valueOf(PaneIds.secondResponseOption)); 
    // When everything is pending, both pending options stay visible.
    if (hasPending && !hasFirst && !hasSecond && !hasThird)
      return list; 
    list.add(Integer.valueOf(PaneIds.pendingOption));
    list.add(Integer.valueOf(PaneIds.pendingExtraOption));
    return list;
  }
  
  @Override
  public boolean canHandle(Cursor cursor) {
    return false;
  }
  
  public int getMenuGroupId() {
    return 41;
  }
  
  @Override
  public List getMenuOptions() {
    // The base options come first, and the seven are appended in this order.
    List list = super.getMenuOptions();
    list.add(CalendarUtilities.MENUOPTION_ACCEPT);
    list.add(CalendarUtilities.MENUOPTION_UPDATE_CALENDAR);
    list.add(CalendarUtilities.MENUOPTION_ADD_TO_CALENDAR);
    list.add(CalendarUtilities.MENUOPTION_DECLINE);
    list.add(CalendarUtilities.MENUOPTION_TENTATIVE);
    list.add(CalendarUtilities.MENUOPTION_ACCEPT_ALL);
    list.add(CalendarUtilities.MENUOPTION_FORWARD);
    return list;
  }
  
  @Override
  public View getView() {
    return null;
  }
  
  @Override
  public boolean refreshView(Cursor cursor, DetailViewProvider.RefreshCallback refreshCallback) {
    return false;
  }
}
