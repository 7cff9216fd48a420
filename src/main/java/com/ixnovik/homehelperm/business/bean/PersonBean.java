/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.ixnovik.homehelperm.business.bean;

public class PersonBean {
}
