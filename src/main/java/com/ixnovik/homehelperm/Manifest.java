package com.ixnovik.homehelperm;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission string declared by this package for JPush message delivery; other components
     * refer to it by this exact value.
     */
    public static final String JPUSH_MESSAGE="com.ixnovik.homehelperm.permission.JPUSH_MESSAGE";
  }
}
