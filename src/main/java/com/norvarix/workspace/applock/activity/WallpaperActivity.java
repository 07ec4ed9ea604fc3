/*
 * Lets the user pick a lock-screen background. Taps on a Gallery of thumbnails go to
 * loadWallpaper, which runs a WallpaperLoader task to show the full image in the ImageSwitcher.
 * The OK button's GalleryClickListener saves the choice through saveWallpaper before returning to
 * MainActivity. PswActivity also reads the saved key_background index to pick its background from
 * wallpapers. Only the latest loader is kept in loadTask, and onDestroy cancels it and recycles
 * currentBitmap.
 */
package com.norvarix.workspace.applock.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.norvarix.workspace.applock.R;
import com.norvarix.workspace.applock.SettingItem;
import com.norvarix.workspace.applock.util.AppLockSettings;

public class WallpaperActivity extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {

    // 壁纸
    public static final Integer[] wallpapers = new Integer[]{
            R.drawable.bg0,
            R.drawable.bg1,
            R.drawable.bg2,
            R.drawable.bg3,
            R.drawable.bg4,
            R.drawable.bg5,
            R.drawable.bg6,
            R.drawable.bg7,
            R.drawable.bg8,
            R.drawable.bg9};

    // 缩略图
    final Integer[] thumbnails = new Integer[]{
            R.drawable.bg0_small,
            R.drawable.bg1_small,
            R.drawable.bg2_small,
            R.drawable.bg3_small,
            R.drawable.bg4_small,
            R.drawable.bg5_small,
            R.drawable.bg6_small,
            R.drawable.bg7_small,
            R.drawable.bg8_small,
            R.drawable.bg9_small
    };

    ImageSwitcher imageSwitcher;
    WallpaperDrawable wallpaperDrawable = new WallpaperDrawable();
    Bitmap currentBitmap = null;
    WallpaperLoader loadTask;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wallpaper);

        imageSwitcher = (ImageSwitcher) findViewById(R.id.image_switcher);
        imageSwitcher.setFactory(this);
        Gallery gallery = (Gallery) findViewById(R.id.gallery);
        gallery.setAdapter(new ThumbnailAdapter(this));
        gallery.setOnItemSelectedListener(this);
        gallery.setOnItemClickListener(this);
        int prefWallpaper = SettingItem.getPrefInt(this, "key_background", 0);
        // Starts the selection at a large multiple of thumbnails.length plus the saved index, so
        // the position still reduces to that index. A saved 3 gives 10003, and 10003 % 10 is 3,
        // the value saveWallpaper stores.
        gallery.setSelection(thumbnails.length * 1000 + prefWallpaper);
        findViewById(R.id.ok).setOnClickListener(new GalleryClickListener(this,gallery));

        loadWallpaper(prefWallpaper);
    }

    /**
     * Factory the ImageSwitcher calls for its child views; each one is a transparent FIT_CENTER
     * ImageView that fills the frame.
     */
    public View makeView() {
        ImageView i = new ImageView(this);
        i.setBackgroundColor(Color.TRANSPARENT);
        i.setScaleType(ImageView.ScaleType.FIT_CENTER);
        i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        return i;
    }

    public void onItemSelected(AdapterView parent, View v, int position, long id) {
    }

    public void onNothingSelected(AdapterView parent) {
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        loadWallpaper(position);
    }

    private void loadWallpaper(int position) {
        // A still-running earlier decode is stopped through cancelDecode before a new task starts,
        // so loadTask always refers to the latest request.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancelDecode();
        }
        loadTask = (WallpaperLoader) new WallpaperLoader(this).execute(position);
    }

    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
        // Recycling frees the decoded pixels at once instead of waiting for collection, and the
        // reference is cleared so the recycled bitmap is not used again.
        if (currentBitmap != null) {
            currentBitmap.recycle();
            currentBitmap = null;
            System.gc();
        }
    }

    // 保存选中的壁纸并返回主页
    static void saveWallpaper(WallpaperActivity activity, int position) {
        SharedPreferences.Editor editor = SettingItem.getPrefs(activity).edit();
        // The modulo maps any gallery position back into 0..9, the range wallpapers can index.
        // commit writes synchronously before MainActivity is opened.
        editor.putInt("key_background", position % wallpapers.length);
        editor.putString("key_photo_gallery", "");
        editor.commit();
        AppLockSettings.openActivity(activity, MainActivity.class, true);
    }
}
