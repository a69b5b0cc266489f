/*
 * Browses external storage in a grid and returns a chosen path to the caller. The
 * fileSelectionMode extra picks the mode. Mode 0 lists every entry and returns a tapped file. Mode
 * 1 lists only folders; it returns the current folder from the save button or a long-pressed
 * folder from the context menu. navigateTo updates currentDir, the adapter and the path label
 * together, and the adapter lists the directory again each time getCount runs. The path goes back
 * in the attachFile extra with result 3001 or 3002, and pressing Back at the root finishes with
 * 3003.
 */
package com.pelrara.android.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrara.android.common.logging.AppLogger;

import java.io.File;
import java.io.FileFilter;

public class FileBrowser extends Activity
{
	// paths

	File rootDir = null;
	/**
	 * The folder on screen; changed only by navigateTo, which Back, taps, the context menu and
	 * state restore all use.
	 */
	File currentDir = null;
	/**
	 * Set when the context menu is built, so onContextItemSelected acts on the entry that was
	 * long-pressed.
	 */
	File selectedFile = null;

	// UI components

	FileAdapter fileAdapter = null;
	private TextView pathText = null;
	private ImageButton closeButton = null;
	private Button saveButton = null;
	
	// common
	private int selectionMode = -1;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_browser);
        
        // get the selection mode: 0 selects a file, 1 picks a folder to save into
        selectionMode = this.getIntent().getIntExtra("fileSelectionMode", -1);
    	
        // get the root directory 
        rootDir = Environment.getExternalStorageDirectory();
        // Browsing starts at the storage root, and Back never goes above it.
        currentDir = rootDir;
        
        // set up the file adapter
        fileAdapter = new FileAdapter(this, currentDir, selectionMode);

        // set up the UI component
        pathText = (TextView) findViewById(R.id.pathText);            
        pathText.setText(currentDir.getAbsolutePath());
                    
        // save button 	
        saveButton = (Button) findViewById(R.id.saveButton);
        // For any mode other than 0 or 1, the button keeps its layout visibility and gets no
        // listener.
        if (selectionMode == 0) {
        	saveButton.setVisibility(View.GONE);
        }
        else if (selectionMode == 1) {
        	saveButton.setVisibility(View.VISIBLE);        	
            saveButton.setOnClickListener(new Button.OnClickListener() {
                @Override
    			public void onClick(View v) {
    				// present the same as a selected file
        			returnSelectedFile(currentDir);
    			}
            }); 
        }
        
        // file grid
        GridView fileGrid = (GridView) findViewById(R.id.fileGrid);
        fileGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        { 
            @Override
			public void onItemClick(AdapterView parent, View v, int position, long id)
			{ 
                File selectedFile = null;
                if(selectionMode == 0){
                    // The directory is listed again with the same filter the adapter uses, so the
                    // tapped position points to the same entry the grid shows.
                    selectedFile = currentDir.listFiles()[position];
                }
                else if (selectionMode == 1){
                    selectedFile = currentDir.listFiles(new FoldersFilter())[position];  
                }
                
                // In mode 1 only folders are listed, so a tap there always navigates and never
                // returns a file.
                if (selectedFile.isDirectory())
                     navigateTo(selectedFile);
                else 
                	returnSelectedFile(selectedFile);
            }
        }); 

        closeButton = (ImageButton) findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
        		finish();
    		}
        });

        // bind the file adapter
        fileGrid.setAdapter(fileAdapter);

       	registerForContextMenu(fileGrid);
     }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
    	// The folder is restored only when a path was saved; otherwise the view stays at the root.
    	String restoredDir = savedInstanceState.getString("currentDir");
    	if(restoredDir != null)
    		navigateTo(new File(restoredDir));
    	
    	super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) 
    {
    	// Saving the absolute path lets a recreated activity reopen the same folder.
    	outState.putString("currentDir", currentDir.getAbsolutePath());
    	super.onSaveInstanceState(outState);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
    	
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
        		// Absolute paths are compared, so Back at the root finishes the activity instead
        		// of moving to the root's parent.
        		if (!currentDir.getAbsolutePath().equals(rootDir.getAbsolutePath()))
	               	navigateTo(currentDir.getParentFile());
        		else {
        			// Finishes with result code 3003 and no data, so no path is returned.
        			this.setResult(3003, null);
					finish();
        		}	
                 // Back is always consumed here and never reaches the default handling.
                 handled = true;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
        }
        
        return handled;
    }

    private void navigateTo (File newDir)
    {    	
    	currentDir = newDir;
    	fileAdapter.setCurrentDir(currentDir);
        pathText.setText(currentDir.getAbsolutePath());
        // Invalidating makes the grid call getCount again, which lists the new directory into
        // filesToList before any getView call.
        fileAdapter.notifyDataSetInvalidated();
    }
    
    private void returnSelectedFile(File selectedFile)
    {
    	Intent intent = new Intent();
		intent.putExtra("attachFile", selectedFile.getAbsolutePath());
		
		// Mode 0 gives 3001 and mode 1 gives 3002; any other mode leaves the result unset.
		if (selectionMode == 0)
			this.setResult(3001, intent);
		else if (selectionMode == 1)
			this.setResult(3002, intent);
		
		finish();            	
    }
        
    private void openFile(File file)
    {        
        String fileName = file.getName();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The MIME type comes from the file name alone.
        // Another app opens it, so it goes through the app's FileProvider.
        intent.setDataAndType(CommonUtil.convertFileUriToContentUri(this, file), CommonUtil.getMimeType(fileName));
        // Without this flag, the viewing app could not read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no installed app can view this MIME type, a toast is shown instead.
            Toast.makeText(this, R.string.no_viewer_found, Toast.LENGTH_LONG).show();
        }
    }

	/**
	 * Grid adapter over one directory's entries; an item and its id are both just its position in
	 * the listing.
	 */
	public class FileAdapter extends BaseAdapter 
	{			
		private File currentDir = null;
		/**
		 * Filled by getCount and read by getView, so getView depends on getCount having listed the
		 * same directory.
		 */
		private File[] filesToList = null;
		private Context context = null;
		private int selectionMode = -1;
		
		public FileAdapter(Context context, File currentDir, int selectionMode) 
		{
			this.context = context;
			this.currentDir = currentDir;
			this.selectionMode = selectionMode;
		}

		public void setCurrentDir(File newDir)
		{
			this.currentDir = newDir;
		}
		
		@Override
		public int getCount() 
		{	
			int count = 0;
			
			if(currentDir == null)
				return count;
			
			try{
			    // Uses the same mode-based filter as the click and context-menu code, so positions
			    // match across all three.
			    if(selectionMode == 0)
				    filesToList = currentDir.listFiles();
			    else if (selectionMode == 1)
    				filesToList = currentDir.listFiles(new FoldersFilter());  
    			
    			// listFiles returns null for a folder it cannot read or for a path that is not a
    			// directory; the count then stays 0.
    			if (filesToList != null)
    				count  = filesToList.length;
			}catch(SecurityException e){
				if(AppLogger.isLoggable(AppLogger.TRACE)) {
					AppLogger.zIMPLtrace("com.pelrara.android.common", "FileBrowser$FileAdapter", "getCount", 257, "unable to open folder %s", currentDir.getAbsolutePath());
				}
			}
			
			return count;
		}
	
		@Override
		public Object getItem(int position) {
			return position;
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View view, ViewGroup parent) 
		{
			View rowView = null;
			// Reuses a recycled cell when the grid supplies one, and inflates a new one only when
			// it does not.
			if(view == null){
				LayoutInflater inflater = LayoutInflater.from(context);
				rowView = inflater.inflate(R.layout.file_icon, null);
			}
			else{
				rowView = view;
			}
			
			TextView text = (TextView) rowView.findViewById(R.id.fileNameTextView);
			text.setText(filesToList[position].getName());
			
			ImageView image = (ImageView) rowView.findViewById(R.id.iconImageView);
	        if(filesToList[position].isDirectory())            
	        	image.setImageResource(R.drawable.explorer_folder);
	        else
	        	image.setImageResource(R.drawable.explorer_file);
	        
			return rowView;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
		super.onCreateContextMenu(menu, v, menuInfo);
	    menu.setHeaderTitle(R.string.perform_operation);		
	    
        // Get the list and its selected item - if not there then return
        AdapterView.AdapterContextMenuInfo info;
        try {
             info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
        	return;
        }         
            
		// Lists the directory again to turn the long-pressed position into a File.
		File[] filesToList = null;
		if(selectionMode == 0)
			filesToList = currentDir.listFiles();
		else if (selectionMode == 1)
			filesToList = currentDir.listFiles(new FoldersFilter());  
        selectedFile = filesToList[(int)info.position];
	    
	    // set up the context menu: 2 open, 0 attach, 1 preview, 4 save
		if(selectionMode == 0){
		    // In mode 0 a folder offers only Open, and a regular file offers Attach and Preview;
		    // in mode 1 every listed entry offers Save to folder.
		    if (selectedFile.isDirectory())
		    {
		    	menu.add(0, 2, 0, R.string.open);  
		    }
		    else if(selectedFile.isFile())
		    {
		    	menu.add(0, 0, 0, R.string.attach);  
		    	menu.add(0, 1, 0, R.string.preview);
		    }
		}
		else if (selectionMode == 1){
			menu.add(0, 4, 0, R.string.save_to_folder);
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		// get back the selected item
		super.onContextItemSelected(item);
		
	    // Ids 0 and 4 both return selectedFile; the result code comes from the mode, not from the
	    // menu id.
	    switch(item.getItemId())
	    {
	        case 2:
	        	navigateTo(selectedFile);
	            break;
	        case 0:
	        	returnSelectedFile(selectedFile);
	        	break;
	        case 1:
	        	openFile(selectedFile);
	            break;
	        case 4:
	        	returnSelectedFile(selectedFile);
	        	break;
	        default:
	        	break;
	    }

	    // Reports the item as handled for every id, including unknown ones.
	    return true;
	}
	
	/**
	 * Keeps directories only; mode 1 uses it for listing, tapping and the context menu.
	 */
	class FoldersFilter  implements FileFilter{
        
        public boolean accept(File pathname){
            return pathname.isDirectory();
        }
    }
}
