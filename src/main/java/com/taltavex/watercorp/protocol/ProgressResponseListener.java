/*
 * Receives progress from ProgressResponseBody: bytes read, content length and a done flag.
 */
package com.taltavex.watercorp.protocol;

public interface ProgressResponseListener {
 void onResponseProgress(long bytesRead, long contentLength, boolean done);
}
