package br.com.dravarel.condominio.lib.ws.endpoint;

import br.com.dravarel.condominio.lib.model.Chegada;
import br.com.dravarel.condominio.lib.model.Resposta;

import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;

public interface IChegadaWS {

    @POST("/condominio/{condominioId}/moradias/{moradiaId}/chegadas/{chegadaId}/salvar")
    @Headers("Cache-Control: max-age=640000")
    Resposta inserirChegada(@Path("condominioId") Long idCondominio, @Path("moradiaId") Long idMoradia, @Path("chegadaId") Long idVisitante, @Body Chegada chegada);
}
