package com.normebex.audioclip;

public final class R {
	private R() {}

	public static final class attr {
		private attr() {}

		public static final int clip_background = 0x7f040108;
		public static final int clip_clipsMinSecond = 0x7f040109;
		public static final int clip_clipsOverColor = 0x7f04010a;
		public static final int clip_endId = 0x7f04010b;
		public static final int clip_point_color = 0x7f04010c;
		public static final int clip_point_width = 0x7f04010d;
		public static final int clip_progressHeight = 0x7f04010e;
		public static final int clip_startId = 0x7f04010f;
		public static final int clip_waveformColor = 0x7f040110;
	}

	public static final class drawable {
		private drawable() {}

		public static final int cut_rect_left2_remove = 0x7f08013a;
		public static final int ic_end_clips = 0x7f0801ec;
		public static final int ic_start_clips = 0x7f080206;
		public static final int img_graduation = 0x7f080232;
	}

	public static final class string {
		private string() {}
		public static final int app_name = 0x7f120032;
	}

	public static final class styleable {
		private styleable() {}

		public static final int ClipsFrameLayout_clip_background = 0;
		public static final int ClipsFrameLayout_clip_clipsMinSecond = 1;
		public static final int ClipsFrameLayout_clip_clipsOverColor = 2;
		public static final int ClipsFrameLayout_clip_endId = 3;
		public static final int ClipsFrameLayout_clip_point_color = 4;
		public static final int ClipsFrameLayout_clip_point_width = 5;
		public static final int ClipsFrameLayout_clip_progressHeight = 6;
		public static final int ClipsFrameLayout_clip_startId = 7;
		public static final int ClipsFrameLayout_clip_waveformColor = 8;
		public static final int[] ClipsFrameLayout = {
			0x7f040108, 0x7f040109, 0x7f04010a, 0x7f04010b,
			0x7f04010c, 0x7f04010d, 0x7f04010e, 0x7f04010f,
			0x7f040110
		};
	}
}
