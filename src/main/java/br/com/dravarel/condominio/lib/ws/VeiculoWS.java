/*
 * Client calls for the vehicles of one dwelling in a condominium. Save and delete requests return
 * the server's Long resultado, or ERRO on any exception, and sync downloads vehicle records as a
 * list. Paths come from templates whose c?, m? and v? placeholders are filled with String.replace
 * in that order. sync turns each JSON object into a Veiculo, defaulting null text fields to "" and
 * null numbers to 0L, and returns an empty list rather than throwing on a parse or request
 * failure.
 */
package br.com.dravarel.condominio.lib.ws;

import br.com.dravarel.condominio.lib.model.Veiculo;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.wsutil.GTEORestClientSync;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VeiculoWS extends BaseWS {

	private static final String URL_SYNC = "/condominio/c?/moradias/m?/veiculos/sync";
	private static final String URL_DELETAR = "/condominio/c?/moradias/m?/veiculos/v?/deletar";
	private static final String URL_SALVAR = "/condominio/c?/moradias/m?/veiculos/v?/salvar";
	private static final String URL = "/condominio";
	
	/**
	 * Posts to the salvar path built from condominio, v.moradiaId and v.id. For 3, 12 and 5 that
	 * is /condominio/3/moradias/12/veiculos/5/salvar. Only the descriptive and creation fields go
	 * in the body, and a null id among the three yields ERRO.
	 */
	public static Long inserirVeiculo(Long condominio, Veiculo v) {
		Long retorno = SUCESSO;
		try {
			JSONObject params = new JSONObject();
			params.put("placa", v.placa);
			params.put("vaga", v.vaga);
			params.put("modelo", v.modelo);
			params.put("cor", v.cor);
			params.put("origem", v.origem);
			params.put("usuarioCriacao", v.usuarioCriacao);
			params.put("dataCriacao", v.dataCriacao);
			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_SALVAR.replace("c?", condominio.toString()).replace("m?", v.moradiaId.toString()).replace("v?", v.id.toString());
			String response = ws.post(url, params);
			retorno = convertResponseJSON(response).getLong("resultado");
			Logger.logInfo("VeiculoWS-inserirVeiculo", "retorno: " + response);
		} catch (Exception e) {
			Logger.logError("VeiculoWS-inserirVeiculo", "Erro ao chamar WS", e, condominio, v);
			retorno = ERRO;
		}
		return retorno;
	}
	
	/**
	 * Uses the same path as inserirVeiculo, and the body also carries usuarioAtualizacao and
	 * dataAtualizacao.
	 */
	public static Long atualizarVeiculo(Long condominio, Veiculo v) {
		Long retorno = SUCESSO;
		try {
			JSONObject params = new JSONObject();
			params.put("placa", v.placa);
			params.put("vaga", v.vaga);
			params.put("modelo", v.modelo);
			params.put("cor", v.cor);
			params.put("origem", v.origem);
			params.put("usuarioAtualizacao", v.usuarioAtualizacao);
			params.put("dataAtualizacao", v.dataAtualizacao);
			params.put("usuarioCriacao", v.usuarioCriacao);
			params.put("dataCriacao", v.dataCriacao);
			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_SALVAR.replace("c?", condominio.toString()).replace("m?", v.moradiaId.toString()).replace("v?", v.id.toString());
			String response = ws.post(url, params);
			retorno = convertResponseJSON(response).getLong("resultado");
			Logger.logInfo("VeiculoWS-atualizarVeiculo", "retorno: " + response);
		} catch (Exception e) {
			Logger.logError("VeiculoWS-atualizarVeiculo", "Erro ao chamar WS", e, condominio, v);
			retorno = ERRO;
		}
		return retorno;
	}
	
	/**
	 * Deletion is a GET without query parameters. The reply is logged before resultado is read.
	 */
	public static Long deletarVeiculo(Long condominio, Long moradia, Long veiculo) {
		Long retorno = SUCESSO;
		try {
			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_DELETAR.replace("c?", condominio.toString()).replace("m?", moradia.toString()).replace("v?", veiculo.toString());
			String response = ws.get(url, null);
			Logger.logInfo("VeiculoWS-deletarVeiculo", "retorno: " + response);
			retorno = convertResponseJSON(response).getLong("resultado");
		} catch (Exception e) {
			Logger.logError("VeiculoWS-deletarVeiculo", "Erro ao chamar WS", e, condominio, moradia, veiculo);
			retorno = ERRO;
		}
		return retorno;
	}
	
	/**
	 * Fetches the dwelling's vehicles, sending last as a query parameter when it is given. A null
	 * last sends no parameters at all. The returned list is never null, since listaRetorno is only
	 * added to or cleared.
	 */
	public static List<Veiculo> sync(Long condominio, Long moradia, Long last) {
		List<Veiculo> listaRetorno = new ArrayList<Veiculo>();
		try {
			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_SYNC.replace("c?", condominio.toString()).replace("m?", moradia.toString());
			List<NameValuePair> params = null;
			if (last != null) {
				params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("last", last.toString()));
			}
			String response = ws.get(url, params);
			Logger.logInfo("VeiculoWS-sync", "retorno: " + response);
			// A null reply, or one beginning with [], counts as no data, and the empty list is
			// returned without parsing.
			if ((response != null) && (!response.startsWith("[]"))) {
				try {
					JSONArray json = new JSONArray(response);
					if (json != null) {
						// Entries are appended as they are parsed, but a failure midway clears the
						// list. For example, if element 2 of 5 lacks "pk", an empty list is
						// returned. A non-object element throws ClassCastException, which
						// the outer handler catches with the same result.
						for (int i = 0; i < json.length(); i++) {
							JSONObject obj = (JSONObject) json.get(i);
							JSONObject pk = obj.getJSONObject("pk");
							Veiculo v = new Veiculo();
							// Unlike the other fields, pk id, pk moradia and origem have no
							// default, so a record missing any of them fails the whole sync. The
							// condominium in pk is not read.
							v.id = pk.getLong("id");
							v.moradiaId = pk.getLong("moradia");
							v.placa = (obj.isNull("placa")) ? "" : obj.getString("placa");
							v.vaga = (obj.isNull("vaga")) ? "" : obj.getString("vaga");
							v.modelo = (obj.isNull("modelo")) ? "" : obj.getString("modelo");
							v.cor = (obj.isNull("cor")) ? "" : obj.getString("cor");
							v.origem = obj.getInt("origem");
							v.inserir = (obj.isNull("inserir")) ? 0L : obj.getLong("inserir");
							v.atualizar = (obj.isNull("atualizar")) ? 0L : obj.getLong("atualizar");
							v.deletar = (obj.isNull("deletar")) ? 0L : obj.getLong("deletar");
							v.usuarioCriacao = (obj.isNull("usuarioCriacao")) ? 0L : obj.getLong("usuarioCriacao");
							v.dataCriacao = (obj.isNull("dataCriacao")) ? 0L : obj.getLong("dataCriacao");
							v.usuarioAtualizacao = (obj.isNull("usuarioAtualizacao")) ? 0L : obj.getLong("usuarioAtualizacao");
							v.dataAtualizacao = (obj.isNull("dataAtualizacao")) ? 0L : obj.getLong("dataAtualizacao");
							listaRetorno.add(v);
						}
					}
				} catch (JSONException e1) {
					listaRetorno.clear();
					Logger.logError("VeiculoWS-sync", "Erro ao chamar WS", e1, condominio, moradia, last);
				}
			}
		} catch (Exception e) {
			// Catches exceptions from outside JSON parsing, such as a null condominio or moradia
			// while building the path or a failure in the request, with the same empty result.
			listaRetorno.clear();
			Logger.logError("VeiculoWS-sync", "Erro ao chamar WS", e, condominio, moradia, last);
		}
		return listaRetorno;
	}
	
}
