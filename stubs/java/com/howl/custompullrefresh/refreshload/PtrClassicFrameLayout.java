// Stand-in for the pull-to-refresh library's PtrClassicFrameLayout (com.howl.custompullrefresh.refreshload): a PtrFrameLayout whose header also tells when the related object last refreshed.
package com.howl.custompullrefresh.refreshload;

import android.content.Context;
import android.util.AttributeSet;

public class PtrClassicFrameLayout extends PtrFrameLayout {
    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        lastUpdateKey = object.getClass().getName();
        updateHeader();
    }
}
