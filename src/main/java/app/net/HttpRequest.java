/*
 * Sends one HTTPS GET built from a base URL, query parameters and extra headers, and returns the
 * body text with its status code packed in a ByteWriter. buildUrl turns the parameters into a
 * query string. execute opens the connection, applies the headers and reads the whole body as
 * UTF-8, then closes the stream and the connection. Headers must be put into the headers map
 * before execute is called.
 */
package app.net;

import lookup.CommonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public final class HttpRequest {
    public final String url;
    public final Map<String, String> params;
    /**
     * Starts empty; entries added before execute become request properties.
     */
    public final HashMap headers;

    public HttpRequest(String url, HashMap params) {
        this.url = url;
        this.params = params;
        this.headers = new HashMap();
    }

    /**
     * Keys go in as given, values are URL-encoded as UTF-8, and a null value yields an empty one.
     * Example: base /p?x=1 with q mapped to a b gives /p?x=1&q=a+b. A base ending in & gets no
     * extra separator, and an empty map returns the base unchanged.
     */
    public static String buildUrl(String baseUrl, Map parameters) throws UnsupportedEncodingException {
        Map.Entry entry;
        StringBuilder result = new StringBuilder();
        Iterator i = parameters.entrySet().iterator();
        if (i.hasNext()) {
            entry = (Map.Entry) i.next();
            result.append((String) entry.getKey()).append("=").append(entry.getValue() != null ? URLEncoder.encode((String) entry.getValue(), "UTF-8") : "");
            while (i.hasNext()) {
                entry = (Map.Entry) i.next();
                result.append("&").append((String) entry.getKey()).append("=").append(entry.getValue() != null ? URLEncoder.encode((String) entry.getValue(), "UTF-8") : "");
            }
        }
        String str = result.toString();
        if (str.isEmpty()) {
            return baseUrl;
        }
        if (baseUrl.contains("?")) {
            String obj = str;
            if (!baseUrl.endsWith("&")) {
                obj = CommonUtils.concat("&", str);
            }
            str = CommonUtils.concat(baseUrl, obj);
        } else {
            str = baseUrl + "?" + str;
        }
        return str;
    }

    public final ByteWriter execute() throws IOException {
        HttpsURLConnection con = null;
        InputStream is = null;
        String responseBody = null;
        int statusCode;
        try {
            URL requestUrl = new URL(buildUrl(this.url, this.params));
            // The cast means only https URLs are accepted; other schemes fail here with
            // ClassCastException.
            con = (HttpsURLConnection) requestUrl.openConnection();
            // Both connecting and reading give up after ten seconds.
            con.setReadTimeout(10000);
            con.setConnectTimeout(10000);
            con.setRequestMethod("GET");
            Iterator it = this.headers.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                con.addRequestProperty((String) pair.getKey(), (String) pair.getValue());
            }
            con.connect();
            // For error statuses the following getInputStream throws, so those reach the caller as
            // an IOException rather than as a returned status.
            statusCode = con.getResponseCode();
            is = con.getInputStream();
            if (is != null) {
                Reader rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                // Reads in chunks of 8192 chars until end of stream, appending only the chars each
                // read returned.
                char[] buffer = new char[8192];
                StringBuilder result = new StringBuilder();
                while (true) {
                    int read = rd.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    result.append(buffer, 0, read);
                }
                responseBody = result.toString();
            }
        } catch (Throwable th) {
            if (is != null) {
                is.close();
            }
            if (con != null) {
                con.disconnect();
            }
            throw th;
        }
        if (is != null) {
            is.close();
        }
        con.disconnect();
        // The body goes into data and the status into position; the body stays null if no stream
        // was returned.
        return new ByteWriter(responseBody, statusCode);
    }
}
