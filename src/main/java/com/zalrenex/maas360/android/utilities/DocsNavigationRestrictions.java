/*
 * Carries six on/off flags for document navigation across a Parcel, so they can travel inside an
 * Intent or Bundle. The Parcel constructor and CREATOR rebuild an instance by reading the flags
 * back in the same order that writeToParcel wrote them.
 */
package com.zalrenex.maas360.android.utilities;

import android.os.Parcel;
import android.os.Parcelable;

public class DocsNavigationRestrictions implements Parcelable{
    private boolean showFiles;
    private boolean showDirs;
    private boolean showSources;
    private boolean showSelectedFolder;
    private boolean showOnlySignedInSources;
    private boolean showOnlyWritableSources;
    
    public DocsNavigationRestrictions(Parcel in){
         readFromParcel(in);
    }
    
    /**
     * Each flag is read as a string and parsed with Boolean.valueOf, so only "true" (ignoring
     * case) gives true, and a null or any other string gives false. The read order must match
     * writeToParcel exactly.
     */
    public void readFromParcel(Parcel in){
        showFiles               = Boolean.valueOf(in.readString());
        showDirs                = Boolean.valueOf(in.readString());
        showSources             = Boolean.valueOf(in.readString());
        showSelectedFolder      = Boolean.valueOf(in.readString());
        showOnlySignedInSources = Boolean.valueOf(in.readString());
        showOnlyWritableSources = Boolean.valueOf(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flags are written as the strings "true" or "false", which is what readFromParcel parses.
        dest.writeString(String.valueOf(showFiles));
        dest.writeString(String.valueOf(showDirs));
        dest.writeString(String.valueOf(showSources));
        dest.writeString(String.valueOf(showSelectedFolder));
        dest.writeString(String.valueOf(showOnlySignedInSources));
        dest.writeString(String.valueOf(showOnlyWritableSources));
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    
    public final static Parcelable.Creator<DocsNavigationRestrictions> CREATOR = new Creator<DocsNavigationRestrictions>() {

        @Override
        public DocsNavigationRestrictions createFromParcel(Parcel source) {
            return new DocsNavigationRestrictions(source);
        }

        @Override
        public DocsNavigationRestrictions[] newArray(int size) {
            return new DocsNavigationRestrictions[size];
        }
    };


}
