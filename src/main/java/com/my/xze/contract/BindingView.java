/*
 * Lets shared code reach any screen's binding without knowing its concrete class.
 */
package com.my.xze.contract;

import androidx.viewbinding.ViewBinding;

/**
 * A screen whose views come from a ViewBinding.
 */
public interface BindingView {

    ViewBinding getBinding();
}
