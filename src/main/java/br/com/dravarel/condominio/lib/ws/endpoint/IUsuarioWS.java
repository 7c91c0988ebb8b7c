package br.com.dravarel.condominio.lib.ws.endpoint;

import br.com.dravarel.condominio.lib.model.Usuario;

import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;

public interface IUsuarioWS {

    @POST("/usuario/loginA")
    @Headers("Cache-Control: max-age=640000")
    Usuario obterUsuario(@Body Usuario usuario);

}
