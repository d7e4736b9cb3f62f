// Replacement for the om-recorder library (records 16-bit PCM from AudioRecord into a WAV file): see README, "Stand-ins".
package omrecorder;

import android.media.AudioRecord;

/**
 * Narrower than om-recorder's PullableSource, which also offers audioRecord(), minimumBufferSize()
 * and isEnableToBePulled.
 */
public interface PullableSource {
    AudioRecordConfig config();

    /** A started AudioRecord to read from. */
    AudioRecord preparedToBePulled();

    int pullSizeInBytes();

    class Default implements PullableSource {
        private final AudioRecordConfig config;
        private final int pullSizeInBytes;

        public Default(AudioRecordConfig config) {
            this.config = config;
            int min = AudioRecord.getMinBufferSize(config.frequency(), config.channelPositionMask(), config.audioEncoding());
            this.pullSizeInBytes = min > 0 ? min : 4096;
        }

        @Override
        public AudioRecordConfig config() {
            return config;
        }

        @Override
        public AudioRecord preparedToBePulled() {
            AudioRecord audioRecord = new AudioRecord(config.audioSource(), config.frequency(),
                    config.channelPositionMask(), config.audioEncoding(), pullSizeInBytes);
            audioRecord.startRecording();
            return audioRecord;
        }

        @Override
        public int pullSizeInBytes() {
            return pullSizeInBytes;
        }
    }
}
