/*
 * Loads a background bitmap once, when the engine is built, and draws it stretched over the whole
 * wallpaper surface each time the surface changes. The constructor decodes the user's gallery
 * photo if a path is stored, downsampling and shrinking it to the screen size. If no path is
 * stored, or anything fails, it uses the built-in resource picked by the stored index. The bitmap
 * and the source and destination rectangles live on the LiveWallpaper service, so this engine and
 * the service share them. There is no drawing loop, so the picture is redrawn only in
 * onSurfaceChanged.
 */
package com.norvarix.workspace.applock.livewallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.norvarix.workspace.applock.SettingItem;
import com.norvarix.workspace.applock.activity.WallpaperActivity;
import com.norvarix.workspace.applock.util.AppLockSettings;

import java.io.FileInputStream;
import java.io.InputStream;

final class LiveWallpaperEngine extends WallpaperService.Engine {

    private LiveWallpaper wallpaper;
    private Paint paint;

    public LiveWallpaperEngine(LiveWallpaper service) {
        service.super();
        wallpaper = service;

        paint = new Paint();
        // SRC replaces the surface pixels, alpha included, rather than blending the bitmap over
        // what was already drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        InputStream in = null;

        // Index into WallpaperActivity.wallpapers; it is used by the built-in branch and by the
        // fallback in the catch.
        int pos = SettingItem.getPrefInt(wallpaper, "key_background", 0);
        String photo = SettingItem.getPrefString(wallpaper, "key_photo_gallery", "");
        try {
            // An empty stored path means no gallery photo was chosen, so the built-in wallpaper is
            // used.
            if (!"".equals(photo)) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The first pass only fills opts.outWidth and outHeight without allocating pixels;
                // that stream is used up, so the second pass opens a new one.
                opts.inJustDecodeBounds = true;

                FileInputStream boundsIn = new FileInputStream(photo);
                BitmapFactory.decodeStream(boundsIn, null, opts);
                boundsIn.close();

                int dw = AppLockSettings.getScreenWidth(wallpaper);
                int dh = AppLockSettings.getScreenHeight(wallpaper);
                // Example: a 4000x6000 photo on a 1080x1920 screen gives sample size 2, so it
                // decodes at 2000x3000.
                opts.inSampleSize = AppLockSettings.calculateSampleSize(opts, dw, dh);
                opts.inJustDecodeBounds = false;

                FileInputStream bitmapIn = new FileInputStream(photo);
                Bitmap bitmap = BitmapFactory.decodeStream(bitmapIn, null, opts);
                bitmapIn.close();

                // Only oversized bitmaps are scaled, and they are stretched to exactly the screen
                // size without keeping aspect ratio, so 2000x3000 becomes 1080x1920; smaller ones
                // keep their size and are stretched later by dstRect.
                if (bitmap != null && (bitmap.getWidth() > dw || bitmap.getHeight() > dh)) {
                    bitmap = AppLockSettings.scaleBitmap(bitmap, AppLockSettings.getScreenWidth(wallpaper),
                                    AppLockSettings.getScreenHeight(wallpaper));
                }

                if (bitmap != null) {
                    // The previous bitmap is recycled to free its pixels before it is replaced; a
                    // null decode leaves the old bitmap in place.
                    if (wallpaper.bitmap != null && !wallpaper.bitmap.isRecycled()) {
                        wallpaper.bitmap.recycle();
                        wallpaper.bitmap = bitmap;
                        System.gc();
                    } else {
                        wallpaper.bitmap = bitmap;
                    }
                }
            } else {
                in = wallpaper.getResources().openRawResource(WallpaperActivity.wallpapers[pos]);
                // Assigning the stream to in lets the finally block close it.
                wallpaper.bitmap = BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            // Any failure in the gallery branch, such as a missing file, falls back to the
            // built-in wallpaper at pos.
            e.printStackTrace();
            try {
                in = wallpaper.getResources().openRawResource(WallpaperActivity.wallpapers[pos]);
                wallpaper.bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } finally {
            // Only raw-resource streams are closed here; the gallery streams were closed inline.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        }

        // The source rectangle covers the whole bitmap, so drawing always uses the full image.
        if (wallpaper.bitmap != null && !wallpaper.bitmap.isRecycled()) {
            wallpaper.srcRect.left = 0;
            wallpaper.srcRect.top = 0;
            wallpaper.srcRect.right = wallpaper.bitmap.getWidth();
            wallpaper.srcRect.bottom = wallpaper.bitmap.getHeight();
        }
    }

    @Override
    public final Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
        return super.onCommand(action, x, y, z, extras, resultRequested);
    }

    @Override
    public final void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
        setTouchEventsEnabled(true);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The size is stored on the shared service before the rectangles are rebuilt from it.
        wallpaper.width = width;
        wallpaper.height = height;

        // With no bitmap, getWidth throws and the catch skips the rest, so dstRect keeps its old
        // values and nothing is drawn below.
        try {
            wallpaper.srcRect.left = 0;
            wallpaper.srcRect.top = 0;
            wallpaper.srcRect.right = wallpaper.bitmap.getWidth();
            wallpaper.srcRect.bottom = wallpaper.bitmap.getHeight();

            wallpaper.dstRect.left = 0;
            wallpaper.dstRect.top = 0;
            wallpaper.dstRect.right = wallpaper.width;
            wallpaper.dstRect.bottom = wallpaper.height;
        } catch (Exception e) {
            e.printStackTrace();
        }

        SurfaceHolder sfHolder = getSurfaceHolder();
        // lockCanvas must be paired with unlockCanvasAndPost below, or the surface stays locked.
        Canvas c = sfHolder.lockCanvas();
        c.save();
        try {
            if (wallpaper.bitmap != null && !wallpaper.bitmap.isRecycled()) {
                // Example: a 1080x1920 bitmap on a 1080x2340 surface is stretched vertically to
                // fill it.
                c.drawBitmap(wallpaper.bitmap, wallpaper.srcRect, wallpaper.dstRect, paint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        c.restore();
        sfHolder.unlockCanvasAndPost(c);
        super.onSurfaceChanged(holder, format, width, height);
    }

    @Override
    public final void onSurfaceCreated(SurfaceHolder holder) {
        super.onSurfaceCreated(holder);
    }

    @Override
    public final void onSurfaceDestroyed(SurfaceHolder holder) {
        super.onSurfaceDestroyed(holder);
    }

}
