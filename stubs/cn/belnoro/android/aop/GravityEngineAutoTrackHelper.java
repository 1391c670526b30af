/*
 * Stand-in for the auto-track helper of the GravityEngine analytics SDK (renamed cn.belnoro.android).
 * Analytics is a tracking service that is not rebuilt here: the calls that the app's click, list and
 * dialog handlers make only have to run, so nothing is recorded or sent.
 */
package cn.belnoro.android.aop;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

public class GravityEngineAutoTrackHelper {

    public static void trackViewOnClick(View view) {
    }

    public static void trackViewOnClick(View view, String elementId) {
    }

    public static void trackListView(AdapterView<?> parent, View view, int position) {
    }

    public static void trackDialog(DialogInterface dialog, int which) {
    }
}
