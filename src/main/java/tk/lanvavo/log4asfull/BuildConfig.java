package tk.lanvavo.log4asfull;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "tk.lanvavo.log4aslite";
  public static final String BUILD_TYPE = "freeRelease";
  public static final String FLAVOR = "freeFlavour";
  public static final int VERSION_CODE = 240;
  public static final String VERSION_NAME = "3.2.0";
}
