// Stand-in for Tencent AAI speech recognition (not served): one recognized stretch of voice.
package com.tencent.aai.model;

public class AudioRecognizeResult {
    private final String voiceId;
    private final String text;
    private final long startTime;
    private final long endTime;

    public AudioRecognizeResult(String voiceId, String text, long startTime, long endTime) {
        this.voiceId = voiceId;
        this.text = text;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public String getText() {
        return text;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Holds only the id and times, unlike the SDK, which returns the service's reply.
     */
    public String getResultJson() {
        return "{\"voice_id\":\"" + voiceId + "\",\"start_time\":" + startTime + ",\"end_time\":" + endTime + "}";
    }
}
