/*
 * Maps video task kinds to an int type, a display title and a comma-separated list of function
 * codes. fromType looks a task up by its int type. getTitleByFcode finds the title of the first
 * task whose code list contains a given code. Both scan values() in declaration order, and both
 * fall back to ALL when nothing matches.
 */
package com.my.xze.network.requests.bean;

public enum TaskTypeNew {
    ALL(0, "全部", ""),
    IMAGE_TO_VIDEO(1, "图文成片", "fvid0001,fvid0002,fvid0003,fvid0004,fvid0005"),
    VIDEO_REMIX(2, "视频二创", "fvid0101,fvid0102,fvid0103,fvid0404"),
    REMOVE_SUBTITLE(3, "去字幕", "fvid0801"),
    IMAGE_GEN_VIDEO(4, "图生视频", "fvid0601,fvid0602"),
    NEW_YEAR_TWEET(5, "新年推文", "fvid0006"),
    PHOTO_DANCE_VIDEO(6, "照片跳舞", "fvid0611"),
    PHOTO_SING_VIDEO(7, "照片唱歌", "fvid0621"),
    HJTW_VIDEO(8,"混剪推文","fvid0201,fvid0202,fvid0203"),
    QGTW_VIDEO(9,"情感推文","fvid0901,fvid0902,fvid0903"),
    YXTW_VIDEO(10,"营销推文","fvid0301,fvid0302,fvid0303,fvid0304,fvid0305"),
    MHTW_VIDEO(11,"漫画推文","fvid0011,fvid0012"),
    HWHJ_VIDEO(12,"好物混剪","fvid0211"),
    GDTW_VIDEO(13,"滚动推文","fvid0401"),
    LTTW_VIDEO(14,"聊天推文","fvid0401"),
    BQBTW_VIDEO(15,"表情包推文","fvid0501"),
    SPJZM_VIDEO(16,"视频加字幕","fvid0701"),
    SPQZM_VIDEO(17,"视频去字幕","fvid0801"),
    SPJSY_VIDEO(18,"视频加水印","fvid1001"),

    /**
     * Shares its title and its code fvid0621 with PHOTO_SING_VIDEO. getTitleByFcode reaches
     * PHOTO_SING_VIDEO first, so that code never resolves through this constant, although
     * fromType(99) does.
     */
    PHOTO_SING_VIDEO99(99, "照片唱歌", "fvid0621");




    private final int type;
    private final String title;

    public String getFcodes() {
        return fcodes;
    }

    private final String fcodes;

    TaskTypeNew(int type, String title, String fcodes) {
        this.type = type;
        this.title = title;
        this.fcodes = fcodes;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the first constant with a matching type. An unknown number, for example 42, returns
     * ALL rather than null.
     */
    public static TaskTypeNew fromType(int type) {
        for (TaskTypeNew taskType : TaskTypeNew.values()) {
            if (taskType.getType() == type) {
                return taskType;
            }
        }
        return ALL;
    }

    /**
     * Returns the first match in declaration order, so a code listed under two constants takes the
     * earlier title. For example, fvid0401 resolves to GDTW_VIDEO's title, not LTTW_VIDEO's, and
     * fvid0801 resolves to REMOVE_SUBTITLE's. A null or empty code, or one found nowhere, returns
     * ALL's title.
     */
    public static String getTitleByFcode(String fcode) {
        if(fcode == null || fcode.isEmpty()) return ALL.getTitle();
        for (TaskTypeNew taskType : TaskTypeNew.values()) {
            // Skips constants with no codes, namely ALL. Each listed code is trimmed before the
            // exact, case-sensitive comparison, so a code such as fvid0602 matches inside
            // fvid0601,fvid0602.
            if (!taskType.getFcodes().isEmpty()){
                String fcodes = taskType.getFcodes();
                String[] split = fcodes.split(",");
                for (String s : split) {
                    if(fcode.equals(s.trim())){
                        return taskType.getTitle();
                    }
                }
            }
        }
        return ALL.getTitle();
    }
}
