/*
 * Copies an asset folder tree into the app's files folder and lists the copied entries. The makeup
 * and resource helpers reuse unpack and listUnpacked with their own folder names.
 */
package core.camera.resource.assets.helper;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/** Unpacks the camera filters of the app's assets ("filters/") into its files, where the effects panel lists them. */
public class FilterAssetHelper {
    private static final String FOLDER = "filters";

    public static void initAssets(Context context) {
        unpack(context, FOLDER);
    }

    public static File[] list(Context context) {
        return listUnpacked(context, FOLDER);
    }

    /** Copies assets/folder (files and sub-folders) to files/folder, skipping what is already there. */
    static void unpack(Context context, String folder) {
        try {
            // Failures are logged rather than thrown, so a caller at startup carries on.
            copy(context, folder, new File(context.getFilesDir(), folder));
        } catch (IOException e) {
            android.util.Log.e("AssetHelper", "unpack " + folder + ": " + e.getMessage());
        }
    }

    static File[] listUnpacked(Context context, String folder) {
        File[] files = new File(context.getFilesDir(), folder).listFiles();
        // listFiles gives null when the folder is missing, for example before the first unpack,
        // and that null becomes an empty array.
        if (files == null) return new File[0];
        // Sorting by path gives a stable, name-based order.
        Arrays.sort(files);
        return files;
    }

    private static void copy(Context context, String asset, File target) throws IOException {
        String[] children = context.getAssets().list(asset);
        // AssetManager.list returns a folder's children and an empty array for a file, which is
        // how folders and files are told apart.
        if (children != null && children.length > 0) {
            // mkdirs also creates any missing parents and does nothing when the folder already
            // exists.
            target.mkdirs();
            for (String child : children) copy(context, asset + "/" + child, new File(target, child));
            return;
        }
        if (target.exists()) return;
        try (InputStream in = context.getAssets().open(asset); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (IOException e) {
            // an empty folder of the assets lists no children and opens as no file: nothing to copy
        }
    }
}
