/*
 * Field-less event; posting it signals by its type alone.
 */
package com.ixnovik.homehelperm.business.event;

public class WithDrawSuccessEvent {
}
