// Replacement for the om-recorder library (records 16-bit PCM from AudioRecord into a WAV file): see README, "Stand-ins".
package omrecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public final class OmRecorder {
    private OmRecorder() {
    }

    /** Records on a thread of its own; stopRecording leaves a WAV file with its sizes filled in. */
    public static Recorder wav(final PullTransport transport, final File file) {
        // The recorder here has only start and stop; om-recorder's own recorders can also pause
        // and resume.
        return new Recorder() {
            private Thread thread;

            @Override
            public void startRecording() {
                thread = new Thread(() -> {
                    try (OutputStream out = new FileOutputStream(file)) {
                        out.write(new byte[44]);
                        transport.start(out);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                });
                thread.start();
            }

            @Override
            public void stopRecording() throws IOException {
                transport.stop();
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                writeHeader(file, transport.source().config());
            }
        };
    }

    private static void writeHeader(File file, AudioRecordConfig config) throws IOException {
        try (RandomAccessFile wav = new RandomAccessFile(file, "rw")) {
            int dataSize = (int) wav.length() - 44;
            int blockAlign = config.channels() * config.bitsPerSample() / 8;
            java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes())
                    .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) config.channels())
                    .putInt(config.frequency()).putInt(config.frequency() * blockAlign)
                    .putShort((short) blockAlign).putShort((short) config.bitsPerSample())
                    .put("data".getBytes()).putInt(dataSize);
            wav.seek(0);
            wav.write(header.array());
        }
    }
}
