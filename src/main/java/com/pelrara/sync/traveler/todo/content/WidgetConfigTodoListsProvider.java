package com.pelrara.sync.traveler.todo.content;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.os.Parcel;
import android.os.Parcelable;

import bb.AppContainer;

import com.pelrara.android.common.UuidScope;
import com.pelrara.sync.traveler.StyleResources;
import com.pelrara.sync.traveler.todo.TodoListsProvider;

import ec.TodoCursors;
import ec.ListDialogBuilder;

import wc.DefaultConstructorMarker;
import wc.Preconditions;

/**
 * Supplies the to-do list picker for widget configuration. Lists can be neither edited nor deleted
 * here, but "select all" is offered.
 */
public final class WidgetConfigTodoListsProvider implements TodoListsProvider {

    public static final Companion Companion = new Companion(null);

    /**
     * The uuid is not parceled, so a provider restored from a parcel always carries the shared
     * empty instance's uuid, not the one it was built with.
     */
    public static final Parcelable.Creator<WidgetConfigTodoListsProvider> CREATOR = new Parcelable.Creator<WidgetConfigTodoListsProvider>() {

		@Override
		public WidgetConfigTodoListsProvider createFromParcel(Parcel source) {
			Preconditions.checkNotNullParameter(source, "source");
            
			// Nothing is written to the parcel, so the shared empty provider is restored.
			return Companion.getInstance();
        }


        @Override
		public WidgetConfigTodoListsProvider[] newArray(int i) {
            return new WidgetConfigTodoListsProvider[i];
        }
        
    };

    private final String uuid;

    
    /**
     * The cursors are built inside this provider's uuid scope, so every query runs under that
     * uuid.
     */
    private Cursor[] loadCursors(Context context) {
        return (Cursor[]) UuidScope.INSTANCE.run(uuid, () -> buildCursors(context));
    }


    public WidgetConfigTodoListsProvider(String str) {
        Preconditions.checkNotNullParameter(str, "uuid");
        
        this.uuid = str;
    }

    @Override
	public boolean canDelete(Context context) {
        Preconditions.checkNotNullParameter(context, "context");
        return false;
    }

    @Override
	public boolean canEdit(Context context) {
        Preconditions.checkNotNullParameter(context, "context");
        return false;
    }

    @Override
	public boolean canSelectAll(Context context) {
        Preconditions.checkNotNullParameter(context, "context");
        return true;
    }

    @Override
	public int describeContents() {
        return 0;
    }
    
    // Starts the session if needed before querying the list cursors.
    private static final Cursor[] buildCursors(Context context) {
        AppContainer.Holder holder = AppContainer.instance;
        if (!holder.getSession().isReady()) {
            holder.getSession().start();
        }
        // This order is the order of the rows in the merged list: today, overdue, completed, due,
        // flagged, pending, then all.
        return new Cursor[]{TodoCursors.loadTodayCursor(context), TodoCursors.loadOverdueCursor(context), TodoCursors.loadCompletedCursor(context), TodoCursors.loadDueCursor(context), TodoCursors.loadFlaggedCursor(context), TodoCursors.loadPendingCursor(context), TodoCursors.loadAllCursor(context)};
    }

    @Override
	public ListDialogBuilder createListDialog(Context context) {
        Preconditions.checkNotNullParameter(context, "context");
        
        // All seven cursors are merged into one list under the default filter. The dialog has no
        // title and cannot be cancelled.
        ListDialogBuilder builder = 
              (new ListDialogBuilder(context, new MergeCursor(loadCursors(context)), TodoCursors.DEFAULT_FILTER)
              .setTitleVisible(false)
              .setCancelable(false))
              .setTheme(StyleResources.DIALOG_THEME);
        
        Preconditions.checkNotNullExpressionValue(builder, "setTheme(...)");
        return builder;
    }

    /**
     * Intentionally writes nothing; see CREATOR.
     */
    @Override
	public void writeToParcel(Parcel dest, int flags) {
        Preconditions.checkNotNullParameter(dest, "dest");
    }

    public static final class Companion {
        public WidgetConfigTodoListsProvider getInstance() {
            return WidgetConfigTodoListsProvider.getEmpty();
        }

        private Companion() {
        }

        // $FF: synthetic method
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Shared instance with an empty uuid, returned for every provider read back from a parcel.
     */
    private static final WidgetConfigTodoListsProvider empty = new WidgetConfigTodoListsProvider("");

    public static final WidgetConfigTodoListsProvider getEmpty() {
        return empty;
    }


}
