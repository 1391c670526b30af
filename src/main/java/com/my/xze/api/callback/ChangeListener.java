package com.my.xze.api.callback;

/**
 * All three methods default to doing nothing, so a listener overrides only the changes it cares
 * about; changed indexes arrive as one int array.
 */
public interface ChangeListener {
    default void onIndexesChanged(int[] indexes) {
        // 默认实现，不做任何操作
    }

    default void onCheckedChanged(boolean isChecked) {
        // 默认实现，不做任何操作
    }

    default void onCleared() {
        // 默认实现，不做任何操作
    }
}
