/*
 * This is the same copy-protection scheme as CustomClipboardManager, built on the Samsung
 * ClipboardExManager API and wrapping another ClipboardExManager that holds the real data. setData
 * stores the real text in ClipboardCache and writes only the cached key to the wrapped manager.
 * Both getData overloads go through dataToPaste. For text and HTML data, dataToPaste hands back
 * the delegate's data when its text is non-empty and not the key; otherwise it puts in
 * ClipboardCache's random numeric string. Any other data type always gets a new text item holding
 * that string. The checker is static and gets its value from
 * CustomClipboardManager.setCopyPasteRestrictChecker or from this class's own setter.
 */
package com.zalrenex.maas360.copyblocker;

import android.content.Context;
import android.os.Handler;
import android.sec.clipboard.ClipboardExManager;
import android.sec.clipboard.data.ClipboardData;
import android.sec.clipboard.data.list.ClipboardDataHTMLFragment;
import android.sec.clipboard.data.list.ClipboardDataText;
import android.text.TextUtils;

import maas.core.common.data.clipboard.ClipboardCache;
import maas.core.common.logging.Logger;

import java.lang.reflect.Field;

public class SamsungClipboardManager extends ClipboardExManager{

    private static final String TAG = "SamsungClipboardManager";
    
    private Context mContext = null;
    /**
     * Shared by all instances; while it is null the restricted path is always taken.
     */
    private static ICopypasteRestrictChecker copyPasteRestrictChecker;
    
    @Override
    public ClipboardData getData(Context context, int format) {
        // The context argument is ignored; dataToPaste reads through mContext's application
        // context.
        return dataToPaste(format);
    } 
    
    @Override
    public boolean setData(Context context, ClipboardData clipboardData) {
        // Returns true whether or not the delegate accepted the data.
        if( (copyPasteRestrictChecker != null && (!copyPasteRestrictChecker.isDataProtectionRestrictCopyPaste())) ){
            delegatingClipboardManager.setData(context,clipboardData);
            return true;
        }
        
        // Any type other than text or HTML fragment keeps this empty string, so an empty value is
        // cached.
        CharSequence clipboardDataText = "";
        
        if (clipboardData instanceof ClipboardDataText) {
            clipboardDataText = ((ClipboardDataText) clipboardData).GetText();
        }else if(clipboardData instanceof ClipboardDataHTMLFragment){
            clipboardDataText = ((ClipboardDataHTMLFragment) clipboardData).getText();
        }
        
        String clipboardDataString;
        if(clipboardDataText != null){
            clipboardDataString = clipboardDataText.toString();
        }else{
            clipboardDataString = "";
        }
        
        // The key is read after caching here, so the key written is the value the cache holds at
        // that point.
        ClipboardCache.cacheClipboardData(mContext,clipboardDataString);
        
//      write into clipboard
        String cachedKey = ClipboardCache.getCachedKey(mContext);
        ClipboardDataText cachedData = new ClipboardDataText();
        cachedData.SetText(cachedKey);
        
        // The delegate never receives the original data, only a text item holding the key.
        delegatingClipboardManager.setData( context.getApplicationContext(), cachedData);
        
        return true;
    }
    
    @Override
    public ClipboardData getData(int format) {
        return dataToPaste(format);
    } 
    /**
     * Returns the clipboard data to paste through the Samsung specific API.
     * Empty data or data equal to the cached key is replaced with a random numeric string.
     */
    
    private ClipboardData dataToPaste(int format){
        ClipboardData clipBoardData;
        try {
            // Pass-through only when a checker exists and reports no restriction.
            if( (copyPasteRestrictChecker != null && (!copyPasteRestrictChecker.isDataProtectionRestrictCopyPaste())) ){
                  return delegatingClipboardManager.getData(mContext.getApplicationContext(), format);
            }
            
            clipBoardData = delegatingClipboardManager.getData(mContext.getApplicationContext(), format);
            if (clipBoardData != null) {
                if (clipBoardData instanceof ClipboardDataText) {
                    // Example: with cached key K, delegate text "report" is returned as is, while
                    // "" or K is overwritten in place on the delegate's object with the random
                    // numeric string.
                    if(!TextUtils.isEmpty(((ClipboardDataText)clipBoardData).GetText()) 
                            && !TextUtils.equals(ClipboardCache.getCachedKey(mContext), ((ClipboardDataText)clipBoardData).GetText())){
                        return clipBoardData;
                    }
                    String randomNumericString = ClipboardCache.getRandomNumericString(mContext);
                    ( (ClipboardDataText) clipBoardData ).SetText(randomNumericString);
                                       
                }else if(clipBoardData instanceof ClipboardDataHTMLFragment){
                    // Read and replace the plain text value through reflection
                    Field fieldValueText = clipBoardData.getClass().getDeclaredField("mValuePlainText");
                    fieldValueText.setAccessible(true);
                    String fieldValueTextString = (String)fieldValueText.get(clipBoardData);
                    
                    if(!TextUtils.isEmpty(fieldValueTextString) 
                            && !TextUtils.equals(ClipboardCache.getCachedKey(mContext), fieldValueTextString)){
                        return clipBoardData;
                    }
                    String randomNumericString = ClipboardCache.getRandomNumericString(mContext);
                    // The random string replaces only the plain-text field, and the object is then
                    // returned at the shared return below.
                    fieldValueText.set(clipBoardData,randomNumericString);
                }else{
                    // Every other data format is replaced by a new text item instead of having its
                    // content checked.
                    String randomNumericString = ClipboardCache.getRandomNumericString(mContext);
                    ClipboardDataText cachedData = new ClipboardDataText();
                    cachedData.SetText(randomNumericString);
                    return cachedData;
                }
                return clipBoardData;
            }
        } catch (Exception e) {
            // Any failure, including reflection errors, is logged, and control falls through to
            // return null.
            Logger.logError(TAG,e,"Could not set paste data to clipboard: ");
        } 
        // Also reached when the delegate returns null data.
        return null;
    }
    
    
    /**
     * Only the public three-argument constructor assigns this, and every path through setData and
     * dataToPaste dereferences it.
     */
    private ClipboardExManager delegatingClipboardManager = null;

    private static SamsungClipboardManager instance;
    
    public static SamsungClipboardManager getInstance() {
        return instance;
    }
    
    public static void setInstance(SamsungClipboardManager lInstance) {
        SamsungClipboardManager.instance = lInstance;
    }
    
    public static void setCopyPasteRestrictChecker(ICopypasteRestrictChecker checker) {
        copyPasteRestrictChecker = checker;
    }
    
    private SamsungClipboardManager(Context context, Handler handler) {
        super(context, handler);
        mContext = context;
    }

    /**
     * The Handler goes straight to the superclass, so the caller chooses its looper.
     */
    public SamsungClipboardManager(Context context, Handler inst,ClipboardExManager clipboardExManager) {
        this(context, inst);
        delegatingClipboardManager = clipboardExManager; 
    }

}
