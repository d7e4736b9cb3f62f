// Replacement for the om-recorder library (records 16-bit PCM from AudioRecord into a WAV file): see README, "Stand-ins".
package omrecorder;

public interface AudioRecordConfig {
    int audioSource();

    int audioEncoding();

    int channelPositionMask();

    int frequency();

    /** 16 bits for AudioFormat.ENCODING_PCM_16BIT, else 8. */
    int bitsPerSample();

    int channels();

    class Default implements AudioRecordConfig {
        private final int audioSource;
        private final int audioEncoding;
        private final int channelPositionMask;
        private final int frequency;

        public Default(int audioSource, int audioEncoding, int channelPositionMask, int frequency) {
            this.audioSource = audioSource;
            this.audioEncoding = audioEncoding;
            this.channelPositionMask = channelPositionMask;
            this.frequency = frequency;
        }

        @Override
        public int audioSource() {
            return audioSource;
        }

        @Override
        public int audioEncoding() {
            return audioEncoding;
        }

        @Override
        public int channelPositionMask() {
            return channelPositionMask;
        }

        @Override
        public int frequency() {
            return frequency;
        }

        @Override
        public int bitsPerSample() {
            return audioEncoding == android.media.AudioFormat.ENCODING_PCM_16BIT ? 16 : 8;
        }

        @Override
        public int channels() {
            return channelPositionMask == android.media.AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        }
    }
}
