// Replacement for the om-recorder library (records 16-bit PCM from AudioRecord into a WAV file): see README, "Stand-ins".
package omrecorder;

/** One block of PCM bytes as read from the microphone. */
public class AudioChunk {
    private final byte[] bytes;

    AudioChunk(byte[] bytes, int length) {
        this.bytes = java.util.Arrays.copyOf(bytes, length);
    }

    public byte[] toBytes() {
        return bytes;
    }
}
