/*
 * Plain holder of one task's list values: a location, several time strings, an id, an image
 * string, two project names and two int counters, whole and count. It has a getter and setter for
 * each field and no logic. Unlike TaskDetailBean, it does not split o_img_src, so callers get the
 * raw string.
 */
package com.ixnovik.homehelperm.business.bean;

public class TaskBean {

    private String pc_location;
    private String o_start_time;
    private String o_end_time;
    private String o_id;
    /**
     * Kept as one raw string here, while TaskDetailBean.getImgs splits its field of the same name
     * on '|' into a list.
     */
    private String o_img_src;
    /**
     * whole and count both default to 0 when never set, so a missing value reads the same as zero.
     */
    private int whole;
    private int count;
    private String task_end_time;
    private String o_project_three_name;
    private String o_project_four_name;


    public String getO_project_three_name() {
        return o_project_three_name;
    }

    public void setO_project_three_name(String o_project_three_name) {
        this.o_project_three_name = o_project_three_name;
    }

    public String getO_project_four_name() {
        return o_project_four_name;
    }

    public void setO_project_four_name(String o_project_four_name) {
        this.o_project_four_name = o_project_four_name;
    }

    public String getPc_location() {
        return pc_location;
    }

    public void setPc_location(String pc_location) {
        this.pc_location = pc_location;
    }

    public String getO_start_time() {
        return o_start_time;
    }

    public void setO_start_time(String o_start_time) {
        this.o_start_time = o_start_time;
    }

    public String getO_end_time() {
        return o_end_time;
    }

    public void setO_end_time(String o_end_time) {
        this.o_end_time = o_end_time;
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

    public int getWhole() {
        return whole;
    }

    public void setWhole(int whole) {
        this.whole = whole;
    }

    public String getTask_end_time() {
        return task_end_time;
    }

    public void setTask_end_time(String task_end_time) {
        this.task_end_time = task_end_time;
    }

    /**
     * Declared among the accessors but behaves like the other fields: it stays null until set.
     */
    private String o_time;

    public String getO_time() {
        return o_time;
    }

    public void setO_time(String o_time) {
        this.o_time = o_time;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
