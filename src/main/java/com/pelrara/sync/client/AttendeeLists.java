/*
 * Keeps the attendees of a calendar entry as vCalendar ATTENDEE properties, sorted into required,
 * optional and FYI lists plus one chair, and reports every change as a bit mask of the CHANGEFLAG
 * constants. Each property enters through addProperty, which picks a list from the ROLE parameter.
 * When asked, it also pulls matching entries out of the three lists and merges their address and
 * name into the incoming property. PropertyWrapper gives each property the address-or-name
 * equality that the List contains, remove and removeAll calls rely on. Bulk edits, set operations,
 * queries and vCal or Parcel serialization all work on these same four fields.
 */
package com.pelrara.sync.client;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.TSS.SyncMLServer.imc.IParser;
import com.pelrara.sync.TSS.SyncMLServer.imc.IProperty;
import com.pelrara.sync.TSS.SyncMLServer.imc.Parameter;
import com.pelrara.sync.TSS.SyncMLServer.imc.Property;
import com.pelrara.sync.TSS.Util.HtmlStringUtil;
import com.pelrara.sync.traveler.android.common.ChangeTrackingMap;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Mutating methods and most readers are synchronized on the instance, but containsEmail,
 * getStatusByEmailAddress, size and resetAttendeesStatus read the lists without taking the lock.
 */
public class AttendeeLists implements Parcelable, Cloneable {
    /**
     * Equals ROLE_REQUIRED | ROLE_OPTIONAL | ROLE_FYI | ROLE_CHAIR (1 + 2 + 4 + 8), so toString
     * and writeToParcel use it to include every role.
     */
    public static final int ALL_ROLES = 15;
    /**
     * Change flags use one four-bit group per role: bits 0-3 for required, 4-7 for optional, 8-11
     * for FYI. Within a group, the first bit means added, the second duplicate and the third
     * removed, so FYI added is 1 << 8.
     */
    public static final int CHANGEFLAG_FYI_ADDED = 256;
    public static final int CHANGEFLAG_FYI_DUPLICATE = 512;
    public static final int CHANGEFLAG_FYI_REMOVED = 1024;
    public static final int CHANGEFLAG_NONE = 0;
    public static final int CHANGEFLAG_OPT_ADDED = 16;
    public static final int CHANGEFLAG_OPT_DUPLICATE = 32;
    public static final int CHANGEFLAG_OPT_REMOVED = 64;
    /**
     * Returned when setting a chair replaces a different person who already held the chair.
     */
    public static final int CHANGEFLAG_OVERWRITE_CHAIR = 8192;
    public static final int CHANGEFLAG_REQ_ADDED = 1;
    public static final int CHANGEFLAG_REQ_DUPLICATE = 2;
    public static final int CHANGEFLAG_REQ_REMOVED = 4;
    /**
     * Returned when the chair slot was empty, or when the same chair person gained an address or
     * name through mergeProperties.
     */
    public static final int CHANGEFLAG_SET_CHAIR = 4096;
    /**
     * 3840 is 0xF00, which selects the four FYI bits, just as 240 (0xF0) selects the optional bits
     * and 15 (0xF) the required ones.
     */
    public static final int CHANGEMASK_FYI = 3840;
    public static final int CHANGEMASK_OPT = 240;
    public static final int CHANGEMASK_REQ = 15;
    /**
     * These keys identify the AttendeeLists stored in a ChangeTrackingMap; applyAttendeeChanges
     * reads the removed and added entries.
     */
    public static final String CHANGETYPE_ADDED_ATTENDEES = "attLists.added";
    public static final String CHANGETYPE_EXISTING_ATTENDEES = "attLists.existing";
    public static final String CHANGETYPE_REMOVED_ATTENDEES = "attLists.removed";
    /**
     * Rebuilds the lists from the vCal text written by writeToParcel, adding each property without
     * duplicate checks.
     */
    public static final Creator<AttendeeLists> CREATOR = new Creator<AttendeeLists>() {
        public AttendeeLists createFromParcel(Parcel source) {
            return new AttendeeLists(IParser.readProperties(source.readString()));
        }

        public AttendeeLists[] newArray(int size) {
            return new AttendeeLists[size];
        }
    };
    /**
     * Set when an attendee matches the current chair. It is also set when a new chair was already
     * listed as an attendee.
     */
    public static final int ERRORFLAG_ATTENDEE_ISCHAIR = 16384;
    /**
     * Role bits are the mask values taken by the query, size and remove methods; getRoleType maps
     * ROLE parameters onto them.
     */
    public static final int ROLE_CHAIR = 8;
    public static final int ROLE_FYI = 4;
    public static final int ROLE_OPTIONAL = 2;
    public static final int ROLE_REQUIRED = 1;
    /**
     * The chair is held as a bare Property, not a wrapper, so comparisons against it wrap it on
     * demand.
     */
    private Property chair;
    private List<PropertyWrapper> fyi;
    private List<PropertyWrapper> optional;
    private List<PropertyWrapper> required;

    /**
     * Wraps an attendee Property so that equality means the same person, not the same object, and
     * caches the property's role.
     */
    protected static class PropertyWrapper implements Cloneable {
        private Property prop;
        /**
         * Zero means not yet computed. Because getRoleType also returns 0 for an unknown ROLE,
         * such properties are re-evaluated on each call.
         */
        private int role;

        public PropertyWrapper(Property p) {
            this.prop = p;
        }

        public Property getProperty() {
            return this.prop;
        }

        public int getRole() {
            if (this.role <= 0) {
                this.role = AttendeeLists.getRoleType(this.prop);
            }
            return this.role;
        }

        public boolean equals(Object obj) {
            return equals(obj, true);
        }

        /**
         * Accepts a Property, a PropertyWrapper, or a raw address string, which is first converted
         * to an ATTENDEE property. With matchName false, two entries whose addresses can't be
         * compared still match on display name alone.
         */
        public boolean equals(Object obj, boolean matchName) {
            if (obj == null) {
                return false;
            }
            Pair<String, String> pairDN = CalendarUtilities.getDisplayNames(this.prop);
            Property p;
            // isAssignableFrom is checked against the runtime class, so any Property subclass,
            // including IProperty, takes this branch.
            if (Property.class.isAssignableFrom(obj.getClass())) {
                p = (Property) obj;
            } else if (PropertyWrapper.class.isAssignableFrom(obj.getClass())) {
                p = ((PropertyWrapper) obj).prop;
            } else if (!String.class.isAssignableFrom(obj.getClass())) {
                return false;
            } else {
                p = AttendeeLists.toAttendeeProperty((String) obj, null);
            }
            if (p == this.prop) {
                return true;
            }
            Pair<String, String> pair2 = CalendarUtilities.getDisplayNames(p);
            // Addresses win when both sides have one
            if (!TextUtils.isEmpty((CharSequence) pairDN.second) && !TextUtils.isEmpty((CharSequence) pair2.second)) {
                return ((String) pairDN.second).equalsIgnoreCase((String) pair2.second);
            }
            // When matchName is true, names decide only if neither side has an address. For
            // example, "Ann Lee" without an address and "Ann Lee" with address ann@x match only
            // when matchName is false.
            if ((!matchName || (TextUtils.isEmpty((CharSequence) pairDN.second) && TextUtils.isEmpty((CharSequence) pair2.second)))
                    && !TextUtils.isEmpty((CharSequence) pairDN.first) && !TextUtils.isEmpty((CharSequence) pair2.first)) {
                return ((String) pairDN.first).equalsIgnoreCase((String) pair2.first);
            }
            return false;
        }

        // Constant so that lookups always fall back to equals()
        public int hashCode() {
            return 0;
        }

        public String toString() {
            return this.prop.toString();
        }

        /**
         * Copies every parameter name/value pair and the value into a fresh ATTENDEE property, so
         * edits to the clone never reach the original. The cached role is not copied and is
         * recomputed from the copied ROLE parameter.
         */
        public Object clone() {
            Property clone = new IProperty(null, "ATTENDEE");
            for (Parameter p : this.prop.getParameters()) {
                clone.addParameter(new Parameter(p.getName(), p.getValue()));
            }
            clone.setValue(this.prop.getValue());
            return new PropertyWrapper(clone);
        }
    }

    /**
     * Presents a collection of wrappers as a stream of their Properties. iterator() must be called
     * before hasNext or next, as a for-each loop does; each call restarts from the beginning.
     */
    protected static class PropertyWrapperIterator implements Iterable<Property>, Iterator<Property> {
        private Collection<PropertyWrapper> container;
        private Iterator<PropertyWrapper> iterator;

        public PropertyWrapperIterator(Collection<PropertyWrapper> c) {
            this.container = c;
        }

        public boolean hasNext() {
            return this.iterator.hasNext();
        }

        public Property next() {
            return this.iterator.next().getProperty();
        }

        public void remove() {
            // Removes from the underlying wrapper collection, not from a copy.
            this.iterator.remove();
        }

        public Iterator<Property> iterator() {
            this.iterator = this.container.iterator();
            return this;
        }
    }

    /**
     * All three lists start empty and the chair starts null. Every other method assumes the lists
     * are non-null.
     */
    public AttendeeLists() {
        this.required = new ArrayList();
        this.optional = new ArrayList();
        this.fyi = new ArrayList();
    }

    /**
     * Properties loaded through the constructors skip duplicate checking, so repeated entries in
     * the input are kept as given.
     */
    public AttendeeLists(List<Property> props) {
        this();
        addProperties(false, props);
    }

    public AttendeeLists(Property[] props) {
        this();
        addProperties(false, props);
    }

    /**
     * Returns the CHANGEFLAG bits for the one property added. For example, adding a required
     * attendee who is already in the optional list with duplicate checks removes the optional
     * entry and returns 1 | 32 = 33.
     */
    private synchronized int addProperty(Property prop, boolean checkAttendeeDuplicates) {
        int field;
        int retVal;
        // convertToProperty yields null for blank input, so blank addresses passed to the add
        // methods are skipped here with no flags.
        if (prop == null) {
            return 0;
        }
        List<PropertyWrapper> attendees;
        PropertyWrapper wrap = new PropertyWrapper(prop);
        switch (wrap.getRole()) {
            case 1:
                field = 1;
                attendees = this.required;
                break;
            case 2:
                field = 16;
                attendees = this.optional;
                break;
            case 4:
                field = 256;
                attendees = this.fyi;
                break;
            // The chair has three outcomes: fill an empty slot, merge into the same person, or
            // replace a different person.
            case 8:
                retVal = 0;
                if (this.chair == null) {
                    retVal = 4096;
                    this.chair = prop;
                } else if (new PropertyWrapper(this.chair).equals(prop, false)) {
                    if (mergeProperties(prop, this.chair)) {
                        retVal = 4096;
                    }
                } else {
                    retVal = 8192;
                    this.chair = prop;
                }
                if (checkAttendeeDuplicates) {
                    // Removes the chair's person from all three attendee lists and returns which
                    // lists held them.
                    field = removeDuplicates(prop);
                    // The new chair was also listed as an attendee
                    if ((field & (CHANGEFLAG_REQ_DUPLICATE | CHANGEFLAG_OPT_DUPLICATE | CHANGEFLAG_FYI_DUPLICATE)) != 0) {
                        retVal |= field | 16384;
                    }
                }
                return retVal;
            // Properties whose ROLE is not one of the four known values are dropped and reported
            // as no change.
            default:
                return 0;
        }
        if (checkAttendeeDuplicates) {
            // An attendee who matches the chair is refused outright. Only the error flag comes
            // back, and no list is changed.
            if (wrap.equals(this.chair, false)) {
                return 16384;
            }
            // Earlier entries for the same person in any list are removed and merged into the new
            // property, which then joins the list chosen by its role.
            field |= removeDuplicates(prop);
        }
        attendees.add(wrap);
        retVal = field;
        return retVal;
    }

    /**
     * A missing or empty ROLE counts as required. Any value other than the four named roles gives
     * 0, which addProperty ignores.
     */
    protected static int getRoleType(Property prop) {
        String role = prop.getSimpleParameter("ROLE");
        if (TextUtils.isEmpty(role) || "REQ-PARTICIPANT".equals(role)) {
            return 1;
        }
        if ("OPT-PARTICIPANT".equals(role)) {
            return 2;
        }
        if ("NON-PARTICIPANT".equals(role)) {
            return 4;
        }
        if ("CHAIR".equals(role)) {
            return 8;
        }
        return 0;
    }

    /**
     * Fills gaps in dst from src and reports whether dst changed. The address is copied only when
     * dst has none, and the CN is copied when dst has none or in one slash case below.
     */
    static boolean mergeProperties(Property src, Property dst) {
        boolean modified = false;
        if (src == null || dst == null || src == dst) {
            return false;
        }
        // The true argument is passed to CalendarUtilities.getDisplayNames for both sides; first
        // is the display name and second the address.
        Pair<String, String> psDispNames = CalendarUtilities.getDisplayNames(src, true);
        Pair<String, String> pdDispNames = CalendarUtilities.getDisplayNames(dst, true);
        if (TextUtils.isEmpty((CharSequence) pdDispNames.second) && !TextUtils.isEmpty((CharSequence) psDispNames.second)) {
            dst.setValue((String) psDispNames.second);
            modified = true;
        }
        if (TextUtils.isEmpty((CharSequence) psDispNames.first)) {
            return modified;
        }
        if (TextUtils.isEmpty((CharSequence) pdDispNames.first)) {
            dst.setParameter(new Parameter("CN", (String) psDispNames.first));
            return true;
        } else if (((String) pdDispNames.first).indexOf('/') >= 0 || ((String) psDispNames.first).indexOf('/') <= 0) {
            return modified;
        } else {
            dst.setParameter(new Parameter("CN", (String) psDispNames.first));
            return true;
        }
    }

    /**
     * Scans each list with a manual index that advances only when nothing is removed, so
     * consecutive matches are all caught. Returns 2, 32 and 512 combined for the lists that held a
     * match.
     */
    private synchronized int removeDuplicates(Property prop) {
        int flags;
        flags = 0;
        PropertyWrapper wrap = new PropertyWrapper(prop);
        int i = 0;
        while (i < this.required.size()) {
            if (this.required.get(i).equals(wrap)) {
                // The removed entry is the merge source, so prop inherits any address or name that
                // only the older entry had.
                mergeProperties(this.required.remove(i).getProperty(), prop);
                flags = 2;
            } else {
                i++;
            }
        }
        i = 0;
        while (i < this.optional.size()) {
            if (this.optional.get(i).equals(wrap)) {
                flags |= 32;
                mergeProperties(this.optional.remove(i).getProperty(), prop);
            } else {
                i++;
            }
        }
        int j = 0;
        while (j < this.fyi.size()) {
            if (this.fyi.get(j).equals(wrap)) {
                flags |= 512;
                mergeProperties(this.fyi.remove(j).getProperty(), prop);
            } else {
                j++;
            }
        }
        return flags;
    }

    /**
     * Builds an ATTENDEE property from an address string; also used by PropertyWrapper.equals to
     * compare plain strings.
     */
    static Property toAttendeeProperty(String MAILTO, String role) {
        return convertToProperty(MAILTO, role);
    }

    /**
     * Input is trimmed and blank input returns null. A ROLE is added only when one is given, and
     * PARTSTAT always starts as NEEDS-ACTION. VCalUtilities derives the value and name from the
     * string.
     */
    private static Property convertToProperty(String MAILTO, String role) {
        if (!TextUtils.isEmpty(MAILTO)) {
            MAILTO = MAILTO.trim();
            if (!TextUtils.isEmpty(MAILTO)) {
                Property prop = new IProperty(null, "ATTENDEE");
                if (!TextUtils.isEmpty(role)) {
                    prop.addParameter(new Parameter("ROLE", role));
                }
                prop.addParameter(new Parameter("PARTSTAT", "NEEDS-ACTION"));
                VCalUtilities.fillPropertyWithDisplayName(prop, MAILTO);
                return prop;
            }
        }
        return null;
    }

    /**
     * Rebuilds one role's list from its display names, so every entry is recreated with PARTSTAT
     * NEEDS-ACTION and loses its other parameters. The names come from getAttendeeNames with the
     * default role mask.
     */
    private int resetAttendeeStatus(int role) {
        int retVal = 0;
        List<String> attList = getAttendeeNames(role);
        // The list is cleared before the role is checked, so the names captured above are the only
        // record of the old entries.
        removeAttendees(role);
        String roleStr = null;
        switch (role) {
            case 1:
                roleStr = "REQ-PARTICIPANT";
                break;
            case 2:
                roleStr = "OPT-PARTICIPANT";
                break;
            case 4:
                roleStr = "NON-PARTICIPANT";
                break;
            default:
                return 0;
        }
        int i = 0;
        while (i < attList.size()) {
            retVal |= addProperty(convertToProperty(attList.get(i).toString(), roleStr), true);
            i++;
        }
        return retVal;
    }

    /**
     * Removals run before additions, so a person listed in both change sets ends up present. The
     * returned bits combine the removed and added flags.
     */
    public int applyAttendeeChanges(ChangeTrackingMap context) {
        int flags = 0;
        AttendeeLists attendeesRemoved = (AttendeeLists) context.get(CHANGETYPE_REMOVED_ATTENDEES);
        if (attendeesRemoved != null) {
            AppLogger.trace("Attendees to remove:\n%s", attendeesRemoved);
            flags = removeAttendees(attendeesRemoved);
        }
        AttendeeLists attendeesAdded = (AttendeeLists) context.get(CHANGETYPE_ADDED_ATTENDEES);
        if (attendeesAdded != null) {
            AppLogger.trace("Attendees to add:\n%s", attendeesAdded);
            return flags | addAttendees(attendeesAdded);
        }
        return flags;
    }

    /**
     * Deep copy: each wrapper and the chair are cloned into new properties, so the copy can be
     * edited without touching this instance.
     */
    public synchronized Object clone() {
        AttendeeLists retVal;
        retVal = new AttendeeLists();
        retVal.chair = this.chair == null ? null : ((PropertyWrapper) new PropertyWrapper(this.chair).clone()).getProperty();
        retVal.required = new ArrayList(this.required.size());
        for (PropertyWrapper pw : this.required) {
            retVal.required.add((PropertyWrapper) pw.clone());
        }
        retVal.optional = new ArrayList(this.optional.size());
        for (PropertyWrapper pw2 : this.optional) {
            retVal.optional.add((PropertyWrapper) pw2.clone());
        }
        retVal.fyi = new ArrayList(this.fyi.size());
        for (PropertyWrapper pw22 : this.fyi) {
            retVal.fyi.add((PropertyWrapper) pw22.clone());
        }
        return retVal;
    }

    /**
     * Compares the wanted address, after HtmlStringUtil.removeDomain, against every attendee and
     * the chair. It uses the address without its "MAILTO:" prefix, or the domain-stripped name
     * when there is no address. It tries a case-insensitive match first, then
     * Recipient.compareWith.
     */
    public boolean containsEmail(String emailWanted) {
        emailWanted = HtmlStringUtil.removeDomain(emailWanted);
        List<PropertyWrapper> pwList = new ArrayList();
        pwList.addAll(this.required);
        pwList.addAll(this.optional);
        pwList.addAll(this.fyi);
        if (this.chair != null) {
            pwList.add(new PropertyWrapper(this.chair));
        }
        for (PropertyWrapper pw : pwList) {
            Pair<String, String> prop = CalendarUtilities.getDisplayNames(pw.getProperty(), true);
            String attendeeAddress = (String) prop.second;
            if (attendeeAddress == null) {
                attendeeAddress = HtmlStringUtil.removeDomain((String) prop.first);
            } else if (attendeeAddress.startsWith("MAILTO:")) {
                attendeeAddress = attendeeAddress.substring(7);
            }
            if (emailWanted.equalsIgnoreCase(attendeeAddress)) {
                return true;
            }
            if (new Recipient(emailWanted).compareWith(new Recipient(attendeeAddress))) {
                return true;
            }
        }
        return false;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Order-insensitive comparison: the per-role sizes and the chair must match, then every
     * wrapper here must be found in the same role list of obj through PropertyWrapper.equals.
     */
    public synchronized boolean equals(Object obj) {
        if (obj == null || !AttendeeLists.class.isAssignableFrom(obj.getClass())) {
            return false;
        }
        AttendeeLists aObj = (AttendeeLists) obj;
        if (aObj.required.size() != this.required.size() || aObj.optional.size() != this.optional.size() || aObj.fyi.size() != this.fyi.size()) {
            return false;
        }
        if (this.chair == null) {
            if (aObj.chair != null) {
                return false;
            }
        } else if (aObj.chair == null || !new PropertyWrapper(this.chair).equals(aObj.chair)) {
            return false;
        }
        for (PropertyWrapper pw : this.fyi) {
            if (!aObj.fyi.contains(pw)) {
                return false;
            }
        }
        for (PropertyWrapper pw2 : this.optional) {
            if (!aObj.optional.contains(pw2)) {
                return false;
            }
        }
        for (PropertyWrapper pw22 : this.required) {
            if (!aObj.required.contains(pw22)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses 8 as the role mask passed to CalendarUtilities.getDisplayName.
     */
    public List<String> getAttendeeNames(int mask) {
        return getAttendeeNames(mask, 8);
    }

    public List<String> getAttendeeNames(int mask, int roleMask) {
        List<String> retVal;
        synchronized (this) {
            // The extra slot leaves room for the chair when the mask includes it.
            retVal = new ArrayList((((this.required.size() + this.optional.size()) + this.fyi.size()) + 1));
            if ((mask & 1) != 0) {
                for (PropertyWrapper p : this.required) {
                    retVal.add(CalendarUtilities.getDisplayName(p.getProperty(), roleMask));
                }
            }
            if ((mask & 2) != 0) {
                for (PropertyWrapper p : this.optional) {
                    retVal.add(CalendarUtilities.getDisplayName(p.getProperty(), roleMask));
                }
            }
            if ((mask & 4) != 0) {
                for (PropertyWrapper p : this.fyi) {
                    retVal.add(CalendarUtilities.getDisplayName(p.getProperty(), roleMask));
                }
            }
            if ((mask & 8) != 0 && this.chair != null) {
                retVal.add(CalendarUtilities.getDisplayName(this.chair, roleMask));
            }
        }
        return retVal;
    }

    /**
     * Pairs each display name with CalendarUtilities.getAttendeeStatus, in the order required,
     * optional, FYI, then chair.
     */
    public synchronized List<Pair<String, Integer>> getAttendeeNamesAndStatus(int mask, int roleMask) {
        List<Pair<String, Integer>> retVal;
        retVal = new ArrayList((((this.required.size() + this.optional.size()) + this.fyi.size()) + 1));
        if ((mask & 1) != 0) {
            for (PropertyWrapper p : this.required) {
                String requiredName = CalendarUtilities.getDisplayName(p.getProperty(), roleMask);
                int status = CalendarUtilities.getAttendeeStatus(p.getProperty());
                retVal.add(new Pair(requiredName, Integer.valueOf(status)));
            }
        }
        if ((mask & 2) != 0) {
            for (PropertyWrapper p : this.optional) {
                String optName = CalendarUtilities.getDisplayName(p.getProperty(), roleMask);
                int optStatus = CalendarUtilities.getAttendeeStatus(p.getProperty());
                retVal.add(new Pair(optName, Integer.valueOf(optStatus)));
            }
        }
        if ((mask & 4) != 0) {
            for (PropertyWrapper p : this.fyi) {
                String fyiName = CalendarUtilities.getDisplayName(p.getProperty(), roleMask);
                int fyiStatus = CalendarUtilities.getAttendeeStatus(p.getProperty());
                retVal.add(new Pair(fyiName, Integer.valueOf(fyiStatus)));
            }
        }
        if ((mask & 8) != 0 && this.chair != null) {
            String chairName = CalendarUtilities.getDisplayName(this.chair, roleMask);
            // The chair's status is not read from its property; it is always reported as 1.
            retVal.add(new Pair(chairName, Integer.valueOf(1)));
        }
        return retVal;
    }

    /**
     * Returns the stored Property objects themselves, so changes made through the returned list's
     * elements alter this instance.
     */
    public synchronized List<Property> getAttendeeProperties(int mask) {
        ArrayList<Property> retVal;
        retVal = new ArrayList((((this.required.size() + this.optional.size()) + this.fyi.size()) + 1));
        if ((mask & 1) != 0) {
            for (PropertyWrapper p : this.required) {
                retVal.add(p.getProperty());
            }
        }
        if ((mask & 2) != 0) {
            for (PropertyWrapper p : this.optional) {
                retVal.add(p.getProperty());
            }
        }
        if ((mask & 4) != 0) {
            for (PropertyWrapper p : this.fyi) {
                retVal.add(p.getProperty());
            }
        }
        if ((mask & 8) != 0 && this.chair != null) {
            retVal.add(this.chair);
        }
        return retVal;
    }

    /**
     * Returns the status of the first entry whose address matches case-insensitively or through
     * Recipient.compareWith, or -1 if none does. emailWanted must not be null.
     */
    public int getStatusByEmailAddress(String emailWanted) {
        List<PropertyWrapper> pwList = new ArrayList();
        pwList.addAll(this.required);
        pwList.addAll(this.optional);
        pwList.addAll(this.fyi);
        if (this.chair != null) {
            pwList.add(new PropertyWrapper(this.chair));
        }
        for (PropertyWrapper pw : pwList) {
            Property prop = pw.getProperty();
            String emailAddress = CalendarUtilities.getEmailAddress(prop);
            if (emailWanted.equalsIgnoreCase(emailAddress)) {
                return CalendarUtilities.getAttendeeStatus(prop);
            }
            if (new Recipient(emailWanted).compareWith(new Recipient(emailAddress))) {
                return CalendarUtilities.getAttendeeStatus(prop);
            }
        }
        return -1;
    }

    /**
     * Adds the other instance's required, optional and FYI entries with duplicate checks. Its
     * chair is not copied.
     */
    public int addAttendees(AttendeeLists al) {
        int flags = addProperties(true, new PropertyWrapperIterator(al.required)) | addProperties(true, new PropertyWrapperIterator(al.optional));
        return flags | addProperties(true, new PropertyWrapperIterator(al.fyi));
    }

    /**
     * mask must be exactly one of 1, 2 or 4; a combined mask such as 3 returns 0 and adds nothing.
     */
    public int addAttendees(int mask, String... MAILTOs) {
        int flags = 0;
        String roleStr = null;
        switch (mask) {
            case 1:
                roleStr = "REQ-PARTICIPANT";
                break;
            case 2:
                roleStr = "OPT-PARTICIPANT";
                break;
            case 4:
                roleStr = "NON-PARTICIPANT";
                break;
            default:
                return 0;
        }
        for (String attendeeProperty : MAILTOs) {
            flags |= addProperty(convertToProperty(attendeeProperty, roleStr), true);
        }
        return flags;
    }

    /**
     * For each address, reuses attendeeCheck's existing property when the quote-stripped string
     * equals one of its display names for that role, so existing parameters are kept; otherwise it
     * builds a new property.
     */
    public int addAttendees(int mask, AttendeeLists attendeeCheck, String... MAILTOs) {
        String attendeeRole_Status = null;
        switch (mask) {
            case 1:
                attendeeRole_Status = "REQ-PARTICIPANT";
                break;
            case 2:
                attendeeRole_Status = "OPT-PARTICIPANT";
                break;
            case 4:
                attendeeRole_Status = "NON-PARTICIPANT";
                break;
            default:
                return 0;
        }
        int flags = 0;
        List<String> attendeeNameChecker = attendeeCheck.getAttendeeNames(mask);
        List<Property> attendeePropertyChecker = attendeeCheck.getAttendeeProperties(mask);
        for (String attendeeProperty : MAILTOs) {
            String attendeeTrimToCheck = attendeeProperty.replace("\"", "").trim();
            // Reuse the known attendee property when the name matches one
            if (attendeeNameChecker.contains(attendeeTrimToCheck) && attendeeNameChecker.size() == attendeePropertyChecker.size()) {
                flags |= addProperty(attendeePropertyChecker.get(attendeeNameChecker.indexOf(attendeeTrimToCheck)), true);
            } else {
                flags |= addProperty(convertToProperty(attendeeProperty, attendeeRole_Status), true);
            }
        }
        return flags;
    }

    /**
     * Matches the address against each list through PropertyWrapper.equals. List.remove drops only
     * the first match per list, giving flags 4, 64 and 1024 for the lists that held one.
     */
    public synchronized int removeAcrossAllRoles(String mailtoEmail) {
        int flags = 0;
        Property attendee = convertToProperty(mailtoEmail, "REQ-PARTICIPANT");
        if (attendee == null) {
            return flags;
        }
        PropertyWrapper attWrapper = new PropertyWrapper(attendee);
        if (this.required.contains(attWrapper)) {
            this.required.remove(attWrapper);
            flags = 4;
        }
        attendee.setParameter(new Parameter("ROLE", "OPT-PARTICIPANT"));
        if (this.optional.contains(attWrapper)) {
            this.optional.remove(attWrapper);
            flags |= 64;
        }
        attendee.setParameter(new Parameter("ROLE", "NON-PARTICIPANT"));
        if (this.fyi.contains(attWrapper)) {
            this.fyi.remove(attWrapper);
            flags |= 1024;
        }
        return flags;
    }

    /**
     * A removed flag is reported only for lists that were non-empty. The chair is never cleared
     * here, even when mask includes 8.
     */
    public synchronized int removeAttendees(int mask) {
        int flags = 0;
        if ((mask & 1) != 0) {
            if (this.required.size() > 0) {
                flags = 4;
            }
            this.required.clear();
        }
        if ((mask & 2) != 0) {
            if (this.optional.size() > 0) {
                flags |= 64;
            }
            this.optional.clear();
        }
        if ((mask & 4) != 0) {
            if (this.fyi.size() > 0) {
                flags |= 1024;
            }
            this.fyi.clear();
        }
        return flags;
    }

    /**
     * removeAll matches by PropertyWrapper.equals, so entries are removed by address or name and
     * not by identity, and only within the same role.
     */
    public synchronized int removeAttendees(AttendeeLists attendees) {
        int flags = 0;
        if (this.required.removeAll(attendees.required)) {
            flags = 4;
        }
        if (this.optional.removeAll(attendees.optional)) {
            flags |= 64;
        }
        if (this.fyi.removeAll(attendees.fyi)) {
            flags |= 1024;
        }
        return flags;
    }

    /**
     * Logs the current lists, then rebuilds each non-empty role so that every attendee's status
     * goes back to NEEDS-ACTION.
     */
    public int resetAttendeesStatus() {
        int retVal = 0;
        AppLogger.trace("Attendees to reset status:\n%s", this);
        if (this.required.size() > 0) {
            retVal = resetAttendeeStatus(1);
        }
        if (this.optional.size() > 0) {
            retVal |= resetAttendeeStatus(2);
        }
        if (this.fyi.size() > 0) {
            return retVal | resetAttendeeStatus(4);
        }
        return retVal;
    }

    /**
     * Goes through addProperty's chair branch with duplicate checks, so the person is also removed
     * from the attendee lists.
     */
    public int setChair(String chair) {
        return addProperty(convertToProperty(chair, "CHAIR"), true);
    }

    /**
     * Returns cloned entries of this instance that have no equal in the same role of attendees.
     * The chair is not included.
     */
    public synchronized AttendeeLists setDifference(AttendeeLists attendees) {
        AttendeeLists retVal;
        retVal = new AttendeeLists();
        for (PropertyWrapper pw : this.required) {
            if (!attendees.required.contains(pw)) {
                retVal.required.add((PropertyWrapper) pw.clone());
            }
        }
        for (PropertyWrapper pw2 : this.optional) {
            if (!attendees.optional.contains(pw2)) {
                retVal.optional.add((PropertyWrapper) pw2.clone());
            }
        }
        for (PropertyWrapper pw22 : this.fyi) {
            if (!attendees.fyi.contains(pw22)) {
                retVal.fyi.add((PropertyWrapper) pw22.clone());
            }
        }
        return retVal;
    }

    /**
     * Returns clones of this instance's entries that also appear in the same role of attendees.
     * Entries keep this instance's parameters, and the chair is not included.
     */
    public synchronized AttendeeLists setIntersection(AttendeeLists attendees) {
        AttendeeLists retVal;
        retVal = new AttendeeLists();
        for (PropertyWrapper pw : this.required) {
            if (attendees.required.contains(pw)) {
                retVal.required.add((PropertyWrapper) pw.clone());
            }
        }
        for (PropertyWrapper pw2 : this.optional) {
            if (attendees.optional.contains(pw2)) {
                retVal.optional.add((PropertyWrapper) pw2.clone());
            }
        }
        for (PropertyWrapper pw22 : this.fyi) {
            if (attendees.fyi.contains(pw22)) {
                retVal.fyi.add((PropertyWrapper) pw22.clone());
            }
        }
        return retVal;
    }

    /**
     * The chair counts as one when bit 8 is set and a chair exists.
     */
    public int size(int mask) {
        int retVal = 0;
        if ((mask & 1) != 0) {
            retVal = 0 + this.required.size();
        }
        if ((mask & 2) != 0) {
            retVal += this.optional.size();
        }
        if ((mask & 4) != 0) {
            retVal += this.fyi.size();
        }
        if ((mask & 8) != 0 && this.chair != null) {
            return retVal + 1;
        }
        return retVal;
    }

    public String toString() {
        return toVCalAttendees(15);
    }

    public String toVCalAttendees(int mask) {
        return TextUtils.join("\r\n", toVCalAttendeesArray(mask));
    }

    /**
     * Each property is rendered by IParser.unparseProperty in the order required, optional, FYI,
     * chair. toVCalAttendees joins the results with CRLF.
     */
    public String[] toVCalAttendeesArray(int mask) {
        List<Property> propsToAdd = getAttendeeProperties(mask);
        String[] lines = new String[propsToAdd.size()];
        int i = 0;
        while (i < lines.length) {
            StringWriter sWriter = new StringWriter();
            PrintWriter writer = new PrintWriter(sWriter);
            IParser.unparseProperty(propsToAdd.get(i), writer);
            lines[i] = sWriter.toString();
            i++;
        }
        return lines;
    }

    /**
     * Writes the full vCal text; CREATOR parses it back, and the role of each entry survives
     * through its ROLE parameter.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toVCalAttendees(15));
    }

    /**
     * Null arrays and null elements are tolerated; null elements contribute no flags.
     */
    private synchronized int addProperties(boolean checkAttendeeDuplicates, Property... attendees) {
        int retVal = 0;
        if (attendees != null) {
            for (Property addProperty : attendees) {
                retVal |= addProperty(addProperty, checkAttendeeDuplicates);
            }
        }
        return retVal;
    }

    private synchronized int addProperties(boolean checkAttendeeDuplicates, Iterable<Property> attendees) {
        int retVal = 0;
        if (attendees != null) {
            for (Property addProperty : attendees) {
                retVal |= addProperty(addProperty, checkAttendeeDuplicates);
            }
        }
        return retVal;
    }
}
