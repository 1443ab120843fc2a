/*
 * Last guide page: shows the guide3 image and, when the image is tapped, ends the guide by
 * clearing the first-launch preference, opening WelcomeActivity and finishing the host activity.
 */
package com.neusoft.gellyapp.guidepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.neusoft.gellyapp.R;
import com.neusoft.gellyapp.common.Constants;
import com.neusoft.gellyapp.ui.WelcomeActivity;
import com.neusoft.gellyapp.utils.SharedPreferencesUtil;

/**
 * 导航fragment
 */

public class fragment_w4  extends Fragment{
    private ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root the layout's own layout_ attributes are ignored, because no parent is
        // given to resolve them against.
        View view = inflater.inflate(R.layout.fragment_4,null);
        imageView = (ImageView) view.findViewById(R.id.iv_guide_click);
        Glide.with(getActivity()).load(R.drawable.guide3).into(imageView);
        view.findViewById(R.id.iv_guide_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is written before navigating, and finish() takes the guide off
                // the back stack, so Back does not return to it.
                SharedPreferencesUtil.setPrefBoolean(Constants.isFirst, false);
                startActivity(new Intent(getActivity(), WelcomeActivity.class));
                getActivity().finish();
            }
        });
        return view;
    }
}
