/*
 * View id resource ids kept as public static, non-final ints that any code can reassign. Two
 * lettered groups hold numeric literals, distinct across the class and ascending within each
 * group. The named fields copy values from imported constants when the class initializes. None is
 * final, so none is a constant expression: each read fetches the current value, a reassignment is
 * seen by every later reader, and no field can serve as a switch case label, so matches need if
 * chains.
 */
package app.resources;

import com.pelrara.android.common.R;

/**
 * View id resource ids.
 */
public abstract class IdRes {
    /**
     * Distinct values matter here, since two fields sharing a value would make one view match both
     * names.
     */
    public static int idA = 2131296275;
    public static int idB = 2131296276;
    public static int idC = 2131296277;
    public static int idD = 2131296288;
    public static int idE = 2131296289;
    public static int idF = 2131296290;
    public static int idG = 2131296291;
    public static int idH = 2131296292;
    public static int idI = 2131296293;
    public static int idJ = 2131296294;
    public static int idK = 2131296295;
    public static int idL = 2131296296;
    public static int idM = 2131296297;
    public static int idN = 2131296299;
    public static int idO = 2131296300;
    public static int idP = 2131296301;
    public static int idQ = 2131296302;
    public static int idR = 2131296304;
    public static int idS = 2131296305;
    public static int idT = 2131296306;
    public static int idU = 2131296307;
    public static int idV = 2131296668;
    public static int idW = 2131296669;
    public static int idX = 2131296670;
    public static int idY = 2131296671;
    public static int idZ = 2131296961;

    /**
     * The second literal group starts above idZ's value of 2131296961, so the ascending order
     * continues.
     */
    public static int idUpperA = 2131297589;
    public static int idUpperB = 2131297590;
    public static int idUpperC = 2131297935;
    public static int idUpperD = 2131297936;
    public static int idUpperE = 2131297937;
    public static int idUpperF = 2131297938;
    public static int idUpperG = 2131297939;
    public static int idUpperH = 2131298308;
    /**
     * From here on, each field copies an imported constant once at class initialization and
     * changes only if reassigned.
     */
    public static int toolbar = R.id.toolbar;
    public static int log_web_view = R.id.log_web_view;
    public static int no_logs_text = R.id.no_logs_text;
    public static int helpGroup = R.id.help_group;
    public static int infoGroup = R.id.info_group;
    public static int mdmGroup = R.id.mdm_group;
    public static int deviceGroup = R.id.device_group;
    public static int licenseGroup = R.id.license_group;
    public static int helpText = R.id.help_text;
    public static int versionText = R.id.version_text;
    public static int buildText = R.id.build_text;
    public static int deviceIdText = R.id.device_id_text;
    public static int licenseText = R.id.license_text;
    public static int copyrightText = R.id.copyright_text;
    public static int mdmIcon = R.id.mdm_icon;
    public static int mdmLabel = R.id.mdm_label;
    public static int helpGroupLabel = R.id.help_group_label;
    public static int deviceGroupLabel = R.id.device_group_label;
    public static int licenseGroupLabel = R.id.license_group_label;
    public static int mdmGroupLabel = R.id.mdm_group_label;
    public static int appLabel = R.id.app_label;
    public static int container = R.id.container;
    public static int pullToRefreshContent = R.id.pull_to_refresh_content;
    public static int pullToRefreshText = R.id.pull_to_refresh_text;
    public static int pullToRefreshImage = R.id.pull_to_refresh_image;
    public static int pullToRefreshTime = R.id.pull_to_refresh_time;
    public static int pullToRefreshProgress = R.id.pull_to_refresh_progress;
    public static int chipDisplayName = R.id.chip_display_name;
    public static int chipThumbnail = R.id.chip_thumbnail;
    public static int chipClose = R.id.chip_close;
    public static int chipInfo = R.id.chip_info;
}
