/* Stand-in for the download library's request builder: target file and options, then enqueue. */
package com.download.library;

import java.io.File;

public class ResourceRequest {
    private final DownloadImpl owner;
    final Extra extra = new Extra();

    ResourceRequest(DownloadImpl owner, String url) {
        this.owner = owner;
        extra.url = url;
    }

    public ResourceRequest target(File file) {
        extra.file = file;
        return this;
    }

    public ResourceRequest setUniquePath(boolean unique) {
        extra.uniquePath = unique;
        return this;
    }

    public ResourceRequest setForceDownload(boolean force) {
        extra.forceDownload = force;
        return this;
    }

    public ResourceRequest setParallelDownload(boolean parallel) {
        extra.parallelDownload = parallel;
        return this;
    }

    public ResourceRequest setRetry(int retry) {
        extra.retry = retry;
        return this;
    }

    public void enqueue(DownloadListenerAdapter listener) {
        owner.enqueue(extra, listener);
    }
}
