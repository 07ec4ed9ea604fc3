/*
 * Holds the bitmap, the source and target rectangles and the size shared with its
 * LiveWallpaperEngine, which gets this service; each onCreateEngine call makes a new engine.
 */
package com.norvarix.workspace.applock.livewallpaper;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;

/**
 * Shows the wallpaper chosen in WallpaperActivity as the phone's wallpaper. The engine fills these
 * fields.
 */
public class LiveWallpaper extends WallpaperService {

	Bitmap bitmap;
	Rect srcRect = new Rect();
	Rect dstRect = new Rect();
	int width;
	int height;

	@Override
	public Engine onCreateEngine() {
		return new LiveWallpaperEngine(this);
	}
}
