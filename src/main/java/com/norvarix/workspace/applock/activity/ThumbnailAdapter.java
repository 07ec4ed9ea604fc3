/*
 * Supplies Gallery thumbnails from WallpaperActivity's thumbnails array. It reports a near-endless
 * item count and wraps each position with modulo, so the gallery scrolls in a loop; the item and
 * the id are both the raw position.
 */
package com.norvarix.workspace.applock.activity;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

final class ThumbnailAdapter extends BaseAdapter {
	private WallpaperActivity activity;
	
	ThumbnailAdapter(WallpaperActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public final int getCount() {
        // Integer.MAX_VALUE items make the gallery look endless; getView maps each position back
        // into the array.
        return Integer.MAX_VALUE;
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageView img;
        // A recycled view is reused as it is; only new views get the scale type and the
        // wrap-content size.
        if (convertView == null) {
            img = new ImageView(activity);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
                    Gallery.LayoutParams.WRAP_CONTENT));
        } else {
            img = (ImageView) convertView;
        }
        // For example, with 5 thumbnails, position 12 shows index 2.
        int resId = activity.thumbnails[position % activity.thumbnails.length];

        img.setImageResource(resId);
        Drawable thumbDrawable = img.getDrawable();
        // Dithering is turned on when the resource decoded; a null drawable is only logged, and
        // the view is returned empty.
        if (thumbDrawable != null) {
            thumbDrawable.setDither(true);
        } else {
            Log.e("wallpaper", "Error decoding thumbnail resId=" + resId + " for wallpaper #"
                    + position);
        }
        return img;
    }
}
