package com.install4j.runtime.beans.actions.net;

/**
 * The request methods of the "HTTP request" action.
 */
public enum HttpRequestMethod {
    GET, POST, PUT, DELETE, HEAD, OPTIONS
}
