package integration;

import android.net.Uri;
import android.provider.BaseColumns;

import kotlin.jvm.internal.Intrinsics;

public final class TodoContract implements BaseColumns {

    public static final TodoContract instance = new TodoContract();

    private TodoContract() {

    }

    public static final Uri todosUri;

    public static final Uri todoWidgetUri;
    static {
        // The authority is split across two literals that join into one string.
        Uri parse = Uri.parse("content://com.pelrara.sync.traveler.integration.cp" +
                ".lotustodocontentprovider/todos");
        Intrinsics.checkNotNullExpressionValue(parse, "parse(...)");
        todosUri = parse;

        Uri parseTodoWidget = Uri.parse("content://com.pelrara.sync.traveler.integration.cp" +
                ".lotustodowidgetcontentprovider/todos");
        Intrinsics.checkNotNullExpressionValue(parseTodoWidget, "parse(...)");
        todoWidgetUri = parseTodoWidget;
    }
}
