/*
 * Carries one guid plus three levels of operat values, each level paired with a matching _name
 * string; the class only stores and returns them and enforces no link between levels.
 */
package com.ixnovik.homehelperm.business.bean;

/**
 * <pre>
 *     desc   : 分类数据
 * </pre>
 */

public class CategoryBean {
    private String guid;
    private String operat;
    private String operat_name;
    /**
     * The levels are independent fields: a second or third level can be set while a higher level
     * stays null, and no accessor checks that a value and its _name agree.
     */
    private String operat_two;
    private String operat_two_name;
    private String operat_three;
    private String operat_three_name;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getOperat() {
        return operat;
    }

    public void setOperat(String operat) {
        this.operat = operat;
    }

    public String getOperat_name() {
        return operat_name;
    }

    public void setOperat_name(String operat_name) {
        this.operat_name = operat_name;
    }

    public String getOperat_two() {
        return operat_two;
    }

    public void setOperat_two(String operat_two) {
        this.operat_two = operat_two;
    }

    public String getOperat_two_name() {
        return operat_two_name;
    }

    public void setOperat_two_name(String operat_two_name) {
        this.operat_two_name = operat_two_name;
    }

    public String getOperat_three() {
        return operat_three;
    }

    public void setOperat_three(String operat_three) {
        this.operat_three = operat_three;
    }

    public String getOperat_three_name() {
        return operat_three_name;
    }

    public void setOperat_three_name(String operat_three_name) {
        this.operat_three_name = operat_three_name;
    }

}
