/*
 * Represents one mail message and moves it between three forms. The first is a row of the EMAIL
 * table, read by the cursor constructor and written by asContentValues. The second is an incoming
 * MIME stream, which parse decodes into headers, body, a plain-text preview and attachment
 * records. The third is an outgoing MIME message, built by serialize and written to a temporary
 * file by serializeAsFile. A single int status packs the sync state in its low byte together with
 * bit flags for a pending body retrieve, finished annotation and the remote-image state, and some
 * of these flags are mirrored into EmailStore. To, Cc and Bcc are held as raw address strings and
 * parsed into cached Recipient lists on demand, while the nested InLineAttachment models embedded
 * parts and EmailAdapter only positions a cursor for the constructor.
 */
package com.pelrara.sync.client;

import app.crypto.CryptoException;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.livetext.AnnotationProcessor;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.TSS.Util.HtmlStringUtil;
import com.pelrara.sync.TSS.Util.JSoupUtil;
import com.pelrara.sync.notes.common.RFC822Parser;
import com.pelrara.sync.syncml4j.SyncElement;
import com.pelrara.sync.syncml4j.TempFileType;
import com.pelrara.sync.syncml4j.authentication.NotesPassword;
import com.pelrara.sync.traveler.android.common.EmailAddresses;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.contacts.ContactActions;
import com.pelrara.sync.traveler.ResourceIdsA;
import com.pelrara.sync.traveler.mail.MailUtilities;
import com.pelrara.sync.traveler.TravelerResourceIds;

import mime.StreamReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.pelrara.android.common.Base64Decoder;
import base64.Base64Encoder;

import org.apache.commons.collections4.map.ListOrderedMap;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * The fields luid, historyIndex and replyBody, and the body reached through getBody and setBody,
 * are not declared in this class and are inherited. Every column read or written here depends on
 * ET_COLUMN_NAMES and ET_COLUMN_INDEX keeping the same order.
 */
public class Email extends EmailNext implements IRecord {

    /**
     * Column holding the owning email's luid in attachment rows. It has the same value as
     * CONTENT_LUID, so InLineAttachment.fromCursor reads under this name what asContentValues
     * writes under the other.
     */
    public static final String ITEM_LUID = "_luid";
    /*
     * Out Of LineAttachment fields
     */
    public static final String OOLA_ID = "_outOfLineID";
    static final String CONTENT_LUID = "_luid";
    static final String CONTENT_ID = "_cId";
    
    static final String CONTENT_TYPE = "_contentType";
    static final String ENCODING = "_imgEncoding";
    static final String DISPOSITION = "_disposition";
    static final String DESCRIPTION = "_discription";

    public static final String FILENAME = "_filePath";
    public static final String FILESIZE = "_fileSize";
    public static final String LOCALPATH = "_localPath";
    public static final String REFERENCE_ID = "_refid";
    public static final String SYNCED = "_synced";
    public static final String ORIGIN_PATH =  "_originPath";
    
    /*
     * Inline Attachment fields
     */
    static final String INLINE_ATTACHMENT_ID = "_inlineID";
    static final String SIZE = "_size";
    static final String DATA = "_imgData";
    
    /*
     * Other misc
     */
    private static final String PACKAGE = "com.pelrara.sync.client";
	/**
	 * No separator is added, so the value is "com.pelrara.sync.clientemail_luid".
	 */
	public static final String EMAIL_LUID = PACKAGE + "email_luid";
    /**
     * Like EMAIL_LUID, this is built by plain concatenation with no separator after the package
     * name.
     */
    public static final String REPLY_LAUNCHED_BY_NOTIFICATION_ID = PACKAGE + "notification_id";
	/**
	 * Value of pendingAck when no acknowledgement is awaited; it is also the field's default.
	 */
	public static final int NO_PENDING_ACK = 0;
	/**
	 * Marker for a missing id. icalSyncId starts with it, so a message without a calendar notice
	 * can be told apart from one with a real id.
	 */
	public static final int INVALID_LUID = -1;
	/**
	 * Reply-state values. STATE_REP_AND_FOR is the two lower bits combined, which is also what the
	 * threaded reply-state summary yields when one message was replied to and another forwarded (1
	 * + 2 = 3).
	 */
	public static final int STATE_REPLIEDTO = 1;
	public static final int STATE_FORWARDED = 2;
	public static final int STATE_REP_AND_FOR = 3;
	private static final String TEMP_IMAGE_DIR = "TravelerTmp";
	/**
	 * Priority strings as they appear in the X-Priority header and the priority_ column.
	 * insertMimeHeaders writes "2" for a null or normal priority, and the threaded urgent counts
	 * match priority_="3".
	 */
	public static final String PRIORITY_NORMAL = "2";
	public static final String PRIORITY_URGENT = "3";
	/**
	 * Maximum number of characters kept in bodyPlain. It is the default cut of
	 * convertHtmlToPlainText and the cap in setBodyPlain.
	 */
	public static final int PLAIN_TEXT_BODY_MAX_LENGTH = 300;

    public static final int HISTORY_NOT_SEARCHED = -2;
    public static final int HISTORY_NOT_FOUND = -1;
	
	/**
	 * Parent folder luid, -1 until a cursor row or setFolder provides one. Folder 2 is treated as
	 * drafts by isDraft and by the draft-count subquery.
	 */
	long fFolder = -1;

	public static final int ACTION_ITEMS_HEADER_LUID = -2;

	/**
	 * This is the estimated increase in Base64 encoded data compared to the unencoded original
	 * The ratio is not exactly 1.33 due to padding in the encoded data
	 */
	public static final float BASE64_INCREASE = 1.34f;
	/**
	 * Multiplier that getEmailSize applies to the total of body, reply body and attachments when
	 * the message is S/MIME encrypted; 1,000 bytes are estimated as 1,950.
	 */
	public static final float SMIME_ENCRYPT_INCREASE = 1.95f;

	/**
	 * Estimated maximum size of the DB record
	 */
	public static final int MAX_DB_RECORD_SIZE = 2096652;
	private static final byte[] imageReplacementBytes = new byte[] {(byte) 0xEF, (byte) 0xBF, (byte) 0xBC};
	/**
	 * Body length cap in characters used by parse. A longer decoded body is cut to this length,
	 * and the cap is recorded in bodyTrunc.
	 */
	public static final int MAX_EMAIL_BODY_CHARS = MAX_DB_RECORD_SIZE;

	
    /**
     * Column names for the body and reply body, which are not part of ET_COLUMN_NAMES.
     * getReplyBody loads both through EmailStore when neither is in memory.
     */
    public static final String BT_LUID = "_id";
    public static final String BT_BODY = "body_";
    public static final String BT_REPLYBODY = "replyBody_";
    
	/**
	 * Parsed sender. The cursor constructor fills it, and getFromRecipient builds it on demand for
	 * instances created otherwise.
	 */
	Recipient fromRecipient = null;
	
    public static final String ET_LUID = "_id";
    public static final String ET_idF = "_idF";
    public static final String ET_DATE = "date_";
    public static final String ET_RECEIVED = "received_";
    public static final String ET_FROM = "from_";
    public static final String ET_TO = "to_";
    public static final String ET_CC = "cc_";
    public static final String ET_BCC = "bcc_";
    public static final String ET_REPLYTO = "replyTo_";
    public static final String ET_PRIORITY = "priority_";
    public static final String ET_TIMEZONE = "timeZone_";
    public static final String ET_BODYPLAIN = "bodyPlain_";
    public static final String ET_RESPONSEHEADER = "responseHeader_";
    public static final String ET_UNREAD = "unread_";
    public static final String ET_STATUS = "status_";
    public static final String ET_PENDING_ACK = "pending_ack_";
    public static final String ET_LASTSYNCTIMESTAMP = "lastSyncTimestamp_";
    public static final String ET_DELETED = "deleted_";
    public static final String ET_SUBJECT = "subject_";
    public static final String ET_ORIGINAL = "original_";
    public static final String ET_MIMETYPE = "mimetype_";
    public static final String ET_BODY_TRUNC = "bodytrunc_";
    public static final String ET_ATTACH_TRUNC = "attachmenttrunc_";
    public static final String ET_IN_REPLY_TO = "in_reply_to_";
    public static final String ET_IN_FWD_TO = "in_fwd_to_";
    public static final String ET_CALDATA = "caldata_";
    public static final String ET_CALID = "calid_";
    public static final String ET_CALSTART = "calstart_";
	public static final String ET_HAS_ATTACHMENTS = "attachments_";
    public static final String ET_SIGNED = "signed_";
    public static final String ET_ENCRYPTED = "encrypted_";
    public static final String ET_ENCRYPT_PENDING = "encrypt_pending_";
    public static final String ET_BODY_SIZE = "bodySize_";
    public static final String ET_INLINE_SIZE = "inlineSize_";
    public static final String ET_KEEP_PRIVATE = "keepPrivate_";
    public static final String ET_RETURN_RECEIPT = "returnReceipt_";
    public static final String ET_REPLY_STATE = "replyState_";
    public static final String ET_CONVERSATION_ID = "conversationId_";
    public static final String ET_FLAG_STATUS = "flagStatus_";
    public static final String ET_FLAG_DATE = "flagDate_";
    public static final String ET_FLAG_TEXT = "flagText_";
    public static final String ET_FORM = "form_";
    public static final String ET_HIDDEN = "hidden_";
	public static final String ET_HISTORY_INDEX = "historyIndex_";
    

    /**
     * Column order of the EMAIL projection. Position i must match ordinal i of ET_COLUMN_INDEX,
     * because the constructor reads columns by ordinal and setCursor maps names through this array
     * by the same index.
     */
    public static final String[] ET_COLUMN_NAMES = { ET_LUID, ET_idF, ET_DATE, ET_RECEIVED, ET_FROM, ET_TO, ET_CC, 
    		ET_BCC, ET_REPLYTO, ET_PRIORITY, ET_TIMEZONE, ET_BODYPLAIN, ET_RESPONSEHEADER, ET_UNREAD, ET_STATUS, 
    		ET_PENDING_ACK, ET_LASTSYNCTIMESTAMP, ET_DELETED, ET_SUBJECT, ET_ORIGINAL, ET_MIMETYPE, 
    		ET_BODY_TRUNC, ET_ATTACH_TRUNC, ET_IN_REPLY_TO, ET_IN_FWD_TO, ET_CALDATA, ET_CALID, ET_CALSTART,
    		ET_SIGNED, ET_ENCRYPTED, ET_ENCRYPT_PENDING, ET_HAS_ATTACHMENTS, ET_BODY_SIZE, ET_INLINE_SIZE,
			ET_KEEP_PRIVATE, ET_RETURN_RECEIPT, ET_REPLY_STATE, ET_CONVERSATION_ID, 
			ET_FLAG_STATUS, ET_FLAG_DATE, ET_FLAG_TEXT, ET_FORM, ET_HIDDEN, ET_HISTORY_INDEX
			};
    
    /**
     * Ordinals are used directly as cursor column positions. Adding a column therefore means
     * inserting it at the same place here, in ET_COLUMN_NAMES and in asContentValues.
     */
    public enum ET_COLUMN_INDEX {
    	LUID, idF, DATE, RECEIVED, FROM, TO, CC, BCC, REPLYTO, PRIORITY,
    	TIMEZONE, BODYPLAIN, RESPONSEHEADER, UNREAD, STATUS, PENDING_ACK, LASTSYNC,
    	DELETED, SUBJECT, ORIGINAL, MIMETYPE, BODY_TRUNC, ATTACH_TRUNC, IN_REPLY_TO, IN_FWD_TO, 
    	CALDATA, CALID, CALSTART, SIGNED, ENCRYPTED, ENCRYPT_PENDING, HAS_ATTACHMENTS,
		BODY_SIZE, INLINE_SIZE, KEEP_PRIVATE, RETURN_RECEIPT, REPLY_STATE, CONVERSATION_ID, 
		FLAG_STATUS, FLAG_DATE, FLAG_TEXT, FORM, HIDDEN, HISTORY_INDEX 
    }

    /**
     * Aliases of the virtual per-conversation columns that follow the 44 base columns in a
     * threaded cursor.
     */
    public static final String ET_DRAFT_COUNT_VIRT = "draft_count_v";
    public static final String ET_NEEDS_ACTION_SUMMARY_VIRT = "flag_needs_action_summary_v";
	public static final String ET_UNREAD_URGENT_SUMMARY_VIRT = "unread_urgent_status_v";
	public static final String ET_URGENT_SUMMARY_VIRT = "urgent_status_v";
	public static final String ET_WAITING_FOR_SUMMARY_VIRT = "flag_waiting_for_summary_v";
	public static final String ET_REPLIED_TO_SUMMARY_VIRT = "replied_to_summary_v";
    public static final String ET_READ_STATUS_VIRT = "read_status_v";
    public static final String ET_THREAD_COUNT_VIRT = "thread_count_v";
    public static final String ET_SENDER_LIST_VIRT = "senders_v";

	/**
	 * Each ordinal is added to ET_COLUMN_NAMES.length to find its summary column. The order must
	 * match ET_THREADED_COLUMN_NAMES and ET_THREADED_COLUMNS.
	 */
	public static enum ET_COLUMN_INDEX_THREADED {
		THREAD_COUNT, DRAFT_COUNT, READ_SUMMARY, URGENT_SUMMARY, UNREAD_URGENT_SUMMARY,
		NEEDS_ACTION_SUMMARY, WAITING_FOR_SUMMARY, REPLY_STATE_SUMMARY, SENDERS
	}
    
	/*
     * Virtual columns added by the threaded (conversation) version of the mail cursor,
     * in the order of ET_COLUMN_INDEX_THREADED
     */
    public static final String[] ET_THREADED_COLUMN_NAMES = { ET_THREAD_COUNT_VIRT,
			ET_DRAFT_COUNT_VIRT, ET_READ_STATUS_VIRT, ET_URGENT_SUMMARY_VIRT,
			ET_UNREAD_URGENT_SUMMARY_VIRT, ET_NEEDS_ACTION_SUMMARY_VIRT,
			ET_WAITING_FOR_SUMMARY_VIRT, ET_REPLIED_TO_SUMMARY_VIRT,
			ET_SENDER_LIST_VIRT
    };
    
	/**
	 * Correlated subqueries, one per entry of ET_COLUMN_INDEX_THREADED, formatted with %1s as the
	 * conversation id expression and %2s as an extra condition. They count the thread and its
	 * drafts (_idF=2), sum the unread flags, count urgent (priority "3") and unread urgent
	 * messages, and take the highest flag status outside folders 2 to 5 and inside folders 2 to 4.
	 * The reply-state summary is max(replyState_&1)+max(replyState_&2). The last entry builds
	 * comma-joined "time#sender" items, escaping commas and '#' in senders and marking drafts
	 * &DRAFT&, for parseSenderSummary.
	 */
	public static final String[] ET_THREADED_COLUMNS = {
			"(select count(*) from EMAIL where conversationId_=%1s %2s)",
			"(select count(*) from EMAIL where _idF=2 and conversationId_=%1s %2s)",
			"(select sum(unread_) from EMAIL where conversationId_=%1s %2s"
					+ " AND _idF not in (2,3,5) and deleted_=0)",
			"(select count(*) from EMAIL where (priority_=\"3\" AND (conversationId_=%1s %2s)"
					+ " AND (_idF not in (5))) and deleted_=0)",
			"(select count(*) from EMAIL where (priority_=\"3\" AND unread_=1 AND (conversationId_=%1s %2s)"
					+ " AND (_idF not in (5))) and deleted_=0)",
			"(select max(flagStatus_) from EMAIL where ( conversationId_=%1s %2s) "
					+ "AND (_idF not in (2,3,4,5)) and deleted_=0) ",
			"(select max(flagStatus_) from EMAIL where ( (conversationId_=%1s  %2s) "
					+ "AND (_idF in (2,3,4))) and deleted_=0)", "(select max(replyState_&1)+ "
					+ "max(replyState_&2) from EMAIL where ( (conversationId_=%1s %2s) "
					+ "AND (_idF not in (2,5))) and deleted_=0)",
			"(select group_concat((CASE WHEN received_<>0 THEN received_ ELSE date_ END)||'#'"
					+ "||replace(replace((CASE WHEN _idF != 2 THEN from_ ELSE '&DRAFT&' END)"
					+ ",',','&comma;'),'#','&pound;')) "
					+ "from EMAIL where conversationId_=%1s %2s)"
	};

	/**
	 * Default column values to use when the EmailStore does not
	 * support conversations, or where we're not using a table that
	 * supports them.
	 */
	public static final String[] ET_THREADED_COLUMNS_DUMMY = { "1 as " + ET_THREAD_COUNT_VIRT,
			"0 as " + ET_DRAFT_COUNT_VIRT,
			"unread_ as " + ET_READ_STATUS_VIRT,
			"0 as " + ET_URGENT_SUMMARY_VIRT,
			"0 as " + ET_UNREAD_URGENT_SUMMARY_VIRT,
			"CASE WHEN _idF not in (2,3,4,5) THEN flagStatus_ ELSE 0 END",
			"CASE WHEN _idF in (2,3,4) THEN flagStatus_ ELSE 0 END",
			"replyState_ as " + ET_REPLIED_TO_SUMMARY_VIRT,
			"received_||'#'||replace(replace(from_,',','&comma;'),'#','&pound;') as " +
					ET_SENDER_LIST_VIRT
	};

	/**
	 * Column orders for out-of-line and inline attachment rows. INLINE_ATTACHMENT_DATA is a
	 * separate projection for the inline part's bytes, which InLineAttachment.fromCursor never
	 * reads.
	 */
	static final String[] OUTOFLINE_ATTACHMENT_COLUMN_NAMES = { OOLA_ID, CONTENT_LUID, CONTENT_ID, CONTENT_TYPE,
			ENCODING, DISPOSITION, DESCRIPTION, FILENAME, FILESIZE, LOCALPATH, REFERENCE_ID, SYNCED, ORIGIN_PATH };
	static final String[] INLINE_ATTACHMENTS_COLUMN_NAMES = { INLINE_ATTACHMENT_ID, CONTENT_LUID, CONTENT_ID,
			CONTENT_TYPE, ENCODING, DISPOSITION, DESCRIPTION };
	static final String[] INLINE_ATTACHMENT_DATA = { DATA };

	private static final Pattern STYLE_TAG_START = Pattern.compile("(?i)<style");
	private static final Pattern STYLE_TAG_END = Pattern.compile("(?i)/style>");
	/**
	 * The match is greedy, so on one line it spans from the first such opening tag to the last
	 * </i>. preventAnnotationOfAttachmentLinks escapes the dots across that whole span.
	 */
	private static final Pattern ATTACHMENT_REF_PATTERN = Pattern.compile("<i class=\"domino-attachment-ref\">.*</i>");

    long date = 0;
    long received = 0;
    long inReplyTo = 0;
    long inForwardTo = 0;
    String from = null;
    String fromShortName = null;
    String to = null;
    String toShortName = null;
    String cc = null;
    String ccShortName = null;
    String bcc = null;
    String bccShortName = null;
    String replyTo = null;
    String priority = null;
    String timeZone = null;
    String bodyPlain = null;
    String responseHeader = null;
    String subject = null;
    String encoding = null;
    /**
     * New messages start unread. The cursor constructor sets this to true only when unread_ is
     * exactly 1.
     */
    boolean unread = true;
    int status = 0;
    int pendingAck = NO_PENDING_ACK;
    long lastSyncTimestamp = 0;
    boolean deleted = false;
    boolean isSelected = false;
    String inlineReply = null;
    String icalData = null;
    long icalSyncId = INVALID_LUID;
    long icalStartTime = 0;
    /**
     * Null means not loaded yet: getOutOfLineAttachments fills it from EmailStore on first use, so
     * an empty list and null are handled differently.
     */
    List<OutOfLineAttachment> fOutOfLineAttachments = null;
    /**
     * Parsed lazily from to, cc and bcc. The setters for those strings reset these lists to null,
     * so the next getter reparses.
     */
    private List<Recipient> toRecipients = null;
    private List<Recipient> ccRecipients = null;
    private List<Recipient> bccRecipients = null;
    /**
     * Forms for which supportsAction returns true; the comparison ignores case.
     */
    private static final String[] actionSupportFormValues = { "Memo", "Reply", "fa_RcvdVoiceMail", "fa_VoiceMail", "Phone Message", "Bookmark", "AlternateMemo", "Personal Stationery" };

    /**
     * Cursor being read. It is set only while the constructor runs, and getInt, getLong and
     * getString read from it through altCursorTransform.
     */
    private Cursor mCursor = null;
    private int cursorPosition = -1;
    /**
     * Null when the cursor's columns are already in the expected order. Otherwise it maps each
     * expected position to the cursor's real column index, with -1 where the column is absent.
     */
    private int[] altCursorTransform;
    
    // Mime Message fields
    protected String fMimeType = null;
    /**
     * Truncation amounts. parse copies them from the server's truncation headers, and sets
     * bodyTrunc to MAX_EMAIL_BODY_CHARS when it cuts the body itself.
     */
    private int bodyTrunc = 0;
    private int attachTrunc = 0;
    private boolean signed = false;
    private boolean encrypted = false;
    private boolean encrypt_pending = false;
    private boolean encrypt_error = false;
    private boolean hasAttachments = false;
    private boolean keepPrivate = false;
    private boolean returnReceipt = false;
    private long bodySize = 0;
	private long inlineSize = 0;
	/**
	 * These are 44 base columns and, with the 9 summary columns, 53. setCursor compares the
	 * cursor's column count against these to decide whether remapping is needed.
	 */
	private static final int expectedBaseColumnCount = ET_COLUMN_INDEX.values().length; 
	private static final int expectedThreadedColumnCount = expectedBaseColumnCount + ET_THREADED_COLUMN_NAMES.length;
	private int replyState = 0;
	private String conversationId = null;
	public static int NUM_ET_COLUMN_INDICES =ET_COLUMN_INDEX.values().length;
	private int needsActionStatus = 0;
	/**
	 * Due-date sentinels. markAsNeedsAction leaves the stored date and comment alone when given
	 * IGNORE, while NONE is the default of needsActionDueDate.
	 */
	public static final int NEEDS_ACTION_DATE_IGNORE = -2;
	public static final int NEEDS_ACTION_DATE_NONE = -1;
	public static final int NEEDS_ACTION_STATUS_OFF = 0;
	/**
	 * The numbers run opposite to urgency: HIGH is 1 and LOW is 3. OFF (0) makes needsAction()
	 * return false.
	 */
	public static final int NEEDS_ACTION_STATUS_LOW = 3;
    public static final int NEEDS_ACTION_STATUS_NORMAL = 2;
    public static final int NEEDS_ACTION_STATUS_HIGH = 1;
    public static final int[] NEEDS_ACTION_STATUS_VALUES = { NEEDS_ACTION_STATUS_OFF,
    		NEEDS_ACTION_STATUS_LOW, NEEDS_ACTION_STATUS_NORMAL, NEEDS_ACTION_STATUS_HIGH };

	private long needsActionDueDate = NEEDS_ACTION_DATE_NONE;
	private String needsActionComment = null;
	/**
	 * Default form. parse replaces it from the form header, and a "Reply" form triggers the
	 * history search in parse.
	 */
	private String form = "Memo";
	private boolean hidden = false;
	
	/**
	 * Per-conversation summaries. The constructor fills them only when conversations are enabled
	 * and the cursor has more than 44 columns; otherwise they stay 0 and senders stays null.
	 */
	private int thread_count;
    private int draft_count;
    private int unread_summary;
    private int urgent_summary;
    private int unreadUrgent_summary;
    private int needs_action_summary;
    private int waiting_for_summary;
    private int reply_state_summary;
    private List<Recipient> senders;

    /**
     * Reads an email from the current row of the cursor
     * @param cursor raw cursor
     */
	private Email(Cursor cursor)
	{
		// setCursor must run first because it decides altCursorTransform, which every read below
		// goes through.
		setCursor(cursor);
		// The row position is kept after the cursor reference is released at the end of the
		// constructor.
		cursorPosition = cursor.getPosition();

        bcc = getString(ET_COLUMN_INDEX.BCC.ordinal());
        // Handle empty BODYPLAIN by setting to empty string
        bodyPlain = getString(ET_COLUMN_INDEX.BODYPLAIN.ordinal());
        bodyPlain = (bodyPlain == null) ? "" : bodyPlain; 
        icalData = getString(ET_COLUMN_INDEX.CALDATA.ordinal());
        cc = getString(ET_COLUMN_INDEX.CC.ordinal());
        from = getString(ET_COLUMN_INDEX.FROM.ordinal());
        replyTo = getString(ET_COLUMN_INDEX.REPLYTO.ordinal());
        responseHeader = getString(ET_COLUMN_INDEX.RESPONSEHEADER.ordinal());
        subject = getString(ET_COLUMN_INDEX.SUBJECT.ordinal());
        to = getString(ET_COLUMN_INDEX.TO.ordinal());
        luid = getLong(ET_COLUMN_INDEX.LUID.ordinal());
        fFolder = getLong(ET_COLUMN_INDEX.idF.ordinal());
		date = getLong(ET_COLUMN_INDEX.DATE.ordinal());
		received = getLong(ET_COLUMN_INDEX.RECEIVED.ordinal());
		priority = getString(ET_COLUMN_INDEX.PRIORITY.ordinal());
		timeZone = getString(ET_COLUMN_INDEX.TIMEZONE.ordinal());
		// Only 1 counts as true. A missing column reads as -1 and therefore gives false, as do the
		// other boolean columns below.
		unread = getInt(ET_COLUMN_INDEX.UNREAD.ordinal()) == 1;
		status = getInt(ET_COLUMN_INDEX.STATUS.ordinal());
		pendingAck =  getInt(ET_COLUMN_INDEX.PENDING_ACK.ordinal());
		lastSyncTimestamp = getLong(ET_COLUMN_INDEX.LASTSYNC.ordinal());
		deleted = getInt(ET_COLUMN_INDEX.DELETED.ordinal()) == 1;
		inlineReply = getString(ET_COLUMN_INDEX.ORIGINAL.ordinal());
		fMimeType = getString(ET_COLUMN_INDEX.MIMETYPE.ordinal());
		bodyTrunc = getInt(ET_COLUMN_INDEX.BODY_TRUNC.ordinal());
		attachTrunc = getInt(ET_COLUMN_INDEX.ATTACH_TRUNC.ordinal());
        inReplyTo = getLong(ET_COLUMN_INDEX.IN_REPLY_TO.ordinal());
        inForwardTo = getLong(ET_COLUMN_INDEX.IN_FWD_TO.ordinal());
		icalSyncId = getLong(ET_COLUMN_INDEX.CALID.ordinal());
		icalStartTime = getLong(ET_COLUMN_INDEX.CALSTART.ordinal());
		signed = getInt(ET_COLUMN_INDEX.SIGNED.ordinal()) == 1;
		encrypted = getInt(ET_COLUMN_INDEX.ENCRYPTED.ordinal()) == 1;
		encrypt_pending = getInt(ET_COLUMN_INDEX.ENCRYPT_PENDING.ordinal()) == 1;
		hasAttachments = getInt(ET_COLUMN_INDEX.HAS_ATTACHMENTS.ordinal()) == 1;
		bodySize = getLong(ET_COLUMN_INDEX.BODY_SIZE.ordinal());
		inlineSize = getLong(ET_COLUMN_INDEX.INLINE_SIZE.ordinal());
		keepPrivate = getInt(ET_COLUMN_INDEX.KEEP_PRIVATE.ordinal()) == 1;
		returnReceipt = getInt(ET_COLUMN_INDEX.RETURN_RECEIPT.ordinal()) == 1;
		replyState = getInt(ET_COLUMN_INDEX.REPLY_STATE.ordinal());
		conversationId = getString(ET_COLUMN_INDEX.CONVERSATION_ID.ordinal());
		needsActionStatus = getInt(ET_COLUMN_INDEX.FLAG_STATUS.ordinal());
		needsActionDueDate = getLong(ET_COLUMN_INDEX.FLAG_DATE.ordinal());
		needsActionComment = getString(ET_COLUMN_INDEX.FLAG_TEXT.ordinal());
		form = getString(ET_COLUMN_INDEX.FORM.ordinal());
		hidden = getInt(ET_COLUMN_INDEX.HIDDEN.ordinal()) == 1;
		historyIndex = getInt(ET_COLUMN_INDEX.HISTORY_INDEX.ordinal());
        // Both values come from the raw from string here. The display version is produced by
        // addressListToDisplayList, not by Recipient.
        fromShortName = addressListToDisplayList(from);
        fromRecipient = new Recipient(from);
        
        // Summary columns are read only when present. A cursor with just the 44 base columns skips
        // this block, and in a remapped cursor a missing summary column reads as -1 or null.
        if(EmailStore.isConversationsEnabled()) {
	        int totalColumns = cursor.getColumnCount();
			if (totalColumns > ET_COLUMN_NAMES.length) {
				int offset = ET_COLUMN_NAMES.length;
				// Summary column k sits at position 44 + k. getInt still passes through getIndex,
				// so a remapped cursor finds the column by name.
				thread_count = getInt(ET_COLUMN_INDEX_THREADED.THREAD_COUNT.ordinal() + offset);
				draft_count = getInt(ET_COLUMN_INDEX_THREADED.DRAFT_COUNT.ordinal() + offset);
				unread_summary = getInt(ET_COLUMN_INDEX_THREADED.READ_SUMMARY.ordinal() + offset);
				urgent_summary = getInt(ET_COLUMN_INDEX_THREADED.URGENT_SUMMARY.ordinal() + offset);
				unreadUrgent_summary = getInt(ET_COLUMN_INDEX_THREADED.UNREAD_URGENT_SUMMARY.ordinal() + offset);
				needs_action_summary = getInt(ET_COLUMN_INDEX_THREADED.NEEDS_ACTION_SUMMARY.ordinal() + offset);
				waiting_for_summary = getInt(ET_COLUMN_INDEX_THREADED.WAITING_FOR_SUMMARY.ordinal() + offset);
				reply_state_summary = getInt(ET_COLUMN_INDEX_THREADED.REPLY_STATE_SUMMARY.ordinal() + offset);
				// Decoded into a newest-first sender list with consecutive repeats removed.
				String encodedSenders = getString(ET_COLUMN_INDEX_THREADED.SENDERS.ordinal() + offset);
				senders = parseSenderSummary(encodedSenders);
			}
        }
		// Drops the cursor reference, so the instance holds no cursor after construction.
		// fromPositionInFolder relies on this when it closes the cursor right afterwards.
		setCursor(null);
	}

	/**
	 * Plain-text preview of at most 300 characters.
	 */
	public static String convertHtmlToPlainText(String html) {
		return convertHtmlToPlainText(html, PLAIN_TEXT_BODY_MAX_LENGTH);
	}

	/**
	 * Jsoup's text() drops the markup and normalizes whitespace, and the result is then cut to
	 * maxLength. For example, 1,000 characters of text with maxLength 300 keep only the first 300.
	 */
	public static String convertHtmlToPlainText(String html, int maxLength) {
		StringBuilder sb = new StringBuilder(maxLength);
		sb.append(Jsoup.parse(html).text());
		if (sb.length() > maxLength) {
			sb.setLength(maxLength);
		}
		String text = sb.toString();
		if (text != null) {
			return text;
		}
		return "";
	}

	/**
	 * Rewrites to, cc and bcc with local contact groups replaced by their members. An empty field
	 * becomes null, and a non-empty one ends with the trailing comma that getRecipientListAsString
	 * adds.
	 */
	public void expandLocalGroups(Context context) {
		to = getRecipientListAsString(expandLocalGroups(context, to));
		cc = getRecipientListAsString(expandLocalGroups(context, cc));
		bcc = getRecipientListAsString(expandLocalGroups(context, bcc));
	}

	/**
	 * Returns null for an empty string. Otherwise it returns the parsed list after
	 * ContactsDatabase.expandGroupRecipients has expanded it in place.
	 */
	protected List<Recipient> expandLocalGroups(Context context, String addresses) {
		if (TextUtils.isEmpty(addresses)) {
			return null;
		}
		ContactsDatabase contacts = ContactsDatabase.getInstance(context);
		List<Recipient> recipients = Recipient.addressStringToRecipients(addresses);
		contacts.expandGroupRecipients(recipients);
		return recipients;
	}

	/**
	 * The Date header uses the device's default time zone.
	 */
	public void insertMimeHeaders(StringBuilder mailtext, boolean useSmartFwdReply) {
		insertMimeHeaders(mailtext, useSmartFwdReply, null);
	}

	/**
	 * Appends the header block, ending each line with CRLF, and omits empty To, Cc and Bcc
	 * headers. When IDN support is on, the to, cc and bcc fields themselves are overwritten with
	 * their punycode forms, so later reads of this object see the ASCII form.
	 */
	void insertMimeHeaders(StringBuilder mailtext, boolean useSmartFwdReply, String timeZoneId) {
		mailtext.append("Date: ");
		// Locale.US keeps day and month names in English whatever the device language.
		SimpleDateFormat df = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z (z)", Locale.US);
		if (!TextUtils.isEmpty(timeZoneId)) {
			df.setTimeZone(TimeZone.getTimeZone(timeZoneId));
		}
		mailtext.append(df.format(date));
		mailtext.append("\r\n");
		if (to != null && !to.equals("")) {
			mailtext.append("To: ");
			if (FeatureFlags.INSTANCE.isIdnSupportEnabled()) {
				to = EmailAddresses.INSTANCE.toPunyAddressList(to);
			}
			mailtext.append(Content.encodeAddressHeaderIfRequired(to));
			mailtext.append("\r\n");
		}
		if (cc != null && !cc.equals("")) {
			mailtext.append("Cc: ");
			if (FeatureFlags.INSTANCE.isIdnSupportEnabled()) {
				cc = EmailAddresses.INSTANCE.toPunyAddressList(cc);
			}
			mailtext.append(Content.encodeAddressHeaderIfRequired(cc));
			mailtext.append("\r\n");
		}
		if (bcc != null && !bcc.equals("")) {
			mailtext.append("Bcc: ");
			if (FeatureFlags.INSTANCE.isIdnSupportEnabled()) {
				bcc = EmailAddresses.INSTANCE.toPunyAddressList(bcc);
			}
			mailtext.append(Content.encodeAddressHeaderIfRequired(bcc));
			mailtext.append("\r\n");
		}
		// The values are luids of the original messages. The smart variants are used when the
		// server completes the reply or forward.
		if (inReplyTo != 0) {
			mailtext.append(useSmartFwdReply ? "In-Smart-Reply-To: " : "In-Reply-To: ");
			mailtext.append(inReplyTo);
			mailtext.append("\r\n");
		}
		if (inForwardTo != 0) {
			mailtext.append(useSmartFwdReply ? "In-Smart-Forward-To: " : "In-Forward-To: ");
			mailtext.append(inForwardTo);
			mailtext.append("\r\n");
		}
		// With smart reply or forward, server-side attachments are not sent. Their content ids are
		// listed here instead, for example "a,b" for two such attachments.
		if (useSmartFwdReply) {
			String attachmentRefIDs = getAttachmentRefIDs();
			if (attachmentRefIDs.length() > 0) {
				mailtext.append("fileRefId: ");
				mailtext.append(attachmentRefIDs);
				mailtext.append("\r\n");
			}
		}
		mailtext.append("Subject: ");
		mailtext.append(Content.encodeHeaderIfRequired(subject));
		mailtext.append("\r\n");
		mailtext.append("Mime-Version: 1.0\r\n");
		// Only "2", "3" and null produce this header; any other priority string writes no
		// X-Priority line.
		if (priority == null || priority.equals(PRIORITY_NORMAL)) {
			mailtext.append("X-Priority: 2\r\n");
		} else if (priority.equals(PRIORITY_URGENT)) {
			mailtext.append("X-Priority: 3\r\n");
		}
		if (isPrivate()) {
			mailtext.append("X-IBM-KEEPPRIVATE: 1\r\n");
		}
		// The header is written with an empty value.
		if (isReturnReceipt()) {
			mailtext.append("Disposition-Notification-To:\r\n");
		}
	}

	/**
	 * The string is encoded with the platform default charset before its bytes are parsed.
	 */
	public boolean parse(Context context, String mime) {
		return parse(context, new ByteArrayInputStream(mime.getBytes()));
	}

	/**
	 * Reads the header block and copies known headers into fields, then picks a body decoder from
	 * the content type: S/MIME, a single text part, multipart/mixed or related, or
	 * multipart/alternative. Afterwards it annotates the HTML, records sizes, finds the reply
	 * history section and checks for remote images. It returns false only when a multipart body
	 * can't be read; a non-numeric reply, forward or truncation header throws
	 * NumberFormatException instead. The type is lowercased without a null check, so it needs a
	 * content-type header here or an fMimeType set beforehand.
	 */
	public boolean parse(Context context, InputStream stream) {
		AppLogger.entry();
		// The buffer wraps the stream, so the headers, the body readers and the part parsers
		// consume it one after another.
		InputBuffer buffer = new InputBuffer(stream);
		ListOrderedMap<String, String> headers = Content.readHeaders(buffer);
		AppLogger.trace("headers detected: %s", headers.toString());
		if (headers.containsKey("from")) {
			// Each address header is decoded with RFC822Parser.decodeHeader and, when IDN support
			// is on, converted from punycode to Unicode.
			from = RFC822Parser.decodeHeader(headers.get("from"));
			if (FeatureFlags.INSTANCE.isIdnSupportEnabled() && !TextUtils.isEmpty(from)) {
				from = EmailAddresses.INSTANCE.toUnicodeAddressList(from);
			}
		}
		if (headers.containsKey("subject")) {
			subject = RFC822Parser.decodeHeader(headers.get("subject"));
		}
		if (headers.containsKey("to")) {
			to = RFC822Parser.decodeHeader(headers.get("to"));
			if (FeatureFlags.INSTANCE.isIdnSupportEnabled() && !TextUtils.isEmpty(to)) {
				to = EmailAddresses.INSTANCE.toUnicodeAddressList(to);
			}
		}
		if (headers.containsKey("x-priority")) {
			priority = headers.get("x-priority");
		}
		if (headers.containsKey("received")) {
			received = RFC822Parser.parseDate(headers.get("received"));
		}
		if (headers.containsKey("date")) {
			date = RFC822Parser.parseDate(headers.get("date"));
		}
		if (headers.containsKey("bcc")) {
			bcc = RFC822Parser.decodeHeader(headers.get("bcc"));
			if (FeatureFlags.INSTANCE.isIdnSupportEnabled() && !TextUtils.isEmpty(bcc)) {
				bcc = EmailAddresses.INSTANCE.toUnicodeAddressList(bcc);
			}
		}
		if (headers.containsKey("cc")) {
			cc = RFC822Parser.decodeHeader(headers.get("cc"));
			if (FeatureFlags.INSTANCE.isIdnSupportEnabled() && !TextUtils.isEmpty(cc)) {
				cc = EmailAddresses.INSTANCE.toUnicodeAddressList(cc);
			}
		}
		if (headers.containsKey("reply-to")) {
			replyTo = RFC822Parser.decodeHeader(headers.get("reply-to"));
			if (FeatureFlags.INSTANCE.isIdnSupportEnabled() && !TextUtils.isEmpty(replyTo)) {
				replyTo = EmailAddresses.INSTANCE.toUnicodeAddressList(replyTo);
			}
		}
		if (headers.containsKey("content-transfer-encoding")) {
			encoding = headers.get("content-transfer-encoding");
		}
		// The value holds a luid. Anything that is not a plain number throws NumberFormatException
		// out of parse.
		if (headers.containsKey("in-reply-to")) {
			inReplyTo = Long.parseLong(headers.get("in-reply-to"));
		}
		if (headers.containsKey("in-forward-to")) {
			inForwardTo = Long.parseLong(headers.get("in-forward-to"));
		}
		// Stays null for non-multipart types, in which case the multipart parsers get no boundary.
		String boundary = null;
		if (headers.containsKey("content-type")) {
			fMimeType = headers.get("content-type");
			// The text after "boundary=" up to the next ';', without quotes, becomes the boundary.
			// For "multipart/mixed; boundary=\"abc\"; x=y" that is "abc".
			if (fMimeType.toLowerCase().startsWith("multipart/")) {
				int pos = fMimeType.indexOf("boundary=");
				if (pos != -1) {
					boundary = fMimeType.substring(pos + 9);
					int paramEnd = boundary.indexOf(';');
					if (paramEnd != -1) {
						boundary = boundary.substring(0, paramEnd);
					}
					boundary = boundary.trim().replace("\"", "");
				}
			}
		}
		// Truncation sizes reported by the server are copied as they are.
		if (headers.containsKey("X-IBM-TruncBody")) {
			bodyTrunc = Integer.parseInt(headers.get("X-IBM-TruncBody"));
		}
		if (headers.containsKey("X-IBM-TruncAtt")) {
			attachTrunc = Integer.parseInt(headers.get("X-IBM-TruncAtt"));
		}
		// Any signed-header value other than "0" marks the message as signed. The encrypted,
		// encrypt-pending, keep-private and Disposition-Notification-To headers count by presence
		// alone.
		if (headers.containsKey("X-IBM-SIGNED")) {
			String signedValue = headers.get("X-IBM-SIGNED");
			signed = signedValue != null && !signedValue.equals("0");
		}
		if (headers.containsKey("X-IBM-ENCRYPTED")) {
			encrypted = true;
		}
		if (headers.containsKey("X-IBM-ENCRYPT-PEND")) {
			encrypt_pending = true;
		}
		// An encryption error also clears the stored password through NotesPassword.
		if (headers.containsKey("X-IBM-ENCRYPT-ERROR")) {
			encrypt_error = true;
			NotesPassword.INSTANCE.clearPassword();
		}
		if (headers.containsKey("X-IBM-KEEPPRIVATE")) {
			keepPrivate = true;
		}
		if (headers.containsKey("X-IBM-RESPONDEDTO")) {
			replyState = Integer.parseInt(headers.get("X-IBM-RESPONDEDTO"));
		}
		if (headers.containsKey("X-IBM-CONVERSATION")) {
			conversationId = headers.get("X-IBM-CONVERSATION");
		}
		if (headers.containsKey("Disposition-Notification-To")) {
			returnReceipt = true;
		}
		if (headers.containsKey("X-IBM-FORM")) {
			form = headers.get("X-IBM-FORM");
		}
		// Every branch sets this. It ends up false only for a multipart/alternative message with a
		// calendar part, which skips annotation and leaves the annotation flag unset.
		boolean annotate;
		// S/MIME types are handled here only when S/MIME is supported. Otherwise they fall to the
		// last branch, which annotates without decoding any body at this point.
		if (MailUtilities.INSTANCE.isSmimeSupported() && (fMimeType.toLowerCase().startsWith("multipart/signed")
				|| fMimeType.toLowerCase().startsWith("application/x-pkcs7-mime")
				|| fMimeType.toLowerCase().startsWith("application/pkcs7-mime"))) {
			AppLogger.trace("%s detected; using smime email parser", fMimeType.toLowerCase());
			SmimeEmailParser smimeParser = SmimeEmailParser.INSTANCE;
			smimeParser.parseSmimeContent(smimeParser.extractMimeFromInputBuffer(buffer, headers), this);
			annotate = true;
		} else if (fMimeType.toLowerCase().startsWith("text/plain")
				|| fMimeType.toLowerCase().startsWith("text/html")) {
			AppLogger.trace("parsing headers complete, now parsing single body part");
			// Without a content-transfer-encoding header the body is 7bit (RFC 2045).
			if ("quoted-printable".equalsIgnoreCase(encoding)) {
				// Quoted-printable content is decoded as UTF-8. A body longer than
				// MAX_EMAIL_BODY_CHARS is cut, and bodyTrunc records the cap.
				setBody(StreamReader.readQuotedPrintable(buffer, -1, "UTF-8"));
				if (getBody().length() > MAX_EMAIL_BODY_CHARS) {
					bodyTrunc = MAX_EMAIL_BODY_CHARS;
					setBody(getBody().substring(0, MAX_EMAIL_BODY_CHARS));
				}
				AppLogger.trace("body decoded (quoted-printable)");
			} else if ("base64".equalsIgnoreCase(encoding)) {
				// Reads the rest of the body as bytes, stopping at a fixed marker string.
				byte[] raw = buffer.readAttachment("---jfjnajfi1nbdjnmn23befuhehefyutge3");
				// Decodes in place into the same array and returns the decoded length, so only the
				// first decodedLength bytes are meaningful. The String is built from that prefix
				// with the platform default charset.
				int decodedLength = (int) Base64Decoder.decodeBlock(raw, 0, raw, 0, raw.length, 0);
				if (decodedLength > MAX_EMAIL_BODY_CHARS) {
					bodyTrunc = MAX_EMAIL_BODY_CHARS;
					setBody(new String(raw, 0, MAX_EMAIL_BODY_CHARS));
				} else {
					setBody(new String(raw, 0, decodedLength));
				}
				AppLogger.trace("body decoded (base64)");
			} else {
				// Any other encoding, including none, is decoded with SyncElement.fromUTF. The cap
				// applies to the byte count before decoding, so the body may end up with fewer
				// than MAX_EMAIL_BODY_CHARS characters.
				byte[] raw = buffer.readAttachment("---jfjnajfi1nbdjnmn23befuhehefyutge3");
				if (raw.length > MAX_EMAIL_BODY_CHARS) {
					bodyTrunc = MAX_EMAIL_BODY_CHARS;
					setBody(SyncElement.fromUTF(raw, 0, MAX_EMAIL_BODY_CHARS));
				} else {
					setBody(SyncElement.fromUTF(raw, 0, raw.length));
				}
				AppLogger.trace("body decoded (UTF-8)");
			}
			// The preview is built from the undecorated body, before prepareAndAnnotateHtml
			// converts plain text to HTML and adds markup.
			if (fMimeType.toLowerCase().startsWith("text/html")) {
				setBodyPlain(convertHtmlToPlainText(getBody()));
			} else {
				setBodyPlain(getBody());
			}
			annotate = true;
		} else if (fMimeType.toLowerCase().startsWith("multipart/mixed")
				|| fMimeType.toLowerCase().startsWith("multipart/related")) {
			AppLogger.trace("parsing headers complete, now parsing multipart bodies");
			// EmailMimeParser fills this instance with the parts, attachments and inline images.
			if (!EmailMimeParser.INSTANCE.parseMultiPartMixedAndRelated(this, buffer, boundary)) {
				return false;
			}
			annotate = true;
		} else if (fMimeType.toLowerCase().startsWith("multipart/alternative")) {
			AppLogger.trace("type multipart/alternative detected");
			// Null means the parts could not be read, which fails the whole parse.
			List<Content> contents = Content.readContents(buffer, boundary);
			if (contents == null) {
				return false;
			}
			annotate = true;
			// For each part, a calendar part supplies icalData and turns annotation off, and an
			// HTML part becomes the body and switches fMimeType to text/html. A plain part always
			// sets the preview, while the HTML part sets it only when it is empty. So whenever a
			// plain part is present, its text is the preview, whatever the part order.
			for (Content content : contents) {
				if (content.fType.startsWith("text/calendar")) {
					byte[] raw = content.fRawContent;
					icalData = SyncElement.fromUTF(raw, 0, raw.length);
					annotate = false;
				} else if (content.fType.startsWith("text/html")) {
					fMimeType = "text/html";
					byte[] raw = content.fRawContent;
					setBody(SyncElement.fromUTF(raw, 0, raw.length));
					if (TextUtils.isEmpty(bodyPlain)) {
						setBodyPlain(convertHtmlToPlainText(getBody()));
					}
				} else if (content.fType.startsWith("text/plain")) {
					byte[] raw = content.fRawContent;
					setBodyPlain(SyncElement.fromUTF(raw, 0, raw.length));
				}
			}
		} else {
			annotate = true;
		}
		// Annotation runs before bodySize is taken, so the stored size is that of the annotated
		// HTML.
		if (annotate) {
			prepareAndAnnotateHtml(context);
			setAnnotationCompleteFlag();
		}
		// This counts characters, not bytes.
		bodySize = getBody() == null ? 0 : getBody().length();
		// The history section is searched only for messages of form "Reply" or with a subject
		// starting with "Re:". Otherwise historyIndex keeps its current value.
		if (form.equals("Reply") || (subject != null && subject.startsWith("Re:"))) {
			historyIndex = new BodyParser().findHistorySection(getBody());
		}
		// Reset before summing, so a repeated parse does not add to an earlier total. isLarge
		// compares this sum with 100 KiB.
		inlineSize = 0;
		for (InLineAttachment attachment : getInLineAttachments()) {
			inlineSize += attachment.getSize();
		}
		// Decides the remote-image state now, but passes false so EmailStore is not updated here.
		examineAndSetRemoteImagesFlagIfNotAlreadyDone(context, false);
		AppLogger.exit();
		return true;
	}

	/**
	 * Set the date from a string of the form yyyyMMdd?HHmmss?
	 */
	public void setDate(String dateString) {
		// Calendar.getInstance starts from the current time, so milliseconds keep the current
		// instant's value; only year through second are replaced.
		Calendar calendar = Calendar.getInstance();
		// Any length other than 16 leaves date unchanged. Positions 0-3 hold the year, 4-5 the
		// month, 6-7 the day, 9-10 the hour, 11-12 the minute and 13-14 the second; characters 8
		// and 15 are not read.
		if (dateString.length() == 16) {
			calendar.set(Calendar.YEAR, Integer.valueOf(dateString.substring(0, 4)));
			calendar.set(Calendar.MONTH, Integer.valueOf(dateString.substring(4, 6)) - 1);
			calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(dateString.substring(6, 8)));
			calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(dateString.substring(9, 11)));
			calendar.set(Calendar.MINUTE, Integer.valueOf(dateString.substring(11, 13)));
			calendar.set(Calendar.SECOND, Integer.valueOf(dateString.substring(13, 15)));
			// The fields are read in the device zone and then shifted by its raw offset, which
			// excludes daylight saving. This gives the parsed wall-clock time taken as UTC when
			// daylight saving is not in effect.
			date = calendar.getTime().getTime() + calendar.getTimeZone().getRawOffset();
		}
	}

	public void setDate(long date) {
		this.date = date;
	}
    
	/**
	 * Splits on each comma, maps each piece through toDisplayName and joins the results with ", ".
	 * A null list gives null. For example, Name/Org,"Other" becomes "Name, Other".
	 */
	public static String addressListToDisplayList(String addressList)
	{
		if (addressList == null) {
			return null;
		}
		//clean up addresses that sometimes has carriage return and line positions in a quoted string
		addressList = addressList.replace("\n\r", "");
		
		String remainingNames = addressList;
		StringBuilder dispaySB = new StringBuilder();
		// Splitting ignores quotes, so a comma inside a quoted name separates two pieces.
		do {
			int pos = remainingNames.indexOf(',');
			String current;
			if (pos == -1) {
				current = remainingNames;
				remainingNames = null;
			} else {
				current = remainingNames.substring(0, pos);
				remainingNames = remainingNames.substring(pos + 1);
			}
			String dispName = toDisplayName(current);
			dispaySB.append(dispName);
			if (remainingNames != null) {
				dispaySB.append(", ");
			}
		} while (remainingNames != null);
		return dispaySB.toString();
	}
	
    /**
     * Maps every ET_ column from the fields, with booleans stored as 1 or 0. The threaded summary
     * columns are virtual and are not written.
     */
    public static ContentValues asContentValues(Email value) throws CryptoException {

		ContentValues values = new ContentValues();
		values.put(ET_BCC, value.bcc);
		values.put(ET_BODYPLAIN, value.bodyPlain);
		values.put(ET_CALDATA, value.icalData);
		values.put(ET_CC, value.cc);
		values.put(ET_FROM, value.from);
		values.put(ET_REPLYTO, value.replyTo);
		values.put(ET_RESPONSEHEADER, value.responseHeader);
		values.put(ET_SUBJECT, value.subject);
		values.put(ET_TO, value.to);
		values.put(ET_LUID,value.luid);
		values.put(ET_idF,value.fFolder);
		values.put(ET_DATE, value.date);
		values.put(ET_RECEIVED, value.received);
		values.put(ET_PRIORITY, value.priority);	
		values.put(ET_TIMEZONE, value.timeZone);	
		values.put(ET_UNREAD, value.unread? 1 : 0);	
		values.put(ET_STATUS, value.status);	
		values.put(ET_PENDING_ACK, value.pendingAck);	
		values.put(ET_LASTSYNCTIMESTAMP, value.lastSyncTimestamp);	
		values.put(ET_DELETED, value.deleted? 1 : 0);	
		values.put(ET_ORIGINAL, value.inlineReply);
		values.put(ET_MIMETYPE, value.fMimeType );
		values.put(ET_BODY_TRUNC, value.bodyTrunc );
		values.put(ET_ATTACH_TRUNC, value.attachTrunc);
		values.put(ET_IN_REPLY_TO,value.inReplyTo );
		values.put(ET_IN_FWD_TO,value.inForwardTo );
		values.put(ET_CALID, value.icalSyncId );
		values.put(ET_CALSTART, value.icalStartTime );
		values.put(ET_SIGNED, value.signed? 1: 0);
		values.put(ET_ENCRYPTED, value.encrypted? 1: 0);
		values.put(ET_ENCRYPT_PENDING, value.encrypt_pending? 1: 0);
		values.put(ET_HAS_ATTACHMENTS, value.hasAttachments? 1: 0);
		values.put(ET_BODY_SIZE, value.bodySize);
		values.put(ET_INLINE_SIZE,  value.inlineSize);
		values.put(ET_KEEP_PRIVATE, value.keepPrivate? 1 : 0);
		values.put(ET_RETURN_RECEIPT, value.returnReceipt? 1 : 0);
		values.put(ET_REPLY_STATE, value.replyState);
		values.put(ET_CONVERSATION_ID, value.conversationId);
		values.put(ET_FLAG_STATUS, value.needsActionStatus);
		values.put(ET_FLAG_DATE, value.needsActionDueDate);
		values.put(ET_FLAG_TEXT, value.needsActionComment);
		values.put(ET_FORM, value.form);
		values.put(ET_HIDDEN, value.hidden? 1: 0);
		values.put(ET_HISTORY_INDEX, value.historyIndex);
		
		return values;
	}

	/**
	 * Reads the cursor's current row. The caller keeps ownership of the cursor and may close it
	 * afterwards.
	 */
	public static Email fromCursor(Cursor cursor) throws CryptoException {
    	
    	return new Email(cursor);
    }

	/**
	 * Create an instance from position in the mail cursor of a folder
	 * 
	 * @param position in cursor
	 * @param folderName name of the folder
	 * @return instance at the position
	 */
	public static Email fromPositionInFolder(int position, String folderName, Context appContext)
	{
		// Opens a full folder cursor just to read one row; EmailAdapter.getItem moves it to the
		// position.
		EmailStore store = EmailStore.instance();
		Cursor c = store.getMailCursor(folderName, null);
        // A null context is enough because the adapter never creates views.
        EmailAdapter adapter = new EmailAdapter(null, c);
		Email result = adapter.getEmailAtPosition(position);
		c.close();
		return result;
	}

	/**
	 * Joins the content ids of attachments that are not local files, for example "a,b". The result
	 * is empty when all attachments are local.
	 */
	private String getAttachmentRefIDs() {
		StringBuffer refIds = new StringBuffer();
		for (OutOfLineAttachment attachment : getOutOfLineAttachments()) {
			if (!attachment.isLocalFile()) {
				if (refIds.length() > 0) {
					refIds.append(",");
				}
				refIds.append(attachment.getContentId());
			}
		}
		return refIds.toString();
	}

	/**
	 * HTML-escapes each recipient's string form and joins them with ", ". A null list gives "".
	 */
	public static String getHtmlNames(List<Recipient> recipients) {
		if (recipients == null) {
			return "";
		}
		StringBuffer names = new StringBuffer();
		boolean first = true;
		for (Recipient recipient : recipients) {
			if (!first) {
				names.append(", ");
			} else {
				first = false;
			}
			names.append(TextUtils.htmlEncode(recipient.toString()));
		}
		return names.toString();
	}
	
	/**
	 * Prefers the text between the first pair of double quotes, then the trimmed text before the
	 * first '/', so "Name/Unit/Org" gives "Name". Otherwise the input is returned untrimmed. A
	 * single unmatched quote falls through to the '/' rule.
	 */
	public static String toDisplayName(String addr)
	{
		String name;
        int index = addr.indexOf('\"');
        if (index != -1) {
            index++;
            int index2 = addr.indexOf('\"', index);
            if (index2 != -1) { 
                name = addr.substring(index, index2);
                return name; 
            }
        }
        name = addr.trim();
        index = name.indexOf('/');
        if(index != -1) {
            return name.substring(0,index);
        }
        return addr;
	}
	
	/**
	 * Fields keep their declared defaults: unread, form "Memo" and folder -1.
	 */
	public Email()
	{
	}

	/**
	 * Snapshot of the needs-action state for undoFrom. luid and lastSyncTimestamp are carried
	 * along, but undoFrom restores only the three needs-action fields.
	 */
	public Email actionStateCopy()
	{
		Email cp = new Email();
		cp.luid = this.luid;
		cp.lastSyncTimestamp = this.lastSyncTimestamp;
		cp.needsActionComment = this.needsActionComment;
		cp.needsActionDueDate = this.needsActionDueDate;
		cp.needsActionStatus = this.needsActionStatus;
		return cp;		
	}

	/**
	 * Splices the response header and, unless the server completes the reply, the quoted original
	 * after this body. When the body ends with "</BODY></HTML>", the insertion goes before those
	 * tags and they are re-added after it. The original is still included under smart reply when
	 * the message being replied to is private.
	 */
	public void addBodyWithReply(StringBuilder mailtext, boolean useSmartFwdReply) 
	{
		// Loads the original through EmailStore by inReplyTo.
		Email replyToEmail = getReplyToEmail();
		boolean replyToIsPrivate = replyToEmail != null && replyToEmail.isPrivate();
		String emailBody = getBody();
		if(emailBody.endsWith("</BODY></HTML>"))
		{
			int endTagPos = emailBody.lastIndexOf("</BODY></HTML>");
			mailtext.append(emailBody.substring(0, endTagPos)); //up to the closing tags - the reply goes in before them
			mailtext.append(responseHeader);
			if (!useSmartFwdReply || replyToIsPrivate) {
				mailtext.append(getReplyBody());
			}
			mailtext.append("</BODY></HTML>");
		}
		else {
			mailtext.append(getBody());
			mailtext.append(responseHeader);
			if (!useSmartFwdReply || replyToIsPrivate) {
				mailtext.append(getReplyBody());
			}
		}
	}

	/**
	 * Adding an attachment marks the message as having attachments. The list is created on first
	 * add rather than loaded from the store.
	 */
	public void addOutOfLineAttachment(OutOfLineAttachment attachment)
	{
		hasAttachments = true;
		if(fOutOfLineAttachments == null) {
			fOutOfLineAttachments = new ArrayList<OutOfLineAttachment>();
		}
		fOutOfLineAttachments.add(attachment);
	}

	/**
	 * Clear the flag that is set when annotation is complete, here and in the store
	 */
	public void clearAnnotationCompleteFlag() 
	{
		AppLogger.trace("Clearing annotation complete flag");
		// Clears bit 0x400 both in memory and in the stored row, so the two agree.
		// isAnnotationCompleteFlagSet reads the same bit.
		status &= ~0x400;
		EmailStore.instance().clearEmailStatusFlag(luid, 0x400);
	}

	/**
	 * Clears only the in-memory 0x100 bit. Unlike the annotation flag, nothing is written to
	 * EmailStore.
	 */
	public void clearPendingRetrieve()
	{
		status &= ~0x100;
		
	}

	/**
	 * True when examination found remote images (0x1000) or the user chose to show them (0x800).
	 * The "none found" state 0x1800 and the unexamined state 0 give false.
	 */
	public boolean containsRemoteImages() {
		return 	(getShowRemoteImagesState() == 0x1000) ||
		(getShowRemoteImagesState() == 0x800);
	}

	/**
	 * Copies are keyed to this email's luid. getData may pull each source's bytes from EmailStore
	 * when they are not in memory. A null source list leaves this email's list unchanged.
	 */
	public void copyInLineAttachmentsFrom(Email email)
	{
		List<InLineAttachment> sourceList = email.getInLineAttachments();
		if (sourceList == null) {
			return;
		}
		
		List<InLineAttachment> newList = new ArrayList<InLineAttachment>(sourceList.size());
		Iterator<InLineAttachment> iter = sourceList.iterator();
		while (iter.hasNext()) {
			InLineAttachment inLine = iter.next();
			InLineAttachment copy = new InLineAttachment(luid, inLine.getContentId(),
					inLine.getContentType(), inLine.getContentEncoding(),
					inLine.getDisposition(), inLine.getDescription(), inLine.getData());
			newList.add(copy);
		}
		setInLineAttachments(newList);
	}
	
	/**
	 * For each of this email's server-side attachments, finds a stored attachment with the same
	 * content id in the source and copies its file; local files are skipped. The source list is
	 * loaded from EmailStore once, at the first server attachment. It falls back to the source's
	 * in-memory list when the store returns nothing.
	 */
	public void copyOutOfLineAttachmentsFrom(Email email)
	{
		List<OutOfLineAttachment> sourceList = null;
		OutOfLineAttachment matchingAttachment;

		// Copy the stored data of server attachments from the source email
		Iterator<OutOfLineAttachment> getListIter = getOutOfLineAttachments().iterator();
		while (getListIter.hasNext()) {
			OutOfLineAttachment attachment = getListIter.next();
			if (attachment.isLocalFile()) {
				continue;
			}
			if (sourceList == null) {
				sourceList = EmailStore.instance().getAttachmentData(email.getLuid());
				if ((sourceList == null) || (sourceList.size() == 0)) {
					sourceList = email.getOutOfLineAttachments();
				}
			}
			matchingAttachment = null;
			Iterator<OutOfLineAttachment> sourceListIter = sourceList.iterator();
			while (sourceListIter.hasNext()) {
				OutOfLineAttachment testAttachment = sourceListIter.next();
				// Only stored source attachments qualify, and the first match wins.
				if (attachment.getContentId().equals(testAttachment.getContentId()) && testAttachment.isStored()) {
					matchingAttachment = testAttachment;
					break;
				}
			}
			if (matchingAttachment != null) {
				EmailStore.instance().copyAttachmentFile(matchingAttachment, attachment);
			}
		}
	}

	/**
	 * Returns null when activity or recipient is null. Otherwise it returns a view showing the
	 * name with "me" substitution, which opens the contact when clicked.
	 */
	TextView createActionableTextView(final Activity activity, final Recipient recipient) {
		TextView textView = null;
		if (activity != null && recipient != null) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			textView = (TextView) inflater.inflate(ResourceIdsA.layout_email_recipient_actionable, null, false);
			String displayName = recipient
							.getDisplayNameWithMeSubstitution(Recipient.LocationType.TO);
					textView.setText(displayName);
					textView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							ContactActions.openContact(activity, recipient.getDisplayName(),
									recipient.getEmailAddress());
						}
					});
		}
		return textView;
	}

	/**
	 * Skips null recipients. With a null activity or list, the result is an empty list, never
	 * null.
	 */
	List<TextView> createActionableTextViewListFromRecipients(final Activity activity, List<Recipient> recipients) {
		List<TextView> result;
		if (activity == null || recipients == null) {
			result = new ArrayList<TextView>(0);
		} else {
			result = new ArrayList<TextView>();
			Iterator<Recipient> recipientIter = recipients.iterator();
			while (recipientIter.hasNext()) {
				Recipient recipient = recipientIter.next();
				if (recipient == null) continue;
				TextView textView = createActionableTextView(activity, recipient);
				if (textView != null) {
					result.add(textView);
				}
			}
		}
		return result;
	}

	byte[] decrypt(byte[] encryptedData) { return encryptedData; }

	/**
	 * Clears hasAttachments once the last attachment is removed. The list must already be loaded.
	 */
	public void deleteOutOfLineAttachment(OutOfLineAttachment email)
	{
		fOutOfLineAttachments.remove(email);
		if(fOutOfLineAttachments.isEmpty())
			hasAttachments = false;
	}

	/**
	 * Replaces links to local files with their text.
	 */
	String disableFileURLs(String html) {
		AppLogger.entry();
		Element docElem = Jsoup.parse(html);
		if (docElem != null) {
			Elements links = docElem.select("a");
			if (links != null) {
				boolean bodyModified = false;
				String hrefString;
				for (Element link : links) {
					hrefString = link.attr("href");
					if (hrefString.contains("file://")) {
						// Before the first replacement, the HTML is replaced by Jsoup's own
						// serialization. That way link.toString(), which is also Jsoup output, can
						// be found in it by plain text replacement.
						if (!bodyModified) {
							docElem.html(html);
							html = docElem.toString();
							bodyModified = true;
						}
						// Replaces every copy of the link's markup with its text, so identical
						// links are all handled at their first match.
						html = html.replace(link.toString(), link.text());
					}
				}
			}
		}
		AppLogger.exit();
		return html;
	}

    byte[] encrypt(byte[] rawData) { return rawData; }
    
    /**
     * Identity is the luid alone, so two instances of the same stored message are equal whatever
     * their other fields hold.
     */
    @Override
    public boolean equals(Object o) {
    	return ((o != null) && (Email.class.isAssignableFrom(o.getClass())) && getLuid() == ((Email) o).getLuid());
	}
    
    /**
     * Acts only while the state is 0. The body is scanned once and marked 0x1000 if it has remote
     * images or 0x1800 if not; persistThis decides whether EmailStore is updated too.
     */
    public void examineAndSetRemoteImagesFlagIfNotAlreadyDone (Context context, boolean persistThis) {
		if (needsToBeExaminedForRemoteImages()) {
				//now need to examine the document
				setShowRemoteImagesState(JSoupUtil.containsRemoteImages(getBody()) ?
						0x1000 : 0x1800);
				if (persistThis) {
					EmailStore.instance().persistShowRemoteImagesState(luid, getShowRemoteImagesState());
				}
		}
	}

	public int getAttachTrunc() {
		return attachTrunc;
	}

	public String getBcc() {
		return bcc;
	}

	/**
	 * Parses bcc once and caches both the Recipient list and the joined names, each shown with
	 * "me" substitution. A null input or an empty joined result gives null.
	 */
	public String getBccDisplayName() {
		if (bcc == null) 
			return null;
		if (bccRecipients==null){
			bccRecipients = Recipient.addressStringToRecipients(bcc);
			if (bccRecipients == null) 
				return null;
		}
		if (bccShortName == null) {
			StringBuilder sb = new StringBuilder();
			for (Recipient recipient : bccRecipients) {
				if (sb.length() > 0) {
					sb.append(", ");
				}
				String displayName = recipient.getDisplayNameWithMeSubstitution(Recipient.LocationType.TO);
				sb.append(displayName);
			}
			bccShortName = sb.toString();
		}
		if (bccShortName.length() == 0) { 
			return null;
		}
		return bccShortName;
	}

	/**
	 * Parsed once and cached; setBcc resets the cache.
	 */
	public List<Recipient> getBccRecipients() {
		if (bccRecipients == null)
			bccRecipients = Recipient.addressStringToRecipients(bcc);
		return bccRecipients;
	}
	
	public List<TextView> getBccRecipientsActionable(Activity activity) {
		List<TextView> bccTextViews = createActionableTextViewListFromRecipients(activity, getBccRecipients());
		// Each view is shifted 7 dp to the left by reducing its left padding, converted to pixels
		// for the screen density. At density 2.0, for example, that is 14 px.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7.0f, activity.getResources().getDisplayMetrics());
		for (TextView textView : bccTextViews) {
			textView.setPadding(textView.getPaddingLeft() - padding, textView.getPaddingTop(),
					textView.getPaddingRight(), textView.getPaddingBottom());
		}
		return bccTextViews;
	}
	public String getBodyPlain() {
		return bodyPlain;
	}

	public long getBodySize() {
		return bodySize;
	}
	
	public int getBodyTrunc() {
		return bodyTrunc;
	}

	public String getBodyWithInLineAttachments(final Activity activity, int reactionId) { 
		return getBodyWithInLineAttachments(reactionId, false, true);
	}
	
	public String getCalendarData() {
		return icalData;
	}

	public long getCalendarNoticeId() {
		return icalSyncId;
	}

	public long getCalendarStartTime() {
		return icalStartTime;
	}

	public String getCc() {
		return cc;
	}

	/**
	 * Follows the same rules as getBccDisplayName, applied to cc.
	 */
	public String getCcDisplayName() {
		if (cc == null) 
			return null;
		if (ccRecipients==null){
			ccRecipients = Recipient
					.addressStringToRecipients(cc);
			if (ccRecipients == null) 
				return null;
		}
		if (ccShortName == null) {
			StringBuilder sb = new StringBuilder();
			Iterator<Recipient> iter = ccRecipients.iterator();
			while (iter.hasNext()) {
				Recipient recipient = iter.next();
				if (sb.length() > 0) {
					sb.append(", ");
				}
				String displayName = recipient.getDisplayNameWithMeSubstitution(Recipient.LocationType.TO);
				sb.append(displayName);
			}
			ccShortName = sb.toString();
		}
		if (ccShortName.length() == 0) { 
			return null;
		}
		return ccShortName;
	}
	
	public List<Recipient> getCcRecipients() {
		if (ccRecipients == null)
			ccRecipients = Recipient.addressStringToRecipients(cc);
		return ccRecipients;
	}
	
	public List<TextView> getCcRecipientsActionable(Activity activity) {
		return createActionableTextViewListFromRecipients(
				activity, getCcRecipients());
	}
	
	public String getConversationID() {
		return conversationId;
	}
	public int getCursorPosition () {
		return cursorPosition;
	}
	
	public long getDate() {
		return date;
	}

	public int getDraft_count() {
		return draft_count;
	}
	
	/**
	 * @param smartForwardAcceptable when true the reply body, inline attachments and server attachments
	 * are not counted; otherwise size increases if string data needs base64 encoding
	 * and attachment sizes increase for base64 encoding
	 * @return size in bytes
	 */
	public int getEmailSize(boolean smartForwardAcceptable) {
		int sizeBytes = 0;
		
		// With default S/MIME encryption, everything is counted and scaled by
		// SMIME_ENCRYPT_INCREASE, and smartForwardAcceptable is ignored. For example, body 1,000,
		// reply 0 and attachments 2,000 give (int)(3,000 × 1.95) = 5,850.
		if (encrypted && MailUtilities.INSTANCE.defaultEncryptionIsSmime()) {
			sizeBytes = getBody() != null ? getBody().length() : 0;
			sizeBytes += replyBody != null ? replyBody.length() : 0;
			if (hasAttachments()) {
				Iterator<OutOfLineAttachment> attachments = getOutOfLineAttachments().iterator();
				while (attachments.hasNext()) {
					OutOfLineAttachment next = attachments.next();
					sizeBytes += next.getSize();
				}
			}
			return (int)((float)sizeBytes * SMIME_ENCRYPT_INCREASE);
		} else {
			// Otherwise the body counts as 1.34 times its length when it needs base64, so 1,000
			// characters count as 1,340. The compound assignment truncates the float back to int.
			boolean encoding = Content.doesStringRequireEncoding(getBody());
			if (encoding) {
				sizeBytes += getBody().length() * BASE64_INCREASE;
			} else {
				sizeBytes += getBody() != null ? getBody().length() : 0;
			}
			// The reply body and the inline attachments count only when the full message goes out.
			// Inline attachment sizes are added unscaled.
			if (!smartForwardAcceptable) {
				encoding = Content.doesStringRequireEncoding(getReplyBody());
				if (encoding) {
					sizeBytes += replyBody.length() * BASE64_INCREASE;
				} else {
					sizeBytes += replyBody != null ? replyBody.length() : 0;
				}
				if (getInLineAttachments() != null) {
					Iterator<InLineAttachment> inlineAttachments = getInLineAttachments().iterator();
					while (inlineAttachments.hasNext()) {
						InLineAttachment attachment = inlineAttachments.next();
						sizeBytes += attachment.getSize();
					}
				}
			}
			if (hasAttachments()) {
				Iterator<OutOfLineAttachment> outAttachments = getOutOfLineAttachments().iterator();
				while (outAttachments.hasNext()) {
					OutOfLineAttachment next = outAttachments.next();
					// Local files always count, and server files count only without smart forward.
					// Each one is scaled by BASE64_INCREASE.
					if(next.isLocalFile() || !smartForwardAcceptable) {
						sizeBytes += next.getSize() * BASE64_INCREASE;
					}
				}
			}
			return sizeBytes;
		}
	}
	
	public String getEncoding() {
		return encoding;
	}

	/**
	 * @return luid of parent folder
	 */
	public long getFolder()
	{
		return fFolder;
	}
	
	public String getForm() {
		return form;
	}

	public String getFrom() {
		return from;
	}

	/**
	 * Uses getFromRecipient, so it also works on instances not built from a cursor.
	 */
	public String getFromDisplayName() {
		return getFromRecipient().getDisplayNameWithMeSubstitution(Recipient.LocationType.FROM);
	}
	
	/**
	 * Keeps the part before the first '/', so "Name/Unit" gives "Name". It reads fromRecipient
	 * directly.
	 */
	public String getFromDisplayNameFromCalendarInvite() {
		return fromRecipient.getDisplayNameWithMeSubstitution(Recipient.LocationType.FROM).split("/")[0];
	}
	
	public Recipient getFromRecipient() {
		if (fromRecipient == null) {
			fromRecipient = new Recipient(from);
		}
		return fromRecipient;
	}
	
	/**
	 * Returns an empty string when there is no cc, otherwise the HTML-escaped names.
	 */
	public String getHtmlCcName() {
		if (cc == null) { return ""; }
		return getHtmlNames(getCcRecipients());
	}

	public String getHtmlFromName() {
		return TextUtils.htmlEncode(fromRecipient.toString());
	}

	public String getHtmlToName() {
		if (to == null) { return ""; }
		return getHtmlNames(getToRecipients());
	}

	public long getInForwardTo() {
		return inForwardTo;
	}
	
	public long getInReplyTo() {
		return inReplyTo;
	}
	
	public long getInlineSize() {
		return inlineSize;
	}

	public long getLastSyncTimestamp() {
		return lastSyncTimestamp;
	}

	public long getLuid() {
		return luid;
	}

	public String getMimeType() {
		return fMimeType;
	}

	public String getNeedsActionComment() {
		return needsActionComment;
	}

	public long getNeedsActionDueDate() {
		return needsActionDueDate;
	}
	
	public int getNeedsActionState() {
		return needsActionStatus;
	}
	
	public int getNeedsAction_summary() {
		return needs_action_summary;
	}
	
	/**
	 * Returns the subject, or the localized no-subject text when it is null. An empty subject is
	 * returned as it is.
	 */
	public String getNoSubjectString() {
		if (subject != null) {
			return subject;
		}
		return getNoSubjectStringFallBack();
	}
	
	/**
	 * Without an application context there is no resource to read, so "" is returned.
	 */
	private String getNoSubjectStringFallBack() {
		if (LotusApplication.getContext() != null) {
			return LotusApplication.getContext().getResources().getString(TravelerResourceIds.no_subject);
		}
		return "";
	}

	/**
	 * Loaded lazily from EmailStore by luid. A list already set by an add or by
	 * setOutOfLineAttachments prevents the load.
	 */
	public List<OutOfLineAttachment> getOutOfLineAttachments()
	{
		if((fOutOfLineAttachments == null) ) {
			fOutOfLineAttachments = EmailStore.instance().getAttachmentData(luid);		
		}
		return fOutOfLineAttachments;
	}


	public String getPriority() {
		return priority;
	}
	
	public long getReceived() {
		return received;
	}

	/**
	 * Each recipient's string form is followed by a comma, so two recipients give "A,B,". A null
	 * or empty list gives null.
	 */
	public String getRecipientListAsString(List<Recipient> list)
	{
		if( (list == null) || (list.size() == 0) ) {
			return null; 
		}
		StringBuilder sb = new StringBuilder();
		Iterator<Recipient> iter = list.iterator();
		while(iter.hasNext()) {
			sb.append(iter.next().toString());
			sb.append(",");
		}
		return sb.toString();
	}

	/**
	 * When neither body is in memory, asks EmailStore to fill both. If the body is loaded, the
	 * current replyBody is returned, possibly null.
	 */
	public String getReplyBody() {
		if (getBody() == null && replyBody == null) {
			EmailStore.instance().getBodies(this);
		}
		return replyBody;
	}

	/**
	 * Rewrites cid references in the reply body to data URIs built from each inline attachment.
	 */
	public String getReplyBodyWithInLineAttachments(Context context) {
		String body = getReplyBody();
		Iterator<InLineAttachment> iter = getInLineAttachments().iterator();
		while (iter.hasNext()) {
			InLineAttachment attachment = iter.next();
			StringBuilder sb = new StringBuilder("\"data:");
			sb.append(attachment.getImageType());
			sb.append(";");
			sb.append(attachment.getContentEncoding());
			sb.append(",");
			sb.append(new String(attachment.getData()));
			sb.append("\"");
			// A content id "<x>" turns "\"cid:x\"" into "\"data:TYPE;ENC,DATA\"", where TYPE is
			// the content type without parameters and ENC is the stored encoding. The quotes are
			// part of the match, so only quoted attribute values are replaced.
			body = body.replace(attachment.getContentId().replaceFirst("<", "\"cid:").replace(">", "\""), sb.toString());
		}
		return body;
	}

	public int getReplyState() {
		return replyState;
	}

	public int getReplyState_summary() {
		return reply_state_summary;
	}

	public String getReplyTo() {
		return replyTo;
	}

	/**
	 * @return comma separated To and Cc recipients, leaving out the sender and the given addresses
	 */
	public String getReplyToAllField(List<String> sendersAddresses)
	{
		// To and Cc are parsed and cached if needed.
		if( toRecipients == null ) {
			toRecipients = Recipient.addressStringToRecipients(to);
		}
		if( ccRecipients == null ) {
			ccRecipients = Recipient.addressStringToRecipients(cc);
		}
		
		StringBuilder result = new StringBuilder();
		List<Recipient> previousRecipients = new ArrayList<Recipient>();
		previousRecipients.add(fromRecipient);

		// A null exclusion list means nothing is excluded. Entries must already be lowercase and
		// reduced by HtmlStringUtil.removeDomain, since only the recipient side is transformed
		// before comparing.
		if(sendersAddresses == null)
			sendersAddresses = new ArrayList<>();
		
		//Add toRecipients
		if( toRecipients != null ) {
			Iterator<Recipient> iter = toRecipients.iterator();
			while(iter.hasNext()) {
				Recipient r = iter.next();
				String recipientAddress = r.getEmailAddress();
				
				if(recipientAddress == null) {
					continue;
				}
				recipientAddress = HtmlStringUtil.removeDomain(recipientAddress);
				if (!sendersAddresses.contains(recipientAddress.toLowerCase())) {
					if(previousRecipients.contains(r)) {
						continue;
					}
					if(result.length() > 0) {
						result.append(", ");
					}
					result.append(r.toString());
				}
			}
		} 
		if( ccRecipients != null ) {
			Iterator<Recipient> iter = ccRecipients.iterator();
			while(iter.hasNext()) {
				Recipient r = iter.next();
				
				String recipientAddress = r.getEmailAddress();
				
				if(recipientAddress == null) {
					continue;
				}
				recipientAddress = HtmlStringUtil.removeDomain(recipientAddress);
				if (!sendersAddresses.contains(recipientAddress.toLowerCase())) {
					// Cc entries already in To are left out, as is the sender. The result joins
					// recipients with ", ".
					if( toRecipients.contains(r) ) { continue; }
					if(previousRecipients.contains(r)) {
						continue;
					}
					if(result.length() > 0) {
						result.append(", ");
					}
					result.append(r.toString());
				}
			}
		} 
		return result.toString();
	}

	Email getReplyToEmail()
	{
		return EmailStore.instance().getMailByLuid(inReplyTo);
	}
	
	public String getResponseHeader() {
		return responseHeader;
	}
	
	public boolean getSelectedState() {
		return isSelected;
	}

	public List<Recipient> getSenders() {
		return senders;
	}

	/**
	 * Reads bits 0x800 and 0x1000 of status: 0 means not examined, 0x1000 remote images found,
	 * 0x1800 none found, and 0x800 the user asked to show them.
	 */
	public int getShowRemoteImagesState() {
		return (status & 0x1800);
	}

	/**
	 * Only the low byte is returned; the flag bits above it are masked off.
	 */
	public int getStatus() {
		return status & 0xff;
	}	

	public String getStrDate(DateFormat df) {
		return df.format(date);
	}

	public String getSubject() {
		return subject;
	}
	
	public int getThread_count() {
		return thread_count;
	}

	public String getTimeZone(){
		return timeZone;
	}

	public String getTo() {
		return to;
	}

	/**
	 * Caches like getCcDisplayName, but an empty joined result is returned as "" instead of null.
	 */
	public String getToDisplayName() {
		if (to == null) { return null; }
		if (toRecipients==null)
			toRecipients = Recipient.addressStringToRecipients(to);
		if (toRecipients == null) { return null; }
		if (toShortName == null) {
			StringBuilder sb = new StringBuilder();
			Iterator<Recipient> iter = toRecipients.iterator();
			while (iter.hasNext()) {
				Recipient recipient = iter.next();
				if (sb.length() > 0) {
					sb.append(", ");
				}
				String displayName = recipient.getDisplayNameWithMeSubstitution(Recipient.LocationType.TO);
				sb.append(displayName);
			}
			toShortName = sb.toString();
		}
		return toShortName;
	}
	
	/**
	 * Returns the first To recipient's address, or "" when there are none.
	 */
	public String getToEmailAddress() {
		List<Recipient> recipients = getToRecipients();
		if ((recipients != null) && (recipients.size() > 0) ) {
			return recipients.get(0).getEmailAddress();
		} 
		return "";
	}

	public List<Recipient> getToRecipients() {
		if (toRecipients == null) {
			toRecipients = Recipient.addressStringToRecipients(to);
		}
		return toRecipients;
	}

	public List<TextView> getToRecipientsActionable(Activity activity) {
		return createActionableTextViewListFromRecipients(
				activity, getToRecipients());
	}
	
	public int getUnreadUrgent_summary() {
		return unreadUrgent_summary;
	}
	
	public int getUread_summary() {
		return unread_summary;
	}

	public int getUrgent_summary() {
		return urgent_summary;
	}

	public int getWaitingFor_summary() {
		return waiting_for_summary;
	}

	public boolean hasAttachments() {
		return hasAttachments;
	}
	
	/**
	 * Counts To and Cc together, so one To and one Cc already give true.
	 */
	public boolean hasMultipleRecipients() {
		int toCcCount = getToRecipients().size() + getCcRecipients().size();
		return toCcCount > 1;
	}
	
	/** 
	 * Returns false for drafts and outbox items, whose read status
	 * can't be changed
	 */
	public boolean hasMutableReadStatus()
	{
		return (fFolder != 2) &&
		(fFolder != 3);
	}

    /**
     * Truncates the luid to an int. Equal luids still give equal hashes, as equals requires.
     */
    @Override
	public int hashCode() {
		return (int) getLuid();
	}
    
	/**
	 * Tries the all-lowercase needle first, then the all-uppercase one. Mixed-case occurrences,
	 * such as "Body" when looking for "body", are not found.
	 */
	protected int indexOfBothCases(String haystack, int startPos, String needle) {
		int index = haystack.indexOf(needle.toLowerCase(), startPos);
		if(index == -1) {
			index = haystack.indexOf(needle.toUpperCase(), startPos);
		}
		return index;
	}

	/**
	 * @return true if the annotation complete flag is set
	 */
	public boolean isAnnotationCompleteFlagSet() 
	{
		// Bit 0x400, which setAnnotationCompleteFlag sets at the end of parse.
		boolean isAnnotated = (status & 0x400) != 0;
		if(isAnnotated) {
			AppLogger.trace("email is annotated");
		}
		return isAnnotated;
	}

    public boolean isDeleted() {
		return deleted;
	}

    public boolean isDraft() {
    	return fFolder == 2;
    }
    
	public boolean isEncryptError() {
		 return encrypt_error;
	}
	
    public boolean isEncryptPend() {
    	 return encrypt_pending;
    }
        
	/**
	 * @return true if a retrieve of the body is pending
	 */
	public boolean isPendingRetrieve() {
		// Bit 0x100, which clearPendingRetrieve clears only in memory.
		return (status & 0x100) != 0;
	}

	@Override
	public boolean isEncrypted()
	{
		return encrypted;		
	}

	public boolean isHidden() {
		return hidden;
	}

    /**
     * Everything outside folders 2, 3 and 4 counts as incoming, including the unassigned -1.
     */
    public boolean isInIncomingFolder() {
    	return (fFolder != 2) &&
		(fFolder != 3) &&
		(fFolder != 4);
    }

	/**
	 * The original_ column holds the string "true" or "false"; null also means false.
	 */
	public boolean isInlineReply() {
		return (inlineReply != null) && inlineReply.equals("true");
	}

    public boolean isPrivate() {
    	return keepPrivate;
    }
    
	public boolean isReturnReceipt() {
		return returnReceipt;
	}

    public boolean isSigned() {
    	return signed;
    }

    public boolean isUnread() {
		return unread;
	} 

	/**
	 * Stores the status, and stores the due date and comment together unless the date is
	 * NEEDS_ACTION_DATE_IGNORE. NEEDS_ACTION_DATE_NONE is stored like any other date.
	 */
	public void markAsNeedsAction(int needsAction, long dateToFinishBy, String description) {
		if (isIntInArray(NEEDS_ACTION_STATUS_VALUES, needsAction)) {
			this.needsActionStatus = needsAction;
		} else { // in case we don't understand our status flags from the
					// server, use a default rather than error
			this.needsActionStatus = NEEDS_ACTION_STATUS_NORMAL;
		}
		if (dateToFinishBy != NEEDS_ACTION_DATE_IGNORE) {
			this.needsActionDueDate = dateToFinishBy;
			this.needsActionComment = description;
		}
	}

	/**
	 * Returns true only if the message was unread. The status request goes through setStatus,
	 * whose ordering rule may leave the low byte unchanged.
	 */
	public boolean markAsRead() {
        boolean valueChanged = false;
        if(this.unread) {
            this.unread = false;
            int curStatus = this.getStatus();
            this.setStatus(curStatus == 10 ? 1 : 9);
            valueChanged = true;
        }
        return valueChanged;
    }

	public boolean needsAction() {
		return needsActionStatus != Email.NEEDS_ACTION_STATUS_OFF;
	}

	public boolean needsToBeExaminedForRemoteImages() {
		return getShowRemoteImagesState() == 0;
	}

	/**
	 * Accepts only parts whose disposition starts with "attachment" and carries a quoted filename
	 * and a size; anything else returns false and adds nothing. For example, attachment;
	 * filename="r.pdf"; size=2048 gives the name r.pdf and length 2048. Success adds the record,
	 * which also sets hasAttachments.
	 */
	boolean parseOutOfLineAttachment(Content content) {
		if ((content.fDisposition != null) && (content.fDisposition.startsWith("attachment"))) {
			String disposition = content.fDisposition;
			if (disposition.contains("filename=\"") == false) {
				AppLogger.trace("Discarding attachment '%s', because filename is missing", disposition);
				return false;
			}
			// 10 is the length of filename=" so startPos lands on the first character of the name.
			int startPos = disposition.indexOf("filename=\"") + 10;
			int endPos = disposition.indexOf("\"", startPos);
			if (endPos <= startPos) {
				AppLogger.trace("Discarding attachment '%s', because endquote was missing", disposition);
				return false;
			}
			String filename = RFC822Parser.decodeHeader(disposition.substring(startPos, endPos)).trim();
			// Names starting with $MIME_PART_ are dropped.
			if (filename.startsWith("$MIME_PART_")) {
				AppLogger.trace("Discarding attachment '%s' because the file "
						+ "name starts with $MIME_PART_", disposition);
				return false;
			}
			startPos = disposition.indexOf("size=");
			if (startPos == -1) {
				AppLogger.trace("Discarding attachment '%s', because size is missing", disposition);
				return false;
			} else {
				startPos += 5;
			}
			try {
				// Everything after "size=" is parsed, so size must be the last parameter. Any
				// trailing parameter makes the parse fail and returns false.
				long length = Long.parseLong(disposition.substring(startPos));
				addOutOfLineAttachment(new OutOfLineAttachment(luid,
						content.fContentID, content.fType, content.fEncoding,
						disposition, content.fDescription, filename, length));
				AppLogger.trace("Out of line attachment header saved: %s", disposition);
			} catch (NumberFormatException e) {
				AppLogger.trace(e);
				return false;
			}
		} else {
			return false;
		}
		
		return true;
	}

	/**
	 * Persists the 0x800 state, so remote images stay enabled for this message.
	 */
	public void persistUserRequestedRemoteImagesBeShown() {
		setShowRemoteImagesState(0x800);
		EmailStore.instance().persistShowRemoteImagesState(luid, 0x800);
	}

	/**
	 * Turns the body into annotated HTML in a fixed order: plain text to HTML, meta refresh
	 * removed, attachment names protected, annotation, then file links disabled. Protection must
	 * come before annotation, and link disabling runs last so it sees the anchors present after
	 * annotation.
	 */
	public void prepareAndAnnotateHtml(final Context context) {
		if (getBody() != null) {
			// Plain text is converted once and fMimeType is switched, so a second call treats the
			// body as HTML.
			if (fMimeType
					.toLowerCase(Locale.US)
					.startsWith("text/plain")) {
				setBody(Utilities
						.plainTextToHtmlWithPreFormattingAndSpecialChars(getBody()));
				fMimeType = "text/html";
			}
		
			/* Remove meta refresh tags */
			setBody(Utilities.removeMetaRefresh(getBody()));
		
			// Keep attachment references from being annotated
			setBody(preventAnnotationOfAttachmentLinks(getBody()));
		
			setBody(new AnnotationProcessor().annotate(context, getBody()));
			
			setBody(disableFileURLs(getBody()));
		}
	}

	/**
	 * @param inlineBoundary
	 *            boundary between the message body and the attachments
	 * @param oolaBoundary
	 *            outer boundary used when the message includes both inline
	 *            attachments and out-of-line attachments
	 * @param useSmartFwdReply whether the server completes the reply or forward
	 * @return The serialized, MIME formated string representing the email
	 */
	public String serialize(String inlineBoundary, String oolaBoundary, boolean useSmartFwdReply)
	{
		// Rough, conservative estimate of unencoded size.
		// Used for initial StringBuilder size (trades copying for memory
		// fragmentation)
		int estSize = (getBody() == null ? 0 : getBody().length()) +
			(responseHeader == null ? 0 : responseHeader.length());
		// Without smart reply the quoted original is sent too, so its length is counted.
		if (!useSmartFwdReply) {
			estSize += getReplyBody() == null ? 0 : getReplyBody().length();
		}
		// The reply body is not checked separately; only the body decides between base64 and 7bit
		// for the text part.
		boolean fEncoded = getBody() == null ? false : Content.doesStringRequireEncoding(getBody());
		if (fEncoded) {
			// The int *= double assignment casts back to int, so 1,200 becomes 1,608. The extra
			// 400 characters below cover the headers.
			estSize *= 1.34;
		}
		StringBuilder mailtext = new StringBuilder(estSize + 400);
		mailtext.append("Content-Type: ");
		// Calendar data forces multipart/alternative. Both attachment kinds give multipart/mixed
		// with the outer boundary, out-of-line only gives multipart/mixed, inline only gives
		// multipart/related, and none gives a single part in this message's own type with UTF-8.
		if (icalData != null) {
			mailtext.append("multipart/alternative; boundary=");
			mailtext.append(inlineBoundary);
		} else {
			if (sendingAnyInLines(useSmartFwdReply) && sendingAnyOutOfLines(useSmartFwdReply)) {
				mailtext.append("multipart/mixed; boundary=");
				mailtext.append(oolaBoundary);
			} else if (sendingAnyOutOfLines(useSmartFwdReply)) {
				mailtext.append("multipart/mixed; boundary=");
				mailtext.append(inlineBoundary);
			} else if (sendingAnyInLines(useSmartFwdReply)) {
				mailtext.append("multipart/related; boundary=");
				mailtext.append(inlineBoundary);
			} else {
				mailtext.append(getMimeType());
				mailtext.append("; charset=UTF-8");
			}
		}
		mailtext.append("\r\n");
		// Called without a time zone id, so the Date header uses the device zone.
		insertMimeHeaders(mailtext, useSmartFwdReply);
		
		if(isSigned()) {
			mailtext.append("X-IBM-SIGNED\r\n");
		}
		if(isEncrypted()) {
			mailtext.append("X-IBM-ENCRYPTED\r\n");
		}
		
		// With inline attachments, only the inner text part carries the transfer-encoding header.
		if(sendingAnyInLines(useSmartFwdReply) == false) {
			if(fEncoded == true) {
				mailtext.append("Content-Transfer-Encoding: base64\r\n");
			}
			else {
				mailtext.append("Content-Transfer-Encoding: 7bit\r\n");
			}
		}
		mailtext.append("\r\n");
		// Without attachments, the body, possibly with the reply, is written directly and base64
		// encoded when needed. With calendar data, a two-part alternative is written instead.
		if (sendingAnyInLines(useSmartFwdReply) == false && sendingAnyOutOfLines(useSmartFwdReply) == false) {
			if (icalData == null) {
				if (fEncoded == true) {
					// The reply is spliced in only when there is a response header and a non-empty
					// reply body; otherwise the plain body is written.
					if(responseHeader != null && !TextUtils.isEmpty(getReplyBody())) {
						StringBuilder sb = new StringBuilder((int) (estSize * 1.34));
						addBodyWithReply(sb, useSmartFwdReply);
						mailtext.append(Base64Encoder.encode(sb.toString()));	
					} else {
						mailtext.append(Base64Encoder.encode(getBody()));
					}
				} else {
					if(responseHeader != null && !TextUtils.isEmpty(getReplyBody())) {
						addBodyWithReply(mailtext, useSmartFwdReply);
					} else {
						mailtext.append(getBody()); 
					}
				}
			} else {
				// The METHOD value is taken from the calendar text and repeated as a Content-Type
				// parameter.
				String method = null;
				Pattern p = Pattern.compile("METHOD:(\\w+)");
				Matcher m = p.matcher(icalData);
				if (m.find()){
					method = m.group(1);
				}
				// The calendar part comes first, then the body as text/plain, then the closing
				// boundary.
				mailtext.append("--");
				mailtext.append(inlineBoundary);
				mailtext.append("\r\n");
				mailtext.append("Content-Type:text/calendar");
				if (method != null) {
					mailtext.append("; method=\"");
					mailtext.append(method);
					mailtext.append("\"");
				}
				mailtext.append("\r\n\r\n");
				mailtext.append(icalData);
				mailtext.append("\r\n");
				mailtext.append("--");
				mailtext.append(inlineBoundary);
				mailtext.append("\r\nContent-Type:text/plain; charset=UTF-8\r\n\r\n");
				if( getBody() != null ) {
					mailtext.append(getBody()); 
				}
				mailtext.append("\r\n--");
				mailtext.append(inlineBoundary);
				mailtext.append("--");
			} 
		} else {
			// With both attachment kinds, the outer part opens a nested multipart/related whose
			// boundary is inlineBoundary. The inline parts that serializeAsFile writes later then
			// sit inside it.
			if (sendingAnyInLines(useSmartFwdReply) && sendingAnyOutOfLines(useSmartFwdReply)) {      
				mailtext.append("--" + oolaBoundary);
				mailtext.append("\r\nContent-Type: multipart/related; boundary=");
				mailtext.append(inlineBoundary + "\r\n");
			}
			
			// The text part is the first part under inlineBoundary. No closing boundary is written
			// here, because serializeAsFile appends the attachments and closes the message.
			mailtext.append("\r\n--" + inlineBoundary); 
			mailtext.append("\r\n");
			mailtext.append("Content-Type: ");
			mailtext.append(getMimeType());
			mailtext.append("; charset=UTF-8\r\n");
			if(fEncoded == true) {
				mailtext.append("Content-Transfer-Encoding: base64\r\n");
			}
			else {
				mailtext.append("Content-Transfer-Encoding: 7bit\r\n");
			}
			mailtext.append("\r\n");
			if(fEncoded == true) {
				if(responseHeader != null && !TextUtils.isEmpty(getReplyBody())) {
					StringBuilder sb = new StringBuilder((int) (estSize * 1.34));
					addBodyWithReply(sb, useSmartFwdReply);
					mailtext.append(Base64Encoder.encode(sb.toString()));	
				} else {
					mailtext.append(Base64Encoder.encode(getBody()));
				}
			} else {
				if(responseHeader != null && !TextUtils.isEmpty(getReplyBody())) {
					addBodyWithReply(mailtext, useSmartFwdReply);
				} else {
					mailtext.append(getBody());					
				}
			}
			mailtext.append("\r\n");
		}
		return mailtext.toString();
	}
	
	/**
	 * Writes the outgoing message to the OUTBOUND temp file. An outgoing S/MIME message gets its
	 * generated content alone; any other gets serialize's text followed by the inline parts and
	 * then the out-of-line parts. Returns false when S/MIME generation fails or when storage is
	 * short before a write. An IOException is printed and the method still returns true. Storage
	 * is checked chunk by chunk, not for the total.
	 */
	public boolean serializeAsFile()
	{
		StringBuilder mailtext = new StringBuilder();
		boolean useSmartFwdReply = shouldUseSmartForwardReply();
		Random rand = new Random();
		// Each boundary is "---" plus a random int in hex. Integer.toString keeps the sign, so
		// -255 gives "----ff".
		String inlineBoundary = "---" + Integer.toString(rand.nextInt(), 16);
		String oolaBoundary = "---" + Integer.toString(rand.nextInt(), 16);
		String oStr = "";
		MailUtilities mailUtil = MailUtilities.INSTANCE;
		// generateSmimeContent supplies the whole S/MIME message. An IllegalStateException there
		// returns false before anything is written.
		if(mailUtil.isAnOutgoingSmimeEmail(luid)) {
	        try {
				oStr = mailUtil.generateSmimeContent(this);
		    } catch(IllegalStateException exception) {
		    	return false;
		    }
		}
		else {
			oStr = serialize(inlineBoundary, oolaBoundary, useSmartFwdReply);
		}
		OutputStreamWriter outputStreamWriter = null;
		try {
			// Free storage is checked for the header and body text before the file is opened.
			if(Utilities.enoughStorage(oStr.length(), 0) == false)
			{
				return false;
			}
			// The writer is closed in finally on every path, including the early returns.
			outputStreamWriter = TempFileType.OUTBOUND.openWriter();
			outputStreamWriter.write(oStr);
			
			// S/MIME content already carries its attachments, so nothing
			// more is written after it.
			if(mailUtil.isAnOutgoingSmimeEmail(luid) == true) 
				return true;
			
			//Write out all inline attachments to the temporary file
			if(sendingAnyInLines(useSmartFwdReply)) {
				// Each inline part is buffered with its headers and data, checked against free
				// storage, written, and then cleared from the buffer, so only one part is held at
				// a time.
				Iterator<InLineAttachment> iter = getInLineAttachments().iterator();
				while (iter.hasNext()) {
					InLineAttachment attachment = iter.next();
					mailtext.append("--" + inlineBoundary);
					mailtext.append("\r\n");
					mailtext.append("Content-Type: ");
					mailtext.append(attachment.getContentType());
					mailtext.append("\r\n");
					mailtext.append("Content-Disposition: ");
					mailtext.append(attachment.getDisposition());
					mailtext.append("\r\n");
					mailtext.append("Content-ID: ");
					mailtext.append(attachment.getContentId());
					mailtext.append("\r\n");
					mailtext.append("Content-Transfer-Encoding: ");
					mailtext.append(attachment.getContentEncoding());
					mailtext.append("\r\n");
					mailtext.append("\r\n");
					mailtext.append(new String(attachment.getData()));
					mailtext.append("\r\n");
					if(Utilities.enoughStorage(mailtext.length(), 0) == false)
					{
						return false;
					}
					outputStreamWriter.write(mailtext.toString());
					mailtext.delete(0, mailtext.length()); //clear buffer
				}
				//last attachment needs trailing boundary
				outputStreamWriter.write("--"+inlineBoundary+"--\r\n");
				if(sendingAnyOutOfLines(useSmartFwdReply)) {
					// If there are out of line attachments, we reset to the "OutSideBoundary" string instead
					// of inlineBoundary.
					inlineBoundary = oolaBoundary;
				}
			}
			
			// Write out the attachments to the temporary file
			OutOfLineAttachment currentItem = null;
			// Out-of-line parts use whichever boundary is current: the inline one if no inline
			// parts were written, the outer one if they were.
			Iterator<OutOfLineAttachment> iter = getOutOfLineAttachments().iterator();
			boolean startingNewAttachment = true;
			while(iter.hasNext()) {
				currentItem = iter.next();
				// With smart reply, server-side attachments are left to the server and only local
				// files are written.
				if(useSmartFwdReply && !currentItem.isLocalFile()) {
					continue;
				} else {
					// Free storage is checked against the base64-inflated size, so 10,000 bytes
					// need 13,400.
					if(Utilities.enoughStorage((int) (currentItem.getSize() * BASE64_INCREASE) , 0) == false)
					{
						return false;
					}
					
					mailtext.append("\r\n--" + inlineBoundary);
					mailtext.append("\r\n");
					mailtext.append("Content-Type: ");
					// The content type is guessed from the file name and defaults to
					// application/octet-stream.
					String contentInfo = Content.mimeTypeFromFileName(currentItem.getFileName());
					if (contentInfo == null) {
						contentInfo = "application/octet-stream";
					}
					mailtext.append(contentInfo);
					mailtext.append("; name=");
					mailtext.append("\"");
					mailtext.append(Content.encodeHeaderIfRequired(currentItem.getFileName()));
					mailtext.append("\"");
					mailtext.append("\r\n");
					mailtext.append("Content-Disposition: ").append(currentItem.getDisposition()).append(
							"; filename=\"").append(Content.encodeHeaderIfRequired(currentItem.getFileName())).append("\"");
					// The size parameter is written only when it is positive.
					if (currentItem.getSize() > 0) {
						mailtext.append("; size=").append(Long.toString(currentItem.getSize()));
					}
					mailtext.append("\r\n");
					mailtext.append("Content-Transfer-Encoding: ");
					mailtext.append("base64");
					mailtext.append("\r\n");
					mailtext.append("\r\n");
					
					outputStreamWriter.write(mailtext.toString());
					mailtext.delete(0, mailtext.length()); //clear buffer
					
					// The headers are flushed first; EmailStore then streams the file content,
					// declared as base64, straight into the writer.
					EmailStore.instance().writeAttachmentToStream(currentItem, outputStreamWriter);
					
					startingNewAttachment = false;
				}
			}
			// A closing boundary is written only if at least one out-of-line part was written.
			if(!startingNewAttachment)
				outputStreamWriter.write("\r\n--"+(inlineBoundary)+"--\r\n");
		} 
		catch (IOException e) {
			// Log it, but instead of failing, pretend that it succeeded
			e.printStackTrace();
		}
		finally {
			if (outputStreamWriter != null) {
				try {
					outputStreamWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * Set the annotation complete flag, here and in the store
	 */
	public void setAnnotationCompleteFlag() 
	{
		AppLogger.trace("Setting annotation complete flag");
		// Sets bit 0x400 here and in the stored row.
		status |= 0x400;
		EmailStore.instance().setEmailStatusFlag(luid, 0x400);
	}

	public void setAttachTrunc(int attachTrunc) {
		this.attachTrunc = attachTrunc;
	}

	public void setBcc(String bcc) {
		this.bcc = bcc;
		// Resets the parsed list, so getBccRecipients reparses the new string.
		bccRecipients = null;
	}

	/**
	 * Cuts to 300 characters before collapsing whitespace runs to single spaces and trimming, so
	 * the result can be shorter than 300. For example, " a \n\n b " becomes "a b".
	 */
	public void setBodyPlain(String bodyPlain) {
		// Store a capped, whitespace-collapsed version of the plain text body
		if(bodyPlain.length() > PLAIN_TEXT_BODY_MAX_LENGTH) {
			this.bodyPlain = bodyPlain.substring(
						0, PLAIN_TEXT_BODY_MAX_LENGTH).replaceAll("\\s+", " ").trim();
		}
		else {
			this.bodyPlain = bodyPlain.replaceAll("\\s+", " ").trim();
		}
	}

	public void setBodyTrunc(int bodyTrunc) {
		this.bodyTrunc = bodyTrunc;
	}

	public void setCalendarNoticeId(long icalSyncId) {
		this.icalSyncId = icalSyncId;
	}

	public void setCc(String cc) {
		this.cc = cc;
		ccRecipients = null;
	}
	
	public void setConversationID(String conversationId) {
		this.conversationId = conversationId;
	}
	
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public void setDraft_count(int draft_count) {
		this.draft_count = draft_count;
	}

	/**
	 * Returns the value it was given.
	 */
	public boolean setEncryptError(boolean encrypt_err){ encrypt_error = encrypt_err; return encrypt_err;}
	public void setEncryptPend(boolean encrypt_pend){ encrypt_pending = encrypt_pend; }
	
    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }
    
    public void setFolder(long folder)
	{
		fFolder = folder;
	}

    public void setFormString(String form) {
		this.form = form;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setHidden(boolean h) {
		hidden = h;
	}

	public void setICalData(String icalData) {
		this.icalData = icalData;
	}
	
	public void setInForwardTo(long inForward) {
		this.inForwardTo = inForward;
	}

	public void setInReplyTo(long inReply) {
		this.inReplyTo = inReply;
	}

	public void setInlineReply(boolean isInlineReply) {
		this.inlineReply = isInlineReply ? "true" : "false";
	}
	
	public void setLastSyncTimestamp(long lastSync) {
		this.lastSyncTimestamp = lastSync;
	}

	public void setLuid(long id) {
		this.luid = id;
	}

	public void setMimeType(String mimeType) {
		this.fMimeType = mimeType;
	}

	public void setNeedsActionComment(String needsActionComment) {
		this.needsActionComment = needsActionComment;
	}

	public void setNeedsActionDueDate(long needsActionDueDate) {
		this.needsActionDueDate = needsActionDueDate;
	}
	
	public void setNeedsActionStatus(int needsAction) {
		this.needsActionStatus = needsAction;
	}

	/**
	 * Set the list of out-of-line attachments of this email.
	 *
	 * @param attachments list of OutOfLineAttachment
	 */
	public void setOutOfLineAttachments(List<OutOfLineAttachment> attachments)
	{
		fOutOfLineAttachments = attachments;
	}
	
	public void setPriority(String priority) {
		this.priority = priority;
	}
	
	public void setPrivate(boolean keepPrivate) {
		this.keepPrivate = keepPrivate;
	}
	
	public void setReceived(long received) {
		this.received = received;
	}

	public void setReplyBody(String replyBody) {
		this.replyBody = replyBody;
	}
	
	public void setReplyTo(String replyTo) {
		this.replyTo = replyTo;
	}
	
	public void setResponseHeader(String responseHeader) {
		this.responseHeader = responseHeader;
	}
	
	public void setReturnReceipt(boolean returnReceipt) {
		this.returnReceipt = returnReceipt;
	}
	
	public void setSelectedState(boolean selected) {
		isSelected = selected;
	}

	public void setSenders(List<Recipient> sendersChronological) {
		this.senders = sendersChronological;
	}

	/**
	 * Replaces only bits 0x800 and 0x1000 of status, and other bits in state are ignored; a state
	 * of 0x1801 stores 0x1800.
	 */
	public void setShowRemoteImagesState(int state) {
		status = (status & ~0x1800) | (state & 0x1800);
	}
	
	public void setSigned(boolean signed) {
	    this.signed = signed;
	}

	/**
	 * only updates the status flag if the new status is 0, the status was not previously set or the new status <br>
	 *  is greater than the old one and less than 9
	 * @param newStatusValue status to set (does not update read status)
	 */
	public void setStatus(int newStatusValue) {
		// A nonzero value is applied only if the low byte is 0, or if the value is greater than
		// the current one and below 9. Starting from 3, the value 5 is applied while 2 and 9 are
		// ignored; starting from 0, 9 is applied.
		if (newStatusValue != 0) {
			if ( ((status & 0xff) != 0) &&
					(newStatusValue <= (status & 0xff) ||
							newStatusValue >= 9)) {
				return;
			}
		}
		// A value of 0 always clears the low byte, and the flag bits above it are kept.
		status = (status & ~0xff) | newStatusValue;
	}
	
	public void setSubject(String s) { 
		subject = s;
	}
	public void setThread_count(int thread_count) {
		this.thread_count = thread_count;
	}

	public void setTimeZone(String timeZone){
		this.timeZone = timeZone;
	}

	public void setTo(String to) {
		this.to = to;
		toRecipients = null;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}
	
	boolean shouldUseSmartForwardReply() {
		// Used for a reply or forward that is not inline and whose original is not S/MIME,
		// when the outgoing mail is not S/MIME and the server supports it
		MailUtilities mailUtilities = MailUtilities.INSTANCE;
		boolean mailIsSMIME = mailUtilities.isAnOutgoingSmimeEmail(luid);
		boolean replyIsSMIME = mailUtilities.isAReceivedSmimeEmail(inReplyTo);
		boolean forwardIsSMIME = mailUtilities.isAReceivedSmimeEmail(inForwardTo);
		
		return  !isInlineReply() &&
				((inReplyTo != 0 && !replyIsSMIME) || 
						(inForwardTo != 0 && !forwardIsSMIME)) &&
				!mailIsSMIME &&
				mailUtilities.serverSupportsSmartForwardReply();
	}

	/**
	 * @return true if the form of this email supports actions.  False otherwise.
	 */
	public boolean supportsAction() {
		// A null form never supports actions.
		if (form == null) {
			return false;
		}
		for (String aForm : actionSupportFormValues) {
			if (form.equalsIgnoreCase(aForm)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Restores the state from an actionStateCopy snapshot. luid and lastSyncTimestamp are not
	 * touched.
	 */
	public void undoFrom(Email copy)
	{
		// Undo any changes made to persistent fields of the email
		needsActionStatus = copy.needsActionStatus;
		needsActionDueDate = copy.needsActionDueDate;
		needsActionComment = copy.needsActionComment;
	}
	
	public boolean userRequestedRemoteImagesBeShown() {
		return getShowRemoteImagesState() == 0x800;
	}

	private boolean isIntInArray(int[] intArray, int key) {
		boolean result = false;
		for (int i : intArray) {
			if (intArray[i] == key) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the first img element's attributes as a map, so <img src="a" width="5"> gives src=a
	 * and width=5. Input that does not start with <img or <image, in any case, gives an empty map.
	 */
	static Hashtable<String, String> parseImageTag(String imageElement) {
		Hashtable<String, String> result = new Hashtable<String, String>();
		if (imageElement == null || 
				((!imageElement.toLowerCase().startsWith("<image")) 
				&& (!imageElement.toLowerCase().startsWith("<img")))) {
			return result;
		}
		try {
		// Jsoup treats an image start tag as img, so one selector covers both prefixes. A parse
		// error, or no img element, is logged, and the map is returned as far as it was filled.
		Document doc = Jsoup.parse(imageElement);
		Element e = doc.select("img").get(0);
		List<Attribute> list = e.attributes().asList();
		for (int i = 0; i < list.size(); i++) {
			Attribute attr = list.get(i);
			result.put(attr.getKey(), attr.getValue());
		}
		}
		catch (Exception exception) {
			AppLogger.trace("error parsing image tag %s, %s", 
					imageElement, exception.getLocalizedMessage());
		}
		return result;
	}

	/**
	 * Decodes the sender summary into recipients, newest first. Items are split on ',' and then on
	 * '#', which is why the query escapes those characters inside names. Example: "100#a&comma;
	 * b,200#c" gives (200,"c") then (100,"a, b"). Items without '#' are skipped, and a non-numeric
	 * time throws NumberFormatException.
	 */
	public static List<Recipient> parseSenderSummary(String sendersChronological) {
		if (sendersChronological==null || sendersChronological.trim().length()==0)
			return null;
		// The query marked draft items &DRAFT&, and here they take the localized draft label. This
		// needs an application context.
		String draftIdentifier = LotusApplication.getContext().getString(TravelerResourceIds.draft_label);
		String withDraftMeString = sendersChronological.replace("&DRAFT&", draftIdentifier);
		
		ArrayList<Pair<Long,String>> unsortedSenders = new ArrayList<Pair<Long,String>>();
		// Placeholder recipient whose address is the localized "me" label. Any sender matching one
		// of the user's own addresses is replaced by it.
		Recipient me = new Recipient(null);
		me.setEmailAddress(EmailStore.instance().getContext().getString(TravelerResourceIds.me_label));
		
		//Times and senders come concatenated from the query;
		//commas and pound signs in the senders are escaped so they don't confuse the splits
		for (String eachSender : withDraftMeString.split(",")) {
			String[] timeAndSender = eachSender.split("#");
			if (timeAndSender.length >= 2) {
				long ts = Long.parseLong(timeAndSender[0]);
				String senderStr = timeAndSender[1]
									.replace("&comma;", ",")
									.replace("&pound;", "#");
				unsortedSenders.add(new Pair<Long, String>(ts, senderStr));
			}
		}
		
		//sort the senders by the timestamps, newest first
		Collections.sort(unsortedSenders, new Comparator<Pair<Long, String>>() {
			@Override
			public int compare(Pair<Long, String> lhs, Pair<Long, String> rhs) {
				// Sorts newest first. The long difference is reduced to -1, 0 or 1 because casting
				// a long difference to int could flip its sign.
				long diff = rhs.first - lhs.first;
				return (diff == 0)?0:(diff < 0)?-1:1;
			}
		});
		
		//drop consecutive duplicates in the sorted senders
		ArrayList<Recipient> chronologicalNoDups = new ArrayList<Recipient>();
		for (Pair<Long, String> ts_sender : unsortedSenders) {
			Recipient latestRecipient = Recipient.parse(ts_sender.second);
			Recipient toAdd = latestRecipient;
			
			// The sender's address is compared in lowercase, using English locale rules.
			if (MailUtilities.INSTANCE.getUserEmailAddresses()
					.contains(latestRecipient.getEmailAddress().toLowerCase(Locale.ENGLISH))) {
				toAdd = me;
			}
			
			// For example, senders A, B, A keep all three, while A, A, B give A, B;
			// Recipient.equals decides which are the same.
			if(!chronologicalNoDups.isEmpty()) {
				 if (!chronologicalNoDups.get(chronologicalNoDups.size()-1).equals(toAdd)) {
					chronologicalNoDups.add(toAdd);
				 }
			}else{
				chronologicalNoDups.add(toAdd);
			}
		}
		return chronologicalNoDups;
	}

	/**
	 * Escapes the dots inside attachment reference tags so that the names
	 * are not annotated as links.
	 */
	static String preventAnnotationOfAttachmentLinks(String html) {
		// Match positions refer to the original string while html grows, so shift adds the growth
		// so far. Each dot becomes six characters, adding 5, so "a.b.txt" adds 10.
		Matcher m = ATTACHMENT_REF_PATTERN.matcher(html);
		int start, end, shift = 0;
		while (m.find()) {
			start = m.start() + shift;
			end = m.end() + shift;
			String oldStr = html.substring(start, end);
			// &#x2e; renders as a dot, so the displayed name does not change.
			String newStr = oldStr.replaceAll("\\.", "&#x2e;");
			html = html.substring(0, start) + newStr + html.substring(end);
			shift += newStr.length() - oldStr.length();
		}
		return html;
	}
	
	/**
	 * Inline parts are never sent with smart reply or forward.
	 */
	private boolean sendingAnyInLines(boolean smartForwardReply)
	{
		return !smartForwardReply && (getInLineAttachments().isEmpty() == false);
	}

	/**
	 * With smart reply only local files count; otherwise any out-of-line attachment does.
	 */
	private boolean sendingAnyOutOfLines(boolean smartForwardReply)
	{
		if (smartForwardReply) {
			Iterator<OutOfLineAttachment> iter = getOutOfLineAttachments().iterator();
			boolean result = false;
			while(iter.hasNext()){
				OutOfLineAttachment attach = iter.next();
				if(attach.isLocalFile()) {
					result = true;
					break;
				}
			}
			return result;
		}else {
			return getOutOfLineAttachments().isEmpty() == false;
		}
	}

	/**
	 * Decides whether ordinals can be used as column indexes. A cursor with 44 columns and no
	 * summary name, or 53 columns including one, is used directly. Any other layout gets a
	 * 53-entry name-based map, with -1 for absent columns.
	 */
	private void setCursor(Cursor cursor) {
		mCursor = cursor;
		if (mCursor != null) {
			// Check if the columns received match the format expected,
			// if not we'll need to do some mapping.
			int colCount = mCursor.getColumnCount();
			if (colCount == expectedThreadedColumnCount || colCount == expectedBaseColumnCount) {
				List<String> known = Arrays.asList(ET_THREADED_COLUMN_NAMES); 
				List<String> found = Arrays.asList(mCursor.getColumnNames());
				// Disjoint means no summary alias is present, so a 53-column cursor without one,
				// or a 44-column cursor with one, is remapped.
				boolean disjoint = Collections.disjoint(found, known);
				
				// The found columns match the expected format
				if ((colCount == expectedBaseColumnCount && disjoint) ||
					(colCount == expectedThreadedColumnCount && !disjoint)) {
					altCursorTransform = null;
					return;
				}
			}
			altCursorTransform = new int[expectedThreadedColumnCount];
			for (int i = 0; i < expectedThreadedColumnCount; i++) {
				if (i < ET_COLUMN_NAMES.length) {
					altCursorTransform[i] = mCursor.getColumnIndex(ET_COLUMN_NAMES[i]);
				} else {
					altCursorTransform[i] = mCursor.getColumnIndex(ET_THREADED_COLUMN_NAMES[i-ET_COLUMN_NAMES.length]);
				}
			}
		}
	}
	
	/**
	 * Translates an expected position into the cursor's real column index.
	 */
	private int getIndex(int implied) {
		return (altCursorTransform == null) ? implied : altCursorTransform[implied];
	}
	private int getInt(int implied) {
		int index = getIndex(implied);
		// A missing column yields -1 for numbers and null for strings instead of throwing, so
		// booleans read as false and ids as -1.
		return (index != -1) ? mCursor.getInt(index) : -1;
	}
	
	private long getLong(int implied) {
		int index = getIndex(implied);
		return (index != -1) ? mCursor.getLong(index) : -1;
	}

	private String getString(int implied) {
		int index = getIndex(implied);
		return (index != -1) ? mCursor.getString(index) : null;
	}
	
	/**
	 * A message counts as large when its body exceeds 50 KiB (51,200) or its inline attachments
	 * exceed 100 KiB (102,400); either alone is enough.
	 */
	static public boolean isLarge(long bodySize, long inlineSize) {
		boolean isLarge =  (bodySize > 51200L) || 
				(inlineSize > 102400L);
		return isLarge;
	}
	
	public boolean isLarge() {
		return isLarge(getBodySize(), getInlineSize());
	}

	/**
	 * An embedded MIME part, stored in its own row keyed by the email's luid. Its bytes are either
	 * held in memory or loaded from EmailStore on demand.
	 */
	public static class InLineAttachment 
	{
		private long luid;
		private String contentId;
		private String contentType;
		private String contentEncoding;
		private String disposition;
		private String description;

		private int size;
		private byte[] data;
		
		/**
		 * Reads only the columns that are present and never the data bytes, so getData loads them
		 * later. The size comes from its own column.
		 */
		public static InLineAttachment fromCursor(Cursor cursor) {
			InLineAttachment result = new InLineAttachment();
			if (cursor.getColumnIndex(ITEM_LUID) != -1) {
				result.luid = cursor.getLong(cursor.getColumnIndex(ITEM_LUID));
			}
			if (cursor.getColumnIndex(CONTENT_ID) != -1) {
				result.contentId = cursor.getString(cursor.getColumnIndex(CONTENT_ID));
			}
			if (cursor.getColumnIndex(CONTENT_TYPE) != -1) {
				result.contentType = cursor.getString(cursor.getColumnIndex(CONTENT_TYPE));
			}
			if (cursor.getColumnIndex(ENCODING) != -1) {
				result.contentEncoding = cursor.getString(cursor.getColumnIndex(ENCODING));
			}
			if (cursor.getColumnIndex(DISPOSITION) != -1) {
				result.disposition = cursor.getString(cursor.getColumnIndex(DISPOSITION));
			}
			if (cursor.getColumnIndex(DESCRIPTION) != -1) {
				result.description = cursor.getString(cursor.getColumnIndex(DESCRIPTION));
			}
			if (cursor.getColumnIndex(SIZE) != -1) {
				result.size = cursor.getInt(cursor.getColumnIndex(SIZE));
			}
			return result;
		}
		
		public InLineAttachment() {
		}

		public InLineAttachment(long dbLuid, String contentId, String contentType, String contentEncoding, String disposition, String description, byte[] data) {
			super();
			this.luid = dbLuid;
			this.contentId = contentId;
			this.contentType = contentType;
			this.contentEncoding = contentEncoding;
			this.disposition = disposition;
			this.description = description;
			// size is the byte length of data, which must not be null.
			this.size = data.length;
			this.data = data;
		}

		/**
		 * Writes data as well, which is null when the instance was built by fromCursor.
		 */
		public ContentValues asContentValues()
		{
			ContentValues map = new ContentValues();
			map.put(CONTENT_LUID, Long.valueOf(luid));
			map.put(CONTENT_ID, contentId);
			map.put(CONTENT_TYPE, contentType);
			map.put(ENCODING, contentEncoding);
			map.put(DISPOSITION, disposition);
			map.put(DESCRIPTION, description);
			map.put(SIZE, Integer.valueOf(size));
			map.put(DATA, data);
			return map;
		}
		
		public String getContentEncoding() {
			return contentEncoding;
		}

		public String getContentId() {
			return contentId;
		}
		
		public String getContentType() {
			return contentType;
		}
		
		/**
		 * Uses the bytes in memory, otherwise asks EmailStore. The loaded bytes are not kept, so
		 * each call queries the store again.
		 */
		public byte[] getData() {
			return data != null ? data : EmailStore.instance().queryInLineAttachmentData(this);
		}

		public String getDescription() {
			return description;
		}

		public String getDisposition() {
			return disposition;
		}

		/**
		 * Drops the parameters, so "image/png; name=a.png" gives "image/png". The result is used
		 * in data URIs.
		 */
		public String getImageType() {
			int i = contentType.indexOf(";");
			if (i != -1) {
				return contentType.substring(0, i);
			}
			return contentType;
		}

		public long getLuid() {
			return luid;
		}

		public int getSize() {
			return size;
		}

		public void setLuid(long luid) {
			this.luid = luid;
		}
	}

	/**
	 * Cursor adapter used only to read Email objects at positions of a cursor.
	 */
	public static class EmailAdapter extends CursorAdapter
	{
		/**
		 * Never used for display; fromPositionInFolder passes a null context.
		 */
		public EmailAdapter(Context context, Cursor cursor) {
			super(context, cursor);
		}

		public Email getEmailAtPosition(int position) throws CryptoException {
			// CursorAdapter.getItem moves the cursor to the position and returns it, so fromCursor
			// reads that row.
			Cursor cursor = (Cursor) getItem(position);
			return Email.fromCursor(cursor);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// This class is not used as an adapter. It is a workaround to access the cursor fields in the email object 
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// This class is not used as an adapter. It is a workaround to access the cursor fields in the email object
			return null;
		}	
	}
}
