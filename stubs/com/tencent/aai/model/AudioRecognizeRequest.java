// Stand-in for Tencent AAI speech recognition (not served): one recognition's audio source and options.
package com.tencent.aai.model;

import com.tencent.aai.audio.data.PcmAudioDataSource;

public class AudioRecognizeRequest {
    public PcmAudioDataSource source;
    public String engineModelType;
    public int vadSilenceTime = 1000;

    public static class Builder {
        private final AudioRecognizeRequest request = new AudioRecognizeRequest();

        public Builder pcmAudioDataSource(PcmAudioDataSource source) {
            request.source = source;
            return this;
        }

        public Builder setEngineModelType(String type) {
            request.engineModelType = type;
            return this;
        }

        public Builder setVadSilenceTime(int millis) {
            request.vadSilenceTime = millis;
            return this;
        }

        /**
         * These filter, number-mode, vad and word-info setters drop their value, unlike the SDK,
         * which passes them to the service as recognition options.
         */
        public Builder setFilterDirty(int value) {
            return this;
        }

        public Builder setFilterModal(int value) {
            return this;
        }

        public Builder setFilterPunc(int value) {
            return this;
        }

        public Builder setConvert_num_mode(int value) {
            return this;
        }

        public Builder setNeedvad(int value) {
            return this;
        }

        public Builder setWordInfo(int value) {
            return this;
        }

        public AudioRecognizeRequest build() {
            return request;
        }
    }
}
