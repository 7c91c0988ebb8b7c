package br.com.dravarel.condominio.lib.ws.endpoint;

import br.com.dravarel.condominio.lib.model.Condominio;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;

public interface ICondominioWS {

    //condominio/{id}
    @GET("/condominio/{id}")
    @Headers("Cache-Control: max-age=640000")
    Condominio obterCondominio(@Path("id") Long idCondominio);

    //condominio/registrar
    @POST("/condominio/registrar")
    @Headers("Cache-Control: max-age=640000")
    Condominio registrarCondominio(@Body Condominio condominio);

}
