// Stand-in for the pull-to-refresh library's PtrHandler (com.howl.custompullrefresh.refreshload): decides whether a pull may refresh, and does the refresh.
package com.howl.custompullrefresh.refreshload;

import android.view.View;

public interface PtrHandler {
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
