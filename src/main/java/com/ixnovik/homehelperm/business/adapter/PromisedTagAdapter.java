/*
 * Shows strings as tags in the item_promised_tag layout, writing each one into tv_name.
 */
package com.ixnovik.homehelperm.business.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class PromisedTagAdapter extends CommonAdapter<String> {

    /**
     * Style switch read on each bind: 1 sets the text to 12sp, and any other value, including the
     * default 0 left by the two-argument constructor, keeps the layout's size.
     */
    int type;

    /**
     * Only stores the value: rows already bound keep their size until they are bound again, for
     * example after notifyDataSetChanged.
     */
    public void setType(int type) {
        this.type = type;
    }

    public PromisedTagAdapter(Context context, List<String> data, int type) {
        super(context, R.layout.item_promised_tag, data);
        this.type = type;
    }

    public PromisedTagAdapter(Context context, List<String> data) {
        super(context, R.layout.item_promised_tag, data);
    }

    @Override
    protected void convert(ViewHolder holder, String s, int position) {
        holder.setText(R.id.tv_name,s);
        if(type == 1){
            TextView textView = holder.getView(R.id.tv_name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
    }

}
