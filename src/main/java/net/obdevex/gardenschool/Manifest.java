/*
 * Holds the package's custom JPush message permission name as a constant.
 */
package net.obdevex.gardenschool;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="net.obdevex.gardenschool.permission.JPUSH_MESSAGE";
  }
}
