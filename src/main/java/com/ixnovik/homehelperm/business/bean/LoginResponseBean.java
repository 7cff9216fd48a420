package com.ixnovik.homehelperm.business.bean;

/**
 * <pre>
 *     desc   : 登录返回参数描述
 * </pre>
 */

public class LoginResponseBean {
}
