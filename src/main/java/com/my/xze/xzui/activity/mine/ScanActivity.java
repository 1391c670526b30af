package com.my.xze.xzui.activity.mine;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The QR scan screen the 我的 tab's scan entry asks zxing's IntentIntegrator for: the library's
 * capture screen, whose result goes back to the activity that started the scan.
 */
public class ScanActivity extends CaptureActivity {
}
