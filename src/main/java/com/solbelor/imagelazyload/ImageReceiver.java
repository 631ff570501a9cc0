/*
 * Loads an image from a URL on its own thread and hands the result to a callback as an
 * ImageDisplayer. The constructor drives everything: it first looks in the static DRAW_MAP, which
 * all instances share, and on a hit calls the callback at once. On a miss it reports onDownloading
 * and starts the thread. run decodes the stream, may save a copy to a cache directory, then stores
 * the result in the map, null on failure, and calls the callback. A new ImageReceiver must be
 * built for each request.
 */
package com.solbelor.imagelazyload;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solbelor.logger.LoggerFactory;
import com.solbelor.util.FileDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ImageReceiver extends Thread
{
    protected String _url;

    protected ImageReceivedCallback _callback;

    protected ImageView _imageView;

    protected ProgressBar _progress;

    /**
     * Static, and each constructor call overwrites it, so every displayer built later uses the
     * default passed to the most recent ImageReceiver.
     */
    protected static Drawable DEFAULT_DRAWABLE;

    /**
     * Shared by all instances and their threads, and keyed by URL. A failed load stores null, so
     * later requests for that URL show the default image without retrying.
     */
    protected static Map<String, Drawable> DRAW_MAP = Collections.synchronizedMap(new HashMap<String, Drawable>());

    /**
     * Used as a plain string prefix with the URL's last path segment appended, so it needs a
     * trailing separator. Null skips saving.
     */
    protected String _cacheFilePath;

    /**
     * Also drops the null failure markers, so the next request for a failed URL downloads it
     * again.
     */
    public static void clearMap()
    {
        DRAW_MAP.clear();
    }

    // If you download it, Clear it yourself.
    public ImageReceiver(String url, ImageReceivedCallback callback, ImageView imageView, Drawable defaultDrawable,
            ProgressBar progress, String cacheFilePath)
    {
        this._url = url;
        this._callback = callback;
        this._imageView = imageView;
        this._progress = progress;
        ImageReceiver.DEFAULT_DRAWABLE = defaultDrawable;
        this._cacheFilePath = cacheFilePath;

        // containsKey rather than a null check on get, so a stored null (an earlier failure)
        // counts as a hit and is not retried.
        if (ImageReceiver.DRAW_MAP.containsKey(this._url))
        {
            Drawable drawable = ImageReceiver.DRAW_MAP.get(this._url);
            ImageDisplayer imageDisplayer = new ImageDisplayer(this._imageView, drawable,
                    ImageReceiver.DEFAULT_DRAWABLE, this._progress);
            // On a hit the callback runs on the constructing thread, before the constructor
            // returns.
            this._callback.onImageReceived(imageDisplayer);
        }
        else
        {
            LoggerFactory.logger.info(getClass(), "download", this._url);
            this._callback.onDownloading(_imageView);
            // Every field is assigned above, so the new thread sees them already set.
            this.start();
        }
    }

    public void run()
    {
        Drawable drawable = null;

        try
        {
            InputStream in = (InputStream) new URL(this._url).getContent();
            try
            {
                drawable = Drawable.createFromStream(in, "src");
            }
            finally
            {
                in.close();
            }

            if (this._cacheFilePath != null)
            {
                int first = this._url.lastIndexOf('/');
                String last = this._url.substring((first + 1), this._url.length());
                String cacheFile = this._cacheFilePath + last;
                // The drawable is already decoded from the first stream. The cache file comes from
                // a separate call on the same URL.
                FileDownloader.downloadFile(this._url, cacheFile, true);
            }
        }
        catch (MalformedURLException e)
        {
            LoggerFactory.logger.error(this.getClass(), e);
        }
        catch (IOException e)
        {
            LoggerFactory.logger.error(this.getClass(), e);
        }
        catch (NullPointerException e)
        {
            LoggerFactory.logger.error(this.getClass(), e);
        }
        finally
        {
            // Runs on success and failure alike, so a failure is cached as null and the callback
            // is always called. That call comes from this worker thread, so the displayer has to
            // be posted to the UI thread.
            ImageReceiver.DRAW_MAP.put(this._url, drawable);
            ImageDisplayer imageDisplayer = new ImageDisplayer(this._imageView, drawable, ImageReceiver.DEFAULT_DRAWABLE,
                    this._progress);
            this._callback.onImageReceived(imageDisplayer);
            LoggerFactory.logger.info(getClass(), "download finish," ,this._url);

        }

    }
}
