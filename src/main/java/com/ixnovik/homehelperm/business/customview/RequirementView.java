/*
 * Declares an empty class with no fields or methods.
 */
package com.ixnovik.homehelperm.business.customview;

public class RequirementView {
}
