/*
 * Wraps an inflated footer view whose spinner and message follow a four-value State. Callers
 * attach getView to a list and call setState as loading proceeds.
 */
package com.mivanor.library.thirdparty.pulltorefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivanor.androidframeworklibrary.R;

/**
 * 列表底部的"加载更多"
 */
public class LoadingFooter {
	private final View view;
	private final View progress;
	private final TextView text;
	private State state;

	public enum State {
		Idle, Loading, TheEnd, InvalidateNet
	}

	public LoadingFooter(Context context) {
		view = LayoutInflater.from(context).inflate(R.layout.loading_footer, null);
		progress = view.findViewById(R.id.loadmore_pro);
		text = (TextView) view.findViewById(R.id.loadmore_tv);
		// Starting in Idle hides both the spinner and the text until a load begins.
		setState(State.Idle);
	}

	public View getView() {
		return view;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
		// The spinner shows only in Loading and the text hides only in Idle, so every other state
		// shows a message.
		progress.setVisibility(state == State.Loading ? View.VISIBLE : View.GONE);
		text.setVisibility(state == State.Idle ? View.GONE : View.VISIBLE);
		if (state == State.Loading) {
			text.setText("正在加载...");
		} else if (state == State.TheEnd) {
			text.setText("没有更多了");
		} else if (state == State.InvalidateNet) {
			text.setText("网络不可用");
		}
	}
}
