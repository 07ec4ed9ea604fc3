/*
 * Decodes a full wallpaper from a raw resource on a background thread and hands it to
 * WallpaperActivity. It shares currentBitmap, wallpaperDrawable, imageSwitcher and loadTask with
 * the activity. The integer argument is a gallery position, wrapped onto the wallpapers array.
 * When loading finishes, the old bitmap is recycled before the new one is shown, and loadTask is
 * cleared so the activity can start another load.
 */
package com.norvarix.workspace.applock.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

final class WallpaperLoader extends AsyncTask<Integer, Void, Bitmap> {
    private BitmapFactory.Options options;

    private WallpaperActivity activity;
    
    WallpaperLoader(WallpaperActivity activity) {
    	this.activity = activity;
        options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    }
    @Override
    protected final Bitmap doInBackground(Integer... params) {
        return decodeWallpaper(params);
    }

    @Override
    protected final void onPostExecute(Bitmap b) {
        if (b == null) {
            return;
        }
        // A result that arrives after cancellation is recycled at once instead of being shown.
        if (isCancelled() || options.mCancel) {
            b.recycle();
            return;
        }
        // The previous bitmap is recycled before it is replaced, so two full-screen bitmaps are
        // not held at once.
        if (activity.currentBitmap != null) {
        	activity.currentBitmap.recycle();
        	activity.currentBitmap = null;
            System.gc();
        }
        activity.currentBitmap = b;
        activity.wallpaperDrawable.setBitmap(b,activity);
        activity.imageSwitcher.setImageDrawable(activity.wallpaperDrawable);
        activity.loadTask = null;
    }

    private Bitmap decodeWallpaper(Integer... params) {
        Bitmap bitmap = null;
        if (!isCancelled()) {
            // The position wraps onto the array; for example, position 7 with 3 wallpapers reads
            // index 1. Try-with-resources closes the stream.
            try (InputStream is = activity.getResources().openRawResource(WallpaperActivity.wallpapers[params[0] % WallpaperActivity.wallpapers.length])) {
                bitmap = BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                System.gc();
                Log.i("test", "OutOfMemoryError");
            }
        }
        return bitmap;
    }

    final void cancelDecode() {
        options.requestCancelDecode();
        super.cancel(true);
    }
}
