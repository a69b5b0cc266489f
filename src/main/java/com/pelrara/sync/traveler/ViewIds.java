package com.pelrara.sync.traveler;

/**
 * Only static fields, and abstract, so it is never instantiated. The fields are not final, so they
 * can be reassigned at run time and are not inlined into callers. Readers always get the current
 * value.
 */
public abstract class ViewIds {
    public static int viewIdA = 2131165817;
    public static int viewIdB = 2131165818;
    public static int viewIdC = 2131165819;
    public static int viewIdD = 2131165820;
    public static int viewIdE = 2131165826;
    public static int viewIdF = 2131165870;
    public static int viewIdG = 2131165871;
    public static int viewIdH = 2131165872;
    public static int viewIdI = 2131165873;
    public static int viewIdJ = 2131165874;
    public static int viewIdK = 2131165875;
    public static int viewIdL = 2131165876;
    public static int viewIdM = 2131165878;
    public static int viewIdN = 2131165879;
    public static int viewIdO = 2131165881;
    public static int viewIdP = 2131165883;
    public static int viewIdQ = 2131165884;
    public static int viewIdR = 2131165885;
    public static int viewIdS = 2131165886;
    public static int viewIdT = 2131165887;
    public static int viewIdU = 2131165888;
    public static int viewIdV = 2131166086;
    public static int viewIdW = 2131166089;
    public static int viewIdX = 2131166117;
    public static int viewIdY = 2131166121;
    public static int viewIdZ = 2131166122;
    /**
     * Ids are not contiguous, and name order is not numeric order across cases: viewIdLowerA
     * (2131165267) is smaller than viewIdA (2131165817). Never derive one id from another by an
     * offset or by name.
     */
    public static int viewIdLowerA = 2131165267;
    public static int viewIdLowerAZero = 2131166123;
    public static int viewIdLowerB = 2131165269;
    public static int viewIdLowerBZero = 2131166129;
    public static int viewIdLowerC = 2131165272;
    public static int viewIdLowerCZero = 2131166131;
    public static int viewIdLowerD = 2131165301;
    public static int viewIdLowerDZero = 2131166133;
    public static int viewIdLowerE = 2131165309;
    public static int viewIdLowerEZero = 2131166136;
    public static int viewIdLowerF = 2131165310;
    public static int viewIdLowerFZero = 2131166137;
    public static int viewIdLowerG = 2131165316;
    public static int viewIdLowerGZero = 2131166138;
    public static int viewIdLowerH = 2131165317;
    public static int viewIdLowerHZero = 2131166139;
    public static int viewIdLowerI = 2131165318;
    public static int viewIdLowerIZero = 2131166141;
    public static int viewIdLowerJ = 2131165319;
    public static int viewIdLowerJZero = 2131166146;
    public static int viewIdLowerK = 2131165320;
    public static int viewIdLowerKZero = 2131166147;
    public static int viewIdLowerL = 2131165321;
    public static int viewIdLowerLZero = 2131166156;
    public static int viewIdLowerM = 2131165322;
    public static int viewIdLowerMZero = 2131166157;
    public static int viewIdLowerN = 2131165323;
    public static int viewIdLowerNZero = 2131166158;
    public static int viewIdLowerO = 2131165324;
    public static int viewIdLowerP = 2131165325;
    public static int viewIdLowerQ = 2131165326;
    public static int viewIdLowerR = 2131165327;
    public static int viewIdLowerS = 2131165380;
    public static int viewIdLowerT = 2131165381;
    public static int viewIdLowerU = 2131165390;
    public static int viewIdLowerV = 2131165400;
    public static int viewIdLowerW = 2131165402;
    public static int viewIdLowerX = 2131165408;
    public static int viewIdLowerY = 2131165424;
    public static int viewIdLowerZ = 2131165793;
    public static int actionButton = R.id.action_button;
    public static int menuUpdateConfig = R.id.menu_update_config;
    public static int blankFooterHeight = R.dimen.blank_footer_height;
    public static int drawerMargin = R.dimen.drawer_margin;
    public static int drawerMaxWidth = R.dimen.drawer_max_width;
    public static int drawerLayout = R.id.drawer_layout;
    public static int fabItemSize = R.dimen.fab_item_size;
    public static int fabItemMargin = R.dimen.fab_item_margin;
    public static int contactPanelWidth = R.dimen.contact_panel_width;
    public static int MEDIA_CONTROL_VOLUME_LAYOUT = R.dimen.media_control_volume_layout;
    public static int panelWidth = R.dimen.panel_width;
    public static int detailsPaneWidth = R.dimen.details_pane_width;
}
