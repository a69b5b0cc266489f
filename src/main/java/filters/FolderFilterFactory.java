package filters;

import com.pelrara.sync.client.Folder;

import java.util.Collections;
import java.util.List;

/**
 * The folder scope of a mail search, as FolderSearchLoader passes it on to the store: the one
 * folder the search was limited to, or null (all folders) when there is none.
 */
public final class FolderFilterFactory {

    private FolderFilterFactory() {
    }

    public static List<Folder> forFolder(Folder folder) {
        return folder == null ? null : Collections.singletonList(folder);
    }
}
