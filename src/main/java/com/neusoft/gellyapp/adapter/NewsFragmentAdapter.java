/*
 * Binds news items to a swipeable list that has two modes switched by flag. In normal mode each
 * row shows its time and a tap calls setSelected; in check mode the row shows a check area instead
 * of the time and a tap calls setcheck. Each row also shows a check mark from isCheck and an
 * unread marker when is_read is "0".
 */
package com.neusoft.gellyapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.gellyapp.R;
import com.neusoft.gellyapp.jsonbean.NewsItem;
import com.neusoft.gellyapp.view.ViewHolder;
import com.mivanor.swipemenulistview.BaseSwipListAdapter;

import java.util.List;

public class NewsFragmentAdapter extends BaseSwipListAdapter {
	private List<NewsItem> list;
	private Context context;
	private CallBack callBack;
	/**
	 * False by default, so the list starts in normal mode.
	 */
	private boolean flag = false;

	public NewsFragmentAdapter(List<NewsItem> list, Context context,
			CallBack callBack) {
		this.list = list;
		this.context = context;
		this.callBack = callBack;
	}

	public boolean getFlag() {
		return flag;
	}

	/**
	 * Redraws all rows at once so every row switches its layout and click action to the new mode.
	 */
	public void setFlag(boolean flag) {
		this.flag = flag;
		notifyDataSetChanged();
	}

	public static interface CallBack {

		public void setSelected(final int position);

		public void setcheck(final int position);

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reused rows skip inflation, which is why each visibility and listener below is set on
		// every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_news_list, null);
		}
		TextView tv_news_item_title = ViewHolder.get(convertView,
				R.id.tv_news_item_title);
		TextView tv_news_item_time = ViewHolder.get(convertView,
				R.id.tv_news_item_time);
		RelativeLayout rl_check = ViewHolder.get(convertView, R.id.rl_check);
		final ImageView iv_check = ViewHolder.get(convertView, R.id.iv_check);
		ImageView iv_isRead = ViewHolder.get(convertView, R.id.iv_isRead);
		TextView tv_news_item_content = ViewHolder.get(convertView,
				R.id.tv_news_item_content);
		if (flag) {
			rl_check.setVisibility(View.VISIBLE);
			tv_news_item_time.setVisibility(View.GONE);
			// The listener is replaced on every bind so a reused view reports its current
			// position, not the one it was created for.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					callBack.setcheck(position);

				}
			});
		} else {
			rl_check.setVisibility(View.GONE);
			tv_news_item_time.setVisibility(View.VISIBLE);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					callBack.setSelected(position);
				}
			});
		}
		NewsItem item = list.get(position);

		tv_news_item_title.setText(item.getTitle());
		tv_news_item_time.setText(item.getDateTimeDetail());
		tv_news_item_content.setText(item.getContent());
		if (item.isCheck) {
			iv_check.setVisibility(View.VISIBLE);
		} else {
			iv_check.setVisibility(View.GONE);
		}
		// Only the exact string "0" counts as unread; null or any other value hides the marker.
		if ("0".equals(item.getIs_read())) {
			iv_isRead.setVisibility(View.VISIBLE);
		} else {
			iv_isRead.setVisibility(View.GONE);
		}
		return convertView;
	}

}
