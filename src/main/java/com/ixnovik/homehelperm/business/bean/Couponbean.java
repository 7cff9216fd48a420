package com.ixnovik.homehelperm.business.bean;

/**
 * <pre>
 *     desc   : 优惠劵bean
 * </pre>
 */

public class Couponbean {
}
