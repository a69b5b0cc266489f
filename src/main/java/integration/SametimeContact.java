/*
 * Builds contact records from a cursor row by row, reading each known column by name and skipping
 * any column the cursor lacks. Only createFromCursor fills a contact, through private setters, and
 * only id, status message and photo have public getters. A photo URL is URL-decoded as UTF-8, and
 * a photo bitmap is taken from the cursor's extras bundle.
 */
package integration;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.pelrara.android.common.logging.AppLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class SametimeContact implements SametimeContract {

    /**
     * Stays 0 when the cursor has no Presence column.
     */
    private int presence;

    private Bitmap photo;

    /**
     * Holds the decoded form; stays null if the column is missing, its value is null, or decoding
     * fails.
     */
    private String photoUrl;

    public String getId() {
        return id;
    }

    private String id;

    private String userName;

    private String mailAddress;

    private String displayName;

    private String company;

    private String location;

    private String telNumber;

    private String title;

    private String statusMessage;

    /**
     * Column indices are resolved once before the loop, with -1 marking a missing column. The
     * cursor is moved from its first row to past the last and is not closed here, so the caller
     * keeps ownership of it.
     */
    static List createFromCursor(Cursor c) {

        int pIndex = c.getColumnIndex("Id");
        int ctIndex = c.getColumnIndex("Presence");
        int usIndex = c.getColumnIndex("UserName");
        int dnIndex = c.getColumnIndex("Name");
        int coIndex = c.getColumnIndex("Company");
        int loIndex = c.getColumnIndex("Location");
        int maIndex = c.getColumnIndex("MailAddress");
        int luIndex = c.getColumnIndex("PhotoUrl");
        int smIndex = c.getColumnIndex("StatusMessage");
        int tnIndex = c.getColumnIndex("TelNumber");
        int tiIndex = c.getColumnIndex("Title");

        List ret = new ArrayList();
        // On an empty cursor isAfterLast is already true, so the loop is skipped and an empty list
        // is returned.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            // Without an Id column no contact can be built, so each row is only logged and the
            // result ends up empty.
            if (pIndex == -1) {
                AppLogger.trace("SametimeContact.createSametimeContactsFrom missing id column");
            } else {
                // The id value itself may be null; only the column's presence is checked.
                final String id = c.getString(pIndex);
                final SametimeContact ct = new SametimeContact(id);
                if (ctIndex != -1) {
                    ct.setPresence(c.getInt(ctIndex));
                }
                if (usIndex != -1) {
                    ct.setUserName(c.getString(usIndex));
                }
                if (dnIndex != -1) {
                    ct.setDisplayName(c.getString(dnIndex));
                }
                if (coIndex != -1) {
                    ct.setCompany(c.getString(coIndex));
                }
                if (loIndex != -1) {
                    ct.setLocation(c.getString(loIndex));
                }
                if (maIndex != -1) {
                    ct.setMailAddress(c.getString(maIndex));
                }
                if (smIndex != -1) {
                    ct.setStatusMessage(c.getString(smIndex));
                }
                if (tnIndex != -1) {
                    ct.setTelNumber(c.getString(tnIndex));
                }
                if (tiIndex != -1) {
                    ct.setTitle(c.getString(tiIndex));
                }
                if (luIndex != -1) {
                    String urlString = c.getString(luIndex);
                    if (urlString != null) {
                        try {
                            // Decoding turns percent escapes back into characters, for example %20
                            // into a space, and turns plus signs into spaces.
                            ct.setPhotoUrl(URLDecoder.decode(urlString, "UTF-8"));
                        } catch (UnsupportedEncodingException ex) {
                            ; // photo url is left unset
                        }
                    }
                }
                Bundle bundle = c.getExtras();
                AppLogger.trace("SametimeContact.createSametimeContactsFrom getUsersInfo extras bundle: ", bundle);
                // Skips a null bundle and the shared Bundle.EMPTY instance; the check compares
                // references, so a different empty bundle still passes and sets a null photo.
                if (bundle != null && bundle != Bundle.EMPTY) {
                    Bitmap photo = bundle.getParcelable("PHOTO");
                    ct.setPhoto(photo);
                }
                AppLogger.trace("SametimeContact.createSametimeContactsFrom: " + ct);
                ret.add(ct);
            }
            // Advances for skipped rows too, so a missing Id column cannot stall the loop.
            c.moveToNext();
        }
        return ret;
    }

    /**
     * Private, so contacts come only from createFromCursor.
     */
    private SametimeContact(String id) {
        this.id = id;
    }

    private void setPresence(int presence) {
        this.presence = presence;
    }

    private void setUserName(String userName) {
        this.userName = userName;
    }

    private void setMailAddress(String mailAddress) {
        this.mailAddress = mailAddress;
    }

    private void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    private void setCompany(String company) {
        this.company = company;
    }

    private void setLocation(String location) {
        this.location = location;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    private void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    private void setTelNumber(String telNumber) {
        this.telNumber = telNumber;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    private void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    @Override
    public String toString() {
        // 200 is only an initial capacity; the builder grows for longer values.
        StringBuilder sb = new StringBuilder(200);
        sb.append("SametimeContact [").append(id)
                .append("\n\tuserName=").append(userName)
                .append(", displayName=").append(displayName)
                .append("\n\ttitle=").append(title)
                .append("\n\tcompany=").append(company)
                .append("\n\tpresence:").append(presence)
                .append(", statusMessage=").append(statusMessage)
                .append("\n\tlocation=").append(location)
                .append("\n\temail=").append(mailAddress)
                .append(", telNumber=").append(telNumber)
                .append("\n\tphotoUrl=").append(photoUrl)
                .append(", photo=").append(photo)
                .append(']');
        return sb.toString();
    }

    private void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

}
