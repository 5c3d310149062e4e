package ggb.wb.az.ssbk.hdll;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.wb.mbdzzz.huawei";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "out_huawei_pay_4W_adMb";
  public static final int VERSION_CODE = 101;
  public static final String VERSION_NAME = "1.0.1";
  public static final String FLAVOR_game = "mb";
  public static final String FLAVOR_channel = "out_huawei_pay_4W_ad";
}
