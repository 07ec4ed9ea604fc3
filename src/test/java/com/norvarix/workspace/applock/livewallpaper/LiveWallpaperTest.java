/*
 * Checks that LiveWallpaper loads the wallpaper chosen in key_background and uses the whole bitmap
 * as its source. Also covers how AppLockSettings.calculateSampleSize picks a reduction factor for
 * large images.
 */
package com.norvarix.workspace.applock.livewallpaper;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.BitmapFactory;
import com.norvarix.workspace.applock.SettingItem;
import com.norvarix.workspace.applock.activity.WallpaperActivity;
import com.norvarix.workspace.applock.util.AppLockSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperTest {

	@Test
	public void engineLoadsChosenWallpaper() {
		Context c = RuntimeEnvironment.getApplication();
		SettingItem.getPrefsEditor(c).putInt("key_background", 6).commit();
		LiveWallpaper s = Robolectric.setupService(LiveWallpaper.class);
		s.onCreateEngine();
		// Decoding the same resource directly gives the expected corner pixel.
		int want = BitmapFactory.decodeResource(c.getResources(), WallpaperActivity.wallpapers[6]).getPixel(0, 0);
		assertEquals(want, s.bitmap.getPixel(0, 0));
		// srcRect spans the full decoded bitmap, so the whole image is drawn.
		assertEquals(s.bitmap.getWidth(), s.srcRect.right);
		assertEquals(s.bitmap.getHeight(), s.srcRect.bottom);
	}

	static int size(int w, int h) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.outWidth = w;
		o.outHeight = h;
		// The target is 1000x750, and only the option's outWidth and outHeight are set.
		return AppLockSettings.calculateSampleSize(o, 1000, 750);
	}

	@Test
	public void sampleSize() {
		// Expected factors: 800x600 is already below the target and gives 1, 4000x3000 gives 2,
		// 8000x6000 gives 4, and 4000x700 gives 1 because its height is below 750.
		assertEquals(1, size(800, 600));
		assertEquals(2, size(4000, 3000));
		assertEquals(4, size(8000, 6000));
		assertEquals(1, size(4000, 700));
	}
}
