/*
 * Shows the list of apps that can be locked. onCreate shows the loading view and starts an
 * AppListLoader on this activity, and each toggle then locks or unlocks one package.
 * onToggleChanged uses lockStore and lockedApps, so both must be assigned before any toggle can
 * fire.
 */
package com.norvarix.workspace.applock.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norvarix.workspace.applock.R;
import com.norvarix.workspace.applock.data.store.LockedAppStore;
import com.norvarix.workspace.applock.ui.ToggleButton;
import com.norvarix.workspace.applock.ui.ToggleListener;

import java.util.List;

public class AppManagerActivity extends Activity implements ToggleListener {

	List appList;
	List<String> lockedApps;
	ListView listView;
	LinearLayout loadingView;
	LockedAppStore lockStore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, which would otherwise throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.back).setOnClickListener(new BackToMainListener(this));
		
		loadingView = (LinearLayout) findViewById(R.id.loading_msg);
		listView = (ListView) findViewById(R.id.list);
		loadingView.setVisibility(View.VISIBLE);

		new AppListLoader(this).start();
	}

	@Override
	protected void onDestroy() {
		// appList may still be null if the activity is destroyed before it is assigned.
		if (appList != null)
			appList.clear();
		super.onDestroy();
	}

	@Override
	public final void onToggleChanged(ToggleButton toggleButton, boolean isChecked) {
		// The toggle tag carries the app's package name. The store and lockedApps are
		// updated together so they stay in step.
		String packageName = (String) toggleButton.getTag();
		if (isChecked) {
			lockStore.lock(packageName);
			lockedApps.add(packageName);
		} else {
			lockStore.unlock(packageName);
			lockedApps.remove(packageName);
		}
	}
}
