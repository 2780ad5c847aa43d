/*
 * Handler bound to the looper it is given, so imageLoaded runs on that thread; AsyncImageLoader
 * passes the main looper. Each message's obj must be the Drawable, paired with the loader's
 * filePath read at handling time.
 */
package com.lantebex.app.helper;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ImageHandler extends Handler {
    
    private final AsyncImageLoader.ImageCallback imageCallback;  
    final AsyncImageLoader loader;
    public ImageHandler(AsyncImageLoader loader, Looper looper, AsyncImageLoader.ImageCallback imageCallback) {
        super(looper);
        this.loader = loader;
        this.imageCallback = imageCallback;
    }

    @Override
    public void handleMessage(Message message) {
	    imageCallback.imageLoaded((Drawable) message.obj, loader.filePath);
    }
}
