/*
 * Holds the shared string keys, intent action names, package names, content provider authorities,
 * a delay value, an email-mode enum and a set of file extensions that the utilities classes use.
 * Nothing here runs logic except the two authorities built by concatenation and the static block
 * that fills the extension set once, when the class is first initialized. Callers pass these
 * strings as intent actions, extra keys or package names, so the string value matters and the
 * field name does not.
 */
package com.zalrenex.maas360.android.utilities;

import java.util.HashSet;
import java.util.Set;

public class Constant {
    /**
     * Each key is matched by its exact string value, so changing a value breaks any code that
     * stores or reads data under the old string.
     */
    public static final String SHARE_RESTRICTED = "shareRestricted";
    public static final String COPY_PASTE_RESTRICTED = "copyPasteRestricted";
    public static final String PRINT_RESTRICTED = "printRestricted";
    public static final String SHOW_EMAIL_BUTTON = "showEmailButton";
    public static final String SHOW_EDIT_BUTTON = "showEditButton";
    public static final String SHOW_SAVE_BUTTON = "showSaveButton";
    public static final String WHITELISTED_DOC_TYPES = "WHITELISTED_DOC_TYPES";
    public static final String ENCRYPTION_INFO = "ENCRYPTION_INFO";
    public static final String APP_DISPLAY_NAME = "APP_DISPLAY_NAME";
    public static final String PACKAGE_NAME = "PACKAGE_NAME";
    /**
     * Plain int with no unit in its type, so the code that reads it decides the unit.
     */
    public static final int CONNECTIVITY_STABILIZATION_DELAY = 30000;
    public static final String IMPORT_FROM_DOCSTORE_ACTION = "com.zalrenex.maas360.docstore_IMPORT_FROM_DOCSTORE";

    /**
     * Ordinals follow declaration order (NO_EMAIL 0, SECURE_EMAIL 1, ALL 2), so reordering changes
     * any stored ordinal() value.
     */
    public enum EMAIL_TYPE {
        NO_EMAIL, SECURE_EMAIL, ALL
    }

    public static final String IMPORT_EXTERNAL_FILES_ACTION = "com.zalrenex.maas360.docstore_IMPORT_EXTERNAL_FILES";
    public static final String SAVE_TO_DOCSTORE_ACTION = "com.zalrenex.maas360.docstore_SAVE_TO_DOCSTORE";

    public static final String WHITELISTED_APPS = "WHITELISTED_APPS";

    // Authority for email attachment provider
    public static final String MAAS_EMAIL_ATTACHMENT_PROVIDER_AUTHORITY = "com.zalrenex.maas360.email.attachmentprovider";

    /**
     * Derived by appending ".raw", so it always shares the base authority's prefix, giving
     * "com.zalrenex.maas360.email.attachmentprovider.raw".
     */
    public static final String MAAS_EMAIL_RAW_ATTACHMENT_PROVIDER_AUTHORITY = MAAS_EMAIL_ATTACHMENT_PROVIDER_AUTHORITY + ".raw";

    // Authority for docstore attachment provider
    public static final String MAAS_DOCSTORE_PROVIDER_AUTHORITY = "com.zalrenex.maas360.android.docstore.contentproviders.docsfileprovider";

    /**
     * Same ".raw" suffix rule as the email authority, so editing the base authority also moves the
     * raw one.
     */
    public static final String MAAS_DOCSTORE_RAW_PROVIDER_AUTHORITY = MAAS_DOCSTORE_PROVIDER_AUTHORITY + ".raw";


    //   Package name for viewer
    public static final String SECURE_VIEWER_PACKAGE_NAME = "com.zalrenex.maas360.android.secureviewer";

    //Package name for secure editor
    public static final String SECURE_EDITOR_PACKAGE_NAME = "com.zalrenex.maas360.android.secureeditor";

    // Package name for secure browser
    public static final String SECURE_BROWSER_PACKAGE_NAME = "com.zalrenex.maas360.android.securebrowser";
    /**
     * Written out as a literal rather than built from the base package name, so renaming the base
     * does not update this on-prem name; the same holds for the viewer and editor on-prem names
     * below.
     */
    public static final String SECURE_BROWSER_ON_PREM_PACKAGE_NAME = "com.zalrenex.maas360.android.securebrowser.mop";

    //   Intent action for  edit to or view document with Secure Editor or Secure Viewer
    public static final String SECURE_EDITOR_EDIT_ACTION = "com.zalrenex.maas360.android.secureeditor.SECURE_EDIT";
    public static final String SECURE_VIEWER_CALLING_PACKAGE_NAME = "com.zalrenex.maas360.android.secureviewer.CALLING_PACKAGE_NAME";
    public static final String SECURE_VIEWER_VIEW_ACTION = "com.zalrenex.maas360.android.secureviewer.SECURE_VIEW";
    public static final String SECURE_VIEWER_EDIT_ACTION = "com.zalrenex.maas360.android.secureviewer.SECURE_EDIT";
    public static final String SECURE_VIEWER_EMAIL_ACTION = "com.zalrenex.maas360.android.secureviewer.EMAIL";
    public static final String SECURE_VIEWER_SAVE_ACTION = "com.zalrenex.maas360.android.secureviewer.SAVE_TO_DOCSTORE";
    public static final String MAAS_DOCUMENT_VIEWER_DELEGATOR_ACTION = "com.zalrenex.maas360.android.MaaS360DocumentViewerDelegator.VIEW_ACTION";

    /**
     * Extra keys for passing a document's identity and location between components; sender and
     * receiver must use the same strings.
     */
    public static final String DOCUMENT_ID = "documentId";
    public static final String FILE_NAME = "fileName";
    public static final String FILE_PATH = "filePath";
    public static final String FROM_SECURE_MAIL = "FROM_SECURE_MAIL";
    public static final String RESTRICT_SECURE_MAIL = "restrictSecureMail";

    public static final String KIOSK_APP_PACKAGE_NAME = "com.zalrenex.maas360.android.launcher";
    public static final String SECURE_VIEWER_ON_PREM_PACKAGE_NAME = "com.zalrenex.maas360.android.secureviewer.mop";

    public static final String SECURE_EDITOR_ON_PREM_PACKAGE_NAME = "com.zalrenex.maas360.android.secureeditor.mop";

    public static final String DECRYPTED_CONTENT_URI = "decryptedContentUri";
    
    public static final String SAMSUNG_RC_APP_PACKAGE_NAME = "com.zalrenex.maas360.android.samsungRemoteControl";
    
    public static final String DOC_LEVEL_RESTRICT_SHARE = "DOC_LEVEL_RESTRICT_SHARE";
    public static final String DOC_LEVEL_RESTRICT_SECURE_EMAIL = "DOC_LEVEL_RESTRICT_SECURE_EMAIL";
    public static final String DOC_LEVEL_ENFORCE_WORKPLACE_SETTINGS = "DOC_LEVEL_ENFORCE_WORKPLACE_SETTINGS";
    
    /**
     * Only the reference is final: the raw HashSet stays mutable, so any code can add or remove
     * entries at runtime. Entries are lower-case and have no leading dot, so contains("pdf") is
     * true but contains("PDF") and contains(".pdf") are false.
     */
    public final static Set SECURE_EDITOR_SUPPORTED_EXT = new HashSet();
    static {
        SECURE_EDITOR_SUPPORTED_EXT.add("xls");
        SECURE_EDITOR_SUPPORTED_EXT.add("xlsx");
        SECURE_EDITOR_SUPPORTED_EXT.add("doc");
        SECURE_EDITOR_SUPPORTED_EXT.add("docx");
        SECURE_EDITOR_SUPPORTED_EXT.add("ppt");
        SECURE_EDITOR_SUPPORTED_EXT.add("pptx");
        SECURE_EDITOR_SUPPORTED_EXT.add("txt");
        SECURE_EDITOR_SUPPORTED_EXT.add("pdf");
        SECURE_EDITOR_SUPPORTED_EXT.add("csv");
        SECURE_EDITOR_SUPPORTED_EXT.add("rtf");
        SECURE_EDITOR_SUPPORTED_EXT.add("hwp");
        SECURE_EDITOR_SUPPORTED_EXT.add("asc");
    }
}
