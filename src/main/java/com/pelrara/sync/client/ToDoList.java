package com.pelrara.sync.client;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.SortableItem;

/**
 * Model class for the list of To-Do Lists
 */
public class ToDoList extends SortableItem implements Parcelable, Comparable<ToDoList> {

    /** Identifier for the TO-Do list */
    public final long id;
    
    /** Identifier for the TO-Do sublist */
    public final int subListId;

    /** Name for the TO-Do list */
    private String name;

    /** Identifier for the name in the Android resource bundle */
    private final int nameResId;

    /** Last modification date of the TO-Do list */
    public final long lastModification;
    
    /** Sublist ID to indicate is not a sublist */
    private static final int SUBLIST_INVALID_ID = 0x80000000; // Integer.MIN_VALUE

    /**
     * Constructor for ToDoList with name from resource.
     * 
     * @param id
     *            identifier for the to-do list
     * @param nameResId
     *            name identifier for the to-do list
     * @param lastModification
     *            timestamp of the last modification to this list
     */
    public ToDoList(long id, int nameResId, long lastModification) {
        // use id as an index only if it's negative (default list)
        super(0 > id ? id : lastModification, id, false);
        // For a default list (negative id) the superclass sort key is the id itself, otherwise it
        // is lastModification. Every list built here is a top-level list.
        this.id = id;
        this.subListId = ToDoList.SUBLIST_INVALID_ID;
        // The name stays null until getName resolves nameResId with a Context.
        this.name = null;
        this.nameResId = nameResId;
        this.lastModification = lastModification;
    }

    /**
     * Constructor for ToDoList where name is already a string.
     * 
     * @param id
     *            identifier for the to-do list
     * @param name
     *            name of the to-do list
     * @param lastModification
     *            timestamp of the last modification to this list
     */
    public ToDoList(long id, String name, long lastModification) {
        // use id as an index only if it's negative (default list)
        super(0 > id ? id : lastModification, id, false);
        this.id = id;
        this.subListId = ToDoList.SUBLIST_INVALID_ID;
        this.name = name;
        this.nameResId = 0;
        this.lastModification = lastModification;
    }

    /**
     * Constructor for sublist ToDoList where name is already a string.
     * 
     * @param id
     *            identifier for the to-do list
     * @param subListId
     *            identifier for the sub-list
     * @param name
     *            name of the to-do list
     * @param lastModification
     *            timestamp of the last modification to this list
     */
    private ToDoList(long id, int subListId, String name, long lastModification) {
        // use id as an index only if it's negative (default list)
        super(0 > id ? id : lastModification, id, false);
        this.id = id;
        this.subListId = subListId;
        this.name = name;
        this.nameResId = 0;
        this.lastModification = lastModification;
    }

    /**
     * Constructor for sublist ToDoList with name from resource.
     * 
     * @param id
     *            identifier for the to-do list
     * @param subListId
     *            identifier for the sub-list
     * @param nameResId
     *            name identifier for the to-do list
     * @param lastModification
     *            timestamp of the last modification to this list
     */
    public ToDoList(long id, int subListId, int nameResId, long lastModification) {
        // use id as an index only if it's negative (default list)
        super(0 > id ? id : lastModification, id, false);
        this.id = id;
        this.subListId = subListId;
        this.name = null;
        this.nameResId = nameResId;
        this.lastModification = lastModification;
    }

    @Override
    public int compareTo(ToDoList another) {
        // Equal ids compare as equal whatever their timestamps.
        if (id == another.id)
            return 0;
        else if (0 > id || 0 > another.id) {
            // A default list sorts before any other list. Between two default lists the result is
            // the id difference: this.id -2 against another.id -1 gives 1, so -1 sorts before -2.
            if (0 <= another.id)
                return -1;
            if (0 <= id)
                return 1;
            return (int) (another.id - id);
        }
        else
            // other lists are order by most recently used first
            return Long.compare(another.lastModification, lastModification);
    }

    /**
     * Default lists come before other lists; otherwise the superclass comparison is used.
     */
    @Override
    public int compareToPrimary(SortableItem theOther) {
        if (!ToDoList.class.isAssignableFrom(theOther.getClass())) {
            return super.compareToPrimary(theOther);
        }

        final ToDoList otherList = (ToDoList) theOther;

        // These two lists are not the same type, prioritize the one with less
        // value for this field
        if (isDefaultList() != otherList.isDefaultList()) {
            if (id == otherList.id) {
                return 0;
            } else {
                // A default list ranks before any non-default list.
                return isDefaultList() ? -1 : 1;
            }
        }

        return super.compareToPrimary(theOther);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object theOther) {
        boolean result = false;

        if (theOther != null && ToDoList.class.isAssignableFrom(theOther.getClass())) {
            ToDoList otherList = (ToDoList) theOther;
            // When both lists were given a string name, they compare by name only and ignore the
            // id. Otherwise identity is the id plus the sublist id.
            if (0 == nameResId && 0 == otherList.nameResId && null != name && null != otherList.name)
                // on special lists, the name can be used for comparison
                result = name.equals(otherList.name);
            else
                result = id == otherList.id && subListId == otherList.subListId;
        }

        return result;
    }

    /**
     * Getter for name of the to-do list.
     * 
     * @param context
     *            context of to use to get the name, if name is a resource
     * @return name of the to-do list
     */
    public String getName(Context context) {
        // The resource is looked up once and cached in name, so later calls need no Context.
        if (null == name && 0 != nameResId) {
            if (null != context)
                name = context.getString(nameResId);
            else {
            	// With no Context the name stays unresolved and "" is returned. A later call with
            	// a Context can still resolve it.
            	AppLogger.trace("Need to get string from resource, but passed context is null");
            }
        }

        if (null == name)
            return "";
        else
            return name;
    }

    /**
     * Getter for name resource identifier.
     * 
     * @return name resource identifier
     */
    public int getNameResId() {
        return nameResId;
    }

    /**
     * Tells if this is a default list or not
     * 
     * @return {@code true} if this is a default list, {@code false} otherwise
     */
    public boolean isDefaultList() {
        // Negative ids mark the default lists.
        return 0 > id;
    }
    
    /**
     * Tells if this is a sublist of a parent to-do list or not
     * 
     * @return {@code true} if this is a sublist, {@code false} otherwise
     */
    public boolean isSubList() {
        // SUBLIST_INVALID_ID is Integer.MIN_VALUE, so that value cannot serve as a real sublist
        // id.
        return ToDoList.SUBLIST_INVALID_ID != subListId;
    }
    
    @Override
    public String toString() {
        return name;
    }

    /***** PARCELABLE METHODS *****/

    public static final Parcelable.Creator<ToDoList> CREATOR = new Parcelable.Creator<ToDoList>() {
        @Override
        public ToDoList createFromParcel(Parcel in) {
            long id = in.readLong();
            String tdlName = in.readString();
            int tdlResId = in.readInt();
            long lastModification = in.readLong();
            int tdlSubListId = in.readInt();

            // A null name means the list was named by resource. The read order must match
            // writeToParcel: id, name, resId, lastModification, subListId.
            if (null == tdlName)
                return new ToDoList(id, tdlSubListId, tdlResId, lastModification);
            else
                return new ToDoList(id, tdlSubListId, tdlName, lastModification);
        }

        @Override
        public ToDoList[] newArray(int size) {
            return new ToDoList[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        // A name already resolved from its resource is written as a string, so the restored copy
        // has nameResId 0.
        dest.writeString(name);
        dest.writeInt(nameResId);
        dest.writeLong(lastModification);
        dest.writeInt(subListId);
    }
}
