/*
 * Describes the favorites list tab with a fixed id and a localized label. One shared instance
 * serves normal use, and unparceling hands back that same instance instead of building a new one.
 */
package com.pelrara.sync.traveler.contacts;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelrara.sync.traveler.TravelerResourceIds;

public class FavoritesListTabProvider extends BaseTabProvider {
    public static final FavoritesListTabProvider INSTANCE = new FavoritesListTabProvider();
    public static final Parcelable.Creator<FavoritesListTabProvider> CREATOR = new Parcelable.Creator<FavoritesListTabProvider>() {
        @Override
        public FavoritesListTabProvider createFromParcel(Parcel source) {
            // No fields are read back from the parcel; the singleton is returned as is.
            return INSTANCE;
        }

        @Override
        public FavoritesListTabProvider[] newArray(int size) {
            return new FavoritesListTabProvider[size];
        }
    };

    @Override
    public String getTabId() {
        return "FavoritesList";
    }

    @Override
    public String getTabLabel(Context context) {
        return context.getString(TravelerResourceIds.favoritesListLabel);
    }
}
