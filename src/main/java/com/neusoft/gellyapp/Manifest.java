/*
 * Exposes the app's custom permission name as one string constant.
 */
package com.neusoft.gellyapp;

public final class Manifest {
  public static final class permission {
    public static final String gellyapp="getui.permission.GetuiService.com.neusoft.gellyapp";
  }
}
