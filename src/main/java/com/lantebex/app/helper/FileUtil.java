/*
 * Static file helpers for external storage: copying files by channel, saving byte arrays, streams,
 * URL downloads and Bitmaps under a directory, reading streams into bytes or UTF-8 text, and
 * naming photos by time. The save methods layer on each other: a URL save checks for an existing
 * file, downloads via DownLoadUtil, reads the stream fully into memory and writes the bytes.
 * Failures are logged or swallowed and reported through the return value rather than thrown.
 */
package com.lantebex.app.helper;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {
	private static final String TAG = FileUtil.class.getSimpleName();
	/**
	 * Chunk size, 10240 bytes, for each read in readInputStream.
	 */
	public static final int BUFFER_SIZE = 10 * 1024;
	
	/**
	 * Returns the bytes moved by one transferTo call, or 0 if opening or transferring throws; both
	 * channels are closed in finally.
	 */
	public static long copyFile(String srcName,String targetName) {
		long count =0;
		FileChannel in = null;
		FileChannel out = null;
		try {
			in = new FileInputStream(srcName).getChannel();
			out = new FileOutputStream(targetName).getChannel();
			count=in.transferTo(0, in.size(), out);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return count;
	}
		
	
	/**
	 * Writes bb to external storage/dirName/fileName, creating the directory first, and returns
	 * that full path, or null when writing fails.
	 */
	public static String saveFile(String dirName, String fileName,byte[] bb) {
		// 判断目录是否存在，不存在则创建
		isExist(Environment.getExternalStorageDirectory() + "/" + dirName + "/");
		//保存的文件名
		String saveFile = Environment.getExternalStorageDirectory() + "/" + dirName+ "/" + fileName;
		String result = null;
		
		OutputStream os = null;
		try {
			File file = new File(dirName);
			if (!file.exists()) {
				file.mkdirs();
			}
			
            os = new BufferedOutputStream(new FileOutputStream(saveFile));
            os.write(bb);
            os.flush();
            result = saveFile;
		} catch (IOException e) {
			// 保存失败时返回null
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());					
				}
			}
		}
		return result;
	}
	/**
	 * 保存文件
	 * @param dirName 文件夹名称 
	 * @param fileName 文件名
	 * @param is 文件流，读完后关闭
	 * @return 文件保存路径 
	 */
	public static String saveFile(String dirName, String fileName,InputStream is) {
		String result = null;
		if(is == null){
			return result;
		}
		
		// The whole stream is read into memory before anything is written.
		result = saveFile(dirName,fileName,readInputStream(is));
		try {
			is.close();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}
		return result;
	}
	
	/**
	 * 请求图片并保存文件
	 * @param dirName	文件夹名称
	 * @param url	本地或者网络图片的URL地址
	 * @return 文件路径
	 */
	public static String saveFile(String dirName, String url) {
		// Local name is the text after the last '/', e.g. "pics/a.png" gives "a.png"; with no
		// slash the whole URL is used.
		String urlfileName = url.substring(url.lastIndexOf("/") + 1);
		//判断文件是否已存在
        String filePath  = Environment.getExternalStorageDirectory() + "/" + dirName + "/" + urlfileName;
		
		File file = new File(filePath);    
		// If dirName/name already exists under external storage, it is returned without a download.
		if(!file.exists()){
			//不存在则下载并保存
			InputStream is = DownLoadUtil.inputStreamFromURL(url);
			// Null when the download gives no stream or the write fails.
			filePath = saveFile(dirName, urlfileName,is);
		
		}
		return filePath;
	}
	/**
	 * Reads the stream to its end and decodes the bytes as UTF-8.
	 */
	public static String inputStreamToString(InputStream is) {
		String str = null;
		try {
			byte[] b = readInputStream(is);
			str = new String(b, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.getMessage());
		}
		return str;
	}
	/**
	 * Copies the stream into memory in BUFFER_SIZE chunks until read returns -1; on an error the
	 * bytes read so far are returned. The stream is left open.
	 */
	public static byte[] readInputStream(InputStream is) {
		int len = 0;
		ByteArrayOutputStream outStream = null;
		try {
			outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[BUFFER_SIZE];
			while (true) {
				len = is.read(buffer);
				if (len == -1) {
					break;
				}
				outStream.write(buffer, 0, len);
			}
			outStream.flush();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return outStream.toByteArray();
	}

	/**
	 * 将一个Bitmap转成一个文件保存
	 * @param bmp 图片
	 * @param dizhi 目录
	 * @param filename 文件名
	 * @return 保存路径，失败时为空字符串
	 */
	public static String saveBitmap2file(Bitmap bmp, String dizhi, String filename) {
		isExist(Environment.getExternalStorageDirectory()+dizhi);
		
		String result = "";
		if (bmp == null) {
			return result;
		}
		// Returns "" for a null bitmap, an empty dizhi or a filename that StringUtils.isImageUrl
		// rejects; otherwise writes a quality-100 JPEG.
		if ((!StringUtils.isNotEmpty(dizhi))||(!StringUtils.isImageUrl(filename))) {
			return result;
		}
		StringBuilder path = new StringBuilder();
		// Without an SD card the path starts at the separator, e.g. "/dizhi/filename".
		if (SDCardUtil.isSDCardExisted()) {
			path.append(Environment.getExternalStorageDirectory().getPath());
		}
		String filePath = path.append(File.separator).append(dizhi).append(File.separator).append(filename).toString();
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		int quality = 100;
		OutputStream stream = null;
		try {
			stream = new FileOutputStream(filePath);
			// The path is returned only when compress reports success.
			if (bmp.compress(format, quality, stream)) {
				result = filePath;
			}
		} catch (FileNotFoundException e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (stream != null) {
				try {
					stream.flush();
					stream.close();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
				}
			}
		}
		return result;
	}

	/**
	 *  判断目录是否存在，不存在则创建
	 * @param string 目录路径
	 */
	public static void isExist(String string) {
		File file = new File(string);
		if(!file.exists()){
			file.mkdirs();
		}
		
	}
	
	/**
	 * 将一个Bitmap转成一个文件保存（适用于活动群组界面直接拍照的图片保存）
	 * @param bmp 图片
	 * @param filename 文件路径
	 * @return 保存路径，失败时为空字符串
	 */
	public static String saveBitmap2file(Bitmap bmp, String filename) {
		// Unlike the other overload, filename is used as the full path; the camera folder is
		// created first.
		isExist(Environment.getExternalStorageDirectory()+"/DCIM/Camera/");
		
		String result = "";
		if (bmp == null || !StringUtils.isImageUrl(filename)) {
			return result;
		}
		String filePath = filename;
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		int quality = 100;
		OutputStream stream = null;
		try {
			stream = new FileOutputStream(filePath);
			if (bmp.compress(format, quality, stream)) {
				result = filePath;
			}
		} catch (FileNotFoundException e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (stream != null) {
				try {
					stream.flush();
					stream.close();
					
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
				}
			}
		}
		return result;
	}
	/**
	 * 自动设定文件名
	 * @return 以拍摄时间命名的jpg文件名
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG stays literal, giving IMG_ then eight date digits, an underscore, six
		// time digits, then .jpg.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	
}
