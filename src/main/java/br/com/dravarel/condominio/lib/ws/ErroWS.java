/*
 * Reports errors to the server. enviarMensagem posts a text message as JSON under "mensagem", and
 * enviarDB uploads raw bytes through ws.postFile. Both return the reply's "resultado", or ERRO
 * after any exception.
 */
package br.com.dravarel.condominio.lib.ws;

import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.wsutil.GTEORestClientSync;

import org.json.JSONObject;

public class ErroWS extends BaseWS {
    private final static String URL = "/erros";
    private final static String URL_DB = URL + "/db";
    private final static String URL_MENSAGEM = URL + "/mensagem";

    /**
     * A null mensagem leaves "mensagem" out of the body, since put removes a key given null.
     */
    public static Long enviarMensagem(String mensagem) {
        Long result = SUCESSO;

        try {
            JSONObject params = new JSONObject();
            params.put("mensagem", mensagem);

            GTEORestClientSync ws = new GTEORestClientSync();

            String url = URL_MENSAGEM;

            String response = ws.post(url, params);

            JSONObject retorno = convertResponseJSON(response);
            result = retorno.getLong("resultado");

            Logger.logInfo("ErroWS-enviarMensagem", "retorno: " + response);

        } catch (Exception e) {
            Logger.logError("ErroWS-enviarMensagem", "Erro ao chamar WS", e, mensagem);
            result = ERRO;
        }

        return result;
    }


    public static Long enviarDB(byte[] db) {
        Long result = SUCESSO;

        try {
            GTEORestClientSync ws = new GTEORestClientSync();

            String url = URL_DB;

            String response = ws.postFile(url, db);

            JSONObject retorno = convertResponseJSON(response);
            result = retorno.getLong("resultado");

            Logger.logInfo("ErroWS-enviarDB", "retorno: " + response);

        } catch (Exception e) {
            // The error log leaves out the byte array, whereas enviarMensagem logs the text it
            // failed to send.
            Logger.logError("ErroWS-enviarDB", "Erro ao chamar WS", e);
            result = ERRO;
        }

        return result;
    }
}
