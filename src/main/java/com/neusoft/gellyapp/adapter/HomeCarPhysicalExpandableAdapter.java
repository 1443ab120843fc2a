/*
 * Binds a two-level car state list: each CarStateParent is a group row and the CarStateChild items
 * from its getContent list are its child rows. Both levels color their text and pick icons from a
 * status string, where "1" and "2" get the yellow and red styles and any other value the green
 * one. Tapping a child whose status is not "0" flips its exp flag in the shared list and calls
 * notifyDataSetChanged, which redraws the child with its solve text shown or hidden. setLoading
 * switches every group row to a spinning loading icon, but only takes effect on the next redraw of
 * the groups.
 */
package com.neusoft.gellyapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.gellyapp.R;
import com.neusoft.gellyapp.jsonbean.CarStateChild;
import com.neusoft.gellyapp.jsonbean.CarStateParent;

import java.util.List;

public class HomeCarPhysicalExpandableAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Owned by the caller and read by position on every callback; the child click handler also
     * writes exp flags back into it.
     */
    private List<CarStateParent> mCarStateParents;

    /**
     * Loaded once and shared by every group row that starts it while loading.
     */
    private Animation operatingAnim;
    /**
     * Checked in getGroupView only; false by default, so groups show their status icons until
     * setLoading(true) is called.
     */
    private boolean isLoading;

    public HomeCarPhysicalExpandableAdapter(Context context,
            List<CarStateParent> carStateParents) {
        mContext = context;
        mCarStateParents = carStateParents;
        layoutInflater = LayoutInflater.from(context);
        operatingAnim = AnimationUtils.loadAnimation(context, R.anim.scan_anim);
        // A linear interpolator keeps the animation at a constant rate, with no ease in or out at
        // either end.
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);

    }

    /**
     * Only stores the flag; the caller has to trigger a redraw, such as notifyDataSetChanged, for
     * group rows to switch between the loading icon and the status icons.
     */
    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mCarStateParents.get(groupPosition).getContent().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are the child's index within its group, so they are unique only within one group and
        // shift if items are inserted or removed.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mCarStateParents.get(groupPosition).getContent().size();
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        // The child is fetched once and captured by the click listener below, together with the
        // two positions.
        final CarStateChild mCarStateChild = (CarStateChild) getChild(groupPosition, childPosition);

        // Views are reused through the ChildHolder stored as the tag, so every property set below
        // must be reset on each bind to avoid carrying over a previous child's look.
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = layoutInflater
                    .inflate(R.layout.expandable_child, null);
            childHolder.tv_title = (TextView) convertView
                    .findViewById(R.id.tv_title);
            childHolder.iv_icon = (ImageView) convertView
                    .findViewById(R.id.iv_icon);
            childHolder.iv_alert = (ImageView) convertView
                    .findViewById(R.id.iv_alert);
            childHolder.tv_warning = (TextView) convertView
                    .findViewById(R.id.tv_warning);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        childHolder.tv_title.setText(mCarStateChild.getDesc());
        childHolder.tv_warning.setText(mCarStateChild.getSolve());
        // Made visible first because the normal branch hides the icon and a reused view may still
        // have it hidden.
        childHolder.iv_icon.setVisibility(View.VISIBLE);
        // getStatus must not return null here, since equals is called on it directly.
        if (mCarStateChild.getStatus().equals("1")) {// 提示
            childHolder.tv_title.setTextColor(mContext.getResources().getColor(
                    R.color.yellow_warn));
            childHolder.tv_warning.setTextColor(mContext.getResources()
                    .getColor(R.color.yellow_warn));
            childHolder.iv_alert.setImageResource(R.drawable.warning_o);
        } else if (mCarStateChild.getStatus().equals("2")) {// 故障
            childHolder.tv_title.setTextColor(mContext.getResources().getColor(
                    R.color.red_warn));
            childHolder.tv_warning.setTextColor(mContext.getResources()
                    .getColor(R.color.red_warn));
            childHolder.iv_alert.setImageResource(R.drawable.list_icon_warning);
        } else {// 正常
            childHolder.tv_title.setTextColor(mContext.getResources().getColor(
                    R.color.home_physical_green));
            childHolder.tv_warning.setTextColor(mContext.getResources()
                    .getColor(R.color.home_physical_green));
            childHolder.iv_alert.setImageResource(R.drawable.list_icon_healthy);
            childHolder.iv_icon.setVisibility(View.GONE);
        }

        // Hidden by default so a reused view never keeps a previous child's expanded text; the exp
        // block below shows it again.
        childHolder.tv_warning.setVisibility(View.GONE);

        // The icon depends on status and exp together: for example status "2" with exp true shows
        // list_btn_cbb_pre, and with exp false list_btn_cbb.
        if (mCarStateChild.isExp()) {
            if ("1".equals(mCarStateChild.getStatus())) {
                childHolder.iv_icon
                        .setImageResource(R.drawable.list_btn_cbb_o_s);
                childHolder.tv_warning.setVisibility(View.VISIBLE);
            } else if ("2".equals(mCarStateChild.getStatus())) {
                childHolder.iv_icon.setImageResource(R.drawable.list_btn_cbb_pre);
                childHolder.tv_warning.setVisibility(View.VISIBLE);
            } else {
                childHolder.iv_icon.setImageResource(R.drawable.list_btn_cbb_g_s);
                childHolder.tv_warning.setVisibility(View.VISIBLE);
            }
        } else {
            if ("1".equals(mCarStateChild.getStatus())) {
                childHolder.iv_icon
                        .setImageResource(R.drawable.list_btn_cbb_o_x);
            } else if ("2".equals(mCarStateChild.getStatus())) {
                childHolder.iv_icon.setImageResource(R.drawable.list_btn_cbb);
            } else {
                childHolder.iv_icon.setImageResource(R.drawable.list_btn_cbb_g_x);
            }
        }
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only status "0" is excluded, so other values drawn as normal above still toggle
                // exp even though their icon is hidden.
                if (!mCarStateChild.getStatus().equals("0")) {
                    boolean isExp = mCarStateParents.get(groupPosition)
                            .getContent().get(childPosition).isExp();
                    mCarStateParents.get(groupPosition).getContent()
                            .get(childPosition).setExp(!isExp);
                    // Redraws every visible row so this child picks up its new icon and warning
                    // visibility from the flag just flipped.
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mCarStateParents.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mCarStateParents.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are the group positions, matching the positional child ids.
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {

        GroupHolder groupHolder;

        CarStateParent mCarStateParent = (CarStateParent) getGroup(groupPosition);

        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = layoutInflater.inflate(R.layout.expandable_group,
                    null);
            groupHolder.txt_group = (TextView) convertView
                    .findViewById(R.id.txt_group);
            groupHolder.group_indicator = (ImageView) convertView
                    .findViewById(R.id.group_indicator);
            groupHolder.iv_alert = (ImageView) convertView
                    .findViewById(R.id.iv_alert);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // While loading, the status color and icon are skipped, so the text keeps whatever color
        // the view last had.
        if (isLoading) {// 正在加载
            groupHolder.iv_alert.setImageResource(R.drawable.icon_loading);
            groupHolder.iv_alert.startAnimation(operatingAnim);
        } else {
            // Clearing is needed because the shared animation keeps running on a reused view once
            // started.
            groupHolder.iv_alert.clearAnimation();
            if (mCarStateParent.getStatus().equals("1")) {// 提示
                groupHolder.txt_group.setTextColor(mContext.getResources()
                        .getColor(R.color.yellow_warn));
                groupHolder.iv_alert.setImageResource(R.drawable.warning_o);
            } else if (mCarStateParent.getStatus().equals("2")) {// 故障
                groupHolder.txt_group.setTextColor(mContext.getResources()
                        .getColor(R.color.red_warn));
                groupHolder.iv_alert
                        .setImageResource(R.drawable.list_icon_warning);
            } else {// 正常
                groupHolder.txt_group.setTextColor(mContext.getResources()
                        .getColor(R.color.home_physical_green));
                groupHolder.iv_alert
                        .setImageResource(R.drawable.list_icon_healthy);
            }
        }

        // isExpanded comes from the expandable list's own group state, not from data in
        // CarStateParent.
        groupHolder.txt_group.setText(mCarStateParent.getTitle());
        // The indicator mirrors the child icons: status "1" gives list_btn_cbb_o_s expanded and
        // list_btn_cbb_o_x collapsed, "2" the cbb_pre and cbb pair, anything else the green pair.
        if (isExpanded) {
            if ("1".equals(mCarStateParent.getStatus())) {
                groupHolder.group_indicator
                        .setImageResource(R.drawable.list_btn_cbb_o_s);
            } else if ("2".equals(mCarStateParent.getStatus())) {
                groupHolder.group_indicator
                        .setImageResource(R.drawable.list_btn_cbb_pre);
            } else {
                groupHolder.group_indicator
                        .setImageResource(R.drawable.list_btn_cbb_g_s);
            }
        } else {
            if ("1".equals(mCarStateParent.getStatus())) {
                groupHolder.group_indicator
                        .setImageResource(R.drawable.list_btn_cbb_o_x);
            } else if ("2".equals(mCarStateParent.getStatus())) {
                groupHolder.group_indicator
                        .setImageResource(R.drawable.list_btn_cbb);
            } else {
                groupHolder.group_indicator
                        .setImageResource(R.drawable.list_btn_cbb_g_x);
            }
        }
        return convertView;
    }

    /**
     * Caches the group row's child views so findViewById runs only when a view is first inflated.
     */
    public final class GroupHolder {
        TextView txt_group;
        ImageView group_indicator;
        ImageView iv_alert;
    }

    public final class ChildHolder {
        TextView tv_title;
        ImageView iv_alert;
        ImageView iv_icon;
        TextView tv_warning;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
