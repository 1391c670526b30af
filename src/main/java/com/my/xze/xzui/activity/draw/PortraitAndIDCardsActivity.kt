/*
 * Hosts one fragment chosen by the TYPE extra. It uses IDCardMainFragment, titled "AI证件照", for
 * AppConfig2.TYPE_ID_CARD, and otherwise PortraitAndIDCardsFragment for TYPE_PORTRAIT, titled
 * "AI写真".
 */
package com.my.xze.xzui.activity.draw

import com.my.app.AppConfig2
import com.my.app.R
import com.my.xze.binding.ActivityPortraitIdCardBinding
import com.my.xze.xzui.BaseVBActivity
import com.my.xze.xzui.fragment.IDCardMainFragment
import com.my.xze.xzui.fragment.PortraitAndIDCardsFragment

class PortraitAndIDCardsActivity : BaseVBActivity<ActivityPortraitIdCardBinding>() {

    private var type: Int = 1

    companion object{
        const val TYPE = "TYPE"
    }

    override fun initViews() {
        // A missing intent or extra gives 1, and any value other than TYPE_ID_CARD takes the
        // portrait branch.
        type = intent?.getIntExtra(TYPE, 1) ?: 1
        // With a null binding, setup stops before any fragment is added.
        val binding = binding ?: return
        applyImmersionBarWithFit(binding.toolbar.titleBar)
        if (type == AppConfig2.TYPE_ID_CARD) {
            setToolbarTitle("AI证件照")
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, IDCardMainFragment())
                .commit()
        }else{
            setToolbarTitle("AI写真")
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, PortraitAndIDCardsFragment.newInstance(AppConfig2.TYPE_PORTRAIT))
                .commit()
        }
    }
}
