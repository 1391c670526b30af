/*
 * Lets shared helpers ask any screen for its Context through one method.
 */
package com.my.xze.interfaces;

import android.content.Context;

/**
 * Gives the Context a screen works in: a fragment's own getContext(), or the activity itself.
 */
public interface ContextProvider {

    Context getContext();
}
