package br.com.dravarel.condominio.lib.ws.endpoint;

import retrofit.RequestInterceptor;

/**
 * Adds the JSON headers to every Retrofit request.
 */
public class MyRequestInterceptor implements RequestInterceptor {

    @Override
    public void intercept(RequestFacade request) {
        request.addHeader("Accept", "application/json");
        request.addHeader("Content-Type", "application/json; charset=UTF-8");
    }
}
