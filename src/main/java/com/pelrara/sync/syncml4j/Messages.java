/*
 * Maps a message key to localized text from a resource bundle loaded once when the class
 * initializes; callers get the key back when no translation exists.
 */
package com.pelrara.sync.syncml4j;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

abstract class Messages
{
    private static ResourceBundle bundle;
    static 
    {
        try
        {
            bundle = ResourceBundle.getBundle("com.pelrara.sync.syncml4j.ExternalMessages");
        }
        catch(Exception ex)
        {
            // A null bundle makes localize return every key unchanged.
            bundle = null;
        }
    }

    static String localize(String string){
        String localString = null;
        if(bundle != null)
            try
            {
                localString = bundle.getString(string);
            }
            catch(MissingResourceException _ex) { }
        return localString == null ? string : localString;
    }



}
