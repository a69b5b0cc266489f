/*
 * Locates the accounts file AMD.json under the app's files directory and reads or writes its whole
 * contents as one string by passing the absolute path to AppEnvironment.AppUtils. It also makes
 * random UUID strings. The path is rebuilt on every call, so each read or write uses the files
 * directory as it is at that moment.
 */
package accounts;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

import app.calendar.AppEnvironment;

public final class AccountsDataStore {

    public static final AccountsDataStore INSTANCE = new AccountsDataStore();

    private AccountsDataStore() {
    }

    public final File getFile() {
        return new File(AppEnvironment.AppUtils.getFilesDirPath() + "/AMD.json");
    }

    /**
     * Returns a random (version 4) UUID in its 36-character text form.
     */
    public final String newUuid() {
        String uuid = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(uuid, "toString(...)");
        return uuid;
    }

    public final String readContents() throws IOException {
        String path = getFile().getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(path, "getAbsolutePath(...)");
        return AppEnvironment.AppUtils.readEncryptedFile(path);
    }

    public final void writeContents(String contents) {
        Intrinsics.checkNotNullParameter(contents, "contents");
        String path = getFile().getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(path, "getAbsolutePath(...)");
        AppEnvironment.AppUtils.writeEncryptedFile(contents, path);
    }
}
