/*
 * Binds each SettingItem into an item_list row and picks one of two shapes by whether the item has
 * a description. Description rows hide the bg block and show only text. Setting rows show the
 * title, an optional icon, either a toggle read from the item's preference or an arrow, and an
 * optional divider. The listener stored by setToggleListener is handed to each toggle as rows
 * bind, so rows bound while it is null get none.
 */
package com.norvarix.workspace.applock;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvarix.workspace.applock.adapter.LayoutItemAdapter;
import com.norvarix.workspace.applock.adapter.ViewHolder;
import com.norvarix.workspace.applock.ui.ToggleButton;
import com.norvarix.workspace.applock.ui.ToggleListener;

import java.util.List;

public final class SettingsAdapter extends LayoutItemAdapter {
	
	private ToggleListener toggleListener;
	
	public SettingsAdapter(Context context, List dataset, int layoutRes) {
		super(context, dataset, R.layout.item_list);
	}

	@Override
	public final void bindView(ViewHolder holder, Object dataItem, Context ctx) {
		SettingItem item = (SettingItem) dataItem;
		if(item.getDesc() != null) {
			holder.findView(R.id.bg).setVisibility(View.GONE);
			holder.findView(R.id.desc).setVisibility(View.VISIBLE);
			holder.setText(R.id.desc, item.getDesc());
			// A recycled row may still hold another row's title, which onItemClick reads.
			holder.setText(R.id.title, item.getTitle());
			// An empty description turns the row into a small spacer: its margins go to zero and
			// its height to 10dp in pixels, rounded. For example, density 2.0 gives 10*2+0.5=20.5,
			// cast to 20.
			if(("").equals(item.getDesc())) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.findView(R.id.desc).getLayoutParams();
				layoutParams.topMargin = 0;
				layoutParams.bottomMargin = 0;
				layoutParams.height = (int) (10 * ctx.getResources().getDisplayMetrics().density + 0.5f);
			}
		} else {
			holder.findView(R.id.bg).setVisibility(View.VISIBLE);
			holder.findView(R.id.desc).setVisibility(View.GONE);
			holder.setText(R.id.title, item.getTitle());
			if(item.icon != null) {
				holder.findView(R.id.icon).setVisibility(View.VISIBLE);
				ImageView icon = (ImageView) holder.findView(R.id.icon);
				icon.setImageDrawable(item.icon);
			} else {
				 holder.findView(R.id.icon).setVisibility(View.GONE);	
			}
			if(item.setting != null) {
				ToggleButton checkBox = (ToggleButton) holder.findView(R.id.check_box);
				checkBox.setPrefKey(item.setting.prefKey);
				boolean settingValue = SettingItem.getPrefBoolean(ctx, item.setting.prefKey, item.setting.defaultValue);
				// The uninstall-protection row is recognized by its title and set through
				// setAdminChecked rather than setChecked.
				if(item.getTitle().equals(ctx.getString(R.string.pref_avoid_uninstall_title))) {
					checkBox.setAdminChecked(settingValue);
				} else {
					checkBox.setChecked(settingValue);	
				}
				checkBox.setVisibility(View.VISIBLE);
				// The title stored in the tag is what MainActivity.onToggleChanged matches against
				// string resources.
				checkBox.setTag(item.getTitle());
				if (toggleListener != null) {
					checkBox.setToggleListener(toggleListener);
				}
				holder.findView(R.id.setting_arrow).setVisibility(View.GONE);
				checkBox.setFocusable(true);
			} else {
				holder.findView(R.id.check_box).setVisibility(View.GONE);
				holder.findView(R.id.setting_arrow).setVisibility(View.VISIBLE);
			}
			
			holder.findView(R.id.setting_line).setVisibility(item.isShowLine() ? View.VISIBLE : View.GONE);
		}
	}

	public final void setToggleListener(ToggleListener toggleListener) {
		this.toggleListener = toggleListener;
	}
	
}
