package com.pelrara.mobileInstall;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.StatFs;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.R;
import com.pelrara.android.common.http.CertificateInfo;
import com.pelrara.android.common.http.CertificateNotifier;
import com.pelrara.android.common.http.CommonHttpClient;
import com.pelrara.android.common.logging.AppLogger;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicHeader;

public class DownloadHandler extends Thread
{
	public interface ProgressCallback
	{
		public void setTotalSize(long totalSize);
	
		public void setProgress(long progress);
		
		public void starting();

		public void error(String message);
		
		public void fail();
		
		public void done();
	}
	
	static boolean downloadInProgress;
	
	static DownloadHandler currentHandler;

	InstallConfig downloadRequest;
	
	boolean resumeSupported = true;
	
	int timeout = 50000;
	
	long totalSize = -1;
	
	long downloadedBytes = -1;
	
	boolean cancelled = false;
	
	Handler handler; 
	
	boolean started = false;
	
	ProgressCallback progressCallback;
	
	String errorMessage;
	
	Context context;
	
	File downloadFile;
	
	boolean autoRetry;
	
	AlertDialog dialog = null;
	
	private HttpRequestBase currentRequest;
	
	public DownloadHandler(InstallConfig request, Context context)
	{
		downloadRequest = request; 
		this.context = context;

		if (downloadRequest.getDownloadedFilePath() != null)
		{
			downloadFile = new File(request.getDownloadedFilePath());
		}
	}
	
	@Override
	public void run()
	{
		SharedPreferences prefs = LotusApplication.getPreferences(context);
		
		if (checkRetriesExceeded(prefs))
		{
			// At this point, an error message has already been posted
			return;
		}
		
		notifyStarting();
		cancelled = false;

		String passwordRef = LotusInstallerUtility.PREFERENCE_PREFIX + "Password";
		CommonHttpClient httpClient = CommonHttpClient.createClient(context, prefs, 2054, CommonHttpClient.getInstance().getCookieStore());
		prefs.registerOnSharedPreferenceChangeListener(httpClient);
		if (prefs.contains(passwordRef) || downloadRequest.getPassword() != null)
		{
			//
			// save the username and password in prefs for the CommonHttpClient to use
			//
			SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.putString("com.pelrara.android.common.HttpClient.user_id", downloadRequest.getUserId());
			prefsEditor.putString("com.pelrara.android.common.HttpClient.password", prefs.getString(passwordRef, downloadRequest.getPassword()));
			prefsEditor.commit();
		}
		
		prefs.unregisterOnSharedPreferenceChangeListener(httpClient);

		httpClient.setCertificateNotifier(new CertificateNotifier() 
		{
			@Override
			public boolean BadCertificateNotifier(CertificateInfo certInfo, Context cntx) 
			{
				return BadCertificateHandler.handleBadCertificate(certInfo, cntx);
			}
		});
		
		String downloadUri = getFullDownloadUri(downloadRequest);
		if (downloadUri == null)
		{
			// At this point, an error message has already been posted
			notifyError();
			downloadInProgress = false;
			clearPreferences(prefs);
			httpClient.getConnectionManager().shutdown();
			return;
		}
		
		downloadUri = Uri.parse(downloadUri).toString();
		HttpHead headRequest = new HttpHead(downloadUri);
		CommonHttpClient.addNoLogStatusCode(headRequest, 405);
		setCurrentRequest(headRequest);
		PowerManager.WakeLock wakeLock = null;
		
		try
		{
			// Perform a HEAD request to get the size of the APK file
			// and to determine if Partial GET requests are supported
			//
			HttpResponse response = httpClient.execute(headRequest);
			if (response.getStatusLine() != null &&
				response.getStatusLine().getStatusCode() == 200)
			{
				// note that some servers do not return a content length for a HEAD
					
				Header contentLength = response.getLastHeader("Content-Length");
				Header acceptRanges = response.getLastHeader("Accept-Ranges");
	
				if (contentLength != null)
				{
					totalSize = Integer.parseInt(contentLength.getValue());
					notifyTotalSize();

					// make sure there is at least 4000 KB left after this
					//
					if (!hasEnoughSpace(totalSize))
					{
						// At this point, an error message has already been posted
						notifyError();
						downloadInProgress = false;
						clearPreferences(prefs);
						httpClient.getConnectionManager().shutdown();
						return;
					}
				}
				else
				{
					// if for some reason the content-length is not specified in the HEAD
					// we will assume there is no resume support and that there is enough
					// space on the device.
					//
					totalSize = Long.MAX_VALUE;
					resumeSupported = false;
				}
				
				if ((acceptRanges != null && totalSize != Long.MAX_VALUE) && 
					("bytes".equals(acceptRanges.getValue())))
				{
					resumeSupported = true;
				}
			}
			else
			{
				// the HEAD request failed, so assume no resume support and an unknown size
				//
				resumeSupported = false;
				totalSize = Long.MAX_VALUE;
			}
	
			if (downloadFile == null)
			{
				// If this is not a retry, start a new file from the beginning
				downloadFile = buildDownloadFile();
				downloadRequest.setProperty("DownloadedFile", downloadFile.getAbsolutePath());
				downloadedBytes = 0;
			}
			else if (resumeSupported)
			{
				downloadedBytes = downloadRequest.getDownloadedSize();
			}
			else
			{
				// reset downloaded count
				//
				downloadedBytes = 0;
			}
			
			if (downloadedBytes < 0) downloadedBytes = 0;
			
			// Acquire a partial wake lock so that the CPU stays on while we download whatever
			// it is that the user starts to download from the background
			//
			wakeLock = acquireWakeLock(PowerManager.PARTIAL_WAKE_LOCK);
			
			while (downloadedBytes < totalSize && !cancelled)
			{
				long startIndex = downloadedBytes;
				HttpGet getRequest = new HttpGet(downloadUri);
				setCurrentRequest(getRequest);
					
				if (resumeSupported)
				{
					// specify the range that we would like to download from the URI
					long endIndex = startIndex + getTimeout() - 1;
					String rangeString = "bytes="+ startIndex +"-";
				
					if (endIndex <= totalSize)
					{
						rangeString += endIndex;
					}

					getRequest.setHeader(new BasicHeader("Range", rangeString));
				}

				HttpResponse downloadResponse = httpClient.execute(getRequest);
				int downloadHttpResponse = downloadResponse.getStatusLine().getStatusCode();
				
				if (totalSize == Long.MAX_VALUE && downloadHttpResponse == 200)
				{
					// if none was provided previously, we need to see whether we have a value now
					//
					Header contentLength = downloadResponse.getLastHeader("Content-Length");
					if (contentLength != null)
					{
						totalSize = Integer.parseInt(contentLength.getValue());
						notifyTotalSize();
						
						if (!hasEnoughSpace(totalSize))
						{
							// At this point, an error message has already been posted
							notifyError();
							downloadInProgress = false;
							clearPreferences(prefs);
							httpClient.getConnectionManager().shutdown();
							return;
						}
					}

				}

				if (totalSize == Long.MAX_VALUE)
				{
					// no content length, so report the unknown total size
					notifyTotalSize();
				}
				
				InputStream istream = downloadResponse.getEntity().getContent();
				OutputStream ostream;
				
				if (downloadHttpResponse == 200)
				{
					// since we have obtained all the content, just overwrite existing file
					//
					ostream = context.openFileOutput(downloadFile.getName(), Context.MODE_WORLD_READABLE);
				}
				else if (downloadHttpResponse == 206)
				{
					// we are resuming to obtain a range for the content so just append
					//
					ostream = context.openFileOutput(downloadFile.getName(), Context.MODE_APPEND | Context.MODE_WORLD_READABLE);
				}
				else
				{
					if (AppLogger.isLoggable(AppLogger.TRACE))
					{
						AppLogger.zIMPLtrace("com.pelrara.mobileInstall", "DownloadHandler", "run", 277, "Halting download due to http code %d", downloadHttpResponse);
					}

					downloadInProgress = false;
					setCurrentRequest(null);

					//
					// Reschedule another attempt for later
					scheduleRetry(prefs);
					
					errorMessage = downloadResponse.getStatusLine().toString();
					if (AppLogger.isLoggable(AppLogger.TRACE))
					{
						AppLogger.zIMPLtrace("com.pelrara.mobileInstall", "DownloadHandler", "run", 282, "Error message %s", errorMessage);
					}

					//
					// Something has gone awry so halt further processing.
					//
					httpClient.clearCertificateNotifier();
					httpClient.getConnectionManager().shutdown();
					
					return;
				}
					
				byte[] buffer = new byte[4096];
				int count = 0;
					
				try
				{
					while ((count = istream.read(buffer)) >= 0)
					{
						ostream.write(buffer, 0, count);
						downloadedBytes += count;
						notifyProgress();

						if (count == -1)
						{
							break;
						}
					}
					
					downloadResponse.getEntity().consumeContent();
				}
				finally
				{
					ostream.close();
					istream.close();
				}

				if (totalSize == Long.MAX_VALUE)
				{
					// the response had no content length, so the whole content has now been read
					totalSize = downloadedBytes;
				}
			} // end while
			
			setCurrentRequest(null);

			if (!cancelled)
			{
				// We have successfully downloaded and written the APK file to the device
				// so lets record the name in the download request, parse for the package name
				//
				downloadRequest.setProperty("DownloadComplete", "true");
				parseApk(downloadFile.getAbsolutePath());
				notifyDone();

				//
				// Lastly if we have successfully downloaded the apk file, then 
				// clear the retry information and bring down the looper thread
				//
				downloadInProgress = false;
				clearPreferences(prefs);
				quitLooper();
			}
		}
		catch (Exception e)
		{ 
			if (!cancelled)
			{
				downloadInProgress = false;
			}

			if (!cancelled)
			{
				scheduleRetry(prefs);
			}
			abortRequest();
			
			//
			// Something has gone awry so halt further processing.
			//
			if (AppLogger.isLoggable(AppLogger.TRACE))
			{
				AppLogger.zIMPLtrace("com.pelrara.mobileInstall", "DownloadHandler", "run", 322, e);
			}

			errorMessage = e.getLocalizedMessage();
		}
		finally
		{
			if (wakeLock != null)
			{
				wakeLock.release();
			}
		}
		
		httpClient.clearCertificateNotifier();
		httpClient.getConnectionManager().shutdown();
	}

	// private methods
	
	static private StatFs statFs;
	
	private boolean hasEnoughSpace(long blockLength)
	{
		boolean hasSpace = true;
		if (statFs == null)
		{
			statFs = new StatFs("/data");
		}
		else
		{
			statFs.restat("/data");
		}
		
		if (blockLength > (long)statFs.getAvailableBlocks() * statFs.getBlockSize() - 4000 * 1024)
		{
			errorMessage = context.getString(R.string.insufficent_space);
			hasSpace = false;
		}
		
		return hasSpace;
	}
	
	private String getFullDownloadUri(InstallConfig config)
	{
		String downloadUri = config.getDownloadUrl();
		if (downloadUri == null)
		{
			downloadUri = null;
		}
		else
		{
			if (!downloadUri.startsWith("http"))
			{
				if (!downloadUri.endsWith(".apk"))
				{
					if (AppLogger.isLoggable(AppLogger.INFO))
					{
						AppLogger.zIMPLinfo("com.pelrara.mobileInstall", "DownloadHandler", "getFullDownloadUri", 378, 
							R.string.invalid_download_url, downloadUri);
					}
					errorMessage = context.getString(R.string.invalid_download_url, downloadUri);
					downloadUri = null;
				}
				else
				{
					Uri baseUri = Uri.parse(config.getServerUrl());
					String deviceId = CommonUtil.getDeviceId(context, null);
					Uri.Builder uriBuilder = baseUri.buildUpon().path(downloadUri);
					if (deviceId != null)
					{
						uriBuilder.appendQueryParameter("deviceId", deviceId);
					}

					downloadUri = uriBuilder.build().toString();
				}
			}
		}

		return downloadUri;
	}
	
	private synchronized boolean checkRetriesExceeded(SharedPreferences prefs)
	{
		if (downloadInProgress)
		{
			if (AppLogger.isLoggable(AppLogger.TRACE))
			{
				AppLogger.zIMPLtrace("com.pelrara.mobileInstall", "DownloadHandler", "checkRetriesExceeded", 403, "Download in progress.. concurrent downloads not allowed");
			}
			
			notifyFail();
			return true;
		}
		else
		{
			// set the in progress flag and the download reference
			downloadInProgress = true;
			currentHandler = this;
		}
		
		// exceeded after 6 failed attempts or 30 minutes
		// from time of initial request
		
		String appName = null;
		int failCount = 0;
		long startTime = System.currentTimeMillis();
		long elapsedTime = 0;
		boolean retriesExceeded = false;
		boolean abandon = false;

		appName = prefs.getString("AppName", null);
		startTime = prefs.getLong("StartDownloadTime", startTime);
		failCount = prefs.getInt("FailCount", 0);
		elapsedTime = System.currentTimeMillis() - startTime;

		if (!downloadRequest.getAppName().equals(appName) && appName != null)
		{
			if (AppLogger.isLoggable(AppLogger.TRACE))
			{
				AppLogger.zIMPLtrace("com.pelrara.mobileInstall", "DownloadHandler", "checkRetriesExceeded", 421, "Currently downloding %s.  concurrent downloads not allowed", appName);
			}
			
			notifyFail();
			downloadInProgress = false;
			return true;
		}
		else
		{
			if (failCount >= 6)
			{
				if (AppLogger.isLoggable(AppLogger.TRACE))
				{
					AppLogger.zIMPLtrace("com.pelrara.mobileInstall", "DownloadHandler", "checkRetriesExceeded", 432, "Download of %s, is abandonded because failure count is %d", downloadRequest.getDownloadUrl(), failCount);
				}
				abandon = true;
			}

			if (elapsedTime > 30 * 60 * 1000)
			{
				
				if (AppLogger.isLoggable(AppLogger.TRACE))
				{
					AppLogger.zIMPLtrace("com.pelrara.mobileInstall", "DownloadHandler", "checkRetriesExceeded", 439, "Download of %s, is abandonded because elapsed time is %d", downloadRequest.getDownloadUrl(), elapsedTime);
				}
				
				abandon = true;
			}

			if (abandon)
			{
				// delete the file if we are not going to retry
				//
				downloadRequest.deleteDownload();
				
				// we exceeded retries, so lets just remove it if it exists and remove preferences
				clearPreferences(prefs);
				notifyFail();
				quitLooper();
				downloadInProgress = false;
				retriesExceeded = true;
			}
			else
			{
				// set the app name as the current download in progress
				if (appName == null)
				{
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("AppName", downloadRequest.getAppName());
					editor.putLong("StartDownloadTime", System.currentTimeMillis());
					editor.commit();
				}
			}
		}
		
		return retriesExceeded;
	}
	
	private void clearPreferences(SharedPreferences prefs)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("AppName");
		editor.remove("StartDownloadTime");
		editor.remove("FailCount");
		editor.commit();
	}
	
	private void scheduleRetry(SharedPreferences prefs)
	{
		int failCount = prefs.getInt("FailCount", 0);
		prefs.edit().putInt("FailCount", failCount + 1).commit();

		// we will retry immediately up to three times
		//
		if (failCount < 3)
		{
			if (handler == null)
			{
				startLooper();
			}
			else
			{
				handler.post(this);
			}
		}
		else
		{
			// we will retry every 30 seconds if auto-retry is enabled
			//
			notifyError();
			
			if (isAutoRetry())
			{
				if (handler == null)
				{
					new LooperThread(1000 * 30).start();
				}
				else
				{
					handler.postDelayed(this, 1000 * 30);
				}
			}
			else 
			{
				// we will retry every five minutes if auto-retry is not enabled
				if (handler == null)
				{
					new LooperThread(1000 * 60 * 5).start();
				}
				else
				{
					handler.postDelayed(this, 1000 * 60 * 5);
				}
			}
		}
	}

	public class LooperThread extends Thread
	{
		private long delay = 0;
		public LooperThread()
		{
			
		}
		public LooperThread(long delay)
		{
			this.delay = delay;
		}
		
		@Override
		public void run()
		{
			Looper.prepare();
			
			handler = new Handler();
			if (0 == delay)
			{
				handler.post(DownloadHandler.this);
			}
			else if (0 < delay)
			{
				handler.postDelayed(DownloadHandler.this, delay);
			}
			Looper.loop();
		}
	}
	
	public void startLooper()
	{
		new LooperThread().start();
	}
	
	private void quitLooper()
	{		
		handler.post(new Runnable() {
			@Override
			public void run()
			{
				if (handler != null)
				{
					handler.getLooper().quit();
				}
			}
		});
	}
	
	public InstallConfig getDownloadRequest()
	{
		return downloadRequest;
	}
	
	private synchronized void setCurrentRequest(HttpRequestBase currentRequest)
	{
		this.currentRequest = currentRequest;
	}
	
	private synchronized void abortRequest()
	{
		if (currentRequest != null)
		{
			currentRequest.abort();
			currentRequest = null;
		}
	}
	
	public synchronized void abort()
	{
		if (AppLogger.isLoggable(AppLogger.TRACE))
		{
			AppLogger.zIMPLtrace("com.pelrara.mobileInstall", "DownloadHandler", "abort", 570, "abort");
		}
		
		cancelled = true;
		new Thread()
		{
			@Override
			public void run()
			{
				abortRequest();
			}
			
		}.start();

		clearPreferences(context.getSharedPreferences("DownloadApplication", Context.MODE_PRIVATE));
		quitLooper();
		downloadInProgress = false;
		
		// Delete the downloaded file 
		downloadRequest.deleteDownload();
	}
	
	private File buildDownloadFile()
	{
		String downloadUri = downloadRequest.getDownloadUrl();
		
		// no file name so we will try to infer filename
		//
		String fileName = downloadUri.substring(downloadUri.lastIndexOf("/") + 1);

		if (!fileName.endsWith(".apk"))
		{
			if (fileName.indexOf(".") == -1)
			{
				fileName += ".apk";
			}
			else
			{
				fileName = fileName.substring(0, fileName.lastIndexOf(".")) + ".apk";
			}
		}
		
		return new File(context.getFilesDir(), fileName);
	}
	
	private void notifyDone()
	{
		if (AppLogger.isLoggable(AppLogger.TRACE))
		{
			AppLogger.zIMPLentry("com.pelrara.mobileInstall", "DownloadHandler", "notifyDone", 605);
		}
		if (progressCallback != null	)
		{
			progressCallback.done();
		}
	}
	
	private void notifyTotalSize()
	{
		if (AppLogger.isLoggable(AppLogger.TRACE))
		{
			AppLogger.zIMPLentry("com.pelrara.mobileInstall", "DownloadHandler", "notifyTotalSize", 612, Long.toString(totalSize));
		}
		if (progressCallback != null)
		{
			progressCallback.setTotalSize(totalSize);
		}
	}
	
	private void notifyProgress()
	{
		if (progressCallback != null)
		{
			progressCallback.setProgress(downloadedBytes);
		}
	}
	
	private void notifyError()
	{
		if (AppLogger.isLoggable(AppLogger.TRACE))
		{
			AppLogger.zIMPLentry("com.pelrara.mobileInstall", "DownloadHandler", "notifyError", 627, errorMessage);
		}
		if (progressCallback != null)
		{
			progressCallback.error(errorMessage);
		}
	}
	
	private void notifyFail()
	{
		if (AppLogger.isLoggable(AppLogger.TRACE))
		{
			AppLogger.zIMPLentry("com.pelrara.mobileInstall", "DownloadHandler", "notifyFail", 634);
		}
		if (progressCallback != null)
		{
			progressCallback.fail();
		}
	}
	
	private void notifyStarting()
	{
		if (AppLogger.isLoggable(AppLogger.TRACE))
		{
			AppLogger.zIMPLentry("com.pelrara.mobileInstall", "DownloadHandler", "notifyStarting", 641);
		}
		
		if (progressCallback != null)
		{
			progressCallback.starting();
		}
	}
	
	// Accessors
	
	public void setProgressCallback(ProgressCallback progressCallback)
	{
		this.progressCallback = progressCallback;
	}
	
	public int getTimeout()
	{
		return timeout;
	}

	public long getTotalSize()
	{
		return totalSize;
	}
	
	public long getDownloadedBytes()
	{
		return downloadedBytes;
	}

	public void parseApk(String apkFile)
			throws Exception
	{
		if (AppLogger.isLoggable(AppLogger.TRACE))
		{
			AppLogger.zIMPLtrace("com.pelrara.mobileInstall", "DownloadHandler", "parseApk", 695, "parsing apk file %s", apkFile);
		}

		if (downloadRequest.getDownloadedFilePath() == null)
		{
			//
			// Set the absolute location of the downloaded file in the configuration
			//
			downloadRequest.setProperty("DownloadedFile", apkFile);
		}

		try
		{
			PackageManager packageManager = context.getPackageManager();

			//
			// Fetch package info for the APK we just downloaded so
			// we can save the package name in the configuration
			//
			PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkFile, 0);

			if (packageInfo != null)
			{
				downloadRequest.setProperty("PackageName", packageInfo.packageName);
			}
		}
		catch (Exception e)
		{
			// delete the file if we are not going to retry
			//
			downloadRequest.deleteDownload();
			
			throw e;
		}
	}

	public boolean isAutoRetry()
	{
		return autoRetry;
	}

	public void setAutoRetry(boolean autoRetry)
	{
		this.autoRetry = autoRetry;
	}

	/**
	 * @return the downloadInProgress
	 */
	public static boolean isDownloadInProgress()
	{
		return downloadInProgress;
	}

	/**
	 * @return the currentHandler
	 */
	public static DownloadHandler getCurrentHandler()
	{
		return downloadInProgress ? currentHandler : null;
	}
	
	private PowerManager.WakeLock acquireWakeLock(int lockType)
	{
		if (AppLogger.isLoggable(AppLogger.TRACE))
		{
			AppLogger.zIMPLtrace("com.pelrara.mobileInstall", "DownloadHandler", "acquireWakeLock", 740, "Acquiring wake lock, type=%d", lockType);
		}
		
		PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = powerManager.newWakeLock(lockType, "Lotus Download service");
		wakeLock.acquire();
		
		return wakeLock;
	}
}
