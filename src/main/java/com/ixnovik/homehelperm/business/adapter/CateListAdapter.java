/*
 * Lists the top-level categories as a single-choice column and highlights the row at selectedPos.
 */
package com.ixnovik.homehelperm.business.adapter;

import android.content.Context;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.CateBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class CateListAdapter extends CommonAdapter<CateBean> {
    int selectedPos = 0;

    public CateListAdapter(Context context, List<CateBean> datas) {
        super(context, R.layout.tv_cate_select, datas);
    }

    @Override
    protected void convert(final com.zhy.adapter.recyclerview.base.ViewHolder holder, CateBean cateBean, int position) {
        holder.setText(R.id.tv,cateBean.getName());
        holder.getView(R.id.tv).setSelected(position == selectedPos);

    }

    /**
     * Every row is rebound, so the old highlight is cleared and the new one is drawn in one pass.
     */
    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
        notifyDataSetChanged();
    }
}
