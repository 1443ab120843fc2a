/*
 * Shows a paged list of notices fetched from a server, with pull-down refresh, loading of the next
 * page on scroll to the bottom, swipe-to-delete and a multi-select edit mode. The network
 * callbacks in getInfo and deleteNew post Message codes to a Handler, which updates the list, the
 * footer and the refresh header on the handler's thread. Code 0 carries a JSON notices array, 1 an
 * error text, 3 a 204 status and 4 a completed delete. The shared list backs the adapter, while
 * pageNum and isRefresh track which load is running: page 1 replaces the list and later pages
 * append to it. The host Activity must implement NewsCallBack, since onAttach casts it and
 * selection changes are reported through it.
 */
package com.neusoft.gellyapp.ui.news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.howl.custompullrefresh.refreshload.PtrClassicFrameLayout;
import com.howl.custompullrefresh.refreshload.PtrDefaultHandler;
import com.howl.custompullrefresh.refreshload.PtrFrameLayout;
import com.howl.custompullrefresh.refreshload.PtrHandler;
import com.neusoft.gellyapp.R;
import com.neusoft.gellyapp.adapter.NewsFragmentAdapter;
import com.neusoft.gellyapp.common.Constants;
import com.neusoft.gellyapp.common.UserInfor;
import com.neusoft.gellyapp.dialog.DialogUtils;
import com.neusoft.gellyapp.jsonbean.NewsItem;
import com.neusoft.gellyapp.jsonbean.ReqResult;
import com.neusoft.gellyapp.reqjsonbean.ReqHeader;
import com.neusoft.gellyapp.reqjsonbean.ReqMessage;
import com.neusoft.gellyapp.reqjsonbean.ReqNewDelete;
import com.neusoft.gellyapp.service.CommonURlPart;
import com.neusoft.gellyapp.service.NetListener;
import com.neusoft.gellyapp.service.NetUtils;
import com.neusoft.gellyapp.service.NetValuesUtils;
import com.neusoft.gellyapp.service.RequestDataManager;
import com.neusoft.gellyapp.ui.BaseFragment;
import com.neusoft.gellyapp.utils.SharedPreferencesUtil;
import com.neusoft.gellyapp.view.ToastCustom;
import com.mivanor.library.thirdparty.pulltorefresh.LoadingFooter;
import com.mivanor.library.utils.JsonUtils;
import com.mivanor.library.utils.Tool;
import com.mivanor.swipemenulistview.SwipeMenu;
import com.mivanor.swipemenulistview.SwipeMenuCreator;
import com.mivanor.swipemenulistview.SwipeMenuItem;
import com.mivanor.swipemenulistview.SwipeMenuListView;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class NewsFragment2 extends BaseFragment {

	private TextView tv_time;
	private NewsFragmentAdapter adapter;
	private List<NewsItem> list;
	private SwipeMenuListView lv_message;
	private List<String> deleteStr;
	/**
	 * True while edit mode is off; LeftTopButtonClick flips it on each click when the list is not
	 * empty.
	 */
	private boolean flag = true;
	/**
	 * Page sent to the server: 0 for the first load from init, 1 on pull-down refresh, then
	 * incremented by loadingNext; update clears the list only when it is 1.
	 */
	private int pageNum = 0;
	/**
	 * Set when a load starts with network available and cleared by update or by handler cases 1
	 * and 3; while set, scroll loads are skipped and a new pull refresh closes at once.
	 */
	private boolean isRefresh = false;
	private LinearLayout ll_empty;
	private NewsCallBack newsCallBack;
	// 列表底部刷新控件
	private LoadingFooter mLoadingFooter;
	/**
	 * Items to drop from list once the server confirms a delete (message 4); swipe delete and
	 * multi-delete both refill it before calling deleteNew.
	 */
	private List<NewsItem> mdeleteNewsItems = new ArrayList<NewsItem>();
	private PtrClassicFrameLayout mPtrFrame;

	/**
	 * Runs on the thread whose looper it was created with, so network callbacks reach the views
	 * only through these messages.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				// Parse and merge the notices page first, then re-evaluate the empty view against
				// the updated list.
				update(msg.getData().getString(
						Constants.RESULT));
				setEmpty();
				break;
			case 4:
				removeList();
				ToastCustom.showToast(getActivity(), "删除成功！", 1900);
				break;
			// Status 204 from either request: the list is left unchanged and only the loading UI
			// is reset.
			case 3:
				mLoadingFooter.setState(LoadingFooter.State.Idle);
				lv_message.removeFooterView(mLoadingFooter.getView());
				isRefresh = false;
				mPtrFrame.refreshComplete();
				setEmpty();
				break;
			// Same reset as case 3, plus a toast with the error text from sendWrongHandler.
			case 1:
				mLoadingFooter.setState(LoadingFooter.State.Idle);
				lv_message.removeFooterView(mLoadingFooter.getView());
				isRefresh = false;
				mPtrFrame.refreshComplete();
				String wrong = msg.getData().getString(
						Constants.ERROR);
				ToastCustom.showToast(getActivity(), wrong, 1900);
				setEmpty();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.fragment_news2;
	}

	@Override
	protected void onMyViewCreated(View view, Bundle savedInstanceState) {

		initView(view);
		init();
		initDate();
		// initDate has just shown the empty view for the still-empty list; hiding it here keeps it
		// hidden until the first response calls setEmpty.
		ll_empty.setVisibility(View.GONE);
		RefreshSet();
	}

	private void RefreshSet() {
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Starts a page 1 load only when none is in flight; firstLoading still sends its
				// request without network, but the header is closed at once in that case.
				if (!isRefresh) {
					firstLoading();
					if (!hasInternet()) {
						isRefresh = false;
						mPtrFrame.refreshComplete();
						return;
					}
				} else {
					mPtrFrame.refreshComplete();
				}
			}
		});
	}

	/**
	 * 初始化title
	 */
	private void initView(View view) {
		setTitleRight("编辑");
		hideTopLeftButton();
		setTitleRightClick(false);
		setTitleString(getString(R.string.news_fragment_title));
		setTitleBg(SharedPreferencesUtil.getPrefBoolean(
				Constants.WARNING, false));
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		lv_message = (SwipeMenuListView) view.findViewById(R.id.lv_message);
		ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
		mLoadingFooter = new LoadingFooter(getActivity());
		mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.mPtrFrame);

	}

	/**
	 * 初始化时间和列表
	 */
	private void initDate() {
		// Set once when the list is built; refreshes do not update it.
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");// 设置日期格式
		tv_time.setText(df.format(new Date()));// new Date()为获取当前系统时间
		list = new ArrayList<NewsItem>();

		adapter = new NewsFragmentAdapter(list, getActivity(),
				new NewsFragmentAdapter.CallBack() {
					@Override
					public void setcheck(int id) {
						if (list.get(id).isCheck) {
							list.get(id).isCheck = false;
						} else {
							list.get(id).isCheck = true;
						}
						for (int i = 0; i < list.size(); i++) {
							if (!list.get(i).isCheck) {
								newsCallBack.setSelect(false);
								adapter.notifyDataSetChanged();
								return;
							}
						}
						newsCallBack.setSelect(true);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void setSelected(int id) {
						Intent intent = new Intent(getActivity(),
								NewsInfo.class);
						Log.e("list.get(id).getId()", list.get(id).getId() + "" + "");
						intent.putExtra(NewsInfo.news_id, list.get(id).getId());
						intent.putExtra(NewsInfo.news_title, list.get(id).getTitle());
						intent.putExtra(NewsInfo.news_content, list.get(id).getContent());
						getActivity().startActivity(intent);
						list.get(id).setIs_read("1");
						adapter.notifyDataSetChanged();
					}
				});
		lv_message.setAdapter(adapter);

		// Menu index 0 is a grey item and index 1 is the 90dp delete item; the click listener acts
		// only on index 1.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
						0xCE)));
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				// set item background
				deleteItem.setBackground(R.drawable.bg_delete);
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.bg_dele);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		lv_message.setMenuCreator(creator);

		// listener item click event
		lv_message
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position,
							SwipeMenu menu, int index) {
						switch (index) {
						// Records the single swiped item so removeList can drop it once the server
						// confirms the delete.
						case 1:
							List<String> mStrings = new ArrayList<String>();
							mStrings.add(list.get(position).getId());
							mdeleteNewsItems.clear();
							mdeleteNewsItems.add(list.get(position));
							deleteNew(mStrings);
							break;
						}
						// false : close the menu; true : not close the menu
						return false;
					}
				});

		// set SwipeListener
		lv_message.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});

		// set MenuStateChangeListener
		lv_message.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
			@Override
			public void onMenuOpen(int position) {
			}

			@Override
			public void onMenuClose(int position) {
			}
		});

		// The list is still empty here, so this shows the empty view and turns edit mode off.
		setEmpty();

	}

	/**
	 * 上啦刷新
	 * 
	 */
	private void loadingNext() {

		// 上啦刷新
		if (hasInternet()) {

			// Without network the flag stays false, but the footer and request below still go
			// ahead.
			isRefresh = true;
		}

		// 显示加载中
		lv_message.addFooterView(mLoadingFooter.getView());
		// The footer stays until update or handler case 1 or 3 removes it; the last item's id is
		// sent as the paging boundary.
		mLoadingFooter.setState(LoadingFooter.State.Loading);
		// 下一页
		pageNum++;
		// getDateFromServer
		getInfo(list.get(list.size() - 1).getId());
	}

	/**
	 * 下拉刷新
	 * 
	 */
	private void firstLoading() {
		ll_empty.setVisibility(View.GONE);
		// 下拉刷新
		if (hasInternet()) {
			// The newest item's id is sent as the boundary, or an empty string when nothing is
			// loaded yet.
			isRefresh = true;
		}
		// 请求第一页
		pageNum = 1;
		// getDateFromServer
		if (list.size() > 0) {
			getInfo(list.get(0).getId());
		} else {
			getInfo("");
		}
	}

	/**
	 * 添加空白提示
	 * 
	 */
	public void setEmpty() {
		// An empty list turns the edit button off and the adapter's selection display off; a
		// non-empty list turns the button back on and resets its text to "编辑".
		if (list.size() == 0) {
			newsCallBack.setShow(true);
			adapter.setFlag(false);
			setTitleRightClick(false);
			ll_empty.setVisibility(View.VISIBLE);
		} else {

			setTitleRight("编辑");
			setTitleRightClick(true);
			ll_empty.setVisibility(View.GONE);
		}
	}

	private void init() {

		// 事件监听
		lv_message.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Updated by onScroll; they hold the position just past the last visible row and the
			// count the list view reports.
			int lastIndex = 0;
			int totalItemCount = 0;

			/**
			 * OnScrollListener.SCROLL_STATE_FLING 表示用户在手指离开屏幕后 列表仍借助于惯性继续滚动 OnScrollListener.
			 * SCROLL_STATE_IDLE 列表当前处于停止滚动状态
			 * OnScrollListener.SCROLL_STATE_TOUCH_SCROLL 表示用户正在触摸屏幕并拖动列表
			 */
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Loads the next page only when idle and scrolled to the end. For example, with
				// first visible 10 and 5 visible, lastIndex is 15, so a total of 15 triggers it.
				// After update sets the footer to TheEnd, this check fails until a later response
				// sets it back to Idle.
				if (!isRefresh // 是否正在刷新
						&& mLoadingFooter.getState() == LoadingFooter.State.Idle) {
					// 是否拉到最后一个Item
					if (lastIndex >= totalItemCount
							&& totalItemCount != 0
							&& list.size() > 0
							&& adapter.getCount() > 0) {

						loadingNext();
					}
				} else {
					// 网络异常
					if (mLoadingFooter.getState() == LoadingFooter.State.InvalidateNet) {
						// 去除底部加载视图
						if (!mLoadingFooter.getView().isShown()) {
							// A network-error footer that is no longer on screen is reset to Idle,
							// so a later scroll can retry.
							mLoadingFooter.setState(LoadingFooter.State.Idle);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastIndex = firstVisibleItem + visibleItemCount;
				this.totalItemCount = totalItemCount;
			}
		});

		// First load, sent with pageNum still 0 and no boundary id.
		getInfo("");
	}

	@Override
	protected void LeftTopButtonClick() {
		// With no items, edit mode is forced off, while the callback gets flag unchanged.
		if (list.size() == 0) {
			setTitleRightClick(false);
			adapter.setFlag(false);
			newsCallBack.setShow(flag);
			setTitleRight("编辑");
		} else {

			// Trace: with flag true, the activity gets setShow(false), the adapter gets true, and
			// the title becomes "取消"; the next click reverses each of these and sets flag back to
			// true.
			newsCallBack.setShow(!flag);
			adapter.setFlag(flag);
			if (flag) {
				flag = false;
				setTitleRight("取消");
			} else {
				flag = true;
				setTitleRight("编辑");
			}
		}
	}

	@Override
	protected void LeftTopTextClick() {

	}

	@Override
	protected void RightTopButtonClick() {

	}

	/**
	 * Joins the checked items' ids with commas, for example ids 7 and 9 give "7,9"; it returns an
	 * empty string when nothing is checked.
	 */
	public String getSelect() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isCheck) {
				if ("".equals(sb.toString())) {
					sb.append(list.get(i).getId() + "");
				} else {
					sb.append("," + list.get(i).getId() + "");
				}
			}

		}
		return sb.toString();

	}

	/**
	 * 删除通知信息
	 */
	public void deleteNew(final List<String> noticeIds) {
		Hashtable<String, String> param = new Hashtable<String, String>();// 请求数据
		ReqHeader.Builder builderHeader = new ReqHeader.Builder();
		ReqNewDelete.Builder builderReqBody = new ReqNewDelete.Builder();
		String paramsString = NetValuesUtils.getParam(builderHeader.lang("zh_cn").build(),
				builderReqBody.user(SharedPreferencesUtil.getPrefString(UserInfor.USER, "")).noticeIds(noticeIds)
						.build());
		param.put("request", paramsString);
		NetUtils mNet = new NetUtils(RequestDataManager.getMessageURL(CommonURlPart.URL_DELETE_NOTICE), 1);
		mNet.setRequestStr(paramsString);
		mNet.setListense(new NetListener() {
			@Override
			public void onFinish(InputStream data) {
				String result = NetValuesUtils.dealResponseResult(data);
				if (Tool.isEmpty(result)) {
					sendWrongHandler("返回为空");
				} else {
					ReqResult req = new ReqResult();
					JsonParser parser = new JsonParser();
					JsonObject obj = parser.parse(result).getAsJsonObject();
					req = JsonUtils.fromJson(obj.toString(), new TypeToken<ReqResult>() {
					});
					// On success the ids are kept in deleteStr before posting 4; 204 posts 3 and
					// any other status posts the server's message as an error.
					if (req.getRspHeader().getStatus() == Constants.RESULTZERO) {
						Log.e("asf", req.toString());
						deleteStr = noticeIds;
						handler.sendEmptyMessage(4);
					} else if (req.getRspHeader().getStatus() == 204) {
						handler.sendEmptyMessage(3);
					} else {
						sendWrongHandler(req.getRspHeader().getMsg());
					}

					// Reached only for a non-empty response; the empty-response and onError paths
					// post an error without dismissing the dialog.
					DialogUtils.DismissProgressDialog();
				}
			}

			@Override
			public void onError(int errorCode) {
				sendWrongHandler("错误代码errorCode=" + errorCode);
			}

			@Override
			public void onCancel() {
			}
		});
		mNet.requestWithAsyn();
	}

	/**
	 * 获取通知信息
	 */
	private void getInfo(String limitIndex) {

		Hashtable<String, String> param = new Hashtable<String, String>();// 请求数据
		ReqHeader.Builder builderHeader = new ReqHeader.Builder();
		ReqMessage.Builder builderReqBody = new ReqMessage.Builder();
		String paramsString = NetValuesUtils.getParam(builderHeader.lang("zh_cn").build(),
				builderReqBody.user(SharedPreferencesUtil.getPrefString(UserInfor.USER, "")).limitIndex(limitIndex)
						.page(pageNum + "").limit(Constants.PAGENUM).build());
		param.put("request", paramsString);
		NetUtils mNet = new NetUtils(RequestDataManager.getMessageURL(CommonURlPart.URL_GETNOTICE), 1);
		mNet.setRequestStr(paramsString);
		mNet.setListense(new NetListener() {
			@Override
			public void onFinish(InputStream data) {
				String result = NetValuesUtils.dealResponseResult(data);
				if (Tool.isEmpty(result)) {
					sendWrongHandler("返回为空");
				} else {
					ReqResult req = new ReqResult();
					JsonParser parser = new JsonParser();
					JsonObject obj = parser.parse(result).getAsJsonObject();
					req = JsonUtils.fromJson(obj.toString(), new TypeToken<ReqResult>() {
					});
					// Only the notices array under the Constants.QUERRY object is forwarded, as
					// JSON text, for update to parse.
					if (req.getRspHeader().getStatus() == Constants.RESULTZERO) {
						sendResultHandler(obj.getAsJsonObject(Constants.QUERRY).getAsJsonArray("notices").toString(),
								0);
					} else if (req.getRspHeader().getStatus() == 204) {
						handler.sendEmptyMessage(3);
					} else {
						sendWrongHandler(req.getRspHeader().getMsg());
					}

					DialogUtils.DismissProgressDialog();
				}
			}

			@Override
			public void onError(int errorCode) {
				sendWrongHandler("错误代码errorCode=" + errorCode);
			}

			@Override
			public void onCancel() {
			}
		});
		mNet.requestWithAsyn();
	}

	/**
	 * Packs the text under Constants.RESULT; it is used here only with what = 0.
	 */
	private void sendResultHandler(String resultText, int what) {
		Message msg = new Message();
		msg.what = what;
		Bundle bundle = new Bundle();
		bundle.putString(Constants.RESULT, resultText);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * Always posts code 1, with the text under Constants.ERROR.
	 */
	private void sendWrongHandler(String errorText) {
		Message msg = new Message();
		msg.what = 1;
		Bundle bundle = new Bundle();
		bundle.putString(Constants.ERROR, errorText);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	private void removeList() {
		// Removing items leaves no checked items to report, so the select-all state is reset to
		// false.
		newsCallBack.setSelect(false);
		list.removeAll(mdeleteNewsItems);
		adapter.notifyDataSetChanged();
		setEmpty();
	}

	/**
	 * Reads pageNum when the message is handled, not when the request was built.
	 */
	private void update(String result) {
		List<NewsItem> listtemp = new ArrayList<NewsItem>();

		listtemp = JsonUtils.fromJson(result, new TypeToken<List<NewsItem>>() {
		});

		if (pageNum == 1) {
			list.clear();
			adapter.notifyDataSetChanged();
		}

		mLoadingFooter.setState(LoadingFooter.State.Idle);
		// An empty page after existing data marks the end; the TheEnd footer state then blocks
		// further scroll loads.
		if (listtemp.size() == 0 && this.list.size() != 0) {
			mLoadingFooter.setState(LoadingFooter.State.TheEnd);
			ToastCustom.showToast(getActivity(), "没有更多数据", 1900);
		} else if (listtemp.size() == 0 && this.list.size() == 0) {
			ll_empty.setVisibility(View.GONE);
		} else {
			list.addAll(listtemp);
			adapter.notifyDataSetChanged();

		}

		// Every handled page closes the header, clears isRefresh and removes the footer, whatever
		// the branch above.
		mPtrFrame.refreshComplete();
		isRefresh = false;
		lv_message.removeFooterView(mLoadingFooter.getView());
	}

	/**
	 * 选择状态回调
	 * 
	 */
	public interface NewsCallBack {
		/**
		 * Receives false when edit mode opens, and true when it closes or the list is empty.
		 */
		void setShow(boolean flag);

		/**
		 * Receives true only when every item is checked.
		 */
		void setSelect(boolean flag);
	}

	/**
	 * Converts using the display density and truncates, for example 90dp at density 2.0 gives
	 * 180px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement NewsCallBack.
		newsCallBack = (NewsCallBack) activity;
	}

	/**
	 * 全选
	 * 
	 */
	public void setSelectAll() {
		// If any item is unchecked, every item is checked and true is reported; only when all were
		// already checked are they all cleared and false reported.
		for (int i = 0; i < list.size(); i++) {
			if (!list.get(i).isCheck) {
				for (int j = 0; j < list.size(); j++) {
					list.get(j).isCheck = true;
				}
				newsCallBack.setSelect(true);
				adapter.notifyDataSetChanged();
				return;
			}
		}
		for (int j = 0; j < list.size(); j++) {
			list.get(j).isCheck = false;
		}
		newsCallBack.setSelect(false);
		adapter.setFlag(true);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 删除选中
	 * 
	 */
	public void setSelectDelete() {

		// Collects every checked item and its id; with none checked, an empty id list is still
		// sent.
		List<String> mStrings = new ArrayList<String>();
		mdeleteNewsItems.clear();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isCheck()) {
				mdeleteNewsItems.add(list.get(i));
				mStrings.add(list.get(i).getId());
			}
		}
		deleteNew(mStrings);

	}
}
