/*
 * Shows the details of one looked-up contact as a two-line list and acts on them. The contact is
 * handed over through the static setContactData before the screen starts, and onChecksPassed
 * builds the rows with ContactUtils.getContactDetails as maps holding "field", "value" and "type".
 * Taps and context menu items dispatch on the row type to call, text, e-mail, open a web page, map
 * an address or copy the value. When the caller asks for deferred e-mail handling, choosing an
 * e-mail finishes with a result code instead of composing a message, and back finishes with result
 * 3.
 */
package com.pelrara.sync.traveler.android.namelookup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelrara.android.common.launch.CheckedListActivity;
import com.pelrara.sync.traveler.R;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.ContactUtils;
import unnamed.LookupEntry;
import unnamed.MapHelper;

public class NameLookupContactDetailsActivity extends CheckedListActivity
{

	// Contact shown on this screen, set through setContactData()
	private static LookupEntry contactData;

	/**
	 * Row maps from ContactUtils.getContactDetails; the context menu handlers index this list with
	 * the clicked list position, so positions and indexes must line up.
	 */
	private List details;
	private MapHelper addressMapper;
	/**
	 * Read from the deferEmailClick extra; together with callingFrom it decides whether choosing
	 * an e-mail returns a result.
	 */
	private boolean deferEmailClick;
	private TextView nameView;
	
	/**
	 * Read from the callingFrom extra, default 0. With value 1, the add-as-attendee item is shown
	 * and a tapped e-mail returns result 2. With value 2, the e-mail context item returns result
	 * 1.
	 */
	private int callingFrom;




	@Override
	public List getActivityChecks( Context context )
	{
		// Adds the security and account checks from NameLookupActivity to the inherited checks.
		List checks = super.getActivityChecks( context );
		Collections.addAll(checks, NameLookupActivity.launchChecks);
		return checks;
	}

	public static void setContactData(LookupEntry data)
	{
		contactData = data;

	}
	public static LookupEntry getContactData()
	{
		return contactData;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate and before setContentView in onChecksPassed, because
		// window features must be requested before any content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onChecksPassed( Bundle savedInstanceState )
	{
		super.onChecksPassed( savedInstanceState );
		setContentView( R.layout.name_lookup_contact_details );
		getListView().setOnCreateContextMenuListener( this );
		// Each row's "field" goes to text1 and its "value" to text2 of simple_list_item_2.
		String from[] = { "field", "value" };
		int to[] = { android.R.id.text1, android.R.id.text2 };
		addressMapper = new MapHelper();

		deferEmailClick = getIntent().getBooleanExtra( "com.ibm.android.traveler.NameLookupContactDetails.deferEmailClick", false );
		callingFrom =  getIntent().getIntExtra( "com.pelrara.sync.traveler.NameLookupActivity.callingFrom", 0);
		nameView = (TextView) findViewById( R.id.contact_name );
		// The name is set only when the contact's toString is non-empty; otherwise the layout's
		// own text stays.
		if ( contactData != null && !TextUtils.isEmpty( contactData.toString() ))
		{
			nameView.setText( contactData.toString() );
		}
		details = ContactUtils.getContactDetails( this, contactData );

        registerForContextMenu( getListView() );

        // When getContactDetails returns null, no adapter is set and the list stays empty.
        if ( details != null )
		{
			setListAdapter( new SimpleAdapter( this, details, android.R.layout.simple_list_item_2, from, to ) );
		}
		
	}

    @Override
	protected void onListItemClick( ListView lv, View v, int position, long id )
	{
		Map item = (Map) lv.getItemAtPosition( position );
		String type = (String) item.get( "type" );
		// Rows with no type or an empty value do nothing on tap.
		if ( type == null || TextUtils.isEmpty( (CharSequence)item.get( "value" )))
		{
			return;
		}
		if ( type.equals( "phone" ))
		{
			ContactUtils.callNumber( this, (String) item.get( "value" ));
		}
		else if ( type.equals( "email" ))
		{
			// Hand the e-mail choice back to the caller instead of composing a message
			if ( deferEmailClick )
			{
				// The result code is 2 when callingFrom is 1 and 1 for any other caller.
				if ( 1 == callingFrom )
				{
					setResult( 2 );
				}
				else
				{
					setResult( 1 );
				}
				finish();
				return;
			}
			Uri uri = Uri.fromParts( "mailto", (String) item.get( "value" ), null );
			Intent intent = new Intent( "android.intent.action.SENDTO", uri );
			startActivity( intent );
			return;
		}
		else if ( type.equals( "url" ) )
		{
			String url = (String) item.get( "value" );
			Intent intent;
			if ( url.startsWith( "http://" ) || url.startsWith( "https://" ) )
			{
				intent = new Intent( "android.intent.action.VIEW", Uri.parse( url ) );
			}
			else
			{
				intent = new Intent( "android.intent.action.VIEW", Uri.parse( "http://" + url ) );
			}
			startActivity( intent );
		}
		else if ( type.equals( "address" ))
		{
			addressMapper.showAddressOnMap( this, (String) item.get( "value" ) );
			return;
		}
	}

	

	@Override
	public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo )
	{
		super.onCreateContextMenu( menu, v, menuInfo );
		// The menu is built only for list rows; the clicked position is used directly as the index
		// into details.
		if ( menuInfo == null || !( menuInfo instanceof android.widget.AdapterView.AdapterContextMenuInfo ))
		{
			return;
		}
		android.widget.AdapterView.AdapterContextMenuInfo info = (android.widget.AdapterView.AdapterContextMenuInfo) menuInfo;
        Map item = (Map)details.get( info.position );
        String type = (String)item.get( "type" );
        if ( type != null )
        {
            if ( type.equals( "phone" ))
            {
        		// Item ids are 4 call, 5 text, 6 e-mail, 10 add as attendee, 7 map and 20 copy;
        		// onContextItemSelected dispatches on these same ids.
        		menu.add(0,
        				4,
        				0,
        				R.string.name_lookup_call_contact );
        		menu.add(0,
        				5,
        				0,
        				R.string.name_lookup_text_contact );
            }
        	else if ( type.equals( "email" ) )
        	{
                menu.add(0,
                        6,
                        0,
                        R.string.STR_NameLookupListBoxView_7);

        		if ( 1 == callingFrom  )
        		{
        	        menu.add(0,
        	                10,
        	                0,
        	                R.string.name_lookup_action_add_as_attendee );
        		}
        	}
        	else if ( type.equals( "address" ) )
        	{
        		// The map item is offered only when MapHelper reports that a map is available.
        		if ( addressMapper.isMapAvailable( this ))
        		{
	                menu.add(0,
	                        7,
	                        0,
	                        R.string.name_lookup_action_map_address );
        		}
        	}
        }
        
        // Copy is added for every row, including rows without a type.
        menu.add(0,
                20,
                0,
                R.string.name_lookup_action_copy);

        menu.setHeaderTitle(R.string.perform_operation );
	}
	
	@Override
	public boolean onContextItemSelected( MenuItem item )
	{
		boolean handled = false;
        if (item.getMenuInfo() != null && item.getMenuInfo() instanceof android.widget.AdapterView.AdapterContextMenuInfo)
        {
            android.widget.AdapterView.AdapterContextMenuInfo info = (android.widget.AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
            Map detailItem = (Map) details.get( info.position );
            // With an empty value no action runs, and the item falls through to the superclass.
            if ( !TextUtils.isEmpty( (CharSequence) detailItem.get( "value" )))
            {

            	if (item.getItemId() == 5 )
            	{
            		ContactUtils.sendText( this, (String) detailItem.get( "value" ) );
            		handled = true;
            	}
            	else if (item.getItemId() == 6 )
                {
                    // From the context menu, a deferred e-mail returns result 1 only when
                    // callingFrom is 2; in every other case a mailto message is composed.
                    if ( deferEmailClick && callingFrom == 2 )
                    {
                    	setResult( 1 );
                    	finish();
            			return true;
                    }
                    Uri uri = Uri.fromParts( "mailto", (String) detailItem.get( "value" ), null );
                    Intent intent = new Intent( "android.intent.action.SENDTO", uri );
                    startActivity( intent );
                    handled = true;
                }
            	else if (item.getItemId() == 4 )
            	{
            		ContactUtils.callNumber( this, (String) detailItem.get( "value" ));
                    handled = true;
            	}
            	else if (item.getItemId() == 7 )
            	{
            		addressMapper.showAddressOnMap( this, (String) detailItem.get( "value" ) );
                    handled = true;
            	}
                else if (item.getItemId() == 20)
                {
                    // Uses the system clipboard service through
                    // android.text.ClipboardManager.setText.
                    ClipboardManager cm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                    if ( !TextUtils.isEmpty( (CharSequence)detailItem.get( "value" )))
                    {
                        cm.setText( (CharSequence)detailItem.get( "value" ));
                    }
                    handled = true;
                }
            	else if (item.getItemId() == 10 )
                {
                    // Add as attendee returns result 2 to the caller and closes the screen.
                    setResult( 2 );
                    finish();
	                return true;
                }
            }
            // Ids not matched above, and any item on a row with an empty value, are passed to the
            // superclass.
            if ( !handled )
            {
            	handled = super.onContextItemSelected( item );
            }
        }
        return handled;
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
        menu.add( Menu.NONE, 8, 0, R.string.STR_NameLookupContactDetailsListBoxView_7 ).setIcon( getResources().getDrawable( android.R.drawable.ic_menu_save ));
        menu.add( Menu.NONE, 11, 0, R.string.STR_NameLookupListBoxView_4 ).setIcon( getResources().getDrawable( android.R.drawable.ic_menu_search ) ).setAlphabeticShortcut('s');
		return true;
        
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch ( item.getItemId() )
        {
        case 8 :
            // Saves the contact held in the static contactData.
            ContactUtils.saveContact( this, contactData );
            break;
        case 11:
            // The search handler finishes this screen; both cases report the item as handled.
            onSearchRequested();
        }
        return true;

    }
	
    @Override
    public boolean onSearchRequested()
    {
        // Opens the search screen in pick-server-contact mode and finishes this one, so back does
        // not return to the old details.
        Intent intent = new Intent(this, NameLookupSearchActivity.class );
        intent.setAction(Intent.ACTION_SEARCH);
        intent.putExtra( "com.pelrara.sync.traveler.NameLookupActivity.type", "com.pelrara.sync.traveler.NameLookupActivity.pickServerContact" );
        this.startActivity( intent );
        this.finish();
        return true;
    }

    @Override
    public void onBackPressed()
    {
        // Result 3 lets the caller tell a back press apart from the e-mail results 1 and 2.
        setResult( 3 );
        finish();
    }
}
