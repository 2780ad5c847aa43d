/*
 * Turns an image URL into a Drawable for a callback. A copy already saved under the folder is
 * decoded at once; otherwise a new thread downloads the stream, saves it through SDCardUtil and
 * decodes the saved file. Either way the Drawable goes to an ImageHandler bound to the main
 * looper, which hands it to ImageCallback together with this loader's filePath field.
 */
package com.lantebex.app.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.InputStream;

/**
 * 异步线程下载图片
 */
public class AsyncImageLoader {
	/**
	 * Last path built by loadDrawable; ImageHandler reads it when a message is handled.
	 */
	String filePath = null;
	
	//根据imageFolder(图片保存目录文件夹)和imageUrl加载图片，本地不存在时开启异步下载
	public void loadDrawable(final String imageFolder, final String imageUrl,final ImageCallback imageCallback) {
		// Name after the last slash, e.g. "img/a.jpg" gives "a.jpg".
		final String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
		// Without an SD card the path starts with the separator alone, e.g. "/imageFolder/name.jpg".
		filePath = "";
		if (SDCardUtil.isSDCardExisted()) {
			filePath = SDCardUtil.SD_PATH;
		}
		filePath = filePath + File.separator + imageFolder + File.separator + fileName;		
		File file = new File(filePath);
		//判断文件是否存在，如果存在，直接读取，如果不存在，开始异步线程下载图片
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			Drawable drawable = new BitmapDrawable(bitmap);
			
			ImageHandler imageHandler = new ImageHandler(this, Looper.getMainLooper(), imageCallback);
            Message message = imageHandler.obtainMessage(0, drawable);
            imageHandler.sendMessage(message);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					InputStream is = DownLoadUtil.inputStreamFromURL(imageUrl);
					// When the download yields no stream, the callback is never called.
					if (is != null) {
	                    Bitmap bitmap = BitmapFactory.decodeFile(SDCardUtil.saveFileToSDCard(imageFolder, fileName, is));
	                    Drawable drawable = new BitmapDrawable(bitmap);
	                    
	                    ImageHandler imageHandler = new ImageHandler(AsyncImageLoader.this, Looper.getMainLooper(), imageCallback);
	                    Message message = imageHandler.obtainMessage(0, drawable);
	                    imageHandler.sendMessage(message);
					}
				}
			}).start();
		}
	}
	
	public interface ImageCallback {
		public void imageLoaded(Drawable drawable, String filePath);
	}
	
	 
}
