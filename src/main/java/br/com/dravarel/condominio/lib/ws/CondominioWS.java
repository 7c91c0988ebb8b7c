/*
 * Handles the condominium record itself on the server: registering, saving, reading and syncing
 * it, and reading its ultimaTransacao value. registrarCondominio uses a Retrofit adapter built per
 * call, while the other methods use GTEORestClientSync with paths under /condominio.
 * obterCondominio and sync share parseCondominio to turn a JSON object into a Condominio. Unlike
 * the other two classes, four methods here rethrow request failures after logging them. Malformed
 * JSON is logged and becomes null or 0 instead.
 */
package br.com.dravarel.condominio.lib.ws;

import android.util.Base64;

import br.com.dravarel.condominio.lib.model.Condominio;
import br.com.dravarel.condominio.lib.ws.endpoint.ICondominioWS;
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
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

/**
 * WebService Condominios
 */
public class CondominioWS extends BaseWS {
    private final static String URL            = "/condominio";
    /**
     * c? is replaced with the condominio ID, e.g. 12 gives /condominio/12/frequencia.
     */
    private final static String URL_FREQUENCIA = URL + "/c?/frequencia";
    private static final String URL_REGISTRAR  = URL + "/registrar";
    private static final String URL_SALVAR     = URL + "/salvar";
    private static final String URL_SALVAR_FOTO = URL + "/c?/salvar/foto";

    /**
     * Utiliza W Retrofit para registrar um condominio no servidor.
     * 
     * @param condominio condominio
     * @return condominio retornado pelo servidor
     */
    public static Condominio registrarCondominio(final Condominio condominio) {
        // Stays null on failure. The catch also sets the caller's object id to -1, so a failed
        // call shows both ways.
        Condominio retorno = null;
        final StopWatch stopwatch = new StopWatch();
        try {
            // BASIC level logs only the request method and URL plus the response status and time,
            // not the bodies.
            RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.BASIC)
                    .setEndpoint(Constants.BASE_URL).setClient(new OkClient(new OkHttpClient()))
                    .setRequestInterceptor(new MyRequestInterceptor()).build();
            ICondominioWS apiService = restAdapter.create(ICondominioWS.class);

            Logger.logInfo("CondominioWS-registrarCondominio", " Tempo Inicial: " + stopwatch.getElapsedTimeString());
            // Returns the Condominio object the server sends back, not the argument, so any id the
            // server assigns is found here.
            retorno = apiService.registrarCondominio(condominio);
            Logger.logInfo("CondominioWS-registrarCondominio", " Tempo Final: " + stopwatch.getElapsedTimeString());
            Logger.logInfo("CondominioWS-registrarCondominio", "retorno: " + retorno);
        } catch (Exception e) {
            condominio.id = -1L;
            Logger.logError("CondominioWS-registrarCondominio", "Erro ao chamar WS", e, condominio);
        }
        return retorno;
    }

    /**
     * Posts every field, id included, to the fixed salvar path and returns resultado. Any
     * exception, including a reply without resultado, is logged and rethrown instead of being
     * mapped to an error code.
     */
    public static Long salvarCondominio(final Condominio condominio) throws Exception {
        Long retorno = SUCESSO;
        try {
            JSONObject params = new JSONObject();
            params.put("id", condominio.id);
            params.put("nome", condominio.nome);
            params.put("cep", condominio.cep);
            params.put("responsavel", condominio.responsavel);
            params.put("email", condominio.email);
            params.put("telefone", condominio.telefone);
            params.put("vencimento", condominio.vencimento);
            // A null foto leaves the key out of the body; otherwise the bytes are sent as Base64
            // text.
            params.put("foto", condominio.foto == null ? null : Base64.encodeToString(condominio.foto, Base64.DEFAULT));
            params.put("origem", condominio.origem);
            params.put("usuarioAtualizacao", condominio.usuarioAtualizacao);
            params.put("dataAtualizacao", condominio.dataAtualizacao);
            params.put("usuarioCriacao", condominio.usuarioCriacao);
            params.put("dataCriacao", condominio.dataCriacao);

            GTEORestClientSync ws = new GTEORestClientSync();
            String response = ws.post(URL_SALVAR, params);
            retorno = convertResponseJSON(response).getLong("resultado");
            Logger.logInfo("CondominioWS-salvarCondominio", "retorno: " + response);
            return retorno;
        } catch (Exception e) {
            Logger.logError("CondominioWS-salvarCondominio", "Erro ao chamar WS", e, condominio);
            throw e;
        }
    }

    /**
     * Obtém um condominio no servidor.
     * 
     * @param id id condominio
     * @return condominio
     */
    public static Condominio obterCondominio(final Long id) throws Exception {
        Condominio retorno = null;
        try {
            GTEORestClientSync ws = new GTEORestClientSync();
            // The path is the ID appended to /condominio, e.g. /condominio/12, with no query
            // parameters.
            String response = ws.get(URL + "/" + id, null);

            Logger.logInfo("CondominioWS-obterCondominio", "retorno: " + response);
            // A null reply returns null. A reply that is not a JSON object, or lacks a required
            // key, is logged and also returns null. Only errors from the request itself propagate.
            if (response != null) {
                try {
                    JSONObject json = new JSONObject(response);
                    retorno = parseCondominio(json);
                } catch (JSONException e) {
                    Logger.logError("CondominioWS-obterCondominio", "Erro ao obter condominio", e, id);
                }
            }
        } catch (Exception e) {
            Logger.logError("CondominioWS-obterCondominio", "Erro ao chamar WS", e, id);
            throw e;
        }
        return retorno;
    }

    /**
     * Chama WS para realizar a sincronização com o servidor. Se não houver informações retorna null.
     * 
     * @param id id condominio
     * @param ultimaSync ultima sincronização
     * @return condominio
     */
    public static Condominio sync(final Long id, final Long ultimaSync) throws Exception {
        Condominio retorno = null;
        try {
            GTEORestClientSync ws = new GTEORestClientSync();
            List<NameValuePair> params = null;
            if (ultimaSync != null) {
                params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("last", ultimaSync.toString()));
            }

            // Path /condominio/<id>/sync, plus last when ultimaSync is given.
            String response = ws.get(URL + "/" + id + "/sync", params);

            Logger.logInfo("CondominioWS-sync", "retorno: " + response);
            // A reply starting with [] returns null without parsing.
            if ((response != null) && (!response.startsWith("[]"))) {
                try {
                    JSONObject json = new JSONObject(response);
                    // An id of -1 returns null instead of a parsed record. A missing id throws
                    // JSONException, which is logged and also leaves null.
                    if (json.getLong("id") != -1) {
                        retorno = parseCondominio(json);
                    }
                } catch (JSONException e) {
                    Logger.logError("CondominioWS-sync", "Erro ao obter condominio", e, id, ultimaSync);
                }
            }
        } catch (Exception e) {
            Logger.logError("CondominioWS-sync", "Erro ao chamar WS", e);
            // Rethrows request failures; JSON errors were already handled inside.
            throw e;
        }
        return retorno;
    }

    /**
     * Requires the keys id, nome, cep, responsavel, email and origem; a missing one throws
     * JSONException to the caller. telefone defaults to an empty string and the numeric fields to
     * 0. foto is decoded from Base64 only when present and not null.
     */
    private static Condominio parseCondominio(JSONObject json) throws JSONException {
        Condominio condominio = new Condominio();
        condominio.id = json.getLong("id");
        condominio.nome = json.getString("nome");
        condominio.cep = json.getString("cep");
        condominio.responsavel = json.getString("responsavel");
        condominio.email = json.getString("email");
        condominio.telefone = json.isNull("telefone") ? "" : json.getString("telefone");
        condominio.vencimento = json.isNull("vencimento") ? 0 : json.getLong("vencimento");
        if (!json.isNull("foto")) {
            byte[] byteArray = Base64.decode(json.getString("foto"), Base64.DEFAULT);
            condominio.foto = byteArray;
        }
        condominio.origem = json.getInt("origem");
        condominio.inserir = json.isNull("inserir") ? 0 : json.getLong("inserir");
        condominio.atualizar = json.isNull("atualizar") ? 0 : json.getLong("atualizar");
        condominio.deletar = json.isNull("deletar") ? 0 : json.getLong("deletar");
        condominio.usuarioCriacao = json.isNull("usuarioCriacao") ? 0 : json.getLong("usuarioCriacao");
        condominio.dataCriacao = json.isNull("dataCriacao") ? 0 : json.getLong("dataCriacao");
        condominio.usuarioAtualizacao = json.isNull("usuarioAtualizacao") ? 0 : json.getLong("usuarioAtualizacao");
        condominio.dataAtualizacao = json.isNull("dataAtualizacao") ? 0 : json.getLong("dataAtualizacao");
        return condominio;
    }

    /**
     * Chama WS para obter a ultima transacao de um condominio
     * 
     * @param condominio
     * @return ultima transacao
     */
    public static Long obterUltimaTransacao(final Long condominio) throws Exception {
        // Starts as null, so a null reply returns null rather than 0.
        Long retorno = null;
        try {
            GTEORestClientSync ws = new GTEORestClientSync();
            String url = URL_FREQUENCIA//
                    .replace("c?", condominio.toString());
            String response = ws.get(url, null);
            Logger.logInfo("CondominioWS-obterUltimaTransacao", "retorno: " + response);

            try {
                if (response != null) {
                    JSONObject json = new JSONObject(response);
                    // For example, {"ultimaTransacao":42} yields 42, while {} or a null value
                    // yields 0.
                    retorno = json.isNull("ultimaTransacao") ? 0 : json.getLong("ultimaTransacao");
                }
            } catch (JSONException e) {
                Logger.logError("CondominioWS-obterUltimaTransacao", "Erro ao obter Frequencia", e, condominio);
                // A reply that cannot be parsed gives 0 rather than failing the call.
                retorno = 0L;
            }
        } catch (Exception e) {
            Logger.logError("CondominioWS-obterFrequencia", "Erro ao chamar WS", e, condominio);
            // Request failures propagate to the caller after logging.
            throw e;
        }
        return retorno;
    }
}
