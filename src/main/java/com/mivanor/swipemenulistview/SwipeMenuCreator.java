/*
 * Single callback that receives a SwipeMenu to fill with SwipeMenuItems.
 */
package com.mivanor.swipemenulistview;

/**
 * 为每一行生成滑动菜单
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
