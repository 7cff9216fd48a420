/*
 * Shows one requirement's details from mBean (title, quantity, description, wished time span,
 * images, video and audio) and plays its audio clip on tap. A tap plays a copy already saved in
 * the audio folder, or starts a download through mService and waits for handleMsg: MSG_SUCCESS
 * plays the saved path and MSG_FAIL resets the state. The isPlay flag and the single mediaPlayer
 * are shared by the click handler, play, stop and the completion listener, so a second tap stops
 * playback. The adapters wrap the imgs and imgs2 lists, so initData must create those lists before
 * initView runs, and showDetail later fills the same lists in place.
 */
package com.ixnovik.homehelperm.business.fragment.base;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.adapter.ImageUrlAdapter;
import com.ixnovik.homehelperm.business.adapter.VideoUrlAdapter;
import com.ixnovik.homehelperm.business.bean.RequirementBean;
import com.ixnovik.homehelperm.business.oss.OssService;
import com.ixnovik.homehelperm.common.util.DateTypeChangeUtil;
import com.ixnovik.homehelperm.common.util.StorageUtil;
import com.ixnovik.homehelperm.common.util.ViewUtil;
import com.ixnovik.homehelperm.core.net.response.Status;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseRequireFragment extends BaseOssFragment {
    protected String id;//需求id
    protected RequirementBean mBean;
    protected boolean isPlay;
    /**
     * Sample video address that addTestData puts into the bean.
     */
    public static final String vUrl = "http://media.example/bf9b98d2-9dab-4086-a0ba-2d242915967a.mp4";
    protected TextView tv_count, tv_title2, tv_desc, tv_audio_time, tv_wish_time;
    protected ViewGroup layout_four;
    View layout_count_detail;//数量不大于0时隐藏
    protected VideoUrlAdapter videoUrlAdapter;
    protected ImageUrlAdapter imageUrlAdapter;//适配器
    protected ViewGroup layout_audio;
    protected ImageView iv_voice;
    protected RecyclerView rv_1, rv_2;//图片、视频列表
    protected List<String> imgs, imgs2;//图片、视频地址集合
    /**
     * Holds at most one player: play releases the old one before creating a new one, and stop
     * releases it and sets the field to null.
     */
    MediaPlayer mediaPlayer;

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        // Falls back to an empty id when the bundle has no KEY_ID.
        id = bundle.getString("KEY_ID", "");
    }

    @Override
    protected void initData() {
        super.initData();
        // These exact list objects are handed to the adapters in initView, so they must not be
        // replaced later, only cleared and refilled.
        imgs = new ArrayList<>();
        imgs2 = new ArrayList<>();
    }

    @Override
    protected void initView() {
        layout_count_detail = FC(R.id.layout_count_detail);
        tv_audio_time = FC(R.id.tv_audio_time);
        rv_1 = FC(R.id.rv_1);
        // Both media lists show five cells per row.
        rv_1.setLayoutManager(new GridLayoutManager(mContext, 5));
        rv_2 = FC(R.id.rv_2);
        rv_2.setLayoutManager(new GridLayoutManager(mContext, 5));
        layout_audio = FC(R.id.layout_audio);
        iv_voice = FC(R.id.iv_2);
        imageUrlAdapter = new ImageUrlAdapter(mContext, imgs);
        rv_1.setAdapter(imageUrlAdapter);
        videoUrlAdapter = new VideoUrlAdapter(mContext, imgs2);
        rv_2.setAdapter(videoUrlAdapter);
        tv_title2 = FC(R.id.tv_detail);
        tv_count = FC(R.id.tv_amount);
        tv_desc = FC(R.id.tv_describe);
        layout_four = FC(R.id.layout_four);
        tv_wish_time = FC(R.id.tv_wish_time);

    }

    @Override
    protected void bindListener() {
        super.bindListener();
        imageUrlAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        layout_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while audio is playing acts as a stop button and does not restart the
                // clip.
                if (isPlay) {
                    stop();
                    return;
                }
                isPlay = true;
                if (mBean == null || TextUtils.isEmpty(mBean.getAudioUrl()))
                    return;
                // The cached file name comes from the URL's object key, so the same URL always
                // maps to the same local file and later taps skip the download.
                String key = OssService.getImgObjectKey(mBean.getAudioUrl());
                String path = StorageUtil.getAudioDir(mContext) + File.separator + key;
                File f = new File(path);
                if (f.exists()) {
                    play(path);
                } else {
                    // Shows the loading state until handleMsg clears it; the task is kept so
                    // onDestroy can cancel an unfinished download.
                    updateProgressStatus(Status.LOADING);
                    task = mService.asyncGet(mBean.getAudioUrl(), path);
                }
            }
        });

    }

    /**
     * With no bean, only the three media sections are hidden and the text views keep their old
     * contents. Sections hidden here (layout_four, layout_count_detail) are never shown again by
     * this method, even if a later call has data for them.
     */
    public void showDetail() {
        if (mBean == null) {
            showView(rv_1, false);
            showView(rv_2, false);
            showView(layout_audio, false);
        } else {
            if (TextUtils.isEmpty(mBean.getO_project_four_name())) {
                showView(layout_four, false);
            } else {
                tv_title2.setText(mBean.getO_project_four_name());
            }
            // "%d" formats the quantity as a plain integer, so 3 becomes "3".
            tv_count.setText(String.format("%d", mBean.getO_quantity()));
            tv_desc.setText(mBean.getO_describe());
            // A quantity of zero or less hides the whole quantity row.
            if (mBean.getO_quantity() <= 0)
                showView(layout_count_detail, false);
            if (!TextUtils.isEmpty(mBean.getO_start_time())) {
                // The start is formatted as date plus hour and minute, the end as hour and minute
                // only. If either parse fails, its helper returns null and String.format writes
                // the text "null" in its place.
                String s = String.format("%s-%s", getTime(mBean.getO_start_time()),
                        getTimeHM(mBean.getO_end_time()));
                tv_wish_time.setText(s);
            }

            if (ViewUtil.isListNotEmpty(mBean.getImgs())) {//有图片集合
                showView(rv_1, true);
                // The adapter keeps its reference to imgs, so the list is cleared and refilled
                // rather than reassigned, then the adapter is notified.
                imgs.clear();
                imgs.addAll(mBean.getImgs());
                imageUrlAdapter.notifyDataSetChanged();
            } else {
                showView(rv_1, false);
            }
            if (!TextUtils.isEmpty(mBean.getVideoUrl())) {
                showView(rv_2, true);
                imgs2.clear();
                // The video list never holds more than one entry, the bean's single video URL.
                imgs2.add(mBean.getVideoUrl());
                videoUrlAdapter.notifyDataSetChanged();
            } else {
                showView(rv_2, false);
            }
            if (!TextUtils.isEmpty(mBean.getAudioUrl())) {
                showView(layout_audio, true);
                if (!TextUtils.isEmpty(mBean.getDuration())) {
                }
            } else {
                showView(layout_audio, false);
            }
        }
    }

    //播放  本地播放
    private void play(String path) {
        // 播放效果
        playImage();
        // Releases any earlier player first so only one MediaPlayer holds audio resources.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = MediaPlayer.create(mContext, Uri.fromFile(new File(path)));
        // MediaPlayer.create returns null when the file can't be opened or prepared, so the flag
        // and icon are reset here and nothing plays.
        if (mediaPlayer == null) {
            isPlay = false;
            showToast("播放失败！");
            stopImage();
            return;
        }
        // The duration is in milliseconds and integer division drops the rest, so 4500 ms shows as
        // "4s".
        int d = mediaPlayer.getDuration() / 1000;
        tv_audio_time.setText(d + "s");
        // 录音播放结束事件
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                isPlay = false;
                stopImage();
            }
        });
        mediaPlayer.start();
    }

    /**
     * Can be called with no player present, which is how onDestroy uses it.
     */
    protected void stop() {
        isPlay = false;
        stopImage();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Fills the bean, creating it if needed, with sample images, a video and an audio URL. The
     * local imgs list shadows the field, so the adapter lists change only when showDetail copies
     * these values in.
     */
    protected void addTestData() {
        if (mBean == null)
            mBean = new RequirementBean();
        List<String> imgs = new ArrayList<>();
        imgs.add("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=213507955,3818769007&fm=200&gp=0.jpg");
        imgs.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1543309454113&di=c2ac778c5809b2f3a43c7f5b59202827&imgtype=0&src=http%3A%2F%2Fimg3.duitang.com%2Fuploads%2Fitem%2F201412%2F03%2F20141203122512_4ANcS.thumb.224_0.jpeg");
        imgs.add("https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=4160417578,1918867722&fm=200&gp=0.jpg");
        mBean.setImgs(imgs);
        mBean.setVideoUrl(vUrl);
        mBean.setAudioUrl("http://203.0.113.10/1aae769b-4505-4e81-80d6-72fd6af976e6.3GPP");
    }


    @Override
    protected boolean handleMsg(Message msg) {
        // Any result first clears the loading state started in the audio click handler.
        updateProgressStatus(Status.SUCCESS);
        switch (msg.what) {
            case MSG_SUCCESS:
                // On success, obj holds the local file path that was handed to asyncGet.
                play((String) msg.obj);
                return true;
            case MSG_FAIL:
                // The download failed: the next tap tries again.
                isPlay = false;
                showToast((String) msg.obj);
                return true;
        }
        // Any other message code is still reported as handled.
        return true;
    }

    /**
     * Swaps in the animated voice icon and starts it. The cast relies on voice_anim inflating to
     * an AnimationDrawable.
     */
    void playImage() {
        iv_voice.setImageResource(R.drawable.voice_anim);
        ((AnimationDrawable) iv_voice.getDrawable()).start();
    }

    void stopImage() {
        // Restores the static icon. The instanceof check keeps the stop call from a
        // ClassCastException when the new drawable is not animated.
        iv_voice.setImageResource(R.drawable.ic_voice_3);
        if (iv_voice.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) iv_voice.getDrawable()).stop();
        }
    }

    @Override
    public void onDestroy() {
        // Stops playback and cancels a download that is still running, so no result arrives for a
        // destroyed fragment.
        super.onDestroy();
        videoUrlAdapter.clear();
        stop();
        if (task != null && !task.isCompleted() && !task.isCanceled())
            task.cancel();
    }

    /**
     * Converts the time string to a number, then formats it as a date with hour and minute.
     * Returns null when parsing throws ParseException.
     */
    public static String getTime(String time) {
        try {
            return DateTypeChangeUtil.stampToDateHM(DateTypeChangeUtil.timeStrToNumberAll(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same conversion as getTime, but the output has only hour and minute. Returns null on a parse
     * error.
     */
    public static String getTimeHM(String time) {
        try {
            return (DateTypeChangeUtil.stampToHourMinute(DateTypeChangeUtil.timeStrToNumberAll(time)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
}
