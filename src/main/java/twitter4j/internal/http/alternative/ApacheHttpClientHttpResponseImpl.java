/*
 * Adapts an Apache HttpClient response to twitter4j's HttpResponse. The constructor copies the
 * status code and entity stream into the inherited fields and unzips gzip bodies. Header lookups
 * and disconnect go to the wrapped response.
 */
package twitter4j.internal.http.alternative;

import java.io.IOException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;

import twitter4j.internal.http.HttpResponse;

/**
 * HttpResponse implementation for Apache HttpClient
 *
 */
/*package*/  final class ApacheHttpClientHttpResponseImpl extends HttpResponse {
    private org.apache.http.HttpResponse res;

    /* package */ApacheHttpClientHttpResponseImpl(org.apache.http.HttpResponse res) throws IOException {
        this.res = res;
        is = null == res.getEntity() ? null : res.getEntity().getContent();
        statusCode = res.getStatusLine().getStatusCode();
        // The match is exact and case-sensitive.
        if (null != is && "gzip".equals(getResponseHeader("Content-Encoding"))) {
            is = new GZIPInputStream(is);
        }
    }

    @Override
    public final String getResponseHeader(String name) {
        Header[] headers = res.getHeaders(name);
        // Only the first of repeated headers is returned, and null when the header is absent.
        return (headers != null && headers.length > 0) ? headers[0].getValue() : null;
    }

    @Override
    public void disconnect() throws IOException {
        if (null != res.getEntity()) {
            // consumeContent drains the entity so the connection can be released.
            res.getEntity().consumeContent();
        }
    }
}
