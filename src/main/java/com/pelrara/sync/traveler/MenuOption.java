/*
 * Holder for one menu entry's ids, icons and action display setting. The ids are final, while the
 * submenu array stays null unless the six-argument constructor sets it.
 */
package com.pelrara.sync.traveler;

public class MenuOption {
  public final int menuId;
  public final int titleId;
  public final int iconId;
  public final int abIconId;
  public MenuOption[] subMenuOptions = null;
  public final int showAsAction;

  public MenuOption(int menuId, int titleId, int iconId, int abIconId, int showAsAction) {
    this.menuId = menuId;
    this.titleId = titleId;
    this.iconId = iconId;
    this.abIconId = abIconId;
    this.showAsAction = showAsAction;
  }

  public MenuOption(int menuId, int titleId, int iconId, int abIconId, int showAsAction, MenuOption[] subMenuOptions) {
    this(menuId, titleId, iconId, abIconId,showAsAction);
    this.subMenuOptions = subMenuOptions;
  }
}
