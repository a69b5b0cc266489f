/*
 * Static helpers that act on one kind of contact data, such as calls, texts, email or map
 * addresses. When a list has one entry or all entries share the same data, the action runs on the
 * first entry; otherwise a chooser dialog lists them, and an integer type code picks the action
 * for the tapped entry. Device capability checks are computed once and cached in static fields for
 * the process. Further helpers open contact details, the contacts lookup or a profile view.
 */
package com.pelrara.sync.traveler.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import app.contacts.ContactLookup;
import app.contacts.MapLauncher;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.sync.client.Contact;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.mail.Compose;

import java.util.Iterator;
import java.util.List;

/**
 * Allows opening a {@link Contact}'s address, email address, and phone numbers.
 */
public abstract class ContactActions {

    /**
     * For example, two addresses with the same text open the map at once, while two differing ones
     * show the chooser with type 3. An empty list is not "all same", so it reaches the chooser
     * with no items.
     */
    public static void openAddress(Activity caller, Contact contact) {
        List addresses = contact.getAddresses();
        if(allSameData(addresses)) {
            launchMap(caller, ((Contact.ContactDataItem)addresses.get(0)).getData());
        } else {
            showChooser(caller, contact, addresses, 3);
        }
    }

    public static void emailContact(Activity caller, Contact contact) {
        List emails = contact.getEmails();
        if(allSameData(emails)) {
            launchEmailIntent(caller, ((Contact.ContactDataItem)emails.get(0)).getData());
        } else {
            showChooser(caller, contact, emails, 2);
        }
    }

    public static void textContact(Activity caller, Contact contact) {
        List phoneNumbers = contact.getTextablePhoneNumbers();
        if(allSameData(phoneNumbers)) {
            ContactLookup.sendSms(caller, ((Contact.ContactDataItem)phoneNumbers.get(0)).getData());
        } else {
            showChooser(caller, contact, phoneNumbers, 1);
        }
    }

    public static void callContact(Activity caller, Contact contact) {
        List phoneNumbers = contact.getCallablePhoneNumbers();
        if(allSameData(phoneNumbers)) {
            ContactLookup.callNumber(caller, ((Contact.ContactDataItem)phoneNumbers.get(0)).getData());
        } else {
            showChooser(caller, contact, phoneNumbers, 0);
        }
    }
    
    /**
     * Null means not checked yet; each check runs once and keeps its answer for the life of the
     * process, even if installed apps change.
     */
    private static Boolean smsAvailable;
    private static Boolean callAvailable;
    private static Boolean connectionsInstalled;
    
    /**
     * True when some activity can handle an SMS SENDTO intent built with a fixed number.
     */
    public static boolean isSmsAvailable(Context context) {
        if(smsAvailable == null) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", "555-555-5555", null));
            smsAvailable = Boolean.valueOf(context.getPackageManager().resolveActivity(intent, 2) != null);
        }
        return smsAvailable.booleanValue();
    }
    
    /**
     * Same check as isSmsAvailable, for an ACTION_CALL intent with a tel URI.
     */
    public static boolean isCallAvailable(Context context) {
        if(callAvailable == null) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:555-555-5555"));
            callAvailable = Boolean.valueOf(context.getPackageManager().resolveActivity(intent, 2) != null);
        }
        return callAvailable.booleanValue();
    }
    
    /**
     * False for an empty list, true for one entry, otherwise true only when every entry's data
     * equals the first's. For example, ["555","555"] gives true and ["555","556"] gives false.
     */
    protected static boolean allSameData(List contactDataItems) {
        if(contactDataItems.size() == 0) {
            return false;
        }
        if(contactDataItems.size() == 1) {
            // Only one entry, no need to open any chooser.
            return true;
        }
        for(int i=1; i<contactDataItems.size(); i++) {
            if(!((Contact.ContactDataItem)contactDataItems.get(0)).getData().equals(((Contact.ContactDataItem)contactDataItems.get(i)).getData())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each row reads "type plus data" through the contactDataWithType format when the entry has a
     * type resource, or just the data. The tapped index maps back into the same list, and type
     * picks the action: 0 call, 1 text, 2 email, 3 map, 4 profile.
     */
    private static void showChooser(final Activity caller, Contact contact, final List contactDataItems, final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(caller);
        builder.setTitle(contact.display_name);
        CharSequence[] items = new CharSequence[contactDataItems.size()];
        int i = 0;
        for (Iterator iterator = contactDataItems.iterator(); iterator.hasNext(); i++) {
            Contact.ContactDataItem contactDataItem = (Contact.ContactDataItem) iterator.next();
            if(contactDataItem.getTypeResourceId() > 0) {
                items[i] = caller.getString(TravelerResourceIds.contactDataWithType,
                        caller.getString(contactDataItem.getTypeResourceId()), contactDataItem.getData());
            } else {
                // Use the data also when no type defined.
                items[i] = contactDataItem.getData();
            }
        }

        builder.setItems(items, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch(type) {
                case 0: // call
                    ContactLookup.callNumber(caller, ((Contact.ContactDataItem)contactDataItems.get(which)).getData());
                    break;

                case 1: // text
                    ContactLookup.sendSms(caller, ((Contact.ContactDataItem)contactDataItems.get(which)).getData());
                    break;

                case 2: // email
                    launchEmailIntent(caller, ((Contact.ContactDataItem)contactDataItems.get(which)).getData());
                    break;

                case 3: // address
                    launchMap(caller, ((Contact.ContactDataItem)contactDataItems.get(which)).getData());
                    break;

                case 4: // openProfile
                    openProfile(caller, ((Contact.ContactDataItem)contactDataItems.get(which)).getData());
                    break;
                }
            }

        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Scans the installed applications for one fixed package name and caches the answer. The cache
     * is set to false first, so a negative result also stays cached.
     */
    public static boolean isConnectionsInstalled(Context context) {
        if (connectionsInstalled == null) {
            connectionsInstalled = false;
            PackageManager pm = context.getPackageManager();
            List pkgAppsList = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            for (Iterator iterator = pkgAppsList.iterator(); iterator.hasNext();)
                if (((ApplicationInfo)iterator.next()).packageName.equals("com.ibm.lotus.connections.mobile")) {
                    connectionsInstalled = true;
                    break;
                }
        }
        return connectionsInstalled.booleanValue();
    }

    /**
     * The explicit Compose target makes the mailto intent open this app's composer instead of
     * whatever app handles mailto.
     */
    private static void launchEmailIntent(Activity caller, String recipient) {
        Uri uri = Uri.fromParts("mailto", recipient, null);
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, uri, caller, Compose.class);
        caller.startActivity(intent);
    }

    private static void launchMap(Activity caller, String address) {
        MapLauncher mapLauncher = new MapLauncher();
        mapLauncher.showLocation(caller, address);
    }
    
    /**
     * Builds a view intent for a custom-scheme URI with the email as its query value and starts it
     * through CommonUtil.startActivity.
     */
    public static void openProfile(Context context, String email) {
        Uri connectionsUri = Uri.parse("ibmscp://com.ibm.connections/profiles?email=" + email);
        Intent completeView = new Intent();
        completeView.setAction("android.intent.action.VIEW");
        completeView.setData(connectionsUri);
        CommonUtil.startActivity(context, completeView);
    }

    /** Opens the contacts lookup searching for the given name or address. */
    public static void openLookup(Activity caller, String query) {
        Intent intent = new Intent(caller, ContactsActivity.class);
        intent.setAction(Intent.ACTION_SEARCH);
        intent.putExtra(android.app.SearchManager.QUERY, query);
        caller.startActivity(intent);
    }

    /**
     * Passes the id under "ContactIdObject" for ContactDetailsActivity to read.
     */
    public static void openContactDetails(Activity caller, ContactsProvider.ContactId id) {
        Intent intent = new Intent(caller, ContactDetailsActivity.class);
        intent.putExtra("ContactIdObject", id);
        caller.startActivity(intent);
    }

    /**
     * With no stored contact matching the email and name, details open in bundle mode with only
     * the name before its first comma and the email. Otherwise the stored contact is opened by its
     * id.
     */
    public static void openContact(Activity a, String name, String email) {
        ContactsProvider cp = ContactsProvider.getInstance(a);
        ContactsProvider.ContactId cid = cp.getContactId(email, name);

        if(cid==null) {
            Intent i = new Intent(a, ContactDetailsActivity.class);
            i.putExtra("ContactBundle", true);
            if(name != null) {
                i.putExtra("ContactName", Utilities.getFirstStringSplitByComma(name));
            }
            if(email != null) {
                i.putExtra("ContactEmail", email);
            }
            a.startActivity(i);
        } else {
            openContactDetails(a, cid);
        }
    }

    /** Whether the app's mail is on (by preference or device management), so its composer opens for a mail address. */
    public static boolean isMailAppInstalled(Context context) {
        return com.pelrara.sync.traveler.android.common.FeatureChecks.mailCheck.isSatisfied(context);
    }
}
