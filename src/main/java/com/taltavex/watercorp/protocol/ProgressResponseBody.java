/*
 * Response body wrapper that passes the content type and length through from the wrapped body and
 * counts bytes as the caller reads source(). Each read reports the running total, the declared
 * length and whether the end was reached to the listener.
 */
package com.taltavex.watercorp.protocol;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 包装下载的 ResponseBody，每读一段就把已读字节数告诉 ProgressResponseListener
 */
public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final ProgressResponseListener progressListener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressResponseListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The source is built once and reused, so repeated source() calls keep one running count
        // instead of starting over.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // -1 means the body is fully read.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    // Example: reads of 8192, 8192 and 3616 bytes on a 20000-byte body report
                    // 8192, 16384 and 20000, then the closing -1 read reports 20000 with done
                    // true; an unknown length arrives as -1.
                    progressListener.onResponseProgress(totalBytesRead, contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            });
        }
        return bufferedSource;
    }
}
