/*
 * Holds the C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.jalsato.sgqh.gp;

public final class Manifest { 
  public static final class permission {
    public static final String C2D_MESSAGE="com.jalsato.sgqh.gp.permission.C2D_MESSAGE";
  }
}
