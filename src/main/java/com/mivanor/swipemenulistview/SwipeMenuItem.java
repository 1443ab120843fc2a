/*
 * Mutable description of one menu button that SwipeMenuLayout turns into a TextView; drawables can
 * be set directly or by resource id.
 */
package com.mivanor.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 滑动菜单项: 背景, 图标, 标题(文字/颜色/字号 sp), 宽度(px)
 */
public class SwipeMenuItem {
	/**
	 * Kept only to resolve resource ids into drawables.
	 */
	private final Context context;
	private Drawable background, icon;
	private String title;
	/**
	 * All default to 0: a colour of 0 is fully transparent, a size of 0 keeps the TextView's
	 * default, and a width of 0 gives an invisible button.
	 */
	private int titleColor, titleSize, width;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setBackground(int resId) {
		background = context.getResources().getDrawable(resId);
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(int resId) {
		icon = context.getResources().getDrawable(resId);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
