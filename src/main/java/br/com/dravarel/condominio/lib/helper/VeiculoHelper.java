/*
 * Looks up Veiculo records through VeiculoService, either one vehicle of a unit or all vehicles of
 * a unit. Exceptions are logged with the ids and become null. The single lookup lets the caller
 * turn off the toast, and its short overload keeps it on.
 */
package br.com.dravarel.condominio.lib.helper;

import android.content.Context;
import android.widget.Toast;

import br.com.dravarel.condominio.lib.model.Veiculo;
import br.com.dravarel.condominio.lib.service.VeiculoService;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class VeiculoHelper  extends BaseHelper {

	public static Veiculo obterVeiculo(Context context, Long idMoradia, Long idVeiculo){
		return obterVeiculo(context, idMoradia, idVeiculo, true);
	}
	
	/**
	 * The log entry is written whatever toast is; only the long toast depends on the flag.
	 */
	public static Veiculo obterVeiculo(Context context, Long idMoradia, Long idVeiculo, boolean toast) {
		Veiculo veiculo = null;
		try {
			veiculo = VeiculoService.obterVeiculo(context, idMoradia, idVeiculo);
		} catch (Exception ex){
			Logger.logError("VeiculoHelper-obterVeiculo", "Erro ao obter Veiculo", ex, idMoradia, idVeiculo);
			if (toast)
				Toast.makeText(context, "Erro ao obter Veiculo", Toast.LENGTH_LONG).show();
		}
		return veiculo;
	}
	
	/**
	 * Always shows a long toast on failure and returns null rather than an empty list.
	 */
	public static List<Veiculo> obterVeiculos(Context context, Long idMoradia){
		List<Veiculo> result = null;
		try {
			result = VeiculoService.obterVeiculos(context, idMoradia);
		} catch (Exception ex){
			Logger.logError("VeiculosActivity-obterVeiculos", "Erro ao obter veiculos", ex, idMoradia);
			Toast.makeText(context, "Erro ao obter veículos", Toast.LENGTH_LONG).show();
		}
		return result;
	}
	
}
