/*
 * Keeps HTTP response bodies in the app's files directory as a rotating set of numbered HTML files
 * and lets callers list, detect and open the newest one. saveUnexpectedResponse first shifts
 * existing files up one index through rotateAndGetPath, then writes the body to index 0, which is
 * the file getResponseFile, hasResponseFile, canShowResponse and showResponse read. Viewing uses
 * an ACTION_VIEW intent for text/html that grants read access to the file's URI.
 */
package app.http;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class UnexpectedResponseFile {
	private final static String UNEXPECTED_RESPONSE_FILE_NAME = "unexpected_response%d.html";
	
	public static String saveUnexpectedResponse(Context context, String body){
		String path = rotateAndGetPath(context);
        
        return writeToFile(context, path, body);
    }

	public static String writeToFile(Context context, String filePath, String body) {

		// openFileOutput takes a bare name and writes into the app's files directory, so only the
		// name part is used there and the directory serves the writability check.
		String newFileName = filePath.substring(filePath.lastIndexOf("/") + 1);
		String newDirecPath = filePath.substring(0, filePath.lastIndexOf("/"));
		  
		//If the parent folder is unwriteable, then return out of the method.
		if(!new File(newDirecPath).canWrite()){
			// The body is returned unchanged whether or not it was written.
			return body;
		}
		
        // MODE_PRIVATE replaces any existing file, and try-with-resources closes the writer and
        // the stream even if write throws.
        try (FileOutputStream fos = context.openFileOutput(newFileName, Context.MODE_PRIVATE);
        	 BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos))){
        	
        	bw.write(body);
        } catch (IOException e){
        	AppLogger.trace(e);
        }
        
        return body;
	}
	
	private static Intent buildViewIntent(Context context){
		File file = getResponseFile(context);
        // Prefers a content URI and falls back to a plain file URI when the conversion returns
        // null.
        Uri fileUri = CommonUtil.convertFileUriToContentUri(context, file);
        if (fileUri == null) {
            fileUri = Uri.fromFile(file); 
        }    
        
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setDataAndType(fileUri, "text/html");
        viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        
        return viewIntent;
	}
	
    public static File getResponseFile(Context context) {
        return new File(getResponseFilePath(context));
    }

    public static String getResponseFilePath(Context context) {
    	String filename = String.format(UNEXPECTED_RESPONSE_FILE_NAME, 0);
    	
        return context.getFilesDir() + "/" + filename;
    }    
    
    public static String rotateAndGetPath(Context context){
    	
    	final File rootDirectory = context.getFilesDir();
		
    	File olderFile;
    	File newerFile;
    	
    	String olderPath;
    	String newerPath;
    	
    	int numFilesToRotate = 3;
    	
    	// Walks from 3 down to 0, renaming N to N+1 and deleting an existing N+1 first; descending
    	// order frees each target slot before it is filled. With files 0–3 present, 3 replaces 4,
    	// then 2→3, 1→2, 0→1, leaving 0 free and at most five files.
    	for(int i=numFilesToRotate ; i>=0 ; --i){
    		newerPath = rootDirectory + "/" + String.format(UNEXPECTED_RESPONSE_FILE_NAME, i);
    		olderPath = rootDirectory + "/" + String.format(UNEXPECTED_RESPONSE_FILE_NAME, i+1);
    		
    		newerFile = new File(newerPath);
    		olderFile = new File(olderPath);
    		
    		if(newerFile.exists()){
    			if(olderFile.exists()){
    				olderFile.delete();
    			}
    			
    			newerFile.renameTo(olderFile);
    		}
    	}
    	
    	return rootDirectory + "/" + String.format(UNEXPECTED_RESPONSE_FILE_NAME, 0);
    }
    
    public static File[] listResponseFiles(Context context){
    	File rootDirec = context.getFilesDir();
    	
    	if(rootDirec == null){
    		return null;
    	}
    	
    	// Matches names starting with the text before "%d", lower-casing each name first; a null
    	// files directory gives null.
    	return rootDirec.listFiles((dir, name)->{
 			  return name.toLowerCase().startsWith(UNEXPECTED_RESPONSE_FILE_NAME.substring(0,
 					  				 UNEXPECTED_RESPONSE_FILE_NAME.indexOf("%")));
    	});
    }
	
	public static boolean containsForm(String httpResponse){
		// Matches when the whole response has "<form" followed later by ">".
		Pattern sslLoginPagePattern = Pattern.compile("(.*<form\\s*.*>.*)", Pattern.CASE_INSENSITIVE);
		Matcher matcher = sslLoginPagePattern.matcher(httpResponse);
		return matcher.matches();
	}
	
    public static boolean hasResponseFile(Context context, boolean onlyRecentFiles) {
        File file = getResponseFile(context);
        boolean exist = file.exists();
        if (onlyRecentFiles && exist) {
            // Recent means modified within the last 60 seconds (60 * 1000 ms).
            long diff = System.currentTimeMillis() - file.lastModified();
            return diff < 60 * 1000; 
        } else {
            return exist;
        }
    } 

    public static boolean canShowResponse(Context context) {
        // Showing needs a recent file and an installed activity that resolves the view intent,
        // whereas showResponse only needs the file to exist.
        if (hasResponseFile(context, true)) {
            Intent viewIntent = buildViewIntent(context);
            PackageManager pm = context.getPackageManager();
            ResolveInfo info = pm.resolveActivity(viewIntent, 0);
            return info != null;
        } else {
            return false;
        }
    }

    public static void showResponse(Context context) {
        if (hasResponseFile(context, false)) {
            Intent viewIntent = buildViewIntent(context);
            CommonUtil.startActivity(context, viewIntent);
        }
    }
}
