/*
 * Runs code inside a ThreadGroup whose name is a UUID string, so that code can later learn which
 * UUID it runs under from its own thread's group name. runInGroup either runs the target inline,
 * when the current group already carries that UUID, or starts one thread in a new group, joins it
 * and returns its result. currentGroupUuid and isInUuidGroup read the group name back.
 */
package com.pelrara.android.common;

import com.pelrara.android.common.logging.AppLogger;

import java.util.UUID;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class ThreadGroupExecutor {
    public static final ThreadGroupExecutor instance = new ThreadGroupExecutor();

    private ThreadGroupExecutor() {
    }

    private static final void runTarget(Ref.ObjectRef result, Function0 target) {
        result.element = target.invoke();
    }

    /**
     * A blank uuid, empty or whitespace only, is replaced with the application's default uuid.
     */
    public final ThreadGroup createThreadGroup(String uuid) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        if (StringsKt.isBlank(uuid)) {
            AppLogger.Companion.log("createNewThreadGroup received blank UUID, setting to activeUUID");
            uuid = LotusApplication.Companion.getInstance().getDefaultUuid();
        }
        return new ThreadGroup(uuid);
    }

    // Runs the target on a thread inside the thread group named after the uuid, unless the caller is already in it.
    @SuppressWarnings("unchecked")
    public final <T> T runInGroup(String uuid, Function0<? extends T> target) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        Intrinsics.checkNotNullParameter(target, "target");
        // currentGroupUuid yields the canonical lower-case form or "", so an upper-case uuid never
        // matches, while an empty uuid matches whenever the caller is outside any UUID-named group
        // and then runs inline.
        if (Intrinsics.areEqual(currentGroupUuid(), uuid)) {
            return target.invoke();
        }
        Ref.ObjectRef result = new Ref.ObjectRef();
        Thread thread = new Thread(createThreadGroup(uuid), () -> runTarget(result, target));
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            throw sneakyThrow(e);
        }
        // A target that returns null, or that throws on the worker thread, leaves element unset
        // and ends in the exception below.
        Object element = result.element;
        if (element != null) {
            return (T) element;
        }
        throw new IllegalStateException("This should never be null");
    }

    public final String currentGroupUuid() {
        ThreadGroup threadGroup = Thread.currentThread().getThreadGroup();
        String groupName = "";
        String name;
        if (!(threadGroup == null || (name = threadGroup.getName()) == null)) {
            groupName = name;
        }
        try {
            // Parsing and reprinting both checks the name and normalises it; a group named "main"
            // fails to parse and gives "".
            String uuid = UUID.fromString(groupName).toString();
            Intrinsics.checkNotNull(uuid);
            return uuid;
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    public final boolean isInUuidGroup() {
        return !StringsKt.isBlank(currentGroupUuid());
    }

    /**
     * Rethrows a checked exception without declaring it; the return type only lets callers write
     * throw sneakyThrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
