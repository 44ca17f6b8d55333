/*
 * Stand-in for a camera: a JMF capture device, written for ZalriRex. It is found through JMF's
 * registry under the protocol prefix "standin" (locator camera://0), see Register.
 */
package standin.media.protocol.camera;

import java.awt.Component;
import java.awt.Dimension;

import javax.media.Buffer;
import javax.media.CaptureDeviceInfo;
import javax.media.Format;
import javax.media.SystemTimeBase;
import javax.media.Time;
import javax.media.control.FormatControl;
import javax.media.format.RGBFormat;
import javax.media.protocol.BufferTransferHandler;
import javax.media.protocol.CaptureDevice;
import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.PushBufferDataSource;
import javax.media.protocol.PushBufferStream;

/**
 * Pushes 320x240 RGB frames at 15 frames a second while started: colour bands sliding to the
 * right and a white square bouncing across them.
 */
public class DataSource extends PushBufferDataSource implements CaptureDevice {

    static final int WIDTH = 320, HEIGHT = 240;
    static final RGBFormat FORMAT = new RGBFormat(new Dimension(WIDTH, HEIGHT), WIDTH * HEIGHT,
        Format.intArray, 15f, 32, 0xFF0000, 0xFF00, 0xFF, 1, WIDTH, Format.FALSE, Format.NOT_SPECIFIED);

    /** The entry Register puts in JMF's CaptureDeviceManager. */
    static final CaptureDeviceInfo INFO = new CaptureDeviceInfo("Stand-in camera",
        new javax.media.MediaLocator("camera://0"), new Format[] {FORMAT});

    private static final SystemTimeBase CLOCK = new SystemTimeBase();

    private final Stream stream = new Stream();
    private final FormatControl control = new FormatControl() {
        public Format getFormat() { return FORMAT; }
        // Only the one fixed format is offered: a format that does not match it gets null, so no
        // other size or frame rate can be chosen.
        public Format setFormat(Format f) { return f.matches(FORMAT) ? FORMAT : null; }
        public Format[] getSupportedFormats() { return new Format[] {FORMAT}; }
        // setEnabled ignores its argument and isEnabled always answers true, so this format
        // control cannot be switched off.
        public boolean isEnabled() { return true; }
        public void setEnabled(boolean enabled) { }
        public Component getControlComponent() { return null; }
    };
    private Thread pusher;

    public CaptureDeviceInfo getCaptureDeviceInfo() { return INFO; }
    public FormatControl[] getFormatControls() { return new FormatControl[] {control}; }
    public PushBufferStream[] getStreams() { return new PushBufferStream[] {stream}; }
    public String getContentType() { return ContentDescriptor.RAW; }
    /**
     * Connecting opens no device, so nothing can fail here; disconnect only stops the pushing
     * thread.
     */
    public void connect() { }
    public void disconnect() { stop(); }
    public Object[] getControls() { return new Object[] {control}; }
    public Object getControl(String type) { return type.equals(FormatControl.class.getName()) ? control : null; }
    public Time getDuration() { return DURATION_UNBOUNDED; }

    public synchronized void start() {
        if (pusher != null) return;
        pusher = new Thread("Stand-in camera") {
            public void run() {
                while (pusher == this) {
                    BufferTransferHandler h = stream.handler;
                    if (h != null) h.transferData(stream);
                    try { Thread.sleep(66); } catch (InterruptedException e) { return; }
                }
            }
        };
        pusher.setDaemon(true);
        pusher.start();
    }

    public synchronized void stop() {
        pusher = null;
    }

    /** The one video stream; each read draws the pattern at the current time. */
    class Stream implements PushBufferStream {
        volatile BufferTransferHandler handler;
        private long sequence;

        public Format getFormat() { return FORMAT; }
        public void setTransferHandler(BufferTransferHandler h) { handler = h; }
        public ContentDescriptor getContentDescriptor() { return new ContentDescriptor(ContentDescriptor.RAW); }
        public long getContentLength() { return LENGTH_UNKNOWN; }
        public boolean endOfStream() { return false; }
        public Object[] getControls() { return new Object[0]; }
        public Object getControl(String type) { return null; }

        public void read(Buffer buffer) {
            Object data = buffer.getData();
            int[] pixels = data instanceof int[] && ((int[]) data).length >= WIDTH * HEIGHT
                ? (int[]) data : new int[WIDTH * HEIGHT];
            // Pixels come from the clock in 40 ms steps, not from a sensor: abs(t*3 mod 560 - 280)
            // runs from 280 down to 0 and back, so the square bounces.
            int t = (int) (System.currentTimeMillis() / 40 % 100000);
            int sx = Math.abs(t * 3 % (2 * (WIDTH - 40)) - (WIDTH - 40));
            int sy = Math.abs(t * 2 % (2 * (HEIGHT - 40)) - (HEIGHT - 40));
            for (int y = 0; y < HEIGHT; y++)
                for (int x = 0; x < WIDTH; x++)
                    pixels[y * WIDTH + x] = x >= sx && x < sx + 40 && y >= sy && y < sy + 40 ? 0xFFFFFF
                        : ((x + t * 4) & 0xFF) << 16 | (y & 0xFF) << 8 | ((x - t * 4) & 0x7F);
            buffer.setData(pixels);
            buffer.setOffset(0);
            buffer.setLength(WIDTH * HEIGHT);
            buffer.setFormat(FORMAT);
            buffer.setTimeStamp(CLOCK.getNanoseconds());
            buffer.setSequenceNumber(sequence++);
            buffer.setFlags(Buffer.FLAG_KEY_FRAME | Buffer.FLAG_SYSTEM_TIME | Buffer.FLAG_LIVE_DATA);
        }
    }
}
