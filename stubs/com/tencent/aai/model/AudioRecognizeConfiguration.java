// Stand-in for Tencent AAI speech recognition (not served): how the client reports volume and silence.
package com.tencent.aai.model;

public class AudioRecognizeConfiguration {
    public boolean silentDetectTimeOut;
    public int audioFlowSilenceTimeOut = 5000;
    public int minVolumeCallbackTime = 80;

    public static class Builder {
        private final AudioRecognizeConfiguration configuration = new AudioRecognizeConfiguration();

        public Builder setSilentDetectTimeOut(boolean on) {
            configuration.silentDetectTimeOut = on;
            return this;
        }

        public Builder audioFlowSilenceTimeOut(int millis) {
            configuration.audioFlowSilenceTimeOut = millis;
            return this;
        }

        public Builder minVolumeCallbackTime(int millis) {
            configuration.minVolumeCallbackTime = millis;
            return this;
        }

        public AudioRecognizeConfiguration build() {
            return configuration;
        }
    }
}
