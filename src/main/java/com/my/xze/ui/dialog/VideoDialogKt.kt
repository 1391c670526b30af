/*
 * Opens the app's modal dialogs through the CustomDialog library, each on a translucent black mask
 * and most of them not cancelable by tapping outside. There are three kinds: inline video dialogs
 * that start playback on bind and release the player before dismissing, binder-based dialogs
 * placed at the centre of an anchor view, and bottom sheets for pickers, uploads and model choice.
 * The rest of the object is the helper chain for the type-picker dialog. A grid of type tabs keeps
 * exactly one type and its first sub-item checked, and each selection rebuilds ViewPager pages
 * from that type's sub-items. The pager then gets a MagicIndicator and schedules delayed loads, so
 * pages fetch data once the pager has been laid out.
 */
package com.my.xze.ui.dialog

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.my.app.R
import com.my.xze.config.PageRefresher
import com.my.xze.config.RemoteConfig
import com.my.xze.network.requests.bean.DanceModel
import com.my.xze.network.requests.bean.HzTypeResultBean
import com.my.xze.audio.AudioPlayer
import com.my.xze.utils.LogUtils
import com.my.xze.utils.PermissionUtils
import com.my.xze.utils.Utils
import com.my.xze.utils.widget.MyCommonNavigator
import com.my.xze.ui.adapter.TitleNavigatorAdapter
import com.my.xze.ui.adapter.TitleAdapter
import com.my.xze.ui.adapter.recycler.TypeTabAdapter
import com.my.xze.xzui.fragment.DancingHzPhotosFragment
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper

object VideoDialogKt {

    /**
     * Returns without showing anything when anchorView is null. Otherwise it passes the anchor's
     * on-screen centre to the binder, which positions its content from that point. For example, an
     * anchor at (100, 400) that is 200 wide and 50 high gives centerX 200 and centerY 425, because
     * integer halves are added to the top-left corner.
     */
    fun showGoodMixed(url: String = RemoteConfig.instance().goodsMixedVideoUrl(), anchorView: View?) {
        anchorView ?: return
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        val centerX = location[0] + anchorView.width / 2
        val centerY = location[1] + anchorView.height / 2
        // Unsafe-area padding is turned off so the dialog spans the whole screen and the screen
        // coordinates computed above line up with the dialog's own coordinates.
        CustomDialog.show(GoodMixedBinder(url, centerX, centerY))
            .setMaskColor(Color.parseColor("#4D000000"))
            .setCancelable(false)
            .setAutoUnsafePlacePadding(false)
            .setAlign(CustomDialog.ALIGN.CENTER)
    }

    @JvmStatic
    fun educationShow(url: String) {
        // The player is set up inside onBind, so playback starts only once the dialog's layout is
        // inflated; a null view skips all setup.
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_video_tutorial) {
            override fun onBind(dialog: CustomDialog?, v: View?) {
                v?.let { view ->
                    val videoUrl = url
                    val player: StandardGSYVideoPlayer = view.findViewById(R.id.videoView)
                    // Hides the player's title, back and fullscreen controls so only the video and
                    // its own controls show inside the dialog.
                    player.titleTextView.visibility = View.GONE
                    player.backButton.visibility = View.GONE
                    player.fullscreenButton.visibility = View.GONE
                    // Starts the given URL with an empty title; startPlayLogic then begins
                    // playback at once, without a tap.
                    player.setUp(videoUrl, true, "")
                    player.startPlayLogic()

                    view.findViewById<View>(R.id.ivClose).setOnClickListener {
                        // Releases the player before dismissing, so the video stops and its
                        // resources are freed together with the dialog; the dialog is not
                        // cancelable, so this button is the only exit.
                        player.release()
                        dialog?.dismiss()
                    }
                }
            }
        })
            .setMaskColor(Color.parseColor("#4D000000"))
            .setAlign(CustomDialog.ALIGN.CENTER)
            .setCancelable(false)
    }

    @JvmStatic
    fun subtitlesStyleShow(url: String, callback: () -> Unit) {
        // Same inline player as educationShow, plus a second button that hands control to the
        // caller.
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_add_subtitles) {
            override fun onBind(dialog: CustomDialog?, v: View?) {
                v?.let { view ->
                    val videoUrl = url
                    val onConfigure = callback
                    val player: StandardGSYVideoPlayer = view.findViewById(R.id.videoView)
                    player.titleTextView.visibility = View.GONE
                    player.backButton.visibility = View.GONE
                    player.fullscreenButton.visibility = View.GONE
                    player.setUp(videoUrl, true, "")
                    player.startPlayLogic()

                    view.findViewById<View>(R.id.ivClose).setOnClickListener {
                        player.release()
                        dialog?.dismiss()
                    }
                    view.findViewById<View>(R.id.go_subtitles_configure).setOnClickListener {
                        // The caller's callback runs first, then the player is released and the
                        // dialog closed, so the callback still runs while the dialog is on screen.
                        onConfigure()
                        player.release()
                        dialog?.dismiss()
                    }
                }
            }
        })
            .setMaskColor(Color.parseColor("#4D000000"))
            .setAlign(CustomDialog.ALIGN.CENTER)
            .setCancelable(false)
    }

    /**
     * Both URLs default to empty strings. The dialog is placed at the anchor's centre, computed
     * the same way as in showGoodMixed, and a null anchor shows nothing.
     */
    fun showUseEmotionalTweetVideo(url: String = "", coverUrl: String = "", anchorView: View?) {
        anchorView ?: return
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        val centerX = location[0] + anchorView.width / 2
        val centerY = location[1] + anchorView.height / 2
        CustomDialog.show(EmotionalVideoDialogBinder(coverUrl, url, centerX, centerY))
            .setMaskColor(Color.parseColor("#4D000000"))
            .setCancelable(false)
            .setAutoUnsafePlacePadding(false)
            .setAlign(CustomDialog.ALIGN.CENTER)
    }

    /**
     * Shows a bottom sheet for choosing among danceModels, with the entry matching select treated
     * as the current choice, and reports the pick through onModelSelected.
     */
    fun selectCreateModelDialog(
        activity: Activity,
        danceModels: List<DanceModel>,
        select: String,
        onModelSelected: (DanceModel) -> Unit
    ) {
        // toMutableList hands the dialog its own copy, so changes made inside the dialog never
        // reach the caller's list.
        CustomDialog.show(SelectModelDialog(danceModels.toMutableList(), select, activity, onModelSelected))
            .setMaskColor(Color.parseColor("#4D000000"))
            .setCancelable(false)
            .setAutoUnsafePlacePadding(false)
            .setAlign(CustomDialog.ALIGN.BOTTOM)
    }

    /**
     * The audio player is passed in rather than created here, so the caller keeps ownership of it;
     * onSure and onPlay are forwarded to the dialog.
     */
    fun uploadAudioDialog(mp3PlayerV2: AudioPlayer, onSure: () -> Unit, onPlay: () -> Unit) {
        CustomDialog.show(UploadAudioDialog(mp3PlayerV2, onSure, onPlay))
            .setMaskColor(Color.parseColor("#4D000000"))
            .setCancelable(false)
            .setAutoUnsafePlacePadding(false)
            .setAlign(CustomDialog.ALIGN.BOTTOM)
    }

    fun uploadPicDancingDialog(
        activity: Activity,
        openPicker: (Intent) -> Unit,
        openCamera: () -> Unit
    ) {
        // The dialog opens only once the storage permission is granted; otherwise the user is sent
        // to the permission flow and this call ends without showing anything, so the caller must
        // call again afterwards.
        if (!PermissionUtils.checkPermission(
                activity,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE
            )
        ) {
            // goPermission takes parallel lists, one explanatory tip for each requested
            // permission, so both lists hold exactly one entry here.
            val tips = ArrayList<String>()
            tips.add("存储权限用于获取图片及存储临时照片等，请同意授予权限!")
            val manifestPermissions = ArrayList<String>()
            manifestPermissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            Utils.goPermission(activity, tips, manifestPermissions)
            return
        }
        CustomDialog.show(UploadPicDialogBinder(activity, openPicker, openCamera))
            .setMaskColor(Color.parseColor("#4D000000"))
            .setCancelable(false)
            .setAutoUnsafePlacePadding(false)
            .setAlign(CustomDialog.ALIGN.BOTTOM)
    }

    /**
     * Opens the type-picker bottom sheet; the binder builds its pages into pageFragments, which
     * begins empty and is owned by the dialog from then on.
     */
    fun huanZhuangDialog(
        activity: FragmentActivity,
        hz: HzTypeResultBean,
        picUrls: String,
        onPromptSelected: (String) -> Unit
    ) {
        val pageFragments: ArrayList<Fragment> = ArrayList()
        CustomDialog.show(
            HuanZhuangDialogBinder(
                activity, hz, pageFragments, onPromptSelected
            )
        )
            .setMaskColor(Color.parseColor("#4D000000"))
            .setCancelable(false)
            .setAutoUnsafePlacePadding(false)
            .setAlign(CustomDialog.ALIGN.BOTTOM)
    }

    fun wanTipDialog(activity: Activity) {
        // Unlike the other dialogs, this one can be dismissed by tapping outside, and it uses a
        // darker mask.
        CustomDialog.show(WanTipDialog())
            .setMaskColor(Color.parseColor("#B2000000"))
            .setCancelable(true)
            .setAutoUnsafePlacePadding(false)
            .setAlign(CustomDialog.ALIGN.BOTTOM)
    }

    /**
     * Video preview dialog with a title.
     */
    fun show(url: String, title: String) {
        // The constructor takes the title first and the URL second, the reverse of this method's
        // parameter order.
        CustomDialog.show(VideoPreviewDialog(title, url))
            .setMaskColor(Color.parseColor("#4D000000"))
            .setAlign(CustomDialog.ALIGN.CENTER)
            .setCancelable(false)
    }

    /**
     * Same permission gate as uploadPicDancingDialog, but it opens the plain picture-upload dialog
     * instead.
     */
    fun uploadPicDialog(
        activity: Activity,
        openPicker: (Intent) -> Unit,
        openCamera: () -> Unit
    ) {
        if (!PermissionUtils.checkPermission(
                activity,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE
            )
        ) {
            val tips = ArrayList<String>()
            tips.add("存储权限用于获取图片及存储临时照片等，请同意授予权限!")
            val manifestPermissions = ArrayList<String>()
            manifestPermissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            Utils.goPermission(activity, tips, manifestPermissions)
            return
        }
        CustomDialog.show(UploadPicDialog(activity, openPicker, openCamera))
            .setMaskColor(Color.parseColor("#4D000000"))
            .setCancelable(false)
            .setAutoUnsafePlacePadding(false)
            .setAlign(CustomDialog.ALIGN.BOTTOM)
    }

    @JvmStatic
    fun guideShow(url: String) {
        // Works like educationShow, with an extra button that opens the VIP page.
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_guide_gallery_film) {
            override fun onBind(dialog: CustomDialog?, v: View?) {
                v?.let { view ->
                    val videoUrl = url
                    val player: StandardGSYVideoPlayer = view.findViewById(R.id.videoView)
                    player.titleTextView.visibility = View.GONE
                    player.backButton.visibility = View.GONE
                    player.fullscreenButton.visibility = View.GONE
                    player.setUp(videoUrl, true, "")
                    player.startPlayLogic()
                    view.findViewById<View>(R.id.ivClose).setOnClickListener {
                        player.release(); dialog?.dismiss()
                    }
                    view.findViewById<View>(R.id.go_vip_page).setOnClickListener {
                        // The player is released before navigating away, so audio never keeps
                        // playing under the new page; the dialog is dismissed last.
                        player.release(); Utils.goVipCenter(view.context, 0); dialog?.dismiss()
                    }
                }
            }
        })
            .setMaskColor(Color.parseColor("#4D000000"))
            .setAlign(CustomDialog.ALIGN.CENTER)
            .setCancelable(false)
    }

    /**
     * Like showUseEmotionalTweetVideo, but it also hands onUse to the binder for the dialog's use
     * action.
     */
    fun showUseVideo(url: String = "", coverUrl: String = "", anchorView: View?, onUse: () -> Unit) {
        anchorView ?: return
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        val centerX = location[0] + anchorView.width / 2
        val centerY = location[1] + anchorView.height / 2
        CustomDialog.show(UseVideoBinder(coverUrl, url, centerX, centerY, onUse))
            .setMaskColor(Color.parseColor("#4D000000"))
            .setCancelable(false)
            .setAutoUnsafePlacePadding(false)
            .setAlign(CustomDialog.ALIGN.CENTER)
    }

    /**
     * Calls instantiateItem on the adapter for every page index, so all pages exist even when the
     * pager has not created them during layout. Photo pages then load their data right away.
     */
    private fun instantiatePagerItems(vpPage: ViewPager, fragments: ArrayList<Fragment>, pagerAdapter: DialogViewPagerAdapter) {
        LogUtils.d("dlg0225", "After 300ms - ViewPager child count: ${vpPage.childCount}")
        LogUtils.d("dlg0225", "After 300ms - ViewPager adapter count: ${vpPage.adapter?.count}")
        LogUtils.d("dlg0225", "After 300ms - ViewPager current item: ${vpPage.currentItem}")
        LogUtils.d("dlg0225", "After 300ms - ViewPager size: ${vpPage.width}x${vpPage.height}")

        // 手动触发实例化
        for (i in fragments.indices) {
            // Each index has its own try block, so one failing page is logged and the loop moves
            // on to the next index.
            try {
                LogUtils.d("dlg0225", "Attempting to manually instantiate item $i...")
                LogUtils.d("dlg0225", "ViewPager at this moment: width=${vpPage.width}, height=${vpPage.height}")
                LogUtils.d("dlg0225", "ViewPager measured: ${vpPage.measuredWidth}x${vpPage.measuredHeight}")

                val obj = pagerAdapter.instantiateItem(vpPage, i)
                LogUtils.d("dlg0225", "SUCCESS - Manually instantiateItem at $i: $obj, type: ${obj.javaClass.simpleName}")
                LogUtils.d("dlg0225", "After manual instantiate - ViewPager child count: ${vpPage.childCount}")

                // 立即触发数据加载
                if (obj is DancingHzPhotosFragment) {
                    LogUtils.d("dlg0225", "Got DancingHzPhotosFragment at $i, isAdded: ${obj.isAdded}")
                    obj.forceLoadData()
                }
            } catch (e: Exception) {
                LogUtils.d("dlg0225", "ERROR manually instantiate item $i: ${e.message}")
                LogUtils.d("dlg0225", "Exception type: ${e.javaClass.simpleName}")
                e.printStackTrace()
            }
        }
    }

    /**
     * Handles a click on a type tab: updates the selection and rebuilds the pages.
     */
    private fun onHzTabClicked(
        hz: HzTypeResultBean,
        hzTabAdapter: TypeTabAdapter,
        activity: FragmentActivity,
        tabLayout: MagicIndicator,
        vpPage: ViewPager,
        i: Int
    ) {
        LogUtils.d("dlg0225", "RecyclerView item clicked: position $i")
        // Update checked state
        for (j in hz.data.type.indices) {
            hz.data.type[j].checked = false
            for (k in hz.data.type[j].list.indices) {
                hz.data.type[j].list[k].checked = false
            }
        }
        hz.data.type[i].checked = true
        if (hz.data.type[i].list.isNotEmpty()) {
            hz.data.type[i].list[0].checked = true
        }

        // Update adapter
        hzTabAdapter.notifyDataSetChanged()

        // Force refresh all pages
        PageRefresher.refreshPages()

        // Update ViewPager content based on selected type
        LogUtils.d("dlg0225", "Updating ViewPager content for position $i")
        updateViewPagerContent(activity, hz, tabLayout, vpPage, i)
    }

    /**
     * Setup a simple grid RecyclerView with type tabs.
     */
    private fun setupRecyclerView(
        activity: FragmentActivity,
        recyclerView: RecyclerView,
        hz: HzTypeResultBean,
        tabLayout: MagicIndicator,
        vpPage: ViewPager
    ) {
        LogUtils.d("dlg0225", "Setting up RecyclerView with ${hz.data.type.size} items")

        // Create adapter
        val hzTabAdapter = TypeTabAdapter()

        // Set data on adapter first
        hzTabAdapter.setData(hz.data.type)

        // Setup RecyclerView
        recyclerView.layoutManager = GridLayoutManager(activity, 3)
        // The adapter takes the same type list it was given, so the checked flags set below show
        // up after notifyDataSetChanged without copying data.
        recyclerView.adapter = hzTabAdapter

        // Initialize selection: first item selected
        if (hz.data.type.isNotEmpty()) {
            hz.data.type[0].checked = true
            if (hz.data.type[0].list.isNotEmpty()) {
                hz.data.type[0].list[0].checked = true
            }
            // Refresh adapter to show initial selection
            hzTabAdapter.notifyDataSetChanged()
            LogUtils.d("dlg0225", "Initialized selection: first item selected")
        }

        hzTabAdapter.setOnItemClickListener { _, _, i ->
            onHzTabClicked(hz, hzTabAdapter, activity, tabLayout, vpPage, i)
        }

        LogUtils.d("dlg0225", "RecyclerView setup completed")
    }

    /**
     * Grid RecyclerView with type tabs; the selected position is handed to [onItemSelected].
     */
    internal fun setupRecyclerViewWithCallback(
        activity: FragmentActivity,
        recyclerView: RecyclerView,
        hz: HzTypeResultBean,
        tabLayout: MagicIndicator,
        vpPage: ViewPager,
        onItemSelected: (Int) -> Unit
    ) {
        LogUtils.d("dlg0225", "Setting up RecyclerView with ${hz.data.type.size} items")

        val hzTabAdapter = TypeTabAdapter()
        hzTabAdapter.setData(hz.data.type)

        // One column per type; a grid needs at least one span
        recyclerView.layoutManager = GridLayoutManager(activity, hz.data.type.size.coerceAtLeast(1))
        recyclerView.adapter = hzTabAdapter

        if (hz.data.type.isNotEmpty()) {
            hz.data.type[0].checked = true
            if (hz.data.type[0].list.isNotEmpty()) {
                hz.data.type[0].list[0].checked = true
            }
            hzTabAdapter.notifyDataSetChanged()
            LogUtils.d("dlg0225", "Initialized selection: first item selected")
        }

        hzTabAdapter.setOnItemClickListener { _, _, i ->
            LogUtils.d("dlg0225", "RecyclerView item clicked: position $i")
            for (j in hz.data.type.indices) {
                hz.data.type[j].checked = false
                for (k in hz.data.type[j].list.indices) {
                    hz.data.type[j].list[k].checked = false
                }
            }
            hz.data.type[i].checked = true
            if (hz.data.type[i].list.isNotEmpty()) {
                hz.data.type[i].list[0].checked = true
            }
            hzTabAdapter.notifyDataSetChanged()
            // The callback runs after the flags and the adapter are updated, so the caller sees
            // the new selection.
            onItemSelected(i)
        }

        LogUtils.d("dlg0225", "RecyclerView setup completed")
    }

    /**
     * Configure MagicIndicator with titles and attach to ViewPager.
     */
    private fun setupMagicIndicator(activity: FragmentActivity, tabLayout: MagicIndicator, vpPage: ViewPager, titles: List<String>) {
        LogUtils.d("dlg0225", "Setting up MagicIndicator with ${titles.size} tabs")

        // Check ViewPager adapter
        if (vpPage.adapter == null) {
            Log.w("dlg0225", "Warning: ViewPager adapter is null")
            return
        }

        // Create navigator
        val commonNavigator = MyCommonNavigator(activity)
        val titleAdapter: TitleAdapter = TitleNavigatorAdapter()
        // The adapter is reset before titles are set, then bound to the pager so tab clicks can
        // switch pages.
        titleAdapter.reset()
        titleAdapter.setTitles(titles)
        titleAdapter.bindViewPager(vpPage)
        commonNavigator.adapter = titleAdapter
        commonNavigator.isAdjustMode = false
        commonNavigator.setSkimOver(false)
        tabLayout.navigator = commonNavigator

        // Bind ViewPager to indicator
        ViewPagerHelper.bind(tabLayout, vpPage)

        LogUtils.d("dlg0225", "MagicIndicator setup completed")
    }

    /**
     * Builds the pages for the selected type and attaches them to the ViewPager.
     */
    private fun updateViewPagerContent(
        activity: FragmentActivity,
        hz: HzTypeResultBean,
        tabLayout: MagicIndicator,
        vpPage: ViewPager,
        selectedItemPosition: Int
    ) {
        val fragments = ArrayList<Fragment>()
        val titles = ArrayList<String>()
        hz.data.type[selectedItemPosition].list.forEachIndexed { index, item ->
            titles.add(item.name)
            fragments.add(DancingHzPhotosFragment.newInstance("", index, "", item.typeid))
            LogUtils.d("dlg0225", "Created fragment $index with typeid: ${item.typeid}")
        }
        LogUtils.d("dlg0225", "Setting up ViewPager with ${fragments.size} fragments")
        // baseId comes from the activity's identity hash and the creation time is passed along
        // with it, so the adapter can tell this pager's pages apart from earlier builds.
        val baseId = activity.hashCode().toLong()
        val pagerAdapter = DialogViewPagerAdapter(
            fragments, titles, baseId, vpPage, System.currentTimeMillis(), activity.supportFragmentManager
        )
        activity.runOnUiThread {
            try {
                LogUtils.d("dlg0225", "Before set adapter - ViewPager child count: ${vpPage.childCount}")
                vpPage.adapter = pagerAdapter
                // Sets the off-screen limit to the page count, so the pager keeps every page alive
                // instead of only the neighbours of the current one.
                vpPage.offscreenPageLimit = fragments.size
                LogUtils.d("dlg0225", "After set adapter, before touch listener - ViewPager child count: ${vpPage.childCount}")
                LogUtils.d("dlg0225", "After set adapter - ViewPager adapter: ${vpPage.adapter?.javaClass?.simpleName}")
                LogUtils.d("dlg0225", "After set adapter - ViewPager adapter count: ${vpPage.adapter?.count}")
                configureViewPager(vpPage)
                LogUtils.d("dlg0225", "Before post - ViewPager child count: ${vpPage.childCount}")
                // Posting delays measurement until after the current layout pass, when the pager
                // may have a real size.
                vpPage.post { measureFirstPage(vpPage, fragments, pagerAdapter, activity) }
                setupMagicIndicator(activity, tabLayout, vpPage, titles)
                tabLayout.post { relayoutIndicatorAndPager(tabLayout, vpPage) }
            } catch (e: Exception) {
                LogUtils.d("dlg0225", "Error setting up ViewPager: ${e.message}")
            }
        }
    }

    /**
     * Measures and lays out the ViewPager, then selects the first page to trigger fragment instantiation.
     */
    private fun measureFirstPage(
        vpPage: ViewPager,
        fragments: ArrayList<Fragment>,
        pagerAdapter: DialogViewPagerAdapter,
        activity: FragmentActivity
    ) {
        LogUtils.d("dlg0225", "In first post, before setCurrentItem - ViewPager child count: ${vpPage.childCount}")
        LogUtils.d("dlg0225", "ViewPager size before: ${vpPage.width}x${vpPage.height}")
        LogUtils.d("dlg0225", "ViewPager measuredSize before: ${vpPage.measuredWidth}x${vpPage.measuredHeight}")
        if (vpPage.width <= 0 || vpPage.height <= 0) {
            LogUtils.d("dlg0225", "!!! ViewPager has zero size! This is the root cause !!!")
        }
        val widthSpec = View.MeasureSpec.makeMeasureSpec(vpPage.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(vpPage.height, View.MeasureSpec.EXACTLY)
        // A width of zero with a non-zero height still takes this branch and is measured at width
        // zero.
        if (vpPage.height > 0) {
            vpPage.measure(widthSpec, heightSpec)
            vpPage.layout(0, 0, vpPage.measuredWidth, vpPage.measuredHeight)
            LogUtils.d("dlg0225", "ViewPager measured and laid out")
        } else {
            LogUtils.d("dlg0225", "!!! Cannot measure ViewPager because height is 0 !!!")
            val parent = vpPage.parent
            vpPage.measure(
                View.MeasureSpec.makeMeasureSpec(
                    if (parent is ViewGroup) parent.width else 1000,
                    View.MeasureSpec.EXACTLY
                ),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY)
            )
            vpPage.layout(0, 0, vpPage.measuredWidth, vpPage.measuredHeight)
            LogUtils.d("dlg0225", "ViewPager measured with fixed size: ${vpPage.measuredWidth}x${vpPage.measuredHeight}")
        }
        LogUtils.d("dlg0225", "!!! Before setCurrentItem(0) - About to trigger fragment instantiation !!!")
        // Selecting page 0 after the manual layout makes the pager populate its pages, now that it
        // has a non-zero size.
        vpPage.currentItem = 0
        LogUtils.d("dlg0225", "After setCurrentItem(0) - ViewPager child count: ${vpPage.childCount}")
        vpPage.requestLayout()
        vpPage.invalidate()
        LogUtils.d("dlg0225", "PagerAdapter adapter: ${vpPage.adapter}")
        LogUtils.d("dlg0225", "PagerAdapter count: ${vpPage.adapter?.count}")
        LogUtils.d("dlg0225", "PagerAdapter registered observers: $vpPage")
        try {
            // Reads ViewPager's private current-item field by reflection purely for logging; any
            // failure is caught and logged.
            val curItemField = ViewPager::class.java.getDeclaredField("mCurItem")
            curItemField.isAccessible = true
            LogUtils.d("dlg0225", "ViewPager internal mCurItem: ${curItemField.get(vpPage) as Int}")
        } catch (e: Exception) {
            LogUtils.d("dlg0225", "Failed to get internal mCurItem: ${e.message}")
        }
        // The delays run in order: the pages are instantiated at 300 ms, state is logged and the
        // touch listener is installed at 600 ms, and children and fragments are listed at 1000 ms.
        vpPage.postDelayed({ instantiatePagerItems(vpPage, fragments, pagerAdapter) }, 300L)
        vpPage.postDelayed({ logViewPagerAfter600ms(vpPage) }, 600L)
        vpPage.postDelayed({ logViewPagerChildren(vpPage, activity) }, 1000L)
    }

    /**
     * Logs the ViewPager state and makes it consume all touches.
     */
    private fun logViewPagerAfter600ms(vpPage: ViewPager) {
        LogUtils.d("dlg0225", "After 600ms - ViewPager child count: ${vpPage.childCount}")
        LogUtils.d("dlg0225", "After 600ms - ViewPager size: ${vpPage.width}x${vpPage.height}")
        // The listener always returns true, so from then on the pager consumes every touch it
        // receives.
        vpPage.setOnTouchListener { view, event -> consumeTouch(view, event) }
    }

    /**
     * Log ViewPager children and fragments for diagnostics.
     */
    private fun logViewPagerChildren(vpPage: ViewPager, activity: FragmentActivity) {
        LogUtils.d("dlg0225", "After 1000ms - ViewPager child count: ${vpPage.childCount}")
        LogUtils.d("dlg0225", "After 1000ms - ViewPager size: ${vpPage.width}x${vpPage.height}")
        LogUtils.d("dlg0225", "ViewPager children count: ${vpPage.childCount}")
        val childCount = vpPage.childCount
        for (i in 0 until childCount) {
            val child = vpPage.getChildAt(i)
            LogUtils.d("dlg0225", "Child $i: $child, width=${child.width}, height=${child.height}")
        }
        val fm = activity.supportFragmentManager
        LogUtils.d("dlg0225", "FragmentManager fragments count: ${fm.fragments.size}")
        fm.fragments.forEachIndexed { index, fragment ->
            LogUtils.d(
                "dlg0225",
                "Fragment $index: ${fragment.javaClass.simpleName}, isAdded: ${fragment.isAdded}, isVisible: ${fragment.isVisible}"
            )
        }
    }

    /**
     * Builds the pages of the dialog for the selected type into [fragments].
     */
    internal fun setupDialogViewPager(
        activity: FragmentActivity,
        hz: HzTypeResultBean,
        tabLayout: MagicIndicator,
        vpPage: ViewPager,
        selectedItemPosition: Int,
        fragments: ArrayList<Fragment>
    ) {
        val typeHz = hz.data.type[selectedItemPosition]
        val titles = ArrayList<String>()
        val pageFragments = ArrayList<Fragment>()
        // Page indices of each type start at a separate hundred
        val indexOffset = selectedItemPosition * 100
        val createdAt = System.currentTimeMillis()
        val baseId = activity.hashCode().toLong()
        typeHz.list.forEachIndexed { index, item ->
            titles.add(item.name)
            pageFragments.add(DancingHzPhotosFragment.newInstance("", index + indexOffset, "", item.typeid))
        }
        fragments.clear()
        fragments.addAll(pageFragments)
        // The adapter gets this method's own page list rather than the shared fragments list, so
        // the page-change listener and the adapter hold separate lists with the same pages.
        vpPage.adapter = DialogViewPagerAdapter(
            pageFragments, titles, baseId, vpPage, createdAt, activity.supportFragmentManager
        )
        // With an empty type the page count is 0, so the limit is raised to 1, the smallest value
        // the pager accepts.
        vpPage.offscreenPageLimit = pageFragments.size.coerceAtLeast(1)
        configureViewPager(vpPage)
        setupMagicIndicator(activity, tabLayout, vpPage, titles)
        vpPage.currentItem = 0
        // A listener is added on every call and none is removed, so calling this again stacks
        // listeners on the same pager.
        vpPage.addOnPageChangeListener(VideoPageChangeListener(fragments))
        tabLayout.post { refreshIndicatorAndPager(tabLayout, vpPage) }
        vpPage.post {
            // The load waits for one post and then 300 ms more, so it runs after the first layout
            // and after currentItem has settled.
            vpPage.postDelayed({ forceLoadNearbyFragments(vpPage, pageFragments) }, 300L)
        }
    }

    /**
     * Loads data of the current and the next page only.
     */
    private fun forceLoadNearbyFragments(vpPage: ViewPager, pageFragments: ArrayList<Fragment>) {
        // Loads only the current page and the one after it; with currentItem 0 in a four-page
        // list, pages 0 and 1 load and pages 2 and 3 are skipped.
        val currentItem = vpPage.currentItem
        pageFragments.forEachIndexed { index, fragment ->
            if (fragment is DancingHzPhotosFragment) {
                if (index != currentItem && index != currentItem + 1) {
                    LogUtils.d("dlg0225", "Dialog skip forceLoadData for fragment at index $index (not current/nearby)")
                } else {
                    LogUtils.d(
                        "dlg0225",
                        "Dialog forceLoadData for fragment at index $index (current/nearby), isAdded: ${fragment.isAdded}"
                    )
                    fragment.forceLoadData()
                }
            }
        }
    }

    /**
     * Notifies PageRefresher first, then redraws each photo page's list from its current data.
     * Other fragment types in the list are ignored.
     */
    internal fun refreshAllFragments(fragments: ArrayList<Fragment>) {
        PageRefresher.notifyPages()
        for (f in fragments) {
            if (f is DancingHzPhotosFragment) {
                f.adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Only requests a new layout for both views and changes no selection.
     */
    private fun relayoutIndicatorAndPager(tabLayout: MagicIndicator, vpPage: ViewPager) {
        tabLayout.requestLayout()
        vpPage.requestLayout()
    }

    /**
     * Forces a layout pass and aligns the indicator to the first page.
     */
    private fun refreshIndicatorAndPager(tabLayout: MagicIndicator, vpPage: ViewPager) {
        tabLayout.requestLayout()
        vpPage.requestLayout()
        // The navigator is missing when setupMagicIndicator returned early because the pager had
        // no adapter. Otherwise selecting page 0 with a zero scroll offset moves the indicator to
        // the first tab.
        if (tabLayout.navigator != null) {
            tabLayout.onPageSelected(0)
            tabLayout.onPageScrolled(0, 0f, 0)
        }
    }

    /**
     * setCompoundDrawables uses the bounds exactly as set, so they are first set to the drawable's
     * own size; without bounds the icon would not show. A null drawable clears the left icon.
     */
    internal fun TextView.setPlayStatus(isPlay: Boolean) {
        // Shows the stop icon while playing and the play icon otherwise, so the icon always offers
        // the opposite action.
        val resId = if (isPlay) R.mipmap.icon_dialog_stop else R.mipmap.icon_dialog_play
        val drawable = ContextCompat.getDrawable(context, resId)
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        setCompoundDrawables(drawable, null, null, null)
    }

    /**
     * Only writes a log line; the pager passed in is not changed.
     */
    private fun configureViewPager(viewPager: ViewPager) {
        LogUtils.d("dlg0225", "!!! ViewPager configuration SKIPPED (for debugging) !!!")
    }

    /**
     * Always returns true, so the view it is attached to consumes every touch event.
     */
    private fun consumeTouch(@Suppress("UNUSED_PARAMETER") view: View, @Suppress("UNUSED_PARAMETER") event: MotionEvent): Boolean = true
}
