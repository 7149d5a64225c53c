/*
 * Holds the app's custom permission name as a string constant.
 */
package com.taltavex.watercorp;

public final class Manifest {
  public static final class permission {
    public static final String hangzhou = "getui.permission.GetuiService.com.iwater.watercorp.hangzhou";
  }
}
