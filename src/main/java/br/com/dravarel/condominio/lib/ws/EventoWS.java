/*
 * Creates, updates and deletes a condominium's events on the server and pulls changed events back
 * as Evento objects. Insert and update post the event as JSON to the same "salvar" URL, and delete
 * posts with no body. Each write returns the reply's "resultado", or ERRO after any exception.
 * sync returns every parsed event, or an empty list after any failure. Unlike the per-home
 * services, the URLs carry only the condominium and event ids.
 */
package br.com.dravarel.condominio.lib.ws;

import br.com.dravarel.condominio.lib.model.Evento;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.wsutil.GTEORestClientSync;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventoWS extends BaseWS {
    private final static String URL = "/condominio";
    /**
     * For example, condominium 2 and event 15 give "/condominio/2/eventos/15/salvar".
     */
    private final static String URL_SALVAR = URL + "/c?/eventos/e?/salvar";
    private final static String URL_DELETAR = URL + "/c?/eventos/e?/deletar";
    private final static String URL_SYNC = URL + "/c?/eventos/sync";


    /**
     * Insert and update both post to URL_SALVAR; update adds usuarioAtualizacao and
     * dataAtualizacao to the body. A null condominioId or evento.id throws inside the try and
     * yields ERRO.
     */
    public static Long inserirEvento(Long condominioId, Evento evento) {
        Long result = SUCESSO;

        try {
            JSONObject params = new JSONObject();
            params.put("titulo", evento.titulo);
            params.put("descricao", evento.descricao);
            params.put("inicio", evento.inicio);
            params.put("fim", evento.fim);
            params.put("origem", evento.origem);
            params.put("usuarioCriacao", evento.usuarioCriacao);
            params.put("dataCriacao", evento.dataCriacao);

            GTEORestClientSync ws = new GTEORestClientSync();

            String url = URL_SALVAR.replace("c?", condominioId.toString())
                    .replace("e?", evento.id.toString());

            String response = ws.post(url, params);

            JSONObject retorno = convertResponseJSON(response);
            result = retorno.getLong("resultado");

            // Logs under the "AgendaWS" tag, as sync does, while atualizarEvento and deletarEvento
            // use "EventoWS". Search both tags when tracing calls.
            Logger.logInfo("AgendaWS-inserirEvento", "retorno: " + response);

        } catch (Exception e) {
            result = ERRO;
            Logger.logError("AgendaWS-inserirEvento", "Erro ao chamar WS", e, condominioId, evento);
        }


        return result;
    }

    public static Long atualizarEvento(Long condominioId, Evento evento) {
        Long result = SUCESSO;

        try {
            JSONObject params = new JSONObject();
            params.put("titulo", evento.titulo);
            params.put("descricao", evento.descricao);
            params.put("inicio", evento.inicio);
            params.put("fim", evento.fim);
            params.put("origem", evento.origem);
            params.put("usuarioAtualizacao", evento.usuarioAtualizacao);
            params.put("dataAtualizacao", evento.dataAtualizacao);
            params.put("usuarioCriacao", evento.usuarioCriacao);
            params.put("dataCriacao", evento.dataCriacao);

            GTEORestClientSync ws = new GTEORestClientSync();

            String url = URL_SALVAR.replace("c?", condominioId.toString())
                    .replace("e?", evento.id.toString());

            String response = ws.post(url, params);

            JSONObject retorno = convertResponseJSON(response);
            result = retorno.getLong("resultado");

            Logger.logInfo("EventoWS-atualizarEvento", "retorno: " + response);

        } catch (Exception e) {
            result = ERRO;
            Logger.logError("EventoWS-atualizarEvento", "Erro ao chamar WS", e, condominioId, evento);

        }

        return result;
    }

    public static Long deletarEvento(Long condominioId, Long eventoId) {
        Long result = SUCESSO;

        try {
            GTEORestClientSync ws = new GTEORestClientSync();

            String url = URL_DELETAR.replace("c?", condominioId.toString())
                    .replace("e?", eventoId.toString());

            // The delete posts a null body, where EncomendaWS deletes with get. The reply is
            // logged before parsing, so it is recorded even if "resultado" is missing.
            String response = ws.post(url, null);

            Logger.logInfo("EventoWS-deletarEvento", "retorno: " + response);

            JSONObject retorno = convertResponseJSON(response);
            result = retorno.getLong("resultado");

        } catch (Exception e) {
            Logger.logError("EventoWS-deletarEvento", "Erro ao chamar WS", e, condominioId, eventoId);
            result = ERRO;
        }

        return result;
    }

    /**
     * With a null ultimaSync no "last" parameter is sent. Returns every parsed event, or an empty
     * list when the reply is null, holds no elements or any element fails.
     */
    public static List<Evento> sync(Long condominioId, Long ultimaSync) {
        List<Evento> result = new ArrayList();

        try {
            GTEORestClientSync ws = new GTEORestClientSync();
            String url = URL_SYNC.replace("c?", condominioId.toString());

            List<NameValuePair> params = null;
            if (ultimaSync != null) {
                params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("last", ultimaSync.toString()));
            }

            String response = ws.get(url, params);

            Logger.logInfo("EventoWS-sync", "retorno: " + response);

            // Only null is checked here. A "[]" reply is parsed into an empty array, giving the
            // same empty list the other sync methods return early.
            if (response == null) {
                return result;
            }


            try {
                JSONArray jsonArray = new JSONArray(response);

                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = (JSONObject) jsonArray.get(i);
                        JSONObject pk = obj.getJSONObject("pk");

                        Evento e = new Evento();
                        // Only "id" is read from pk, with no home id, matching the
                        // condominium-wide URL.
                        e.id = pk.getLong("id");
                        // titulo, descricao, inicio, fim and origem are read without isNull
                        // checks. A missing one throws and ends parsing, clearing the events read
                        // so far.
                        e.titulo = obj.getString("titulo");
                        e.descricao = obj.getString("descricao");
                        e.inicio = obj.getLong("inicio");
                        e.fim = obj.getLong("fim");
                        e.origem = obj.getInt("origem");
                        // These fields default to 0 when absent or JSON null, since isNull covers
                        // both cases.
                        e.inserir = obj.isNull("inserir") ? 0 : obj.getLong("inserir");
                        e.atualizar = obj.isNull("atualizar") ? 0 : obj.getLong("atualizar");
                        e.deletar = obj.isNull("deletar") ? 0 : obj.getLong("deletar");
                        e.usuarioCriacao = obj.isNull("usuarioCriacao") ? 0 : obj.getLong("usuarioCriacao");
                        e.dataCriacao = obj.isNull("dataCriacao") ? 0 : obj.getLong("dataCriacao");
                        e.usuarioAtualizacao = obj.isNull("usuarioAtualizacao") ? 0 : obj.getLong("usuarioAtualizacao");
                        e.dataAtualizacao = obj.isNull("dataAtualizacao") ? 0 : obj.getLong("dataAtualizacao");

                        result.add(e);
                    }
                }
            } catch (JSONException e1) {
                // Clearing keeps a partial list from being returned. Non-JSON failures, such as
                // the ClassCastException from a non-object element, reach the outer catch and
                // clear the list the same way.
                result.clear();
                Logger.logError("AgendaWS-sync", "Erro ao chamar WS", e1, condominioId, ultimaSync);
            }
            
        } catch (Exception e) {
            result.clear();
            Logger.logError("AgendaWS-sync", "Erro ao chamar WS", e, condominioId, ultimaSync);
        }

        return result;
    }
}
