package falcon.modules.core.thirdparty.mediation.fsnads;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "falcon.modules.core.thirdparty.mediation.fsnads";
  public static final String BUILD_TYPE = "debug";
}
