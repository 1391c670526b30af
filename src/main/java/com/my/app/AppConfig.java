package com.my.app;

public final class AppConfig {
  public static final String brand = "honor";

  /**
   * AIPortraitDrawResultActivity's "type" for a photo made at once (its TYPE_UPLOAD: 17110) and for
   * a template task (13054), as AiIdCardCreateActivity sends them.
   */
  public static final int TYPE_ID_CARD = 1;

  public static final int TYPE_TEMPLATE = 3;

  public static final String versionName = "1.0.40";

  public static final String buildType = "release";

  /**
   * Passed to the toast and log setup in XzeApplication.onCreate and to BaseConfig, so false keeps
   * them in release mode.
   */
  public static final boolean debug = false;

  public static final String applicationId = "com.my.xze";

  public static final String encodedValue = "08WK8flLBHudPrf2MNIu91oyLTkwggxopD+AQkW90QeiTq0TWDB6JrcdFi86t0NUyAUEHAeRfuo5dRhC6SgQGMkE+OoM+DhkICofEK8qwtNOhf47WWRU9Ux9p/A66cnhZz0tYg4lZoFhT0bIN5v7SHU7wyLOD0+Llw+6k+x3sn70O+aZFKZwuiWcVEgtK7gQ+UHH+qh2XVDeafwrEU8CxMD3W8gZGWepsfsx8IqClFKzdUoUs0ZlN7hVAoR3O7yvwuHbUEtNsgNDI8drw2+iUgrPvDgp9Vm6rGY+lm8B1KI=";

  public static final int versionCode = 40;
}
