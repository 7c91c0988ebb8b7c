/*
 * Static wrappers send GET requests with query parameters and POST requests with a JSON body
 * through one shared async client. Each relative path is joined to a configurable base URL, and
 * responses go to the caller's handler.
 */
package br.com.dravarel.lib.wsutil;

import android.content.Context;

import br.com.dravarel.lib.util.Logger;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class GTEORestClientAsync {
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(Context context,String url, JSONObject jsonObject, AsyncHttpResponseHandler responseHandler) {
        // If jsonObject is null, the POST is sent with no body entity.
        HttpEntity entity = null;

        try {
            if(jsonObject != null) {
                entity = new StringEntity(jsonObject.toString(), "UTF-8");
            }

            client.post(context, getAbsoluteUrl(url), entity, "application/json", responseHandler);
        } catch (Exception e) {
            Logger.logError("GTEORestClientAsync-post", "Erro ao chamar Async WS", e);
        }
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        // The base comes from the "condominio.url" system property, else the built-in default, and
        // no slash is inserted, so relative paths should begin with "/".
        return System.getProperty("condominio.url", "https://api.example/rest") + relativeUrl;
    }
}
