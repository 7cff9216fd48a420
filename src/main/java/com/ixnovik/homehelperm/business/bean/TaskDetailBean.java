/*
 * Holds a task's detail as strings and exposes its media through the three parent methods it
 * overrides. The video and audio URLs come straight from o_video_src and o_audio_src. The image
 * list is rebuilt on each call by splitting o_img_src. The remaining fields only have plain
 * getters and setters. QuoteDetail extends this class, so changes to these overrides reach quotes
 * as well.
 */
package com.ixnovik.homehelperm.business.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TaskDetailBean extends RequirementBean {

    private String o_id;
    private String o_img_src;
    private String pc_location;
    private String pc_phone;
    /**
     * Returned both by getO_audio_src and by the getAudioUrl override, so the two always agree;
     * the same holds for o_video_src and getVideoUrl.
     */
    private String o_audio_src;
    private String o_video_src;
    private String o_time;
    private String o_project_three_name;
    private String task_end_time;
    private String pi_photo;


    public String getO_project_three_name() {
        return o_project_three_name;
    }

    public void setO_project_three_name(String o_project_three_name) {
        this.o_project_three_name = o_project_three_name;
    }

    public String getPc_location() {
        return pc_location;
    }

    public void setPc_location(String pc_location) {
        this.pc_location = pc_location;
    }

    public String getPc_phone() {
        return pc_phone;
    }

    public void setPc_phone(String pc_phone) {
        this.pc_phone = pc_phone;
    }


    public String getO_id() {
        return o_id;
    }

    public void setO_id(String o_id) {
        this.o_id = o_id;
    }

    public String getO_img_src() {
        return o_img_src;
    }

    public void setO_img_src(String o_img_src) {
        this.o_img_src = o_img_src;
    }

    public String getO_audio_src() {
        return o_audio_src;
    }

    public void setO_audio_src(String o_audio_src) {
        this.o_audio_src = o_audio_src;
    }

    public String getO_video_src() {
        return o_video_src;
    }

    public void setO_video_src(String o_video_src) {
        this.o_video_src = o_video_src;
    }

    public String getO_time() {
        return o_time;
    }

    public void setO_time(String o_time) {
        this.o_time = o_time;
    }

    public String getTask_end_time() {
        return task_end_time;
    }

    public void setTask_end_time(String task_end_time) {
        this.task_end_time = task_end_time;
    }

    public String getPi_photo() {
        return pi_photo;
    }

    public void setPi_photo(String pi_photo) {
        this.pi_photo = pi_photo;
    }

    /**
     * Reports the same field as getO_video_src, so code that only knows the parent type still gets
     * this task's video.
     */
    @Override
    public String getVideoUrl() {
        return o_video_src;
    }

    @Override
    public String getAudioUrl() {
        return o_audio_src;
    }

    // image URLs are stored as one '|'-separated string
    @Override
    public List<String> getImgs() {
        // A task without photos (a null or empty o_img_src) gives an empty list. Splitting "a|b"
        // gives [a, b]; a string with no '|' gives a one-element list.
        if (TextUtils.isEmpty(o_img_src)) {
            return new ArrayList<>();
        }
        // String.split takes a regex, so the pipe is escaped; an unescaped pipe would match the
        // empty string and split between every character. Trailing empty parts are dropped, so
        // "a|b|" gives [a, b], while "|a" keeps a leading empty string.
        String[] ss = o_img_src.split("\\|");
        // Arrays.asList gives a fixed-size list backed by the array, so callers can replace
        // elements but not add or remove them, unlike the ArrayList returned for an empty source.
        return Arrays.asList(ss == null ? new String[]{o_img_src} : ss);
    }

    /**
     * 客户指定的上门时间！可能为空
     */
    private String wish_time;

    public String getWish_time() {
        return wish_time;
    }

    public void setWish_time(String wish_time) {
        this.wish_time = wish_time;
    }

}
