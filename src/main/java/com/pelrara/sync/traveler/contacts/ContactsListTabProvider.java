/*
 * Supplies the contacts list tab, identified as ContactsList and labelled from a string resource,
 * as a singleton shared by the BaseTabProvider tab arrays.
 */
package com.pelrara.sync.traveler.contacts;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelrara.sync.traveler.TravelerResourceIds;

public class ContactsListTabProvider extends BaseTabProvider {
    public static final ContactsListTabProvider instance = new ContactsListTabProvider();
    
    public static final Parcelable.Creator<ContactsListTabProvider> CREATOR = new Parcelable.Creator<ContactsListTabProvider>() {

        @Override
        public ContactsListTabProvider createFromParcel(Parcel source) {
            // writeToParcel writes nothing, so unparceling reads nothing and hands back the shared
            // instance.
            return ContactsListTabProvider.instance;
        }

        @Override
        public ContactsListTabProvider[] newArray(int size) {
            return new ContactsListTabProvider[size];
        }
    };
    
    @Override
    public String getTabId() {
        return "ContactsList";
    }
    
    @Override
    public String getTabLabel(Context context) {
        return context.getString(TravelerResourceIds.contactsListLabel);
    }
}
