package com.pelrara.sync.traveler;

/**
 * The fields are public, static and non-final. Their values are read at use time, not inlined, so
 * reassigning one affects all later readers.
 */
public abstract class ResourceIdsE {
    public static int A = 2131952582;
    public static int B = 2131952586;
    public static int C = 2131952597;
    public static int D = 2131952603;
    public static int E = 2131952607;
    public static int F = 2131952609;
    public static int G = 2131952611;
    public static int H = 2131952613;
    public static int I = 2131952617;
    public static int J = 2131952618;
    public static int K = 2131952620;
    public static int L = 2131952622;
    public static int M = 2131953009;
    public static int N = 2131953033;
    public static int O = 2131953036;
    public static int P = 2131953047;
    public static int a = 2131951641;
    public static int b = 2131951915;
    public static int c = 2131951928;
    public static int d = 2131951930;
    public static int e = 2131951932;
    public static int f = 2131951938;
    public static int g = 2131951944;
    public static int h = 2131951950;
    public static int i = 2131951956;
    public static int j = 2131951962;
    public static int k = 2131951985;
    public static int l = 2131951986;
    public static int m = 2131951990;
    public static int n = 2131952012;
    public static int o = 2131952054;
    public static int p = 2131952055;
    public static int q = 2131952056;
    public static int r = 2131952057;
    public static int s = 2131952058;
    public static int t = 2131952068;
    public static int u = 2131952092;
    public static int v = 2131952093;
    public static int w = 2131952121;
    public static int x = 2131952207;
    public static int y = 2131952208;
    public static int z = 2131952573;
    public static int title_prefix = R.style.title_prefix;
    public static int title_suffix = R.style.title_suffix;
    public static int folderTextAppearance = R.style.folder_text_appearance;
    public static int contactNameStyle = R.style.contact_name_style;
    public static int contactAddressStyle = R.style.contact_address_style;
    public static int alertDialogTheme = R.style.alert_dialog_theme;
    public static int appearanceDetail = R.style.appearance_detail;
    public static int appearanceTitle = R.style.appearance_title;
    public static int todoListStyle = R.style.todo_list_style;
    public static int dialogTheme = R.style.dialog_theme;
    public static int highPriorityText = R.style.high_priority_text;
    public static int listFragmentTheme = R.style.list_fragment_theme;
    public static int timeTextAppearance = R.style.time_text_appearance;
    public static int titleTextAppearance = R.style.title_text_appearance;
    public static int weekLocationLarge = R.style.week_location_large;
    public static int weekLocationMedium = R.style.week_location_medium;
    public static int weekLocationSmall = R.style.week_location_small;
    public static int weekSubjectLarge = R.style.week_subject_large;
    public static int weekSubjectMedium = R.style.week_subject_medium;
    public static int weekSubjectSmall = R.style.week_subject_small;
}
