/*
 * Sends a condominium home's emergency record to the server and pulls changed emergency records
 * back, turning the JSON replies into Emergencia objects. salvarEmergencia builds a JSON body from
 * the record and fills the condominium and home ids into the URL template. It then returns the
 * reply's "resultado", or the inherited ERRO after any exception. sync sends an optional "last"
 * query value and parses a JSON array of records. It returns all of them or, after any failure, an
 * empty list.
 */
package br.com.dravarel.condominio.lib.ws;

import br.com.dravarel.condominio.lib.model.Emergencia;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.wsutil.GTEORestClientSync;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmergenciaWS extends BaseWS {
    private final static String URL = "/condominio";
    /**
     * The templates hold "c?" and "m?" placeholders that String.replace swaps for ids. That
     * replace is literal rather than a regex, and it swaps every occurrence.
     */
    private final static String URL_SALVAR = URL + "/c?/moradias/m?/emergencia/salvar";
    private final static String URL_SYNC = URL + "/c?/moradias/m?/emergencia/sync";

    /**
     * Returns the server's "resultado" when the reply parses, and ERRO on any exception: a null
     * condominioId or emergencia.id, a failed call, or a reply without that key. The initial
     * SUCESSO is overwritten on every path.
     */
    public static Long salvarEmergencia(Long condominioId, Emergencia emergencia) {
        Long result = SUCESSO;

        try {
            JSONObject params = new JSONObject();
            params.put("texto", emergencia.texto);
            params.put("nomeContato1", emergencia.nomeContato1);
            params.put("telContato1", emergencia.telContato1);
            params.put("nomeContato2", emergencia.nomeContato2);
            params.put("telContato2", emergencia.telContato2);
            params.put("origem", emergencia.origem);
            params.put("usuarioCriacao", emergencia.usuarioCriacao);
            params.put("dataCriacao", emergencia.dataCriacao);
            params.put("usuarioAtualizacao", emergencia.usuarioAtualizacao);
            params.put("dataAtualizacao", emergencia.dataAtualizacao);

            GTEORestClientSync ws = new GTEORestClientSync();

            // The home slot "m?" is filled from emergencia.id, matching sync, which stores pk's
            // "moradia" in id. For example, condominium 5 and id 12 give
            // "/condominio/5/moradias/12/emergencia/salvar".
            String url = URL_SALVAR.replace("c?", condominioId.toString()).replace("m?", emergencia.id.toString());

            String response = ws.post(url, params);

            JSONObject retorno = convertResponseJSON(response);
            result = retorno.getLong("resultado");

            // Runs only after "resultado" was read, so a reply that fails to parse is never logged
            // as text here.
            Logger.logInfo("EmergenciaWS-salvarEmergencia", "retorno: " + response);

        } catch (Exception e) {
            Logger.logError("EmergenciaWS-salvarEmergencia", "Erro ao chamar WS", e, condominioId, emergencia);
            result = ERRO;
        }

        return result;
    }

    public static List<Emergencia> sync(Long condominioId, Long moradiaId, Long ultimaSync) {
        List<Emergencia> result = new ArrayList();

        try {
            GTEORestClientSync ws = new GTEORestClientSync();
            String url = URL_SYNC.replace("c?", condominioId.toString())
                    .replace("m?", moradiaId.toString());

            // With a null ultimaSync no "last" parameter is sent, and ws.get receives null instead
            // of a list.
            List<NameValuePair> params = null;
            if (ultimaSync != null) {
                params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("last", ultimaSync.toString()));
            }

            String response = ws.get(url, params);

            Logger.logInfo("EmergenciaWS-sync", "retorno: " + response);

            if (response == null || response.startsWith("[]")) {
                return result;
            }


            try {
                JSONArray jsonArray = new JSONArray(response);

                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A non-object element throws ClassCastException, which the outer catch
                        // handles. Items read before it are cleared.
                        JSONObject obj = (JSONObject) jsonArray.get(i);
                        JSONObject pk = obj.getJSONObject("pk");

                        Emergencia e = new Emergencia();
                        e.id = pk.getLong("moradia");
                        // isNull is true for a missing key and for JSON null alike, so absent text
                        // fields become "" and absent numeric fields below become 0.
                        e.texto = obj.isNull("texto") ? "" : obj.getString("texto");
                        e.nomeContato1 = obj.isNull("nomeContato1") ? "" : obj.getString("nomeContato1");
                        e.telContato1 = obj.isNull("telContato1") ? "" : obj.getString("telContato1");
                        e.nomeContato2 = obj.isNull("nomeContato2") ? "" : obj.getString("nomeContato2");
                        e.telContato2 = obj.isNull("telContato2") ? "" : obj.getString("telContato2");
                        // origem has no null check. A missing value throws JSONException and ends
                        // the loop, and items already added are cleared.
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
                // Clearing drops the records already added before the bad one, so a partial list
                // is never returned. Other exceptions reach the outer catch, which clears in the
                // same way.
                result.clear();
                Logger.logError("EmergenciaWS-sync", "Erro ao chamar WS", e1, condominioId, moradiaId, ultimaSync);
            }

        } catch (Exception e) {
            result.clear();
            Logger.logError("EmergenciaWS-sync", "Erro ao chamar WS", e, condominioId, moradiaId, ultimaSync);
        }

        return result;
    }

}
