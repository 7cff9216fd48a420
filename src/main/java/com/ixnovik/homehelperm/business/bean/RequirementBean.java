/*
 * Holds the customer's requirement for an order: media links (video, audio, an image list), a
 * duration string, the description, a start and end time, a project name and a quantity. Only the
 * video, audio and image fields have setters; the other private fields have getters only, so they
 * can be filled only reflectively, for example by a JSON parser.
 */
package com.ixnovik.homehelperm.business.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The customer's requirement shown by BaseRequireFragment. Subclasses may supply the media
 * accessors from their own fields.
 */
public class RequirementBean implements Serializable {

    private String videoUrl;
    private String audioUrl;
    /**
     * May be null when no images were supplied; getImgs hands out this same list, so callers that
     * change it change the bean.
     */
    private List<String> imgs;
    private String duration;
    private String o_describe;
    private String o_start_time;
    private String o_end_time;
    private String o_project_four_name;
    /**
     * Primitive int, so it reads 0 rather than null when the value was never set.
     */
    private int o_quantity;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public String getDuration() {
        return duration;
    }

    public String getO_describe() {
        return o_describe;
    }

    public String getO_start_time() {
        return o_start_time;
    }

    public String getO_end_time() {
        return o_end_time;
    }

    public String getO_project_four_name() {
        return o_project_four_name;
    }

    public int getO_quantity() {
        return o_quantity;
    }
}
