// Stand-in for ProgressManager (me.jessyan.progressmanager), not served by any registry: only the members the app calls.
package me.jessyan.progressmanager.body;

import android.os.Handler;

import java.io.IOException;
import java.util.List;

import me.jessyan.progressmanager.ProgressListener;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/** Wraps a response body and reports the bytes read to the listeners on the handler's thread. */
public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody delegate;
    private final ProgressListener[] listeners;
    private final Handler handler;
    private final int refreshTime;
    private final ProgressInfo progressInfo = new ProgressInfo(System.currentTimeMillis());
    private BufferedSource bufferedSource;

    public ProgressResponseBody(Handler handler, ResponseBody delegate, List<ProgressListener> listeners, int refreshTime) {
        this.delegate = delegate;
        this.listeners = listeners.toArray(new ProgressListener[0]);
        this.handler = handler;
        this.refreshTime = refreshTime;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(progressSource(delegate.source()));
        }
        return bufferedSource;
    }

    private Source progressSource(Source source) {
        return new ForwardingSource(source) {
            private long totalBytesRead;
            private long lastRefreshTime;
            private long bytesSinceRefresh;
            private boolean finishReported;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead;
                try {
                    bytesRead = super.read(sink, byteCount);
                } catch (final IOException e) {
                    // Posted to the handler here; the library calls onError on the reading thread.
                    for (final ProgressListener listener : listeners) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(progressInfo.getId(), e);
                            }
                        });
                    }
                    throw e;
                }
                if (lastRefreshTime == 0) {
                    lastRefreshTime = System.currentTimeMillis();
                }
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                bytesSinceRefresh += bytesRead != -1 ? bytesRead : 0;
                long now = System.currentTimeMillis();
                // Finish here means -1 or the full length, reported once; the library needs both.
                boolean finish = bytesRead == -1 || totalBytesRead == contentLength();
                if (finishReported) {
                    return bytesRead;
                }
                if (now - lastRefreshTime >= refreshTime || finish) {
                    finishReported = finish;
                    final long current = totalBytesRead;
                    final long each = bytesSinceRefresh;
                    final long interval = Math.max(1, now - lastRefreshTime);
                    final boolean done = finish;
                    final long length = contentLength();
                    for (final ProgressListener listener : listeners) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressInfo.update(current, length, each, interval, done);
                                listener.onProgress(progressInfo);
                            }
                        });
                    }
                    lastRefreshTime = now;
                    bytesSinceRefresh = 0;
                }
                return bytesRead;
            }
        };
    }
}
