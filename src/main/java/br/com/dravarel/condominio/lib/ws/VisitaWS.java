/*
 * Sends a condominium's visit records to a REST server and reads them back. Each static method
 * fills a URL template by swapping its placeholders for ids with String.replace. It then calls the
 * server through a new GTEORestClientSync and turns the reply into a result: the "resultado"
 * number for saves and deletes, or a list of Visita built from a JSON array for sync. No state is
 * shared between calls. Each method catches every exception, logs it, and returns BaseWS.ERRO or
 * an empty list.
 */
package br.com.dravarel.condominio.lib.ws;

import br.com.dravarel.condominio.lib.model.Visita;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.wsutil.GTEORestClientSync;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitaWS extends BaseWS {

    private static final String URL = "/condominio";
    /**
     * Both inserirVisita and atualizarVisita post here. They differ only in the body, where the
     * update adds usuarioAtualizacao and dataAtualizacao.
     */
    private static final String URL_SALVAR = URL + "/c?/visitantes/v?/visitas/vi?/salvar";
    private static final String URL_DELETAR = URL + "/c?/visitantes/v?/visitas/vi?/deletar";
    private static final String URL_SYNC = URL + "/c?/moradias/m?/visitas/sync";

    /**
     * Posts the visit as JSON and returns the server's "resultado". visita.id and
     * visita.idVisitante go into the URL, so both must be set; a null one throws inside the try
     * and yields BaseWS.ERRO. A field that is null is left out of the body, because org.json drops
     * a key put with a null value.
     */
    public static Long inserirVisita(Long condominioId, Visita visita) {
        Long result = SUCESSO;
        try {
            JSONObject params = new JSONObject();
            params.put("motivo", visita.motivo);
            params.put("horaEntrada", visita.horaEntrada);
            params.put("moradia", visita.moradia);
            params.put("autorizadoPor", visita.autorizadoPor);
            params.put("horaSaida", visita.horaSaida);
            params.put("nomeVisitante", visita.nomeVisitante);
            params.put("nomeMoradia", visita.nomeMoradia);
            params.put("acompanhantes", visita.acompanhantes);
            params.put("aprovadoPor", visita.aprovadoPor);
            params.put("dataAprovacao", visita.dataAprovacao);
            params.put("tipoAprovador", visita.tipoAprovador);
            params.put("origem", visita.origem);
            params.put("usuarioCriacao", visita.usuarioCriacao);
            params.put("dataCriacao", visita.dataCriacao);

            GTEORestClientSync ws = new GTEORestClientSync();
            // Example: condominioId 3, idVisitante 7 and id 12 give
            // "/condominio/3/visitantes/7/visitas/12/salvar". Replacing "v?" before "vi?" leaves
            // "vi?" intact, because "vi?" does not contain "v?".
            String url = URL_SALVAR.replace("c?", condominioId.toString()).replace("v?", visita.idVisitante.toString()).replace("vi?", visita.id.toString());
            String response = ws.post(url, params);
            // If "resultado" is missing or not a number, getLong throws. The success log below is
            // then skipped and the caller gets BaseWS.ERRO.
            result = convertResponseJSON(response).getLong("resultado");

            Logger.logInfo("VisitaWS-inserirVisita", "retorno: " + response);
        } catch (Exception e) {
            Logger.logError("VisitaWS-inserirVisita", "Erro ao chamar WS", e, condominioId, visita);
            result = BaseWS.ERRO;
        }

        return result;
    }

    /**
     * Same URL and reply handling as inserirVisita; the body also carries the update user and
     * time.
     */
    public static Long atualizarVisita(Long condominioId, Visita visita) {
        Long result = SUCESSO;
        try {
            JSONObject params = new JSONObject();
            params.put("motivo", visita.motivo);
            params.put("horaEntrada", visita.horaEntrada);
            params.put("moradia", visita.moradia);
            params.put("autorizadoPor", visita.autorizadoPor);
            params.put("horaSaida", visita.horaSaida);
            params.put("nomeVisitante", visita.nomeVisitante);
            params.put("nomeMoradia", visita.nomeMoradia);
            params.put("acompanhantes", visita.acompanhantes);
            params.put("aprovadoPor", visita.aprovadoPor);
            params.put("dataAprovacao", visita.dataAprovacao);
            params.put("tipoAprovador", visita.tipoAprovador);
            params.put("origem", visita.origem);
            params.put("usuarioAtualizacao", visita.usuarioAtualizacao);
            params.put("dataAtualizacao", visita.dataAtualizacao);
            params.put("usuarioCriacao", visita.usuarioCriacao);
            params.put("dataCriacao", visita.dataCriacao);

            GTEORestClientSync ws = new GTEORestClientSync();
            String url = URL_SALVAR.replace("c?", condominioId.toString()).replace("v?", visita.idVisitante.toString()).replace("vi?", visita.id.toString());
            String response = ws.post(url, params);
            result = convertResponseJSON(response).getLong("resultado");

            Logger.logInfo("VisitaWS-atualizarVisita", "retorno: " + response);
        } catch (Exception e) {
            Logger.logError("VisitaWS-atualizarVisita", "Erro ao chamar WS", e, condominioId, visita);
            result = BaseWS.ERRO;
        }

        return result;
    }

    /**
     * Deletes through a GET with no query parameters and returns "resultado", or BaseWS.ERRO on
     * any failure.
     */
    public static Long deletarVisita(Long condominioId, Long visitanteId, Long visitaId) {
        Long result = SUCESSO;
        try {
            GTEORestClientSync ws = new GTEORestClientSync();
            String url = URL_DELETAR.replace("c?", condominioId.toString()).replace("v?", visitanteId.toString()).replace("vi?", visitaId.toString());
            String response = ws.get(url, null);

            // Logged before parsing, so the raw reply is recorded even when reading "resultado"
            // fails.
            Logger.logInfo("VisitaWS-deletarVisita", "retorno: " + response);
            result = convertResponseJSON(response).getLong("resultado");
        } catch (Exception e) {
            Logger.logError("VisitaWS-deletarVisita", "Erro ao chamar WS", e, condominioId, visitanteId, visitaId);
            result = BaseWS.ERRO;
        }

        return result;
    }

    /**
     * Fetches the visits of one dwelling and returns a list that is never null. With ultimaSync
     * null no "last" parameter is sent; otherwise "last" carries its value.
     */
    public static List<Visita> sync(Long condominioId, Long moradiaId, Long ultimaSync) {
        List<Visita> result = new ArrayList<Visita>();
        try {
            GTEORestClientSync ws = new GTEORestClientSync();
            String url = URL_SYNC.replace("c?", condominioId.toString()).replace("m?", moradiaId.toString());
            List<NameValuePair> params = null;
            if (ultimaSync != null) {
                params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("last", ultimaSync.toString()));
            }
            String response = ws.get(url, params);

            Logger.logInfo("VisitaWS-sync", "retorno: " + response);
            // A null reply, or one starting with "[]", yields an empty list without parsing. Any
            // other text is parsed as a JSON array.
            if (response != null && !response.startsWith("[]")) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // A non-object element throws ClassCastException, which the outer
                            // catch handles. Either way the loop stops, and the visits already
                            // added are cleared.
                            JSONObject obj = (JSONObject) jsonArray.get(i);
                            // Each element needs a "pk" object holding "id" and "visitante".
                            // Without them getJSONObject or getLong throws JSONException, and the
                            // catch below empties the list, so one bad record discards all of
                            // them.
                            JSONObject pk = obj.getJSONObject("pk");

                            Visita v = new Visita();
                            v.id = pk.getLong("id");
                            v.idVisitante = pk.getLong("visitante");

                            // isNull is true for an absent key as well as for JSON null, so these
                            // fields fall back to 0 or "" instead of throwing.
                            v.motivo = obj.isNull("motivo") ? 0 : obj.getInt("motivo");
                            v.horaEntrada = obj.isNull("horaEntrada") ? "" : obj.getString("horaEntrada");
                            v.autorizadoPor = obj.isNull("autorizadoPor") ? 0 : obj.getLong("autorizadoPor");
                            v.moradia = obj.isNull("moradia") ? 0 : obj.getLong("moradia");
                            v.horaSaida = obj.isNull("horaSaida") ? "" : obj.getString("horaSaida");
                            v.nomeVisitante = obj.isNull("nomeVisitante") ? "" : obj.getString("nomeVisitante");
                            v.nomeMoradia = obj.isNull("nomeMoradia") ? "" : obj.getString("nomeMoradia");
                            v.acompanhantes = obj.isNull("acompanhantes") ? 0 : obj.getInt("acompanhantes");
                            v.aprovadoPor = obj.isNull("aprovadoPor") ? 0 : obj.getLong("aprovadoPor");
                            v.dataAprovacao = obj.isNull("dataAprovacao") ? 0 : obj.getLong("dataAprovacao");
                            v.tipoAprovador = obj.isNull("tipoAprovador") ? "" : obj.getString("tipoAprovador");
                            // Unlike the fields around it, "origem" has no default. If it is
                            // absent or null, getInt throws and the whole sync result is emptied.
                            v.origem = obj.getInt("origem");
                            v.inserir = obj.isNull("inserir") ? 0 : obj.getLong("inserir");
                            v.atualizar = obj.isNull("atualizar") ? 0 : obj.getLong("atualizar");
                            v.deletar = obj.isNull("deletar") ? 0 : obj.getLong("deletar");
                            v.usuarioCriacao = obj.isNull("usuarioCriacao") ? 0 : obj.getLong("usuarioCriacao");
                            v.dataCriacao = obj.isNull("dataCriacao") ? 0 : obj.getLong("dataCriacao");
                            v.usuarioAtualizacao = obj.isNull("usuarioAtualizacao") ? 0 : obj.getLong("usuarioAtualizacao");
                            v.dataAtualizacao = obj.isNull("dataAtualizacao") ? 0 : obj.getLong("dataAtualizacao");

                            result.add(v);
                        }
                    }
                } catch (JSONException e) {
                    // Clearing makes the result all or nothing: visits parsed before the failing
                    // element are dropped.
                    result.clear();
                    Logger.logError("VisitaWS-sync", "Erro ao chamar WS", e, condominioId, moradiaId, ultimaSync);
                }
            }
        } catch (Exception e) {
            // Exceptions from the client call, or from a null condominioId or moradiaId, also end
            // here, and the list is returned empty.
            result.clear();
            Logger.logError("VisitaWS-sync", "Erro ao chamar WS", e, condominioId, moradiaId, ultimaSync);
        }

        return result;
    }

}
