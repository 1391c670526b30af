/*
 * Sends the resource asset folder through FilterAssetHelper's shared unpack and listing, so it is
 * copied into files/resource and listed in sorted order.
 */
package core.camera.resource.assets.helper;

import android.content.Context;

import java.io.File;

/** Unpacks the stickers of the app's assets ("resource/") into its files. */
public class ResourceAssetHelper {
    private static final String FOLDER = "resource";

    public static void initResources(Context context) {
        FilterAssetHelper.unpack(context, FOLDER);
    }

    public static File[] list(Context context) {
        return FilterAssetHelper.listUnpacked(context, FOLDER);
    }
}
