/*
 * Posts one vehicle registration record to the server and returns the Long resultado from the
 * reply, or ERRO if anything throws.
 */
package br.com.dravarel.condominio.lib.ws;

import br.com.dravarel.condominio.lib.model.VeiculoRegistro;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.wsutil.GTEORestClientSync;

import org.json.JSONObject;

public class VeiculoRegistroWS extends BaseWS {

	private static final String URL_SALVAR = "/condominio/c?/moradias/m?/veiculos/v?/registrar";
	private static final String URL = "/condominio";
	
	/**
	 * The moradia and veiculo ids go only into the path, not the body. For condominio 3, moradia
	 * 12 and veiculo 5 the path is /condominio/3/moradias/12/veiculos/5/registrar. A null id among
	 * the three yields ERRO.
	 */
	public static Long inserirVeiculoRegistro(Long condominio, VeiculoRegistro vr) {
		Long retorno = SUCESSO;
		try {
			JSONObject params = new JSONObject();
			params.put("id", vr.id);
			params.put("tipo", vr.tipo);
			params.put("horario", vr.horario);
			params.put("origem", vr.origem);
			params.put("usuarioCriacao", vr.usuarioCriacao);
			params.put("dataCriacao", vr.dataCriacao);
			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_SALVAR.replace("c?", condominio.toString()).replace("m?", vr.moradia.toString()).replace("v?", vr.veiculo.toString());
			String response = ws.post(url, params);
			retorno = convertResponseJSON(response).getLong("resultado");
			Logger.logInfo("VeiculoRegistroWS-inserirVeiculoRegistro", "retorno: " + response);
		} catch (Exception e) {
			Logger.logError("VeiculoRegistroWS-inserirVeiculoRegistro", "Erro ao chamar WS", e, condominio, vr);
			retorno = ERRO;
		}
		return retorno;
	}
	
}
