/*
 * Shows the official account's QR code image loaded from url; a tap outside closes it.
 */
package com.ixnovik.homehelperm.business.dialog;

import android.view.View;
import android.widget.ImageView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.singleton.ImageLoader;

/**
 * 关注公众号：显示公众号二维码图片，点外部关闭。
 */
public class QRCodeDialog extends CustomDialogFragment {
    String url;

    /**
     * Must be set before the view is built, since doView loads url only once.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected void doView(View view) {
        super.doView(view);
        setAllowDismiss(true);
        ImageLoader.loadImage((ImageView) view.findViewById(R.id.iv_img), url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_qrcode;
    }
}
