/*
 * Tests WallpaperActivity's gallery. open stores a wallpaper index in key_background and builds
 * the activity. Drawables are compared by the colour of one pixel they draw, so a shown image can
 * be matched to a wallpaper resource without comparing objects. shown waits for the activity's
 * background loadTask before reading the image switcher, and the last test checks that a stored
 * choice reaches PswActivity's background.
 */
package com.norvarix.workspace.applock.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.*;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.*;
import com.norvarix.workspace.applock.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowLibUtils.class, instrumentedPackages = ShadowLibUtils.LIB)
public class WallpaperActivityTest {
	WallpaperActivity a;
	Gallery g;

	void open(int n) {
		// commit writes the value at once, before the activity reads it during setup.
		SettingItem.getPrefsEditor(RuntimeEnvironment.getApplication()).putInt("key_background", n).commit();
		a = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
		g = a.findViewById(R.id.gallery);
	}

	static int px(Drawable d) {
		// Drawing the whole drawable into a 1x1 bitmap gives the same value for two drawables of
		// the same resource.
		Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, 1, 1);
		d.draw(new Canvas(b));
		return b.getPixel(0, 0);
	}

	int wallpaper(int n) {
		return px(a.getDrawable(WallpaperActivity.wallpapers[n]));
	}

	int shown() throws Exception {
		// Polls up to 100 times at 50 ms each, about 5 s, while loadTask is still set, and idles
		// the main looper so results posted back from the task are handled.
		for (int i = 0; i < 100 && a.loadTask != null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Robolectric's ShadowViewAnimator flips the shown child but not getNextView(), so take
		// the switcher's child that holds the drawable.
		Drawable d = null;
		for (int k = 0; d == null; k++) d = ((ImageView) a.imageSwitcher.getChildAt(k)).getDrawable();
		return px(d);
	}

	@Test
	public void opensOnStoredWallpaper() throws Exception {
		open(3);
		// Gallery positions repeat the wallpapers every 10, so position % 10 is the wallpaper
		// index.
		assertEquals(3, g.getSelectedItemPosition() % 10);
		assertEquals(wallpaper(3), shown());
	}

	@Test
	public void tappedThumbnailIsPreviewed() throws Exception {
		open(3);
		shown();
		// Two places to the right of stored wallpaper 3 is wallpaper 5.
		int p = g.getSelectedItemPosition() + 2;
		g.performItemClick(g.getAdapter().getView(p, null, g), p, p);
		assertEquals(wallpaper(5), shown());
	}

	@Test
	public void okStoresWallpaperAndLockScreenShowsIt() {
		open(3);
		// Moving 14 places from 3 lands on position 17, which is wallpaper 17 % 10 = 7.
		g.setSelection(g.getSelectedItemPosition() + 14);
		a.findViewById(R.id.ok).performClick();
		assertTrue(a.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(7, SettingItem.getPrefInt(a, "key_background", 0));
		// A newly built PswActivity reads the stored index and draws that wallpaper as its bg
		// background.
		PswActivity p = Robolectric.buildActivity(PswActivity.class).setup().get();
		assertEquals(wallpaper(7), px(p.findViewById(R.id.bg).getBackground()));
	}
}
