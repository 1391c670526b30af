// Stand-in for EasyWindow (com.github.getActivity:EasyWindow, JitPack only): the floating-window
// type the works list declares a field of; nothing is shown.
package com.hjq.window;

/**
 * Empty here; the library's EasyWindow creates and shows floating windows.
 */
public class EasyWindow<X extends EasyWindow<?>> {
}
