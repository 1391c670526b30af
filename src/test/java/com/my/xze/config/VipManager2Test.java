/*
 * Pins down VipManager2.isVip as a reading of the status string stored in CommonSetting. No stored
 * value, "-1" and "0" all count as free, and only "1" counts as VIP. The checks run in this order
 * against one singleton, so each setVipStatus call overwrites the previous value.
 */
package com.my.xze.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyranor.camera.utils.APP;
import com.my.xze.utils.CommonSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = APP.class)
public class VipManager2Test {

    @Test
    public void onlyTheStoredPaidStatusMakesAnAccountVip() {
        // Nothing stored yet: a fresh install is a free account.
        assertFalse(VipManager2.getInstance().isVip());

        // What VipManager.checkVipStatus stores for a logged-out or free account.
        CommonSetting.instance().setVipStatus("-1");
        assertFalse(VipManager2.getInstance().isVip());
        CommonSetting.instance().setVipStatus("0");
        assertFalse(VipManager2.getInstance().isVip());

        // The test's own call stands for the server answering "paid".
        CommonSetting.instance().setVipStatus("1");
        assertTrue(VipManager2.getInstance().isVip());
    }
}
