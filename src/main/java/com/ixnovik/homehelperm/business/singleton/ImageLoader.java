/*
 * Static helpers that pass an image URL to Glide, tie the request to the ImageView's lifecycle and
 * draw the result into that view. The helpers differ only in the RequestOptions they apply: none,
 * a caller-given placeholder, the default head image as placeholder or error image, or the
 * caller's options unchanged.
 */
package com.ixnovik.homehelperm.business.singleton;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnovik.homehelperm.R;

public class ImageLoader {

    public static void loadImage(ImageView imageView,String url){
        Glide.with(imageView).load(url).into(imageView);
    }

    public static void loadImage(ImageView imageView, String url, int placeholder){
        // The placeholder is a drawable resource id, shown until the image loads.
        RequestOptions options = RequestOptions.placeholderOf(placeholder);
        Glide.with(imageView).load(url).apply(options).into(imageView);
    }


    /****
     * *默认加载头像
     */

    public static void loadImage(RequestOptions options, ImageView imageView, String url){
        // Adds the default head drawable as the placeholder on top of the caller's options.
        Glide.with(imageView).load(url).apply(options.placeholder(R.drawable.ic_head_default)).into(imageView);

    }
    public static void loadImageNo(RequestOptions options, ImageView imageView, String url){
        Glide.with(imageView).load(url).apply(options).into(imageView);

    }

    /*****
     * *错误加载头像
     */

    public static void loadImageHead(RequestOptions options, ImageView imageView, String url){
        // Here the default head appears only when loading fails, not while it is in progress.
        Glide.with(imageView).load(url).apply(options.error(R.drawable.ic_head_default)).into(imageView);

    }

    public static void loadImageNoHolder(ImageView imageView, String url){
        Glide.with(imageView).load(url).into(imageView);

    }
}
