/*
 * Holds one public heightDp int; the no-argument constructor leaves it at 0.
 */
package com.ixnovik.homehelperm.business.bean;

/**
 * <pre>
 *     desc   : 分割线高度
 * </pre>
 */

public class DividerBean {
    public int heightDp;

    public DividerBean(){}
    public DividerBean(int height){
        heightDp = height;
    }

}
