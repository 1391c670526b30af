package com.my.xze;

import androidx.core.content.FileProvider;

import com.my.xze.utils.Utils;

import java.lang.reflect.Field;
import java.util.Map;

import butterknife.internal.DebouncingOnClickListener;

/** Test helper: puts back static state that a new process of the app starts with and an earlier test leaves behind. */
public final class NewProcess {

    private NewProcess() {
    }

    /**
     * The tap guards: Utils.isFastDoubleClick's last tap (on an earlier test's clock) and ButterKnife's
     * debounce (which an earlier test's lost post may leave shut).
     */
    public static void forgetTaps() throws Exception {
        Field lastClick = Utils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** The office templates OfficeManager keeps once loaded. */
    public static void forgetOffices() throws Exception {
        Field offices = com.my.xze.config.OfficeManager.class.getDeclaredField("offices");
        offices.setAccessible(true);
        offices.set(com.my.xze.config.OfficeManager.getInstance(), null);
    }

    /** FileProvider keeps each authority's roots statically; each test has a storage folder of its own. */
    public static void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
