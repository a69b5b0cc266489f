/*
 * Configuration activity for a mail widget: on creation it finishes at once if the widget already
 * has a folder, and otherwise shows a folder picker dialog for the widget's account. Picking a
 * folder stores it as the widget's targetFolderId setting, returns the launching extras plus the
 * folder id as the result, and then refreshes the widget. Dismissing the picker without a pick
 * just closes the activity, leaving the result set at creation.
 */
package com.pelrara.sync.traveler.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import codec.StringCodec;

import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.android.common.launch.CheckedActivity;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.Folder;
import com.pelrara.sync.traveler.LayoutResources;
import com.pelrara.sync.traveler.LotusMail;
import com.pelrara.sync.traveler.StringRes;
import com.pelrara.sync.traveler.android.common.ActivityHelper;
import com.pelrara.sync.traveler.mail.FolderPickerFragment;
import com.pelrara.sync.traveler.mail.content.FolderListPickerProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class MailWidgetConfiguration extends CheckedActivity implements FolderPickerFragment.FolderPickerListener, DialogInterface.OnDismissListener {
    /**
     * Widget id from the launching intent's appWidgetId extra; it is 0 when there is no intent or
     * no such extra.
     */
    private final int getAppWidgetId() {
        int widgetId = 0;
        Intent intent = getIntent();
        if (intent != null) {
            widgetId = intent.getIntExtra("appWidgetId", 0);
        }
        return widgetId;
    }

    private final FolderPickerFragment createFolderPicker() {
        Bundle bundle = new Bundle();
        bundle.setClassLoader(getClassLoader());
        // The picker lists folders of the account tied to this widget id; an unknown widget yields
        // empty text rather than null.
        String s = StringCodec.Companion.getWidgetAccount(getAppWidgetId());
        if (s == null) {
            s = "";
        }
        bundle.putParcelable("com.pelrara.sync.traveler.mail.folderContentProvider", new FolderListPickerProvider(s));
        bundle.putString("com.pelrara.sync.traveler.extra.dialogTitle", getString(StringRes.folderPickerTitle));
        FolderPickerFragment folderPicker = FolderListPickerProvider.Companion.getPickerFactory().createPicker(this);
        folderPicker.setArguments(bundle);
        return folderPicker;
    }

    @Override
    public ActivityHelper getActivityHelper(Context context) {
        return null;
    }

    @Override
    public void onEmailSelected(Email email, Fragment listFragment) {
    }

    @Override
    public void onFolderSelected(Folder folder, Fragment listFragment) {
        LotusWidget.LotusWidgetCompanion lotusWidgetCompanion = LotusWidget.Companion;
        // The folder id is stored as text; for a null folder, String.valueOf yields the string
        // null.
        lotusWidgetCompanion.putWidgetSetting(getAppWidgetId(), "targetFolderId", String.valueOf(folder != null ? Long.valueOf(folder.getId()) : null));
        AppLogger.Companion.trace("Configured Mail widget %d with folder %s", Integer.valueOf(getAppWidgetId()), folder != null ? folder.getName() : null);
        // The result carries every extra the activity was started with, so any widget id it was
        // given goes back along with the folder id.
        Intent intent = new Intent();
        Intent intent2 = getIntent();
        if (intent2 != null) {
            Bundle extras = intent2.getExtras();
            if (extras != null) {
                intent.putExtras(extras);
            }
        }
        intent.putExtra("com.pelrara.sync.clientfolder_luid", folder != null ? Long.valueOf(folder.getId()) : null);
        setResult(-1, intent);
        finish();
        // finish only schedules closing, so getAppWidgetId can still read the intent; the
        // application context outlives this activity for the update.
        Context applicationContext = getApplicationContext();
        lotusWidgetCompanion.updateWidget(applicationContext, getAppWidgetId());
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // If the activity is already closing, such as after a folder pick, no second finish is
        // issued.
        if (isFinishing()) {
            return;
        }
        finish();
    }

    @Override
    public void onEmailOpened(Email email, boolean searching, LinkedList folderStack, Fragment listFragment) {
    }

    @Override
    public List getActivityChecks(Context context) {
        List list = super.getActivityChecks(context);
        ActivityCheck[] checks = LotusMail.activityChecks;
        // LotusMail's checks are appended after the inherited ones, which needs the list from
        // super to accept additions.
        Collections.addAll(list, Arrays.copyOf(checks, checks.length));
        return list;
    }

    @Override
    protected void onCheckedCreate(Bundle savedInstanceState) {
        super.onCheckedCreate(savedInstanceState);
        // Result 0 is set first, so leaving by any path other than a folder pick reports it.
        setResult(0);
        // A widget that already has a folder needs no configuration
        if (MailWidget.WidgetService.helper.getConfiguredFolderId(getAppWidgetId()) != -1) {
            finish();
        } else {
            setContentView(LayoutResources.mailWidgetConfiguration);
            createFolderPicker().setDismissListener(this).showDialog(getSupportFragmentManager(), "dialog");
        }
    }
}
