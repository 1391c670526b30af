/*
 * Shows the user's video generation tasks as a paged, pull-to-refresh list and lets them open,
 * rename, delete or download each one. onLazyLoad starts it: initData requests page 1, builds the
 * adapter and listeners, and registers for RxBus "refresh" events. loadWorks sends request "1031"
 * and then replaces the list, appends to it, or during polling patches only the first row. While
 * the newest task is still in progress, a Timer re-requests page 1 every 60 seconds until that
 * task settles, page 1 comes back empty, or the tick limit is reached. Rename, delete and download
 * run through bottom dialogs or row buttons and share the loading dialogs that
 * dismissFragmentDialog hides.
 */
package com.my.xze.xzui.fragment;

import debug.log.util.DebugLog;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.window.EasyWindow;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.baseutils.toast.ToastUtils;
import com.my.xze.api.request.HttpClient;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.binding.VideoWorkBinding;
import com.my.xze.config.VipManager2;
import com.my.app.R;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.BaseDataResultBean2;
import com.my.xze.network.requests.bean.BaseNetBean;
import com.my.xze.network.requests.bean.WorkTaskBean3;
import com.my.xze.ui.adapter.recycler.WorkTaskAdapter;
import com.my.xze.ui.dialog.BottomDialog;
import com.my.xze.ui.dialog.LoadingDialog;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.DownloadUtil;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.VideoDuration;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.activity.video.VideoWorkActivity2;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class VideoWorkFragment extends BaseVBFragment2<VideoWorkBinding> {
    private EasyWindow<?> tipWindow;
    private WorkTaskAdapter adapter;
    /**
     * Page number of the last list request, starting at 1. onLoadMore increments it before sending
     * the request, and it is rolled back when that page fails or comes back empty.
     */
    private int page = 1;
    /**
     * Created on the first download and reused by later downloads. The progress callbacks update
     * its text, and dismissFragmentDialog hides it.
     */
    LoadingDialog loadingDialog;
    private boolean isRefreshing;
    /**
     * Sent unchanged as "fcodes" in every list request. The constructor sets it to an empty string
     * and nothing here changes it.
     */
    private String fcodes;
    private Timer pollTimer;  // 轮询定时器
    private final int maxPollCount = 60;  // 最大轮询次数（60次 = 1小时）
    private int pollCount = 0;  // 当前轮询次数

    public VideoWorkFragment() {
        isRefreshing = false;
        fcodes = "";
        pollCount = 0;
    }

    /**
     * The first request goes out before the adapter exists. initRecyclerView then ends with
     * autoRefresh, which fires onPullRefresh and requests page 1 again.
     */
    private void initData() {
        reloadFirstPage();
        initRecyclerView();
    }

    /**
     * Cancels the timer and clears the reference, because startPolling only schedules a new timer
     * while pollTimer is null.
     */
    private void stopPolling() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    private void initRecyclerView() {
        adapter = new WorkTaskAdapter();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseAdapter, @NonNull View view, int i) {
                // A tap on a still-generating row only shows a toast. A failed row shows its
                // message joined with the id, so message "timeout" and id 42 give "timeout;42".
                // Only other rows open the detail activity.
                WorkTaskBean3 item = (WorkTaskBean3) adapter.getItem(i);
                DebugLog.log(GsonUtils.beanToJson(item));
                if (item.isNotGenerating()) {
                    showToast("生成中，请耐心等待");
                    return;
                }
                if (item.isError()) {
                    if (StringUtil.isEmpty(item.getMessage())) {
                        showToast("生成失败");
                    } else {
                        showTaskError(item.getMessage() + ";" + item.getId());
                    }
                    return;
                }
                VideoWorkActivity2.start(requireContext(), item);
            }
        });

        adapter.setOnItemChildClickListener((baseAdapter, view, i) -> {
            onItemChildClick(baseAdapter, view, i);
        });
        adapter.setAnimationEnable(true);
        // Shown by the adapter whenever its list is empty, for example after a page-1 load returns
        // no records.
        adapter.setEmptyView(LayoutInflater.from(requireActivity()).inflate(R.layout.item_empty_movie, null));
        getBinding().recyclerView.setAdapter(adapter);
        getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        getBinding().recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 10dp gap below every row and no other offsets.
                outRect.set(0, 0, 0, Utils.dip2px(requireContext(), 10.0F));
            }
        });

        getBinding().refreshLayout.setOnRefreshListener(refreshLayout -> {
            onPullRefresh(refreshLayout);
        });
        getBinding().refreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
        // Shows the refresh header and fires the refresh listener, so the first visible load goes
        // through onPullRefresh.
        getBinding().refreshLayout.autoRefresh();
    }

    /**
     * The page is bumped before the request. loadWorks lowers it again if that page fails or
     * returns no records, so the next load-more asks for the same page.
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        page++;
        loadWorks(page, false);
    }

    /**
     * Does nothing when a timer already exists, so repeated page-1 loads with an in-progress task
     * do not stack timers. The first tick runs immediately. Ticks 1 to 59 each request page 1 in
     * polling mode, and tick 60 stops the timer without a request.
     */
    private void startPolling() {
        if (pollTimer == null) {
            pollTimer = new Timer();  // 创建定时器
            pollCount = 0;  // 每次开始轮询时重置计数
            pollTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // 检查 Fragment 是否还依附在 Activity 上
                    if (isAdded() && !isDetached() && getActivity() != null) {
                        // 每次调用时增加计数，并检查是否超过最大轮询次数
                        pollCount++;

                        if (pollCount >= maxPollCount) {
                            stopPolling();  // 超过最大次数时停止轮询
                        } else {
                            // Fragment 仍然依附在 Activity 上，执行操作
                            loadWorks(1, true);  // 定期刷新任务列表
                        }
                    } else {
                        // 如果 Fragment 已经 detached，停止轮询
                        cancel();  // 停止当前任务
                        // cancel() here stops only this task. Clearing the reference lets a later
                        // startPolling build a new Timer.
                        pollTimer = null;  // 清除定时器引用
                    }
                }
            }, 0, 60000);  // 每60秒执行一次
        }
    }

    /**
     * The sheet stays open when the item is still in progress and closes only once the rename
     * dialog is shown.
     */
    private void onRenameClick(WorkTaskBean3 item, int i, BottomDialog dialog, View view) {
        if (item.isNotGenerating()) {
            showToast("未完成的作品无法重命名");
            return;
        }
        showRenameDialog(i);
        dialog.dismiss();
    }

    /**
     * Sends request "1037" with the task id and new name. On success it patches row i in place
     * instead of reloading the list, so i must still point at the same item when the response
     * arrives.
     */
    private void renameTask(WorkTaskBean3 item, String newName, int i) {
        showFragmentDialog("重命名中...");
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", item.getId());
        map.put("taskName", newName);
        HttpClient.sendBeanRequest(requireActivity(), "1037", map, new ApiCallback() {
            @Override
            public void onFailed(String errorMsg) {
                showToast(TextUtils.isEmpty(errorMsg) ? "重命名失败" : errorMsg);
                dismissFragmentDialog();
            }

            @Override
            public void onSuccess(String data) {
                // 重命名成功，更新本地列表
                showToast("重命名成功!");
                adapter.getItem(i).setTaskName(newName);
                adapter.notifyItemChanged(i);
                dismissFragmentDialog(); // 关闭加载弹窗
            }
        });
    }

    private void onExportClick(WorkTaskBean3 item, BottomDialog dialog, View view) {
        downloadVideo(item);
        dialog.dismiss();
    }

    /**
     * The sheet is dismissed in both branches; only finished tasks reach the delete request.
     */
    private void onDeleteClick(WorkTaskBean3 item, BottomDialog dialog, View view) {
        if (item.isNotGenerating()) {
            showToast("未结束的任务无法删除");
        } else {
            deleteTask(item);
        }
        dialog.dismiss();
    }

    /**
     * Non-VIP users are sent to the VIP center before any download starts. The file name is the
     * id, an underscore, generateFileTime() and the extension taken from the result URL, so id 42
     * gives "42_<time><ext>".
     */
    private void downloadVideo(WorkTaskBean3 item) {
        if (!VipManager2.getInstance().isVip()) {
            showToast("请先开通会员!");
            Utils.goVipCenter(requireActivity(), 0);
            return;
        }
        try {
            // The "0%" text is set only when the dialog is first created; later downloads rely on
            // onDownloading to refresh the text.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(requireActivity());
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.showDialogWithText("下载中:0%");
            }

            VideoDuration duration = VideoDuration.INSTANCE;
            String currentTime = duration.generateFileTime();
            String suffix = duration.getVideoExtension(item.getResult());
            // A result that is not a valid URL throws here, and the catch below only logs it.
            URL url = new URL(item.getResult());
            String fileName = item.getId() + "_" + currentTime + suffix;
            DownloadUtil.get().download(url, CommonConfig.getTmpPath(), fileName, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    // The save goes through post(), like the progress update below, rather than
                    // running directly inside the download callback.
                    post(()->{
                        saveFile(file, fileName);
                    });
                }

                @Override
                public void onDownloading(int progress) {
                    post(new Runnable() {
                        @SuppressLint("DefaultLocale")
                        @Override
                        public void run() {
                            // Skips the update once the activity is gone or finishing, so the
                            // dialog is not touched on a closing window.
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            LoadingDialog loadingDialog1 = loadingDialog;
                            if (loadingDialog1 != null) {
                                loadingDialog1.showDialogWithText("下载中:" + progress + "%");
                            }
                        }
                    });
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    // Unlike success and progress, failure handling runs directly in the callback
                    // without post().
                    dismissFragmentDialog();
                    showToast("下载失败");
                    DebugLog.error(e.getMessage());
                }

                // Rebuilds the path from the temp directory and file name rather than using the
                // file argument, copies it into the MediaStore, then hides the dialogs.
                private void saveFile(File file, String fileName) {
                    File tmpFile = new File(CommonConfig.getTmpPath() + fileName);
                    FileUtil.saveToMediaStore(tmpFile, requireActivity());
                    dismissFragmentDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.log(e.getMessage());
        }
    }
    //1031
    private void loadWorks(int page, boolean isPolling) {
        // 检查 Fragment 是否仍然与 Activity 保持连接
        if (!isAdded() || isDetached() || getActivity() == null) {
            return;  // 如果 Fragment 已经 detached，直接返回
        }
        // Signed-out users get no request. Paging resets, and the refresh indicators are closed
        // after one second so they do not spin forever.
        if (!UserSession.getInstance().isLogin()) {
            this.page = 1;
            // 延迟1秒，恢复刷新状态
            postDelayed(() -> resetRefreshState(), 1000);
            return;
        }
        if (this.page < 1) {
            this.page = 1;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("currentPage", page);
        // Pages hold 20 records each.
        map.put("pageSize", 20);
        map.put("fcodes", fcodes);
        HttpClient.sendBeanRequest(requireActivity(), "1031", map, new ApiCallback() {
            @Override
            public void onFailed(String errorMsg) {
                // Rolls back only a load-more that is still current. For example, page 3 failing
                // sets page to 2, but if a pull-refresh has meanwhile set page to 1 it is left
                // alone.
                if (page > 1 && VideoWorkFragment.this.page == page) VideoWorkFragment.this.page = page - 1;
                if (getActivity() == null || isDetachedOrDestroyed() || getBinding().refreshLayout == null) {
                    return;  // 如果 Fragment 已经 detached，直接返回
                }

                dismissFragmentDialog();
                getBinding().refreshLayout.finishRefresh(false);
                getBinding().refreshLayout.finishLoadMore(false);
            }

            @Override
            public void onSuccess(String data) {
                Gson gson = GsonUtils.buildGson();
                BaseNetBean<BaseDataResultBean2<WorkTaskBean3>> baseNetBean = gson.fromJson(data, new TypeToken<BaseNetBean<BaseDataResultBean2<WorkTaskBean3>>>() {
                }.getType());
                if (baseNetBean == null) {
                    showToast("获取作品列表失败");
                    if (isDetachedOrDestroyed() || getBinding().refreshLayout == null) {
                        return;  // 如果 Fragment 已经 detached，直接返回
                    }
                    getBinding().refreshLayout.finishRefresh(false);
                    getBinding().refreshLayout.finishLoadMore(false);
                    return;
                }
                // For page 1, an empty result stops polling. A normal load also clears the list,
                // while a polling call leaves the shown rows untouched.
                if (page == 1) {
                    if (baseNetBean.getData() == null || baseNetBean.getData().getRecords() == null || baseNetBean.getData().getRecords().isEmpty()) {
                        stopPolling();
                        if (!isPolling) {
                            adapter.setList(new ArrayList<>());
                            getBinding().refreshLayout.setNoMoreData(false);
                            getBinding().refreshLayout.finishRefresh(true);
                            getBinding().refreshLayout.finishLoadMore(true);
                        }
                    } else {
                        // 轮询时只在第一条生成结束后更新它
                        if (isPolling) {
                            // Polling assumes the server's first record is the same task as
                            // adapter row 0. Until that record settles, nothing is updated and the
                            // timer keeps ticking.
                            WorkTaskBean3 item0 = baseNetBean.getData().getRecords().get(0);
                            if (!item0.isNotGenerating()) {
                                stopPolling();
                                adapter.setData(0, item0);
                                adapter.notifyItemChanged(0);
                            }
                        } else {
                            // A full reload replaces the list, re-enables load-more, and starts or
                            // stops polling based only on the newest record.
                            adapter.setList(baseNetBean.getData().getRecords());
                            getBinding().refreshLayout.setNoMoreData(false);
                            getBinding().refreshLayout.finishRefresh(true);
                            WorkTaskBean3 item = baseNetBean.getData().getRecords().get(0);
                            if (item.isNotGenerating()) {
                                startPolling();
                            } else {
                                stopPolling();
                            }
                        }
                    }
                } else {
                    // 判断数据是否为空
                    if (baseNetBean.getData().getRecords() == null || baseNetBean.getData().getRecords().isEmpty()) {
                        getBinding().refreshLayout.finishLoadMoreWithNoMoreData();
                        VideoWorkFragment.this.page--;  // 减少页面计数
                    } else {
                        // 否则继续加载数据
                        adapter.addData(baseNetBean.getData().getRecords());
                        getBinding().refreshLayout.finishLoadMore(false);
                    }
                }
                if (getActivity() == null || isDetached() || getBinding().refreshLayout == null) {
                    return;  // 如果 Fragment 已经 detached，直接返回
                }
                // 延迟1秒关闭加载弹窗
                postDelayed(() -> finishRequest(), 1000);
            }

            // Failure with a server code shows the server's message and applies the same page
            // rollback as the other failure handler.
            @Override
            public void onFailed(String code, String errorMsg) {
                if (page > 1 && VideoWorkFragment.this.page == page) VideoWorkFragment.this.page = page - 1;
                showToast(errorMsg);
                if (getActivity() == null || isDetachedOrDestroyed() || getBinding().refreshLayout == null) {
                    return;  // 如果 Fragment 已经 detached，直接返回
                }
                dismissFragmentDialog();
                getBinding().refreshLayout.finishRefresh(false);
                getBinding().refreshLayout.finishLoadMore(false);
            }

            private void finishRequest() {
                dismissFragmentDialog();
            }
        });
    }

    /**
     * Any pull-refresh restarts paging from page 1 and reloads the list in non-polling mode.
     */
    private void onPullRefresh(RefreshLayout refreshLayout) {
        page = 1; // 每次刷新前重置页码
        loadWorks(page, false);
    }

    /**
     * Sends request "1038" with id and name. On success the row is removed by object, not by
     * index, so later position shifts do not matter.
     */
    private void deleteTask(WorkTaskBean3 item) {
        showFragmentDialog("删除中...");
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", item.getId());
        map.put("taskName", item.getTaskName());
        HttpClient.sendBeanRequest(requireActivity(), "1038", map, new ApiCallback() {
            @Override
            public void onFailed(String errorMsg) {
                showToast("删除失败!");
                dismissFragmentDialog();
            }

            @Override
            public void onSuccess(String data) {
                // 删除成功，更新本地列表
                showToast("删除成功!");
                dismissFragmentDialog();
                adapter.remove(item);
            }
        });
    }

    private void reloadFirstPage() {
        page = 1;
        loadWorks(1, false);
    }

    /**
     * The field is prefilled with the current name. Cancel only closes the dialog, and submit goes
     * through onRenameSubmit for validation.
     */
    private void showRenameDialog(int index) {
        WorkTaskBean3 item = adapter.getItem(index);
        BottomDialog.Builder builder = new BottomDialog.Builder<>(requireActivity());
        builder.setLayout(R.layout.dialog_rename2)
                .setGravity(Gravity.CENTER)
                .setAnimStyle(R.style.IOSAnimStyle)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        EditText etName = (EditText) builder.findViewById(R.id.rename_et);
        etName.setText(item.getTaskName());
        builder.setOnClickListener(R.id.cancel_tv, (dialog, view) -> {
            if (dialog != null)
                dialog.dismiss();
        });
        builder.setOnClickListener(R.id.submit_tv, (dialog, view) -> onRenameSubmit(etName, item, index, dialog, view));
        builder.show();
    }

    /**
     * Tasks still in progress get no menu at all. Failed tasks get the menu without the export
     * option.
     */
    private void showMoreDialog(int index) {
        WorkTaskBean3 item = adapter.getItem(index);
        if (item.isNotGenerating()) {
            showToast("生成中，请耐心等待");
            return;
        }
        BottomDialog.Builder builder = new BottomDialog.Builder<>(requireActivity());
        builder.setLayout(R.layout.dialog_more)
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.BottomAnimStyle)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setOnClickListener(R.id.cancel_tv, (dialog, view) -> {
                    if (dialog != null)
                        dialog.dismiss();
                })
                .setOnClickListener(R.id.rename_tv, (dialog, view) ->
                        onRenameClick(item, index, dialog, view))
                .setOnClickListener(R.id.del_tv, (dialog, view) ->
                        onDeleteClick(item, dialog, view))
                .setOnClickListener(R.id.export_tv, (dialog, view) -> onExportClick(item, dialog, view));
        TextView export_tv = (TextView) builder.findViewById(R.id.export_tv);
        if (item.isError()) {
            export_tv.setVisibility(View.GONE);
        } else {
            export_tv.setVisibility(View.VISIBLE);
        }
        builder.show();
    }

    /**
     * The name is trimmed first, so input made only of spaces counts as empty and the dialog stays
     * open.
     */
    private void onRenameSubmit(EditText et, WorkTaskBean3 item, int index, BottomDialog dialog, View view) {
        final String newName = et.getText().toString().trim();
        if (StringUtil.isEmpty(newName)) {
            ToastUtils.show(requireActivity(), "请输入名称");
            return;
        }
        renameTask(item, newName, index);
        dialog.dismiss();
    }

    private void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
        if (view.getId() == R.id.iv_more) {
            showMoreDialog(position);
        } else if (view.getId() == R.id.tvWorkDownLoad) {
            // The download button checks, in order, login, VIP status and task status, and only
            // status 1 passes. downloadVideo then repeats the VIP check.
            if (!UserSession.getInstance().isLogin()) {
                Utils.goLogin(requireActivity());
                return;
            }
            if (!VipManager2.getInstance().isVip()) {
                showToast("请开通会员");
                Utils.goVipCenter(requireActivity(), 0);
                return;
            }
            WorkTaskBean3 item = adapter.getItem(position);
            if (item.getStatus() != 1) {
                showToast("未完成的作品无法下载");
                return;
            }
            downloadVideo(item);
        }
    }

    /**
     * Closes both indicators as successful when the layout is still bound; used by the signed-out
     * path of loadWorks.
     */
    private void resetRefreshState() {
        if (getBinding().refreshLayout != null) {
            getBinding().refreshLayout.finishRefresh(true);
            getBinding().refreshLayout.finishLoadMore(true);
        }
    }

    /**
     * Hides the base class dialog and also the download loading dialog, but the latter only while
     * the activity is alive and not finishing.
     */
    @Override
    public void dismissFragmentDialog() {
        super.dismissFragmentDialog();
        if (getActivity() != null && !getActivity().isFinishing())
            if (loadingDialog != null) {
                loadingDialog.hideDialog();
            }
    }

    /**
     * Unregisters from the bus and stops the timer so that neither bus events nor polling ticks
     * reach this fragment after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        releaseBinding();
        stopPolling();  // 在 Fragment 销毁时停止轮询
    }

    @Subscribe(tags = {
            @Tag("refresh")
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        // "REFRESH_LIST" redraws one row when its index is inside the adapter's range;
        // out-of-range indexes are ignored. "REFRESH_WORK_LIST" reloads page 1, but only while the
        // fragment is attached.
        if ("REFRESH_LIST".equals(event.type)) {
            if (adapter != null) {
                if (event.index >= 0 && event.index < adapter.getItemCount()) {
                    adapter.notifyItemChanged(event.index);
                }
            }
        } else if ("REFRESH_WORK_LIST".equals(event.type)) {
            if (!isAdded() || isDetached() || getActivity() == null) {
                return;
            }
            this.page = 1;
            loadWorks(1, false);
        }
    }

    @Override
    protected void onLazyLoad() {
        initData();
        RxBus.get().register(VideoWorkFragment.this);
    }
}
