/*
 * When copy-paste restriction is active, text copied through this clipboard is stored in
 * ClipboardCache, and only the cached key goes to the wrapped system clipboard. Reads give back
 * text unchanged when it is non-empty and differs from the cached key. Empty text, or text equal
 * to the key, is swapped for ClipboardCache's random numeric string. If a checker is set and
 * reports no restriction, both directions pass straight through to the wrapped clipboard. The
 * static checker is shared with SamsungClipboardManager through setCopyPasteRestrictChecker, and
 * the singleton slot is filled from outside by setInstance.
 */
package com.zalrenex.maas360.copyblocker;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import maas.core.common.data.clipboard.ClipboardCache;

public class CustomClipboardManager extends ClipboardManager {

    // Mime type identifier; not used within this class.
    public static String MAAS_360_MIME_TYPE_IDENTIFIER = "maas360:content:clipboard:";   
    /**
     * Static, so every instance follows one checker; while it is null the restricted path is
     * always taken.
     */
    private static ICopypasteRestrictChecker copyPasteRestrictChecker;
    /**
     * Holds the real system clipboard; only the public constructor assigns it, so the private
     * constructor alone leaves it null.
     */
    private ClipboardManager delegatingClipboard = null;
    
    private Context mContext = null;
    
    /**
     * Not assigned in this class; getInstance returns null until setInstance is called.
     */
    private static CustomClipboardManager instance;
    
    public static CustomClipboardManager getInstance() {
        return instance;
    }
    
    public static void setInstance(CustomClipboardManager lInstance) {
        CustomClipboardManager.instance = lInstance;
    }
    
    public static void setCopyPasteRestrictChecker(ICopypasteRestrictChecker checker) {
        copyPasteRestrictChecker = checker;
        SamsungClipboardManager.setCopyPasteRestrictChecker(copyPasteRestrictChecker);
    }
    
    /**
     * The superclass needs a Handler, built here on the context's main looper.
     */
    public CustomClipboardManager(Context context, ClipboardManager delegatingClipboard) {
        this(context, new Handler(context.getMainLooper()));
        this.delegatingClipboard = delegatingClipboard; 
    }

    private CustomClipboardManager(Context context, Handler handler) {
        super(context, handler);
        mContext = context;
    }

    @Override
    public ClipData getPrimaryClip() {
        // Pass-through only when a checker exists and reports that copy-paste is not restricted.
        if( (copyPasteRestrictChecker != null && (!copyPasteRestrictChecker.isDataProtectionRestrictCopyPaste())) ){
            return delegatingClipboard.getPrimaryClip();
        }
        
        ClipData clipData = delegatingClipboard.getPrimaryClip();
        if (clipData == null) {
            return null;
        }
        CharSequence clipboardData = null;
        if(clipData.getItemAt(0) == null){
            clipboardData = "";
        }else{           
            clipboardData = clipData.getItemAt(0).getText();
        }
        // Example: another app copied "abc", which differs from cached key K, so the clip is
        // returned unchanged; if the clipboard holds K itself, or empty text, the code falls
        // through to the replacement below.
        if(!TextUtils.isEmpty(clipboardData) && !TextUtils.equals(ClipboardCache.getCachedKey(mContext), clipboardData)){
            return clipData;
        }
        
        String randomNumericString = ClipboardCache.getRandomNumericString(mContext);
        ClipData.Item cdItem = new ClipData.Item(randomNumericString);
        // The replacement keeps the original label and first mime type but carries one item only.
        return new ClipData(clipData.getDescription().getLabel(), new String[] {
                clipData.getDescription().getMimeType(0) }, cdItem);                
   
    }

    @Override
    public void setPrimaryClip(ClipData clipData) {
        if (clipData == null) {
            return;
        }
        if( (copyPasteRestrictChecker != null && (!copyPasteRestrictChecker.isDataProtectionRestrictCopyPaste())) ){
            delegatingClipboard.setPrimaryClip(clipData);
            return;
        }
        
        String clipboardData = null;
        // A null text item is cached as an empty string instead of failing on toString.
        if (clipData.getItemAt(0).getText() == null) {
             clipboardData = "";
        }else{
            clipboardData = clipData.getItemAt(0).getText().toString();
        }
        
        String cachedKey = ClipboardCache.getCachedKey(mContext);
        
        // Text equal to the key is not cached again, so the cache never stores the key as user
        // data.
        if (cachedKey.equals(clipboardData)) {
            return;
        }
        
        // The key was read before this call, and that earlier value is what gets written below.
        ClipboardCache.cacheClipboardData(mContext,clipboardData); 
        
        //write into clipboard
        ClipData.Item cdItem = new ClipData.Item(cachedKey);
        ClipData cd = new ClipData(clipData.getDescription().getLabel(), new String[] {
                clipData.getDescription().getMimeType(0) }, cdItem);
        delegatingClipboard.setPrimaryClip(cd);
    }
}
