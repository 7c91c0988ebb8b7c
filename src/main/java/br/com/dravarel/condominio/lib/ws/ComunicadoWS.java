/*
 * Saves, deletes and pulls Comunicado records of a condominium on the server. Each call builds a
 * GTEORestClientSync and fills a URL template by replacing c?, co? or b? with IDs. Saving POSTs a
 * JSON body, deleting GETs a URL, and both read resultado from the reply through
 * convertResponseJSON. The optional anexo bytes travel as Base64 text in both directions. Failures
 * are caught and turned into ERRO, -1 or an empty list instead of being thrown.
 */
package br.com.dravarel.condominio.lib.ws;

import android.util.Base64;

import br.com.dravarel.condominio.lib.model.Comunicado;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.wsutil.GTEORestClientSync;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web Serice ComunicadoWS
 */
public class ComunicadoWS extends BaseWS {
    private final static String URL         = "/condominio";
    /**
     * Example: condominio 3 and comunicado 8 turn this into /condominio/3/comunicados/8/salvar;
     * URL_DELETAR is filled the same way, and URL_SYNC takes the bloco ID for b?.
     */
    private final static String URL_SALVAR  = URL + "/c?/comunicados/co?/salvar";
    private final static String URL_DELETAR = URL + "/c?/comunicados/co?/deletar";
    private final static String URL_SYNC    = URL + "/c?/comunicados/blocos/b?/sync";

    /**
     * Chama WS para inserir um comunicado
     * 
     * @param condominioId ID condominio
     * @param comunicado comunicado
     * @return resultado
     */
    public static Long inserirComunicado(final Long condominioId, final Comunicado comunicado) {
        // The comunicado id is placed in the path, not the body, so it must be set beforehand. A
        // null id throws inside the try and yields ERRO.
        Long retorno = SUCESSO;
        try {
            JSONObject params = new JSONObject();
            params.put("bloco", comunicado.bloco);
            params.put("titulo", comunicado.titulo);
            params.put("texto", comunicado.texto);
            // A null anexo is put as null, which makes org.json leave the key out of the body.
            // Base64.DEFAULT output contains line breaks, which the decoder in sync accepts.
            params.put("anexo", comunicado.anexo == null ? null : Base64.encodeToString(comunicado.anexo, Base64.DEFAULT));
            params.put("origem", comunicado.origem);
            params.put("usuarioCriacao", comunicado.usuarioCriacao);
            params.put("dataCriacao", comunicado.dataCriacao);

            GTEORestClientSync ws = new GTEORestClientSync();
            String url = URL_SALVAR
                    .replace("c?", condominioId.toString())//
                    .replace("co?", comunicado.id.toString());
            String response = ws.post(url, params);
            retorno = convertResponseJSON(response).getLong("resultado");
            Logger.logInfo("ComunicadoWS-inserirComunicado", "retorno: " + response);
        } catch (Exception e) {
            retorno = ERRO;
            Logger.logError("ComunicadoWS-inserirComunicado", "Erro ao chamar WS", e, condominioId, comunicado);
        }
        return retorno;
    }

    /**
     * Chama WS para deletar um comunicado
     * 
     * @param condominioId condominio
     * @param comunicadoId comunicado
     * @return resultado
     */
    public static Long deletarComunicado(final Long condominioId, final Long comunicadoId) {
        Long retorno = SUCESSO;
        try {

            GTEORestClientSync ws = new GTEORestClientSync();
            String url = URL_DELETAR//
                    .replace("c?", condominioId.toString())//
                    .replace("co?", comunicadoId.toString());
            // Deletion is a plain GET with no query parameters.
            String response = ws.get(url, null);
            // Logged before parsing, so the raw reply is recorded even when it has no resultado.
            Logger.logInfo("ComunicadoWS-deletarComunicado", "retorno: " + response);
            retorno = convertResponseJSON(response).getLong("resultado");
        } catch (Exception e) {
            // The failure code here is the literal -1.
            retorno = -1L;
            Logger.logError("ComunicadoWS-deletarComunicado", "Erro ao chamar WS", e, condominioId, comunicadoId);
        }
        return retorno;
    }

    /**
     * Chama WS para obter uma lista comunicados SYNC de um condominio.
     * 
     * @param condominioId ID condominio
     * @param blocoId ID bloco
     * @param ultimaSync ultima sync
     * @return lista de comunicados
     */
    public static List<Comunicado> sync(final Long condominioId, final Long blocoId, final Long ultimaSync) {
        List<Comunicado> comunicados = new ArrayList<Comunicado>();
        try {
            GTEORestClientSync ws = new GTEORestClientSync();
            String url = URL_SYNC//
                    .replace("c?", condominioId.toString())//
                    .replace("b?", blocoId.toString());
            // Without ultimaSync no last parameter is sent; with it, last carries the value as a
            // decimal string.
            List<NameValuePair> params = null;
            if (ultimaSync != null) {
                params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("last", ultimaSync.toString()));
            }
            String response = ws.get(url, params);
            Logger.logInfo("ComunicadoWS-sync", "retorno: " + response);

            // A reply starting with [] skips parsing and returns the empty list.
            if ((response != null) && (!response.startsWith("[]"))) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = (JSONObject) jsonArray.get(i);
                            // "pk.id", "titulo", "texto" and "origem" are required. A missing one
                            // throws, ending the loop and clearing the list.
                            JSONObject pk = obj.getJSONObject("pk");

                            Comunicado c = new Comunicado();
                            c.id = pk.getLong("id");
                            c.bloco = obj.isNull("bloco") ? 0 : obj.getLong("bloco");
                            c.titulo = obj.getString("titulo");
                            c.texto = obj.getString("texto");
                            // anexo stays unset when the key is missing or null. Malformed Base64
                            // makes decode throw IllegalArgumentException, which the outer catch
                            // turns into an empty list.
                            if (!obj.isNull("anexo")) {
                                byte[] byteArray = Base64.decode(obj.getString("anexo"), Base64.DEFAULT);
                                c.anexo = byteArray;
                            }
                            c.origem = obj.getInt("origem");
                            c.inserir = obj.isNull("inserir") ? 0 : obj.getLong("inserir");
                            c.atualizar = obj.isNull("atualizar") ? 0 : obj.getLong("atualizar");
                            c.deletar = obj.isNull("deletar") ? 0 : obj.getLong("deletar");
                            c.usuarioCriacao = obj.isNull("usuarioCriacao") ? 0 : obj.getLong("usuarioCriacao");
                            c.dataCriacao = obj.isNull("dataCriacao") ? 0 : obj.getLong("dataCriacao");
                            c.usuarioAtualizacao = obj.isNull("usuarioAtualizacao") ? 0 : obj.getLong("usuarioAtualizacao");
                            c.dataAtualizacao = obj.isNull("dataAtualizacao") ? 0 : obj.getLong("dataAtualizacao");

                            comunicados.add(c);
                        }
                    }
                } catch (JSONException e) {
                    // Discards records parsed before the error, so the result is all or nothing.
                    comunicados.clear();
                    Logger.logError("ComunicadoWS-sync", "Erro ao chamar WS", e, condominioId, blocoId, ultimaSync);
                }
            }
        } catch (Exception e) {
            // Covers transport errors, bad Base64 and elements that are not objects.
            comunicados.clear();
            Logger.logError("ComunicadoWS-sync", "Erro ao chamar WS", e, condominioId, blocoId, ultimaSync);
        }
        // Never null; on failure the caller gets an empty list.
        return comunicados;
    }

}
