/*
 * Downloads a file over HTTP on a background thread into a per-product directory, and reports
 * progress to the caller's Handler through message codes. startDownload streams the body into a
 * timestamp-named .apk file, then renames that file to the requested name once the stream ends.
 * cancel() sets a flag that the copy loop checks after each write. The worker thread writes the MB
 * counters and the getters read them. The downloading flag stops a second call from starting while
 * a download runs.
 */
package com.quicksdk.download;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.quicksdk.ex.ExUtils;
import com.quicksdk.utility.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadTask {
	private static final String LOG_TAG = "BaseLib U";

	private volatile boolean downloading = false;
	private volatile boolean cancelRequested = false;

	public String fileName = "";

	private Activity activity;
	private String saveDir = "";

	private Handler handler;

	private int totalMb = 0;
	private int downloadedMb = 0;

	public DownloadTask(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		// The activity must be assigned first, because resolveSaveDir falls back to its cache
		// directory when external storage is not mounted.
		this.saveDir = resolveSaveDir();
	}

	private void deleteFile()
	{
		// Removes the temporary timestamp-named file, not the renamed target; it runs after a
		// cancel or a failure.
		File file = new File(this.saveDir, this.fileName);
		if (file.exists()) 
		{
			file.delete();
		}
	}
	
	public final void cancel()
	{
		this.cancelRequested = true;
	}
	
	public final void startDownload(final String url, final String saveName) 
	{

		if (downloading)
		{
			return;
		}
		downloading = true;
		
		// Handler messages: 2 size known, 3 progress, 4 error, 5 finished, 6 cancelled
		Thread workerThread = new Thread() 
		{
			public final void run() 
			{
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try 
				{
					File target = resolveTarget(saveName);
					URL conUrl = new URL(url);
					conn = (HttpURLConnection) conUrl.openConnection();
					conn.setRequestProperty("Accept-Encoding", "identity");
					conn.connect();
					int len = conn.getContentLength();
					// Whole megabytes by integer division: 5,500,000 bytes gives 5371 KB, then 5
					// MB; an unknown length of -1 gives 0.
					totalMb = len / 1024 / 1024;
					handler.sendMessage(handler.obtainMessage(2));
					is = conn.getInputStream();
					fileName = System.currentTimeMillis() + ".apk";
					File file = new File(saveDir, fileName);
					fos = new FileOutputStream(file);
					int count = 0;
					byte buf[] = new byte[512];
					do {
						int numread = is.read(buf);
						count += numread;
						downloadedMb = count / 1024 / 1024;
						handler.sendMessage(handler.obtainMessage(3));

						// A read of zero or -1 marks the end of the stream, so the partial file
						// becomes the target and message 5 is sent.
						if (numread <= 0) {
							file.renameTo(target);
							handler.sendEmptyMessage(5);
							break;
						}
						fos.write(buf, 0, numread);
					} while (!cancelRequested);//点取消就停止下载.

					if (cancelRequested)
					{
						deleteFile();
						// The flag is cleared so that a later startDownload is not stopped at
						// once.
						cancelRequested = false;
						handler.sendEmptyMessage(6);
					}
					
					fos.close();
					is.close();
				}
				catch (Exception ex)
				{
					Log.e(LOG_TAG, "beginDownload ex");
					ExUtils.printThrowableInfo(ex);
					handler.sendMessage(handler.obtainMessage(4, ex.getMessage()));
					deleteFile();
				}
				finally
				{
					Log.d(LOG_TAG, "download finish");
					try
					{
						if (fos != null) fos.close();
						if (is != null) is.close();
					}
					catch (IOException e)
					{
					}
					if (conn != null) conn.disconnect();
					downloading = false;
				}
			}
		};
		workerThread.start();
	}
	
	private File resolveTarget(String name) throws IOException
	{
		// Canonical paths resolve '..' parts, so a name like '../x.apk' lands outside base and is
		// rejected; the IOException reaches the catch, which sends message 4.
		File base = new File(this.saveDir).getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		if (!target.getPath().startsWith(base.getPath() + File.separator))
		{
			throw new IOException("Invalid file name: " + name);
		}
		return target;
	}

	public final int getDownloadedMb() 
	{
		return this.downloadedMb;
	}

	public final int getTotalMb() 
	{
		return this.totalMb;
	}
	
	public final String resolveSaveDir()
	{
		String dir = "/gameApk/" + AppConfig.getInstance().getProductCode();
		String result = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
		{
			result = Environment.getExternalStorageDirectory() + dir;
		}
		else
		{
			result = this.activity.getCacheDir() + dir;
		}
		
		File path = new File(result);
		if (!path.exists()) 
		{
			path.mkdirs();
		}
		Log.e("quicksdk", "path:" + result);
		return result;
	}
}
