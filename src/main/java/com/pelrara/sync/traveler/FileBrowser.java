/*
 * Lets the user browse external storage from its root directory and hands a chosen file's absolute
 * path back to the calling activity. The integer extra "fileSelectionMode" picks the behaviour.
 * Mode 0 offers open, attach and preview from a long-press menu and hides the save button. Mode 1
 * shows the save button and offers "save to folder" on a filtered listing. currentDir is shared
 * with the FileAdapter through setCurrentDirectory, and the context menu re-lists that directory,
 * so its order must match the adapter's. Results come back as code 3001 or 3002 with an
 * "attachFile" extra, or as 3003 with no data when the user backs out at the root.
 */
package com.pelrara.sync.traveler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrara.android.common.CommonUtil;

import java.io.File;

import unnamed.CloseClickListener;
import unnamed.FileAdapter;
import unnamed.FileItemClickListener;
import unnamed.FileSelectionFilter;
import unnamed.MimeUtils;
import unnamed.SaveClickListener;

public class FileBrowser extends Activity {

    /**
     * Set to the external storage directory in onCreate; the back key stops climbing here and
     * closes the browser instead.
     */
    File rootDir = null;
    /**
     * After onCreate it changes only through setCurrentDirectory, which keeps the adapter and the
     * path label in step with it.
     */
    public File currentDir = null;
    /**
     * Filled when the context menu is built and read later by onContextItemSelected, so it always
     * refers to the last long-pressed entry.
     */
    File selectedFile = null;
    FileAdapter fileAdapter = null;
    private TextView pathText = null;
    private ImageButton closeButton = null;
    private Button saveButton = null;
    /**
     * Stays -1 when the extra is missing; no mode-specific branch in this class then runs.
     */
    private int selectionMode = -1;

    /**
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_browser);
        selectionMode = getIntent().getIntExtra("fileSelectionMode", -1);
        rootDir = Environment.getExternalStorageDirectory();
        currentDir = rootDir;
        // The adapter gets the same mode, so its listing can be filtered the same way as the
        // listing in onCreateContextMenu.
        fileAdapter = new FileAdapter(this, this, currentDir, selectionMode);

        pathText = (TextView) findViewById(R.id.pathText);
        pathText.setText(currentDir.getAbsolutePath());

        saveButton = (Button) findViewById(R.id.saveButton);
        // Mode 0 is pick-a-file, so the save button is hidden; mode 1 saves into the browsed
        // folder through SaveClickListener.
        if (selectionMode == 0) {
            saveButton.setVisibility(View.GONE);
        } else if (selectionMode == 1) {
            saveButton.setVisibility(View.VISIBLE);
            saveButton.setOnClickListener(new SaveClickListener(this));
        }

        GridView grid = (GridView) findViewById(R.id.fileGrid);
        grid.setOnItemClickListener(new FileItemClickListener(this));
        closeButton = (ImageButton) findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new CloseClickListener(this));
        grid.setAdapter(fileAdapter);
        registerForContextMenu(grid);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the browsed directory, if one was saved, before the framework restores view
        // state.
        String currDir = savedInstanceState.getString("currentDir");
        if (currDir != null) {
            setCurrentDirectory(new File(currDir));
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle out) {
        out.putString("currentDir", currentDir.getAbsolutePath());
        super.onSaveInstanceState(out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK :
                // If we aren't at the root make the "back" button navigate
                // up the hierarchy.
                if (!currentDir.getAbsolutePath().equals(rootDir.getAbsolutePath())) {
                    setCurrentDirectory(currentDir.getParentFile());
                    result = true;
                    break;
                }
                // If we are at the root then the back button closes the file browser
                // with a cancel non-result.
                else {
                    // Result code 3003 tells the caller the browse was cancelled; no data intent
                    // is attached.
                    setResult(3003, null);
                    finish();
                    result = true;
                    break;
                }
            default :
                // Every key except back keeps the default Activity handling.
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    private void setCurrentDirectory(File directory) {
        currentDir = directory;
        fileAdapter.setDirectory(currentDir);
        pathText.setText(currentDir.getAbsolutePath());
        // Invalidating, not just notifying a change, makes the grid rebuild its cells for the new
        // directory.
        fileAdapter.notifyDataSetInvalidated();
    }

    private void finishWithFile(File fileToAttach) {
        Intent result = new Intent();
        // The path travels as a string under "attachFile"; when the mode is neither 0 nor 1, no
        // result is set before finish.
        result.putExtra("attachFile", fileToAttach.getAbsolutePath());
        if (selectionMode == 0) {
            setResult(3001, result);
        } else if (selectionMode == 1) {
            setResult(3002, result);
        }

        finish();
    }

    private void openFile(File fileToView) {

        String fileName = fileToView.getName();

        Intent viewFileIntent = new Intent();
        viewFileIntent.setAction(android.content.Intent.ACTION_VIEW);
        // The type is derived from the file name only. The file content is not inspected.
        // Another app opens it, so it goes through the app's FileProvider.
        viewFileIntent.setDataAndType(CommonUtil.convertFileUriToContentUri(this, fileToView), MimeUtils.getMimeType(fileName));
        // Grants the viewing app read access to the content URI for this one intent.
        viewFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(viewFileIntent);
        } catch (ActivityNotFoundException e) {
            // A device with no app for this MIME type gets a toast instead of a crash.
            Toast.makeText(this, R.string.no_viewer_found, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.perform_operation);

        AdapterView.AdapterContextMenuInfo info;
        try {
            info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            // Menu info from a view other than an adapter item leaves only the header title.
            return;
        }

        // Generate the array of all listed files for list selection operations.
        File[] allFiles = null;
        // Mode 1 must apply the same FileSelectionFilter the adapter uses, or the grid position
        // would point at a different file.
        if (selectionMode == 0) {
            allFiles = currentDir.listFiles();
        } else if (selectionMode == 1) {
            allFiles = currentDir.listFiles(new FileSelectionFilter(this));
        }
        // The long-pressed grid position indexes straight into the fresh listing; position 2
        // selects the third entry returned.
        selectedFile = allFiles[info.position];

        // Add the menu options depending on the selected file type.
        if (selectionMode == 0) {
            if (selectedFile.isDirectory()) {
                // Item ids are local to this class: 2 opens a folder, 0 attaches, 1 previews, 4
                // saves into the folder.
                menu.add(0, 2, 0, R.string.open);
            }

            else if (selectedFile.isFile()) {
                menu.add(0, 0, 0, R.string.attach);
                menu.add(0, 1, 0, R.string.preview);
            }
        } else if (selectionMode == 1) {
            menu.add(0, 4, 0, R.string.save_to_folder);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        super.onContextItemSelected(item);

        // Ids 0 and 4 both finish with the file; finishWithFile picks the result code from the
        // mode.
        switch (item.getItemId()) {
            case 2 :
                setCurrentDirectory(selectedFile);
                break;
            case 0 :
                finishWithFile(selectedFile);
                break;
            case 1 :
                openFile(selectedFile);
                break;
            case 4 :
                finishWithFile(selectedFile);
                break;
        }
        // Always reports the item as handled, even for ids not in the switch.
        return true;
    }
}
