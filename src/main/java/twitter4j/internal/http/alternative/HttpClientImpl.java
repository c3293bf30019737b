/*
 * Adapts Apache HttpClient to the twitter4j HttpClient interface. The constructor builds one
 * DefaultHttpClient, with a thread-safe pooled connection manager, timeouts and pool limits from
 * the configuration, and an optional proxy. request turns each HttpRequest into the matching
 * Apache request, adds headers and authorization, runs it through that shared client and wraps the
 * reply. Any status other than 200, or any I/O failure, becomes a TwitterException. shutdown
 * closes the pool that all requests share.
 */
package twitter4j.internal.http.alternative;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import twitter4j.TwitterException;
import twitter4j.internal.http.HttpClient;
import twitter4j.internal.http.HttpClientConfiguration;
import twitter4j.internal.http.HttpParameter;
import twitter4j.internal.http.HttpRequest;
import twitter4j.internal.http.HttpResponse;
import twitter4j.internal.http.RequestMethod;

/**
 * HttpClient implementation for Apache HttpClient
 *
 */
public class HttpClientImpl implements HttpClient {
    /**
     * Shared by every call and thread; its connection manager pools connections up to the
     * configured limits.
     */
    private final DefaultHttpClient client;

    public HttpClientImpl(HttpClientConfiguration conf) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, conf.getHttpConnectionTimeout());
        HttpConnectionParams.setSoTimeout(params, conf.getHttpReadTimeout());
        ConnManagerParams.setMaxTotalConnections(params, conf.getHttpMaxTotalConnections());
        // The per-route cap limits connections to any one host, and the total cap bounds the whole
        // pool.
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(conf.getHttpDefaultMaxPerRoute()));
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // These default ports apply when a URL names none.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemeRegistry), params);

        // A null or empty proxy host means direct connections. Proxy credentials are set only when
        // a proxy is set and the user name is non-empty, and they are scoped to that proxy host
        // and port.
        if (conf.getHttpProxyHost() != null && !conf.getHttpProxyHost().equals("")) {
            HttpHost proxy = new HttpHost(conf.getHttpProxyHost(), conf.getHttpProxyPort());
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            if (conf.getHttpProxyUser() != null && !conf.getHttpProxyUser().equals("")) {
                client.getCredentialsProvider().setCredentials(new AuthScope(conf.getHttpProxyHost(), conf.getHttpProxyPort()),
                        new UsernamePasswordCredentials(conf.getHttpProxyUser(), conf.getHttpProxyPassword()));
            }
        }
    }

    public HttpResponse request(HttpRequest req) throws TwitterException {
        RequestMethod method = req.getMethod();
        HttpParameter[] parameters = req.getParameters();
        // A null array and an empty one are treated the same: no query string and no body.
        boolean hasParameters = parameters != null && parameters.length > 0;
        String url = req.getURL();
        HttpRequestBase commonsRequest;
        try {
            if (method == RequestMethod.POST || method == RequestMethod.PUT) {
                HttpEntityEnclosingRequestBase entityRequest = method == RequestMethod.POST ? new HttpPost(url) : new HttpPut(url);
                if (hasParameters) {
                    // POST and PUT carry parameters as a UTF-8 form body, e.g. status=think+big,
                    // rather than in the URL.
                    StringEntity body = new StringEntity(HttpParameter.encodeParameters(parameters), "UTF-8");
                    body.setContentType("application/x-www-form-urlencoded");
                    entityRequest.setEntity(body);
                }
                commonsRequest = entityRequest;
            } else {
                if (hasParameters) {
                    // Other methods append parameters to the URL, using & when it already has a
                    // query. For example, /gzip with q="a b" and n=2 becomes /gzip?q=a+b&n=2.
                    url += (url.indexOf("?") == -1 ? "?" : "&") + HttpParameter.encodeParameters(parameters);
                }
                if (method == RequestMethod.DELETE) {
                    commonsRequest = new HttpDelete(url);
                } else if (method == RequestMethod.HEAD) {
                    commonsRequest = new HttpHead(url);
                } else {
                    // Any method not matched above, GET included, is sent as a GET.
                    commonsRequest = new HttpGet(url);
                }
            }
            Map<String, String> headers = req.getRequestHeaders();
            if (headers != null) {
                for (String name : headers.keySet()) {
                    commonsRequest.addHeader(name, headers.get(name));
                }
            }
            // The header is computed per request and only when an authorization is attached; a
            // null header adds nothing.
            String authorizationHeader = req.getAuthorization() == null ? null : req.getAuthorization().getAuthorizationHeader(req);
            if (authorizationHeader != null) {
                commonsRequest.addHeader("Authorization", authorizationHeader);
            }

            ApacheHttpClientHttpResponseImpl res = new ApacheHttpClientHttpResponseImpl(client.execute(commonsRequest));
            // Only 200 counts as success, so other 2xx codes also throw. The body becomes the
            // exception message, and the response is kept so the caller can still read its status
            // code, e.g. 404.
            if (200 != res.getStatusCode()) {
                throw new TwitterException(res.asString(), res);
            }
            return res;
        } catch (IOException ioe) {
            // Network failures are rethrown as TwitterException with the IOException as cause.
            throw new TwitterException(ioe);
        }
    }

    public void shutdown() {
        client.getConnectionManager().shutdown();
    }
}
