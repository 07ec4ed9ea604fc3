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
		// Loads the wallpaper for the gallery's current selection, not for the clicked view's
		// position.
		activity.loadWallpaper(gallery.getSelectedItemPosition());
	}
}
