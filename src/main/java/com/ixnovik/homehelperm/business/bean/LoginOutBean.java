package com.ixnovik.homehelperm.business.bean;

/**
 * <pre>
 *     desc   :  退出protocol bean
 * </pre>
 */

public class LoginOutBean {
}
