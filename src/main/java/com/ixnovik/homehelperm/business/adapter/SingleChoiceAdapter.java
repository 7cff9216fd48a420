/*
 * Shows a list of strings in which one row at a time is marked as chosen: the row whose position
 * equals selectedPos gets a solid yellow dot, and every other row gets a gray outline.
 */
package com.ixnovik.homehelperm.business.adapter;

import android.content.Context;

import com.ixnovik.homehelperm.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SingleChoiceAdapter extends CommonAdapter<String> {

    /**
     * Starts at 0, so the first row is chosen before any call to setSelectedPos; a value outside
     * the list marks no row.
     */
    int selectedPos = 0;

    public SingleChoiceAdapter(Context context, List<String> data) {
        super(context,R.layout.item_yellow_single,data);
    }

    @Override
    protected void convert(ViewHolder holder, String s, int position) {
        holder.setText(R.id.tv_content,s);
        if(selectedPos == position){
            holder.setImageResource(R.id.iv_tag,R.drawable.shape_yellow_oval_solid);
        }else{
            holder.setImageResource(R.id.iv_tag,R.drawable.shape_gray_oval_stroke);
        }
    }

    /**
     * Setting the current value does nothing; any other value rebinds every row, so moving from 0
     * to 2 repaints row 0 gray and row 2 yellow.
     */
    public void setSelectedPos(int selectedPos) {
        if(selectedPos != this.selectedPos){
            this.selectedPos = selectedPos;
            notifyDataSetChanged();
        }
    }
}
