/*
 * Finds each id once per row view and serves repeat requests from a SparseArray kept in the view's
 * tag, so the tag must hold nothing else. An id that is not found is looked up again on each call.
 */
package com.neusoft.gellyapp.view;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行内控件的缓存, 存在行视图的tag里
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> holder = (SparseArray<View>) view.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = view.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
