/*
 * Stores one item's ft_ values: text for id, name, description, time, size, image and thumbnail,
 * an int sequence and stock, a double amount and a disable flag. It has no logic; each field has
 * one getter and one setter that pass it straight through.
 */
package com.ixnovik.homehelperm.business.bean;

/**
 * <pre>
 *     desc   : 工装Bean
 * </pre>
 */

public class FrockBean {
    private String ft_id;
    private String ft_name;
    private String ft_description;
    /**
     * Primitive fields default to 0 or false when never set, so an unset ft_sequence or ft_stock
     * cannot be told apart from a real zero; String fields default to null.
     */
    private int ft_sequence;
    private String ft_time;
    private boolean is_disable;
    private String ft_size;
    private String ft_img;
    private String ft_thumbnail;
    /**
     * A double holds binary fractions, so decimal amounts round: 0.1 plus 0.2 gives
     * 0.30000000000000004 rather than exactly 0.3.
     */
    private double ft_amount;
    private int ft_stock;

    public String getFt_id() {
        return ft_id;
    }

    public void setFt_id(String ft_id) {
        this.ft_id = ft_id;
    }

    public String getFt_name() {
        return ft_name;
    }

    public void setFt_name(String ft_name) {
        this.ft_name = ft_name;
    }

    public String getFt_description() {
        return ft_description;
    }

    public void setFt_description(String ft_description) {
        this.ft_description = ft_description;
    }

    public int getFt_sequence() {
        return ft_sequence;
    }

    public void setFt_sequence(int ft_sequence) {
        this.ft_sequence = ft_sequence;
    }

    public String getFt_time() {
        return ft_time;
    }

    public void setFt_time(String ft_time) {
        this.ft_time = ft_time;
    }

    public boolean isIs_disable() {
        return is_disable;
    }

    public void setIs_disable(boolean is_disable) {
        this.is_disable = is_disable;
    }

    public String getFt_size() {
        return ft_size;
    }

    public void setFt_size(String ft_size) {
        this.ft_size = ft_size;
    }

    public String getFt_img() {
        return ft_img;
    }

    public void setFt_img(String ft_img) {
        this.ft_img = ft_img;
    }

    public String getFt_thumbnail() {
        return ft_thumbnail;
    }

    public void setFt_thumbnail(String ft_thumbnail) {
        this.ft_thumbnail = ft_thumbnail;
    }

    public double getFt_amount() {
        return ft_amount;
    }

    public void setFt_amount(double ft_amount) {
        this.ft_amount = ft_amount;
    }

    public int getFt_stock() {
        return ft_stock;
    }

    public void setFt_stock(int ft_stock) {
        this.ft_stock = ft_stock;
    }

}
