/*
 * Serves files packed in the application package to anyone who opens a content URI for reading,
 * with the URI path naming the file. Paths under res/ are opened as non-asset files and all others
 * from the assets folder. openAssetFile is the only method that does any work. Insert, update,
 * delete and query throw, and getType reports no MIME type.
 */
package com.pelrara.android.common.livetext;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Provides assets and resource files by path.
 */
public class AssetContentProvider extends ContentProvider {
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
		
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		try {
			AssetManager assets = getContext().getAssets();
			String path = uri.getPath().substring(1);
			if (path.startsWith("res/"))
				return assets.openNonAssetFd(path);
			else
				return assets.openFd(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		throw new FileNotFoundException();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,	String sortOrder) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

}
