package com.mivanor.swipemenulistview;

import android.widget.BaseAdapter;

/**
 * SwipeMenuListView 的列表适配器
 */
public abstract class BaseSwipListAdapter extends BaseAdapter {
}
