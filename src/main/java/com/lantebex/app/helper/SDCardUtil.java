/*
 * Checks whether external storage is mounted and saves a stream into a folder by delegating to
 * FileUtil; SD_PATH reads the external storage root once, when the class loads.
 */
package com.lantebex.app.helper;

import android.os.Environment;

import java.io.InputStream;

public class SDCardUtil {
	public static String SD_PATH = Environment.getExternalStorageDirectory().getPath();

	public static boolean isSDCardExisted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 保存到SD卡的folder目录下，返回文件路径，失败返回null
	 */
	public static String saveFileToSDCard(String folder, String fileName, InputStream is) {
		return FileUtil.saveFile(folder, fileName, is);
	}
}
