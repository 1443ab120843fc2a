// Stand-in for the pull-to-refresh library's PtrDefaultHandler (com.howl.custompullrefresh.refreshload): the usual check that the content is scrolled to its top.
package com.howl.custompullrefresh.refreshload;

import android.view.View;
import android.widget.AbsListView;

public abstract class PtrDefaultHandler implements PtrHandler {
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        if (content instanceof AbsListView) {
            AbsListView list = (AbsListView) content;
            return list.getChildCount() == 0
                    || list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
        }
        return !content.canScrollVertically(-1);
    }
}
