package gr.zaltelin.di.madgik.fernweh;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "gr.narralive.my_eleusis";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "my_eleusis";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "2.0.0";
}
