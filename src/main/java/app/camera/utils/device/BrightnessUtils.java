package app.camera.utils.device;

import android.app.Activity;
import android.view.WindowManager;

/** Sets the brightness of an activity's window. */
public class BrightnessUtils {
    /** brightness: 0 to 255. */
    public static void setBrightness(Activity activity, int brightness) {
        if (activity == null) return;
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = Math.max(0, Math.min(255, brightness)) / 255f;
        activity.getWindow().setAttributes(params);
    }
}
