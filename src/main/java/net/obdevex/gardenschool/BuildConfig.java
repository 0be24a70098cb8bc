package net.obdevex.gardenschool;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
