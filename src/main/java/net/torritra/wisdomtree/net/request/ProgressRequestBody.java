/*
 * Wraps another request body and reports upload progress while that body is written. writeTo sends
 * the delegate's output through ProgressSink, which counts each chunk passed to the real sink and
 * calls the listener with the running total and the delegate's length. Length and content type
 * come unchanged from the delegate.
 */
package net.torritra.wisdomtree.net.request;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {
    protected ProgressListener listener;
    protected RequestBody delegate;
    protected ProgressSink progressSink;

    public ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
        super();

        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        // Stays -1 when the delegate cannot give its length, so listeners may receive -1 as the
        // total.
        long contentLength = -1;

        try {
            contentLength = delegate.contentLength();
        } catch (IOException e) {

            e.printStackTrace();
        }
        return contentLength;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {

        // A new sink on each write restarts the count at zero if OkHttp writes the body more than
        // once.
        progressSink = new ProgressSink(sink);

        BufferedSink bufferedSink = Okio.buffer(progressSink);
        delegate.writeTo(bufferedSink);

        // Flushing pushes the last buffered bytes into ProgressSink, so the final progress call
        // sees the full count.
        bufferedSink.flush();
    }

    public interface ProgressListener {

        void onProgress(long writeBytes, long totalBytes);

    }

    protected final class ProgressSink extends ForwardingSink {

        private long bytesWritten = 0;

        public ProgressSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);

            bytesWritten += byteCount;

            // Called on the writing thread after each chunk; chunks of 8192 and 1808 bytes from a
            // 10000-byte body report 8192/10000, then 10000/10000.
            listener.onProgress(bytesWritten, contentLength());
        }

    }
}
