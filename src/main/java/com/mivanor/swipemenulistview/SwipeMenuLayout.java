/*
 * Turns a SwipeMenu into a strip of clickable TextViews beside an adapter view. Measuring sizes
 * the row to the content alone and forces the strip to the summed item widths at the content's
 * height. Layout then places the strip just past the right edge. A click reports this row, the
 * menu and the item index to the list.
 */
package com.mivanor.swipemenulistview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * SwipeMenuListView 的一行: 子视图0 是适配器给的内容, 子视图1 是菜单(每项一个 TextView), 排在内容右边;
 * 向左滚动 (scrollX = 菜单宽度) 即打开菜单
 */
public class SwipeMenuLayout extends ViewGroup {
	private final View contentView;
	private final LinearLayout menuView;
	/**
	 * Sum of item widths in px, e.g. items of 180 and 200 give 380.
	 */
	int menuWidth;
	int position;// 在适配器中的位置(不含头部视图)

	SwipeMenuLayout(View content, final SwipeMenu menu, final SwipeMenuListView listView) {
		super(menu.getContext());
		contentView = content;
		menuView = new LinearLayout(menu.getContext());
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			SwipeMenuItem item = items.get(i);
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundDrawable(item.getBackground());
			tv.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
			tv.setText(item.getTitle());
			tv.setTextColor(item.getTitleColor());
			if (item.getTitleSize() > 0) {
				tv.setTextSize(item.getTitleSize());
			}
			// Each listener captures its own copy of the loop index.
			final int index = i;
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listView.onMenuItemClick(SwipeMenuLayout.this, menu, index);
				}
			});
			menuView.addView(tv, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			menuWidth += item.getWidth();
		}
		addView(contentView);
		addView(menuView);
	}

	public View getContentView() {
		return contentView;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The content's height comes from its own layout params, not from the parent's full
		// height.
		contentView.measure(widthMeasureSpec, getChildMeasureSpec(heightMeasureSpec, 0, contentView.getLayoutParams().height));
		int w = contentView.getMeasuredWidth(), h = contentView.getMeasuredHeight();
		menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		contentView.layout(0, 0, r - l, b - t);
		// The strip starts where the content ends, outside the row's measured bounds.
		menuView.layout(r - l, 0, r - l + menuWidth, b - t);
	}
}
