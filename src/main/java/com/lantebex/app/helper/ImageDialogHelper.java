/*
 * Drives getting a photo into one target path, aPath. A three-item dialog starts the camera or the
 * gallery picker with request code 2 from the Activity that aContext must be, and records which
 * one in fromAlbum. When the result comes back, getClipIntent uses that flag either to read the
 * picked image through a cursor or to reload the camera's file, saves a reduced bitmap to aPath,
 * stores the outcome in savePath and builds the crop screen's intent. isSelectPhoto and
 * isCropPhoto are flags the caller reads and resets.
 */
package com.lantebex.app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melrivex.colourlifepmnew.activity.ClipingActivity;
import com.melrivex.colourlifepmnew.activity.R;
import com.lantebex.app.adapter.SelectorDialogAdapter;
import com.lantebex.weitown.ui.SelectorDialog;

import java.io.File;
import java.util.ArrayList;

public class ImageDialogHelper {
	private Context aContext;
	/**
	 * Path returned by the last saveBitmap2file call; stays "" until a save runs, and becomes ""
	 * again when one fails.
	 */
	private String savePath="";
	private String aPath;
	private boolean isSelectPhoto = false;
	private boolean isCropPhoto = false;
	/**
	 * Set before each launch so the result handler knows whether data holds a gallery URI.
	 */
	boolean fromAlbum;
	public ImageDialogHelper(Context _context, String _path){
		this.aContext = _context;
		this.aPath = _path;
	}
	
	/** Offers camera or album for a new photo named by its time under DCIM/Camera. */
	public static ImageDialogHelper popupForNewPhoto(Context context) {
		String dir = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
		FileUtil.isExist(dir);
		ImageDialogHelper helper = new ImageDialogHelper(context, dir + FileUtil.getPhotoFileName());
		helper.popupSectionDialog();
		return helper;
	}

	public String getSavePath() {
		return savePath;
	}

	public void popupSectionDialog() {
		final SelectorDialog dialog = new SelectorDialog(aContext, R.style.selectorDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		ArrayList<String> datas = new ArrayList<String>();
		datas.add(aContext.getResources().getString(R.string.photograph));
		datas.add(aContext.getResources().getString(R.string.photo_choosertask)); 
		datas.add(aContext.getResources().getString(R.string.vision_cancel));
		
		ListView listview = (ListView) dialog.findViewById(R.id.listview);
		SelectorDialogAdapter adapter = new SelectorDialogAdapter(aContext, datas);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the order added above: camera, album, cancel.
				switch (position) {

					case 0:
						startCameraActivity();
						isSelectPhoto = true;
						dialog.dismiss();
						break;
					case 1:
						startImagePickActivity();
						isSelectPhoto = true;
						dialog.dismiss();
						break;
					case 2:
						dialog.dismiss();
						break;
					default:
						break;
				}
			}
		});
	}
	private void startImagePickActivity() {
		fromAlbum = true;
		// Same request code 2 as the camera, so the caller tells them apart through isAlbum.
		Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		((Activity) aContext).startActivityForResult(i, 2);
	}
	
	protected void startCameraActivity() {
		fromAlbum = false;
		File file = new File(aPath);
		Uri outputFileUri = Uri.fromFile(file);
		// An empty file is created for the camera to write into; a failure is only logged and the
		// capture still starts.
		if (!file.exists()) {
			   try {
				file.createNewFile();
			} catch (Exception e) {
				Log.i("" + aContext, "write image file failed");
			}
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		((Activity) aContext).startActivityForResult(intent, 2);
	}

	/**
	 * Asks the system crop action for a square crop scaled to outputX by outputY, returned as data
	 * in the result.
	 */
	public void cropImage(Uri uri, int outputX, int outputY,int requestCode) {
		isCropPhoto = true;
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX",1);
		intent.putExtra("aspectY",1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat","JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		((Activity) aContext).startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Reads the file path from the first row's filePathColumn[0] and closes the cursor, then
	 * decodes a reduced bitmap and copies it to aPath. Returns null when the path fails isImageUrl
	 * or getSmallBitmap gives null.
	 */
	public Bitmap onImagePicked(Cursor cursor,String[] filePathColumn){
		cursor.moveToFirst();
		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String image_path = cursor.getString(columnIndex);
		cursor.close();

		Bitmap bitmap = null;
		if(StringUtils.isImageUrl(image_path)){
			bitmap = BitmapHelper.getSmallBitmap(image_path);
		}
		if (bitmap!=null) {
			savePath = FileUtil.saveBitmap2file(bitmap, aPath);
		}
		
		return bitmap;
	}
	
	public Bitmap sendImage() {
		Bitmap bitmap = null;
		Bitmap outbitmap = null;
		// Reads the camera's output at aPath; the rounded copy is returned while the unrounded
		// bitmap is written back over aPath.
		bitmap = BitmapHelper.getSmallBitmap(aPath);
		if (bitmap!=null) {
			outbitmap = BitmapHelper.getRoundedCornerBitmap(bitmap, false);
			savePath = FileUtil.saveBitmap2file(bitmap, aPath);
		}
		return outbitmap;
	}
	public boolean isAlbum() {
		return this.fromAlbum;
	}

	/** Saves the picked (data) or captured picture to aPath and returns the crop screen's intent for it. */
	public Intent getClipIntent(Intent data) {
		if (fromAlbum) {
			String[] cols = { MediaStore.Images.Media.DATA };
			onImagePicked(aContext.getContentResolver().query(data.getData(), cols, null, null, null), cols);
		} else {
			sendImage();
		}
		// The crop screen receives the saved path under the key "bitmap".
		return new Intent(aContext, ClipingActivity.class).putExtra("bitmap", savePath);
	}
	public boolean isSelectPhoto() {
		return isSelectPhoto;
	}

	public void setSelectPhoto(boolean isSelectPhoto) {
		this.isSelectPhoto = isSelectPhoto;
	}

	public boolean isCropPhoto() {
		return isCropPhoto;
	}

	public void setCropPhoto(boolean isCropPhoto) {
		this.isCropPhoto = isCropPhoto;
	}
}
