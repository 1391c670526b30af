/*
 * Serves as the app's Application object and as a process-wide way to reach it. getInstance
 * returns the object that onCreate records, or, if asked earlier, gets the current application
 * from the framework's ActivityThread by reflection. onCreate seeds ARouter's route cache before
 * ARouter.init, then adds the app's route group and starts DialogX and ScreenUtils. A map of
 * weakly held contexts is filled by registerContext and read and pruned by getContext.
 */
package com.cyranor.camera.utils;

import android.app.Application;
import android.content.Context;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$app;
import com.kongzue.dialogx.DialogX;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class APP extends Application {

    /**
     * Keys are the hex identity hashes made by registerContext. Values are weak so that a
     * registered context can still be collected. The concurrent map lets any thread register a
     * context or look one up.
     */
    private final Map<String, WeakReference<Context>> contextMap;
    public static final String USER_ID = "USER_ID";

    private static volatile APP instance = null;

    public APP() {
        contextMap = new ConcurrentHashMap<>();
    }

    public static APP getInstance() {
        if (instance == null) {
            synchronized (APP.class) {
                if (instance == null) {
                    // Runs only while nothing has set the instance yet, for example when called
                    // before onCreate.
                    instance = fetchApplication();
                }
            }
        }
        return instance;
    }

    private static APP fetchApplication() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = activityThreadClass.getMethod("currentActivityThread");
            Object activityThread = currentActivityThreadMethod.invoke(null);

            Method getApplicationMethod = activityThreadClass.getMethod("getApplication");
            return (APP) getApplicationMethod.invoke(activityThread);
        } catch (Exception e) {
            // Any failure, including the cast to APP when the running Application is another
            // class, is rethrown unchecked.
            throw new RuntimeException("Failed to get application instance", e);
        }
    }

    public void registerContext(Context context) {
        // The key is the identity hash in hex, so a hash of 255 gives "ff". Callers need this same
        // string for getContext, and a second context with an equal hash replaces the first.
        String contextClass = Integer.toHexString(System.identityHashCode(context));
        contextMap.put(contextClass, new WeakReference<>(context));
    }

    public File getGlobalCacheDir() {
        // External cache is null when shared storage is unavailable, so the internal cache
        // directory is the fallback. The global_cache folder itself is not created here.
        File cacheDir = getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = getCacheDir();
        }

        return new File(cacheDir, "global_cache");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // No APK here for ARouter to scan for its route classes: they are named in its route cache
        // (what its scan would store), and the app's routes are added as a group.
        seedRouteCache();
        // Runs after seedRouteCache so that init finds the class names already written.
        ARouter.init(this);
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$app());
        // The module's dialogs (DialogX) show over the activity on top, which DialogX tracks from here.
        DialogX.init(this);
        ScreenUtils.Companion.init(this);
        instance = this;
    }

    private void seedRouteCache() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Uses commit so the set and the current version name and code are on disk before
            // ARouter.init runs. A NameNotFoundException only prints a trace and leaves the cache
            // unwritten.
            getSharedPreferences("SP_AROUTER_CACHE", MODE_PRIVATE).edit()
                    .putStringSet("ROUTER_MAP", new HashSet<>(Arrays.asList(
                            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
                            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi")))
                    .putString("LAST_VERSION_NAME", info.versionName)
                    .putInt("LAST_VERSION_CODE", info.versionCode).commit();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public Context getContext(String contextClass) {
        WeakReference<Context> ref = contextMap.get(contextClass);
        // An unknown key and a cleared reference both give null. The entry is removed in either
        // case, so stale keys are dropped on lookup.
        if (ref != null && ref.get() != null) {
            return ref.get();
        } else {
            contextMap.remove(contextClass);
            return null;
        }
    }
}
