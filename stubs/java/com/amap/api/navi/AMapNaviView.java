// Stand-in for the AMap navigation SDK's AMapNaviView (com.amap.api.navi), whose native map renderer can't run here: a FrameLayout showing the route and guidance state as text.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AMapNaviView extends FrameLayout {
    private final TextView status;

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        status = new TextView(context);
        status.setGravity(Gravity.CENTER);
        status.setText("正在规划路线…");
        addView(status, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onCreate(Bundle savedInstanceState) {
        AMapNavi.getInstance(getContext()).view = this;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        AMapNavi navi = AMapNavi.instance;
        if (navi != null && navi.view == this) {
            navi.view = null;
        }
    }

    void show(String text) {
        status.setText(text);
    }
}
