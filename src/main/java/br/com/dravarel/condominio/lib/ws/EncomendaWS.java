/*
 * Sends package deliveries for a home to the server, deletes them there, and pulls changed ones
 * back as Encomenda objects. Insert and update both post a JSON body to the same "salvar" URL,
 * built from the condominium, home and delivery ids. Update differs only in also sending
 * usuarioAtualizacao and dataAtualizacao. Photos travel as Base64 text: encoded before posting and
 * decoded during sync. Each write returns the reply's "resultado", or ERRO after any exception,
 * and sync returns every parsed delivery or an empty list.
 */
package br.com.dravarel.condominio.lib.ws;

import android.util.Base64;

import br.com.dravarel.condominio.lib.model.Encomenda;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.wsutil.GTEORestClientSync;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EncomendaWS extends BaseWS {
    private final static String URL = "/condominio";
    private final static String URL_SYNC = URL + "/c?/moradias/m?/encomendas/sync";
    /**
     * Serves both insert and update, so the two requests differ only in their bodies. The three
     * placeholders "c?", "m?" and "e?" are replaced in that order.
     */
    private final static String URL_SALVAR = URL + "/c?/moradias/m?/encomendas/e?/salvar";
    private final static String URL_DELETAR = URL + "/c?/moradias/m?/encomendas/e?/deletar";



    /**
     * Returns the reply's "resultado", or ERRO when any step throws, such as a null moradiaId or
     * id, a failed call or a reply without that key.
     */
    public static Long inserirEncomenda(Long condominioId, Encomenda encomenda) {
        Long result = SUCESSO;

        try {
            JSONObject params = new JSONObject();
            params.put("descricao", encomenda.descricao);
            params.put("retiradoPor", encomenda.retiradoPor);
            params.put("dataRetirada", encomenda.dataRetirada);
            // A null photo maps to null, which put treats as removing the key, so no "foto" is
            // sent. Otherwise the bytes go as Base64.DEFAULT text, which wraps lines and which
            // sync decodes with the same flag.
            params.put("foto", encomenda.foto == null ? null : Base64.encodeToString(encomenda.foto, Base64.DEFAULT));
            params.put("identificador", encomenda.identificador);
            params.put("senha", encomenda.senha);
            params.put("nomeMoradia", encomenda.nomeMoradia);
            params.put("origem", encomenda.origem);
            params.put("usuarioCriacao", encomenda.usuarioCriacao);
            params.put("dataCriacao", encomenda.dataCriacao);

            GTEORestClientSync ws = new GTEORestClientSync();

            // For example, condominium 3, home 8 and delivery 41 give
            // "/condominio/3/moradias/8/encomendas/41/salvar".
            String url = URL_SALVAR.replace("c?", condominioId.toString())
                    .replace("m?", encomenda.moradiaId.toString())
                    .replace("e?", encomenda.id.toString());

            String response = ws.post(url, params);

            JSONObject retorno = convertResponseJSON(response);
            result = retorno.getLong("resultado");

            Logger.logInfo("EncomendaWS-inserirEncomenda", "retorno: " + response);

        } catch (Exception e) {
            Logger.logError("EncomendaWS-inserirEncomenda", "Erro ao chamar WS", e, condominioId, encomenda);
            result = ERRO;
        }

        return result;
    }

    /**
     * Same URL and body as inserirEncomenda plus usuarioAtualizacao and dataAtualizacao; the
     * creation fields are still sent.
     */
    public static Long atualizarEncomenda(Long condominioId, Encomenda encomenda) {
        Long result = SUCESSO;

        try {
            JSONObject params = new JSONObject();
            params.put("descricao", encomenda.descricao);
            params.put("retiradoPor", encomenda.retiradoPor);
            params.put("dataRetirada", encomenda.dataRetirada);
            params.put("foto", encomenda.foto == null ? null : Base64.encodeToString(encomenda.foto, Base64.DEFAULT));
            params.put("identificador", encomenda.identificador);
            params.put("senha", encomenda.senha);
            params.put("nomeMoradia", encomenda.nomeMoradia);
            params.put("origem", encomenda.origem);
            params.put("usuarioAtualizacao", encomenda.usuarioAtualizacao);
            params.put("dataAtualizacao", encomenda.dataAtualizacao);
            params.put("usuarioCriacao", encomenda.usuarioCriacao);
            params.put("dataCriacao", encomenda.dataCriacao);

            GTEORestClientSync ws = new GTEORestClientSync();

            String url = URL_SALVAR.replace("c?", condominioId.toString())
                    .replace("m?", encomenda.moradiaId.toString())
                    .replace("e?", encomenda.id.toString());

            String response = ws.post(url, params);

            JSONObject retorno = convertResponseJSON(response);
            result = retorno.getLong("resultado");

            Logger.logInfo("EncomendaWS-atualizarEncomenda", "retorno: " + response);

        } catch (Exception e) {
            Logger.logError("EncomendaWS-atualizarEncomenda", "Erro ao chamar WS", e, condominioId, encomenda);
            result = ERRO;
        }

        return result;
    }

    public static Long deletarEncomenda(Long condominioId, Long moradiaId, Long encomendaId) {
        Long result = SUCESSO;

        try {
            GTEORestClientSync ws = new GTEORestClientSync();

            String url = URL_DELETAR.replace("c?", condominioId.toString())
                    .replace("m?", moradiaId.toString())
                    .replace("e?", encomendaId.toString());

            // The delete goes through ws.get with no parameters, whereas EventoWS deletes through
            // ws.post.
            String response = ws.get(url, null);

            // The raw reply is logged before parsing, so it is recorded even when it lacks
            // "resultado". The insert and update methods log only after a successful parse.
            Logger.logInfo("EncomendaWS-deletarEncomena", "retorno: " + response);

            JSONObject retorno = convertResponseJSON(response);
            result = retorno.getLong("resultado");


        } catch (Exception e) {
            Logger.logError("EncomendaWS-deletarEncomena", "Erro ao chamar WS", e, condominioId, moradiaId, encomendaId);
            result = ERRO;
        }

        return result;
    }

    /**
     * An empty list means either no changes or a failed call. A parse error partway through clears
     * the deliveries read before it.
     */
    public static List<Encomenda> sync(Long condominioId, Long moradiaId, Long ultimaSync) {
        List<Encomenda> result = new ArrayList();

        try {
            GTEORestClientSync ws = new GTEORestClientSync();
            String url = URL_SYNC.replace("c?", condominioId.toString())
                    .replace("m?", moradiaId.toString());

            // A null ultimaSync leaves params null and sends no "last" value.
            List<NameValuePair> params = null;
            if (ultimaSync != null) {
                params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("last", ultimaSync.toString()));
            }

            String response = ws.get(url, params);
            Logger.logInfo("EncomendaWS-sync", "retorno: " + response);

            if (response == null || response.startsWith("[]")) {
                return result;
            }


            try {
                JSONArray jsonArray = new JSONArray(response);

                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = (JSONObject) jsonArray.get(i);
                        JSONObject pk = obj.getJSONObject("pk");

                        Encomenda e = new Encomenda();
                        // pk supplies both ids: "id" for the delivery and "moradia" for the home.
                        // Either one missing throws JSONException and clears the list.
                        e.id = pk.getLong("id");
                        e.moradiaId = pk.getLong("moradia");
                        e.descricao = obj.isNull("descricao") ? "" : obj.getString("descricao");
                        e.retiradoPor = obj.isNull("retiradoPor") ? "" : obj.getString("retiradoPor");
                        e.dataRetirada = obj.isNull("dataRetirada") ? 0 : obj.getLong("dataRetirada");
                        // Without a photo, e.foto keeps the value a new Encomenda has. Malformed
                        // Base64 makes decode throw IllegalArgumentException, which is not a
                        // JSONException, so the outer catch clears the list.
                        if (!obj.isNull("foto")) {
                            byte[] byteArray = Base64.decode(obj.getString("foto"), Base64.DEFAULT);
                            e.foto = byteArray;
                        }
                        e.identificador = obj.isNull("identificador") ? "" : obj.getString("identificador");
                        e.senha = obj.isNull("senha") ? "" : obj.getString("senha");
                        e.nomeMoradia = obj.isNull("nomeMoradia") ? "" : obj.getString("nomeMoradia");
                        // Read without isNull, so a missing or null origem throws JSONException
                        // and discards the whole batch.
                        e.origem = obj.getInt("origem");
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
                result.clear();
                Logger.logError("EncomendaWS-sync", "Erro ao chamar WS", e1, condominioId, moradiaId, ultimaSync);
            }

        } catch (Exception e) {
            result.clear();
            Logger.logError("EncomendaWS-sync", "Erro ao chamar WS", e, condominioId, moradiaId, ultimaSync);
        }


        return result;
    }
}
