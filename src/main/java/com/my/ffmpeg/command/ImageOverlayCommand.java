/*
 * Places a video on top of a background image and encodes the result as H.264 while copying the
 * original audio. The constructor first checks that both files exist, then isScale picks the
 * layout: zero gives a fixed 720x1280 centre-crop layout, any other value scales the background
 * and places a cropped video at caller-given fractional positions. Both paths report outputPath on
 * success instead of the ffmpeg output, and any non-zero code fails with a fixed message.
 */
package com.my.ffmpeg.command;

import debug.log.util.DebugLog;

import com.my.xze.utils.FileUtil;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.api.callback.IndexedCallback;

public class ImageOverlayCommand extends BaseFFmpegCommand {
    public ImageOverlayCommand(String videoPath, String imagePath, String outputPath, float overlayX, float overlayY, float cropXRatio, float cropYRatio, float cropWidth,
                               float cropHeight, float outputWidth, float imageHeight, float isScale, IndexedCallback callback) {
        // A missing video or image shows a message, fails with ERROR_CODE_INVALID_INPUT and
        // returns before any command is built or run.
        if (StringUtil.isEmpty(videoPath) || !FileUtil.isExist(videoPath)) {
            showMessage("\u89c6\u9891\u4e22\u5931");
            if (callback != null) {
                callback.onFailed(ERROR_CODE_INVALID_INPUT, "\u89c6\u9891\u4e22\u5931");
            }
            return;
        }
        if (StringUtil.isEmpty(imagePath) || !FileUtil.isExist(imagePath)) {
            DebugLog.log("imagePath:: " + imagePath);
            showMessage("\u80cc\u666f\u56fe\u4e22\u5931");
            if (callback != null) {
                callback.onFailed(ERROR_CODE_INVALID_INPUT, "\u80cc\u666f\u56fe\u4e22\u5931");
            }
            return;
        }
        if (isScale == 0) {
            overlayCenterCrop(videoPath, imagePath, outputPath, callback);
        } else {
            overlayScaled(videoPath, imagePath, outputPath, overlayX, overlayY, cropXRatio, cropYRatio, cropWidth, cropHeight, outputWidth, imageHeight, callback);
        }
    }

    private void overlayScaled(String videoPath, String imagePath, String outputPath,
                               float x, float y, float cropX, float cropY, float cropW,
                               float cropH, float W, float H, IndexedCallback callback) {
        // Index 0 of the result is the video width and index 1 its height.
        int[] vidWidthHeight = Utils.getVideoWidthHeight(videoPath);
        int videoWidth = vidWidthHeight[0];
        int videoHeight = vidWidthHeight[1];

        DebugLog.log("videoWidth = " + videoWidth + "videoHeight = " + videoHeight);
        // 输出宽高取偶数，高度按 9:16 计算
        float outW = W%2 !=0?W+1:W;
        // For W=721 this gives outW=722, jsH=(int)(722/9*16)=1283 and outH=1284; for W=720 it
        // gives 720 and 1280 unchanged.
        int jsH = (int) (outW*1.0f/9f*16f);
        float outH = jsH%2 !=0?jsH+1:jsH;
        // 背景图缩放参数
        String bgScale = outW + ":" + outH;

        // 视频适配背景的缩放比例
        double bgScaleRatio = Math.min(outW / (double)videoWidth, outH / (double)videoHeight);
        int newVideoWidth = (int) (videoWidth*bgScaleRatio);
        int newVideoHeight = (int) (videoHeight*bgScaleRatio);
        DebugLog.log("newVideoWidth = "+newVideoWidth+"newVideoHeight = "+newVideoHeight);

        // The crop size is passed as given, while the crop offset is cropX*W and cropY*H and the
        // overlay position is x*outW and y*outH; with cropX=0.1 and W=720 the crop starts at x
        // 72.0. Floats are formatted with %s, so values print with a decimal point, as in
        // scale=720.0:1280.0.
        command = String.format("-i \"%s\" -i \"%s\" -filter_complex " +
                        "\"[1:v]scale=%s,setsar=1[bg];[0:v]crop=%s:%s:%s:%s[cropped]; [bg][cropped]overlay=x=%s:y=%s" +
                        "\" -c:a copy -pix_fmt yuvj420p -c:v libx264 -preset ultrafast -y \"%s\"", videoPath,
                imagePath, bgScale, cropW, cropH,
                cropX*W,
                cropY*H, x*outW, y*outH, outputPath);

        if (callback == null) {
            execute(null, command);
        } else {
            executeAsync((code, msg) -> {
                if (code == 0) {
                    callback.onSuccess(code, outputPath);
                } else {
                    callback.onFailed(code, "\u6dfb\u52a0\u5931\u8d25");
                }
            }, command);
        }
    }

    /**
     * The background is scaled to 1280 pixels high keeping its aspect ratio, the video's central
     * 720x720 square is cut out, for a 1920x1080 video at offset 600,180, then overlaid in the
     * middle of the background, and the result is scaled to 720x1280.
     */
    private void overlayCenterCrop(String videoPath, String imagePath, String outputPath, IndexedCallback callback) {
        command = String.format("-i \"%s\" -i \"%s\" -filter_complex \"[1:v]scale=-1:1280,setsar=1" +
                        "[bg]; [0:v]crop=720:720:" +
                        "(in_w-720)/2:(in_h-720)/2[cropped]; [bg][cropped]overlay=x=(W-w)/2:y=(H-h)/2," +
                        "scale=720:1280" +
                        "\" -c:a copy -pix_fmt yuvj420p -c:v libx264 -threads 8 -c:a copy -y \"%s\"", videoPath, imagePath, outputPath);
        if (callback == null) {
            execute(null, command);
        } else {
            executeAsync((code, msg) -> {
                if (code == 0) {
                    callback.onSuccess(code, outputPath);
                } else {
                    callback.onFailed(code, "\u6dfb\u52a0\u5931\u8d25");
                }
            }, command);
        }
    }
}
