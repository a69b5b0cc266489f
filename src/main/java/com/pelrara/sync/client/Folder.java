/*
 * Models one mail folder and converts it between four forms: a SyncML element filled from or
 * written to WBXML, a SQLite row via ContentValues and Cursor, an Android Parcel, and a small XML
 * string. For WBXML, createElement returns the folder itself, so the parser hands every recognised
 * token to set, which stores the role, name or modification date; get writes those same three
 * fields back out. The database pair and the parcel pair each read fields in the order the other
 * side writes them. Identity rests on the luid alone: equals, hashCode and isCustomFolder all read
 * it through getId.
 */
package com.pelrara.sync.client;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.wbxml.WbxmlTagTable;

import com.pelrara.sync.TSS.Util.HtmlStringUtil;
import com.pelrara.sync.syncml4j.ElementFactory;
import com.pelrara.sync.syncml4j.SyncElement;
import com.pelrara.sync.syncml4j.WbxmlParser;
import com.pelrara.sync.syncml4j.WbxmlTable;
import com.pelrara.sync.syncml4j.WbxmlWriter;

public class Folder extends SyncElement implements ElementFactory,
        IRecord, Parcelable {

    public static final String       FOLDER_LUID        = "com.pelrara.sync.clientfolder_luid"; //$NON-NLS-1$
    public static final String SEARCH_STRING = "com.pelrara.sync.clientsearch_string"; //$NON-NLS-1$
    public static final String SEARCH_FOLDERS = "com.pelrara.sync.clientsearch_folders"; //$NON-NLS-1$
    /** Primary key, or luid. type is integer */
    public static final String       FT_LUID             = "_id";                  //$NON-NLS-1$
    /** Name type is text collate nocase */
    public static final String       FT_NAME             = "name_";               //$NON-NLS-1$
    /** the roles used to identify builtin folders */
    public static String ROLE_SEARCH = "Search"; //$NON-NLS-1$
    public static String ROLE_INBOX = "Inbox"; //$NON-NLS-1$
    public static String ROLE_DRAFTS = "Drafts"; //$NON-NLS-1$
    public static String ROLE_SENT ="Sent";     //$NON-NLS-1$
    public static String ROLE_OUTBOX = "Outbox"; //$NON-NLS-1$
    public static String ROLE_TRASH = "Trash"; //$NON-NLS-1$
    public static String ROLE_PERSONAL = "Personal"; //$NON-NLS-1$
    public static String ROLE_CUSTOM = "Custom"; //$NON-NLS-1$
    /** the role of the folder type is text */
    public static final String       FT_ROLE             = "role_";               //$NON-NLS-1$
    /** the modification date or the last folder or message change date. type text */
    public static final String       FT_MODDATE          = "modification_date_";  //$NON-NLS-1$
    /** parent id type is integer */
    public static final String       FT_IDP              = "_idParent";           //$NON-NLS-1$
    /** folder status type is integer */
    public static final String       FT_STATUS           = "status_";             //$NON-NLS-1$
    /** folder selected.  type is text true or false */
    public static final String       FT_SEL              = "selected_";           //$NON-NLS-1$
    /** folder deleted.  type is text true or false */
    public static final String       FT_DELETED          = "deleted_";           //$NON-NLS-1$
    /** folder filtering state type is integer */
    public static final String       FT_FILTERSTATE          = "filterState_";           //$NON-NLS-1$
    
    /**
     * This order fixes the column indexes that fromCursor reads, 0 for the luid through 8 for the
     * filter state, so a cursor must be queried with this projection and a new column must be
     * appended here and read at its matching index.
     */
    public static final String[]     FT_COLUMN_NAMES     = {
                                                             FT_LUID,
                                                             FT_NAME,
                                                             FT_ROLE,
                                                             FT_MODDATE,
                                                             FT_IDP,
                                                             FT_STATUS,
                                                             FT_SEL,
                                                             FT_DELETED,
                                                             FT_FILTERSTATE
    };
    
    /**
     * A folder made with the no-argument constructor gets the current time in milliseconds as its
     * luid; fromCursor and the parcel creator overwrite it, while the WBXML constructor keeps it.
     */
    protected long fLuid = System.currentTimeMillis();
    protected String fName; 
    /**
     * The absolute name travels only through the parcel; it is not written to the database row or
     * to WBXML.
     */
    protected String fNameAbsolute; 
    protected String fRole; 
    protected String fModificationDate; 
    /**
     * -1 marks a top-level folder, the same parent value FolderDbHelper inserts for the builtin
     * folders.
     */
    protected long fParent      = -1;
    protected int fStatus       = 0;
    protected boolean fSelected = false;
    protected boolean fDeleted = false;
    /**
     * Every constructor leaves this at its initial state; only fromCursor and the parcel creator
     * replace it.
     */
    EmailFilterState fFilterState = EmailFilterState.Initial();
    private static final String  PACKAGE                   = "com.pelrara.sync.client"; //$NON-NLS-1$
    /**
     * Handed to each WbxmlParser this class creates; only the slot at index 3 holds a tag table.
     */
    private static final WbxmlTable[] dtds              = new WbxmlTable[] { null,
            null,
            null,
            new WbxmlTagTable()                 };

    /**
     * Constructor.
     * 
     * @param theData
     *            A WBXML message representing the folder.
     */
    public Folder(final byte[] theData) {
        super(275228);

        // The parser calls back into this object, so after parse returns, the role, name and
        // modification date carried in the message are set, and the luid is still the
        // construction-time timestamp.
        WbxmlParser p = new WbxmlParser(true,dtds);
        p.parse(theData,0,theData.length,this,0x3);
    }
    public Folder() {
        super(275228);
    }

    /**
     * Constructor that takes in a value for each member variable for the folder.
     * 
     * @param theLuid   - the luid of the folder
     * @param theName   - the name of the folder
     * @param theRole   - the role of the folder
     * @param theModificationDateTime  - the modification date / timestamp 
     * @param theParent - the folder's logical parent, -1 for top level folder
     * @param theStatus - the status
     * @param theSelectedOne - is this folder turned on?
     * @param theDeliverTombstones - is this folder deleted?
     */
    public Folder(long theLuid, String theName, String theRole, String theModificationDateTime,
            long theParent, int theStatus, boolean theSelectedOne, boolean theDeliverTombstones) {
        super(275228);

        // The absolute name is left null and the filter state keeps its initial value.
        this.fLuid = theLuid;
        this.fName  = theName;
        this.fRole  = theRole;
        this.fModificationDate = theModificationDateTime;
        this.fParent = theParent;
        this.fStatus = theStatus;
        this.fSelected = theSelectedOne;
        this.fDeleted = theDeliverTombstones;
        
    }
    /**
     * @return returns the ContentValues object for the given folder.
     */
    public static ContentValues asContentValues(Folder theFolder){
        ContentValues cvs = new ContentValues();
        cvs.put(FT_LUID, Long.valueOf(theFolder.getLuid()));
        cvs.put(FT_NAME, theFolder.fName);
        cvs.put(FT_ROLE, theFolder.fRole);
        cvs.put(FT_MODDATE, theFolder.fModificationDate);
        cvs.put(FT_IDP, Long.valueOf(theFolder.fParent));
        cvs.put(FT_STATUS, Integer.valueOf(theFolder.fStatus));
        // Booleans are stored as the text "true" or "false", which fromCursor turns back into
        // booleans; the filter state is stored as its int form.
        cvs.put(FT_SEL, String.valueOf(theFolder.fSelected));
        cvs.put(FT_DELETED, String.valueOf(theFolder.fDeleted));
        cvs.put(FT_FILTERSTATE, Integer.valueOf(theFolder.fFilterState.toInt()));
        
        return cvs;
    }
    
    /**
     * Creates a Folder from a cursor
     * @param cursor
     * @return
     */
    public static Folder fromCursor(Cursor cursor){
        Folder folder = new Folder();
        folder.fLuid = cursor.getLong(0);
        folder.fName = cursor.getString(1);
        folder.fRole = cursor.getString(2);
        folder.fModificationDate = cursor.getString(3);
        folder.fParent = cursor.getLong(4);
        folder.fStatus = cursor.getInt(5);
        // Any value other than exactly "true", including null, reads as false.
        folder.fSelected = "true".equals(cursor.getString(6));
        folder.fDeleted = "true".equals(cursor.getString(7));
        folder.fFilterState = EmailFilterState.fromInt(cursor.getInt(8));
        return folder;
    }
    
    /**
     * Builtin folders cannot be unsubscribed from.
     * 
     * @return true if it is not a builtin folder.
     */
    public boolean canChangeSubscription() {
    	// Builtin folders are recognised by luid alone, so this is the same test as
    	// isCustomFolder.
    	boolean changeable = isCustomFolder();
    	return changeable;
    }

    /*
         * 
         * @see com.pelrara.sync.syncml4j.ElementFactory#createElement(com.pelrara.sync.syncml4j.SyncElement,
         *      int)
         */
    public SyncElement createElement(final SyncElement inParent, final int theCp) {
       
        // Returning this for every element means each parsed token reaches set on this one folder,
        // whatever its nesting depth.
        return this;
    }

    /*
         * 
         * @see android.os.Parcelable#describeContents()
         */
    public int describeContents() {
        return 0;
    }

    /*
    	* Overridden from Object;
    	* two folders are considered equal when their Ids are
    	* equal.
    	* 
    	* @see java.lang.Object#equals(java.lang.Object)
    	*/
    @Override
    public boolean equals(Object o) {
        // isAssignableFrom accepts o when its class is this object's class or a subclass of it;
        // null and any other object are unequal. Two folders with luid 5 are equal even if their
        // names differ.
        if (null != o && this.getClass().isAssignableFrom(o.getClass())) {
            Folder f = (Folder) o;

            if (this.getId() == f.getId()) {
                return true;
            }
        }
        return false;
    }

    /*
    	* 
    	* @see com.pelrara.sync.syncml4j.SyncElement#get(com.pelrara.sync.syncml4j.WbxmlWriter,
    	*      int)
    	*/
    @Override
    protected boolean get(final WbxmlWriter theWriter, final int theCp) {
        // Only the three recognised ids write anything; any other id writes nothing, and the
        // method returns false in every case.
        switch (id) {
            case 4865: // folder name
                theWriter.writeString(fName);
                break;
            case 4881: // role
                theWriter.writeString(fRole);
                break;
            case 4867: // modification date
                theWriter.writeString(fModificationDate);
                break;
            default:
        }

        return false;
    }

    public EmailFilterState getFilterState() {
       return fFilterState;
    }
    
    @Deprecated
    public long getId() {
        return this.fLuid;
    }
    
    public long getLuid() {
        return this.fLuid;
    }
    
    public String getName() {
        return fName;
    }
    
    public long getParent() {
        return fParent;
    }
    
    public String getRole() {
        return fRole;
    }

    public boolean getSelected() {
        return fSelected;
    }

    @Override
    public int hashCode() {
        // The cast keeps the low 32 bits of the luid, so equal luids give equal hashes, matching
        // equals; luid 5 hashes to 5.
        long myid = this.getId();
        
        return (int) myid;
    }
    
    /**
     * @return - true if the folder is not one of the builtin folders
     */
    public boolean isCustomFolder() {
        long myid = this.getId();
        
        // FolderDbHelper seeds the builtin folders with luids 1 through 5, so any luid below 7
        // counts as builtin: Trash at 5 gives false, and a folder with luid 7 gives true.
        return (myid >= 7L);
    }

    // *****************************
    // *   Override abstract methods
    // *****************************
    /*
     * 
     * @see com.pelrara.sync.client.IRecord#isEncrypted()
     */
    @Override
    public boolean isEncrypted() {
        // Folders never report themselves as encrypted.
        return (false);
    }

    String serialize() {

		// Only the name is HTML-escaped; the modification date and role are appended as they are.
		// A folder named Inbox with date 19700101T000000Z and role Inbox gives
		// <Folder><name>Inbox</name><modified>19700101T000000Z</modified><role>Inbox</role></Folder>.
		StringBuffer xml = new StringBuffer(100);
		xml.append("<Folder><name>");
		HtmlStringUtil.appendEscapedHtml(xml, fName);
		xml.append("</name><modified>").append(fModificationDate);
		xml.append("</modified><role>").append(fRole);
		xml.append("</role></Folder>");
		return xml.toString();
	}

    /*
    	* 
    	* @see com.pelrara.sync.syncml4j.SyncElement#set(int, com.pelrara.sync.syncml4j.WbxmlParser,
    	*      int)
    	*/
    @Override
    protected void set(final int theCp, final WbxmlParser theParser,
            final int theToken) {

    	// Tokens other than the three recognised codes are ignored and leave the fields untouched;
    	// a repeated token overwrites the earlier value.
    	if (theCp == 4881) {
            fRole = theParser.getString();

        } else if (theCp == 4865) {
            fName = theParser.getString();

        } else if (theCp == 4867) {
            fModificationDate = theParser.getString();
        }
    }

    public void setSelected(boolean theSelected) {
        this.fSelected = theSelected;
    }
    
    @Override
    public String toString() {
        // The name, role, luid, parent, date, status and selection are joined with colons, for
        // example Inbox:Inbox:1:-1:19700101T000000Z:0:true; the deleted flag, filter state and
        // absolute name are left out.
        return (this.fName + ":" + this.fRole+ ":" + this.fLuid + ":" + this.fParent + ":" + this.fModificationDate + ":" + this.fStatus + ":" + this.fSelected);
    }

    // *****************************
    // *   Creator
    // *****************************
    public static final Parcelable.Creator<Folder> CREATOR              = new Parcelable.Creator<Folder>() {

                                                                            public Folder createFromParcel(
                                                                                final Parcel source) {
                                                                                // Reads in exactly the order writeToParcel writes:
                                                                                // luid, parent, name, absolute name, role, date,
                                                                                // status, selected, deleted, filter state;
                                                                                // reordering either side shifts every later value.
                                                                                final Folder folder = new Folder();
                                                                                
                                                                                folder.fLuid = source.readLong();
                                                                                folder.fParent = source.readLong();
                                                                                folder.fName = source.readString();
                                                                                folder.fNameAbsolute = source.readString();
                                                                                folder.fRole = source.readString();
                                                                                folder.fModificationDate = source.readString();
                                                                                folder.fStatus = source.readInt();
                                                                                // Booleans travel as 1 or 0, so any other int also
                                                                                // reads as false.
                                                                                folder.fSelected = (1 == source.readInt());
                                                                                folder.fDeleted = (1 == source.readInt());
                                                                                folder.fFilterState = EmailFilterState.fromInt(source.readInt());
                                                                                
                                                                                return folder;
                                                                            }

                                                                            public Folder[] newArray(
                                                                                final int size) {
                                                                                return new Folder[size];
                                                                            }
                                                                        };

	public void writeToParcel(Parcel theDest, int theFlags) {
		theDest.writeLong(fLuid);
		theDest.writeLong(fParent);
		theDest.writeString(fName);
		theDest.writeString(fNameAbsolute);
		theDest.writeString(fRole);
		theDest.writeString(fModificationDate);
		theDest.writeInt(fStatus);
		theDest.writeInt(fSelected ? 1 : 0);
		theDest.writeInt(fDeleted ? 1 : 0);
		theDest.writeInt(fFilterState.toInt());
	}
}
