/*
 * Works through reflection on the platform's ActivityThread. attachContext copies the provider
 * list out of the pending bind data into heldProviders and clears the field. initProvider later
 * passes that copy to ActivityThread.installContentProviders. The calls must come in that order,
 * with attachContext running before the list is read; initProvider does nothing when nothing was
 * held.
 */
package com.my.xze.utils;

import android.content.Context;
import android.content.pm.ProviderInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the app's content providers back until the user has accepted the privacy terms, so that no
 * provider (and no SDK started by one) runs before consent. The system installs the providers
 * listed in the process's bind data right after the application is attached; attachContext takes
 * them out of that list, and initProvider installs them once consent is given.
 */
public final class HookUtil {

    /**
     * Set only by attachContext and cleared by initProvider before it installs anything, so the
     * providers are installed at most once. Both methods are synchronized on the class.
     */
    private static List<ProviderInfo> heldProviders;

    private HookUtil() {
    }

    /** Called before the application's base context is attached; throws when the platform refuses. */
    @SuppressWarnings("unchecked")
    public static synchronized void attachContext() throws Exception {
        Object thread = currentActivityThread();
        Field boundField = thread.getClass().getDeclaredField("mBoundApplication");
        boundField.setAccessible(true);
        Object bindData = boundField.get(thread);
        // With no bind data there is no list to hold, so heldProviders stays null and a later
        // initProvider returns at once.
        if (bindData == null) {
            return;
        }
        Field providersField = bindData.getClass().getDeclaredField("providers");
        providersField.setAccessible(true);
        List<ProviderInfo> providers = (List<ProviderInfo>) providersField.get(bindData);
        if (providers != null && !providers.isEmpty()) {
            // The copy is taken before the field is set to null, so the held list stays intact.
            heldProviders = new ArrayList<>(providers);
            providersField.set(bindData, null);
        }
    }

    /** Installs the providers attachContext held back, once; a failure is printed. */
    public static synchronized void initProvider(Context context) {
        List<ProviderInfo> providers = heldProviders;
        if (providers == null) {
            return;
        }
        // Cleared before the install attempt, so an install that fails is not tried again by a
        // later call.
        heldProviders = null;
        try {
            Object thread = currentActivityThread();
            Method install = thread.getClass().getDeclaredMethod("installContentProviders", Context.class, List.class);
            // installContentProviders is not public, so access has to be opened before it is
            // invoked.
            install.setAccessible(true);
            install.invoke(thread, context, providers);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    private static Object currentActivityThread() throws ReflectiveOperationException {
        return Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
    }
}
