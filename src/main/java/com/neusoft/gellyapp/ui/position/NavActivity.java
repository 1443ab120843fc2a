/*
 * Turns the start and end coordinates from the launching Intent into an AMap route and starts GPS
 * guidance once the route is calculated; on failure it shows the error code and closes. The navi
 * view receives each lifecycle call forwarded from the activity, and onDestroy stops guidance and
 * then destroys the shared navigator.
 */
package com.neusoft.gellyapp.ui.position;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.NaviLatLng;
import com.neusoft.gellyapp.R;

import java.util.Collections;

// 导航: 从起点到终点规划路线(驾车, isWalk 时步行), 规划成功后开始导航
public class NavActivity extends Activity implements AMapNaviListener {

    /**
     * Each extra key is this prefix plus startLat, startlng, endLat, endlng or isWalk, and keys
     * match case-sensitively.
     */
    private static final String EXTRA = "com.neusoft.gellyapp.ui.position.NavActivity.";

    private AMapNaviView mAMapNaviView;
    private AMapNavi mAMapNavi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_nav);
        mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
        // The view gets the saved state here before use; onResume, onPause and onDestroy below
        // forward the same way.
        mAMapNaviView.onCreate(savedInstanceState);

        // The navigator is obtained with the application context, and this activity registers
        // itself to receive the route callbacks.
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        mAMapNavi.addAMapNaviListener(this);

        // 缺少的坐标为 NaN, 规划失败
        Intent intent = getIntent();
        NaviLatLng start = new NaviLatLng(intent.getDoubleExtra(EXTRA + "startLat", Double.NaN), intent.getDoubleExtra(EXTRA + "startlng", Double.NaN));
        NaviLatLng end = new NaviLatLng(intent.getDoubleExtra(EXTRA + "endLat", Double.NaN), intent.getDoubleExtra(EXTRA + "endlng", Double.NaN));
        if (intent.getBooleanExtra(EXTRA + "isWalk", false)) {
            mAMapNavi.calculateWalkRoute(start, end);
        } else {
            // Driving takes lists of start and end points; a single point each, no waypoints and
            // the default strategy are passed.
            mAMapNavi.calculateDriveRoute(Collections.singletonList(start), Collections.singletonList(end), null, AMapNavi.DrivingDefault);
        }
    }

    @Override
    public void onCalculateRouteSuccess() {
        // Guidance starts only in this callback, because a route exists only after calculation
        // succeeded.
        mAMapNavi.startNavi(AMapNavi.GPSNaviMode);
    }

    @Override
    public void onCalculateRouteFailure(int errorInfo) {
        // The numeric code is shown as is, for example 路线规划失败(6).
        Toast.makeText(this, "路线规划失败(" + errorInfo + ")", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAMapNaviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAMapNaviView.onDestroy();
        // Guidance is stopped before destroy so that a running session ends first.
        mAMapNavi.stopNavi();
        mAMapNavi.destroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
