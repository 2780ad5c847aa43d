/*
 * Static bitmap helpers: downsampled decoding from a file, rounded or circular masking, reading
 * the EXIF rotation, and rotating by that angle.
 */
package com.lantebex.app.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.ExifInterface;

import java.io.IOException;

public class BitmapHelper {
	/**
	 * 按长边不超过800像素缩小解码
	 */
	public static Bitmap getSmallBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass reads only width and height, without decoding pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int size = Math.max(options.outWidth, options.outHeight);
		options.inSampleSize = 1;
		// The sample size doubles until the long side fits: for 3000, 2 gives 1500 and 4 gives
		// 750, so 4 is used.
		while (size / options.inSampleSize > 800) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 圆角图片，isCircle为true时裁成圆形
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, boolean isCircle) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Circle mode uses half the shorter side, so a 200x100 bitmap gets 50 and only a square
		// becomes a true circle; otherwise the radius is 100 / 10 = 10.
		float radius = isCircle ? Math.min(w, h) / 2f : Math.min(w, h) / 10f;
		canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
		// SRC_IN keeps the bitmap only where the rounded rectangle was drawn.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/**
	 * 读取照片EXIF中的旋转角度
	 */
	public static int getBitmapDegree(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
		}
		// Reached for any other orientation tag and after an IOException, so both give 0.
		return 0;
	}

	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		// Zero returns the same Bitmap, not a copy.
		if (degree == 0) {
			return bm;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// A 90 or 270 degree turn swaps width and height in the new bitmap.
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}
}
