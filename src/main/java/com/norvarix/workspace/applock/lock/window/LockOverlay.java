/*
 * Shows and removes a full-screen lock window over other apps, built from the enter-password
 * layout and added directly to the WindowManager. show acts only when the stored app package
 * starts with LibUtils.findApp(). It builds the view when none exists, labels it with the target
 * app's icon and package name, and sets shown. hide removes the window and drops the view, so the
 * next show builds it again. The three public methods synchronize on the instance, so the flag and
 * the view fields change together.
 */
package com.norvarix.workspace.applock.lock.window;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norvarix.workspace.applock.R;
import com.norvarix.workspace.applock.lib.LibUtils;
import com.norvarix.workspace.applock.ui.EnterPwdView;
import com.norvarix.workspace.applock.util.AppLockSettings;

public final class LockOverlay {
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private View lockView;
	private FrameLayout container = null;
	Handler handler = new Handler();

	/**
	 * True while container is attached to the window manager, so show does not add it twice and
	 * hide does not remove it when it is absent.
	 */
	private boolean shown = false;

	public LockOverlay(Context context) {
		this.windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		this.layoutParams = new WindowManager.LayoutParams();
		// Portrait, full screen in both directions.
		layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
	}

	public synchronized void show(Context context, String packageName) {
		String pkgname = AppLockSettings.getAppPackage(context);
		// When the prefix does not match, nothing is added and shown keeps its previous value.
		if (pkgname.startsWith(LibUtils.findApp())) {
			if (!shown) {// 首次显示
				if (lockView == null) {// 需要重新添加view
					container = new FrameLayout(context);
					lockView = View.inflate(context, R.layout.activity_enter_pwd,
							null);

					// 设置透明
					layoutParams.format = PixelFormat.TRANSLUCENT;

					// If reading the window settings throws, the error is only printed and the
					// window is still added with the flags and type left unset or partly set.
					try {
						layoutParams.flags = AppLockSettings.getWindowFlags();
						layoutParams.type = AppLockSettings.getWindowType();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Makes the view focusable so key events reach LockKeyListener.
					lockView.setFocusable(true);
					lockView.setFocusableInTouchMode(true);

					lockView.setOnKeyListener(new LockKeyListener(this, context));

					// With a null packageName, no icon is shown, the pattern hint stays and the
					// view gets no package name.
					if (packageName != null) {
						int iconId = R.id.iv_icon;
						// A PIN (password type 1) uses iv_icon; a pattern uses iv_icon_2.
						if (AppLockSettings.getPasswordType(context) != 1) {
							iconId = R.id.iv_icon_2;
						}

						ImageView imageView = (ImageView) lockView
								.findViewById(iconId);
						imageView.setVisibility(View.VISIBLE);
						// 获取包管理器
						PackageManager pManager = context.getPackageManager();

						// For an unknown package the icon view stays visible but gets no drawable.
						try {
							ApplicationInfo applicationInfo = pManager
									.getApplicationInfo(packageName, 0);
							Drawable appIcon = applicationInfo
									.loadIcon(pManager);
							imageView.setImageDrawable(appIcon);

						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						//隐藏图案提示语句
						View patternText = lockView.findViewById(R.id.pattern_text);
						if(patternText != null) {
							patternText.setVisibility(View.GONE);
						}

						// The root of the layout must be an EnterPwdView, or this cast throws.
						EnterPwdView enterPwdView = (EnterPwdView) lockView;
						enterPwdView.setPackageName(packageName);
					}
					container.addView(lockView);
				}

				windowManager.addView(container, layoutParams);
			}
			shown = true;
		}
	}

	public synchronized void hide() {
		// Calling hide while nothing is shown only resets the flag.
		if (windowManager != null && shown) {
			windowManager.removeView(container);
			lockView = null;
			container = null;
		}
		shown = false;
	}

	public synchronized boolean isShown() {
		return shown;
	}
}
