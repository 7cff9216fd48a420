/*
 * Shows picked images in a grid that can end with a placeholder entry. The placeholder is one
 * shared ImageBean whose URL contains "IMG_TAG"; it displays the resource set by setImgRes and
 * hides the delete button. Real images load through Glide. Taps on the delete button and on the
 * whole cell go to the listener with R.id.iv_delete or R.id.rootView, so one callback can tell the
 * two apart.
 */
package com.ixnovik.homehelperm.business.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.ImageBean;
import com.ixnovik.homehelperm.common.adapter.OnMultiClickListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ImageAdapter extends CommonAdapter<ImageBean> {

    private int imgRes;

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }


    public ImageAdapter(Context context, List<ImageBean> datas) {
        super(context, R.layout.item_addfile, datas);
    }

    @Override
    protected void convert(final com.zhy.adapter.recyclerview.base.ViewHolder holder, final ImageBean bean, final int position) {
        ImageView view = holder.getView(R.id.iv_pic);
        // The placeholder is recognised by its URL text, so any real URL that contains "IMG_TAG"
        // is also treated as the placeholder.
        if (isTag(bean.getImgUrl())) {
            view.setImageResource(imgRes);
            holder.setVisible(R.id.iv_delete, false);
        } else {
            Glide.with(mContext).load(bean.getImgUrl()).into(view);
            holder.setVisible(R.id.iv_delete, true);
        }

        // Listeners are set on every bind, so a recycled holder reports the bean and position it
        // currently shows.
        holder.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onMultiClickListener != null) {
                    onMultiClickListener.onItemClick(holder, bean, position, R.id.iv_delete);
                }
            }
        });
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onMultiClickListener != null) {
                    onMultiClickListener.onItemClick(holder, bean, position, R.id.rootView);
                }
            }
        });
    }



    OnMultiClickListener onMultiClickListener;

    /**
     * Every list that addTag extends receives this same instance.
     */
    static ImageBean imageBean = new ImageBean("IMG_TAG");

    public static boolean isTag(String tag){
        return  tag.contains("IMG_TAG");
    }

    public void setOnMultiClickListener(OnMultiClickListener onMultiClickListener) {
        this.onMultiClickListener = onMultiClickListener;
    }

    public static void addTag(List<ImageBean> datas){
        datas.add(imageBean);
    }
}
