/*
 * Shows a map screen that fetches the vehicle's last reported position from a remote service,
 * marks it, turns it into an address label, tracks the device's own position through the AMap
 * location client, and searches for charging stations in the current city. Setup runs initView,
 * then initListener, then initData, and the first car request starts at once. Network results
 * reach the view only through handler messages: a success places the car marker and starts reverse
 * geocoding, and the geocode callback adds the titled car marker. The device fix stores
 * latLng_location and city, which charging search and navigation both read. Tapping a marker opens
 * a custom info window whose button launches NavActivity through a choice dialog. A
 * session-expired status re-logs in with stored credentials and retries, or sends the user to the
 * login screen.
 */
package com.neusoft.gellyapp.ui.position;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.overlay.PoiOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.neusoft.gellyapp.R;
import com.neusoft.gellyapp.application.MyApplication;
import com.neusoft.gellyapp.common.Constants;
import com.neusoft.gellyapp.common.UserInfor;
import com.neusoft.gellyapp.dialog.ChooseNavDialog;
import com.neusoft.gellyapp.dialog.DialogUtils;
import com.neusoft.gellyapp.jsonbean.CarPosition;
import com.neusoft.gellyapp.jsonbean.ReqResult;
import com.neusoft.gellyapp.jsonbean.ReqUserInfor;
import com.neusoft.gellyapp.reqjsonbean.ReqCarposition;
import com.neusoft.gellyapp.reqjsonbean.ReqHeader;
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
import com.mivanor.library.utils.JsonUtils;
import com.mivanor.library.utils.Tool;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;

// 地图定位
public class PositionFragment extends BaseFragment implements LocationSource, AMapLocationListener, View.OnClickListener, AMap.OnMarkerClickListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnMapClickListener, AMap.InfoWindowAdapter,
        PoiSearch.OnPoiSearchListener {

    /**
     * Zoom level applied when the map is set up, on the first successful location fix and each
     * time the car button is pressed.
     */
    private static final int ZOOM_TO = 25;// 地图等级

    protected MapView mMapView;

    private AMap mAMap;
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Set true in initMap and cleared on the first successful fix, so the zoom in
     * onLocationChanged happens once per map view.
     */
    private boolean isFirstLocation;

    private ImageView iv_carLocation;
    private ImageView iv_chargLocation;
    private TextView tv_carLocation;

    /**
     * Set only by showMarker, after the car position has been reverse geocoded; onMarkerClick
     * compares other markers to it by position, and the info window's navigate button compares by
     * identity.
     */
    private Marker marker_car;
    /**
     * Charging marker currently drawn with the highlighted icon; the previous one is reset to the
     * normal icon when another marker or the map is tapped.
     */
    private Marker marker_position = null;
    /**
     * Null until the first successful car fetch; it is the end point of car navigation and one of
     * the start points offered for charging navigation.
     */
    private LatLng latLng_car;// 车的经纬度
    /**
     * Updated on every successful fix and null until the first one; both navigation dialogs check
     * it before launching.
     */
    private LatLng latLng_location;// 本机的经纬度
    private GeocodeSearch geocoderSearch;
    /**
     * Taken from the latest successful fix and passed as the search area in doSearchQuery, so it
     * is null until a fix arrives.
     */
    private String city;// 当前城市名称

    /**
     * Last search result whose query matched the current one; results for older queries are never
     * stored.
     */
    private PoiResult poiResult; // poi返回的结果
    /**
     * 搜索条件
     */
    private PoiSearch.Query query;
    /**
     * Replaced on every charging search; its listener is this fragment.
     */
    private PoiSearch poiSearch;

    @Override
    protected int getCurrentLayoutID() {
        return R.layout.fragment_position;
    }

    /**
     * The views must be looked up before listeners are attached, and both must exist before
     * initData, because the car request's callbacks change the buttons and the label. The receiver
     * is registered with Constants.BROADCAST_PERMISSION, so only senders holding that permission
     * reach it, and onDestroy unregisters it. The GPS check runs once per view creation.
     */
    @Override
    protected void onMyViewCreated(View view, Bundle savedInstanceState) {
        initView(view, savedInstanceState);
        initListener();
        initData();
        IntentFilter filter = new IntentFilter("com.leejz.action3");
        getActivity().registerReceiver(broadcastReceiver, filter, Constants.BROADCAST_PERMISSION, null);

        if (!isGpsEnable()) {
            ToastCustom.showToast(getActivity(), "请在系统设置中打开“定位服务”来允许“GEELY”确定您的位置", 1900);
        }

    }

    /**
     * Reads the boolean extra "flag", which is false when absent, and restyles the title bar
     * through war.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            war(intent.getBooleanExtra("flag", false));
        }
    };

    /**
     * Has the same effect as the broadcast: it passes the flag straight to setTitleBg.
     */
    public void war(boolean flag) {
        setTitleBg(flag);
    }

    /**
     * These three top-bar callbacks do nothing on this screen; the left button is hidden in
     * initView.
     */
    @Override
    protected void LeftTopTextClick() {

    }

    @Override
    protected void LeftTopButtonClick() {

    }

    @Override
    protected void RightTopButtonClick() {

    }

    /**
     * The title background starts from the stored Constants.WARNING value, which is false when
     * unset, so the bar matches the last known warning state before any broadcast arrives.
     */
    private void initView(View view, Bundle savedInstanceState) {

        hideTopLeftButton();
        setTitleString(getString(R.string.position_fragment_title));
        setTitleBg(SharedPreferencesUtil.getPrefBoolean(Constants.WARNING, false));

        iv_carLocation = (ImageView) view.findViewById(R.id.iv_carLocation);
        iv_chargLocation = (ImageView) view.findViewById(R.id.iv_chargLocation);
        tv_carLocation = (TextView) view.findViewById(R.id.tv_carLocation);
        // 地图显示
        initMap(view, savedInstanceState);

    }

    /**
     * mMapView.onCreate must run before getMap so the map can restore saved state. The dot style
     * and the location source are set before setMyLocationEnabled(true), because enabling the
     * layer is what makes the map call activate() on this fragment.
     */
    private void initMap(View view, Bundle savedInstanceState) {

        mMapView = (MapView) view.findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        mAMap = mMapView.getMap();

        MyLocationStyle myLocationStyle = new MyLocationStyle();// 初始化定位蓝点样式类
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.arrows));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.TRANSPARENT);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);// 设置圆形的填充颜色
        mAMap.setMyLocationStyle(myLocationStyle);
        // Resetting here makes each newly created map zoom once on its first fix.
        isFirstLocation = true;
        mAMap.setLocationSource(this);// 设置定位监听
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        mAMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // Zooms before any fix arrives; onLocationChanged applies the same level once more on the
        // first fix.
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(ZOOM_TO));
        mAMap.getUiSettings().setCompassEnabled(true);
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mAMap.getUiSettings().setScaleControlsEnabled(true);

        // 点击添加图标事件
        mAMap.setOnMarkerClickListener(this);

        // Geocoder地址解析
        geocoderSearch = new GeocodeSearch(getActivity());
        // Reverse geocode results from getAddress arrive in onRegeocodeSearched.
        geocoderSearch.setOnGeocodeSearchListener(this);

        // 点击地图事件
        mAMap.setOnMapClickListener(this);
        // 加载提示框效果
        mAMap.setInfoWindowAdapter(this);

    }

    /**
     * Both buttons are handled in onClick, which disables them until their request finishes.
     */
    private void initListener() {

        iv_carLocation.setOnClickListener(this);
        iv_chargLocation.setOnClickListener(this);

    }

    /**
     * Starts the car request as soon as the view is ready, without waiting for the device fix.
     */
    private void initData() {

        getCarLocation();

    }

    /**
     * Builds a request with a zh_cn header and the stored VIN, which falls back to "-1" when none
     * is saved, then posts it asynchronously. Every callback path ends with both buttons clickable
     * again, so a failure cannot leave them locked.
     */
    private void getCarLocation() {

        // 请求远端的数据
        Hashtable<String, String> param = new Hashtable<String, String>();
        ReqHeader.Builder builderHeader = new ReqHeader.Builder();
        ReqCarposition.Builder builderReqCarposition = new ReqCarposition.Builder();
        String paramsString = NetValuesUtils.getParam(builderHeader.lang("zh_cn").build(),
            builderReqCarposition.vin(SharedPreferencesUtil.getPrefString(UserInfor.VIN, "-1")).build());
        param.put("request", paramsString);

        NetUtils mNet = new NetUtils(RequestDataManager.getCarURL(CommonURlPart.URL_LAST_POSITION), 1);
        mNet.setRequestStr(paramsString);
        mNet.setListense(new NetListener() {

            @Override
            public void onFinish(InputStream data) {

                // An empty body is treated as a failure: the label shows the failure text and the
                // buttons are released.
                String result = NetValuesUtils.dealResponseResult(data);
                if (Tool.isEmpty(result)) {
                    sendWrongHandler("返回为空");
                    iv_chargLocation.setClickable(true);
                    iv_carLocation.setClickable(true);
                } else {
                    ReqResult res = new ReqResult();
                    JsonParser parser = new JsonParser();
                    // The whole body is parsed once; the response header's status decides which
                    // branch runs.
                    JsonObject obj = parser.parse(result).getAsJsonObject();
                    res = JsonUtils.fromJson(obj.toString(), new TypeToken<ReqResult>() {
                    });
                    // On success the object under Constants.QUERRY holds the coordinates as
                    // strings; they are passed to the handler's what=0 case, which parses them to
                    // doubles.
                    if (res.getRspHeader().getStatus() == Constants.RESULTZERO) {
                        CarPosition listtemp = JsonUtils.fromJson(obj.getAsJsonObject(Constants.QUERRY).toString(), new TypeToken<CarPosition>() {
                        });
                        Message msg = new Message();
                        msg.what = 0;
                        Bundle bundle = new Bundle();
                        bundle.putString("longitude", listtemp.getLongitude());
                        bundle.putString("latitude", listtemp.getLatitude());
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    } else if (res.getRspHeader().getStatus() == Constants.RESULT_F) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                SessionLoad();
                            }
                        });
                    } else {
                        // Any other status passes the server's message on through the what=1
                        // failure path.
                        sendWrongHandler(res.getRspHeader().getMsg());

                    }
                    // The progress dialog is dismissed for every non-empty response, because
                    // SessionLoad may have started one before retrying this request.
                    DialogUtils.DismissProgressDialog();
                    iv_chargLocation.setClickable(true);
                    iv_carLocation.setClickable(true);
                }

            }

            @Override
            public void onError(int errorCode) {
                // A transport error uses the shared network-alert string and releases the buttons.
                sendWrongHandler(MyApplication.getInstance().getString(R.string.netalert));
                iv_chargLocation.setClickable(true);
                iv_carLocation.setClickable(true);
            }

            // A cancelled request only releases the buttons.
            @Override
            public void onCancel() {
                iv_chargLocation.setClickable(true);
                iv_carLocation.setClickable(true);
            }

        });
        mNet.requestWithAsyn();
    }

    /**
     * Queues a what=1 message so the failure text and background are applied on the handler's
     * thread rather than inside the network callback.
     */
    private void sendWrongHandler(String meg) {
        Message msg = new Message();
        msg.what = 1;
        Bundle bundle = new Bundle();
        bundle.putString(Constants.ERROR, meg);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * A client is created only when none exists, so a repeated activate while one is running only
     * replaces the listener. Fixes are requested in high-accuracy mode and delivered to
     * onLocationChanged.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getActivity());
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    /**
     * Stops and destroys the client and then clears the field, so the next activate builds a fresh
     * one.
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 定位结果回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes that arrive after deactivate (mListener null) are ignored. Only error code 0
        // updates the map dot, latLng_location and city; any other code is logged with its text,
        // and the last known values are kept.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示定位蓝点
                latLng_location = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                city = amapLocation.getCity();
                // Applies ZOOM_TO once, on the first good fix after initMap.
                if (isFirstLocation) {
                    isFirstLocation = false;
                    mAMap.moveCamera(CameraUpdateFactory.zoomTo(ZOOM_TO));
                }

            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);

            }
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        // MapView does not follow the fragment lifecycle by itself, so each lifecycle callback
        // must be forwarded to it.
        mMapView.onResume();

    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the map's own state into outState, which initMap passes back to mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        // The map and the receiver are released only when the map view was created.
        if (mMapView != null) {
            super.onDestroy();
            mMapView.onDestroy();
            // unregisterReceiver throws when the receiver is not registered; any exception here is
            // ignored so teardown continues.
            try {
                getActivity().unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {

            }
        }
    }

    /**
     * clear() removes every marker, including charging stations and the previous car markers,
     * before the new marker is added. changeLatLng centres the camera on the point but keeps the
     * current zoom.
     */
    private void addMarker(LatLng latLng, int drawableRes) {
        mAMap.clear();
        mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        MarkerOptions markerOptions = new MarkerOptions();// 创建一个MarkerOptions对象，并对它进行各种参数的设置，然后进行添加
        markerOptions.icon(BitmapDescriptorFactory.fromResource(drawableRes));
        markerOptions.position(latLng);
        markerOptions.visible(true);
        markerOptions.draggable(false);
        mAMap.addMarker(markerOptions);
    }

    /**
     * Adds a second marker at the car position, titled with the full address. The point icon is
     * used only when the position equals the device fix exactly; otherwise lucency_point is used.
     * After a successful fetch the car therefore has two markers, the car icon from addMarker and
     * this one, and only this one is kept in marker_car.
     */
    private void showMarker(LatLng latlng, String name) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(latlng.latitude, latlng.longitude));
        markerOptions.draggable(true);
        markerOptions.title(name);
        if (latlng.equals(latLng_location)) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.point));
        } else {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.lucency_point));
        }
        marker_car = mAMap.addMarker(markerOptions);
        marker_car.setTitle(name);
    }

    /**
     * The address is stored as the snippet, so the info window shows a second line for charging
     * stations; the car marker has no snippet.
     */
    private void showMarkerCharge(LatLng latlng, String name, String address) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(latlng.latitude, latlng.longitude));
        markerOptions.draggable(true);
        markerOptions.title(name);
        markerOptions.snippet(address);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_charge));
        mAMap.addMarker(markerOptions);

    }

    /**
     * 按钮点击事件回调
     */
    @Override
    public void onClick(View v) {
        // Both buttons stay disabled until the request finishes, so a second request cannot start
        // while one is running. getCarLocation's callbacks or onPoiSearched enable them again.
        switch (v.getId()) {
            case R.id.iv_carLocation:
                // Setting the zoom here works because addMarker later moves only the centre, so
                // the car appears at this level.
                mAMap.moveCamera(CameraUpdateFactory.zoomTo(ZOOM_TO));// 定位车辆的位置为固定的显示级别
                iv_chargLocation.setClickable(false);
                iv_carLocation.setClickable(false);
                getCarLocation();// 设置地图显示车辆位置
                break;
            case R.id.iv_chargLocation:
                iv_chargLocation.setClickable(false);
                iv_carLocation.setClickable(false);

                // The search area is the city from the latest fix.
                doSearchQuery();
                break;
        }
    }

    // 点击覆盖物
    @Override
    public boolean onMarkerClick(Marker marker) {
        // The previous highlight is reset first, so at most one charging marker is highlighted.
        // Any marker at exactly the car's coordinates, including the car-icon marker from
        // addMarker, opens marker_car's window. Every other marker becomes the highlighted one.
        // Returning true tells the map the click has been handled.
        if (marker_position != null) {
            marker_position.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_charge));
        }

        // 判断点击的点是否是车辆的位置
        if (marker_car != null) {
            if (marker_car.getPosition().equals(marker.getPosition())) {
                marker_car.showInfoWindow();
            } else {
                marker_position = marker;
                marker_position.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_charge_click));
                marker_position.showInfoWindow();
            }
        } else {
            marker_position = marker;
            marker_position.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_charge_click));
            marker_position.showInfoWindow();
        }

        return true;
    }

    /**
     * 经纬度地址解析
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    /**
     * The query keeps the point, so onRegeocodeSearched reads the coordinates back from
     * result.getRegeocodeQuery() and needs no field to remember them.
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Code 0 is success. 27 shows the network-error string, 32 the key-error string, and any
        // other code is appended to the generic error text.
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                String addressName = result.getRegeocodeAddress().getFormatAddress();
                // The label joins province, city and district with no separator, for example "Prov
                // A" + "City B" + "Dist C" gives "Prov ACity BDist C"; the full formatted address
                // becomes the marker title.
                String name = result.getRegeocodeAddress().getProvince() + result.getRegeocodeAddress().getCity() + result.getRegeocodeAddress().getDistrict();
                tv_carLocation.setText(name);
                showMarker(new LatLng(result.getRegeocodeQuery().getPoint().getLatitude(), result.getRegeocodeQuery().getPoint().getLongitude()), addressName);
            } else {
                ToastCustom.showToast(getActivity(), R.string.no_result, 1900);
            }
        } else if (rCode == 27) {
            ToastCustom.showToast(getActivity(), R.string.error_network, 1900);
        } else if (rCode == 32) {
            ToastCustom.showToast(getActivity(), R.string.error_key, 1900);
        } else {
            ToastCustom.showToast(getActivity(), getString(R.string.error_other) + rCode, 1900);
        }

    }

    /**
     * Only the GPS provider is checked, so the prompt appears even when network location is on.
     */
    private boolean isGpsEnable() {
        LocationManager locationManager = ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE));
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return gps;
    }

    // 点击地图
    @Override
    public void onMapClick(LatLng arg0) {
        // Hides the car's info window and restores the normal charging icon; marker_position keeps
        // its value, which onMarkerClick resets again harmlessly.
        if (marker_car != null) {
            marker_car.hideInfoWindow();
        }
        if (marker_position != null) {
            marker_position.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_charge));
            marker_position.hideInfoWindow();
        }
    }

    /**
     * 开始查询兴趣点
     */
    private void doSearchQuery() {
        // Searches by keyword with an empty type. The result is matched against this query object
        // in onPoiSearched.
        query = new PoiSearch.Query("充电站", "", city);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）

        // A new search object is built each time, so only the latest query can pass the equality
        // check in onPoiSearched.
        poiSearch = new PoiSearch(getActivity(), query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * Results are used only when they belong to the latest query. The status codes give the same
     * toasts as reverse geocoding. Both buttons are enabled again on every path, including a stale
     * or mismatched result.
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        if (rCode == 0) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // A result from an earlier search whose query differs from the current one is
                // dropped without any message.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;

                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息

                    // Markers are added one by one through showMarkerCharge on top of the current
                    // map, without clearing it. PoiOverlay is used only to read the items and to
                    // fit the camera to all of them with zoomToSpan. The next car fetch clears
                    // them again through addMarker.
                    if (poiItems != null && poiItems.size() > 0) {
                        PoiOverlay poiOverlay = new PoiOverlay(mAMap, poiItems);
                        for (int i = 0; i < poiItems.size(); i++) {
                            showMarkerCharge(new LatLng(poiOverlay.getPoiItem(i).getLatLonPoint().getLatitude(), poiOverlay.getPoiItem(i).getLatLonPoint().getLongitude()), poiOverlay
                                    .getPoiItem(i).getTitle(), poiOverlay.getPoiItem(i).getSnippet());
                        }
                        poiOverlay.zoomToSpan();
                    } else if (suggestionCities != null && suggestionCities.size() > 0) {
                        showSuggestCity(suggestionCities);
                    } else {
                        ToastCustom.showToast(getActivity(), R.string.no_result, 1900);
                    }
                }
            } else {
                ToastCustom.showToast(getActivity(), R.string.no_result, 1900);
            }
        } else if (rCode == 27) {
            ToastCustom.showToast(getActivity(), R.string.error_network, 1900);
        } else if (rCode == 32) {
            ToastCustom.showToast(getActivity(), R.string.error_key, 1900);
        } else {
            ToastCustom.showToast(getActivity(), R.string.error_other, 1900);
        }
        iv_chargLocation.setClickable(true);
        iv_carLocation.setClickable(true);

    }

    /**
     * Builds one line per suggested city, each with its name, city code and ad code, under a
     * header line.
     */
    private void showSuggestCity(List<SuggestionCity> cities) {

        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:" + cities.get(i).getCityCode() + "城市编码:" + cities.get(i).getAdCode() + "\n";
        }

    }

    /**
     * Bound to the looper that was current when the fragment was built, so messages from the
     * network callbacks are handled there. Case 0 stores the car position, redraws the map with
     * the car icon and starts reverse geocoding; the label text is filled later by
     * onRegeocodeSearched. Case 1 shows a fixed failure text and the error background.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Double longitude = Double.parseDouble(msg.getData().getString("longitude"));
                    Double latitude = Double.parseDouble(msg.getData().getString("latitude"));
                    // Stored before geocoding starts, so car navigation still has an end point if
                    // the address lookup fails.
                    latLng_car = new LatLng(latitude, longitude);
                    addMarker(new LatLng(latitude, longitude), R.drawable.icon_car_location);// 更新车辆位置
                    getAddress(new LatLonPoint(latitude, longitude));

                    tv_carLocation.setBackgroundResource(R.color.mapok);

                    break;
                case 1: {

                    tv_carLocation.setText("车辆位置获取失败");
                    tv_carLocation.setBackgroundResource(R.color.maperror);

                }
                    break;
            }
        };
    };

    /**
     * Returning null here is fine because getInfoWindow supplies the whole window view.
     */
    @Override
    public View getInfoContents(Marker arg0) {
        return null;
    }

    /**
     * A new view is inflated each time a window opens. The snippet row is hidden when it is empty,
     * as it is for the car marker. The navigate button checks identity against marker_car to
     * choose car navigation; any other marker leads to charging navigation to that marker's
     * position.
     */
    @Override
    public View getInfoWindow(final Marker marker) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.marker_layout_nav, null);
        TextView title = ((TextView) view.findViewById(R.id.title));
        title.setText(marker.getTitle());

        TextView snippet = ((TextView) view.findViewById(R.id.snippet));
        snippet.setText(marker.getSnippet());
        if (Tool.isEmpty(marker.getSnippet())) {
            snippet.setVisibility(View.GONE);
        }

        // 设置点击事件
        TextView start_nav = ((TextView) view.findViewById(R.id.start_nav));
        start_nav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (marker.equals(marker_car)) {

                    clickNav();

                } else {

                    clickNavCharge(marker.getPosition().latitude, marker.getPosition().longitude);
                }
            }
        });

        return view;
    }

    /**
     * Asks for confirmation; OK launches NavActivity from the device fix to the car, in driving
     * mode (isWalk false). Without a device fix it only shows a toast, and the negative button
     * does nothing.
     */
    private void clickNav() {
        final ChooseNavDialog mChooseNavDialog = new ChooseNavDialog(getActivity(), "确定从当前位置导航至车辆?", "确定", "取消", new ChooseNavDialog.CallBackListener() {
            @Override
            public void clickOK() {
                if (latLng_location != null) {

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), NavActivity.class);
                    intent.putExtra("com.neusoft.gellyapp.ui.position.NavActivity.startLat", latLng_location.latitude);
                    intent.putExtra("com.neusoft.gellyapp.ui.position.NavActivity.startlng", latLng_location.longitude);
                    intent.putExtra("com.neusoft.gellyapp.ui.position.NavActivity.endLat", latLng_car.latitude);
                    intent.putExtra("com.neusoft.gellyapp.ui.position.NavActivity.endlng", latLng_car.longitude);
                    intent.putExtra("com.neusoft.gellyapp.ui.position.NavActivity.isWalk", false);
                    startActivity(intent);

                } else {
                    ToastCustom.showToast(getActivity(), "定位失败", 1900);
                }

            }

            @Override
            public void clickCancel() {
            }
        });
        mChooseNavDialog.show();

    }

    /**
     * The dialog's two buttons pick the start point: the positive button uses the device fix and
     * the negative button uses the car position. The end point is always the chosen station. Each
     * path checks that its start point is known, and shows a toast otherwise.
     */
    private void clickNavCharge(final Double latitude, final Double longitude) {

        final ChooseNavDialog mChooseNavDialog = new ChooseNavDialog(getActivity(), "请选择本次导航起始位置", "我的位置", "车辆位置", new ChooseNavDialog.CallBackListener() {
            @Override
            public void clickOK() // 我的位置
            {
                if (latLng_location != null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), NavActivity.class);
                    intent.putExtra("com.neusoft.gellyapp.ui.position.NavActivity.startLat", latLng_location.latitude);
                    intent.putExtra("com.neusoft.gellyapp.ui.position.NavActivity.startlng", latLng_location.longitude);
                    intent.putExtra("com.neusoft.gellyapp.ui.position.NavActivity.endLat", latitude);
                    intent.putExtra("com.neusoft.gellyapp.ui.position.NavActivity.endlng", longitude);
                    intent.putExtra("com.neusoft.gellyapp.ui.position.NavActivity.isWalk", false);
                    startActivity(intent);

                } else {
                    ToastCustom.showToast(getActivity(), "定位失败", 1900);
                }

            }

            @Override
            public void clickCancel() // 车辆位置
            {
                if (latLng_car != null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), NavActivity.class);
                    intent.putExtra("com.neusoft.gellyapp.ui.position.NavActivity.startLat", latLng_car.latitude);
                    intent.putExtra("com.neusoft.gellyapp.ui.position.NavActivity.startlng", latLng_car.longitude);
                    intent.putExtra("com.neusoft.gellyapp.ui.position.NavActivity.endLat", latitude);
                    intent.putExtra("com.neusoft.gellyapp.ui.position.NavActivity.endlng", longitude);
                    intent.putExtra("com.neusoft.gellyapp.ui.position.NavActivity.isWalk", false);
                    startActivity(intent);

                } else {
                    ToastCustom.showToast(getActivity(), "车辆位置定位失败", 1900);

                }
            }

        });

        mChooseNavDialog.show();

    }

    /**
     * With the remember flag set, it logs in again using the stored username, password and client
     * id with autoLogin true, and retries the car request on success. Without it, it shows the
     * session message, opens LoginActivity and finishes the host activity.
     */
    public void SessionLoad() {
        if (SharedPreferencesUtil.getPrefBoolean(Constants.isRemember, false)) {
            DialogUtils.startProgressDialog(getActivity());
            Hashtable<String, String> param = new Hashtable<String, String>();
            ReqHeader.Builder builderHeader = new ReqHeader.Builder();
            UserLoginReq.Builder builderUserLoginReq = new UserLoginReq.Builder();

            String paramsString = NetValuesUtils.getParam(builderHeader.lang("zh_cn").build(), builderUserLoginReq
                    .user(SharedPreferencesUtil.getPrefString("com.neusoft.gellyapp.ui.LoginActivity.username", "")).password(SharedPreferencesUtil.getPrefString("com.neusoft.gellyapp.ui.LoginActivity.pwd", ""))
                    .clientId(SharedPreferencesUtil.getPrefString(UserInfor.CLIENT_ID, "")).autoLogin(true).build());
            param.put("request", paramsString);

            NetUtils mNet = new NetUtils(RequestDataManager.getMemberURL(CommonURlPart.URL_LOGIN), 1);
            mNet.setRequestStr(paramsString);
            mNet.setListense(new NetListener() {

                @Override
                public void onFinish(InputStream data) {

                    // An empty login response closes the progress dialog and shows the car-failure
                    // styling.
                    String result = NetValuesUtils.dealResponseResult(data);
                    if (Tool.isEmpty(result)) {
                        DialogUtils.DismissProgressDialog();
                        sendWrongHandler("返回为空");
                    } else {
                        ReqResult res = new ReqResult();
                        JsonParser parser = new JsonParser();
                        JsonObject obj = parser.parse(result).getAsJsonObject();
                        res = JsonUtils.fromJson(obj.toString(), new TypeToken<ReqResult>() {
                        });
                        // A non-zero login status shows the network alert and does not retry, so
                        // the retry cannot repeat on a failed login.
                        if (res.getRspHeader().getStatus() == Constants.RESULTZERO) {
                            ReqUserInfor listtemp = JsonUtils.fromJson(obj.getAsJsonObject(Constants.QUERRY).toString(), new TypeToken<ReqUserInfor>() {
                            });

                            // The profile is written to preferences before the retry is posted, so
                            // getCarLocation reads the VIN this login returns.
                            SharedPreferencesUtil.setPrefString(UserInfor.RESCUE_PHONE, listtemp.getRescuePhone());
                            SharedPreferencesUtil.setPrefString(UserInfor.HOTLINE, listtemp.getHotline());
                            SharedPreferencesUtil.setPrefString(UserInfor.VIN, listtemp.getVin());
                            SharedPreferencesUtil.setPrefString(UserInfor.JSESSIONID, listtemp.getJSESSIONID());
                            SharedPreferencesUtil.setPrefString(UserInfor.SERVICE_REMINDER, listtemp.getServiceReminder());
                            SharedPreferencesUtil.setPrefString(UserInfor.HAS_NEW_MESSAGE, listtemp.getHasNewMessage());
                            SharedPreferencesUtil.setPrefString(UserInfor.USER, listtemp.getUser());

                            // The dialog is closed before the retry; getCarLocation's response
                            // path dismisses it again without harm.
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    DialogUtils.DismissProgressDialog();
                                    getCarLocation();

                                }
                            });

                        } else {
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    DialogUtils.DismissProgressDialog();
                                    ToastCustom.showToast(getActivity(), R.string.netalert, 1900);
                                }
                            });

                        }
                    }

                }

                @Override
                public void onError(int errorCode) {
                    // A transport failure on the login request closes the dialog and shows the
                    // network alert; the car request is not retried.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            DialogUtils.DismissProgressDialog();
                            ToastCustom.showToast(getActivity(), R.string.netalert, 1900);

                        }
                    });

                }

                @Override
                public void onCancel() {

                }

            });
            mNet.requestWithAsyn();
        } else {
            Toast.makeText(getActivity(), getString(R.string.session), Toast.LENGTH_LONG).show();
            startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().finish();
        }
    }
}
