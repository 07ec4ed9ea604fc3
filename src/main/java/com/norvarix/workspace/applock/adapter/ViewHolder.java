/*
 * Hands out one holder per list row: a new holder with a freshly inflated row when there is
 * nothing to reuse, otherwise the holder kept as the recycled row's tag. findView then caches each
 * child view by id in views.
 */
package com.norvarix.workspace.applock.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Inflates a list row once and keeps itself as the row's tag, so each view of the row is looked up
 * only once.
 */
public final class ViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutRes) {
		// With attachToRoot false the list adds the row itself, and parent only supplies the
		// layout params.
		this.convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
		this.convertView.setTag(this);
	}

	/**
	 * A non-null convertView must come from an earlier get, since its tag is cast to ViewHolder.
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutRes, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutRes);
		}
		return (ViewHolder) convertView.getTag();
	}

	public View findView(int id) {
		View view = views.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		return view;
	}

	public void setText(int id, String text) {
		((TextView) findView(id)).setText(text);
	}

	public View getConvertView() {
		return convertView;
	}
}
