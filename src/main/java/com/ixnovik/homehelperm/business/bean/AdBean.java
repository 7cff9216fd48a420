package com.ixnovik.homehelperm.business.bean;

/**
 * Home banner item of Config/GetRotation. The banner screen reads no field of it yet.
 */
public class AdBean {
}
