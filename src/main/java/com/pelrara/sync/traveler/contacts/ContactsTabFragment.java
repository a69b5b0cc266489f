/*
 * Hosts the contacts screen as tabs: a TabHost strip above a ViewPager whose pages come from the
 * BaseTabProvider tabs, with the selected tab remembered in encrypted preferences under
 * last_contacts_tab. The page adapter updates currentTab and saves it on every page change, and
 * onResume3 reapplies the saved tab. The Refreshable calls isReady, reload and close are passed to
 * the current page's fragment as a ContactListListener. It also offers actions on selected
 * ContactsProvider ids: editing, favoriting, adding to a group and opening details, each choosing
 * a fragment, activity or dialog according to the device and layout.
 */
package com.pelrara.sync.traveler.contacts;

import app.prefs.EncryptedSharedPreferences;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import android.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;


import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.LotusFragmentActivity;
import com.pelrara.android.common.ui.view.FragmentTabAdapter;
import com.pelrara.sync.client.Contact;
import com.pelrara.sync.client.ContactsDatabase;
import com.pelrara.sync.client.FavoritesManager;
import com.pelrara.sync.client.Util;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.Refreshable;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.TabStyler;
import com.pelrara.sync.traveler.TravelerFragment;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.SyncItemType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

public class ContactsTabFragment extends TravelerFragment implements Refreshable {
   protected TabHost tabHost;
   protected TabWidget tabWidget;
   protected int currentTab = 0;
   protected SharedPreferences preferences;
   protected ContactsTabFragment.ContactsTabPagerAdapter pagerAdapter;
   protected ViewPager viewPager;

   /**
    * Only recolors the toolbar with the contacts header color; the tab content is not reloaded
    * here.
    */
   @Override
   public void refreshContent() {
      ((TravelerActivity) this.getActivity()).getActionBarHelper().setToolbarColor(this.getResources().getColor(StringIds.contactsHeaderColor));
   }

   /**
    * Only the first selected id is used. Type 2 opens the platform contacts editor through a
    * lookup URI and asks it to finish after saving. A group opens the group editor. Any other
    * contact opens this app's editor, as a fragment when the layout has a detail pane and
    * otherwise as an activity started for result with request code 13579. Both editor routes pass
    * the same extras.
    */
   public void openContactEditor(Activity activity, List contactsId) {
      ContactsProvider.ContactId contactId = (ContactsProvider.ContactId)contactsId.get(0);
      if (contactId.getType() == 2) {
         Uri uri = ContactsContract.Contacts.getLookupUri(contactId.getId(), contactId.getLookupKey());
         Intent intent = new Intent(Intent.ACTION_EDIT);
         intent.setDataAndType(uri, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
         intent.putExtra("finishActivityOnSaveCompleted", true);
         CommonUtil.startActivity(activity, intent);
      } else if (contactId.isGroup()) {
         GroupDetailsFragment.GroupNavigator.startGroupEditor((TravelerActivity)activity, contactId.getId());
      } else {
         // A detail pane in the layout means the editor is shown as a fragment
         if (activity.findViewById(ResourceIds.detailFrame) != null) {
            Intent intent = new Intent(activity, ContactEditorFragment.class);
            intent.putExtra("com.pelrara.sync.traveler.contacts.callingFrom", 1);
            intent.putExtra("ContactType_", contactId.getType());
            intent.putExtra("ContactId_", contactId.getId());
            intent.putExtra("ContactLookupKey_", contactId.getLookupKey());
            ((LotusFragmentActivity)activity).startFragmentIntent(intent, this);
         } else {
            Intent intent = new Intent(activity, ContactEditorActivity.class);
            intent.putExtra("com.pelrara.sync.traveler.contacts.callingFrom", 1);
            intent.putExtra("ContactType_", contactId.getType());
            intent.putExtra("ContactId_", contactId.getId());
            intent.putExtra("ContactLookupKey_", contactId.getLookupKey());
            activity.startActivityForResult(intent, 13579);
         }
      }

   }

   /**
    * Adds or removes every given id from the favorites; removal passes false as its second
    * argument. A single contacts sync is requested after the loop, and only when the server
    * supports favorites.
    */
   public void setFavorites(Activity activity, List contactsId, boolean flag) {
      Iterator iterator = contactsId.iterator();

      while(iterator.hasNext()) {
         ContactsProvider.ContactId id = (ContactsProvider.ContactId)iterator.next();
         if (flag) {
            FavoritesManager.instance().addFavorite(id.getId());
         } else {
            FavoritesManager.instance().removeFavorite(id.getId(), false);
         }
      }

      if (Util.serverSupportsFavorites()) {
         Controller.Companion.requestSync(2, EnumSet.of(SyncItemType.CONTACTS));
      }

   }

   /**
    * Adds the one selected contact to a group the user picks from the groups kept on the device:
    * its first mail address (its name when it has none) becomes a member, as the add-members screen
    * adds them (at most 500 members); the change is then synced.
    */
   public void addToGroup(final Activity activity, List contactsId) {
      // A null contact ends the action without showing the dialog.
      Contact contact = ContactsProvider.getInstance(activity).getContact((ContactsProvider.ContactId)contactsId.get(0));
      if (contact == null) {
         return;
      }
      List<String> emails = contact.getAllUniqueEmailAddresses();
      // Falls back to the display name when the contact has no mail address.
      final String member = emails != null && !emails.isEmpty() ? emails.get(0) : contact.display_name;
      final ContactsDatabase cdb = ContactsDatabase.getInstance(activity);
      // groupIds and groupNames are filled in step, so the position of the item picked in the
      // dialog indexes the matching group id.
      final List<Integer> groupIds = new ArrayList<>();
      List<String> groupNames = new ArrayList<>();
      // Queries with an empty filter and SORT_BY_FIRST. Only rows flagged as groups are kept, and
      // the cursor is closed even if reading fails.
      Cursor cursor = cdb.databaseQuery("", ContactsDatabase.SORT_BY_FIRST, true);
      if (cursor != null) {
         try {
            // UNFILTERED_QUERY_PROJECTION: id at 0, name at 1, group flag at 5.
            while (cursor.moveToNext()) {
               if (cursor.getInt(5) == 1) {
                  groupIds.add(cursor.getInt(0));
                  groupNames.add(cursor.getString(1));
               }
            }
         } finally {
            cursor.close();
         }
      }
      // With no groups, the dialog shows its title and no items.
      new AlertDialog.Builder(activity)
            .setTitle(TravelerResourceIds.stringAddToGroup)
            .setItems(groupNames.toArray(new String[0]), (dialog, which) -> {
               Contact group = cdb.getContact(groupIds.get(which));
               // A group that no longer loads, or that already has this member, is left unchanged
               // without any notice.
               if (group == null || group.members.containsKey(member)) {
                  return;
               }
               if (group.members.size() >= 500) {
                  Toast.makeText(activity, TravelerResourceIds.groupFullMessage, Toast.LENGTH_LONG).show();
                  return;
               }
               // The member is stored as a key with a null value. The group is written to the
               // database, and then a contacts sync is requested.
               group.members.put(member, null);
               cdb.update(group);
               Controller.Companion.requestSync(2, EnumSet.of(SyncItemType.CONTACTS));
            })
            .show();
   }

   /**
    * Tablets show group or contact details as a fragment inside the host activity, while other
    * devices start a separate activity. Either way, the ContactId object itself is passed as the
    * ContactIdObject extra.
    */
   public void openContactDetails(View view, ContactsProvider.ContactId contactId) {
      Activity activity = this.getActivity();
      if (CommonUtil.isTablet(activity)) {
         Intent intent;
         if (contactId.isGroup()) {
            intent = new Intent(activity, GroupDetailsFragment.class);
         } else {
            intent = new Intent(activity, ContactDetailFragment.class);
         }

         intent.putExtra("ContactIdObject", contactId);
         ((LotusFragmentActivity)activity).startFragmentIntent(intent, this);
      } else {
         Intent intent;
         if (contactId.isGroup()) {
            intent = new Intent(activity, GroupDetailsActivity.class);
         } else {
            intent = new Intent(activity, ContactDetailsActivity.class);
         }

         intent.putExtra("ContactIdObject", contactId);
         activity.startActivity(intent);
      }

   }

   /**
    * The stored tab is used only when favorites are supported and preferences are loaded;
    * otherwise the in-memory currentTab is returned. The stored value defaults to
    * BaseTabProvider.defaultTabIndex, which onActivityCreated2 sets to 1 with favorites and 0
    * without.
    */
   public int getSavedTab() {
      return this.preferences != null && ContactsActivity.favoritesSupported ? this.preferences.getInt("last_contacts_tab", BaseTabProvider.defaultTabIndex) : this.currentTab;
   }

   public void setTabWidgetVisibility(int visibility) {
      this.tabWidget.setVisibility(visibility);
   }

   /**
    * commit writes synchronously, so the tab index is stored before this returns. Nothing is saved
    * while preferences is still null.
    */
   public void saveCurrentTab() {
      if (this.preferences != null) {
         this.preferences.edit().putInt("last_contacts_tab", this.currentTab).commit();
      }

   }

   /**
    * isReady, reload and close all delegate to the current tab's fragment, which must implement
    * ContactListListener or the cast throws.
    */
   @Override
   public boolean isReady() {
      return ((ContactListListener)this.pagerAdapter.getCurrentFragment()).isReady();
   }

   @Override
   public void reload() {
      ((ContactListListener)this.pagerAdapter.getCurrentFragment()).reload();
   }

   @Override
   public void onActivityCreated2(Bundle savedInstanceState) {
      super.onActivityCreated2(savedInstanceState);
      ContactsActivity activity = (ContactsActivity)this.getActivity();
      if (this.preferences == null) {
         this.preferences = EncryptedSharedPreferences.Companion.getInstance();
      }

      // defaultTabIndex is static, so this choice applies to every reader of
      // BaseTabProvider.defaultTabIndex: the second tab when favorites are supported, the first
      // otherwise.
      if (!ContactsActivity.favoritesSupported) {
         BaseTabProvider.defaultTabIndex = 0;
      } else {
         BaseTabProvider.defaultTabIndex = 1;
      }

   }

   @Override
   public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // An existing view is returned as is, so the tab host, pager and adapter are built only once
      // per view.
      if (this.getView() != null) {
         return this.getView();
      } else {
         View view = inflater.inflate(LayoutIds.contactsTabFragment, container, false);
         TravelerActivity activity = (TravelerActivity)this.getActivity();
         this.tabHost = (TabHost)view.findViewById(ResourceIds.contactsTabHost);
         // setup must run before tabs are added, since this TabHost is not hosted by a
         // TabActivity.
         this.tabHost.setup();
         this.tabWidget = (TabWidget)view.findViewById(android.R.id.tabs);
         // Without favorites the tab strip is hidden, leaving the pager as the only visible
         // content.
         if (!ContactsActivity.favoritesSupported) {
            this.setTabWidgetVisibility(View.GONE);
         }

         ViewGroup content = view.findViewById(ResourceIds.contactsTabContent);
         this.viewPager = new ViewPager(activity);
         // A fixed id lets the fragment manager find and restore the pager's page fragments.
         this.viewPager.setId(ResourceIds.contactsViewPager);
         content.addView(this.viewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
         this.pagerAdapter = new ContactsTabFragment.ContactsTabPagerAdapter(this.tabHost, this.viewPager, BaseTabProvider.getTabs(), activity, this.getChildFragmentManager());
         this.viewPager.setAdapter(this.pagerAdapter);
         return view;
      }
   }

   @Override
   public void onResume3() {
      super.onResume3();
      // Guarded because the view may not exist yet. The saved tab is reapplied on each resume, and
      // the tab host is padded by the toolbar height so its content starts below the toolbar.
      if (this.tabHost != null) {
         TabStyler.applyTabStyle(this.tabHost, StringIds.contactsTabColor, DrawableIds2.contactsTabIndicator);
         this.tabHost.setCurrentTab(this.getSavedTab());
         this.tabHost.setPadding(0, ((TravelerActivity)this.getActivity()).getActionBarHelper().getToolbarHeight(), 0, 0);
      }

   }

   @Override
   public void close() {
      ((ContactListListener)this.pagerAdapter.getCurrentFragment()).close();
   }

   /**
    * Pager adapter over the BaseTabProvider tabs that also tracks and stores the selected page in
    * the outer fragment.
    */
   protected class ContactsTabPagerAdapter extends FragmentTabAdapter {
      public ContactsTabPagerAdapter(TabHost tabHost, ViewPager viewPager, FragmentTabAdapter.TabSpecFactory[] factories, LotusFragmentActivity activity, FragmentManager fragmentManager) {
         super(tabHost, viewPager, factories, activity, fragmentManager);
      }

      @Override
      public void onPageSelected(int position) {
         // Runs before currentTab is updated, so the action mode is finished on the page being
         // left, not on the new one.
         if (ContactsTabFragment.this.pagerAdapter != null && ContactsTabFragment.this.pagerAdapter.getFragment(ContactsTabFragment.this.currentTab) != null) {
            ((ContactListListener)ContactsTabFragment.this.pagerAdapter.getFragment(ContactsTabFragment.this.currentTab)).finishActionMode();
         }

         ContactsTabFragment.this.currentTab = position;
         super.onPageSelected(position);
         // Each page change is stored at once, so getSavedTab can restore it on the next resume.
         ContactsTabFragment.this.saveCurrentTab();
      }

      @Override
      public int getCount() {
         return BaseTabProvider.getTabs().length;
      }

      @Override
      public Fragment getItem(int position) {
         // Asks the tab's factory for the fragment at this position. The tab list is read from
         // BaseTabProvider on each call, as in getCount.
         BaseTabProvider factory = BaseTabProvider.getTabs()[position];
         return factory.createFragment(ContactsTabFragment.this.getActivity(), position);
      }
   }
}
