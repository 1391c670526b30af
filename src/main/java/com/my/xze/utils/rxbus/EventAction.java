/*
 * Holds the string keys that identify events. The code that posts an event and the code that
 * listens for it must use the same value, so the string value, not the field name, is what has to
 * match. Field names and values differ in several places, in wording and in case.
 */
package com.my.xze.utils.rxbus;

/**
 * 事件通信标识
 */
public class EventAction {

    /**
     * Field names follow several styles; only the value is compared, so renaming a field is
     * harmless but changing a value splits sender from receiver.
     */
    public static final String userinfo = "userinfo";

    public static final String refresh_data = "refresh_data";
    public static final String save_data = "save_data";
    public static final String save_history = "save_history";

    public static final String export2 = "export2";

    /**
     * The value is "sign_success", not "sign"; anything that matches on the raw string must use
     * the value.
     */
    public static final String sign = "sign_success";
    public static final String init_sdcard = "init_sdcard";

    public static final String agree_xieyi = "agree_xieyi";
    public static final String refuse_xieyi = "refuse_xieyi";

    public static final String export = "export";

    public static final String finish = "finish";

    public static final String coupon_pay = "coupon_pay";

    public static final String coupon_over = "coupon_over";

    public static final String coupon_get = "coupon_get";

    public static final String refresh_paragraph = "refresh_paragraph";

    public static final String to_work = "to_work";

    public static final String to_create = "to_create";

    public static final String vip = "vip";

    public static final String coin = "coin";

    public static final String pay_char_success = "pay_char_success";

    public static final String pay_export_success = "pay_export_success";

    public static final String pay_real_success = "pay_real_success";

    public static final String pay_vip_success = "pay_vip_success";

    public static final String login = "login";

    public static final String from = "from";

    public static final String anchor = "anchor";

    /**
     * The value is "login_complete"; the field name alone does not show this.
     */
    public static final String complete = "login_complete";

    public static final String logining = "logining";

    public static final String hide_logining = "hide_logining";

    public static final String protectionMinors = "protectionMinors";

    public static final String update_audio = "update_audio";
    public static final String SSE_FINISH = "SSE_FINISH";
    public static final String REFRESH_LIST = "REFRESH_LIST";
    public static final String REFRESH_AGREE = "REFRESH_AGREE";
    public static final String SCROLL_BOTTOM = "SCROLL_BOTTOM";
    public static final String COVER = "COVER";

    /**
     * Upper-case field name but camel-case value "textChange".
     */
    public static final String TEXT_CHANGE = "textChange";

    public static final String SRT = "srt";

    public static final String CYWF = "cywf";
    public static final String VIDEO_CREATIVE = "videoCreative";

    public static final String MUSIC = "music";
    public static final String REFRESH_WORK_LIST = "REFRESH_WORK_LIST";
    public static final String DELETE_WORK_LIST = "DELETE_WORK_LIST";
    public static final String COLLECT_DATA = "COLLECT_DATA";

    /**
     * Upper-case field name with a lower-case value.
     */
    public static final String REFRESH_DRAWING_RECORD = "refresh_drawing_record";
    public static final String DRAW_INDEX = "DRAW_INDEX";
    public static final String CAMERA_SYSC = "camera_sysc";

    public static final String EXTRACT_PIC_SELECT = "EXTRACT_PIC_SELECT";
    /**
     * The value "sort_assistant_collect" shares no wording with the field name, so searching for
     * one will not find the other.
     */
    public static final String COLLECT_ASSISTANT_DATA = "sort_assistant_collect";
}
