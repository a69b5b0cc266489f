package reports;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * Filters over the log directory: the reports it holds (named prefix + 14-digit GMT stamp + ".zip")
 * and the other files that go into a report.
 */
public final class FileFilters {
    public static final String UER_FILE_PREFIX = "uer_";
    public static final String TPR_FILE_PREFIX = "tpr_";
    public static final String JFR_FILE_PREFIX = "jfr_";
    public static final String INVENTORY_FILE_PREFIX = "inventory_";
    public static final String EXPORT_FILE_PREFIX = "export___";

    private FileFilters() {
    }

    /** Unhandled-exception reports waiting to go into a TPR. */
    public static FilenameFilter uerFilesFilter() {
        return (dir, filename) -> Pattern.matches(UER_FILE_PREFIX + "\\d{14}\\.zip", filename);
    }

    /** Problem reports, sent or not. */
    public static FilenameFilter tprFilesFilter() {
        return (dir, filename) -> Pattern.matches(TPR_FILE_PREFIX + "\\d{14}\\.zip", filename);
    }

    /** The log directory's plain files: everything but folders and the reports themselves. */
    public static FileFilter logFilesFilter() {
        return pathname -> {
            String filename = pathname.getName();
            return !pathname.isDirectory()
                    && !filename.startsWith(UER_FILE_PREFIX)
                    && !filename.startsWith(TPR_FILE_PREFIX)
                    && !filename.startsWith(JFR_FILE_PREFIX)
                    && !filename.startsWith(INVENTORY_FILE_PREFIX)
                    && !filename.startsWith(EXPORT_FILE_PREFIX);
        };
    }
}
