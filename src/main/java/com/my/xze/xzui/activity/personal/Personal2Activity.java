/*
 * Shows one category of collected personal information, picked by the integer "type" intent extra.
 * initView binds the views from the window's decor view, reads the type, and calls loadItems.
 * loadItems sets the category heading and fills titles and infoItems. initView then hands both to
 * an InfoAdapter in mode 2 on the list view. Counts come from SPUtils integers for type 0, from
 * the size of a HistoryStore query for types 2 and 3, and are fixed at zero for type 1. The back
 * button closes the screen and reports the click to the tracker.
 */
package com.my.xze.xzui.activity.personal;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.app.R;
import com.my.xze.config.InfoItem;
import com.my.xze.ui.adapter.InfoAdapter;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class Personal2Activity extends BaseActivity
{
    private LinearLayout rootLayout;
    private TextView titleText;
    private ListView listView;
    private TextView nameText;
    private View backButton;
    /**
     * Looks up every view by id under the given root and wires the back button. It must run before
     * loadItems, which writes to nameText.
     */
    private void bindViews(View root)
    {
        rootLayout = (LinearLayout) root.findViewById(R.id.m_root_ll);
        titleText = (TextView) root.findViewById(R.id.m_title_tv);
        listView = (ListView) root.findViewById(R.id.m_personal_lv);
        nameText = (TextView) root.findViewById(R.id.m_name_tv);
        backButton = root.findViewById(R.id.m_back_iv);
        backButton.setOnClickListener(v -> onBackClick(v));
    }
    /**
     * Runs onViewClicked first, which may call finish, and then reports the click to
     * GravityEngineAutoTrackHelper. Both steps happen on every back click.
     */
    private void onBackClick(View v)
    {
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    InfoAdapter adapter;
    /**
     * Set from the intent in initView. Only the values 0 to 3 match a branch in loadItems. Any
     * other value leaves titles null and infoItems empty.
     */
    int type;
    /**
     * Passed to the adapter separately from infoItems, and the counts need not match. Type 3
     * builds ten titles but only nine items.
     */
    String[] titles;
    /**
     * Created empty and only appended to. loadItems is called once from initView, so its entries
     * are not duplicated.
     */
    List<InfoItem> infoItems = new ArrayList<>();
    // Fills the titles and entries for the category passed in the "type" extra
    private void loadItems()
    {
        // Type 0 reads stored counters from SPUtils, with 0 as the default. The result is cast to
        // Integer, so a value stored under these keys must be an Integer.
        if ( type == 0 )
        {
            nameText.setText("用户基本信息");
            titles = new String[]{"手机号","第三方登录账号"};
            // With no stored value the default applies, so the collected line reads "收集情况：0次".
            int count = (Integer) SPUtils.get(HistoryStore.KEY_PHONE_COUNT, 0);
            InfoItem item = new InfoItem();
            item.purpose = "使用目的：注册创建或绑定账号,完善网络身份标识";
            item.scene = "使用场景：创建账号,客服服务";
            item.collected = "收集情况：" + count + "次";
            item.tag = "userinfo_phone";
            infoItems.add(item);

            // The same local variables are reused for the second entry. A new InfoItem is created
            // so the first entry already in the list is not overwritten.
            count = (Integer) SPUtils.get(HistoryStore.KEY_THIRD_COUNT, 0);
            item = new InfoItem();
            item.purpose = "使用目的：利用第三方账号信息注册创建账号,完善网络身份标识";
            item.scene = "使用场景：第三方账号注册/登录";
            item.collected = "收集情况：" + count + "次";
            item.tag = "userinfo_third";
            infoItems.add(item);
        }
        else if ( type == 1 )
        {
            nameText.setText("使用记录");
            titles = new String[]{"写作作品","订单信息"};

            InfoItem item = new InfoItem();
            item.purpose = "使用目的：文字合成服务，售后服务";
            item.scene = "使用场景：制作作品时收集使用的参数信息、文本内容以进行准确的智能写作合成；若用户制作有问题，可根据制作信息联系客服对接优化。";
            // Type 1 does not look anything up; both entries always show a count of zero.
            item.collected = "收集情况：0次";
            item.tag = "peiyin";
            infoItems.add(item);

            item = new InfoItem();
            item.purpose = "使用目的：每次提交支付时生成订单供用户查看；若订单有疑问可根据订单信息联系客服咨询确认。";
            item.scene = "使用场景：历史订单保存和展示，售后服务";
            item.collected = "收集情况：0次";
            item.tag = "consume";
            infoItems.add(item);
        }
        else if ( type == 2 )
        {
            nameText.setText("设备内容读取");
            titles = new String[]{"设备剪切板内容读取"};

            InfoItem item = new InfoItem();
            item.purpose = "使用目的：创作文案时对文案进行粘贴";
            item.scene = "使用场景：对创作文案进行复制";
            // The count is the size of the list HistoryStore returns for the clipboard key. The
            // item also keeps that key in historyKey.
            item.collected = "收集情况：" + HistoryStore.getInstance().query(HistoryStore.KEY_CLIPBOARD).size() + "次";
            item.tag = "history";
            item.historyKey = HistoryStore.KEY_CLIPBOARD;
            infoItems.add(item);
        }
        else if ( type == 3 )
        {
            nameText.setText("设备属性信息");
            // Ten titles are given here, while nine InfoItems follow in this branch.
            titles = new String[]{"硬件型号(Model)","操作系统版本","SN","OAID","AndroidID","App安装信息","分辨率","登录IP信息","运营商","系统日志"};

            // Each of the nine entries below follows the same pattern. The count is the size of
            // the HistoryStore query for one key, the tag is "history", and historyKey holds that
            // key. Several entries share the same purpose and scene text and differ only in their
            // key.
            InfoItem item = new InfoItem();
            item.purpose = "使用目的：适配不同机型，提高软件兼容性，保障功能稳定。";
            item.scene = "使用场景：APP稳定运行";
            item.collected = "收集情况：" + HistoryStore.getInstance().query(HistoryStore.KEY_DEVICE_INFO).size() + "次";
            item.tag = "history";
            item.historyKey = HistoryStore.KEY_DEVICE_INFO;
            infoItems.add(item);

            item = new InfoItem();
            item.purpose = "使用目的：适配不同机型，提高软件兼容性，保障功能稳定。";
            item.scene = "使用场景：APP稳定运行";
            item.collected = "收集情况：" + HistoryStore.getInstance().query(HistoryStore.KEY_DEVICE_APP).size() + "次";
            item.tag = "history";
            item.historyKey = HistoryStore.KEY_DEVICE_APP;
            infoItems.add(item);

            item = new InfoItem();
            item.purpose = "使用目的：进行安全校验，保障服务安全稳定。";
            item.scene = "使用场景：APP安全运行";
            item.collected = "收集情况：" + HistoryStore.getInstance().query(HistoryStore.KEY_SAFETY_A).size() + "次";
            item.tag = "history";
            item.historyKey = HistoryStore.KEY_SAFETY_A;
            infoItems.add(item);

            item = new InfoItem();
            item.purpose = "使用目的：进行安全校验，保障服务安全稳定。";
            item.scene = "使用场景：APP安全运行";
            item.collected = "收集情况：" + HistoryStore.getInstance().query(HistoryStore.KEY_SAFETY_B).size() + "次";
            item.tag = "history";
            item.historyKey = HistoryStore.KEY_SAFETY_B;
            infoItems.add(item);

            item = new InfoItem();
            item.purpose = "使用目的：进行安全校验，保障服务安全稳定。";
            item.scene = "使用场景：APP安全运行";
            item.collected = "收集情况：" + HistoryStore.getInstance().query(HistoryStore.KEY_SAFETY_C).size() + "次";
            item.tag = "history";
            item.historyKey = HistoryStore.KEY_SAFETY_C;
            infoItems.add(item);

            item = new InfoItem();
            item.purpose = "使用目的：第三方应用安装信息判断。";
            item.scene = "使用场景：联系客服、导出作品时";
            item.collected = "收集情况：" + HistoryStore.getInstance().query(HistoryStore.KEY_THIRD_APPS).size() + "次";
            item.tag = "history";
            item.historyKey = HistoryStore.KEY_THIRD_APPS;
            infoItems.add(item);

            item = new InfoItem();
            item.purpose = "使用目的：界面布局适配，提升视觉体验。";
            item.scene = "使用场景：APP稳定运行";
            item.collected = "收集情况：" + HistoryStore.getInstance().query(HistoryStore.KEY_UI).size() + "次";
            item.tag = "history";
            item.historyKey = HistoryStore.KEY_UI;
            infoItems.add(item);

            item = new InfoItem();
            item.purpose = "使用目的：判断账号状态，进行安全校验，数据分析。";
            item.scene = "使用场景：APP安全运行";
            item.collected = "收集情况：" + HistoryStore.getInstance().query(HistoryStore.KEY_ACCOUNT).size() + "次";
            item.tag = "history";
            item.historyKey = HistoryStore.KEY_ACCOUNT;
            infoItems.add(item);

            item = new InfoItem();
            item.purpose = "使用目的：判断网络状态，统计运营商分布以做产品适配，提升用户体验。";
            item.scene = "使用场景：APP稳定运行";
            item.collected = "收集情况：" + HistoryStore.getInstance().query(HistoryStore.KEY_NETWORK).size() + "次";
            item.tag = "history";
            item.historyKey = HistoryStore.KEY_NETWORK;
            infoItems.add(item);

            item = new InfoItem();
            item.purpose = "使用目的：分析应用运行情况，提升服务稳定性。";
            item.scene = "使用场景：应用崩溃时";
            // The last entry counts the records stored under the crash key.
            item.collected = "收集情况：" + HistoryStore.getInstance().query(HistoryStore.KEY_CRASH).size() + "次";
            item.tag = "history";
            item.historyKey = HistoryStore.KEY_CRASH;
            infoItems.add(item);
        }
    }
    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_personal2;
    }

    @Override
    protected void initView()
    {
        // Binding must come before setStatusBar and loadItems, which use rootLayout and nameText.
        bindViews(getWindow().getDecorView());

        Utils.setStatusBar(this, rootLayout);
        titleText.setText("个人信息收集清单");
        // If the extra is missing, the type defaults to 0, the basic user information category.
        type = getIntent().getIntExtra("type", 0);
        // Must run before the adapter is built, because setTitles and setItems read the titles and
        // infoItems it fills.
        loadItems();
        adapter = new InfoAdapter(this);
        adapter.setTitles(titles);
        adapter.setMode(2);
        adapter.setItems(infoItems);
        listView.setAdapter(adapter);
    }

    private void onViewClicked(View view)
    {
        // Only the back button id is handled; clicks from any other view are ignored.
        if ( view.getId() == R.id.m_back_iv )
        {
            finish();
        }
    }
}
