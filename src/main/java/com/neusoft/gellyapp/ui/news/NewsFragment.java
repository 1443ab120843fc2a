/*
 * Shows a paged list of notices fetched from the server, with pull-to-refresh, loading of the next
 * page when the list is scrolled to its end, swipe-to-delete on each row, and an edit mode where
 * rows are checked and deleted together. Network callbacks hand their results to the Handler as
 * Messages (what 0 = page data, 1 = error, 3 = stop loading, 4 = delete accepted), and the Handler
 * updates the list on the main thread. The shared state is the list the adapter displays, pageNum,
 * isRefresh (a load is in flight), flag (edit mode) and mdeleteNewsItems (rows awaiting deletion).
 * The host activity must implement NewsCallBack, which receives the selection and empty-state
 * changes. When the server reports status Constants.RESULT_F, the fragment logs in again with
 * stored credentials and reloads, or sends the user to LoginActivity.
 */
package com.neusoft.gellyapp.ui.news;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.howl.custompullrefresh.refreshload.PtrClassicFrameLayout;
import com.howl.custompullrefresh.refreshload.PtrDefaultHandler;
import com.howl.custompullrefresh.refreshload.PtrFrameLayout;
import com.howl.custompullrefresh.refreshload.PtrHandler;
import com.neusoft.gellyapp.R;
import com.neusoft.gellyapp.adapter.NewsFragmentAdapter;
import com.neusoft.gellyapp.application.MyApplication;
import com.neusoft.gellyapp.common.Constants;
import com.neusoft.gellyapp.common.UserInfor;
import com.neusoft.gellyapp.dialog.BasicAppDialog;
import com.neusoft.gellyapp.dialog.DialogUtils;
import com.neusoft.gellyapp.jsonbean.NewsItem;
import com.neusoft.gellyapp.jsonbean.ReqResult;
import com.neusoft.gellyapp.jsonbean.ReqUserInfor;
import com.neusoft.gellyapp.reqjsonbean.ReqHeader;
import com.neusoft.gellyapp.reqjsonbean.ReqMessage;
import com.neusoft.gellyapp.reqjsonbean.ReqNewDelete;
import com.neusoft.gellyapp.reqjsonbean.UserLoginReq;
import com.neusoft.gellyapp.service.CommonURlPart;
import com.neusoft.gellyapp.service.NetListener;
import com.neusoft.gellyapp.service.NetUtils;
import com.neusoft.gellyapp.service.NetValuesUtils;
import com.neusoft.gellyapp.service.RequestDataManager;
import com.neusoft.gellyapp.ui.BaseFragment;
import com.neusoft.gellyapp.ui.LoginActivity;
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

public class NewsFragment extends BaseFragment
{
    private SwipeMenuListView lv_message;
    private LinearLayout ll_empty;
    private TextView tv_time, tv_time2;
    private NewsFragmentAdapter adapter;
    /**
     * Backing list shared with the adapter; it is only changed in place (clear, addAll,
     * removeAll), so notifyDataSetChanged is enough to redraw it.
     */
    private List<NewsItem> list;
    private NewsCallBack newsCallBack;
    /**
     * Assigned the id list of a delete the server accepted.
     */
    private List<String> deleteStr;
    private LoadingFooter mLoadingFooter;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * True while a load started with the network available; it blocks new pull refreshes and
     * scroll paging, and is reset by update and by Handler cases 1 and 3.
     */
    private boolean isRefresh = false;
    /**
     * Page index sent with each request: 0 for the first page, raised by one for each next page.
     * update clears the list only when it is 0.
     */
    private int pageNum = 0;
    /**
     * True when not in edit mode (right title reads "编辑"); false while rows show check boxes and
     * the title reads "取消".
     */
    private boolean flag = true;
    @Override
    protected int getCurrentLayoutID()
    {
        return R.layout.fragment_news;
    }
    /**
     * Reads the boolean extra "flag" (false if absent) from broadcasts matching the filter
     * registered in onMyViewCreated and passes it to war to recolour the title bar.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            war(intent.getBooleanExtra("flag", false));
        }
    };
    @Override
    protected void onMyViewCreated(View view, Bundle savedInstanceState)
    {
        // initView must run first because init and initDate use the views it finds. init fires the
        // first request before initDate creates list. The response reaches list only through the
        // main-thread Handler, which cannot run until this method returns.
        initView(view);
        init();
        initDate();
        ll_empty.setVisibility(View.GONE);
        IntentFilter filter = new IntentFilter("com.leejz.action2");
        // Registered with Constants.BROADCAST_PERMISSION, so only senders holding that permission
        // reach this receiver; it is unregistered in onDestroy.
        getActivity().registerReceiver(broadcastReceiver, filter, Constants.BROADCAST_PERMISSION, null);
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // Sends this broadcast each time the fragment resumes. Handler case 4 sends the same
        // broadcast after a delete.
        Intent posintent = new Intent("com.leejz.messmain");
        getActivity().sendBroadcast(posintent);
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onMyViewCreated, so the receiver does not outlive the
        // fragment.
        getActivity().unregisterReceiver(broadcastReceiver);
    }
    /**
     * Sets up the title bar with the "编辑" button disabled and the background read from the stored
     * warning preference. It also inflates the empty-state header, whose own time label becomes
     * tv_time2, and creates the loading footer, which is attached only while a next page loads.
     */
    private void initView(View view)
    {
        setTitleRight("编辑");
        hideTopLeftButton();
        setTitleRightClick(false);
        setTitleString(getString(R.string.news_fragment_title));
        setTitleBg(SharedPreferencesUtil.getPrefBoolean(Constants.WARNING, false));
        headView = View.inflate(getActivity(), R.layout.message_empty, null);
        tv_time2 = (TextView) headView.findViewById(R.id.tv_time);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_list_view_frame);
        lv_message = (SwipeMenuListView) view.findViewById(R.id.lv_message);
        ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        mLoadingFooter = new LoadingFooter(getActivity());
    }
    private void initDate()
    {
        // Both time labels show the current moment in the form year/month/day hour:minute.
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        tv_time.setText(df.format(new Date()));
        tv_time2.setText(df.format(new Date()));
        list = new ArrayList<NewsItem>();
        adapter = new NewsFragmentAdapter(list, getActivity(), new NewsFragmentAdapter.CallBack()
        {
            // Toggles the tapped row's check and scans for an unchecked row. The first one found
            // reports "not all selected" and returns; if the scan finishes, every row is checked.
            // Example: of three rows, 1 and 2 are checked and row 0 is tapped, so no row is
            // unchecked and setSelect(true) is sent.
            @Override
            public void setcheck(int id)
            {
                if (list.get(id).isCheck)
                {
                    list.get(id).isCheck = false;
                } else
                {
                    list.get(id).isCheck = true;
                }
                for (int i = 0; i < list.size(); i++)
                {
                    if (!list.get(i).isCheck)
                    {
                        newsCallBack.setSelect(false);
                        adapter.notifyDataSetChanged();
                        newsCallBack.setIsSelect(isSelect());
                        return;
                    }
                }
                newsCallBack.setSelect(true);
                adapter.notifyDataSetChanged();
                newsCallBack.setIsSelect(isSelect());
            }
            // Opens NewsInfo with the row's id, title and content, then marks the row read locally
            // with "1" so it redraws as read without a reload.
            @Override
            public void setSelected(int id)
            {
                Intent intent = new Intent(getActivity(), NewsInfo.class);
                Log.e("list.get(id).getId()", list.get(id).getId() + "");
                intent.putExtra(NewsInfo.news_id, list.get(id).getId());
                intent.putExtra(NewsInfo.news_title, list.get(id).getTitle());
                intent.putExtra(NewsInfo.news_content, list.get(id).getContent());
                getActivity().startActivity(intent);
                list.get(id).setIs_read("1");
                adapter.notifyDataSetChanged();
            }
        });
        lv_message.setAdapter(adapter);
        // Every row gets two menu items: index 0 is a grey item with no title, and index 1 is the
        // red "删除" (delete) item, 90dp wide.
        SwipeMenuCreator creator = new SwipeMenuCreator()
        {
            @Override
            public void create(SwipeMenu menu)
            {
                SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
                openItem.setBackground(new ColorDrawable(Color.rgb(201, 201, 206)));
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(247, 9, 9)));
                deleteItem.setWidth(dp2px(90));
                deleteItem.setTitleSize(18);
                deleteItem.setTitle("删除");
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        lv_message.setMenuCreator(creator);
        lv_message.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index)
            {
                switch (index)
                {
                    // Index 1 is the delete item. mdeleteNewsItems is replaced with only this row,
                    // so removeList drops just this row once the server accepts the delete.
                    case 1:
                        List<String> mStrings = new ArrayList<String>();
                        mStrings.add(list.get(position).getId());
                        mdeleteNewsItems.clear();
                        mdeleteNewsItems.add(list.get(position));
                        deleteNew(mStrings);
                        break;
                }
                return false;
            }
        });
        lv_message.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener()
        {
            @Override
            public void onSwipeStart(int position)
            {

            }
            @Override
            public void onSwipeEnd(int position)
            {

            }
        });
        lv_message.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener()
        {

            @Override
            public void onMenuOpen(int position)
            {

            }
            @Override
            public void onMenuClose(int position)
            {

            }
        });
        setEmpty();
    }
    /**
     * Shows the footer in Loading state, advances pageNum and requests the page after the last
     * shown item by passing that item's id as limitIndex. The footer is removed again by update or
     * by Handler case 1 or 3.
     */
    private void loadingNext()
    {
        if (hasInternet())
        {
            isRefresh = true;
        }
        lv_message.addFooterView(mLoadingFooter.getView());
        mLoadingFooter.setState(LoadingFooter.State.Loading);
        pageNum++;
        getInfo(list.get(list.size() - 1).getId());
    }
    /**
     * Resetting pageNum to 0 makes update clear the list before adding the reply, so a refresh
     * replaces the rows instead of appending them.
     */
    private void firstLoading()
    {
        ll_empty.setVisibility(View.GONE);
        if (hasInternet())
        {
            isRefresh = true;
        }
        pageNum = 0;
        getInfo("");
    }
    View headView;
    /**
     * Removing headView first means it is never added twice. It is re-added only when the list is
     * empty, which also turns edit mode off, disables the edit button and tells the host to show
     * its empty state.
     */
    public void setEmpty()
    {
        lv_message.removeHeaderView(headView);
        if (list.size() == 0)
        {
            newsCallBack.setShow(true);
            adapter.setFlag(false);
            setTitleRightClick(false);
            lv_message.addHeaderView(headView);

            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            tv_time.setText(df.format(new Date()));
            tv_time2.setText(df.format(new Date()));
        } else
        {
            setTitleRightClick(true);
            ll_empty.setVisibility(View.GONE);
        }
    }
    private void init()
    {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.5f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.disableWhenHorizontalMove(true);
        // When no load is in flight, a pull starts the first page. Offline, firstLoading leaves
        // isRefresh false, so the header closes at once, and the request's onError then posts the
        // error toast. During a load, the header closes immediately.
        mPtrFrame.setPtrHandler(new PtrHandler()
        {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame)
            {
                if (!isRefresh)
                {
                    firstLoading();
                    if (!hasInternet())
                    {
                        isRefresh = false;
                        mPtrFrame.refreshComplete();
                    }
                } else
                {
                    mPtrFrame.refreshComplete();
                }
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
            {
                // A pull may start only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // onScroll records the position just past the last visible row. onScrollStateChanged loads
        // the next page when that position reaches the total, e.g. first 5 + visible 10 = 15 of
        // 15.
        lv_message.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            int lastIndex = 0;
            int totalItemCount = 0;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Paging waits until no load is running and the footer is Idle, so TheEnd, set by
                // update on an empty page, stops further paging until a later update resets it.
                // totalItemCount also counts the empty-state header, so the list.size check keeps
                // that header alone from starting a page load.
                if (!isRefresh && mLoadingFooter.getState() == LoadingFooter.State.Idle)
                {
                    if (lastIndex >= totalItemCount && totalItemCount != 0)
                    {
                        if (list.size() > 0 && adapter.getCount() > 0)
                        {
                            loadingNext();
                        }
                    }
                } else
                {
                    // A footer left in InvalidateNet state returns to Idle once it has scrolled
                    // out of view, so paging can be tried again.
                    if (mLoadingFooter.getState() == LoadingFooter.State.InvalidateNet && !mLoadingFooter.getView().isShown())
                    {
                        mLoadingFooter.setState(LoadingFooter.State.Idle);
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                lastIndex = firstVisibleItem + visibleItemCount;
                this.totalItemCount = totalItemCount;
            }
        });
        // The first request at startup: pageNum is still 0 and there is no limitIndex.
        getInfo("");
    }
    /**
     * Switches edit mode on or off. With an empty list it forces edit mode off. Otherwise, when
     * flag is true, it clears every check, shows "取消" and sets flag to false; when flag is false,
     * it restores "编辑". setShow receives the value flag had before the switch is inverted, so it
     * is false when edit mode turns on.
     */
    @Override
    protected void LeftTopButtonClick()
    {
        if (list.size() == 0)
        {
            setTitleRightClick(false);
            adapter.setFlag(false);
            newsCallBack.setShow(true);
            setTitleRight("编辑");
        } else
        {
            newsCallBack.setShow(!flag);
            adapter.setFlag(flag);
            if (flag)
            {
                flag = false;
                setTitleRight("取消");
                for (int i = 0; i < list.size(); i++)
                {
                    list.get(i).isCheck = false;
                }
                newsCallBack.setSelect(false);
                adapter.notifyDataSetChanged();
            } else
            {
                flag = true;
                adapter.notifyDataSetChanged();
                setTitleRight("编辑");
            }
            newsCallBack.setIsSelect(isSelect());
        }
    }
    /**
     * Joins the ids of checked rows with commas: checked ids a and c give "a,c". The result is
     * empty when nothing is checked.
     */
    public String getSelect()
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i).isCheck)
            {
                if ("".equals(sb.toString()))
                {
                    sb.append(list.get(i).getId());
                } else
                {
                    sb.append("," + list.get(i).getId());
                }
            }
        }
        return sb.toString();
    }
    @Override
    protected void LeftTopTextClick()
    {

    }
    @Override
    protected void RightTopButtonClick()
    {

    }
    /**
     * Nothing is sent until the user confirms. Cancel leaves mdeleteNewsItems as it is, and each
     * new delete clears it before filling it again.
     */
    public void deleteNew(final List<String> str)
    {
        BasicAppDialog dialog = new BasicAppDialog(getActivity(), "是否要删除当前消息", "确认", "取消", new BasicAppDialog.CallBackListener()
        {
            @Override
            public void clickOK()
            {
                delete(str);
            }

            @Override
            public void clickCancel()
            {

            }

        });
        dialog.show();
    }
    /**
     * @param str 删除的ID集合
     */
    private void delete(final List<String> str)
    {
        Hashtable<String, String> param = new Hashtable<String, String>();
        ReqHeader.Builder builderHeader = new ReqHeader.Builder();
        ReqNewDelete.Builder builderReqBody = new ReqNewDelete.Builder();
        String paramsString = NetValuesUtils.getParam(builderHeader.lang("zh_cn").build(), builderReqBody.user(SharedPreferencesUtil.getPrefString(UserInfor.USER, "")).noticeIds(str).build());
        param.put("request", paramsString);
        NetUtils mNet = new NetUtils(RequestDataManager.getMessageURL(CommonURlPart.URL_DELETE_NOTICE), 1);
        mNet.setRequestStr(paramsString);
        mNet.setListense(new NetListener()
        {
            @Override
            public void onFinish(InputStream data)
            {
                String result = NetValuesUtils.dealResponseResult(data);
                if (Tool.isEmpty(result))
                {
                    sendWrongHandler("返回为空");
                } else
                {
                    ReqResult res = new ReqResult();
                    JsonParser parser = new JsonParser();
                    // The reply is parsed once into a JsonObject and then mapped to ReqResult from
                    // its string form. getInfo uses the same steps and keeps the JsonObject to
                    // read the nested query part.
                    JsonObject obj = parser.parse(result).getAsJsonObject();
                    res = JsonUtils.fromJson(obj.toString(), new TypeToken<ReqResult>()
                    {
                    });
                    if (res.getRspHeader().getStatus() == Constants.RESULTZERO)
                    {
                        Log.e("asf", res.toString());
                        deleteStr = str;
                        handler.sendEmptyMessage(4);
                    } else if (res.getRspHeader().getStatus() == 204)
                    {
                        handler.sendEmptyMessage(3);
                    } else
                    {
                        sendWrongHandler(res.getRspHeader().getMsg());
                    }
                    DialogUtils.DismissProgressDialog();
                }
            }
            @Override
            public void onError(int errorCode)
            {
                sendWrongHandler(MyApplication.getInstance().getString(R.string.netalert));
            }
            @Override
            public void onCancel()
            {

            }
        });
        mNet.requestWithAsyn();
    }
    /**
     * @param
     *            limitIndex
     *            :分页上拉加载，每页最后一条的 id
     */
    private void getInfo(String limitIndex)
    {
        // Requests page pageNum with Constants.PAGENUM items per page. limitIndex is the last
        // shown id when paging, or empty for the first page.
        Hashtable<String, String> param = new Hashtable<String, String>();
        ReqHeader.Builder builderHeader = new ReqHeader.Builder();
        ReqMessage.Builder builderReqBody = new ReqMessage.Builder();
        String paramsString = NetValuesUtils.getParam(builderHeader.lang("zh_cn").build(), builderReqBody
                .user(SharedPreferencesUtil.getPrefString(UserInfor.USER, "")).limitIndex(limitIndex).page(pageNum + "").limit(Constants.PAGENUM).build());
        param.put("request", paramsString);
        NetUtils mNet = new NetUtils(RequestDataManager.getMessageURL(CommonURlPart.URL_GETNOTICE), 1);
        mNet.setRequestStr(paramsString);
        mNet.setListense(new NetListener()
        {
            @Override
            public void onFinish(InputStream data)
            {
                String result = NetValuesUtils.dealResponseResult(data);
                if (Tool.isEmpty(result))
                {
                    sendWrongHandler("返回为空");
                } else
                {
                    ReqResult res = new ReqResult();
                    JsonParser parser = new JsonParser();
                    JsonObject obj = parser.parse(result).getAsJsonObject();
                    res = JsonUtils.fromJson(obj.toString(), new TypeToken<ReqResult>()
                    {
                    });
                    if (res.getRspHeader().getStatus() == Constants.RESULTZERO)
                    {
                        // Only the "notices" array inside the Constants.QUERRY object is passed
                        // on, as a JSON string that update maps to NewsItem objects.
                        sendResultHandler(obj.getAsJsonObject(Constants.QUERRY).getAsJsonArray("notices").toString(), 0);
                    } else if (res.getRspHeader().getStatus() == 204)
                    {
                        handler.sendEmptyMessage(3);
                    } else if (res.getRspHeader().getStatus() == Constants.RESULT_F)
                    {
                        // SessionLoad shows dialogs, toasts and may start an activity, so it is
                        // posted to the Handler's thread instead of running inside the network
                        // callback.
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                SessionLoad();
                            }
                        });

                    } else
                    {
                        sendWrongHandler(res.getRspHeader().getMsg());
                    }
                    DialogUtils.DismissProgressDialog();
                }
            }
            @Override
            public void onError(int errorCode)
            {
                sendWrongHandler(MyApplication.getInstance().getString(R.string.netalert));
            }
            @Override
            public void onCancel()
            {
            }
        });
        mNet.requestWithAsyn();
    }

    /**
     * The rows whose ids went out in the pending delete. removeList drops matching rows from list
     * with List.removeAll.
     */
    private List<NewsItem> mdeleteNewsItems = new ArrayList<>();
    /**
     * Wraps a result string in a Bundle under Constants.RESULT; index becomes msg.what, and
     * getInfo uses 0.
     */
    private void sendResultHandler(String meg, int index)
    {
        Message msg = new Message();
        msg.what = index;
        Bundle bundle = new Bundle();
        bundle.putString(Constants.RESULT, meg);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
    /**
     * Errors always travel as what 1, with the text under Constants.ERROR for the toast.
     */
    private void sendWrongHandler(String meg)
    {
        Message msg = new Message();
        msg.what = 1;
        Bundle bundle = new Bundle();
        bundle.putString(Constants.ERROR, meg);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
    /**
     * A Handler built with no Looper argument binds to the thread that constructs it, which is the
     * main thread for a fragment, so every case may touch views.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(final Message msg)
        {
            if (getActivity() == null)
            {// 请求返回时已离开该页面
                return;
            }
            switch (msg.what)
            {
                case 0:
                    // update replaces or extends the rows, and setEmpty then shows or hides the
                    // empty header. The scan tells the host "not all selected" as soon as it finds
                    // an unchecked row; when every row is checked, including the empty case, no
                    // selection update is sent.
                    update(msg.getData().getString(Constants.RESULT));
                    setEmpty();
                    for (int i = 0; i < list.size(); i++)
                    {
                        if (!list.get(i).isCheck)
                        {
                            newsCallBack.setSelect(false);
                            adapter.notifyDataSetChanged();
                            newsCallBack.setIsSelect(isSelect());
                            return;
                        }
                    }
                    break;
                // Ends every loading indicator and clears isRefresh so another refresh or page can
                // start, then toasts the error for 1900ms.
                case 1:
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                    lv_message.removeFooterView(mLoadingFooter.getView());
                    isRefresh = false;
                    mPtrFrame.refreshComplete();
                    String wrong = msg.getData().getString(Constants.ERROR);
                    ToastCustom.showToast(getActivity(), wrong, 1900);
                    setEmpty();
                    break;
                // Same reset as case 1, without a toast.
                case 3:
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                    lv_message.removeFooterView(mLoadingFooter.getView());
                    isRefresh = false;
                    mPtrFrame.refreshComplete();
                    setEmpty();
                    break;
                // The server accepted the delete. The broadcast is the same one sent in onResume,
                // and the checked rows are removed. In edit mode (flag false), LeftTopButtonClick
                // switches it off, and an empty list then gets the disabled "编辑" state.
                case 4:
                    Intent posintent = new Intent("com.leejz.messmain");
                    getActivity().sendBroadcast(posintent);
                    removeList();
                    ToastCustom.showToast(getActivity(), "删除成功！", 1900);
                    if (!flag)
                    {
                        LeftTopButtonClick();
                    }
                    if (list.size() == 0)
                    {
                        setTitleRightClick(false);
                        adapter.setFlag(false);
                        newsCallBack.setShow(true);
                        setTitleRight("编辑");
                    }
                    break;
            }
        }
    };
    /**
     * Clears the host's "all selected" state, drops the deleted rows and re-evaluates the empty
     * header.
     */
    private void removeList()
    {
        newsCallBack.setSelect(false);
        list.removeAll(mdeleteNewsItems);
        adapter.notifyDataSetChanged();
        setEmpty();
    }
    private void update(String result)
    {
        // On page 0 the list is cleared before the checks, so an empty first page takes the
        // empty-state branch rather than TheEnd.
        List<NewsItem> listtemp = JsonUtils.fromJson(result, new TypeToken<List<NewsItem>>()
        {
        });
        if (pageNum == 0)
        {
            list.clear();
        }
        mLoadingFooter.setState(LoadingFooter.State.Idle);
        // An empty page after existing rows marks the footer TheEnd and shows "没有更多数据" (no more
        // data). An empty page with no rows leaves the list empty; otherwise the rows are
        // appended.
        if (listtemp.size() == 0 && list.size() != 0)
        {
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
            ToastCustom.showToast(getActivity(), "没有更多数据", 1900);
        } else if (listtemp.size() == 0 && list.size() == 0)
        {
            ll_empty.setVisibility(View.GONE);
        } else
        {
            list.addAll(listtemp);
            adapter.notifyDataSetChanged();
        }
        // Runs after each of the three branches, so the header closes, isRefresh clears and the
        // footer is detached whatever the page held.
        mPtrFrame.refreshComplete();
        isRefresh = false;
        lv_message.removeFooterView(mLoadingFooter.getView());
    }
    /**
     * Converts dp to pixels with the display density and truncates: 90dp at density 2.0 gives 180.
     */
    private int dp2px(int dp)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The host activity must implement NewsCallBack; any other activity fails this cast.
        newsCallBack = (NewsCallBack) activity;
    }
    /**
     * Works as a toggle. If any row is unchecked, all rows become checked and setSelect(true) is
     * sent. If every row is already checked, or the list is empty, all checks are cleared and the
     * adapter is kept in edit mode.
     */
    public void setSelectAll()
    {
        for (int i = 0; i < list.size(); i++)
        {
            if (!list.get(i).isCheck)
            {
                for (int j = 0; j < list.size(); j++)
                {
                    list.get(j).isCheck = true;
                }
                newsCallBack.setSelect(true);
                adapter.notifyDataSetChanged();
                newsCallBack.setIsSelect(isSelect());
                return;
            }
        }
        for (int j = 0; j < list.size(); j++)
        {
            list.get(j).isCheck = false;
        }
        newsCallBack.setSelect(false);
        adapter.setFlag(true);
        adapter.notifyDataSetChanged();
        newsCallBack.setIsSelect(isSelect());
    }
    /**
     * Collects the checked rows into mdeleteNewsItems and their ids into mStrings. With nothing
     * checked it does nothing; otherwise it asks for confirmation through deleteNew.
     */
    public void setSelectDelete()
    {
        List<String> mStrings = new ArrayList<>();
        mdeleteNewsItems.clear();
        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i).isCheck())
            {
                mdeleteNewsItems.add(list.get(i));
                mStrings.add(list.get(i).getId());
            }
        }
        if (mStrings.size() == 0)
        {
        } else
        {
            deleteNew(mStrings);
        }
    }
    public void war(boolean flag)
    {
        setTitleBg(flag);
    }
    /**
     * True when at least one row is checked; sent to the host through setIsSelect.
     */
    private boolean isSelect()
    {
        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i).isCheck)
            {
                return true;
            }
        }
        return false;
    }
    /**
     * Session过期,请重新登录
     */
    public void SessionLoad()
    {
        // When the "remember" preference is set, it logs in again with the stored username,
        // password and client id and autoLogin set. Otherwise it shows the session message, opens
        // LoginActivity and finishes the current activity.
        if (SharedPreferencesUtil.getPrefBoolean(Constants.isRemember, false))
        {
            // The progress dialog opened here is dismissed on every reply path: empty reply,
            // success, failure status and error.
            DialogUtils.startProgressDialog(getActivity());
            Hashtable<String, String> param = new Hashtable<String, String>();
            ReqHeader.Builder builderHeader = new ReqHeader.Builder();
            UserLoginReq.Builder builderUserLoginReq = new UserLoginReq.Builder();
            String paramsString = NetValuesUtils.getParam(builderHeader.lang("zh_cn").build(),
                    builderUserLoginReq.user(SharedPreferencesUtil.getPrefString("com.neusoft.gellyapp.ui.LoginActivity.username", ""))
                            .password(SharedPreferencesUtil.getPrefString("com.neusoft.gellyapp.ui.LoginActivity.pwd", ""))
                            .clientId(SharedPreferencesUtil.getPrefString(UserInfor.CLIENT_ID, "")).autoLogin(true).build());
            param.put("request", paramsString);
            NetUtils mNet = new NetUtils(RequestDataManager.getMemberURL(CommonURlPart.URL_LOGIN), 1);
            mNet.setRequestStr(paramsString);
            mNet.setListense(new NetListener()
            {
                @Override
                public void onFinish(InputStream data)
                {
                    String result = NetValuesUtils.dealResponseResult(data);
                    if (Tool.isEmpty(result))
                    {
                        DialogUtils.DismissProgressDialog();
                        sendWrongHandler("返回为空");
                    } else
                    {
                        ReqResult res = new ReqResult();
                        JsonParser parser = new JsonParser();
                        JsonObject obj = parser.parse(result).getAsJsonObject();
                        res = JsonUtils.fromJson(obj.toString(), new TypeToken<ReqResult>()
                        {
                        });
                        if (res.getRspHeader().getStatus() == Constants.RESULTZERO)
                        {
                            // On success the returned account fields, including the new JSESSIONID
                            // and user, are saved to preferences before the list is reloaded, so
                            // getInfo sends the refreshed user.
                            ReqUserInfor listtemp = JsonUtils.fromJson(obj.getAsJsonObject(Constants.QUERRY).toString(), new TypeToken<ReqUserInfor>()
                            {
                            });
                            SharedPreferencesUtil.setPrefString(UserInfor.RESCUE_PHONE, listtemp.getRescuePhone());
                            SharedPreferencesUtil.setPrefString(UserInfor.HOTLINE, listtemp.getHotline());
                            SharedPreferencesUtil.setPrefString(UserInfor.VIN, listtemp.getVin());
                            SharedPreferencesUtil.setPrefString(UserInfor.JSESSIONID, listtemp.getJSESSIONID());
                            SharedPreferencesUtil.setPrefString(UserInfor.SERVICE_REMINDER, listtemp.getServiceReminder());
                            SharedPreferencesUtil.setPrefString(UserInfor.HAS_NEW_MESSAGE, listtemp.getHasNewMessage());
                            SharedPreferencesUtil.setPrefString(UserInfor.USER, listtemp.getUser());
                            // Posted so the dialog is dismissed and the reload starts on the
                            // Handler's thread. getInfo("") requests the page held in pageNum.
                            handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    DialogUtils.DismissProgressDialog();
                                    getInfo("");
                                }
                            });

                        } else
                        {
                            handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    DialogUtils.DismissProgressDialog();
                                    // A failed login reports the general network-alert text rather
                                    // than the server's message.
                                    sendWrongHandler(MyApplication.getInstance().getString(R.string.netalert));
                                }
                            });
                        }
                    }

                }

                @Override
                public void onError(int errorCode)
                {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            DialogUtils.DismissProgressDialog();
                            sendWrongHandler(MyApplication.getInstance().getString(R.string.netalert));
                        }
                    });
                }

                @Override
                public void onCancel()
                {

                }
            });
            mNet.requestWithAsyn();
        } else
        {
            Toast.makeText(getActivity(), getString(R.string.session), Toast.LENGTH_LONG).show();
            startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().finish();
        }
    }
    /**
     * Callbacks into the host activity: setShow carries the empty-state or edit-mode visibility,
     * setSelect carries whether every row is checked, and setIsSelect carries whether any row is
     * checked.
     */
    public interface NewsCallBack
    {
        /**
         * 视图改变时回调
         */
        public void setShow(boolean bool);
        public void setSelect(boolean bool);
        public void setIsSelect(boolean bool);
    }
}
