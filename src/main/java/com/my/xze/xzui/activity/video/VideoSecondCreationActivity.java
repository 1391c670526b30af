/*
 * Takes a video either as a pasted link or as a picked local file, turns it into a usable URL, and
 * hands that URL to whichever of three pager fragments is showing. Link input goes through
 * resolveLink, which asks VideoLinkService to parse the link, while local files go through
 * uploadLocalVideo, which uploads them with FileUploader. Both paths store their result in
 * parsedUrlCache, keyed by the original link or path, and both finish in
 * dispatchToCurrentFragment. startProcessing picks the path from the visibility of
 * pickMediaLauncher, which showGraphicsTab and showCopywritingTab toggle. initViews has to run
 * first, because it registers pickerLauncher and builds the pager.
 */
package com.my.xze.xzui.activity.video;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.callback.ErrorCallback;
import com.my.xze.api.callback.UserToolsCallback;
import com.my.xze.api.request.VideoLinkService;
import com.my.xze.binding.ActivityVideoSecondCreationBinding;
import com.my.xze.config.AudioPlayer;
import com.my.xze.config.ClickStats;
import com.my.xze.config.ClipboardHelper;
import com.my.xze.config.RemoteConfig;
import com.my.xze.config.VipManager2;
import com.my.xze.upload.FileUploader;
import com.my.xze.upload.UploadCallback;
import com.my.app.R;
import com.my.xze.manager.bean.LocalMusic;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.ApiCodeHandler;
import com.my.xze.network.requests.bean.VideoParseInfoRsp;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.PermissionUtils;
import com.my.xze.utils.ServerRecordTrans;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.utils.widget.MyCommonNavigator;
import com.my.xze.xzui.BaseVBActivity;
import com.my.xze.ui.adapter.PagerAdapter;
import com.my.xze.ui.adapter.TitleNavigatorAdapter;
import com.my.xze.ui.dialog.LoadingDialog;
import com.my.xze.xzui.fragment.VideoSecondCreationAudioFragment;
import com.my.xze.xzui.fragment.VideoSecondCreationCopywritingFragment;
import com.my.xze.xzui.fragment.VideoSecondCreationGraphicsFragment;

import debug.log.util.DebugLog;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class VideoSecondCreationActivity extends BaseVBActivity<ActivityVideoSecondCreationBinding> {
   TitleNavigatorAdapter navigatorAdapter;
   private PagerAdapter pagerAdapter = null;
   private MyCommonNavigator commonNavigator = null;
   /**
    * Order matters: positions 0, 1 and 2 are the indexes dispatchToCurrentFragment checks against
    * the pager's current item.
    */
   ArrayList<Fragment> fragments = new ArrayList();
   /**
    * Same order as fragments, so each title labels the page at its index.
    */
   private static final String[] tabTitles = new String[]{"视频画面二创", "提取音频二创", "提取文案二创"};
   private ActivityResultLauncher<Intent> pickerLauncher;
   /**
    * Set only by the picker result callback, from the first picked item; it stays null until a
    * pick succeeds.
    */
   private Media selectedMedia;
   VideoSecondCreationGraphicsFragment graphicsFragment;
   VideoSecondCreationAudioFragment audioFragment;
   VideoSecondCreationCopywritingFragment copywritingFragment;
   ServerRecordTrans serverRecordTrans;

   /**
    * Maps a raw input (the link text or the local file path) to the URL resolved for it, for the
    * life of the activity, so repeating the same input skips the network.
    */
   private HashMap<String, String> parsedUrlCache = new HashMap<>();

   private void onCopywritingTabClick(View v) {
      this.showCopywritingTab();
      GravityEngineAutoTrackHelper.trackViewOnClick(v);
   }

   /**
    * Copies the given page's measured height onto the pager's layout params, so the pager takes
    * the height of that page.
    */
   private void adjustPagerHeight(View view) {
      ViewGroup.LayoutParams layoutParams = this.binding.videoUrl.getLayoutParams();
      layoutParams.height = view.getMeasuredHeight();
      this.binding.videoUrl.setLayoutParams(layoutParams);
   }

   /**
    * Returns silently once the activity is destroyed and sends logged-out users to login.
    * Otherwise it routes by the pager's current item, e.g. on the third tab index 2 calls
    * copywritingFragment.parseLink(url); a null fragment drops the URL.
    */
   private void dispatchToCurrentFragment(String url) {
      if (!this.isActivityDestroyed()) {
         if (!UserSession.getInstance().isLoggedIn()) {
            Utils.goLogin(this);
         } else {
            int index = this.binding.videoUrl.getCurrentItem();
            if (index == 0 && this.graphicsFragment != null) {
               this.graphicsFragment.submitVideo(url);
            } else if (index == 1 && this.audioFragment != null) {
               this.audioFragment.submitVideoRecord(url);
            } else if (index == 2 && this.copywritingFragment != null) {
               this.copywritingFragment.parseLink(url);
            }

         }
      }
   }

    private void resolveLink(String url) {
       // 检查缓存
       String cachedUrl = parsedUrlCache.get(url);
       // A hit needs a non-empty cached value, so a link whose last parse failed is never found
       // here and is requested again.
       if (!StringUtil.isEmpty(cachedUrl)) {
          // 缓存命中，直接使用
          dispatchToCurrentFragment(cachedUrl);
          return;
       }
       
       // 缓存未命中，调用API解析
       Utils.userTools(this, new UserToolsCallback() {
         
         @Override
         public void onUserReady() {
             // When this check returns true, the flow stops before any loading dialog or request.
             if (Utils.limitToRemoveCopyExtraction(VideoSecondCreationActivity.this)) {
                 return;
             }
             showLoadingDialog("解析中...");
             new VideoLinkService(VideoSecondCreationActivity.this).parseLink(url, new ApiCallback() {
                 @Override
                 public void onFailed(String msg) {
                     dismissLoadingDialog();
                     showToast(msg);
                 }
 
                 @Override
                 public void onSuccess(String value) {
                     dismissLoadingDialog();
                     try {
                         VideoParseInfoRsp rsp = GsonUtils.jsonToBean(value, VideoParseInfoRsp.class);
                         // Null responses, a missing data object and an empty linkurl all end with
                         // a failure toast; nothing is cached, so a retry calls the service again.
                         if (rsp == null || rsp.getData() == null || TextUtils.isEmpty(rsp.getData().getLinkurl())) {
                             showToast("提取失败");
                             return;
                         }
                         // 缓存解析结果
                         parsedUrlCache.put(url, rsp.getData().getLinkurl());
                         dispatchToCurrentFragment(rsp.getData().getLinkurl());
                     } catch (Exception e) {
                         // Exceptions from parsing or from dispatching are only printed; the
                         // dialog is dismissed again and the user gets no toast.
                         dismissLoadingDialog();
                         e.printStackTrace();
                     }
                 }
             });
         }
     });
   }

   /**
    * Link mode: shows the link input and hides the picker entry. With INVISIBLE the hidden
    * view still takes its layout space.
    */
   private void showGraphicsTab() {
      this.getBinding().pickMediaLauncher.setVisibility(View.VISIBLE);
      this.getBinding().videoHeight.setVisibility(View.INVISIBLE);
      // videoWidth and copywritingTab act as a two-button toggle: each mode selects one and
      // deselects the other.
      this.getBinding().videoWidth.setSelected(true);
      this.getBinding().copywritingTab.setSelected(false);
   }

   private void onSelectMediaClick(View v) {
      this.openMediaPicker();
      GravityEngineAutoTrackHelper.trackViewOnClick(v);
   }

   /**
    * Looks up the pager child at index and, after its next layout pass through post, copies its
    * measured height to the pager, so the height is read once it is set; a missing child is
    * skipped.
    */
   private void adjustPageHeight(int index) {
      View childView = this.binding.videoUrl.getChildAt(index);
      if (childView != null) {
         childView.post(() -> {
            this.adjustPagerHeight(childView);
         });
      }
   }

   private void onPasteClick(View v) {
      // A null clipboard text leaves whatever is already in the input unchanged.
      if (ClipboardHelper.getInstance(this).getText() != null) {
         this.getBinding().linkInput.setText(ClipboardHelper.getInstance(this).getText());
      }

      GravityEngineAutoTrackHelper.trackViewOnClick(v);
   }

   private void initPagerAndTabs() {
      // Clearing first keeps a repeated call from piling up duplicate pages.
      this.fragments.clear();
      this.graphicsFragment = new VideoSecondCreationGraphicsFragment();
      this.fragments.add(this.graphicsFragment);
      this.audioFragment = new VideoSecondCreationAudioFragment();
      this.fragments.add(this.audioFragment);
      this.copywritingFragment = new VideoSecondCreationCopywritingFragment();
      this.fragments.add(this.copywritingFragment);
      this.navigatorAdapter = new TitleNavigatorAdapter();
      this.pagerAdapter = new PagerAdapter(this.getSupportFragmentManager(), 1);
      this.commonNavigator = new MyCommonNavigator(this);
      this.pagerAdapter.setFragments(this.fragments);
      this.binding.videoUrl.setAdapter(this.pagerAdapter);
      // The limit equals the page count (3), so every page is kept created while the user swipes.
      this.binding.videoUrl.setOffscreenPageLimit(this.fragments.size());
      this.binding.videoUrl.setCurrentItem(0);
      this.navigatorAdapter.bindViewPager(this.binding.videoUrl);
      this.navigatorAdapter.setTitles(java.util.Arrays.asList(tabTitles));
      this.commonNavigator.setAdapter(this.navigatorAdapter);
      this.binding.videoPlayer.setNavigator(this.commonNavigator);
      // Puts the indicator on the first tab, in step with setCurrentItem(0) above.
      this.binding.videoPlayer.onPageSelected(0);
      this.commonNavigator.setSkimOver(true);
      // Links the indicator and the pager so scrolling and tab taps move both.
      ViewPagerHelper.bind(this.binding.videoPlayer, this.binding.videoUrl);
      // The first resize waits 100 ms for the pages to be added; the guard skips it if the
      // activity is finishing or destroyed, or if the binding or pager is gone.
      this.postDelayed(new Runnable() {
         @Override
         public void run() {
            if (!VideoSecondCreationActivity.this.isFinishing() && !VideoSecondCreationActivity.this.isActivityDestroyed() && VideoSecondCreationActivity.this.binding != null && VideoSecondCreationActivity.this.binding.videoUrl != null) {
               VideoSecondCreationActivity.this.adjustPageHeight(0);
            }
         }
      }, 100L);
   }

   private void onStartButtonClick(View v) {
      this.startProcessing();
      GravityEngineAutoTrackHelper.trackViewOnClick(v);
   }

   private void openMediaPicker() {
      // Without the storage permission, the user goes to the permission screen with one tip and
      // one permission entry, and the picker does not open; they have to tap again.
      if (!PermissionUtils.checkPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
         ArrayList<String> tiplist = new ArrayList();
         tiplist.add("存储权限用于选择视频素材");
         ArrayList<String> iconlist = new ArrayList();
         iconlist.add("android.permission.MANAGE_EXTERNAL_STORAGE");
         Utils.goPermission(this, tiplist, iconlist);
      } else {
         Intent intent = new Intent();
         intent.setClass(this, PickerActivity.class);
         // Asks for video only, at most one item, with a size limit read from RemoteConfig.
         intent.putExtra("select_mode", PickerConfig.PICKER_VIDEO);
         intent.putExtra("max_select_size", RemoteConfig.getInstance().getVideoSecondCreationFileSize());
         intent.putExtra("max_select_count", 1);
         this.pickerLauncher.launch(intent);
      }
   }

   private void onClearClick(View v) {
      this.getBinding().linkInput.setText("");
      GravityEngineAutoTrackHelper.trackViewOnClick(v);
   }

   private void onGraphicsTabClick(View v) {
      this.showGraphicsTab();
      GravityEngineAutoTrackHelper.trackViewOnClick(v);
   }

   /**
    * Checks run in a fixed order: login, then VIP status, and only then is the input read.
    */
   private void startProcessing() {
      if (!UserSession.getInstance().isLoggedIn()) {
         this.showToast("请先登录");
         Utils.goLogin(this);
      } else if (!VipManager2.getInstance().isVip()) {
         // Users who are not VIP are passed to ApiCodeHandler with a fixed code string instead of
         // being processed.
         ApiCodeHandler.getInstance().handle(this, "200305", "");
      } else {
         // A visible pickMediaLauncher means link mode; otherwise the local file is used.
         if (getBinding().pickMediaLauncher.getVisibility() == View.VISIBLE) {
            String url = this.getBinding().linkInput.getText().toString();
            if (StringUtil.isEmpty(url)) {
               this.showToast("请输入视频链接");
               return;
            }
            // Any text that contains "http" somewhere passes; the whole text, not just the URL
            // part, is sent to resolveLink.
            if (!url.contains("http")) {
               this.showToast("请输入视频链接");
               return;
            }
            this.resolveLink(url);
         } else {
            if (this.selectedMedia == null) {
               this.showToast("请选择视频");
               return;
            }
            this.uploadLocalVideo(this.selectedMedia.path);
         }
      }
   }

   private void bindClickListeners() {
      this.getBinding().videoWidth.setOnClickListener((view) -> {
         this.onGraphicsTabClick(view);
      });
      this.getBinding().copywritingTab.setOnClickListener((view) -> {
         this.onCopywritingTabClick(view);
      });
      this.getBinding().videoHeight.setOnClickListener((view) -> {
         this.onSelectMediaClick(view);
      });
      this.getBinding().pasteButton.setOnClickListener((view) -> {
         this.onPasteClick(view);
      });
      this.getBinding().clearButton.setOnClickListener((view) -> {
         this.onClearClick(view);
      });
      this.getBinding().thumbImageView.setOnClickListener((view) -> {
         this.onStartButtonClick(view);
      });
   }

   /**
    * Local-file mode, the reverse of showGraphicsTab.
    */
   private void showCopywritingTab() {
      this.getBinding().pickMediaLauncher.setVisibility(View.INVISIBLE);
      this.getBinding().videoHeight.setVisibility(View.VISIBLE);
      this.getBinding().videoWidth.setSelected(false);
      this.getBinding().copywritingTab.setSelected(true);
   }

   @Override
   protected void initViews() {
      this.applyImmersionBarWithFit(this.getBinding().titleBar.titleBar);
      this.getBinding().titleBar.titleTv.setText("视频二创");
      // The launcher is registered here because registerForActivityResult has to be called before
      // the activity is started.
      this.pickerLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
         @Override
         public void onActivityResult(ActivityResult result) {
            Intent data;
            // Only PickerConfig.RESULT_CODE with data counts; a cancelled pick keeps the earlier
            // selectedMedia.
            if (result.getResultCode() == PickerConfig.RESULT_CODE && (data = result.getData()) != null) {
               ArrayList<Media> list = data.getParcelableArrayListExtra("select_result");
               if (list != null) {
                  DebugLog.d(GsonUtils.beanToJson(list));
                  if (!list.isEmpty()) {
                     VideoSecondCreationActivity.this.selectedMedia = list.get(0);

                     try {
                        DebugLog.d(GsonUtils.beanToJson(VideoSecondCreationActivity.this.selectedMedia));
                        // If reading the duration or building the label throws, selectedMedia is
                        // already set but the label keeps its old text.
                        Long dt = AudioPlayer.readDuration(VideoSecondCreationActivity.this.selectedMedia.path);
                        VideoSecondCreationActivity.this.getBinding().selectedMedia.setText(String.format("%s\n时长：%s", VideoSecondCreationActivity.this.selectedMedia.name, LocalMusic.formatTime(dt.intValue())));
                        Utils.setLeftDrawable(VideoSecondCreationActivity.this, VideoSecondCreationActivity.this.getBinding().selectedMedia, R.mipmap.icon_video_txt, -1, -1);
                     } catch (Exception e) {
                        DebugLog.e(e.getMessage());
                     }
                  }
               }
            }

         }
      });
      // Any error reported by ServerRecordTrans only closes the loading dialogs.
      this.serverRecordTrans = new ServerRecordTrans(this, new ErrorCallback() {
         @Override
         public void onError(int code, String msg) {
            VideoSecondCreationActivity.this.dismissLoadingDialog();
         }
      });
      // Every page change resizes the pager to the newly selected page.
      this.binding.videoUrl.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
         @Override
         public void onPageSelected(int position) {
            VideoSecondCreationActivity.this.adjustPageHeight(position);
         }
      });
      // Link mode is the starting state, before listeners and pages are set up.
      this.showGraphicsTab();
      this.bindClickListeners();
      this.initPagerAndTabs();
   }

    @Override
    public void dismissLoadingDialog() {
        super.dismissLoadingDialog();
        if (!isFinishing() && this.uploadDialog != null) {
            this.uploadDialog.hideDialog();
        }
    }

    LoadingDialog uploadDialog;
    /**
     * Checks the cache by path first, then the file size, and only then uploads; a successful
     * upload result is cached under the same path.
     */
    public void uploadLocalVideo(String path) {
        // 检查缓存
        String cachedUrl = parsedUrlCache.get(path);
        if (!StringUtil.isEmpty(cachedUrl)) {
           // 缓存命中，直接使用
           dispatchToCurrentFragment(cachedUrl);
           return;
        }
        
        long size = FileUtil.getFileSize(this, path);
        // This limit comes from getExtractCopyFileSize, a different getter from the picker's
        // getVideoSecondCreationFileSize, so a file the picker allows can still be refused here.
        long maxSize = RemoteConfig.getInstance().getExtractCopyFileSize();
        if (size > maxSize) {
            showToast("文件不能超过" + com.dmcbig.mediapicker.utils.FileUtils.getSizeByUnit(maxSize) + "M");
            return;
        }

        // The dialog is created and shown with 0% only while the field is null.
        if (uploadDialog == null) {
           uploadDialog = new LoadingDialog(this);
            uploadDialog.showDialogWithText("上传中:0%");
        }

        // Each upload gets a fresh random name with an mp4 extension, so the same file uploaded
        // twice ends up under two names.
        UUID uuid = UUID.randomUUID();
        FileUploader.getInstance().upload(path, "video_second_creation", uuid.toString(), "mp4", null, new UploadCallback() {
            @Override
            public void onProgress(float progress) {
                // Progress is posted to the UI thread before it touches the dialog; a progress of
                // 0.427 shows as 42%.
                runOnUiThread(new Runnable() {
                    @Override
                    @SuppressLint("DefaultLocale")
                    public void run() {
                        if (!isFinishing() && uploadDialog != null) {
                           uploadDialog.showDialogWithText("上传中:"+((int)(progress * 100f))+"%");
                        }
                    }
                });

            }

            @Override
            public void onResult(boolean success, String status, String url) {
                // When the activity is finishing or has no dialog, the result is dropped and not
                // cached.
                if (!isFinishing() && uploadDialog != null) {
                    dismissLoadingDialog();
                    if (!success){
                        showToast("上传失败，请重试");
                         return;
                    }
                    // 缓存上传结果
                    parsedUrlCache.put(path, url);
                    dispatchToCurrentFragment(url);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends the collected click statistics out when the screen is destroyed.
        ClickStats.flush();
    }

    /**
     * Receives RxBus events tagged "refresh" on the main thread.
     */
    @Subscribe(
        tags = {
            @Tag("refresh")
        },
        thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(RefreshEvent event) {
        String type = event.type;
        if (!type.equals("anchor")) {
            type.equals("music");
        }
    }
}
