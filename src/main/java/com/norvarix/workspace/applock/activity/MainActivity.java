/*
 * Builds the main settings screen from a fixed list of SettingItems and routes the user's actions
 * on it. Row clicks are dispatched by comparing the clicked row's title text with string
 * resources, and toggle changes by comparing the title stored in the toggle's tag, so titles, not
 * positions, identify rows. Device-admin state is mirrored into the "key_admin" preference at
 * creation and again in onResume after an admin request, which onToggleChanged signals through
 * awaitingAdminResult. Dialogs are shown by id: 1 for delay lock, 2 for rating and 3 for lock
 * type.
 */
package com.norvarix.workspace.applock.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvarix.workspace.applock.DeviceAdminPolicy;
import com.norvarix.workspace.applock.R;
import com.norvarix.workspace.applock.SettingItem;
import com.norvarix.workspace.applock.SettingsAdapter;
import com.norvarix.workspace.applock.apps.AppSelection;
import com.norvarix.workspace.applock.service.AppLockService;
import com.norvarix.workspace.applock.ui.ToggleButton;
import com.norvarix.workspace.applock.ui.ToggleListener;
import com.norvarix.workspace.applock.util.AppLinks;
import com.norvarix.workspace.applock.util.AppLockSettings;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements AdapterView.OnItemClickListener, ToggleListener {

	private boolean adminActive;
	private DevicePolicyManager devicePolicy;
	private ComponentName adminComponent;
	/**
	 * Set only when the add-device-admin screen is launched and cleared by the next onResume, so
	 * admin state is rechecked once per request.
	 */
	private boolean awaitingAdminResult;
	private boolean isProUnlocked;
	private ListView listView;
	private SettingsAdapter settingsAdapter;
	/**
	 * Index preselected in the delay-lock choice dialog. It is read once here from
	 * "key_delay_lock", where 0 selects the first entry of R.array.delay_lock.
	 */
	int delayLockIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		this.isProUnlocked = AppLockSettings.checkOtherBean(this);

		AppLinks.init(this);

		this.delayLockIndex = SettingItem.getPrefInt(this, "key_delay_lock", 0);
		
		this.devicePolicy = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		this.adminComponent = new ComponentName(this, DeviceAdminPolicy.class);
		this.adminActive = this.devicePolicy.isAdminActive(this.adminComponent);
		// Written so the uninstall toggle, which reads "key_admin", shows the real admin state
		// even if that state changed outside this screen.
		SettingItem.putPrefBoolean(this, "key_admin", this.adminActive);

		List adapterDataSet = new ArrayList();
		// The Pro row goes first and shifts every later position by one, which does no harm
		// because the handlers match titles.
		if (isProUnlocked)
			adapterDataSet.add(new SettingItem(new BitmapDrawable(AppLockSettings.loadAssetBitmap(this, "Roboto-mid.ttf")), "Applock Pro", null, true, null));
		
		// Each AppSelection gives the preference key and default value the adapter reads to set
		// that row's toggle.
		adapterDataSet.add(new SettingItem(null, getString(R.string.pref_app_lock), null, true, new AppSelection("key_enable", true)));
		adapterDataSet.add(new SettingItem(null, getString(R.string.pref_lock_app), null, true, null));
		adapterDataSet.add(new SettingItem(null, getString(R.string.pref_delay_lock_title), null, false, null));
		// A null title with a description makes a summary row under the title row above it, which
		// is added with no divider.
		adapterDataSet.add(new SettingItem(null, null, getString(R.string.pref_delay_lock_summary), true, null));
		adapterDataSet.add(new SettingItem(null, getString(R.string.pref_vibration), null, true, new AppSelection("key_vibrate", true)));
		
		adapterDataSet.add(new SettingItem(null, getString(R.string.pref_lock_type), null, true, null));
		adapterDataSet.add(new SettingItem(null, getString(R.string.pref_random_keyboard), null, true, new AppSelection("key_random_keyborad", false)));
		adapterDataSet.add(new SettingItem(null, getString(R.string.pref_hide_pattern_path), null, true, new AppSelection("key_hide_draw_path", false)));
		adapterDataSet.add(new SettingItem(null, getString(R.string.pref_wallpaper), null, true, null));
		adapterDataSet.add(new SettingItem(null, getString(R.string.pref_avoid_uninstall_title), null, true, new AppSelection("key_admin", false)));
		adapterDataSet.add(new SettingItem(null, null, getString(R.string.pref_avoid_uninstall_summary), true, null));
		
		adapterDataSet.add(new SettingItem(null, getString(R.string.pref_share), null, true, null));
		adapterDataSet.add(new SettingItem(null, getString(R.string.pref_more_apps), null, true, null));
		
		settingsAdapter = new SettingsAdapter(getApplicationContext(), adapterDataSet, R.layout.item_list);
		settingsAdapter.setToggleListener(this);
				
		this.listView = ((ListView) findViewById(R.id.list));
		this.listView.setAdapter(this.settingsAdapter);
		this.listView.setOnItemClickListener(this);
		
		findViewById(R.id.back).setOnClickListener(new FinishMainListener(this));
	}

	protected void onResume() {
		super.onResume();
		// On return from the admin request, the current state is stored and the list rebinds so
		// the toggle rereads "key_admin". If admin was off and the user declined, isAdminActive
		// stays false and the toggle comes back unchecked.
		if (awaitingAdminResult) {
			awaitingAdminResult = false;
			if (adminActive != devicePolicy.isAdminActive(adminComponent)) {
				this.adminActive = this.devicePolicy.isAdminActive(this.adminComponent);
			}
			SettingItem.putPrefBoolean(this, "key_admin", this.adminActive);
			this.settingsAdapter.notifyDataSetChanged();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Clearing the listener stops the adapter from calling back into this destroyed activity.
		settingsAdapter.setToggleListener(null);
	}

	/**
	 * The ids match the showDialog calls in onItemClick and onBackPressed. Activity caches each
	 * dialog it creates, so the delay dialog is built with delayLockIndex only the first time it
	 * is shown.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		default:
			return super.onCreateDialog(id);
		case 3:
			return new AlertDialog.Builder(this)
					.setTitle(R.string.pref_lock_type)
					.setItems(new String[] { getString(R.string.lock_psw), getString(R.string.lock_pattern) }, new PasswordModeDialogListener(this))
					.create();
		case 1:
			return new AlertDialog.Builder(this)
					.setTitle(R.string.pref_delay_lock_title)
					.setSingleChoiceItems(this.getResources().getStringArray(R.array.delay_lock), delayLockIndex, new DelayTimeDialogListener(this)).create();
		case 2:
			return new AlertDialog.Builder(this)
					.setTitle(R.string.dlg_rate_title)
					.setMessage(R.string.dlg_msg)
					.setPositiveButton(R.string.dlg_rate_btn, new RateDialogListener(this))
					.setNegativeButton(R.string.dlg_latter_btn, new ExitDialogListener(this)).create();
		}
	}

	public void onBackPressed() {
		// The rating prompt replaces a normal back only when the Pro flag is set and "key_rated"
		// is still false.
		if (isProUnlocked && !SettingItem.getPrefBoolean(this, "key_rated", false)) {
			showDialog(2);
		} else {
			super.onBackPressed();
		}
	}

	public void onItemClick(AdapterView parent, View item, int position, long id) {
		// Rows whose title matches no case, such as toggle rows or description rows, do nothing on
		// click.
		String title = ((TextView) item.findViewById(R.id.title)).getText().toString();
		if (getString(R.string.pref_lock_app).equals(title)) {
			startActivity(new Intent(this, AppManagerActivity.class));
		} else if (getString(R.string.pref_lock_type).equals(title)) {
			showDialog(3);
		} else if (getString(R.string.pref_delay_lock_title).equals(title)) {
			showDialog(1);
		} else if (getString(R.string.pref_wallpaper).equals(title)) {
			startActivity(new Intent(this, WallpaperActivity.class));
		} else if (getString(R.string.pref_share).equals(title)) {
			AppLinks.shareApp(this);
		} else if (getString(R.string.pref_more_apps).equals(title)) {
			AppLinks.openMoreApps(this);
		} else if ("Applock Pro".equals(title)) {
			AppLinks.openStorePage(this, "com.norvarix.workspace.applock.pro");
		}
	}

	@Override
	public final void onToggleChanged(ToggleButton toggleButton, boolean isChecked) {
		String settingTitle = toggleButton.getTag().toString();
		if (getString(R.string.pref_avoid_uninstall_title).equals(settingTitle)) {
			if (isChecked) {
				// The flag is set before launching so that onResume, which runs on return,
				// rechecks admin state. The toggle itself is not reverted here.
				awaitingAdminResult = true;
				Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
				intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
				startActivity(intent);
			} else if (devicePolicy.isAdminActive(adminComponent)) {
				this.devicePolicy.removeActiveAdmin(adminComponent);
			}
		} else if (getString(R.string.pref_app_lock).equals(settingTitle)) {
			// The app-lock toggle starts or stops AppLockService directly.
			Intent serviceIntent = new Intent(this, AppLockService.class);
			if (isChecked) {
				startService(serviceIntent);
			} else {
				stopService(serviceIntent);
			}
		}
	}
}
