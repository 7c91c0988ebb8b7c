/*
 * Saves a booking for a location and lists the bookings for one location on one day, with paths
 * built by substituting condominium, location and day ids into templates. salvarReserva posts the
 * booking with its list of time slots and returns the "resultado" from convertResponseJSON, or
 * ERRO on failure. obterReservas maps each returned element to a Reserva.
 */
package br.com.dravarel.condominio.lib.ws;

import br.com.dravarel.condominio.lib.model.Reserva;
import br.com.dravarel.condominio.lib.model.ReservaHorario;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.wsutil.GTEORestClientSync;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReservaWS extends BaseWS {
	
	private static final String URL = "/condominio";
	private static final String URL_RESERVAS = URL + "/c?/locais/l?/dia/d?/reservas";
	/**
	 * The save path carries only the condominium and location ids, not a booking id.
	 */
	private static final String URL_SALVAR = URL + "/c?/locais/l?/reserva/salvar";

	static public Long salvarReserva( Long condominioId, Reserva reserva){
		Long result = SUCESSO;
		try {
			JSONObject params = new JSONObject();
			params.put("moradia", reserva.moradiaId);
			params.put("dia", reserva.dia);
			params.put("origem", reserva.origem);
			params.put("usuarioCriacao", reserva.usuarioCriacao);
			params.put("dataCriacao", reserva.dataCriacao);
			params.put("usuarioAtualizacao", reserva.usuarioAtualizacao);
			params.put("dataAtualizacao", reserva.dataAtualizacao);
			// Each slot becomes an object holding only its "horario"; a null horarios list sends
			// an empty array.
			JSONArray horarios = new JSONArray();
			if(reserva.horarios != null){
				for(ReservaHorario rh : reserva.horarios){
					JSONObject param = new JSONObject();
					param.put("horario", rh.horario);
					horarios.put(param);
				}
			}
			params.put("horarios", horarios);
			
			GTEORestClientSync ws = new GTEORestClientSync();
			String url = URL_SALVAR.replace("c?", condominioId.toString()).replace("l?", reserva.localId.toString());
			String ret = ws.post(url, params);
			result = convertResponseJSON(ret).getLong("resultado");
			Logger.logInfo("ReservaWS-salvarReserva", "retorno: " + ret);
		} catch (Exception e) {
			result = ERRO;
			Logger.logError("ReservaWS-salvarReserva", "Erro ao chamar WS", e);
		}
		return result;
	}

	static public List<Reserva> obterReservas(Long condominioId, Long localId, Long dia){
		List<Reserva> result = new ArrayList<Reserva>();
		try {
			GTEORestClientSync ws = new GTEORestClientSync();
			// dia's decimal text becomes a path segment. A null condominioId, localId or dia
			// throws, and an empty list is returned.
			String url = URL_RESERVAS.replace("c?", condominioId.toString()).replace("l?", localId.toString()).replace("d?", dia.toString());
			String ret = ws.get(url, null);
			Logger.logInfo("ReservaWS-obterReservas", "retorno: " + ret);
			// There is no "[]" check here; an empty array parses to zero elements and gives an
			// empty list.
			if(ret != null){
				try { 
					JSONArray jsonArray = new JSONArray(ret);
					if(jsonArray != null) { 						
						for(int i = 0; i < jsonArray.length(); i++) { 
							// Only "local", "moradia" and "horario" are read, and all three are
							// required.
							JSONObject obj = (JSONObject) jsonArray.get(i);
							Reserva reserva = new Reserva();
							reserva.localId = obj.getLong("local");
							reserva.moradiaId = obj.getLong("moradia");
							reserva.horario = obj.getString("horario");
							result.add(reserva);
						} 
					} 
				} catch (JSONException e) { 
					// The list is not cleared here or in the outer catch, so elements parsed
					// before a failing one are still returned.
					Logger.logError("ReservaWS-obterReservas", "Erro ao chamar WS", e);
				} 
			}
		} catch (Exception e) {
			Logger.logError("ReservaWS-obterReservas", "Erro ao chamar WS", e);
		}
		return result;
	}
}
