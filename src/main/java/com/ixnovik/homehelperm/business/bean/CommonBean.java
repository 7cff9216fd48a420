/*
 * An empty class with no fields or methods; instances carry no data at all.
 */
package com.ixnovik.homehelperm.business.bean;

public class CommonBean {
}
