/*
 * Shows image URLs as thumbnails through ImageLoader. Tapping one opens ImageExplorerFragment in
 * GetFragmentActivity, passing the full URL list under "KEY_DATA" and the tapped index under
 * "KEY_TYPE".
 */
package com.ixnovik.homehelperm.business.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.fragment.ImageExplorerFragment;
import com.ixnovik.homehelperm.business.singleton.ImageLoader;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ImageUrlAdapter extends CommonAdapter<String> {
    public ImageUrlAdapter(Context context, List<String> datas) {
        super(context, R.layout.item_img_50dp, datas);
    }
    /**
     * The layout must contain an ImageView with id iv_img, which convert looks up.
     */
    public ImageUrlAdapter(Context context, List<String> datas,int layoutID) {
        super(context, layoutID, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final String url, final int position) {
        ImageView imageView = holder.getView(R.id.iv_img);
        ImageLoader.loadImage(imageView, url);

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the list given to the constructor to be an ArrayList; any
                // other List type throws ClassCastException on tap.
                mContext.startActivity(GetFragmentActivity.getIntent(mContext,ImageExplorerFragment.class)
                        .putStringArrayListExtra("KEY_DATA", (ArrayList<String>) mDatas)
                        .putExtra("KEY_TYPE", position));
            }
        });
    }
}
