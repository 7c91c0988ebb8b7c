/*
 * Sends Chegada records of one moradia to the server and pulls changed ones back. Inserting goes
 * through a Retrofit adapter built on each call. Updating and syncing use GTEORestClientSync with
 * URL templates whose c?, m? and ch? markers are replaced by IDs. Each method catches its own
 * failures: the writes return a result code, which is -1 or ERRO on error, and sync returns a list
 * that is empty on error. The class holds only constant templates, so no state is shared between
 * calls.
 */
package br.com.dravarel.condominio.lib.ws;

import br.com.dravarel.condominio.lib.model.Chegada;
import br.com.dravarel.condominio.lib.model.Resposta;
import br.com.dravarel.condominio.lib.ws.endpoint.IChegadaWS;
import br.com.dravarel.condominio.lib.ws.endpoint.MyRequestInterceptor;
import br.com.dravarel.lib.constants.Constants;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.util.StopWatch;
import br.com.dravarel.lib.wsutil.GTEORestClientSync;

import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

/**
 * WebService Chegada
 */
public class ChegadaWS extends BaseWS {
    private final static String URL                  = "/condominio";
    /**
     * The markers are swapped for IDs with String.replace. For example, condominio 5, moradia 7
     * and chegada 9 turn this into /condominio/5/moradias/7/chegadas/9/salvar. None of the markers
     * occurs inside another, so the order of the replace calls does not change the result.
     */
    private final static String URL_SALVAR           = URL + "/c?/moradias/m?/chegadas/ch?/salvar";
    private final static String URL_SYNC             = URL + "/c?/moradias/m?/chegadas/sync";

    /**
     * Utiliza W Retrofit para inserir uma chegada no servidor.
     * 
     * @param condominioId ID condominio
     * @param chegada chegada
     * @return resultado
     */
    public static Long inserirChegada(final Long condominioId, final Chegada chegada) {
        // Starts as an empty Resposta so the catch block has an object to write -1 into when the
        // call fails before any response arrives.
        Resposta resposta = new Resposta();
        final StopWatch stopwatch = new StopWatch();
        try {
            // A new adapter and OkHttp client are built on every call. FULL log level writes whole
            // requests and responses, headers and bodies included, and MyRequestInterceptor is
            // applied to each request.
            RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.FULL)
                    .setEndpoint(Constants.BASE_URL).setClient(new OkClient(new OkHttpClient()))
                    .setRequestInterceptor(new MyRequestInterceptor()).build();
            IChegadaWS apiService = restAdapter.create(IChegadaWS.class);

            Logger.logInfo("IChegadaWS-inserirChegada", " Tempo Inicial: " + stopwatch.getElapsedTimeString());
            // Blocking call: the moradia and chegada IDs go in the path and the whole object goes
            // in the body. A network or HTTP error surfaces as an exception and lands in the catch
            // below.
            resposta = apiService.inserirChegada(condominioId, chegada.moradiaId, chegada.id, chegada);
            Logger.logInfo("IChegadaWS-inserirChegada", " Tempo Final: " + stopwatch.getElapsedTimeString());
            Logger.logInfo("IChegadaWS-inserirChegada", "retorno: " + resposta);
        } catch (Exception e) {
            // A failure is reported to the caller as -1 rather than thrown.
            resposta.resultado = -1L;
            Logger.logError("IChegadaWS-inserirChegada", "Erro ao chamar WS", e, condominioId, chegada);
        }
        return resposta.resultado;
    }

    /**
     * Posts selected fields of an existing Chegada to the salvar URL built from its IDs and
     * returns the server's resultado, or ERRO on any failure. Only veiculo, horaSolicitacao,
     * origem and the audit fields go in the body. The IDs travel in the path, so a null moradiaId
     * or id throws inside the try and yields ERRO.
     */
    public static Long atualizarChegada(final Long condominioId, final Chegada chegada) {
        Long retorno = SUCESSO;
        try {
            JSONObject params = new JSONObject();
            params.put("veiculo", chegada.veiculo);
            params.put("horaSolicitacao", chegada.horaSolicitacao);
            params.put("origem", chegada.origem);
            params.put("usuarioAtualizacao", chegada.usuarioAtualizacao);
            params.put("dataAtualizacao", chegada.dataAtualizacao);
            params.put("usuarioCriacao", chegada.usuarioCriacao);
            params.put("dataCriacao", chegada.dataCriacao);
            // ajustando IDs
            GTEORestClientSync ws = new GTEORestClientSync();
            String url = URL_SALVAR//
                    .replace("c?", condominioId.toString())//
                    .replace("m?", chegada.moradiaId.toString())//
                    .replace("ch?", chegada.id.toString());
            String response = ws.post(url, params);
            // Parsed before the info log below, so a reply without a numeric resultado shows up
            // only in the error log.
            retorno = convertResponseJSON(response).getLong("resultado");
            Logger.logInfo("ChegadaWS-atualizarChegada", "retorno: " + response);
        } catch (Exception e) {
            retorno = ERRO;
            Logger.logError("ChegadaWS-atualizarChegada", "Erro ao chamar WS", e, condominioId, chegada);
        }
        return retorno;
    }

    /**
     * Chama WS para obter uma lista chegadas SYNC de um condominio.
     * 
     * @param condominioId ID condominio
     * @param moradiaId ID moradia
     * @param ultimaSync ultima sync
     * @return lista de chegadas
     */
    public static List<Chegada> sync(final Long condominioId, final Long moradiaId, final Long ultimaSync) {
        List<Chegada> chegadas = new ArrayList<Chegada>();
        try {
            GTEORestClientSync ws = new GTEORestClientSync();
            String url = URL_SYNC//
                    .replace("c?", condominioId.toString())//
                    .replace("m?", moradiaId.toString());
            // With no ultimaSync the request carries no last parameter; otherwise last is the
            // value as a decimal string, e.g. last=42.
            List<NameValuePair> params = null;
            if (ultimaSync != null) {
                params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("last", ultimaSync.toString()));
            }
            String response = ws.get(url, params);
            Logger.logInfo("ChegadaWS-sync", "retorno: " + response);

            // A reply beginning with [] is taken as nothing to read and leaves the list empty
            // without parsing. Other empty forms, such as [ ], still parse to zero elements.
            if ((response != null) && (!response.startsWith("[]"))) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element must be an object with a "pk" object holding "id" and
                            // "moradia", and "origem" is required. A missing one throws, which
                            // ends the loop and clears the list.
                            JSONObject obj = (JSONObject) jsonArray.get(i);
                            JSONObject pk = obj.getJSONObject("pk");

                            Chegada c = new Chegada();
                            c.id = pk.getLong("id");
                            c.moradiaId = pk.getLong("moradia");
                            // Optional numeric fields: a missing key or JSON null becomes 0.
                            c.veiculo = obj.isNull("veiculo") ? 0 : obj.getLong("veiculo");
                            c.horaSolicitacao = obj.isNull("horaSolicitacao") ? 0 : obj.getLong("horaSolicitacao");
                            c.origem = obj.getInt("origem");
                            c.inserir = obj.isNull("inserir") ? 0 : obj.getLong("inserir");
                            c.atualizar = obj.isNull("atualizar") ? 0 : obj.getLong("atualizar");
                            c.deletar = obj.isNull("deletar") ? 0 : obj.getLong("deletar");
                            c.usuarioCriacao = obj.isNull("usuarioCriacao") ? 0 : obj.getLong("usuarioCriacao");
                            c.dataCriacao = obj.isNull("dataCriacao") ? 0 : obj.getLong("dataCriacao");
                            c.usuarioAtualizacao = obj.isNull("usuarioAtualizacao") ? 0 : obj.getLong("usuarioAtualizacao");
                            c.dataAtualizacao = obj.isNull("dataAtualizacao") ? 0 : obj.getLong("dataAtualizacao");

                            chegadas.add(c);
                        }
                    }
                } catch (JSONException e) {
                    // Drops records already added, so a partly read array is never returned.
                    chegadas.clear();
                    Logger.logError("ChegadaWS-sync", "Erro ao chamar WS", e, condominioId, moradiaId, ultimaSync);
                }
            }
        } catch (Exception e) {
            // Also catches the ClassCastException thrown when an element is not an object, so that
            // case also ends with an empty list.
            chegadas.clear();
            Logger.logError("ChegadaWS-sync", "Erro ao chamar WS", e, condominioId, moradiaId, ultimaSync);
        }
        // Never null. On any failure the caller gets an empty list.
        return chegadas;
    }

}
