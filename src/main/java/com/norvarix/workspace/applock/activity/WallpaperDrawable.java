/*
 * Draws one bitmap stretched to fill a screen-sized rectangle, and WallpaperActivity's image
 * switcher shows it as the wallpaper. setBitmap must be called before anything is drawn; draw does
 * nothing while the bitmap is null, and alpha and colour filters are ignored.
 */
package com.norvarix.workspace.applock.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.norvarix.workspace.applock.util.AppLockSettings;

final class WallpaperDrawable extends Drawable {
	private final Paint paint = new Paint();
    private Rect dstRect;
    private Rect srcRect;
    private int width;
    private int height;
    private Bitmap bitmap;

    final void setBitmap(Bitmap bitmap,Context context) {
        this.bitmap = bitmap;
        if (this.bitmap != null) {
            // screen-sized destination, computed on first load
            if (width == 0 || height == 0) {
                width = AppLockSettings.getScreenWidth(context);
                height = AppLockSettings.getScreenHeight(context);
                dstRect = new Rect(0, 0, width, height);
            }
            // The source is the whole bitmap, so a bitmap with a different aspect ratio is scaled
            // unevenly to fit the screen.
            srcRect = new Rect(0, // left
                    0, // top
                    this.bitmap.getWidth(), // right
                    this.bitmap.getHeight()); // bottom

            // SRC mode replaces destination pixels instead of blending with them, which matches
            // the OPAQUE result of getOpacity.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        }
    }

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
