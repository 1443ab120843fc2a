/*
 * Account and settings screen with two rows that each open their own screen: password change and
 * dealer phone. It exposes the live instance through a static field, which is set in init and
 * cleared in onDestroy.
 */
package com.neusoft.gellyapp.ui.home;

import android.content.Intent;
import android.view.View;

import com.neusoft.gellyapp.R;
import com.neusoft.gellyapp.ui.BaseActivity;

public class HomeAccountSystem extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the activity between init and onDestroy; it is null before the first init and after
     * destruction.
     */
    public static HomeAccountSystem instance = null;

    @Override
    protected int getCurrentLayoutID() {
        return R.layout.acitivity_home_account_system;
    }

    @Override
    public void init() {
        instance = this;
        setTitleString("账户与设置");
        findViewById(R.id.tv_change_pwd).setOnClickListener(this);
        findViewById(R.id.tv_dealers_phone).setOnClickListener(this);
    }

    @Override
    protected void LeftTopButtonClick() {
        finish();
    }

    @Override
    protected void RightTopButtonClick() {

    }

    @Override
    protected void onBackKeyDown() {
        // The hardware back key behaves like the top-left button and simply finishes.
        LeftTopButtonClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check keeps an older instance's late onDestroy from clearing the field after a newer
        // instance has already set it.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two rows wired in init reach this switch; any other id matches no case and does
        // nothing.
        switch (v.getId()) {
            case R.id.tv_change_pwd:
                startActivity(new Intent(this, HomeSetPwd.class));
                break;
            case R.id.tv_dealers_phone:
                startActivity(new Intent(this, HomeSetDealerPhone.class));
                break;
        }
    }
}
