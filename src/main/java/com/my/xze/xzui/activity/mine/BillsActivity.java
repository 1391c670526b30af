/*
 * Lists the user's consumption records and lets them apply for an invoice on some record types.
 * initView binds the views, attaches a BillAdapter with an empty view, and calls loadBills only
 * when a user is logged in. The request callbacks pass their results to the main-thread Handler as
 * message 1000 (filtered list ready) or message 2000 (error text), and the Handler updates the
 * adapter or shows a toast. Tapping a record of type "12", "13" or "14" opens a bottom dialog
 * filled in from that record; the record's state controls the status line and the apply button.
 * The fields headerType and invoiceType are shared between the dialog's toggle listeners and the
 * apply handler.
 */
package com.my.xze.xzui.activity.mine;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.OnItemClick;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.baseutils.toast.ToastUtils;
import com.my.baseutils.widget.ListViewForScrollView;
import com.my.app.R;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.request.BillsRequest2;
import com.my.xze.api.request.InvoiceRequest;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.Bills;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.ui.adapter.BillAdapter;
import com.my.xze.ui.dialog.BottomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消费记录
 */
public class BillsActivity extends BaseActivity {
    private LinearLayout rootLayout;
    private TextView titleView;
    private ListViewForScrollView listView;
    private LinearLayout emptyLayout;
    /**
     * The adapter and billList must stay in step, because list click positions are looked up
     * directly in billList.
     */
    BillAdapter billAdapter;
    List<Bills.HistoryBean> billList;
    private View billListRoot;
    private View backButton;
    /**
     * Header type sent to the invoice API: "1" is an enterprise header and "2" is a personal
     * header. The apply handler branches on it.
     */
    String headerType = "1";
    /**
     * Ticket type: 1 is an ordinary invoice and 2 is a special invoice. updateTabSelection treats
     * any value other than 2 as ordinary.
     */
    int invoiceType = 1;
    /**
     * These strings are read from the dialog's inputs only when apply is pressed, and are then
     * copied into the request map.
     */
    String enterpriseName, taxId, enterpriseEmail, phone, personPhone, personName, personEmail, idCard;
    String enterprisePhone, enterpriseAddress, openBank, bankAccount, reserved, notes;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_bills;
    }

    /**
     * Handler对象
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Messages that arrive after the activity has started finishing are dropped, so a late
            // network reply does not touch the adapter or show a toast.
            if (isFinishing()) {
                return false;
            }
            // Message 1000 carries no payload; the adapter takes the billList field that loadBills
            // assigned before sending it.
            if (msg.what == 1000) {
                billAdapter.setData(billList);
                billAdapter.notifyDataSetChanged();
            } else if (msg.what == 2000) {
                String errorMessage = (String) msg.obj;
                ToastUtils.show(BillsActivity.this, errorMessage);
            }
            return false;
        }
    });

    private void loadBills() {
        new BillsRequest2(this).requestBills(new BillsRequest2.BillsCallback() {
            @Override
            public void onSuccess(Bills bills) {

                // An empty history returns before billList or the adapter changes. The list
                // therefore keeps its previous rows, or its empty view on the first load.
                if (bills.getHistory().size() == 0) {
                    return;
                }
                // A new list is built on each load. Records whose description contains "新用户赠送" are
                // left out, so list positions refer to the filtered list and not to the raw
                // history.
                billList = new ArrayList<>();
                for (Bills.HistoryBean history: bills.getHistory()) {
                    if (!history.getDescription().contains("新用户赠送")) {
                        billList.add(history);
                    }
                }
                // The list is built in the callback, and the adapter update is handed to the
                // Handler's thread through this message.
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onFailed(String errorMsg) {
                // A null or empty error message produces no message, and therefore no toast.
                if (!StringUtil.isEmpty(errorMsg)) {
                    Message message = new Message();
                    message.obj = errorMsg;
                    message.what = 2000;
                    handler.sendMessage(message);
                }
            }
        });
    }

    private void bindViews(View inflate) {
        rootLayout = inflate.findViewById(R.id.m_root_ll);
        titleView = inflate.findViewById(R.id.m_title_tv);
        listView = inflate.findViewById(R.id.m_bill_lv);
        emptyLayout = inflate.findViewById(R.id.m_empty_ll);
        billListRoot = inflate.findViewById(R.id.m_bill_lv);
        backButton = inflate.findViewById(R.id.m_back_iv);
        // The listener runs onBackClick, which hands the view to onViewClicked; that method
        // finishes the activity only when the view id is m_back_iv.
        backButton.setOnClickListener(this::onBackClick);
    }

    private void selectOrdinaryInvoice(TextView personTypeView, TextView ordinaryInvoiceView, TextView specialInvoiceView, View v) {
        invoiceType = 1;
        // An ordinary invoice allows a personal header again, so the person button is shown that
        // was hidden by selectSpecialInvoice.
        personTypeView.setVisibility(View.VISIBLE);
        updateTabSelection(invoiceType, ordinaryInvoiceView, specialInvoiceView);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private void onBackClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void selectSpecialInvoice(TextView personTypeView, TextView enterpriseTypeView, TextView ordinaryInvoiceView, TextView specialInvoiceView, View v) {
        invoiceType = 2;
        // INVISIBLE hides the person button but keeps its layout space, so the enterprise button
        // does not move.
        personTypeView.setVisibility(View.INVISIBLE);
        // performClick runs the enterprise listener. That listener sets headerType to "1", swaps
        // the highlight and layouts, and reports its own tracking click, so a special invoice
        // always leaves the enterprise header selected.
        enterpriseTypeView.performClick();
        updateTabSelection(invoiceType, ordinaryInvoiceView, specialInvoiceView);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    private  void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.m_back_iv) {
            finish();
        }
    }

    private void updateTabSelection(int type, TextView ordinaryInvoiceView, TextView specialInvoiceView) {
        if (2 == type) {
            ordinaryInvoiceView.setSelected(false);
            specialInvoiceView.setSelected(true);
        } else {
            ordinaryInvoiceView.setSelected(true);
            specialInvoiceView.setSelected(false);
        }
    }

    @OnItemClick(R.id.m_bill_lv)
    public void OnItemClick(int position) {
        // Only record types "12", "13" and "14" open the invoice dialog; taps on any other type do
        // nothing.
        if ("12".equals(billList.get(position).getType()) || "13".equals(billList.get(position).getType())
                || "14".equals(billList.get(position).getType())) {
            showInvoiceDialog(this, billList.get(position));
        }
    }

    public void showInvoiceDialog(Activity activity, Bills.HistoryBean history) {
        // All views are looked up through the builder before show(), and each listener captures
        // them as effectively final locals.
        BottomDialog.Builder invoiceDialog = new BottomDialog.Builder<>(activity);
        invoiceDialog.setLayout(R.layout.dialog_invoice)
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.BottomAnimStyle)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setOnClickListener(R.id.close_iv, (dialog, view) -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                });
        LinearLayout statusLayout = (LinearLayout) invoiceDialog.findViewById(R.id.status_ll); // 状态布局
        TextView statusView = (TextView) invoiceDialog.findViewById(R.id.status_tv); // 状态文字
        ImageView inputDisableIcon = (ImageView) invoiceDialog.findViewById(R.id.input_disable_iv); // 输入框灰色遮罩
        TextView enterpriseTypeView = (TextView) invoiceDialog.findViewById(R.id.heading_type_enterprise); // 抬头类型-企业按钮
        TextView personTypeView = (TextView) invoiceDialog.findViewById(R.id.heading_type_person); // 抬头类型-个人按钮
        TextView ordinaryInvoiceView = (TextView) invoiceDialog.findViewById(R.id.ordinary_invoice_tv); // 票据类型-普通发票按钮
        TextView specialInvoiceView = (TextView) invoiceDialog.findViewById(R.id.special_invoice_tv); // 票据类型-专用发票按钮
        // invoiceType is reset to ordinary every time the dialog opens; it is not read from the
        // record, so a special choice from an earlier dialog does not carry over.
        invoiceType = 1;
        updateTabSelection(invoiceType, ordinaryInvoiceView, specialInvoiceView);
        LinearLayout personLayout = (LinearLayout) invoiceDialog.findViewById(R.id.person_ll); // 个人布局
        LinearLayout enterpriseLayout = (LinearLayout) invoiceDialog.findViewById(R.id.enterprise_ll); // 企业布局
        // Picking the enterprise header highlights its button, greys the person button, and swaps
        // in the enterprise input layout.
        enterpriseTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerType = "1";
                enterpriseTypeView.setBackgroundResource(R.drawable.rect_theme_7);
                enterpriseTypeView.setTextColor(ContextCompat.getColor(v.getContext(), R.color.white));
                personTypeView.setBackgroundResource(R.drawable.rect_e6e6e6_7);
                personTypeView.setTextColor(ContextCompat.getColor(v.getContext(), R.color.third_color));
                personLayout.setVisibility(View.GONE);
                enterpriseLayout.setVisibility(View.VISIBLE);
                GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
            }
        });
        // The person listener mirrors the enterprise one: headerType becomes "2" and the person
        // layout is shown.
        personTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerType = "2";
                personTypeView.setBackgroundResource(R.drawable.rect_theme_7);
                personTypeView.setTextColor(ContextCompat.getColor(v.getContext(), R.color.white));
                enterpriseTypeView.setBackgroundResource(R.drawable.rect_e6e6e6_7);
                enterpriseTypeView.setTextColor(ContextCompat.getColor(v.getContext(), R.color.third_color));
                personLayout.setVisibility(View.VISIBLE);
                enterpriseLayout.setVisibility(View.GONE);
                GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
            }
        });
        ordinaryInvoiceView.setOnClickListener(v -> selectOrdinaryInvoice(personTypeView, ordinaryInvoiceView, specialInvoiceView, v));
        specialInvoiceView.setOnClickListener(v -> selectSpecialInvoice(personTypeView, enterpriseTypeView, ordinaryInvoiceView, specialInvoiceView, v));
        EditText personPhoneEt = (EditText) invoiceDialog.findViewById(R.id.person_num_et); // 个人手机号
        EditText personNameEt = (EditText) invoiceDialog.findViewById(R.id.person_name_et); // 个人姓名
        EditText personCardEt = (EditText) invoiceDialog.findViewById(R.id.person_card_et); // 个人身份证
        EditText personMailboxEt = (EditText) invoiceDialog.findViewById(R.id.person_mailbox_et); // 个人邮箱
        EditText enterpriseNameEt = (EditText) invoiceDialog.findViewById(R.id.enterprise_name_et); // 企业名
        EditText enterpriseTaxEt = (EditText) invoiceDialog.findViewById(R.id.enterprise_tax_et); // 企业税号
        EditText enterpriseMailboxEt = (EditText) invoiceDialog.findViewById(R.id.enterprise_mailbox_et); // 企业邮箱
        EditText enterpriseNumEt = (EditText) invoiceDialog.findViewById(R.id.enterprise_num_et); // 企业手机号
        EditText enterprisePhoneEt = (EditText) invoiceDialog.findViewById(R.id.enterprise_phone_et); // 企业电话
        EditText enterpriseAddressEt = (EditText) invoiceDialog.findViewById(R.id.enterprise_address_et); // 企业地址
        EditText enterpriseBankEt = (EditText) invoiceDialog.findViewById(R.id.enterprise_bank_et); // 企业开户行
        EditText enterpriseBankNumEt = (EditText) invoiceDialog.findViewById(R.id.enterprise_bank_num_et); // 企业银行账号
        TextView applyButton = (TextView) invoiceDialog.findViewById(R.id.apply_for); // 申请
        // State "1" (under review) and state "3" (issued) hide apply and show the grey input
        // overlay. State "2" (rejected) shows the rejection reason in red and keeps apply visible.
        // Any other state hides the status row and the overlay and leaves apply as the layout
        // defines it.
        if ("1".equals(history.getState())) {
            statusView.setText("开票审核中");
            statusView.setTextColor(ContextCompat.getColor(invoiceDialog.getContext(), R.color.title_color));
            applyButton.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            inputDisableIcon.setVisibility(View.VISIBLE);
        } else if ("2".equals(history.getState())) {
            statusView.setText("驳回原因：" + history.getState_msg());
            statusView.setTextColor(ContextCompat.getColor(invoiceDialog.getContext(), R.color.red));
            applyButton.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.VISIBLE);
            inputDisableIcon.setVisibility(View.GONE);
        } else if ("3".equals(history.getState())) {
            statusView.setText("发票开具成功，请在邮箱中查收。如有疑问请联系客服");
            statusView.setTextColor(ContextCompat.getColor(invoiceDialog.getContext(), R.color.title_color));
            applyButton.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            inputDisableIcon.setVisibility(View.VISIBLE);
        } else {
            statusLayout.setVisibility(View.GONE);
            inputDisableIcon.setVisibility(View.GONE);
        }

        // Any header type other than "1", including null, starts the dialog on the personal
        // header. This repeats the listener visuals without reporting a tracking click.
        if ("1".equals(history.getHeader_type())) {
            headerType = "1";
            enterpriseTypeView.setBackgroundResource(R.drawable.rect_theme_7);
            enterpriseTypeView.setTextColor(ContextCompat.getColor(invoiceDialog.getContext(), R.color.white));
            personTypeView.setBackgroundResource(R.drawable.rect_e6e6e6_7);
            personTypeView.setTextColor(ContextCompat.getColor(invoiceDialog.getContext(), R.color.third_color));
            personLayout.setVisibility(View.GONE);
            enterpriseLayout.setVisibility(View.VISIBLE);
        } else {
            headerType = "2";
            personTypeView.setBackgroundResource(R.drawable.rect_theme_7);
            personTypeView.setTextColor(ContextCompat.getColor(invoiceDialog.getContext(), R.color.white));
            enterpriseTypeView.setBackgroundResource(R.drawable.rect_e6e6e6_7);
            enterpriseTypeView.setTextColor(ContextCompat.getColor(invoiceDialog.getContext(), R.color.third_color));
            personLayout.setVisibility(View.VISIBLE);
            enterpriseLayout.setVisibility(View.GONE);
        }
        // The title, phone and email are written into both the enterprise and the person inputs,
        // so whichever header the user switches to is already filled in.
        enterpriseNameEt.setText(history.getHeader_title());
        enterpriseTaxEt.setText(history.getTax_id());
        enterpriseMailboxEt.setText(history.getEmail());
        enterpriseNumEt.setText(history.getPhone());
        personPhoneEt.setText(history.getPhone());
        personNameEt.setText(history.getHeader_title());
        personMailboxEt.setText(history.getEmail());

        // Each optional field is filled and made visible only when the record holds a non-empty
        // value; otherwise its visibility is left as the layout sets it.
        if (StringUtil.isNotEmpty(history.getEnterprise_phone())) {
            enterprisePhoneEt.setText(history.getEnterprise_phone());
            enterprisePhoneEt.setVisibility(View.VISIBLE);
        }
        if (StringUtil.isNotEmpty(history.getEnterprise_address())) {
            enterpriseAddressEt.setText(history.getEnterprise_address());
            enterpriseAddressEt.setVisibility(View.VISIBLE);
        }
        if (StringUtil.isNotEmpty(history.getOpen_bank())) {
            enterpriseBankEt.setText(history.getOpen_bank());
            enterpriseBankEt.setVisibility(View.VISIBLE);
        }
        if (StringUtil.isNotEmpty(history.getBank_account())) {
            enterpriseBankNumEt.setText(history.getBank_account());
            enterpriseBankNumEt.setVisibility(View.VISIBLE);
        }
        if (StringUtil.isNotEmpty(history.getId_card())) {
            personCardEt.setText(history.getId_card());
            personCardEt.setVisibility(View.VISIBLE);
        }

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every input is read whatever the header type; only the branch below decides
                // which values go into the request.
                personPhone = personPhoneEt.getText().toString();
                personName = personNameEt.getText().toString();
                idCard = personCardEt.getText().toString();
                personEmail = personMailboxEt.getText().toString();
                enterpriseName = enterpriseNameEt.getText().toString();
                taxId = enterpriseTaxEt.getText().toString();
                enterpriseEmail = enterpriseMailboxEt.getText().toString();
                phone = enterpriseNumEt.getText().toString();
                enterprisePhone = enterprisePhoneEt.getText().toString();
                enterpriseAddress = enterpriseAddressEt.getText().toString();
                openBank = enterpriseBankEt.getText().toString();
                bankAccount = enterpriseBankNumEt.getText().toString();

                // The bill id, trade number, fee and ticket type are sent for both header types.
                HashMap<String, Object> map = new HashMap<>();
                map.put("bill_id", history.getBill_id());
                map.put("out_trade_no", history.getTradeno());
                map.put("fee", history.getFee());
                map.put("invoice_type", invoiceType);
                if ("1".equals(headerType)) { // 企业
                    // An enterprise application needs name, tax id, email and phone. The check
                    // compares only against "", so a value of only spaces counts as filled in. The
                    // four optional enterprise fields are sent even when they are empty.
                    if ("".equals(enterpriseName) || "".equals(taxId)
                            || "".equals(enterpriseEmail) || "".equals(phone)) {
                        showToast("请填写完整的信息!");
                        GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
                        return;
                    }
                    map.put("header_type", headerType);
                    map.put("header_title", enterpriseName);
                    map.put("tax_id", taxId);
                    map.put("email", enterpriseEmail);
                    map.put("phone", phone);
                    map.put("enterprise_phone", enterprisePhone);
                    map.put("enterprise_address", enterpriseAddress);
                    map.put("open_bank", openBank);
                    map.put("bank_account", bankAccount);
                } else {
                    // A personal application needs phone, name and email; the id card is sent even
                    // when it is empty.
                    if ("".equals(personPhone) || "".equals(personName) || "".equals(personEmail)) {
                        showToast("请填写完整的信息!");
                        GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
                        return;
                    }
                    map.put("header_type", headerType);
                    map.put("header_title", personName);
                    map.put("email", personEmail);
                    map.put("phone", personPhone);
                    map.put("id_card", idCard);
                }
                // The progress dialog stays open until one of the request callbacks dismisses it.
                showCommonDialog("申请中...");
                new InvoiceRequest(v.getContext()).apply(map, new ApiCallback() {

                    @Override
                    public void onFailed(String message) {
                        // A failure closes both the progress dialog and the invoice dialog but
                        // leaves the records screen open.
                        showToast("申请失败");
                        dismissCommonDialog();
                        invoiceDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(String data) {
                        showToast("申请成功");
                        dismissCommonDialog();
                        // A success finishes the whole records screen instead of only dismissing
                        // the dialog.
                        finish();
                    }

                });
                GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
            }
        });
        invoiceDialog.show();
    }


    /**
     * 初始化相关数据
     */
    @Override
    protected void initView() {
        // The views are found from the window's decor view, so this relies on the base class
        // having set the layout from getLayoutId before initView runs.
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        titleView.setText("消费记录");
        billAdapter = new BillAdapter(this);
        listView.setAdapter(billAdapter);
        listView.setEmptyView(emptyLayout);
        // When no user is logged in, no request is made and the list shows its empty view.
        if (UserSession.getInstance().isLogin()) {
            loadBills();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the queue with null removes every pending message, so no queued 1000 or 2000
        // message runs after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
