/*
 * Mutable profile of the logged-in master: identity and token fields, contact details, the photo
 * with its review state strings, real-name and sex strings, and four boolean flags. Every field is
 * a plain value with no derived state, so setting one never changes another.
 */
package com.ixnovik.homehelperm.business.bean;

/**
 * The logged-in master. guid and record are the login token pair.
 */
public class User {

    private String guid;
    private String record;
    private String name;
    private String nick;
    private String phone;
    private String photo;
    private String photo_state;
    private String photo_state_name;
    private String real;
    private String sex;
    /**
     * The four flags default to false, so a freshly built User reads false for each of them until
     * a setter or a parser sets it.
     */
    private boolean isvip88;
    private boolean sign;
    private boolean operat;
    private boolean actual;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhoto_state() {
        return photo_state;
    }

    public void setPhoto_state(String photo_state) {
        this.photo_state = photo_state;
    }

    public void setPhoto_state_name(String photo_state_name) {
        this.photo_state_name = photo_state_name;
    }

    public String getReal() {
        return real;
    }

    public void setReal(String real) {
        this.real = real;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Named isIsvip88 because JavaBean boolean getters add "is" to the field name isvip88.
     */
    public boolean isIsvip88() {
        return isvip88;
    }

    public void setIsvip88(boolean isvip88) {
        this.isvip88 = isvip88;
    }

    public boolean isSign() {
        return sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }

    public boolean isOperat() {
        return operat;
    }

    public void setActual(boolean actual) {
        this.actual = actual;
    }
}
