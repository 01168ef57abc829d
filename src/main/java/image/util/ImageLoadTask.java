/*
 * Loads a DrawableNode's drawable on a background thread and sets it on an ImageView on the main
 * thread. Both the view and its Context are held weakly, so a pending task does not keep them
 * alive.
 */
package image.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import image.model.DrawableNode;

import java.lang.ref.WeakReference;

public final class ImageLoadTask extends AsyncTask<DrawableNode, Void, Drawable> {

  public final WeakReference<ImageView> viewRef;
  public final WeakReference<Context> contextRef;

  public ImageLoadTask(ImageView view) {
    this.viewRef = new WeakReference<>(view);
    this.contextRef = new WeakReference<>(view.getContext());
  }

  @Override
  public Drawable doInBackground(DrawableNode... nodes) {
    Context context = contextRef.get();
    // Only the first node is used; a collected context or a cancelled task yields null instead of
    // a load.
    return context != null && !isCancelled() ? nodes[0].loadDrawable(context) : null;
  }

  @Override
  public void onPostExecute(@Nullable Drawable drawable) {
    // A null result means nothing was loaded, and a cancel that came after loading still stops the
    // view from being updated.
    if (!isCancelled() && drawable != null) {
      ImageView imageView = viewRef.get();
      if (imageView != null) {
        imageView.setImageDrawable(drawable);
      }
    }
  }
}
