/*
 * Sends a condominium's visitor records, including a photo, to a REST server and reads them back.
 * Each static method fills a URL template with ids and calls the server through a new
 * GTEORestClientSync. It then reads the reply: the "resultado" number for saves and deletes, a
 * list for sync, or a single Visitante for obterVisitante. sync and obterVisitante both build
 * Visitante objects from JSON through parseVisitante. Each public method catches every exception,
 * logs it, and returns BaseWS.ERRO, an empty list or null.
 */
package br.com.dravarel.condominio.lib.ws;

import android.util.Base64;

import br.com.dravarel.condominio.lib.model.Visitante;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.wsutil.GTEORestClientSync;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitanteWS extends BaseWS {

    private static final String URL = "/condominio";
    /**
     * Both inserirVisitante and atualizarVisitante post here. The update's body adds
     * usuarioAtualizacao and dataAtualizacao.
     */
    private static final String URL_SALVAR = URL + "/c?/visitantes/v?/salvar";
    private static final String URL_OBTER = URL + "/c?/visitantes/v?";
    private static final String URL_DELETAR = URL + "/c?/visitantes/v?/deletar";
    private static final String URL_SALVAR_FOTO = URL_SALVAR + "/foto";
    private static final String URL_SYNC = URL + "/c?/visitantes/sync";

    /**
     * Posts the visitor as JSON and returns the server's "resultado". Any exception yields
     * BaseWS.ERRO, including one from a null visitante.id, which the URL needs.
     */
    public static Long inserirVisitante(Long condominioId, Visitante visitante) {
        Long result = SUCESSO;
        try {
            JSONObject params = new JSONObject();
            params.put("nome", visitante.nome);
            params.put("docIdentificacao", visitante.docIdentificacao);
            params.put("empresa", visitante.empresa);
            params.put("telefone", visitante.telefone);
            params.put("placa", visitante.placa);
            // The photo bytes travel as a Base64 string. With no photo the value is null, and
            // org.json drops a key put with null, so the body then has no "foto" key.
            params.put("foto", visitante.foto == null ? null : Base64.encodeToString(visitante.foto, Base64.DEFAULT));
            params.put("origem", visitante.origem);
            params.put("usuarioCriacao", visitante.usuarioCriacao);
            params.put("dataCriacao", visitante.dataCriacao);

            GTEORestClientSync ws = new GTEORestClientSync();
            // Example: condominioId 3 and visitante.id 9 give "/condominio/3/visitantes/9/salvar".
            String url = URL_SALVAR.replace("c?", condominioId.toString()).replace("v?", visitante.id.toString());
            String response = ws.post(url, params);
            result = convertResponseJSON(response).getLong("resultado");

            Logger.logInfo("VisitanteWS-inserirVisitante", "retorno: " + response);
        } catch (Exception e) {
            Logger.logError("VisitanteWS-inserirVisitante", "Erro ao chamar WS", e, condominioId, visitante);
            result = BaseWS.ERRO;
        }

        return result;
    }

    /**
     * Same URL and reply handling as inserirVisitante; only the body differs.
     */
    public static Long atualizarVisitante(Long condominioId, Visitante visitante) {
        Long result = SUCESSO;
        try {
            JSONObject params = new JSONObject();
            params.put("nome", visitante.nome);
            params.put("docIdentificacao", visitante.docIdentificacao);
            params.put("empresa", visitante.empresa);
            params.put("telefone", visitante.telefone);
            params.put("placa", visitante.placa);
            params.put("foto", visitante.foto == null ? null : Base64.encodeToString(visitante.foto, Base64.DEFAULT));
            params.put("origem", visitante.origem);
            params.put("usuarioAtualizacao", visitante.usuarioAtualizacao);
            params.put("dataAtualizacao", visitante.dataAtualizacao);
            params.put("usuarioCriacao", visitante.usuarioCriacao);
            params.put("dataCriacao", visitante.dataCriacao);

            GTEORestClientSync ws = new GTEORestClientSync();
            String url = URL_SALVAR.replace("c?", condominioId.toString()).replace("v?", visitante.id.toString());
            String response = ws.post(url, params);
            result = convertResponseJSON(response).getLong("resultado");

            Logger.logInfo("VisitanteWS-atualizarVisitante", "retorno: " + response);
        } catch (Exception e) {
            Logger.logError("VisitanteWS-atualizarVisitante", "Erro ao chamar WS", e, condominioId, visitante);
            result = BaseWS.ERRO;
        }

        return result;
    }

    /**
     * Takes the whole Visitante but uses only its id. Deletes through a GET with no parameters and
     * returns "resultado" or BaseWS.ERRO.
     */
    public static Long deletarVisitante(Long condominioId, Visitante visitante) {
        Long result = SUCESSO;
        try {
            GTEORestClientSync ws = new GTEORestClientSync();
            String url = URL_DELETAR.replace("c?", condominioId.toString()).replace("v?", visitante.id.toString());
            String response = null;
            response = ws.get(url, null);

            // Logged before parsing, so the raw reply is kept even when "resultado" can't be read.
            Logger.logInfo("VisitanteWS-deletarVisitante", "retorno: " + response);
            result = convertResponseJSON(response).getLong("resultado");
        } catch (Exception e) {
            Logger.logError("VisitanteWS-deletarVisitante", "Erro ao chamar WS", e, condominioId, visitante);
            result = BaseWS.ERRO;
        }

        return result;
    }

    /**
     * Fetches the condominium's visitors, adding a "last" query parameter only when ultimaSync is
     * not null. Returns a list that is never null, empty when the reply is null or starts with
     * "[]".
     */
    public static List<Visitante> sync(Long condominioId, Long ultimaSync) {
        List<Visitante> result = new ArrayList<Visitante>();
        try {
            GTEORestClientSync ws = new GTEORestClientSync();
            String url = URL_SYNC.replace("c?", condominioId.toString());
            List<NameValuePair> params = null;
            if (ultimaSync != null) {
                params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("last", ultimaSync.toString()));
            }
            String response = ws.get(url, params);

            Logger.logInfo("VisitanteWS-sync", "retorno: " + response);
            if (response != null && !response.startsWith("[]")) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = (JSONObject) jsonArray.get(i);
                            // parseVisitante catches its own errors, so a bad element doesn't stop
                            // the loop. It returns null for one that fails, which is left out.
                            Visitante v = parseVisitante(obj);

                            if (v != null) {
                                result.add(v);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // This catch leaves the list as it is, so visitors already added stay in it,
                    // whereas the outer catch empties it.
                    Logger.logError("VisitanteWS-sync", "Erro ao chamar WS", e, condominioId, ultimaSync);
                }
            }
        } catch (Exception e) {
            // A failed cast of a non-object element, or an exception from the client call, lands
            // here. The list is emptied, dropping visitors already parsed.
            result.clear();
            Logger.logError("VisitanteWS-sync", "Erro ao chamar WS", e, condominioId, ultimaSync);
        }

        return result;
    }

    /**
     * Reads one visitor. Returns null when the reply is null, starts with "[]", isn't a JSON
     * object, or fails in parseVisitante. Any other exception, such as one from a null id in the
     * URL, also gives null.
     */
    public static Visitante obterVisitante(Long condominioId, Long visitanteId) {
        Visitante result = null;
        try {
            GTEORestClientSync ws = new GTEORestClientSync();
            String url = URL_OBTER.replace("c?", condominioId.toString()).replace("v?", visitanteId.toString());
            String response = ws.get(url, null);

            Logger.logInfo("VisitanteWS-obterVisitante", "retorno: " + response);
            if (response != null && !response.startsWith("[]")) {
                try {
                    JSONObject obj = new JSONObject(response);
                    result = parseVisitante(obj);
                } catch (JSONException e) {
                    Logger.logError("VisitanteWS-obterVisitante", "Erro ao chamar WS", e, condominioId, visitanteId);
                }
            }
        } catch (Exception e) {
            Logger.logError("VisitanteWS-obterVisitante", "Erro ao chamar WS", e, condominioId, visitanteId);
        }

        return result;
    }

    /**
     * Never throws. Returns null if "pk" or any later field fails, for example an absent
     * "origem".
     */
    private static Visitante parseVisitante(JSONObject obj) {
        Visitante v = null;
        try {
            // The id comes from the nested "pk" object, not from the top level.
            JSONObject pk = obj.getJSONObject("pk");

            v = new Visitante();
            v.id = pk.getLong("id");
            v.nome = obj.isNull("nome") ? "" : obj.getString("nome");
            v.docIdentificacao = obj.isNull("docIdentificacao") ? "" : obj.getString("docIdentificacao");
            v.empresa = obj.isNull("empresa") ? "" : obj.getString("empresa");
            v.telefone = obj.isNull("telefone") ? "" : obj.getString("telefone");
            v.placa = obj.isNull("placa") ? "" : obj.getString("placa");

            // The visit fields from motivo to horaSaida are read here too. Like the fields above,
            // they fall back to 0 or "" when absent or JSON null.
            v.motivo = obj.isNull("motivo") ? 0 : obj.getInt("motivo");
            v.horaEntrada = obj.isNull("horaEntrada") ? "" : obj.getString("horaEntrada");
            v.autorizadoPor = obj.isNull("autorizadoPor") ? 0 : obj.getLong("autorizadoPor");
            v.moradia = obj.isNull("moradia") ? 0 : obj.getLong("moradia");
            v.horaSaida = obj.isNull("horaSaida") ? "" : obj.getString("horaSaida");

            // Reverses the upload encoding, turning the Base64 string back into bytes. An absent
            // or null "foto" leaves v.foto as the constructor set it. Text that isn't valid Base64
            // makes decode throw IllegalArgumentException, which turns the whole visitor into
            // null.
            if (!obj.isNull("foto")) {
                byte[] byteArray = Base64.decode(obj.getString("foto"), Base64.DEFAULT);
                v.foto = byteArray;
            }

            v.origem = obj.getInt("origem");
            v.inserir = obj.isNull("inserir") ? 0 : obj.getLong("inserir");
            v.atualizar = obj.isNull("atualizar") ? 0 : obj.getLong("atualizar");
            v.deletar = obj.isNull("deletar") ? 0 : obj.getLong("deletar");
            v.usuarioCriacao = obj.isNull("usuarioCriacao") ? 0 : obj.getLong("usuarioCriacao");
            v.dataCriacao = obj.isNull("dataCriacao") ? 0 : obj.getLong("dataCriacao");
            v.usuarioAtualizacao = obj.isNull("usuarioAtualizacao") ? 0 : obj.getLong("usuarioAtualizacao");
            v.dataAtualizacao = obj.isNull("dataAtualizacao") ? 0 : obj.getLong("dataAtualizacao");
        } catch (Exception e) {
            Logger.logError("ReservaWS-obterReservas", "Erro ao chamar WS", e);
            // v is already assigned before the failing line, so without this reset a half-filled
            // visitor would be returned.
            v = null;
        }

        return v;
    }
}
