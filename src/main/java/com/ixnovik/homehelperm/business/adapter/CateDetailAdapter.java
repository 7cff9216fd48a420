/*
 * Shows each category as one list row whose tag cloud lists that category's HotBean children.
 * Tapping a tag flips the bean's own selected flag and checks the chip to match, so selection
 * state lives in the beans rather than in the views.
 */
package com.ixnovik.homehelperm.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.CateBean;
import com.ixnovik.homehelperm.business.bean.HotBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zhy.view.flowlayout.TagView;

import java.util.List;

public class CateDetailAdapter extends CommonAdapter<CateBean> {


    public CateDetailAdapter(Context context, List<CateBean> datas) {
        super(context, R.layout.item_cate_detail, datas);
    }

    @Override
    protected void convert(final com.zhy.adapter.recyclerview.base.ViewHolder holder, CateBean cateBean, int position) {
        // The row title is set from the adapter position, not from the category's name.
        final TagFlowLayout flowLayout = holder.getView(R.id.layout_flow);
        holder.setText(R.id.tv_title2,"position" + position);
        // The selection state is read back from each bean whenever the tag adapter lays out a
        // chip, so recycled rows redraw with the correct checked chips.
        flowLayout.setAdapter(new TagAdapter<HotBean>(cateBean.getOperat()) {

            @Override
            public View getView(FlowLayout parent, int position, HotBean o) {
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_cate_tag,parent,false);
                tv.setText(o.getName());
                return tv;
            }

            @Override
            public boolean setSelected(int position, HotBean o) {
                return o.isSelected();
            }
        });

        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The bean is looked up through the layout's current adapter, so the tap resolves
                // against the list bound to this row.
                HotBean hotBean = (HotBean) flowLayout.getAdapter().getItem(position);
                hotBean.setSelected(!hotBean.isSelected());
                ((TagView)view).setChecked(hotBean.isSelected());
                // Returning true tells TagFlowLayout the tap was handled.
                return true;
            }
        });
    }


}
