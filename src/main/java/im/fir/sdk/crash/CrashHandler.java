/*
 * Records uncaught exceptions as JSON crash reports in the app's files/crashLog directory and
 * uploads the stored reports later. The constructor installs itself as the default handler for all
 * threads, keeping the previous one, and at once uploads files left by earlier crashes if any
 * network is connected. Each report file is named by a random UUID that is also the report's
 * request_id. The upload callback uses that name to delete the file once the server accepts it or
 * reports the id as repeated. uncaughtException writes the report on the crashing thread, then
 * hands the crash to the previous handler.
 */
package im.fir.sdk.crash;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import im.fir.sdk.FirSdk;
import im.fir.sdk.data.ApiClient;
import im.fir.sdk.module.AppInfo;
import im.fir.sdk.module.CrashInfo;
import im.fir.sdk.utils.DeviceHelper;
import im.fir.sdk.utils.HashHelper;
import im.fir.sdk.utils.LogUtils;
import im.fir.sdk.utils.SignHelper;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.entity.StringEntity;
import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	public static final String TAG = "CrashHandler";
	/**
	 * Package-private so CrashLogDeleter can resolve the crashLog directory from it.
	 */
	Context mContext;
	/**
	 * The handler that was installed before this one; if it is null, crashes are only logged and
	 * not passed on.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Thread worker;
	private Throwable lastThrowable;

	public CrashHandler(Context context) {
		mContext = context;
		// The previous handler is read before this one is installed; reversing the order would
		// make this handler delegate to itself.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		// Reports written during an earlier crash are sent whenever a new CrashHandler is created.
		uploadCrashLogs();
	}

	/**
	 * Fills the static AppInfo and CrashInfo holders, then combines them with device info, a
	 * timestamp and a signature into one JSON string; returns null if the package info lookup or
	 * JSON building fails.
	 */
	private String buildReportJson(final Throwable ex, String requestId) {
		try {
			JSONObject deviceInfoJson = DeviceHelper.getDeviceInfo(mContext);
			AppInfo.packageName = mContext.getPackageName();
			AppInfo.versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode + "";
			AppInfo.version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
			JSONObject appInfo = AppInfo.toJson();
			String crashMessage = getStackTraceString(ex);
			CrashInfo.exception = ex.toString();
			CrashInfo.stackTrace = crashMessage;
			// The digest covers the trace text plus the version code and name, so the same trace
			// in another app version gets a different digest.
			CrashInfo.digest = HashHelper.hash(crashMessage + AppInfo.versionCode + AppInfo.version);
			JSONObject crash = CrashInfo.toJson();
			// Unix time in seconds, e.g. 12345678 ms becomes 12345; this same string is both sent
			// as ts and signed.
			long ct = System.currentTimeMillis() / 1000;

			JSONObject json = new JSONObject();
			json.put("app", appInfo);
			json.put("crash", crash);
			json.put("device", deviceInfoJson);
			json.put("ts", ct + "");
			json.put("key", FirSdk.GENERAL_KEY);
			// request_id equals the log file's name, which lets the upload callback delete the
			// file by it.
			json.put("request_id", requestId);
			json.put("sign", SignHelper.sign(ct + "", FirSdk.GENERAL_KEY));
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Maps each file name in crashLog to its whole contents decoded as UTF-8; the map is empty
	 * when the directory is missing, and after an IOException it holds only the files read before
	 * it.
	 */
	private HashMap loadCrashLogs() {
		HashMap<String, String> logs = new HashMap<String, String>();
		try {
			String logDir = mContext.getFilesDir() + "/crashLog";
			File file = new File(logDir);
			if (file.exists()) {
				File[] crashFiles = file.listFiles();
				if (crashFiles.length > 0) {
					for (int i = 0; i < crashFiles.length; i++) {
						String logFile = crashFiles[i].getName();
						FileInputStream input = new FileInputStream(logDir + "/" + logFile);
						DataInputStream readStream = new DataInputStream(input);
						byte[] data = new byte[readStream.available()];
						readStream.read(data);
						String json = EncodingUtils.getString(data, "UTF-8");
						input.close();
						logs.put(logFile, json);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return logs;
	}

	/**
	 * Deletion runs on a new thread, so the caller does not wait on file I/O.
	 */
	private void deleteLog(final String fileName) {
		new Thread(new CrashLogDeleter(this, fileName)).start();
	}

	/**
	 * Creates crashLog if needed and appends json to the named file; the true flag makes
	 * FileOutputStream append rather than truncate.
	 */
	private void writeLogFile(String fileName, String json) {
		try {
			String crashFile = mContext.getFilesDir() + "/crashLog/";
			File dirFile = new File(crashFile);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			String logFile = crashFile + fileName;
			OutputStream output = null;
			try {
				output = new BufferedOutputStream(new FileOutputStream(logFile, true));
				output.write(json.getBytes());
				output.flush();
				output.close();
			} catch (FileNotFoundException e2) {
				e2.printStackTrace();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		} catch (Exception e) {
			LogUtils.error("an error occured while writing file... " + e);
		}
		
	}

	/**
	 * Writes a report the same way uncaughtException does but does not pass the crash on; a null
	 * throwable writes nothing.
	 */
	private void saveCrashReport(Throwable ex) {
		if (ex == null) {
			return;
		}
		String crashId = UUID.randomUUID().toString();
		String json = buildReportJson(ex, crashId);
		LogUtils.debug("crash---> " + json);
		try {
			String crashFile = mContext.getFilesDir() + "/crashLog/";
			File dirFile = new File(crashFile);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			String logFile = crashFile + crashId;
			OutputStream output = null;
			try {
				output = new BufferedOutputStream(new FileOutputStream(logFile, true));
				output.write(json.getBytes());
				output.flush();
				output.close();
			} catch (FileNotFoundException e2) {
				e2.printStackTrace();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		} catch (Exception e) {
			LogUtils.error("an error occured while writing file... " + e);
		}
	}

	/**
	 * Prints a full trace for the throwable and then for each cause in turn into one string; the
	 * loop stops when getCause returns null.
	 */
	private static String getStackTraceString(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		Throwable ex = t;
		do {
			ex.printStackTrace(pw);
			ex = ex.getCause();
		} while (ex != null);
		pw.close();
		return sw.toString();
	}

	/**
	 * Looks for any network in the CONNECTED state; with none, nothing is read or sent and the
	 * files stay for a later attempt.
	 */
	private void uploadCrashLogs() {
		boolean isConnected = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
		if (infos != null) {
			for (NetworkInfo info : infos) {
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					isConnected = true;
					break;
				}
			}
		}
		if (!isConnected) {
			LogUtils.info(TAG, "please check your network");
		} else {
			HashMap<String, String> logs = loadCrashLogs();
			ApiClient client = ApiClient.getInstance();
			// Keys are file names, which equal each report's request_id, so the callback needs
			// only that name to delete the right file after upload.
			for (String requestId : logs.keySet()) {
				String json = logs.get(requestId);
				LogUtils.debug(json);
				try {
					client.sendCrash(mContext, new StringEntity(json, "UTF-8"), new CrashUploadHandler(this, requestId));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		try {
			if (ex != null) {
				String crashId = UUID.randomUUID().toString();
				String json = buildReportJson(ex, crashId);
				LogUtils.debug("crash---> " + json);
				try {
					String crashFile = mContext.getFilesDir() + "/crashLog/";
					File dirFile = new File(crashFile);
					if (!dirFile.exists()) {
						dirFile.mkdirs();
					}
					String logFile = crashFile + crashId;
					OutputStream output = null;
					try {
						output = new BufferedOutputStream(new FileOutputStream(logFile, true));
						output.write(json.getBytes());
						output.flush();
						output.close();
					} catch (FileNotFoundException e2) {
						e2.printStackTrace();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				} catch (Exception e) {
					LogUtils.error("an error occured while writing file... " + e);
				}
			}

			if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, ex);
			} else {
				LogUtils.error("FirCrashHandler is disable,please check.");
			}
		} catch (Throwable e) {
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, ex);
			}
		}
	}

}
