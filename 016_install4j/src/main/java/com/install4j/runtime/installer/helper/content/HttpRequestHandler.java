package com.install4j.runtime.installer.helper.content;

import java.io.IOException;
import java.net.URLConnection;

/**
 * Requests over HTTP that the caller prepares itself (method, headers, body) before the
 * Downloader reads the reply.
 */
public interface HttpRequestHandler {

    /**
     * Sets up an opened connection before it is connected, and may write the request body.
     */
    interface ConnectionPreparer {
        void prepare(URLConnection con) throws IOException;
    }
}
