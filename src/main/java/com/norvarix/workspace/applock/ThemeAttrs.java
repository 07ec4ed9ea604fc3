/*
 * The first four entries are marked with their positions in this array, so reordering changes
 * which attribute an index refers to.
 */
package com.norvarix.workspace.applock;

public final class ThemeAttrs {

	public static final int[] attrIds = {
		R.attr.iconForegroundColor, // 0
		R.attr.iconBackgroundColor, // 1
		R.attr.screenBgColor, // 2
		R.attr.panelBgColor, // 3
		R.attr.panelLineColor,
		R.attr.titleColor,
		R.attr.itemTitleColor,
		R.attr.itemDescColor,
		R.attr.itemSelectionColor
	};

}
