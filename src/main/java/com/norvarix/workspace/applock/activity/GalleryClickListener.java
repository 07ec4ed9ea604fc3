package com.norvarix.workspace.applock.activity;

import android.view.View;
import android.widget.Gallery;

final class GalleryClickListener implements View.OnClickListener
{
	private WallpaperActivity activity;
	
	private final Gallery gallery;
	
	GalleryClickListener(WallpaperActivity activity,final Gallery gallery){
		this.activity = activity;
		this.gallery = gallery;
	}

	@Override
	public final void onClick(View v) {
		// Saves the gallery's current selection, not the clicked view's position, and returns to
		// MainActivity.
		WallpaperActivity.saveWallpaper(activity, gallery.getSelectedItemPosition());
	}
}
