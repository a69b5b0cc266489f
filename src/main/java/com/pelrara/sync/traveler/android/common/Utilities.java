/*
 * Static helpers for the sync client's Android screens and data layer. They cover menu building,
 * dialogs and notifications, conversion between plain text and HTML bodies, editing of address
 * fields, parsing of server versions, out-of-office date strings and device storage checks. Most
 * methods stand alone and read settings from the EncryptedSharedPreferences singleton. The shared
 * mutable state is the cached storage figures, which queryStorage fills and enoughStorage draws
 * down, and the lazily filled screen metrics. The no-argument storage checks use currentDataPath,
 * which stays -1, and so selects the external branch, until initStorage sets it to the internal
 * path. Message bodies shown as HTML go through prepareBodyForDisplay, which adds default link
 * protocols and then strips height rules from html and body CSS.
 */
package com.pelrara.sync.traveler.android.common;

import app.crypto.AppCrypto;
import app.crypto.CryptoException;
import app.prefs.EncryptedSharedPreferences;
import app.resid.DimenIds;
import accounts.AccountsManager;
import share.intents.IntentChooser;
import i18n.LocaleUtil;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.pelrara.android.common.AppUtils;
import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.DateUtils;
import com.pelrara.android.common.DrawableRes;
import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.StringRes;
import com.pelrara.android.common.livetext.AnnotationProcessor;
import com.pelrara.android.common.livetext.IntentSpan;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.logging.LogViewerActivity;
import com.pelrara.android.common.mdm.MDM;
import com.pelrara.android.common.ui.app.AboutAppActivity;
import com.pelrara.android.common.ui.app.AboutAppDialogActivity;
import com.pelrara.sync.TSS.SyncMLServer.imc.IParser;
import com.pelrara.sync.TSS.SyncMLServer.imc.Property;
import com.pelrara.sync.TSS.Util.HtmlStringUtil;
import com.pelrara.sync.client.AttachmentProvider;
import com.pelrara.sync.client.BaseStore;
import com.pelrara.sync.client.CalendarEvent;
import com.pelrara.sync.client.CalendarStore;
import com.pelrara.sync.client.Content;
import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.IRecord;
import com.pelrara.sync.client.OutOfLineAttachment;
import com.pelrara.sync.client.Recipient;
import com.pelrara.sync.client.SyncManager;
import com.pelrara.sync.client.ToDo;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.client.TravelerNotification;
import com.pelrara.sync.client.TravelerNotificationManager;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.DrawableIds;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.LotusTraveler;
import com.pelrara.sync.traveler.MenuIds;
import com.pelrara.sync.traveler.MenuOption;
import com.pelrara.sync.traveler.PluralIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.StatusActivity;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.StyleIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.ViewIds;
import com.pelrara.sync.traveler.android.preference.SettingsActivity;
import com.pelrara.sync.traveler.android.preference.TravelerPreferences;
import com.pelrara.sync.traveler.android.service.DeclarativeBroadcastReceiver;
import com.pelrara.sync.traveler.android.service.Settings;
import com.pelrara.sync.traveler.problemreporter.ProblemReporter;
import com.pelrara.sync.traveler.todo.BaseTodoActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.Bidi;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.sqlite.database.sqlite.SQLiteDiskIOException;
import org.sqlite.database.sqlite.SQLiteException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Utilities {
	/**
	 * Action codes returned by getCalendarNoticesActions; DEFAULT_DELETE (7) is the fallback for
	 * every pair the mapping does not list.
	 */
	public static final int ACTIONS_FOR_CALENDAR_ATTRESPONSE = 5;
	public static final int ACTIONS_FOR_CALENDAR_BROADCASTS = 2;
	public static final int ACTIONS_FOR_CALENDAR_BROADCASTS_ANSWERED = 4;
	public static final int ACTIONS_FOR_CALENDAR_CANCELLED = 6;
	public static final int ACTIONS_FOR_CALENDAR_CONFIRMATIONS = 3;
	public static final int ACTIONS_FOR_CALENDAR_DEFAULT_DELETE = 7;
	public static final int ACTIONS_FOR_CALENDAR_INVITES = 1;
	/**
	 * BODY_HTML_HEADER/FOOTER wrap plain markup, while the STYLE variants close the extra FONT
	 * element opened by BOOY_HTML_STYLE_HEADER or STYLE_TAG_START.
	 */
	public static final String BODY_HTML_FOOTER = "</BODY></HTML>";
	public static final String BODY_HTML_HEADER = "<HTML><BODY>";
	public static final String BODY_HTML_STYLE_FOOTER = "</FONT></BODY></HTML>";
	public static final String CONNECTIONS_HOST_PREFIX = "apps";
	public static final String DEVICE_ID_KEY = "TravelerDeviceId";
	public static final String FAVORITES_HOST_PREFIX = "mail.notes";
	/**
	 * Both constants are capture-group indexes: group 1 of PATTERN_SQLITE_ERRORCODE holds the
	 * digits, and group 1 of PATTERN_HTML_BETWEEN_TAGS holds the trimmed text between two tags.
	 */
	protected static final int GROUP_ERROR_CODE = 1;
	protected static final int GROUP_TEXT_BETWEEN_TAGS = 1;
	/**
	 * Set to true by notifyMissingPassword after the notification is posted, and removed again by
	 * clearMissingPasswordNotification.
	 */
	public static final String MISSING_PASSWORD_NOTIFY_PREFERENCE = "com.pelrara.sync.traveler.Utilities.missingPasswordNotify";
	private static final String OBFUSCATION_VALUE = "*****";
	public static final String STYLE_TAG_END = "</FONT>";
	/**
	 * Prefixes stripped by removeAndAppendPrefix; their lengths, 14 and 8, are the offsets
	 * hard-coded in that method.
	 */
	private static final String TRAVELER_NOTES_PREFIX = "traveler.notes";
	private static final String TRAVELER_PREFIX = "traveler";
	/**
	 * StatFs objects are created once and then restat-ed by queryStorage; the avail fields hold
	 * byte counts that enoughStorage lowers optimistically between real measurements.
	 */
	private static StatFs sExternalFileStats;
	private static long sExternalStorageAvail;
	private static StatFs sInternalFileStats;
	/**
	 * Bytes the logger still reserves, refreshed only when the internal path is queried;
	 * enoughStorage keeps this on top of MIN_RESERVED_SPACE for internal storage.
	 */
	private static long sLoggingSpaceRemaining;
	/**
	 * When non-null, getCursorFromContentResolverForDisplayName returns this cursor instead of
	 * querying the content resolver.
	 */
	static Cursor testCursorForDisplayName;
	/**
	 * Finds the first "error code N" in an SQLite exception message, so a message containing
	 * "error code 19" yields 19 in sqliteErrorCode.
	 */
	protected static final Pattern PATTERN_SQLITE_ERRORCODE = Pattern.compile("error code (\\d+)");
	private static boolean detectedExternalStorageProblem = false;
	/**
	 * The pre-wrap style keeps the line breaks and spaces of converted plain text while still
	 * wrapping long lines; paired with HTML_END_PREFORMATTED by
	 * plainTextToHtmlWithPreFormattingAndSpecialChars.
	 */
	public static final String HTML_BEGIN_PREFORMATTED = "<html><body>" +
			"<pre style=\"white-space:pre-wrap;\">";
	/**
	 * The lazy group takes the text from a '>' to the next '<' without its surrounding whitespace,
	 * so "<p>  hi </p>" yields "hi" and "<p> </p>" yields an empty group.
	 */
	protected static final Pattern PATTERN_HTML_BETWEEN_TAGS = Pattern.compile(">\\s*(.*?)\\s*<");
	public static final String HTML_END_PREFORMATTED = "</pre></div></body></html>";
	/**
	 * Screen metrics are cached by fillInScreenAttributes on first use and never refreshed.
	 */
	private static float screenDensity;

	private static int screenHeight;

	/**
	 * Reads the full pixel width of the default display and delegates the dp calculation to the
	 * three-argument overload.
	 */
	public static int calculateDrawerWidthDP(Context context) {
		Resources resources = context.getResources();
		DisplayMetrics displayMetrics;
		WindowManager windowManager;
		Display display;

		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();

		displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		return calculateDrawerWidthDP(context, displayMetrics.widthPixels, resources);
	}

	/**
	 * Dimensions are read in pixels and divided by density, truncating to whole dp. For example,
	 * with 1080 px at density 3, a 56 dp margin and a 320 dp maximum, the screen is 360 dp, the
	 * width is 360 - 56 = 304, and min(304, 320) gives 304.
	 */
	public static int calculateDrawerWidthDP(Context context, int screenWidthPixels, Resources resources) {
		float density = resources.getDisplayMetrics().density;
		int maxWidthDP = (int) (resources.getDimension(ViewIds.drawerMaxWidth) / density);
		int marginDP = (int) (resources.getDimension(ViewIds.drawerMargin) / density);
		return Math.min((int) (screenWidthPixels / density) - marginDP, maxWidthDP);
	}

	private static int screenWidth;

	/**
	 * Opening markup that convertBodyToHtml prepends; its FONT element is closed by
	 * BODY_HTML_STYLE_FOOTER.
	 */
	public static final String BOOY_HTML_STYLE_HEADER = "<HTML><BODY><FONT style='white-space:pre-wrap;font-family: Helvetica Neue, Helvetica, Arial, sans-serif;margin: 1em 0;'>";
	public static final String STYLE_TAG_START = "<FONT style='white-space:pre-wrap;font-family: Helvetica Neue, Helvetica, Arial, sans-serif;margin: 1em 0;'>";

	private static long sInternalStorageAvail;

	/**
	 * Guards the lazy fill in the three screen getters; once true, rotation or display changes are
	 * not picked up.
	 */
	private static boolean screenAttributesSetup = false;

	public static final int EXTERNAL_DATA_PATH = 1;

	public static final int INTERNAL_DATA_PATH = 0;

	/**
	 * -1 means initStorage has not run; both storage methods treat any value other than
	 * INTERNAL_DATA_PATH as external.
	 */
	private static int currentDataPath = -1;

	/**
	 * 86,400,000 ms, used by adjustOOOEndTime as the minimum gap when hours are hidden.
	 */
	private static final long ONE_DAY_IN_MS=24*60*60*1000; //1 Day in milliseconds

	/**
	 * Looks up an existing item with the same group and id before adding, so repeated menu
	 * creation does not produce duplicates; the existing item is returned untouched, title
	 * included.
	 */
	public static MenuItem addDistinctMenuOption(Menu menu, int groupId, int itemId, int order, CharSequence title) {
		MenuItem menuItem = findItem(menu, groupId, itemId);
		if (menuItem == null) {
			return menu.add(groupId, itemId, order, title);
		}
		return menuItem;
	}

	public static MenuItem addDistinctMenuOption(Menu menu, int groupId, int itemId, int order, int titleRes) {
		MenuItem menuItem = findItem(menu, groupId, itemId);
		if (menuItem == null) {
			return menu.add(groupId, itemId, order, titleRes);
		}
		return menuItem;
	}

	/**
	 * Adds the option at order 0 by title resource and falls back to a lookup by id alone. Options
	 * shown as an action get the action bar icon and the others get the overflow icon, and
	 * showAsAction is applied in both cases.
	 */
	public static MenuItem addDistinctMenuOption(Context context, Menu menu, MenuOption option, int groupId) {
		MenuItem menuItem = addDistinctMenuOption(menu, groupId, option.menuId, 0, option.titleId);
		if (menuItem == null) {
			menuItem = menu.findItem(option.menuId);
		}
		if (option.showAsAction != 0) {
			menuItem.setIcon(option.abIconId);
		} else {
			menuItem.setIcon(option.iconId);
		}
		MenuItemCompat.setShowAsAction(menuItem, option.showAsAction);
		return menuItem;
	}

	/**
	 * The visible text is the display name or full address, and a single IntentSpan over the whole
	 * text carries the "mailto:" URL for the email address; null gives an empty string.
	 */
	public static CharSequence annotate(Recipient recipient) {
		if(recipient == null) {
			return("");
		}
		else {
			SpannableString spannableString = new SpannableString(recipient.getDisplayNameOrFullAddress());
			String url = "mailto:" + recipient.getEmailAddress();
			spannableString.setSpan(new IntentSpan(url), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return spannableString;
		}
	}

	/**
	 * Joins names with ", " and gives each name its own mailto span that excludes the separator;
	 * for recipients shown as "A" and "B" the result is "A, B" with spans [0,1) and [3,4). An
	 * empty list gives an empty builder.
	 */
	public static CharSequence annotate(List<Recipient> recipients) {
		if(recipients == null) {
			return("");
		}
		else {
			SpannableStringBuilder builder = new SpannableStringBuilder();

			boolean firstAddress = true;
			Iterator<Recipient> it = recipients.iterator();
			while (it.hasNext()) {
				if (firstAddress) {
					firstAddress = false;
				} else {
					builder.append(", ");
				}
				Recipient recipient = it.next();
				int addressStart = builder.length();
				builder.append(recipient.getDisplayNameOrFullAddress());
				int addressEnd = builder.length();
				String url = "mailto:" + recipient.getEmailAddress();
				builder.setSpan(new IntentSpan(url), addressStart, addressEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			return builder;
		}
	}

	/**
	 * Checks against whichever path initStorage selected; before that call the external figures
	 * are used.
	 */
	public static boolean enoughStorage(int requestSize) {
		return enoughStorage(requestSize, currentDataPath);
	}

	/**
	 * Subtracts the request from the cached figure first and measures the disk again only when the
	 * cached value drops below the reserve. For example, with 5,000,000 cached, 1,000,000 reserved
	 * for logging and a request of 2,500,000, the cache drops to 2,500,000, which is below
	 * 3,048,000, so storage is queried again. The decrement stays in the cache even on success, so
	 * consecutive requests add up until the next query.
	 */
	public static boolean enoughStorage(int requestSize, int dataPath) {
		if (dataPath == INTERNAL_DATA_PATH) {
			sInternalStorageAvail -= requestSize;
			if (sInternalStorageAvail < sLoggingSpaceRemaining + MIN_RESERVED_SPACE) {
				AppLogger.entry("Available internal storage=%d, requestSize=%d", sInternalStorageAvail, requestSize);
				// Refresh the cached value before giving up
				queryStorage(INTERNAL_DATA_PATH);
				// queryStorage replaced the cached value with a fresh measurement, so the request
				// is subtracted again before the final check.
				sInternalStorageAvail -= requestSize;
				if (sInternalStorageAvail < sLoggingSpaceRemaining + MIN_RESERVED_SPACE) {
					AppLogger.trace("At internal storage limit");
					// Only after the fresh measurement also fails is the sync manager told that
					// the device is full.
					SyncManager.getInstance().signalDeviceFull();
					return false;
				}
			}
		} else {
			// External storage keeps only MIN_RESERVED_SPACE in reserve; the logging reserve is
			// counted against internal storage only.
			sExternalStorageAvail -= requestSize;
			if (sExternalStorageAvail < MIN_RESERVED_SPACE) {
				AppLogger.entry("Available external storage=%d, requestSize=%d", sExternalStorageAvail, requestSize);
				queryStorage(EXTERNAL_DATA_PATH);
				sExternalStorageAvail -= requestSize;
				if (sExternalStorageAvail < MIN_RESERVED_SPACE) {
					AppLogger.trace("At external storage limit");
					SyncManager.getInstance().signalDeviceFull();
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Probes the email store, then the calendar store, then to-dos, and returns the first hit, so
	 * a luid present in several stores resolves to the email. Null comes back only when the to-do
	 * lookup also finds nothing.
	 */
	public static IRecord findRecord(Context context, long luid) {
		Email email = EmailStore.instance().getMailByLuid(luid);
		if (email != null) {
			return email;
		}
		CalendarEvent event = CalendarStore.instance(context).retrieveItem(luid, Long.valueOf(0L));
		if (event != null) {
			return event;
		}
		return ToDo.retrieveToDo(context, luid);
	}

	/**
	 * Dispatches on the store's runtime class, so subclasses match too; any other store type gives
	 * null.
	 */
	public static IRecord findRecord(BaseStore store, long luid) {
		Class<?> storeClass = store.getClass();
		if (EmailStore.class.isAssignableFrom(storeClass)) {
			return ((EmailStore) store).getMailByLuid(luid);
		} else if (CalendarStore.class.isAssignableFrom(storeClass)) {
			return ((CalendarStore) store).retrieveItem(luid, Long.valueOf(0L));
		} else if (ToDoStore.class.isAssignableFrom(storeClass)) {
			return ToDo.retrieveToDo(store.getContext(), luid);
		}
		return null;
	}

	/**
	 * Both alert fragment helpers show under the tag "dialog", the same tag the other fragment
	 * helpers in this class use.
	 */
	public static void showAlertDialogFragment(FragmentManager fm, String title, String message, String buttonText,
			OnCancelListener cancelListener, OnDismissListener dismissListener) {
		new AlertDialogFragment(title, message, buttonText, cancelListener).setOnDismissListener(dismissListener)
				.showDialog(fm, "dialog");
	}

	public static void showAlertDialogFragment(FragmentManager fm, AlertDialog.Builder builder,
			OnDismissListener dismissListener) {
		new AlertDialogFragment(builder).setOnDismissListener(dismissListener).showDialog(fm, "dialog");
	}

	/**
	 * Returns false at once when AppCrypto is inactive, and also when the preference disables the
	 * check (the check is on by default). Otherwise the device counts as too low when it is not
	 * charging and its level is under 20 percent.
	 */
	public static boolean IsPowerTooLow(Context context, SharedPreferences prefs) {
		AppLogger.entry();
		if (!AppCrypto.getInstance().isActive()) {
			return false;
		}
		boolean powerTooLow = false;
		if (prefs.getBoolean("devPDisableSyncWhenLowBattery", true)) {
			// Registering a null receiver for the sticky battery broadcast returns the last
			// battery intent without registering anything.
			Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			if (batteryStatus == null) {
				AppLogger.exit("Unable to determine power level");
				return false;
			}
			int rawLevel = batteryStatus.getIntExtra("level", -1);
			int scale = batteryStatus.getIntExtra("scale", -1);
			int status = batteryStatus.getIntExtra("status", -1);
			int health = batteryStatus.getIntExtra("health", -1);
			int plugged = batteryStatus.getIntExtra("plugged", -1);
			AppLogger.trace("rawlevel = %d; scale = %d; status = %d; health = %d; present = %d",
					rawLevel, scale, status, health, plugged);
			// Counts as charging when plugged into AC or USB or when the status reports charging;
			// any other plug value with a non-charging status counts as not charging.
			int charging = (plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB || status == BatteryManager.BATTERY_STATUS_CHARGING) ? 1 : 0;
			int level = -1;
			// The level is a percentage only when both extras are valid; for example, raw 45 with
			// scale 200 gives 22. When either is missing, the level stays -1, which is below 20,
			// so an unplugged device with an unknown level counts as too low.
			if (rawLevel >= 0 && scale > 0) {
				level = rawLevel * 100 / scale;
			}
			AppLogger.trace("threshold = %d; charging = %d; level = %d", 20, charging, level);
			// Too low means not charging and below 20 percent
			if (charging == 0 && level < 20) {
				powerTooLow = true;
			}
		}
		AppLogger.exit("powerTooLow = %b", powerTooLow);
		return powerTooLow;
	}

	/**
	 * Always returns true so it can be returned straight from an options-menu callback.
	 */
	public static boolean addAboutMenuOption(Menu menu, Context context, MenuInflater menuInflater) {
		menuInflater.inflate(MenuIds.aboutMenu, menu);
		return true;
	}

	public static String addHttpAsADefaultProtocolWhenNeeded(String html) {
		if (html == null) {
			return null;
		}
		if (html.contains("<base ")) {
			return html;
		}
		// Matching runs on a lower-cased copy so HREF= is found too. Every insertion is made at
		// the same index in both builders so their offsets stay aligned.
		StringBuilder lowerCaseHtml = new StringBuilder(html.toLowerCase(Locale.US));
		StringBuilder result = new StringBuilder(html);
		String[] quotes = {"'", "\""};
		String[] delimiters = {" ", "\t", ">"};
		for (int link = indexOfNextLink(lowerCaseHtml, 0); link != -1; link = indexOfNextLink(lowerCaseHtml, link)) {
			try {
				int end;
				int next = link + 1;
				// A value starting with either quote ends at the next quote of any kind; an
				// unquoted value ends at the first space, tab or '>'.
				if (Arrays.asList(quotes).contains(lowerCaseHtml.substring(link, next))) {
					// Quoted link, it ends at the next quote
					link = next;
					end = nextOccurrence(lowerCaseHtml, link, quotes);
				} else {
					end = nextOccurrence(lowerCaseHtml, link, delimiters);
				}
				// If no end delimiter exists, end is -1 and substring throws, which the catch
				// treats as a malformed link to skip.
				if (!lowerCaseHtml.substring(link, end).contains(":")) {
					lowerCaseHtml.insert(link, "http://");
					result.insert(link, "http://");
				}
			} catch (StringIndexOutOfBoundsException e) {
				// Malformed link, go on with the next one
			}
		}
		return result.toString();
	}

	/**
	 * Each key must appear in the preload or postload lists or it is logged and skipped, and
	 * preload keys are also skipped once registered. The type comes from membership in the int or
	 * boolean lists, and anything else is stored as a string. A non-numeric value for an int key
	 * throws NumberFormatException out of the method, and since apply runs only after the loop,
	 * nothing from the file is saved then.
	 */
	public static void addPropertiesToSharedPrefs(Context context, Properties properties, File file) {
		List<String> intProperties = Arrays.asList(Preferences.INT_TYPE_PROPERTIES);
		List<String> booleanProperties = Arrays.asList(Preferences.BOOLEAN_TYPE_PROPERTIES);
		List<String> preloadProperties = Arrays.asList(Preferences.SUPPORTED_PRELOAD_PROPERTIES);
		List<String> postloadProperties = Arrays.asList(Preferences.SUPPORTED_POSTLOAD_PROPERTIES);
		SharedPreferences.Editor editor = EncryptedSharedPreferences.Companion.getInstance().edit();
		for (Object keyObject : properties.keySet()) {
			String key = (String) keyObject;
			if (!preloadProperties.contains(key) && !postloadProperties.contains(key)) {
				AppLogger.warning(TravelerResourceIds.unsupportedPropertyWarning, key);
				continue;
			}
			// Preload properties are only taken before registration
			if (isRegistered() && preloadProperties.contains(key)) {
				continue;
			}
			if (intProperties.contains(key)) {
				AppLogger.trace("Putting int key = %s and value = %d into preferences from TravelerInit.properties file",
						key, Integer.parseInt(properties.getProperty(key)));
				editor.putInt(key, Integer.parseInt(properties.getProperty(key)));
				continue;
			}
			if (booleanProperties.contains(key)) {
				AppLogger.trace("Putting boolean key = %s and value = %s into preferences from TravelerInit.properties file",
						key, Boolean.parseBoolean(properties.getProperty(key)) ? "true" : "false");
				editor.putBoolean(key, Boolean.parseBoolean(properties.getProperty(key)));
				continue;
			}
			// The password value is masked in the trace; every other string value is logged as
			// read.
			if (key.equals("account.password")) {
				AppLogger.trace("Putting string key = %s and value = ****** into preferences from TravelerInit.properties file",
						key);
			} else {
				AppLogger.trace("Putting string key = %s and value = %s into preferences from TravelerInit.properties file",
						key, properties.getProperty(key));
			}
			editor.putString(key, properties.getProperty(key));
		}
		editor.apply();
	}

	/**
	 * Inflates the settings menu only when the item is missing, then attaches an intent that opens
	 * the preferences with FORCE_SHOW and names the screen to open, so the item starts that screen
	 * if selection is not handled elsewhere.
	 */
	public static boolean addSettingsMenuOption(Menu menu, Context context, MenuInflater menuInflater) {
		inflateDistinctMenuOption(menu, menuInflater, 0, ResourceIds.menuSettings, MenuIds.settingsMenu)
				.setIntent(new Intent(context, TravelerPreferences.class).setAction("FORCE_SHOW")
						.putExtra("preferenceScreenToShow",
								context.getString(TravelerResourceIds.settingsPreferenceScreen)));
		return true;
	}

	/**
	 * Makes sure the out-of-office end is at least one hour after the later of the start and now,
	 * or one day when hours are hidden. With hours shown, start 10:00, now 9:00 and end 10:30, the
	 * end becomes 11:00 because 10:30 is before 10:00 + 1 h. Nothing is written when the end is
	 * already late enough, and the editor is committed only when commit is true.
	 */
	public static void adjustOOOEndTime(SharedPreferences prefs, long startTime, long endTime,
			SharedPreferences.Editor editor, boolean commit) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(endTime);
		boolean displayHours = prefs.getBoolean("devPoooDisplayHours", true);
		// Without hours the end is cut back to 00:00 of its day before the comparison, so any end
		// on the same day as the start fails the one-day rule.
		if (!displayHours) {
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
		}
		long earliestStart = Math.max(startTime, System.currentTimeMillis());
		// The end has to be at least one hour (one day without hours) after the start
		if (cal.getTimeInMillis() < (displayHours ? 3600000 : ONE_DAY_IN_MS) + earliestStart) {
			// The new end is the earliest start plus one unit, keeping the earliest start's time
			// of day even when hours are hidden.
			cal.setTimeInMillis(earliestStart);
			cal.add(displayHours ? Calendar.HOUR_OF_DAY : Calendar.DATE, 1);
			String endTimeString = toOOODateString(cal.getTimeInMillis());
			if (!TextUtils.isEmpty(endTimeString)) {
				editor.putString("devPoooEndTime", endTimeString);
			}
			if (commit) {
				editor.commit();
			}
		}
	}

	/**
	 * Appends an address and always leaves a trailing ", " so the next entry can follow. For
	 * example ("b", "a") gives "a, b, " and ("b", "a;") gives "a; b, " because a list that already
	 * ends in ',' or ';' only gets a space. An empty address returns the list unchanged, which may
	 * be null.
	 */
	public static String appendAddress(String address, String addressList) {
		if (TextUtils.isEmpty(address)) {
			return addressList;
		}
		if (!TextUtils.isEmpty(addressList)) {
			String trimmedList = addressList.trim();
			if (!TextUtils.isEmpty(trimmedList)) {
				return new StringBuilder(trimmedList)
						.append(endsWithAnyOf(trimmedList, true, ",", ";") ? " " : ", ")
						.append(address)
						.append(", ")
						.toString();
			}
		}
		return address + ", ";
	}

	/**
	 * Adds one blank, non-selectable footer of blankFooterHeight while the FAB menu is open; the
	 * footer-count check keeps repeated calls from adding a second one, and nothing here removes
	 * it.
	 */
	public static void appendBlankFooter(ExpandableFabMenu fab, ListView listView) {
		if (fab != null && fab.isOpen()) {
			if (listView != null && listView.getFooterViewsCount() == 0) {
				Context context = listView.getContext();
				View view = new View(context);
				Resources resources = context.getResources();
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					   AbsListView.LayoutParams.MATCH_PARENT, (int) resources.getDimension(
						   ViewIds.blankFooterHeight)
				);
				view.setLayoutParams(layoutParams);
				listView.addFooterView(view, null, false);
			}
		}
	}

	/**
	 * True when any one route works: a viewer app, the MDM secure viewer for this extension, a
	 * share target, or MDM save-as permission.
	 */
	public static boolean canViewOrShareOrSaveAttachment(Context context, OutOfLineAttachment attachment) {
		Uri uri = generateContentUriFromAttachment(attachment);
		String lowercasedFileName = AppUtils.INSTANCE.lowercaseExtension(uri.getLastPathSegment());
		Intent viewIntent =
				new Intent(Intent.ACTION_VIEW)
						.setDataAndType(uri, Content.mimeTypeFromFileName(attachment.getFileName()));
		boolean viewEnabled = IntentChooser.canHandle(context,
				viewIntent, 2);
		boolean mwlViewerEnabled = MDM.instance().isMdmIsSecureViewerEnabled() && MDM.instance().canSecureViewerOpenFileType(lowercasedFileName);

		// The share intent copies the view intent's data and type, then switches the action to
		// SEND and adds the stream extra.
		Intent shareIntent =
				new Intent(viewIntent)
						.setAction(Intent.ACTION_SEND)
						.putExtra(Intent.EXTRA_STREAM, uri);
		boolean shareEnabled = IntentChooser.canHandle(context,
				shareIntent, 2);

		boolean saveAsEnabled = MDM.instance().isMdmIsSaveAsAllowed();
		return viewEnabled || mwlViewerEnabled || shareEnabled || saveAsEnabled;
	}

	/**
	 * Cancels the account-specific notification and then the group summary if no other critical
	 * message is left. The flag preference is removed even when no NotificationManager is
	 * available.
	 */
	public static void clearMissingPasswordNotification(Context context) {
		NotificationManager nm =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			nm.cancel(getMissingPasswordNotificationId());
			if (TravelerNotificationManager.INSTANCE
					.isGroupEmpty("com.pelrara.sync.traveler_CRITICAL_SYSTEM_MESSAGES", nm)) {
				nm.cancel(TravelerNotificationManager.SUMMARY_ID_FOR_CRITICAL_SYSTEM_MESSAGES);
			}
		}

		EncryptedSharedPreferences.Companion.getInstance()
				.edit()
				.remove(MISSING_PASSWORD_NOTIFY_PREFERENCE)
				.apply();
	}

	/**
	 * Same pattern as the missing-password clear: first the per-account notification, then the
	 * summary only when the group is empty.
	 */
	public static void clearStorageLowNotification(Context context) {
		NotificationManager notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			notificationManager.cancel(getStorageLowNotificationId());
			if (TravelerNotificationManager.INSTANCE.isGroupEmpty("com.pelrara.sync.traveler_CRITICAL_SYSTEM_MESSAGES", notificationManager)) {
				notificationManager.cancel(TravelerNotificationManager.SUMMARY_ID_FOR_CRITICAL_SYSTEM_MESSAGES);
			}
		}
	}

	/**
	 * The notification id here is the string resource id itself, so it must match the id used when
	 * posting it.
	 */
	public static void clearUntrustedSSLCert(Context applicationContext) {
		NotificationManager notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			notificationManager.cancel(TravelerResourceIds.untrustedSSLCertificate); // Clear this notification if it is set
		}
	}

	public static int compareVersions(String version1, String version2) {
		long serverVersion1 = getServerVersion(version1);
		long serverVersion2 = getServerVersion(version2);
		if (serverVersion1 != serverVersion2) {
			return (serverVersion1 < serverVersion2) ? -1 : 1;
		}
		String[] version1Parts = version1.split("\\s");
		String[] version2Parts = version2.split("\\s");
		if ((version1Parts.length > 1) && (version2Parts.length > 1)) {
			return version1Parts[1].compareTo(version2Parts[1]);
		}
		return 0;
	}

	/**
	 * Turns plain text into styled HTML: it escapes the text, adds annotations and email links,
	 * formats it for the locale, turns line breaks into <br> and wraps it in the FONT header and
	 * footer. Null or empty input gives an empty string, not an empty wrapper.
	 */
	public static String convertBodyToHtml(Context context, String body) {
		String result = "";
		if (!TextUtils.isEmpty(body)) {
			// '&' is escaped first; if it came later, the '&' of "&lt;" and "&gt;" would be
			// escaped again into "&amp;lt;".
			body = body.replace("&", "&amp;");
			body = body.replace("<", "&lt;");
			body = body.replace(">", "&gt;");
			StringBuilder resultBody = new StringBuilder( body.length() + 50 /*for headers and footers*/);
			resultBody.append(BOOY_HTML_STYLE_HEADER);
			String htmlBody = LocaleUtil.formatHtml(
					linkify(new AnnotationProcessor().annotateHtml(context, body, false), Linkify.EMAIL_ADDRESSES));

			// Two spaces become "&nbsp; " so repeated spaces survive HTML whitespace collapsing.
			resultBody.append(
					htmlBody
							.replace("\n", "<br>")
							.replace("  ", "&nbsp; ")
			);
			resultBody.append(BODY_HTML_STYLE_FOOTER);
			result = resultBody.toString();
		}
		return result;
	}

	/**
	 * Escapes a plain-text body for HTML, prefixing each escaped angle bracket with an empty
	 * comment. Null is returned as null.
	 */
	public static String convertSpecialCharactersInPlaintextToHTML(String body) {
		if (null != body) {
			body = body.replace("&", "&amp;");
			// Mark angle brackets with an empty comment so they are kept as text
			body = body.replace("<", "<!-- -->&lt;");
			// The lookbehind skips the '>' that closes each inserted "<!-- -->", so only the
			// original '>' characters are escaped.
			body = body.replaceAll("(?<!<!-- --)>", "<!-- -->&gt;");

			// An "&amp;" that follows a non-space character and comes before whitespace or the end
			// also gets the empty-comment prefix; for example "R& D" becomes "R<!-- -->&amp; D".
			body = body.replaceAll("(?<!\\s)&amp;(\\s|$)", "<!-- -->&amp;$1");

			// CRLF is replaced before a bare LF so each Windows line break gives one <br/>, not
			// two.
			body = body.replace("\r\n", "<br/>");
			body = body.replace("\n", "<br/>");
			// A tab becomes a space plus two non-breaking pairs; then each remaining double space
			// becomes " &nbsp;" so runs of spaces stay visible.
			body = body.replace("\t", " &nbsp; &nbsp;");
			body = body.replace("  ", " &nbsp;");
		}
		return body;
	}

	/**
	 * Counts the number of occurrences of one String in another.
	 * 
	 * @param strToCount the string to test against
	 * @param countStr the string to test for
	 * @return the occurrence count
	 */
	public static int countMatches(String strToCount, String countStr) {
		// Counts non-overlapping matches from left to right by jumping past each match, so "aaaa"
		// with "aa" gives 2 and "aaa" with "aa" gives 1; an empty or null argument gives 0.
		int matches = 0;
		if (!TextUtils.isEmpty(strToCount) && !TextUtils.isEmpty(countStr)) {
			int indexOfCount = 0;
			while ((indexOfCount = strToCount.indexOf(countStr, indexOfCount)) != -1) {
				matches++;
				indexOfCount += countStr.length();
			}
		}
		return matches;
	}

	/**
	 * With a cancel listener the dialog has no button and closes by back or by an outside tap,
	 * which reports a cancel; without one it gets an OK button that only dismisses. Outside taps
	 * always close it.
	 */
	public static Dialog createAlertDialog(Context context, String title, String body,
			OnCancelListener cancelListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(body);
		builder.setIcon(DrawableRes.defaultIcon);
		if (cancelListener != null) {
			builder.setOnCancelListener(cancelListener);
		} else {
			builder.setPositiveButton(StringRes.ok, null);
		}
		Dialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(true);
		return alertDialog;
	}
	
	/**
	 * Builds an iCalendar ATTENDEE line and parses it with IParser.readProperty. Role 2 maps to
	 * OPT-PARTICIPANT, 4 to NON-PARTICIPANT, 8 to CHAIR, and every other value to REQ-PARTICIPANT.
	 * For example, role 8 with name N gives
	 * ATTENDEE;RSVP=TRUE;CN="N";ROLE=CHAIR;PARTSTAT=IN-PROCESS: followed by MAILTO and the
	 * address. An empty mailTo leaves the value after the colon empty.
	 */
	public static Property createAttendeeProperty(int role, String name, String mailTo) {
		StringBuilder propertyString = new StringBuilder("ATTENDEE;RSVP=TRUE;");

		if (!TextUtils.isEmpty(name)) {
			propertyString.append("CN=\"").append(name).append("\";");
		}
		String roleName;
		switch (role) {
		case 2:
			roleName = "OPT-PARTICIPANT";
			break;
		case 4:
			roleName = "NON-PARTICIPANT";
			break;
		case 8:
			roleName = "CHAIR";
			break;
		default:
			roleName = "REQ-PARTICIPANT";
			break;
		}
		propertyString.append("ROLE=").append(roleName).append(";PARTSTAT=IN-PROCESS:");
		if (!TextUtils.isEmpty(mailTo)) {
			propertyString.append("MAILTO:").append(mailTo);
		}

		return IParser.readProperty(propertyString.toString());
	}

	/**
	 * For delete-all the count is forced to 1 before picking the plural form of the all-items
	 * string. Both buttons share one listener, which tells them apart by its which argument.
	 */
	public static AlertDialog createDeleteConfirmationDialog(Context context, int numItemsSelected,
			OnClickListener onClickListener, boolean deleteAll) {
		int pluralsId = deleteAll ? PluralIds.deleteAllConfirmation : PluralIds.deleteConfirmation;
		if (deleteAll) {
			numItemsSelected = 1;
		}
		return new AlertDialog.Builder(context).setTitle(TravelerResourceIds.deleteConfirmationTitle)
				.setMessage(
						context.getResources().getQuantityString(
								pluralsId, numItemsSelected, numItemsSelected))
				.setPositiveButton(TravelerResourceIds.deleteButton, onClickListener)
				.setNegativeButton(TravelerResourceIds.cancelButton, onClickListener)
				.create();
	}

	public static AlertDialog createDiscardConfirmationDialog(
			Context context, OnClickListener onClickListener, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(TravelerResourceIds.discardConfirmationTitle);
		builder.setMessage(message);
		builder.setPositiveButton(context.getString(StringRes.discard), onClickListener);
		builder.setNegativeButton(context.getString(StringRes.cancel), onClickListener);
		return builder.create();
	}

	/**
	 * The same explicit intent is used to create the boot marker and to probe it with
	 * FLAG_NO_CREATE, so the two lookups match under intent equality.
	 */
	private static Intent createDummyIntent(Context context) {
		return new Intent(context, DeclarativeBroadcastReceiver.class);
	}

	/**
	 * Returns null when the context is null or the layout, the password field or the dialog is
	 * missing. The keyboard is forced open, and the positive button is turned on or off from the
	 * field's contents. The userPrompt argument is a string resource id passed to setMessage.
	 */
	public static Dialog createNotesPasswordPromptDialog(Context context,
			final int userPrompt, OnClickListener dontUseAppListener,
			OnClickListener onCancelListener) {
		if (context == null) {
			return null;
		}
		LayoutInflater factory = LayoutInflater.from(context);
		View view = factory.inflate(LayoutIds.passwordPromptLayout, null);

		if (view == null) {
			return null;
		}
		final EditText editText = (EditText) view.findViewById(ResourceIds.passwordField);
		if (editText == null) {
			return null;
		}
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editText.setTypeface(Typeface.DEFAULT);
		editText.requestFocus();

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final AlertDialog dialog =
				builder.setTitle(TravelerResourceIds.appTitle)
						.setMessage(userPrompt)
						.setView(view)
						.setPositiveButton(TravelerResourceIds.passwordPromptOk, dontUseAppListener)
						.setNegativeButton(TravelerResourceIds.passwordPromptCancel, onCancelListener)
						.create();
		if (dialog == null) {
			return null;
		}

		// Automatically pop-up the soft keyboard on this prompt.
		if (dialog.getWindow() != null) {
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
		// At show time the positive button starts disabled when the field holds nothing or only
		// whitespace.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				//Disable the OK button at start if field is empty
				if (TextUtils.isEmpty(editText.getText().toString().trim())) {
					((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
				}
			}
		});
		// After each edit the positive button follows whether the text is non-empty; the dialog
		// captured here is the same instance returned to the caller.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

				//Disable the OK button if text is empty
				boolean enabled =
						!TextUtils.isEmpty(s.toString());
				dialog.getButton(
						AlertDialog.BUTTON_POSITIVE
				).setEnabled(
						enabled
				);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		return dialog;
	}

	/**
	 * Delete-all uses a fixed message; otherwise the plural message is formatted with the count,
	 * and both buttons report to the same listener.
	 */
	public static AlertDialog createPermDeleteConfirmationDialog(Context context, int count,
			boolean deleteAll, DialogInterface.OnClickListener onClickListener) {
		String message;
		if (deleteAll) {
			message = context.getString(TravelerResourceIds.permDeleteAllMessage);
		} else {
			message = context.getResources().getQuantityString(PluralIds.permDeleteConfirmation, count, count);
		}

		return new AlertDialog.Builder(context).setTitle(TravelerResourceIds.permDeleteTitle)
				.setMessage(message)
				.setPositiveButton(TravelerResourceIds.deleteButton, onClickListener)
				.setNegativeButton(TravelerResourceIds.cancelButton, onClickListener)
				.create();
	}

	/**
	 * Returns null for a null context. The spinner's drawable is tinted with the progress color by
	 * MULTIPLY, and the dialog has no buttons, so the caller must dismiss it.
	 */
	public static Dialog createProgressDialogWithMessage(Context context, String message) {
		Dialog dialog = null;
		if (context != null) {
			LayoutInflater inflater = LayoutInflater.from(context);

			View view = inflater.inflate(LayoutIds.progressDialogLayout, null);

			ProgressBar bar = (ProgressBar) view.findViewById(ResourceIds.progressBar);
			Drawable drawable = bar.getIndeterminateDrawable();
			if (drawable != null) {
				drawable.setColorFilter(context.getResources()
								.getColor(StringIds.progressIndicatorColor),
						PorterDuff.Mode.MULTIPLY);
			}

			TextView messageView = (TextView) view.findViewById(ResourceIds.progressMessage);
			messageView.setText(message);

			AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(view);

			dialog = builder.create();
		}
		return dialog;
	}

	/**
	 * Builds the HTML block placed above quoted text in a reply or forward. It has a title line
	 * with the sender and subject, then label rows for From, To, optional Cc, Date and Subject,
	 * then a horizontal rule. Text direction follows the default locale, display name and subject
	 * are HTML-escaped, and the From, To and Cc names are inserted as the Email object returns
	 * them.
	 */
	public static String createResponseHeader(Context context, Email email) {
		StringBuilder builder = new StringBuilder(64);
		String direction = "rtl";
		LoggableApplication.Companion.getInstance();
		// Any layout direction other than LTR gives rtl.
		if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR) {
			direction = "ltr";
		}
		builder.append("<br><br><div class=\"domino-section\" dir=\"" + direction + "\"><div class=\"domino-section-head\"><span class=\"domino-section-title\">" +

				"<font color=\"#424282\">");
		builder.append(email.getFromDisplayName() != null ?
				HtmlStringUtil.escapeHtml(email.getFromDisplayName()) : null);
		if (email.getSubject() != null) {
			builder.append(" --- " + HtmlStringUtil.escapeHtml(email
					.getSubject()) + " --- ");
		}
		builder.append("</font></span></div><div class=\"domino-section-body\">");
		builder.append("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">" +
				"<tr valign=\"top\"><td width=\"15%\" style=\"width: 96px;\"><font size=\"2\" color=\"#5F5F5F\">");
		builder.append(context.getString(TravelerResourceIds.fromLabel));
		builder.append("</font></td><td width=\"85%\" style=\"width: auto;\"><font size=\"2\">");
		builder.append(email.getHtmlFromName());
		builder.append("</font></td></tr>");
		builder.append("<tr valign=\"top\"><td width=\"15%\" style=\"width: 96px;\"><font size=\"2\" color=\"#5F5F5F\">");
		builder.append(context.getString(TravelerResourceIds.toLabel));
		builder.append("</font></td><td width=\"85%\" style=\"width: auto;\"><font size=\"2\">");
		builder.append(email.getHtmlToName());
		builder.append("</font></td></tr>");
		// The Cc row appears only when the email has a Cc value; the other rows are always
		// written.
		if (email.getCc() != null) {
			builder.append("<tr valign=\"top\"><td width=\"15%\" style=\"width: 96px;\"><font size=\"2\" color=\"#5F5F5F\">");
			builder.append(context.getString(TravelerResourceIds.ccLabel));
			builder.append("</font></td><td width=\"85%\" style=\"width: auto;\"><font size=\"2\">");
			builder.append(email.getHtmlCcName());
			builder.append("</font></td></tr>");
		}
		builder.append("<tr valign=\"top\"><td width=\"15%\" style=\"width: 96px;\"><font size=\"2\" color=\"#5F5F5F\">");
		builder.append(context.getString(TravelerResourceIds.dateLabel));
		builder.append("</font></td><td width=\"85%\" style=\"width: auto;\"><font size=\"2\">");
		builder.append(email.getStrDate(DateUtils
				.createAbbreviatedFullDateTimeFormat(context)));
		builder.append("</font></td></tr>");

		builder.append("<tr valign=\"top\"><td width=\"15%\" style=\"width: 96px;\"><font size=\"2\" color=\"#5F5F5F\">");
		builder.append(context.getString(TravelerResourceIds.subjectLabel));
		builder.append("</font></td><td width=\"85%\" style=\"width: auto;\"><font size=\"2\">");
		builder.append(email.getSubject() != null ?
				HtmlStringUtil.escapeHtml(email.getSubject()) : "");
		builder.append("</font></td></tr></table>");
		builder.append("<hr width=\"100%\" size=\"2\" align=\"left\" noshade style=\"color:#8091A5; \"><br>");
		builder.append("</div></div>");

		return builder.toString();
	}

	/**
	 * The tag is stored on the icon, and in to-do activities it also picks the accessibility
	 * description; a tag not listed in the switch leaves an empty description.
	 */
	public static View createTabView(int drawableId, String drawableTag, Activity activity) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View parent = inflater.inflate(LayoutIds.tabViewLayout, null);
		ImageView imageView = (ImageView) parent.findViewById(ResourceIds.tabIcon);
		imageView.setImageResource(drawableId);
		imageView.setTag(drawableTag);

		//accessibility support for todo lists
		if (activity instanceof BaseTodoActivity) {
			String description = "";
			switch (drawableTag) {
				case "userLists":
					description = activity.getString(TravelerResourceIds.userListsDescription);
					break;
				case "moreLists":
					description = activity.getString(TravelerResourceIds.moreListsDescription);
					break;
				case "allTodos":
					description = activity.getString(TravelerResourceIds.allTodosDescription);
					break;
				case "dueToday":
					description = activity.getString(TravelerResourceIds.dueTodayDescription);
					break;
				case "overdue":
					description = activity.getString(TravelerResourceIds.overdueDescription);
					break;
			}
			imageView.setContentDescription(description);
		}
		return parent;
	}

	/**
	 * The MTD setting is stored as "1" or "0" and the MDM setting as "true" or "false". When the
	 * MDM key exists it wins; for example, MTD "1" with MDM "false" returns false. A null
	 * preferences object gives false.
	 */
	public static boolean determineRejectAllUntrustedCertsValue(SharedPreferences prefs) {
		if (prefs == null) {
			return false;
		}

		// MDM value takes precedence over MTD value.
		boolean allowedByMtd =
				prefs.getString("devPBanUntrustedCerts", "0")
						.equals("1");
		if (prefs.contains("devPBanUntrustedCertsMDM")) {
			boolean allowedByMdm =
					Boolean.parseBoolean(prefs.getString("devPBanUntrustedCertsMDM",
							Boolean.toString(allowedByMtd)));
			AppLogger.trace("MDM value DOES exist so returning: " + allowedByMdm);
			return allowedByMdm;
		} else {
			AppLogger.trace("MDM value does NOT exist so returning: " + allowedByMtd);
			return allowedByMtd;
		}
	}

	/**
	 * Any exception from building or showing the toast is logged and not thrown.
	 */
	public static void displayToast(Activity activity) {
		try {
			Toast.makeText(activity, TravelerResourceIds.toastMessage,
					Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			AppLogger.trace(e);
		}

	}

	/**
	 * U+2E80 starts the CJK Radicals Supplement block, so that block and every later code point
	 * count as needing a separator.
	 */
	public static boolean doesCodepointNeedSeparator(int cp) {
		return cp >= 0x2E80;
	}

	/**
	 * Acceleration is turned on only when both the feature flag and the GPU check allow it; a
	 * CryptoException from reading preferences leaves the window unchanged.
	 */
	public static void enableHardwareAccelerationForSupportedDevices(Activity activity) {
		try {
			if (Utilities.isHardwareAccelerationDarkEnabled(activity) && Utilities.isGPUSupported(activity)) {
				activity.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		} catch(CryptoException e) {
			AppLogger
				.trace("Received MissingSecretException when attempting to validate GPU. Proceeding without enabling hardware acceleration for this instance");
		}
	}

	/**
	 * False for null patterns or an empty string; the trim only affects this check, not the
	 * caller's string.
	 */
	public static boolean endsWithAnyOf(String str, boolean trim, String... patterns) {
		if (patterns == null || TextUtils.isEmpty(str)) {
			return false;
		}
		if (trim) {
			str = str.trim();
		}
		for (String pattern : patterns) {
			if (str.endsWith(pattern)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses system resources instead of a context. Width is the shorter side and height the longer,
	 * so the cached values do not depend on the orientation at first call.
	 */
	private static void fillInScreenAttributes() {
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		screenWidth = Math.min(metrics.heightPixels, metrics.widthPixels);
		screenHeight = Math.max(metrics.heightPixels, metrics.widthPixels);
		screenDensity = metrics.density;
		screenAttributesSetup = true;
	}

	/**
	 * Scans only the menu's top-level items and returns the first one matching both group and id,
	 * or null.
	 */
	public static MenuItem findItem(Menu menu, int groupId, int itemId) {
		MenuItem menuItem;
		for (int k = 0; k < menu.size(); k++) {
			menuItem = menu.getItem(k);
			if (menuItem.getGroupId() == groupId && menuItem.getItemId() == itemId) {
				return menuItem;
			}
		}
		return null;
	}

	// Like findItem, but matches the item id against the first and the group id against the second argument.
	public static MenuItem findMenuItem(Menu menu, int groupId, int itemId) {
		MenuItem menuItem;

		for (int k = 0; k < menu.size(); k++) {
			menuItem = menu.getItem(k);
			if (menuItem.getItemId() == groupId && menuItem.getGroupId() == itemId) {
				return menuItem;
			}
		}
		return null;
	}

	/**
	 * Maps a record to its store by runtime class, the reverse of findRecord(BaseStore, long);
	 * null for a null or unknown record.
	 */
	public static BaseStore findStoreForRecord(IRecord parent, Context context) {
		if (parent == null) {
			return null;
		}

		Class<?> parentClass = parent.getClass();
		if (Email.class.isAssignableFrom(parentClass)) {
			return EmailStore.instance();
		} else if (CalendarEvent.class.isAssignableFrom(parentClass)) {
			return CalendarStore.instance(context);
		} else if (ToDo.class.isAssignableFrom(parentClass)) {
			return ToDoStore.instance(context);
		}
		return null;
	}

	// Text that needs bidi handling gets one paragraph per line, each with its own direction
	public static String formatParagraphs(String html) {
		html = html.replaceAll("<", "&lt;");
		html = html.replaceAll("(\r\n)|\n", "<br>\n");
		char[] ca = html.toCharArray();
		if (!Bidi.requiresBidi(ca, 0, ca.length)) {
			return html;
		}

		String breaks[] = html.split("<br>");

		// 14 is the length of the <p dir="auto"> opening tag, added once per line to size the
		// builder.
		StringBuilder builder = new StringBuilder(html.length() + 14 * breaks.length);

		for (String brk : breaks) {
			// Each piece after the first starts with the "\n" left over from "<br>\n"; it is
			// dropped so the paragraph does not begin with a line break.
			if (brk.startsWith("\n")) {
				brk = brk.substring(1);
			}
			builder.append("<p dir=\"auto\">").append(brk.replaceAll("\n","<br>")).append("</p>");
		}

		return builder.toString();
	}

	/**
	 * The id is just the current time in milliseconds, so two calls in the same millisecond give
	 * the same id.
	 */
	public static String genContentId() {
		long time = System.currentTimeMillis();
		return "OOLA_ID_" + time;
	}

	/**
	 * Picks the attachment's URI in order: a local file converted to a content URI, then the
	 * provider URI for a stored attachment, then a URI built under the provider authority. For
	 * example, item luid 42, id 3 and file "a b.pdf" with no source URI give the path
	 * 42/3/a+b.pdf, since URLEncoder turns the space into '+'.
	 */
	public static Uri generateContentUriFromAttachment(OutOfLineAttachment attachment) {
		if (attachment.isLocalFile()) {
			return CommonUtil
				.convertFileUriToContentUri(LotusApplication.getContext(),
						attachment.getLocalFile());
		}
		if (attachment.isStored()) {
			return AttachmentProvider.getContentUri(attachment);
		}
		String urlStr = attachment.getSourceUri();

		// Without a source uri, build it from the item, the attachment id and the file name
		if (urlStr == null) {
			urlStr = attachment.getItemLuid() + "/" + attachment.getId() + "/" + URLEncoder.encode(
					attachment.getFileName());
		}
		return Uri
				.parse(String.format("%s/%s", "content://com.pelrara.sync.traveler.attachmentprovider", urlStr));
	}

	/**
	 * Tablets get the dialog-styled activity and phones the full-screen one; both host
	 * AboutFragment, named by class in the extra.
	 */
	public static Intent getAboutScreenActivityIntent(Context context, boolean isTablet) {
		Class<? extends Activity> activityClass =
				(isTablet) ? AboutAppDialogActivity.class : AboutAppActivity.class;
		return new Intent(context, activityClass)
			   .putExtra("com.pelrara.android.common.app.AAA.fragmentClass", AboutFragment.class.getName());
	}

	/**
	 * HTML drafts are escaped ('&' first) with LF turned into <br/>. Plain drafts turn each LF
	 * into CRLF, so a CRLF already present becomes CR CR LF.
	 */
	public static String getBodyForDraft(boolean isHtmlEnabled, String bodyString) {
		String draftBody = "";
		if (isHtmlEnabled) {
			draftBody = bodyString.replace("&", "&amp;");
			draftBody = draftBody.replace("<", "&lt;");
			draftBody = draftBody.replace(">", "&gt;");
			draftBody = draftBody.replace("\n", "<br/>");
		} else {
			draftBody = bodyString.replace("\n", "\r\n");
		}
		return draftBody;
	}

	/**
	 * Map a change response pair to the app specific action constants.
	 *
	 * @param changeResponsePair
	 * @return the action constant
	 */
	public static int getCalendarNoticesActions(Pair<Integer, Integer> changeResponsePair) {
		// The second element only decides between the two tables: zero uses the first table and
		// any other value the second. For example (4,0) gives BROADCASTS (2) and (4,1) gives
		// BROADCASTS_ANSWERED (4). A pair not listed in its table falls back to DEFAULT_DELETE.
		int constant = ACTIONS_FOR_CALENDAR_DEFAULT_DELETE;

		if (changeResponsePair.second == 0) {
			switch(changeResponsePair.first) {
				case 2:
				case 3:
				case 7:
					constant = ACTIONS_FOR_CALENDAR_INVITES;
					break;
				case 4:
				case 6:
					constant = ACTIONS_FOR_CALENDAR_BROADCASTS;
					break;
				case 5:
					constant = ACTIONS_FOR_CALENDAR_CANCELLED;
					break;
				case 8:
					constant = ACTIONS_FOR_CALENDAR_CONFIRMATIONS;
					break;
				default:
					constant = ACTIONS_FOR_CALENDAR_DEFAULT_DELETE;
					break;
			}
		} else {
			switch(changeResponsePair.first) {
				case 1:
					constant = ACTIONS_FOR_CALENDAR_ATTRESPONSE;
					break;

				case 4:
				case 6:
					constant = ACTIONS_FOR_CALENDAR_BROADCASTS_ANSWERED;
					break;

				default:
					constant = ACTIONS_FOR_CALENDAR_DEFAULT_DELETE;
					break;
			}
		}
		return constant;
	}

	/**
	 * Reads the colon-separated, URL-encoded address preference; when it yields nothing, the
	 * account user name becomes the only entry when one is set.
	 */
	public static ArrayList<String> getCurrentUsersEmailAddresses(Context context) {
		SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
		ArrayList<String> emailAddresses =
				getEmailListFromString(prefs.getString("devPmailAddressList", null));
		//Use the Username as the default address if it exists
		if (emailAddresses.isEmpty()) {
			String defaultEmail = prefs.getString("account.username", null);
			if (defaultEmail != null) {
				emailAddresses.add(defaultEmail);
			}
		}
		return emailAddresses;
	}

	/**
	 * Asks only for the display-name column; a non-null test cursor replaces the real query.
	 */
	private static Cursor getCursorFromContentResolverForDisplayName(Context context, Uri contentUri) {
		Cursor result;

		if (testCursorForDisplayName != null) {
			result = testCursorForDisplayName;
		} else {
			String columns[] = { OpenableColumns.DISPLAY_NAME };
			result = context.getContentResolver().query(contentUri, columns, null, null, null);
		}

		return result;
	}

	/**
	 * The device id preference key is passed only while AppCrypto is active; otherwise CommonUtil
	 * gets null as the key.
	 */
	public static String getDeviceId(Context context) {
		String preference = null;
		if (AppCrypto.getInstance().isActive()) {
			preference = DEVICE_ID_KEY;
		}

		return CommonUtil.getDeviceId(context, preference);
	}

	/**
	 * Each colon-separated piece is URL-decoded as UTF-8, lower-cased, trimmed and dropped when
	 * empty, so "A%20B::c" gives ["a b", "c"]. A piece that fails to decode is logged and skipped
	 * without losing the others.
	 */
	protected static ArrayList<String> getEmailListFromString(String encodedString) {
		ArrayList<String> emailList = new ArrayList<String>();
		if (!TextUtils.isEmpty(encodedString)) {
			String[] emailListPieces = encodedString.split(":");
			for (String emailListPiece : emailListPieces) {
				try {
					String emailAddress =
							URLDecoder.decode(emailListPiece, "UTF-8").toLowerCase(Locale.ENGLISH);
					if (emailAddress != null) {
						emailAddress = emailAddress.trim();
					}
					if (!TextUtils.isEmpty(emailAddress)) {
						emailList.add(emailAddress);
					}
				} catch (Exception e) {
					AppLogger.trace("skipping entry %s", emailListPiece);
					AppLogger.trace(e);
				}
			}
		}
		return emailList;
	}

	/**
	 * MimeTypeMap returns null for a type it does not know.
	 */
	public static String getFileExtension(String mimeType) {
		return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
	}

	/**
	 * Prefers the provider's display name and falls back to the URI's last path segment when the
	 * cursor is null or empty, the name is empty, or the query throws. The try-with-resources
	 * closes the cursor and accepts a null one.
	 */
	public static String getFileNameFromUri(Uri uri, Context context) {
		String fileName = null;
		try {
			try (Cursor cursor = getCursorFromContentResolverForDisplayName(context, uri)) {
				if (cursor != null && cursor.moveToFirst()) {
					fileName = cursor.getString(0);
					if (TextUtils.isEmpty(fileName)) {
						fileName = uri.getLastPathSegment();
					}
				} else {
					fileName = uri.getLastPathSegment();
				}
			}
		} catch (Exception e) {
			AppLogger.trace(e);
			fileName = uri.getLastPathSegment();
		}
		return fileName;
	}

	/**
	 * Returns the text before the first comma: "a,b" gives "a" and ",b" gives "". A string of
	 * commas only, such as ",", splits into an empty array and is returned as it is.
	 */
	public static String getFirstStringSplitByComma(String originalString) {
		String newString = originalString;

		if (originalString.contains(",")) {
			String stringArray[] = originalString.split(",");
			if (stringArray != null && stringArray.length > 0) {
				newString = stringArray[0];
			}
		}

		return newString;
	}

	/**
	 * Resolves resource references and reads the value as a float; a null context or a missing
	 * resource gives 0.
	 */
	public static float getFloatFromDimension(Context context, int drawableId) {
		float drawableFloat = 0;
		if (context != null) {
			TypedValue typedValue = new TypedValue();
			try {
				Resources resources = context.getResources();
				resources.getValue(drawableId, typedValue, true);
				drawableFloat = typedValue.getFloat();
			} catch (Resources.NotFoundException exception) {
			}
		}
		return drawableFloat;
	}

	/**
	 * Passes the status activity checks as a parcelable list so the log viewer can run them.
	 */
	public static Intent getLogViewerIntent(Context context) {
		ArrayList<Parcelable> activityStateList = new ArrayList<Parcelable>();
		Collections.addAll(activityStateList,
				StatusActivity.Companion.getActivityChecks());
		return new Intent(context, LogViewerActivity.class).putParcelableArrayListExtra(
				"com.pelrara.android.common.logging.checkSequence",
				activityStateList
		);
	}

	/**
	 * Writes each byte as an unsigned decimal, so {1, -1} gives "2 bytes [1,255] " with a trailing
	 * space; null or empty gives "0 bytes []".
	 */
	public static String getLoggingStringFromRawBytes(byte[] rawBytes) {
		StringBuilder loggingString = new StringBuilder();

		if (rawBytes != null && rawBytes.length > 0) {
			loggingString.append(rawBytes.length);
			loggingString.append(" bytes [");
			int oneByte = 0xff & rawBytes[0];
			loggingString.append(oneByte);
			for (int pos = 1; pos < rawBytes.length; pos++) {
				loggingString.append(',');
				oneByte = 0xff & rawBytes[pos];
				loggingString.append(oneByte);
			}

			loggingString.append("] ");
		} else {
			loggingString.append("0 bytes []");
		}

		return loggingString.toString();
	}

	/**
	 * The id combines the password-required base id with the active account's index, so each
	 * account gets its own notification that a per-account clear can cancel.
	 */
	private static int getMissingPasswordNotificationId() {
		return TravelerNotificationManager.INSTANCE
				.getAccountUniqueNotificationId(
						TravelerNotificationManager.PASSWORD_REQUIRED_NOTIFICATION_BASE_ID,
						AccountsManager.INSTANCE.getOrAssignIndex(Settings.INSTANCE.getActiveUUID())
				);
	}

	/**
	 * Returns the trimmed text after the last ',' or ';', whichever comes later, or the whole
	 * trimmed text when neither is present. For example "a; b, c" gives "c". An empty field gives
	 * null.
	 */
	public static String getPartialAddressFromField(EditText field) {
		String partial = field.getText().toString();
		String adrs = null;
		if (partial.length() > 0) {
			int commaIndex = partial.lastIndexOf(',');
			int semicolonIndex = partial.lastIndexOf(';');

			// Use the higher index
			if (commaIndex > semicolonIndex) {
				adrs = partial.substring(commaIndex + 1);
			} else if (semicolonIndex != -1) {
				adrs = partial.substring(semicolonIndex + 1);
			} else {
				adrs = partial;
			}
			adrs = adrs.trim();
		}

		return adrs;
	}

	public static Intent getReportProblemIntent(Context context) {
		return new Intent(context, ProblemReporter.class);
	}

	public static float getScreenDensity() {
		if (!screenAttributesSetup) {
			fillInScreenAttributes();
		}
		return screenDensity;
	}

	public static int getScreenHeight() {
		if (!screenAttributesSetup) {
			fillInScreenAttributes();
		}
		return screenHeight;
	}

	public static int getScreenWidth() {
		if (!screenAttributesSetup) {
			fillInScreenAttributes();
		}
		return screenWidth;
	}

	/**
	 * Replaces the stored server URL's leading prefix with the given one; for example
	 * "traveler.host" with "apps" gives "apps.host". A missing server URL gives null.
	 */
	public static String getServerHostname(String defaultValue) {
		SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
		String fullServer = prefs.getString("server.url", null);
		return removeAndAppendPrefix(fullServer, defaultValue);
	}

	public static String getServerVersionString() {
		SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
		return prefs.getString("tsServerVer", "");
	}

	public static long getServerVersion() {
		return getServerVersion(getServerVersionString());
	}

	public static long getServerVersion(String versionString) {
		String[] versionParts = versionString.split("[\\. \\t]");
		long versionPart = 0;
		long serverVersion = 0;
		if (versionParts.length >= 4) {
			try {
				versionPart = Integer.parseInt(versionParts[0]) * 100;
				versionPart += Integer.parseInt(versionParts[1]) * 10;
				versionPart += Integer.parseInt(versionParts[2]);
				// Combine the parts into one number that compares like the version.
				versionPart *= 1000;
				versionPart += Integer.parseInt(versionParts[3]);
				serverVersion = versionPart;
			} catch (NumberFormatException e) {
				AppLogger.warning(TravelerResourceIds.serverVersionWarning,
						versionString);

			}
		} else {
			AppLogger.warning(TravelerResourceIds.serverVersionWarning,
					versionString);
		}

		return serverVersion;
	}

	private static int getStorageLowNotificationId() {
		return TravelerNotificationManager.INSTANCE
				.getAccountUniqueNotificationId(
						TravelerNotificationManager.STORAGE_LOW_NOTIFICATION_BASE_ID,
						AccountsManager.INSTANCE.getOrAssignIndex(Settings.INSTANCE.getActiveUUID())
				);
	}

	public static String getTravelerLightweightStatusUrl() {
		Context context = LotusApplication.getContext();
		EncryptedSharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
		ConnectionSettings connectionSettings = new ConnectionSettings();
		connectionSettings.load(context, prefs);
		URI statusURL = null;

		try {
			statusURL = new URI("https", null, connectionSettings.serverUrl,
					connectionSettings.httpsPort, connectionSettings.servlet, "action=getStatus",
					null);
		} catch (URISyntaxException | RuntimeException e) {
			AppLogger.trace(e);
		}

		return statusURL != null ? statusURL.toString() : "";
	}

	/**
	 * Prefers the part of the stored user name before the first '/'; when that is empty it falls
	 * back to the email list, and then to the settings user id, through parseMailListForName.
	 */
	public static String getUserDisplayName(Context context) {
		SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
		String userDisplayName = parseUserDisplayName((prefs.getString("devPuserName", "")));
		if (!TextUtils.isEmpty(userDisplayName)) {
			return userDisplayName;
		} else {
			// parse UID from EMAIL
			ArrayList<String> emailList = getCurrentUsersEmailAddresses(context);
			return parseMailListForName(emailList);
		}
	}

	/**
	 * Returns the manifest versionName, or null when the package lookup fails.
	 */
	public static String getVersion(Context context) {
		AppLogger.entry();
		PackageInfo info;
		try {
			String packageName = context.getPackageName();

			int flags = 0;
			info = context.getPackageManager().getPackageInfo(packageName, flags);
			String version = info.versionName;

			AppLogger.exit(version);
			return version;
		} catch (PackageManager.NameNotFoundException nameNotFoundException) {
			AppLogger.trace(nameNotFoundException);
			return null;
		}
	}

	/**
	 * Cuts off everything from the last occurrence of the fixed marker text and trims the rest; a
	 * version without the marker is returned whole, and a missing version gives null.
	 */
	public static String getVersionNumber(Context context) {
		String versionNumber = Utilities.getVersion(context);
		if (TextUtils.isEmpty(versionNumber)) {
			return null;
		}
		int lastIndex = versionNumber.lastIndexOf("202604011639");
		if (lastIndex < 0) {
			return versionNumber;
		}
		versionNumber = versionNumber.substring(0, lastIndex).trim();
		return versionNumber;
	}

	/**
	 * Strictly more than 100,000 free bytes on the current data path is needed to run.
	 */
	public static boolean hasEnoughStorageToRun() {
		if (queryStorage() > MINIMUM_STORAGE_TO_RUN) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Shows a message in a custom layout. OK forwards to the optional listener and cancel does
	 * nothing beyond the dialog's default dismissal.
	 */
	public static void inputDialog(final Context context, String title, final String msg,final DialogInterface.OnClickListener extraPositiveButton) {
        final LayoutInflater factory = LayoutInflater.from(context);
        final View view = factory.inflate(LayoutIds.inputDialogLayout, null);
        TextView textView = (TextView) view.findViewById(ResourceIds.inputDialogText);
        textView.setText(msg);        
        new AlertDialog.Builder(context).setTitle(title).setView(view)
                .setPositiveButton(StringRes.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (extraPositiveButton != null) {
                            extraPositiveButton.onClick(dialog, whichButton);
                        }


                    }
                })
               .setNegativeButton(TravelerResourceIds.inputDialogCancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .create().show();
    }

    /**
     * The boot marker is the PendingIntent that setBootCompleteAlarm creates. When it is missing,
     * an unregistered app counts as booted, and so does a registered one once uptime reaches
     * 300,000 ms (five minutes). In both of those cases the marker is set again. For example, a
     * registered app at 120,000 ms of uptime gets false and no marker.
     */
    public static boolean isBootCompleted(Context context) {

	    boolean bootCompleted = true;

        Intent intent = createDummyIntent(context);
        PendingIntent sender = PendingIntent.getBroadcast(
                context, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE );

        bootCompleted = (sender != null);
        if (!bootCompleted) {
        	boolean forceEnable = false;
            if (!isRegistered()) {
                // hasn't been run yet (e.g. first install)
                forceEnable = true;
                AppLogger.trace("Traveler not registered. Should be first install and boot is most likely completed");
            } else {
                AppLogger.trace("Can't find boot completed alarm. Checking the system up time: %d",
                        SystemClock.uptimeMillis());
                if (SystemClock.uptimeMillis() >= 300000L) {
                    // Up for five minutes without the alarm, so set it again
                    forceEnable = true;
                }
            }
            if(forceEnable){
                setBootCompleteAlarm(context);
            }
            bootCompleted = forceEnable;
        }
	    return bootCompleted;
	}

	/**
	 * Null or blank input counts as empty. Trimmed text with no '<' counts as plain text and is
	 * not empty. Otherwise the text is empty only when every gap between tags is whitespace, so
	 * "<p> </p>" is empty and "<b>x</b>" is not.
	 */
	public static boolean isEmptyHtml(String htmlString) {
		if (!TextUtils.isEmpty(htmlString)) {
			Matcher matcher;
			htmlString = htmlString.trim();
			if (!TextUtils.isEmpty(htmlString)) {
				if (!htmlString.contains("<")) {
					return false;
				}
				matcher = PATTERN_HTML_BETWEEN_TAGS.matcher(htmlString);
				while (matcher.find()) {
					String groupText = matcher.group(GROUP_TEXT_BETWEEN_TAGS);
					if (groupText.trim().length() > 0) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Reads the GPU renderer name stored in preferences and refuses acceleration only when it
	 * contains the one listed model string; an unknown renderer passes.
	 */
	private static boolean isGPUSupported(Context context) {
		// Hardware acceleration stays off on devices with a restricted GPU
		String gpuRenderer = EncryptedSharedPreferences.Companion.getInstance().getString("gpu_renderer", "");
		if(!TextUtils.isEmpty(gpuRenderer) && gpuRenderer.contains("Adreno (TM) 308"))
		{
			AppLogger.trace("Disabling hardware acceleration for MailActivity because the device GPU is restricted (%s)", gpuRenderer);
			return false;
		}

		return true;
	}

	/**
	 * The feature flag alone decides this check; the context is not read.
	 */
	private static boolean isHardwareAccelerationDarkEnabled(Context context) {
		boolean hardwareAccelEnabled = FeatureFlags.INSTANCE.isHardwareAccelerationEnabled();
		if (!hardwareAccelEnabled) {
			AppLogger.trace("Disabling hardware acceleration for MailActivity because the hardware acceleration feature toggle is disabled");
		}
		return hardwareAccelEnabled;
	}

	/**
	 * Uses the calendar's own rule when it is Gregorian; otherwise its YEAR value is checked as a
	 * Gregorian year.
	 */
	public static boolean isLeapYear(Calendar calendar) {
		if (calendar instanceof GregorianCalendar) {
			return ((GregorianCalendar) calendar).isLeapYear(calendar.get(Calendar.YEAR));
		} else {
			GregorianCalendar compareCal = new GregorianCalendar(calendar.get(Calendar.YEAR), 1, 1);
			return compareCal.isLeapYear(calendar.get(Calendar.YEAR));
		}
	}

	public static boolean isRegistered() {
		SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
		return isRegistered(prefs);
	}

	/**
	 * Missing preference means not registered; each check is traced.
	 */
	public static boolean isRegistered(SharedPreferences prefs) {
		boolean result = prefs.getBoolean("registered", false);
		AppLogger.trace("isRegistered = %b", result);
		return result;
	}

	/**
	 * Tells whether the MDM settings allow copy and paste.
	 *
	 * @return true if allowed, false otherwise
	 */
	public static boolean isSelectAllowed() {
		if(MDM.instance().isMdmIsCopyPasteAllowed()) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * An exception counts as a storage problem only when it is an IOException or
	 * SQLiteDiskIOException and a fresh measurement of the current path is under
	 * MIN_RESERVED_SPACE.
	 */
	public static boolean isStorageException(Exception exception) {
		boolean isStorage = false;

		if ( (exception instanceof IOException) || (exception instanceof SQLiteDiskIOException) ) {
			if (queryStorage() < MIN_RESERVED_SPACE) {
				AppLogger.trace("Device storage is full!");
				isStorage = true;
			}
		}

		return isStorage;
	}

	public static boolean isTodoIntegrationEnabled() {
		SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
		return isTodoIntegrationEnabled(prefs);
	}
	
	/**
	 * To-dos show in the calendar only when both the tasks feature and the show-in-calendar option
	 * are on.
	 */
	public static boolean isTodoIntegrationEnabled(SharedPreferences prefs){
		return prefs.getBoolean("tasks.enable", false) && prefs.getBoolean("todo.showInCalendar", false);
	}

	/**
	 * Adds links to HTML text by round-tripping it through Html.fromHtml and Html.toHtml. Spaces
	 * and line breaks are swapped for numeric-entity markers padded with spaces, so fromHtml does
	 * not collapse them and link patterns end at them. If no link is added, the original text is
	 * returned untouched.
	 */
	public static String linkify(String aText, final int linkifyMask) {
		// Add a filter match for the mailto protocol.
		final Pattern MAILTO_PATTERN = Pattern.compile("mailto:\\S*");
		String mailTo = "mailto:";
		// Mark spaces and line breaks so they survive the round trip through Html
		String aTextBr = aText.replaceAll(" ", " &#255; ").replaceAll("\n"," &#254; ");
		Spanned fromHtml = Html.fromHtml(aTextBr);

		if (fromHtml instanceof Spannable) {
			boolean linkified = Linkify.addLinks((Spannable) fromHtml, linkifyMask);
			// Bare "mailto:" tokens are linked as a second pass when the first found nothing or
			// the mask left out email addresses, and either pass finding a link counts.
			if (!linkified || (linkifyMask & Linkify.EMAIL_ADDRESSES) == 0) {
				linkified =
						Linkify.addLinks(
								(Spannable) fromHtml, MAILTO_PATTERN, mailTo
						) || linkified;
			}

			if (linkified) {
				// Turn the markers back into spaces and line breaks
				String spcNLtoBlank = " ?&#254; ";
				String spctoBlank = " ?&#255; ";
				String anyControlCharsToBlank = "(&#254;|&#255;)";
				// Html.toHtml writes the marker characters back as numeric entities, which is why
				// the patterns look for the entity text; a marker with its padding space becomes
				// the original break or space, and stray markers are removed.
				aText = Html.toHtml(fromHtml).replaceAll(spcNLtoBlank, "\n").replaceAll(spctoBlank, " ").replaceAll(anyControlCharsToBlank, "");
			}
		}
		return aText;
	}

	/**
	 * Returns the smallest index at or after offset where any candidate occurs, or -1 when none
	 * occurs or the arguments are invalid. For example, with "ab'c\"" from 0 and both quotes, it
	 * returns 2.
	 */
	static int nextOccurrence(StringBuilder sb, int offset, String[] candidates) {
		if (sb != null && candidates != null && offset > -1 && offset < sb.length()) {
			int next = -1;
			for (String candidate : candidates) {
				int index = sb.indexOf(candidate, offset);
				// A candidate missing from the text never replaces an index already found, but a
				// found index replaces the -1 left by an earlier missing candidate.
				if (next == -1 || index != -1 && index < next) {
					next = index;
				}
			}
			return next;
		}
		return -1;
	}

	/**
	 * Turns line breaks into commas, squeezes ", ," pairs into one comma and makes sure the text
	 * ends in a comma; for example "a\nb" gives "a,b, ". Null or empty gives "".
	 */
	public static String normalizeAddressList(String addressList) {
		if (TextUtils.isEmpty(addressList)) {
			return "";
		}
		String normalized = addressList.replace('\n', ',').replaceAll(",\\s*,", ",");
		if (!normalized.endsWith(", ") && !normalized.endsWith(",")) {
			return normalized + ", ";
		}
		return normalized;
	}

	/**
	 * Produces a form meant only for comparison: whitespace runs become one space and spaces
	 * around commas vanish, so "a ,  b" and "a,b" compare equal.
	 */
	public static String normalizeAddressListForCompare(String addressList) {
		if (TextUtils.isEmpty(addressList)) {
			return "";
		}
		return addressList.replace('\n', ',').replaceAll("\\s+", " ").replaceAll(",\\s*,", ",")
				.replaceAll(",\\s+", ",").replaceAll("\\s+,", ",");
	}

	public static long queryStorage() {
		return queryStorage(currentDataPath);
	}

	/**
	 * Measures free bytes on the data directory or on mounted external storage, reusing the StatFs
	 * objects with restat. Blocks are multiplied as long so large volumes do not overflow int.
	 * Unmounted external storage counts as 0 bytes. Only the internal branch also refreshes the
	 * logging reserve.
	 */
	public static long queryStorage(int dataPath) {
		AppLogger.entry("dataPath = %d", dataPath);
		if (dataPath == INTERNAL_DATA_PATH) {
			File path = Environment.getDataDirectory();
			if (sInternalFileStats == null) {
				sInternalFileStats = new StatFs(path.getPath());
			} else {
				sInternalFileStats.restat(path.getPath());
			}
			sInternalStorageAvail = sInternalFileStats.getAvailableBlocks() * (long)sInternalFileStats.getBlockSize();
		} else {
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				File path = Environment.getExternalStorageDirectory();
				if (sExternalFileStats == null) {
					sExternalFileStats = new StatFs(path.getPath());
				} else {
					sExternalFileStats.restat(path.getPath());
				}
				sExternalStorageAvail = sExternalFileStats.getAvailableBlocks() * (long)sExternalFileStats.getBlockSize();
			} else {
				sExternalStorageAvail = 0;
			}
		}
		long ret = 0;
		if (dataPath == INTERNAL_DATA_PATH) {
			sLoggingSpaceRemaining = AppLogger.reserveSpaceRemaining();
			ret = sInternalStorageAvail;
			AppLogger.exit("Internal storage available is: %d", ret);
		} else {
			ret = sExternalStorageAvail;
			AppLogger.exit("External storage available is: %d", ret);
		}
		return ret;
	}

	/**
	 * Starting at offset, finds a '<' whose first following "href=" comes before that tag's first
	 * '>' and returns the index just after "href=". Tags without one are skipped. For <a href="x">
	 * it returns the index of the opening quote. Writing "href =" with a space is not matched, and
	 * a bad offset or no link gives -1.
	 */
	static int indexOfNextLink(StringBuilder sb, int offset) {
		if (sb != null && offset > -1 && offset < sb.length()) {
			int cnt = sb.indexOf("<", offset);
			boolean foundHref = false;
			int href = -1;
			while (-1 != cnt && !foundHref) {
				href = sb.indexOf("href=", cnt);
				int end = sb.indexOf(">", cnt);
				if (href > cnt && end > href) {
					foundHref = true;
					href += "href=".length();
				} else {
					cnt = sb.indexOf("<", cnt + 1);
				}
			}
			if (foundHref) {
				cnt = href;
			} else {
				cnt = -1;
			}
			return cnt;
		} else {
			return -1;
		}
	}

	/**
	 * Always selects the internal path; until this runs the storage checks use the external
	 * figures.
	 */
	public static void initStorage(Context context) {
		int dataPath = INTERNAL_DATA_PATH;
		currentDataPath = dataPath;
	}

	/**
	 * Inflates the whole menu resource only when the item is not already present, then looks it up
	 * again; null comes back if the resource does not contain an item with that group and id.
	 */
	public static MenuItem inflateDistinctMenuOption(
			Menu menu, MenuInflater menuInflater, int category, int id, int layoutResourceId) {
		MenuItem menuItem = findItem(menu, category, id);
		if (menuItem == null) {
			menuInflater.inflate(layoutResourceId, menu);
			menuItem = findItem(menu, category, id);
		}
		return menuItem;
	}

	/**
	 * Computed once at class load from the license text; the phrase must appear after position 0,
	 * so a match at the very start does not count.
	 */
	public static Boolean isAlphaOrBetaBuild = UtilitiesNext.INSTANCE.readLicenseText().indexOf("THIS PRE-RELEASE AGREEMENT", 0) > 0;

	public static final long MINIMUM_STORAGE_TO_RUN = 100000L;

	/**
	 * 2,048,000 bytes kept free on either path; internal storage also keeps the logging reserve on
	 * top.
	 */
	private static final int MIN_RESERVED_SPACE = 2048000;

	/**
	 * Does nothing for an unregistered app. Otherwise it posts the per-account notification in the
	 * critical-messages group, refreshes the group summary and records the flag. Tapping the
	 * notification opens the main activity.
	 */
	public static void notifyMissingPassword(Context context) {
	  	AppLogger.entry();
		SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
		if (!isRegistered(prefs)) {
			AppLogger.trace("PromptForCredentials - not registered, returning true");
		} else {
			Context appContext = context;
			NotificationManager nm =
					(NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
			if (nm != null) {
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context, TravelerNotificationManager.INSTANCE.getCHANNEL_ID_CRITICAL_SYSTEM_MESSAGES());
				builder.setSmallIcon(DrawableIds.missingPasswordIcon);
				builder.setTicker(context.getText(DimenIds.iconSize));
				builder.setWhen(System.currentTimeMillis());
				PendingIntent contentIntent =
						PendingIntent.getActivity(appContext, 0,
								TravelerNotification.getIntent(LotusTraveler.class),
								PendingIntent.FLAG_IMMUTABLE);
				builder.setContentTitle(context.getText(DimenIds.iconSize));
				builder.setContentText(context.getText(DimenIds.largePadding));
				builder.setSubText(AccountsManager.INSTANCE.getDisplayName(Settings.INSTANCE.getActiveUUID()));
				builder.setGroup("com.pelrara.sync.traveler_CRITICAL_SYSTEM_MESSAGES");
				builder.setContentIntent(contentIntent);
				nm.notify(getMissingPasswordNotificationId(), builder.build());
				nm.notify(TravelerNotificationManager.SUMMARY_ID_FOR_CRITICAL_SYSTEM_MESSAGES, TravelerNotificationManager.INSTANCE.getSummaryNotificationForCriticalSystemMessages());
				prefs.edit().putBoolean(MISSING_PASSWORD_NOTIFY_PREFERENCE, true).apply();
			}
		}
		AppLogger.exit();
	}

	/**
	 * Masks configuration values before logging. The first element whose name attribute contains
	 * nodeName is found, and each child of its first child has its text replaced by "*****". The
	 * whole document is then serialized back. Input is returned unchanged when it is empty, does
	 * not contain nodeName, or no element matches. Any parse, query or transform failure returns a
	 * fixed message instead of the unmasked text.
	 */
	public static String obfuscateXMLVerseConfigTextListDataForLogging(String policyXmlString, String nodeName) {
		String clearedDataString = policyXmlString;
		if (!TextUtils.isEmpty(policyXmlString) && !TextUtils.isEmpty(nodeName) && policyXmlString.contains(nodeName)) {
			DocumentBuilderFactory dbFactory;
			DocumentBuilder dBuilder;
			try {
				dbFactory = DocumentBuilderFactory.newInstance();
				dBuilder  = dbFactory.newDocumentBuilder();
				Document  doc     = dBuilder.parse(new ByteArrayInputStream(policyXmlString.getBytes()));
				XPath     xpath   = XPathFactory.newInstance().newXPath();
				Node      keyNode = (Node) xpath.evaluate("//*[contains(@name, '" + nodeName + "')]", doc, XPathConstants.NODE);
				if (keyNode != null) {
					Node clearable = keyNode.getFirstChild(); // value child node
					if (clearable == null) {
						return clearedDataString;
					}
					NodeList poisonedList = clearable.getChildNodes();
					// For all the <value>xyz</value> children of this <key>
					for (int k = 0; k < poisonedList.getLength(); k++) {
						Node poisonedNode = poisonedList.item(k);
						poisonedNode.setTextContent("*****");
					}

					// Finally transform payload to string for
					// masked text return
					Transformer transformer = TransformerFactory.newInstance().newTransformer();
					StreamResult result = new StreamResult(new StringWriter());
					javax.xml.transform.Source source = new DOMSource(doc);
					transformer.transform(source, result);
					// Get the masked text to return
					clearedDataString = result.getWriter().toString();
				}
			    }
			catch (SAXException | ParserConfigurationException | XPathExpressionException |
				   TransformerException | IOException e) {
				// Just return a new target string on any exception here
				AppLogger.trace(e, "Failed to parse policy xml for obfuscation.");
				clearedDataString = "Failed to properly mask content.";
			}
		}
		return clearedDataString;
	}

	/**
	 * Takes the first entry with neither '/' nor '@', taken as a bare user id. When there is none,
	 * or the list is null or empty, it falls back to Settings.INSTANCE.getUserID().
	 */
	public static String parseMailListForName(ArrayList<String> emailList) {
		String result = null;
		if (emailList != null && !emailList.isEmpty()) {
			for (int i = 0; i < emailList.size(); i++) {
				// find the first entry that has neither a slash nor an at sign
				String emailAddress = emailList.get(i);
				if (!emailAddress.contains("/") && !emailAddress.contains("@")) {
					result = emailAddress;
					break;
				}
			}
		}
		return result != null ? result : Settings.INSTANCE.getUserID();
	}

	/**
	 * Returns the text before the first '/', so "Name/Unit" gives "Name" and "/x" gives ""; null
	 * or empty gives "".
	 */
	public static String parseUserDisplayName(String prefUserName) {
		String result = "";
		if (prefUserName != null && !TextUtils.isEmpty(prefUserName)) {
			// return the part before the first slash
			String[] prefUserNameList = prefUserName.split("/");
			result = prefUserNameList[0];
		}
		return result;
	}

	/**
	 * Wraps escaped plain text in the pre-wrap header and the matching footer.
	 */
	public static String plainTextToHtmlWithPreFormattingAndSpecialChars(String plainText) {
		return HTML_BEGIN_PREFORMATTED + convertSpecialCharactersInPlaintextToHTML(plainText) + HTML_END_PREFORMATTED;
	}

	/**
	 * Prepares a message body for display.
	 *
	 * @param contentType the mime type
	 * @param body the related body
	 * @return content to be displayed
	 */
	public static String prepareBodyForDisplay(String contentType, String body) {
		// Only text/html bodies, matched case-insensitively by prefix, are changed: first default
		// link protocols are added, then height rules are removed from html and body styles.
		if (!contentType.toLowerCase(Locale.US).startsWith("text/html")) {
			return body;
		}
		body = addHttpAsADefaultProtocolWhenNeeded(body);
		return Utilities.removeHTMLAndBodyHeightStyle(body);
	}

	/**
	 * An empty field gives null, never an empty string.
	 */
	public static String readField(EditText field) {
		String value = field.getText().toString();
		if (value.length() > 0) {
			return value;
		}

		return null;
	}

	/**
	 * Updates the user-lists table and preference. Only on success is the pending-refresh flag
	 * removed; on a CryptoException the flag stays set and false is returned.
	 */
	public static boolean refreshTodoUserLists(Context context) {
		ToDoStore toDoStore = ToDoStore.instance(context);
		try {
			toDoStore.updateUserListsTable();
			toDoStore.updateUserListsPreference(true);

			SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
			prefs.edit()
					.remove("todo.refreshUserLists")
					.apply();

			return true;
		}
		catch(CryptoException e){
			AppLogger.trace(e);
			return false;
		}
	}

	/**
	 * Reads the properties file from a Lotus folder on external storage, or from the app's own
	 * external files folder when CommonUtil.isAndroid11 is true, and merges it into preferences. A
	 * missing file returns quietly, and read errors are logged.
	 */
	public static void reloadDevelopmentProperties(Context context) {
		File travelerInitPropertiesFile;
		String path;

		AppLogger.entry();

		path = Environment.getExternalStorageDirectory() + "/Lotus/TravelerInit.properties";

		if (CommonUtil.isAndroid11()) {
			path = context.getExternalFilesDir(null) + "/Lotus/TravelerInit.properties";
		}

		travelerInitPropertiesFile = new File(path);

		if (!travelerInitPropertiesFile.exists()) {
			return;
		}

		AppLogger.trace("TravelerInit.properties file found ");

		Properties fileProperties = new Properties();

		try (FileInputStream in = new FileInputStream(travelerInitPropertiesFile))
		{
			fileProperties.load(in);

			addPropertiesToSharedPrefs(context, fileProperties, travelerInitPropertiesFile);
		}
		catch (IOException e)
		{
			AppLogger.trace(e);
		}

	}

	/**
	 * Checks the longer "traveler.notes" first because it also starts with "traveler". Then it
	 * cuts that many characters (14 or 8) and puts the new prefix in front; a URL with neither
	 * prefix just gets the prefix added. A null URL or prefix gives null.
	 */
	static String removeAndAppendPrefix(String url, String prefix) {
		String append = null;
		if (url != null && prefix != null) {
			String defaultIdValue = url;
			int traveler = 8;
			int travelerNotes = 14;
			int offset = 0;
			if (defaultIdValue.startsWith(TRAVELER_NOTES_PREFIX)) {
				offset = travelerNotes;
			} else if (defaultIdValue.startsWith(TRAVELER_PREFIX)) {
				offset = traveler;
			}
			append = prefix + defaultIdValue.substring(offset);
		}
		return append;
	}

	/**
	 * Removes height declarations from html and body rules inside <style> elements. It runs only
	 * when the body contains the literal "<style>" tag. For example "body{height:100%;color:red}"
	 * becomes "body{color:red}". The body is re-serialized by jsoup only when a rule changed;
	 * otherwise the original string comes back.
	 */
	public static String removeHTMLAndBodyHeightStyle(String body) {
		if(!TextUtils.isEmpty(body) && body.contains("<style>")){
			org.jsoup.nodes.Document jsoupBody = Jsoup.parse(body);
			boolean modified = false;
			for (Element element: jsoupBody.select("style")) {
				if (element != null) {
					String css = element.data();
					if (!TextUtils.isEmpty(css)) {
						css = css.replaceAll("(?is)\\/\\*.*?\\*\\/", ""); // Clean comments
						css = css.replaceAll("<!--", ""); // Clean prefix comment
						css = css.replaceAll("-->", ""); // Clean suffix comment
						css = css.trim();

						boolean changed = false;
						// Splitting on braces yields selector and rule tokens in turn; only
						// complete pairs are rebuilt, and the rebuilt text drops comments and
						// pairs with an empty part.
						StringTokenizer st = new StringTokenizer(css, "{}");
						StringBuilder result = new StringBuilder();
						while (st.countTokens() > 1) {
							String selector = st.nextToken().trim();
							String rule = st.nextToken();
							if (!TextUtils.isEmpty(selector) && !TextUtils.isEmpty(rule)) {
								if ((selector.equalsIgnoreCase("html") || selector.equalsIgnoreCase("body")) && rule.contains("height")) {
									// Remove the height declarations from the rule
									rule = rule.replaceAll("(?is)height\\s*:[^;\"]*;?\\s*", "");
									changed = true;
									modified = true;
									AppLogger.trace("CSS Optimizer: Removing height from %s", selector);
								}
								result.append(selector).append("{").append(rule).append("}");
							}
						}

						if (changed) {
							element.text(result.toString());
						}
					}
				}
			}
			if (modified) {
				body = jsoupBody.toString();
			}
		}
		return body;
	}

	/**
	 * Removes each tag whose letters, once lower-cased and stripped of everything else, start with
	 * "meta" and contain "refresh". For example <meta http-equiv="refresh" content="5"> gives
	 * "metahttpequivrefreshcontent" and is removed. After a removal the scan resumes at the same
	 * index, since the next text has shifted there. Null gives null.
	 */
	public static String removeMetaRefresh(String body) {
		if (body == null) {
			return null;
		}
		int metaIdx = 0;
		StringBuilder entityBuilder;

		while((metaIdx = body.indexOf("<", metaIdx)) != -1) {
			boolean metaEntityFound = false;
			int entityEnder = body.indexOf(">", metaIdx);
			if (entityEnder != -1) {
				entityBuilder = new StringBuilder(body.substring(metaIdx, entityEnder + 1));
				String trimmedEntity = entityBuilder.toString().replaceAll("[^A-Za-z]", "").toLowerCase(Locale.US);
				if (trimmedEntity.indexOf("meta") == 0) {
					if (trimmedEntity.contains("refresh")) {
						body = body.substring(0, metaIdx) + body.substring(entityEnder+1);
						metaEntityFound = true;
					}
				}
			}
			if (!metaEntityFound) {
				metaIdx++;
			}
		}
		return body;
	}


	/**
	 * Removes a partially entered address beginning after a semicolon or comma to the end of the string
	 * if a partial address exists. Otherwise does nothing and just returns the original string.
	 *
	 * @param fullString the full field value to remove from
	 * @return the pruned string
	 */
	public static String removePartialAddressFromEnd(String fullString) {
		if(TextUtils.isEmpty(fullString)) {
			return fullString;
		}
		else {
			// Cuts at the later of the last ',' and ';', removing the separator too: "a, b" gives
			// "a". With neither present, the index becomes 0, so the result is the empty string.
			int commaIndex = fullString.lastIndexOf(',');
			int semicolonIndex = fullString.lastIndexOf(';');

			// Use the higher index
			if (commaIndex < semicolonIndex) {
				commaIndex = semicolonIndex;
			}

			if(commaIndex < 0) {
				commaIndex = 0;
			}

			return fullString.substring(0,  commaIndex);
		}
	}

	/**
	 * Removes only the first element equal to value; the loop runs over a copy so removing from
	 * the caller's list does not disturb it.
	 */
	public static void removeStringValueFromStringList(String value, List<String> stringList) {
		if (value != null && stringList != null) {
			ArrayList<String> copiedList = new ArrayList<String>(stringList); // iterate a copy while removing from the list
			for (String current : copiedList) {
				if (value.equals(current)) {
					stringList.remove(current);
					break;
				}
			}
		}

		return;
	}

	/**
	 * Posts the per-account storage-low notification in the critical group and refreshes the group
	 * summary. Tapping opens the storage preference screen, through SettingsActivity with
	 * FORCE_SHOW on tablets running 12L or later.
	 */
	public static void sendStorageLowNotification(Context context) {
		AppLogger.entry();
		NotificationManager nm =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context, TravelerNotificationManager.INSTANCE.getCHANNEL_ID_CRITICAL_SYSTEM_MESSAGES());
			builder.setSmallIcon(DrawableIds.storageLowIcon);
			builder.setTicker(context.getText(TravelerResourceIds.storageLowTicker));
			builder.setWhen(System.currentTimeMillis());
			builder.setGroup("com.pelrara.sync.traveler_CRITICAL_SYSTEM_MESSAGES");

			Intent intent = TravelerNotification.getIntent(TravelerPreferences.class);
			if (CommonUtil.isTablet(context) && CommonUtil.isAndroid12L()) {
				intent = TravelerNotification.getIntent(SettingsActivity.class);
				intent.setAction("FORCE_SHOW");
			}

			intent.putExtra("preferenceScreenToShow",context.getText(TravelerResourceIds.storagePreferenceScreen));

			PendingIntent contentIntent =
					PendingIntent.getActivity(context, 0,
							intent,
							PendingIntent.FLAG_IMMUTABLE);

			builder.setContentTitle(context.getText(TravelerResourceIds.storageLowTitle));
			builder.setContentText(context.getString(TravelerResourceIds.storageLowText));
			builder.setSubText(AccountsManager.INSTANCE.getDisplayName(Settings.INSTANCE.getActiveUUID()));
			builder.setContentIntent(contentIntent);
			nm.notify(getStorageLowNotificationId(), builder.build());
			nm.notify(TravelerNotificationManager.SUMMARY_ID_FOR_CRITICAL_SYSTEM_MESSAGES, TravelerNotificationManager.INSTANCE.getSummaryNotificationForCriticalSystemMessages());
		}

		AppLogger.exit();
	}

	/**
	 * Splits a recurrence description at the first "<br><br>" (8 characters) into the pair
	 * (description, comment). Text that does not start with '<' puts its first part in the
	 * comment, so "note<br><br><p>x</p>" gives ("<p>x</p>", "note"). Plain text without the marker
	 * becomes the whole comment with an empty description. Text starting with '<' never has a
	 * comment and is returned whole when the marker is missing, and null gives (null, "").
	 */
	public static Pair<String, String> separateCommentAndDescription(String recurrenceDescription) {
		String commentDescription = "";
		int start = 0;

		if (null != recurrenceDescription) {
			recurrenceDescription = recurrenceDescription.trim();
			if (recurrenceDescription.length() > 0) {
				if (!recurrenceDescription.startsWith("<")) {
					start = recurrenceDescription.indexOf("<br><br>");
					if (start < 0) {
						commentDescription = recurrenceDescription.trim();
						start = recurrenceDescription.length();
					} else {
						commentDescription = recurrenceDescription.substring(0, start).trim();
						start += 8;
					}
				} else {
					start = recurrenceDescription.indexOf("<br><br>");
					if (start != -1) {
						start += 8;
					}
				}
				if (start > 0) {
					recurrenceDescription = recurrenceDescription.substring(start);
				}
			}
		}
		return new Pair<String, String>(recurrenceDescription, commentDescription);
	}

	/**
	 * Schedules a never-due alarm whose PendingIntent is the boot marker that isBootCompleted
	 * looks up. The trigger time is about 1000 years away and far beyond any elapsed time the
	 * device reaches. A SecurityException is logged and leaves no marker.
	 */
	public static void setBootCompleteAlarm(Context context) {

		Calendar cal = Calendar.getInstance();
		// set the action time into the far future
		cal.add(Calendar.YEAR, 1000);

		long nextTime = cal.getTimeInMillis();

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		try {
			PendingIntent sender = PendingIntent.getBroadcast(context, 0, createDummyIntent(context),PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			am.set(AlarmManager.ELAPSED_REALTIME, nextTime, sender);
			AppLogger.trace("Done setting the boot completed alarm");
		} catch (SecurityException e) {
			AppLogger.trace(e);
		}
	}

	public static void setDetectedExternalStorageProblem(boolean detected) {
		detectedExternalStorageProblem = detected;
	}

	/**
	 * Applies the dp width from calculateDrawerWidthDP, converted back to pixels; the view must
	 * carry DrawerLayout layout params.
	 */
	static void setDrawerWidthDP(Context context, View drawerContentView) {
		DrawerLayout.LayoutParams params;
		int widthDP;
		DisplayMetrics metrics;
		float scale;

		if (drawerContentView != null) {
			params = (DrawerLayout.LayoutParams) drawerContentView.getLayoutParams();
			metrics = context.getResources().getDisplayMetrics();
			scale = metrics.density;
			widthDP = calculateDrawerWidthDP(context);
			params.width = (int) (widthDP * scale);
			drawerContentView.setLayoutParams(params);
		}
	}

	/**
	 * Menu.findItem also searches submenus; an id that is not found is ignored.
	 */
	public static void setMenuItemVisible(Menu menu, int itemId, boolean visible) {
		MenuItem item = menu.findItem(itemId);
		if (item != null) {
			item.setVisible(visible);
		}
	}

	/**
	 * Reads year, month, day, hour and minute from a string split on '-', ':' and 'T'. It sets
	 * them as local time and then adds the zone offset, so the string is read as UTC, the reverse
	 * of toOOODateString. For example, at UTC+2 "...T08:00" gives 10:00 local. A parse failure
	 * sets the current time with seconds and milliseconds zeroed, and null leaves the calendar
	 * untouched.
	 */
	public static void setOOODate(String oooString, Calendar cal) {
		if(oooString!=null){
			AppLogger.trace("parsing OOO date string: %s", oooString);
			try {
				String[] dateParts = oooString.split("[\\-:T]");
				int year = Integer.parseInt(dateParts[0]);
				int month = Integer.parseInt(dateParts[1]) - 1;
				int date = Integer.parseInt(dateParts[2]);
				int hour = Integer.parseInt(dateParts[3]);
				int minute = Integer.parseInt(dateParts[4]);
				cal.set(year, month, date, hour, minute);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				// adjust for timezones
				TimeZone tz = TimeZone.getDefault();
				int offset = tz.getOffset(cal.getTimeInMillis());
				cal.add(Calendar.MILLISECOND, offset);
			} catch (Exception e) {
				// fall back to current time if exception parsing
				AppLogger.trace(e,
						"error parsing OOO date string, falling back to current time. Exception: %s");
				cal.setTimeInMillis(System.currentTimeMillis());
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
			}
		}
	}

	/**
	 * Sets the calendar and to-do reschedule flags together, both to the same value.
	 */
	public static void setRescheduleAllAlarms(Context context, boolean reschedule) {
		SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
		SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean("calendar.rescheduleAllAlarms", reschedule);
		editor.putBoolean("todo.rescheduleAllAlarms", reschedule);
		editor.apply();

		return;
	}

	/**
	 * Converts dp to pixels, truncating, and sets them on the existing layout params, which must
	 * be MarginLayoutParams.
	 */
	public static void setViewMargins(View view, int left, int top, int right, int bottom) {
		DisplayMetrics metrics = view.getContext().getResources().getDisplayMetrics();
		((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, left, metrics),
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, top, metrics),
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, right, metrics),
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottom, metrics));
	}

	/**
	 * Uses the same dp-to-pixel conversion as setViewMargins, applied as padding.
	 */
	public static void setViewPadding(View view, int left, int top, int right, int bottom) {
		DisplayMetrics metrics = view.getContext().getResources().getDisplayMetrics();
		view.setPadding(
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, left, metrics),
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, top, metrics),
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, right, metrics),
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottom, metrics));
	}

	/**
	 * Styles the first four characters of the app title with one appearance and the rest with
	 * another, so the title must be at least four characters long. The action bar must exist, gets
	 * the action bar color and loses its elevation.
	 */
	public static void setupIBMVerseTitle(AppCompatActivity activity) {
		SpannableString mIbmSpanTitle = new SpannableString(
				activity.getString(TravelerResourceIds.appTitle));
		TextAppearanceSpan textSpan = new TextAppearanceSpan(activity, StyleIds.titleFirstPartStyle);
		mIbmSpanTitle.setSpan(textSpan, 0, 4, 0);
		textSpan = new TextAppearanceSpan(activity, StyleIds.titleSecondPartStyle);
		mIbmSpanTitle.setSpan(textSpan, 4, mIbmSpanTitle.length(), 0);
		ActionBar actionBar = activity.getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setBackgroundDrawable(new ColorDrawable(
				activity.getResources().getColor(StringIds.actionBarColor)));
		actionBar.setTitle(mIbmSpanTitle);
		actionBar.setElevation(0f); // remove the elevation
		actionBar.show();
	}

	/**
	 * Phones open an activity, while tablets show AboutFragment as a dialog under the "dialog"
	 * tag.
	 */
	public static void showAboutScreen(FragmentActivity activity) {
		boolean isLargeView = CommonUtil.isTablet(activity);
		if (!isLargeView) {
			activity.startActivity(getAboutScreenActivityIntent(activity, isLargeView));
		} else {
			new AboutFragment().showDialog(activity.getSupportFragmentManager(), "dialog");
		}
	}

	/**
	 * Without an Activity, the body is logged as a warning and the cancel listener, if any, gets a
	 * null dialog; no UI is shown. Otherwise the dialog runs on a new thread with its own Looper,
	 * and dismissing it quits that looper so the thread ends.
	 */
	public static void showAlertDialog(
			final Context activityContext, final String aTitle, final String aBody,
			final OnCancelListener cancelListener) {
		boolean isActivity = activityContext instanceof Activity;
		if (!isActivity) {
			AppLogger.warning(aBody);
			if (cancelListener != null) {
				cancelListener.onCancel(null);
			}
			return;
		}
		Thread modalDialogThread = new Thread(() -> {

			// Attach a looper to the calling thread in order to be able to process UI events.
			Looper.prepare();

			Dialog alertDialog =
					createAlertDialog(activityContext, aTitle, aBody, cancelListener);
			final Looper dialogLooper = Looper.myLooper();
			alertDialog.setOnDismissListener(dialog -> dialogLooper.quit());
			alertDialog.show();
			Looper.loop();
		});
		modalDialogThread.start();
	}

	/**
	 * Shows the dialog on the UI thread and blocks the calling thread until it is dismissed.
	 * Calling this on the UI thread would block the very thread that must show and dismiss the
	 * dialog. An interrupt ends the wait early.
	 */
	public static void showAlertDialogAndWaitForUserResponse(final Activity currentActivity,
			final int titleId, final int msgId, final int buttonId) {

		final CountDownLatch startLatch = new CountDownLatch(1);

		// The latch is released from the dismiss listener; outside taps cannot dismiss, so the
		// button or back closes it.
		currentActivity.runOnUiThread(() -> {
			AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
			builder.setTitle(titleId);
			builder.setMessage(msgId);
			builder.setPositiveButton(buttonId, null);
			builder.setOnDismissListener(dialog -> startLatch.countDown());

			Dialog alertDialog = builder.create();
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();
		});

		try {
			startLatch.await(); // Blocks until the UI thread dismiss the dialog
		} catch (InterruptedException e) {
			// Interrupted, just return
		}
	}

	/**
	 * Debug options stay hidden unless the preference is explicitly true.
	 */
	public static boolean showDebugOptions() {
		SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
		return prefs.getBoolean("show_debug_options", false);
	}

	/**
	 * Both buttons share one listener, which tells them apart by its which argument.
	 */
	public static void showDeleteConfirmationDialog(Context context, String title, String message,
			int buttonTitle, OnClickListener listener){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(buttonTitle, listener);
		builder.setNegativeButton(TravelerResourceIds.cancelButton, listener);
		builder.create().show();
	}

	public static void showDiscardConfirmationDialog(
			Context context, OnClickListener onClickListener, String message) {
		createDiscardConfirmationDialog(context, onClickListener, message).show();
	}

	public static void showLogViewer(Context context) {
		context.startActivity(getLogViewerIntent(context));
	}

	/**
	 * Shows the password prompt fragment under the shared "dialog" tag, with the dismiss listener
	 * attached before showing.
	 */
	public static void showNotesPasswordPromptDialogFragment(FragmentManager fm, DialogInterface.OnClickListener listener, DialogInterface.OnDismissListener dismissListener) {
		new PasswordPromptDialog(listener).setOnDismissListener(dismissListener).showDialog(fm, "dialog");
	}

	/**
	 * Shows the dialog in a fragment that dismisses itself on configuration changes and when paused.
	 *
	 * @param activity the current activity context
	 * @param dialog the dialog to show
	 */
	public static void showSelfDismissingDialog(Activity activity, Dialog dialog) {
		// The dialog is handed over before show so onCreateDialog can return it. Nothing happens
		// for a null or finishing activity, and an IllegalStateException from show, such as after
		// state was saved, is logged.
		SelfDismissingDialogFragment dialogFragment = new SelfDismissingDialogFragment();
		dialogFragment.dialog = dialog;
		if (activity != null && !activity.isFinishing()) {
			try {
				android.app.FragmentManager fm = activity.getFragmentManager();
				dialogFragment.show(fm, "DeleteConfirmationDialog");
			} catch (IllegalStateException e) {
				AppLogger.trace(e);
			}
		}
	}

    /**
     * Hidden views use GONE, so they take no layout space; null views are skipped.
     */
    public static void showViews(boolean show, View... views) {
		if (views != null) {
			int v = show ? View.VISIBLE : View.GONE;

			for (View view : views) {
				if (view != null) {
					view.setVisibility(v);
				}
			}
		}
	}

	/**
	 * Returns the fragment so the caller can keep a reference to it, for example to dismiss it
	 * later.
	 */
	public static ConfirmationDialogFragment showYesNoDialogFragment(FragmentManager fm, String title,
												 String text,
												 DialogInterface.OnClickListener positiveListener,
												 DialogInterface.OnClickListener negativeListener) {
		ConfirmationDialogFragment dialogFragment =
				new ConfirmationDialogFragment(title, text, positiveListener, negativeListener);
		dialogFragment.showDialog(fm, "dialog");
		return dialogFragment;
	}

	/**
	 * Always asks about one item. Cancel runs an empty handler, so the dialog simply closes, and
	 * the optional dismiss listener fires on either button.
	 */
	public static void singleDeleteConfirmationDialog(
			final Context context, DialogInterface.OnClickListener yesClicked,
			OnDismissListener onDismissListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(TravelerResourceIds.deleteConfirmationTitle);
		int pluralsId = PluralIds.deleteConfirmation;
		builder.setMessage(context.getResources().
				getQuantityString(pluralsId, 1, 1));
		builder.setPositiveButton(
				context.getString(TravelerResourceIds.deleteButton), yesClicked);
		builder.setNegativeButton(
				context.getString(TravelerResourceIds.cancelButton),
				(dialog, which) -> {
				});
		Dialog dialog = builder.create();
		if (onDismissListener != null) {
			dialog.setOnDismissListener(onDismissListener);
		}
		dialog.show();
	}

	/**
	 * Returns the code parsed from the message, -1 when no "error code N" appears, and -2 when the
	 * digits do not fit in an int.
	 */
	public static int sqliteErrorCode(SQLiteException exc) {
		Matcher m = PATTERN_SQLITE_ERRORCODE.matcher(exc.getMessage());
		try {
			return m.find() ?  Integer.parseInt(m.group(GROUP_ERROR_CODE)) : -1;
		} catch (NumberFormatException e) {
			return -2;
		}
	}

	/**
	 * Same as a contains check with equals, but null text or a null list gives false.
	 */
	public static boolean stringValueIsInStringList(String testString, List<String> stringList) {
		boolean result = false;
		if (testString != null && stringList != null) {
			for (String current : stringList) {
				if (testString.equals(current)) {
					result = true;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Converts oooTime in milliseconds to a string that has the format
	 * "yyyy-MM-dd'T'HH:mm:00.000'Z'" The seconds and milliseconds will be set to 0.
	 *
	 * @param oooTime time to convert to a string
	 * @return an out of office time string
	 */
	public static String toOOODateString(long oooTime) {
		// adjust for the timezone
		TimeZone tz = TimeZone.getDefault();
		// Subtracting the offset and then formatting in the local zone prints UTC wall time; for
		// example, 10:30 local at UTC+2 becomes "...T08:30:00.000Z". %tF gives the ISO date and
		// %tR gives HH:mm.
		int offset = tz.getOffset(oooTime);
		oooTime -= offset;

		final String retVal = String.format(
				"%1$tFT%1$tR:00.000Z",
				oooTime
		);
		AppLogger.trace("parsed %d millis into OOO date string %s", oooTime, retVal);
		return retVal;
	}

	/**
	 * Checks whether a string that represents a file name contains a '.' character.
	 *
	 * @param fileName the filename
	 * @return true if the '.' character is found anywhere, otherwise false
	 */
	public static Boolean validateFileName(final String fileName) {
		// Any '.' passes, including a leading one such as ".hidden"; a null name throws.
		return fileName.contains(".");
	}

	/**
	 * Dialog fragment that shows a given dialog and dismisses itself on
	 * configuration changes and when paused.
	 * 
	 * @see Utilities#showSelfDismissingDialog
	 */
	public static class SelfDismissingDialogFragment extends DialogFragment {
		
		/** The alertdialog reference */
		Dialog dialog;
		
		/** The (optional) listener to attach on onDismiss events */
		protected DialogInterface.OnDismissListener dismissListener;
		
		/**
		 * Dismisses on any configuration change, so the dialog is not carried into the new
		 * configuration.
		 */
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			dismiss();
		}
		
		/**
		 * Returns the instance stored by showSelfDismissingDialog; the fragment does not build a
		 * dialog of its own.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return dialog;
		}
		
		/**
		 * The listener is dropped on detach so no callback reaches a component that is gone.
		 */
		@Override
		public void onDetach() {
			super.onDetach();
			dismissListener = null;
		}
		
		/**
		 * The listener is notified at most once and then cleared.
		 */
		@Override
		public void onDismiss(final DialogInterface diag) {
			super.onDismiss(diag);
			if (dismissListener != null) {
				dismissListener.onDismiss(diag);
			}
			dismissListener = null;
		}
		
		/**
		 * Pausing, for example by leaving the screen, also dismisses the dialog.
		 */
		@Override
		public void onPause() {
			super.onPause();
			dismiss();
		}
		
	}
	

	/**
	 * Shows a message as a long toast; may be called from any thread.
	 */
	public static void showMessage(final Context context, final String message) {
		new android.os.Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_LONG).show());
	}

	/**
	 * Whether external storage is mounted and can be used.
	 */
	public static boolean checkExternalMemoryAvailable(Context context) {
		// Only the fully mounted state counts, so read-only mounted storage counts as unavailable;
		// the context is not read.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
