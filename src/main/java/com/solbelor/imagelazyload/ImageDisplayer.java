/*
 * Runnable that finishes showing a lazily loaded image: it hides the progress bar, then shows the
 * loaded drawable or, when that is null, the default drawable. Because it changes views, Android
 * requires it to run on the UI thread.
 */
package com.solbelor.imagelazyload;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class ImageDisplayer implements Runnable
{

    protected Drawable _drawable;

    protected ImageView _view;

    protected Drawable _defaultImage;

    protected ProgressBar _progress;

    public ImageDisplayer(ImageView view, Drawable drawable, Drawable defaultImage, ProgressBar progress)
    {
        this._view = view;
        this._drawable = drawable;
        this._defaultImage = defaultImage;
        this._progress = progress;
    }

    public void run()
    {
        this._progress.setVisibility(View.GONE);
        // A null drawable marks a failed load, so the default image is shown in its place.
        if (this._drawable != null)
        {
            this._view.setImageDrawable(this._drawable);
        }
        else
        {
            this._view.setImageDrawable(this._defaultImage);
        }

    }
}
