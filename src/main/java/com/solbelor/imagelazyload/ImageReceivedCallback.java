package com.solbelor.imagelazyload;

import android.widget.ImageView;

/**
 * Hears what an ImageReceiver did: the image is being downloaded, or a displayer is ready to run on
 * the UI thread.
 */
public interface ImageReceivedCallback
{
    void onImageReceived(ImageDisplayer displayer);

    void onDownloading(ImageView view);
}
