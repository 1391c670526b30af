/*
 * Sends the makeup asset folder through FilterAssetHelper's shared unpack and listing, so it is
 * copied into files/makeup and listed in sorted order.
 */
package core.camera.resource.assets.helper;

import android.content.Context;

import java.io.File;

/** Unpacks the camera effects of the app's assets ("makeup/") into its files. */
public class MakeupAssetHelper {
    private static final String FOLDER = "makeup";

    public static void initAssets(Context context) {
        FilterAssetHelper.unpack(context, FOLDER);
    }

    public static File[] list(Context context) {
        return FilterAssetHelper.listUnpacked(context, FOLDER);
    }
}
