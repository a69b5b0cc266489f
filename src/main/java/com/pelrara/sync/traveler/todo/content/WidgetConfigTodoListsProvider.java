/*
 * Supplies the to-do lists shown while a widget is being configured. createAdapter runs seven list
 * queries inside the ThreadGroupExecutor group keyed by this provider's uuid. It merges the
 * resulting cursors into one read-only, styled ListAdapterBuilder. Before querying, AppCrypto is
 * initialized if it is not yet active. The provider reports itself as available, but never as the
 * default list or as enabled. Parceling writes nothing, and unparceling hands back the shared
 * static instance built with an empty uuid.
 */
package com.pelrara.sync.traveler.todo.content;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.crypto.AppCrypto;

import com.pelrara.android.common.ThreadGroupExecutor;
import com.pelrara.sync.traveler.ResourceIdsE;
import com.pelrara.sync.traveler.todo.TodoListsProvider;

import app.todo.query.TodoQueries;
import app.todo.query.ListAdapterBuilder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class WidgetConfigTodoListsProvider implements TodoListsProvider {

    public static final Companion Companion = new Companion(null);

    public static final Parcelable.Creator<WidgetConfigTodoListsProvider> CREATOR = new Parcelable.Creator<WidgetConfigTodoListsProvider>() {

		@Override
		public WidgetConfigTodoListsProvider createFromParcel(Parcel source) {
			// The restored provider is always the static one, so the uuid passed to the
			// constructor does not survive a trip through a Parcel.
			Intrinsics.checkNotNullParameter(source, "source");
            
			// Nothing is written to the parcel, so the shared empty provider is restored.
			return Companion.getInstance();
        }


        @Override
		public WidgetConfigTodoListsProvider[] newArray(int size) {
            return new WidgetConfigTodoListsProvider[size];
        }
        
    };

    /**
     * Group key for ThreadGroupExecutor, so the cursor queries for one widget run in that widget's
     * group.
     */
    private final String uuid;

    
    /**
     * runInGroup's result is cast back to Cursor[], so the lambda must keep returning exactly that
     * array type.
     */
    private Cursor[] loadCursors(Context context) {
        return (Cursor[]) ThreadGroupExecutor.instance.runInGroup(uuid, () -> buildCursors(context));
    }


    public WidgetConfigTodoListsProvider(String uuid) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        
        this.uuid = uuid;
    }

    @Override
	public boolean isDefaultList(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Fixed answers: the context is null-checked but not otherwise used here or in the two
        // checks below.
        return false;
    }

    @Override
	public boolean isEnabled(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return false;
    }

    @Override
	public boolean isAvailable(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return true;
    }

    @Override
	public int describeContents() {
        return 0;
    }
    
    // Starts the session if needed before querying the list cursors.
    private static final Cursor[] buildCursors(Context context) {
        if (!AppCrypto.getInstance().isActive()) {
            AppCrypto.getInstance().init();
        }
        // The array order is the row order of the merged list: due today, overdue, inbox, has due
        // date, prioritized and all, then the page of all lists.
        return new Cursor[]{TodoQueries.queryDueTodayHeader(context), TodoQueries.queryOverdueHeader(context), TodoQueries.queryInboxHeader(context), TodoQueries.queryHasDueDateHeader(context), TodoQueries.queryPrioritizedHeader(context), TodoQueries.queryAllHeader(context), TodoQueries.queryAllListsPage(context)};
    }

    @Override
	public ListAdapterBuilder createAdapter(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        
        // All seven cursors are merged into one list under the default filter. Its rows cannot be
        // edited.
        ListAdapterBuilder builder = 
              new ListAdapterBuilder(context, new MergeCursor(loadCursors(context)), TodoQueries.VISIBLE_ALARM_STATES)
              .setEditable(false)
              .setStyle(ResourceIdsE.todoListStyle);
        
        Intrinsics.checkNotNullExpressionValue(builder, "setStyle(...)");
        return builder;
    }

    @Override
	public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
    }

    public static final class Companion {
        /**
         * Returns the same static object on every call, never a new provider.
         */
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
     * Shared instance with an empty uuid, used by getInstance and by unparceling.
     */
    private static final WidgetConfigTodoListsProvider empty = new WidgetConfigTodoListsProvider("");

    public static final WidgetConfigTodoListsProvider getEmpty() {
        return empty;
    }


}
