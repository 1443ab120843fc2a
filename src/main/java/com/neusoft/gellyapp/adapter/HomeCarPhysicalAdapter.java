/*
 * Renders a flat list of PhysicalExamination rows, each styled by its numeric state as a title, a
 * fault, a normal item or a plain item. Tapping a fault row does not change the data; it asks the
 * CallBack to set the row's isSpread to the opposite value. getView reads isSpread on every draw,
 * so the expanded look appears only after the owner updates the item and the list is redrawn.
 */
package com.neusoft.gellyapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.gellyapp.R;
import com.neusoft.gellyapp.jsonbean.PhysicalExamination;
import com.neusoft.gellyapp.view.ViewHolder;

import java.util.List;

public class HomeCarPhysicalAdapter extends BaseAdapter {

    /**
     * Read by position on every call and sized by getCount, so it must not be null and must not
     * shrink without the list being redrawn.
     */
    private List<PhysicalExamination> list;
    private Context context;
    private CallBack callback;

    public HomeCarPhysicalAdapter(List<PhysicalExamination> list,
            Context context, CallBack callback) {
        this.list = list;
        this.context = context;
        this.callback = callback;
    }

    /**
     * Implemented by the list's owner, which receives the requested isSpread value for a row and
     * is left to apply it.
     */
    public interface CallBack {

        void setflag(int position, boolean flag);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call rather than reusing convertView, so each bind
        // starts from the layout's defaults.
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_home_physical, null);
        final TextView tv_title = ViewHolder.get(view, R.id.tv_title);
        final TextView tv_content = ViewHolder.get(view, R.id.tv_content);
        ImageView iv_alert = ViewHolder.get(view, R.id.iv_alert);
        final ImageView iv_icon = ViewHolder.get(view, R.id.iv_icon);
        final TextView tv_warning = ViewHolder.get(view, R.id.tv_warning);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only state 2 rows react to taps; the callback gets the inverse of isSpread, so a
                // collapsed fault row at position 5 sends setflag(5, true).
                if (list.get(position).state==2) {
                	   
                    if (!list.get(position).isSpread) {
                        callback.setflag(position, true);
                    } else {
                        callback.setflag(position, false);
                    }
                 }
            }
        });

        // The warning text and expand icon follow isSpread alone, whatever the state; the state
        // branches below may then hide the icon.
        if (!list.get(position).isSpread) {
            tv_warning.setVisibility(View.GONE);
            iv_icon.setImageResource(R.drawable.list_btn_cbb);
        } else {
            tv_warning.setVisibility(View.VISIBLE);
            iv_icon.setImageResource(R.drawable.list_btn_cbb_pre);
        }
        // States outside 1 to 4 fall through every branch and keep the layout's default visibility
        // and text.
        if (list.get(position).state == 1) {// 标题
            tv_title.setText(list.get(position).content);
            tv_content.setVisibility(View.GONE);
            tv_title.setVisibility(View.VISIBLE);
            iv_alert.setVisibility(View.GONE);
            iv_icon.setVisibility(View.GONE);
        } else if (list.get(position).state == 2) {// 故障
            iv_icon.setVisibility(View.VISIBLE);
            tv_content.setText(list.get(position).content);
            tv_content.setVisibility(View.VISIBLE);
            iv_alert.setImageResource(R.drawable.list_icon_warning);
            tv_title.setVisibility(View.GONE);
            tv_content.setTextColor(context.getResources().getColor(
                    R.color.home_physical_red));
            iv_alert.setVisibility(View.VISIBLE);
        } else if (list.get(position).state == 3) {// 正常
            tv_content.setText(list.get(position).content);
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setTextColor(context.getResources().getColor(
                    R.color.home_physical_green));
            iv_alert.setImageResource(R.drawable.list_icon_healthy);
            tv_title.setVisibility(View.GONE);
            iv_alert.setVisibility(View.VISIBLE);
            iv_icon.setVisibility(View.GONE);
        } else if (list.get(position).state == 4) {// 无
            tv_content.setText(list.get(position).content);
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setTextColor(context.getResources().getColor(
                    R.color.home_physical_green));
            iv_alert.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
            iv_alert.setVisibility(View.GONE);
            iv_icon.setVisibility(View.GONE);
        }

        return view;
    }

}
