/*
 * Binds the user header row of a multi-type list, chosen for any item that is a User. Each bind
 * attaches the base class listener to three views (layout_1, iv_setting, tv_sign), loads the
 * avatar, and sets the sign-in label and the name. The photo loads only when both the photo path
 * and its state are non-empty and the state equals "AuditThrough"; in every other case the default
 * head drawable is shown.
 */
package com.ixnovik.homehelperm.business.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.bean.User;
import com.ixnovik.homehelperm.business.singleton.ImageLoader;
import com.ixnovik.homehelperm.common.adapter.ItemDelegateWithListener;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class ItemHeadDelegate extends ItemDelegateWithListener {

    /**
     * Circle-cropped avatar requests that skip both Glide's disk cache and its memory cache, so
     * every bind fetches the photo again instead of reusing a cached copy.
     */
    RequestOptions mRequestOptions = RequestOptions.circleCropTransform()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true);

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_my_head;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof User;
    }

    @Override
    public void convert(ViewHolder holder, Object o, final int position) {
        User user = (User) o;
        holder.getView(R.id.layout_1).setOnClickListener(getOnclickListener(holder, o, position));
        holder.getView(R.id.iv_setting).setOnClickListener(getOnclickListener(holder, o, position));
        holder.getView(R.id.tv_sign).setOnClickListener(getOnclickListener(holder, o, position));

        ImageView img = holder.getView(R.id.iv_head);
        // The isEmpty checks run first, so equals is never called on a null state.
        if (!TextUtils.isEmpty(user.getPhoto()) && !TextUtils.isEmpty(user.getPhoto_state()) && user.getPhoto_state().equals("AuditThrough")) {
            ImageLoader.loadImageHead(mRequestOptions, img, user.getPhoto());
        } else {
            img.setImageResource(R.drawable.ic_head_default);
        }
        // Each flag picks one of two labels, and both paths always set the text, so a recycled
        // holder never keeps the previous user's label.
        if (user.isSign()) {
            holder.setText(R.id.tv_sign, "已签到");
        } else {
            holder.setText(R.id.tv_sign, "签到");
        }
        // An empty or null name shows a fixed placeholder text instead of the name.
        if (TextUtils.isEmpty(user.getName())) {
            holder.setText(R.id.tv_name, "未认证");
        } else {
            holder.setText(R.id.tv_name, user.getName());
        }
    }

}
