/*
 * A BaseAdapter over a plain List. getView gets a ViewHolder for the position from ViewHolder.get
 * using the stored context and layout, lets the subclass fill it in bindView, and returns the
 * holder's view.
 */
package com.norvarix.workspace.applock.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class LayoutItemAdapter extends BaseAdapter {

	private List items;
	private int layoutRes;
	private Context context;

	public LayoutItemAdapter(Context context, List list, int layoutRes) {
		this.context = context;
		this.items = list;
		this.layoutRes = layoutRes;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list shifts.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(this.context, convertView,
				parent, this.layoutRes, position);
		bindView(viewHolder, getItem(position), this.context);
		return viewHolder.getConvertView();
	}

	public abstract void bindView(ViewHolder viewHolder, Object dataItem,
			Context ctx);
	
}
