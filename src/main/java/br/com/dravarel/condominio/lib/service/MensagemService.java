/*
 * Stores Mensagem records in the local database, sends new ones to the web service on a background
 * thread, and reads them back. Reads either return the MensagemDS result directly or merge it into
 * one entry per conversation partner. Each method opens its own MensagemDS and closes it in
 * finally; failures are logged and rethrown, except in the remote path, where they are only
 * logged. Inserting follows a stamp-and-clear pattern: inserir holds the time of a pending remote
 * insert and is set to 0 and saved again once the service returns SUCESSO. No method locks the
 * message object.
 */
package br.com.dravarel.condominio.lib.service;

import android.content.Context;

import br.com.dravarel.condominio.lib.dao.MensagemDS;
import br.com.dravarel.condominio.lib.filter.FiltroMensagem;
import br.com.dravarel.condominio.lib.model.Mensagem;
import br.com.dravarel.condominio.lib.ws.MensagemWS;
import br.com.dravarel.lib.util.Logger;
import br.com.dravarel.lib.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MensagemService extends BaseService {

	/**
	 * The first save happens before the remote step, and only its count is returned.
	 */
	public static int inserirMensagem(final Context context, final Long condominioId, final Mensagem mensagem, boolean insertWS) throws Exception {
		MensagemDS ds = new MensagemDS(context);
		try {
			// Atualiza BD Local
			ds.open();
			int ret = ds.salvarMensagem(mensagem);
			Logger.logInfo("MensagemService-inserirMensagem", "Mensagem salva com sucesso");

			// Atualiza WS
			if (insertWS) {
				inserirMensagemWS(context, condominioId, mensagem);
			}

			return ret;
		}
		catch (Exception e) {
			Logger.logError("MensagemService-inserirMensagem", "Erro ao salvar mensagem.", e, condominioId, mensagem, insertWS);
			throw e;
		}
		finally {
			if (ds != null) {
				ds.close();
			}
		}
	}

	private static void inserirMensagemWS(final Context context, final Long condominioId, final Mensagem mensagem) {
		try {
			// The stamp is saved at once through atualizarMensagem, so a pending insert is
			// recorded even when offline or when the remote call later fails.
			mensagem.inserir = Calendar.getInstance().getTimeInMillis();

			// Atualiza BD Local
			atualizarMensagem(context, mensagem);

			// Atualiza WS
			if (NetworkUtils.isNetworkOn(context)) {
				new Thread() {
					@Override
					public void run() {
						try {
							Long ret = MensagemWS.inserirMensagem(condominioId, mensagem);
							// Other results leave inserir stamped. A thrown error is logged and
							// also leaves the stamp in place.
							if (ret.equals(SUCESSO)) {
								mensagem.inserir = 0l;
								atualizarMensagem(context, mensagem);
							}
						}
						catch (Exception e) {
							Logger.logError("MensagemService-inserirMensagemWS", "Erro ao inserir mensagem WS", e, condominioId, mensagem);
						}
					};
				}.start();
			}
		}
		catch (Exception e) {
			Logger.logError("MensagemService-inserirMensagemWS", "Erro ao inserir mensagem WS", e, condominioId, mensagem);
		}
	}

	public static int atualizarMensagem(Context context, Mensagem mensagem) throws Exception {
		MensagemDS ds = new MensagemDS(context);
		try {
			ds.open();
			int ret = ds.salvarMensagem(mensagem);
			Logger.logInfo("MensagemService-atualizarMensagem", "Mensagem atualizado: " + mensagem.id);
			return ret;
		}
		catch (Exception e) {
			Logger.logError("MensagemService-atualizarMensagem", "Erro ao atualizar mensagem no banco local.", e, mensagem);
			throw e;
		}
		finally {
			if (ds != null) {
				ds.close();
			}
		}
	}

	/**
	 * Builds one list for dePara. Every sent message goes in as it is. A received message is added
	 * only when duplicado finds no entry already in the list for the same partner, and that entry
	 * then keeps the later date. The order is sent messages first, then the unmatched received
	 * ones in DS order.
	 */
	public static List<Mensagem> obterMensagens(Context context, Long dePara) throws Exception {
		List<Mensagem> result = new ArrayList<>();
		MensagemDS ds = new MensagemDS(context);
		try {
			ds.open();
			List<Mensagem> mensagensEnviadas = ds.obterMensagensEnviadas(dePara);
			List<Mensagem> mensagenRecebidas = ds.obterMensagensRecebidas(dePara);

			// Enviadas
			result.addAll(mensagensEnviadas);

			// Recebidas
			for (Mensagem m : mensagenRecebidas) {
				if (!duplicado(m, result)) {
					result.add(m);
				}
			}

			return result;
		}
		catch (Exception e) {
			Logger.logError("MensagemService-obterMensagens", "Erro ao obter mensagens", e, dePara);
			throw e;
		}
		finally {
			if (ds != null) {
				ds.close();
			}
		}
	}

	/**
	 * Returns true at the first entry in result that pairs with m: either an entry with no de
	 * whose para equals m.de, or an entry with no para whose de equals m.para. On a match the
	 * entry keeps the later of the two dataCriacao values. Example: entry {de null, para 7,
	 * dataCriacao 100} and m {de 7, dataCriacao 200} match, so the entry's dataCriacao becomes 200
	 * and m is not added. An entry with both de and para set never matches.
	 */
	private static boolean duplicado(Mensagem m, List<Mensagem> result) {
		boolean duplicado = false;
		for (Mensagem mensagem : result) {
			if (mensagem.de == null && mensagem.para.equals(m.de)) {
				if (mensagem.dataCriacao < m.dataCriacao) {
					mensagem.dataCriacao = m.dataCriacao;
				}
				duplicado = true;
				break;
			}
			else if (mensagem.para == null && mensagem.de.equals(m.para)) {
				if (mensagem.dataCriacao < m.dataCriacao) {
					mensagem.dataCriacao = m.dataCriacao;
				}
				duplicado = true;
				break;
			}
		}
		return duplicado;
	}

	public static List<Mensagem> obterTodasMensagens(Context context, FiltroMensagem fm) throws Exception {
		MensagemDS ds = new MensagemDS(context);
		try {
			ds.open();
			return ds.obterTodasMensagens(fm);
		}
		catch (Exception e) {
			Logger.logError("MensagemService-obterTodasMensagens", "Erro ao obter mensagens", e, fm);
			throw e;
		}
		finally {
			if (ds != null) {
				ds.close();
			}
		}
	}

	public static Integer obterTotalMensagensRecebidasNoDia(Context context, Long para) throws Exception {
		MensagemDS ds = new MensagemDS(context);
		try {
			ds.open();
			return ds.obterTotalMensagensRecebidasNoDia(para);
		}
		catch (Exception e) {
			Logger.logError("MensagemService-obterTotalMensagensRecebidasNoDia", "Erro ao obter total de mensagens", e, para);
			throw e;
		}
		finally {
			if (ds != null) {
				ds.close();
			}
		}
	}

	/**
	 * This overload returns the filtered DS result without the merge done by the dePara variant.
	 */
	public static List<Mensagem> obterMensagens(Context context, FiltroMensagem fm) throws Exception {
		MensagemDS ds = new MensagemDS(context);
		try {
			ds.open();
			return ds.obterMensagens(fm);
		}
		catch (Exception e) {
			Logger.logError("MensagemService-obterMensagens", "Erro ao obter mensagens", e, fm);
			throw e;
		}
		finally {
			if (ds != null) {
				ds.close();
			}
		}
	}

	public static Mensagem obterMensagem(Context context, Long mensagemId) throws Exception {
		MensagemDS ds = new MensagemDS(context);
		try {
			ds.open();
			return ds.obterMensagem(mensagemId);
		}
		catch (Exception e) {
			Logger.logError("MensagemService-obterMensagem", "Erro ao obter mensagem", e, mensagemId);
			throw e;
		}
		finally {
			if (ds != null) {
				ds.close();
			}
		}
	}

	public static List<Mensagem> obterMensagensToSync(Context context) throws Exception {
		MensagemDS ds = new MensagemDS(context);
		try {
			ds.open();
			return ds.obterMensagensToSync();
		}
		catch (Exception e) {
			Logger.logError("MensagemService-obterMensagensToSync", "Erro ao obter mensagens no banco local.", e);
			throw e;
		}
		finally {
			if (ds != null) {
				ds.close();
			}
		}
	}

}
