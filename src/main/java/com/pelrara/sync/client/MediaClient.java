/*
 * Asks the Android media scanner to scan one file: the constructor connects, the connected
 * callback starts the scan, and the completion callback logs the path and disconnects. scanFile is
 * issued only from onMediaScannerConnected, once the connection is established.
 */
package com.pelrara.sync.client;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.notes.common.LoggableApplication;

import kotlin.jvm.internal.Intrinsics;

final class MediaClient
  implements MediaScannerConnection.MediaScannerConnectionClient
{
  private String filePath;
  private MediaScannerConnection mediaScannerConnection;
  
  public MediaClient(String filePath)
  {
    Intrinsics.checkNotNullParameter(filePath, "filePath");
    this.filePath = filePath;
    mediaScannerConnection = 
    
      new MediaScannerConnection(LoggableApplication.Companion.getAppContext(), this);
    mediaScannerConnection.connect();
  }
  
  @Override
  public void onMediaScannerConnected()
  {
    // A null MIME type leaves the type to the scanner.
    mediaScannerConnection.scanFile(filePath, null);
  }
  
  @Override
  public void onScanCompleted(String aPath, Uri aUri)
  {
    AppLogger.Companion.trace2("MediaScan completed for %s", aPath);
    mediaScannerConnection.disconnect();
  }
}
