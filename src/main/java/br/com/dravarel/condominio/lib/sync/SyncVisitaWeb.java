/*
 * Pulls visit changes since the "visita" mark from the web service, stores them locally and raises
 * notifications for some of them. syncVisitas fetches for the whole condominio (moradiaId 0) and
 * notifies on updates. syncVisitasMorador fetches one moradia and notifies on new visits and on
 * exits. Both fold each positive flag into ultimo with obterUltimo, run the matching helper, and
 * save ultimo only when the response is non-empty and ultimo is positive. The helpers log their
 * errors and return an int instead of throwing, so a failed local write does not stop the loop.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;
import android.text.TextUtils;

import br.com.dravarel.condominio.lib.converter.NotificacaoConverter;
import br.com.dravarel.condominio.lib.helper.NotificacaoHelper;
import br.com.dravarel.condominio.lib.model.Visita;
import br.com.dravarel.condominio.lib.service.SyncService;
import br.com.dravarel.condominio.lib.service.VisitaService;
import br.com.dravarel.condominio.lib.util.NotificationUtil;
import br.com.dravarel.condominio.lib.ws.VisitaWS;
import br.com.dravarel.lib.util.Logger;

import java.util.List;

public class SyncVisitaWeb extends BaseSyncWeb {

	
	public static void syncVisitas(final Context context, final Long condominioId, final Long usuario, final boolean notificar, final Class<?> clazz) {
		try {
			long ultimo = 0L;
			Long ultimaSync = SyncService.obterUltimaSync(context, "visita");
			List<Visita> visitas = VisitaWS.sync(condominioId, 0L, ultimaSync);

			// An empty list skips both the loop and the mark save.
			if (!visitas.isEmpty()) {
				for (Visita visita : visitas) {
					if (visita.inserir > 0L) {
						ultimo = obterUltimo(ultimo, visita.inserir);
						syncVisitaInserir(context, condominioId, visita);
					}
					if (visita.atualizar > 0L) {
						ultimo = obterUltimo(ultimo, visita.atualizar);
						int atualizados = syncVisitaAtualizar(context, condominioId, visita);
						
						// No notification is raised for a change made by the same user, or when
						// the local update reported zero rows. A null usuarioAtualizacao throws
						// here, and the outer catch logs it, ending the pass before the mark is
						// saved.
						if (notificar && atualizados > 0 && !visita.usuarioAtualizacao.equals(usuario)) {
							// This needs an approver type other than "P" and no exit time yet. For
							// example, tipoAprovador "M" with an empty horaSaida notifies, while
							// "P", or any type with horaSaida set, does not.
							if (visita.tipoAprovador != null && !visita.tipoAprovador.equals("P") && TextUtils.isEmpty(visita.horaSaida)) {
								NotificationUtil.notificar(context, clazz, "Condomínio", "Autorização de Visita - "+visita.nomeMoradia+" - "+visita.nomeVisitante, 1);
								NotificacaoHelper.salvarNotificacao(context, NotificacaoConverter.novaAutorizacaoVisita(visita, usuario));
							}
						}
					}
					if (visita.deletar > 0L) {
						ultimo = obterUltimo(ultimo, visita.deletar);
						syncVisitaDeletar(context, condominioId, visita);
					}
				}
				
				if (ultimo > 0L)
					SyncService.salvarSync(context, "visita", ultimo);
			}
		} catch (Exception e) {
			Logger.logError("SyncVisitaWeb-syncVisitas", "Erro ao sincronizar visitas web", e, condominioId, usuario, notificar);
		}
	}

	
	public static void syncVisitasMorador(final Context context, final Long condominioId, final Long moradiaId, final Long usuario, final boolean notificar, final Class<?> clazz) {
		try {
			long ultimo = 0L;
			Long ultimaSync = SyncService.obterUltimaSync(context, "visita");
			List<Visita> visitas = VisitaWS.sync(condominioId, moradiaId, ultimaSync);
			
			if (!visitas.isEmpty()) {
				for (Visita visita : visitas) {
					if (visita.inserir > 0L) {
						ultimo = obterUltimo(ultimo, visita.inserir);
						int inseridos = syncVisitaInserir(context, condominioId, visita);
						// Notifies only when the insert helper returns 0. That helper returns -1
						// when the local insert throws.
						if (notificar && inseridos == 0) {
							NotificacaoHelper.salvarNotificacao(context, NotificacaoConverter.novaVisita(visita, usuario));
							NotificationUtil.notificar(context, clazz, "Condomínio", "Nova Visita - "+visita.nomeVisitante);
						}
					}
					if (visita.atualizar > 0L) {
						ultimo = obterUltimo(ultimo, visita.atualizar);
						int atualizados = syncVisitaAtualizar(context, condominioId, visita);
						
						// Unlike the condominio-wide pass, this has no usuario check, so exit
						// updates made by the same user are recorded too.
						if (!TextUtils.isEmpty(visita.horaSaida) && notificar && atualizados > 0) {
							NotificacaoHelper.salvarNotificacao(context, NotificacaoConverter.atualizarSaidaVisita(visita, usuario));
						}
					}
					if (visita.deletar > 0L) {
						ultimo = obterUltimo(ultimo, visita.deletar);
						syncVisitaDeletar(context, condominioId, visita);
					}
				}
				
				if (ultimo > 0L)
					SyncService.salvarSync(context, "visita", ultimo);
			}
		} catch (Exception e) {
			Logger.logError("SyncVisitaWeb-syncVisitas", "Erro ao sincronizar visitas web", e, condominioId, moradiaId, usuario, notificar);
		}
	}
		
	
	/**
	 * Returns the local service result, or -1 when the call throws.
	 */
	private static int syncVisitaInserir(final Context context, final Long condominioId, final Visita visita) {
		int result = 0;
		try {
			visita.inserir = 0L;
			result = VisitaService.inserirVisita(context, condominioId, visita, false);
		} catch (Exception e) {
			Logger.logError("SyncVisitaWeb-inserirVisita", "Erro ao sincronizar inclusao de visita web", e, condominioId, visita);
			result = -1;
		}
		
		return result;
	}

	/**
	 * Returns the service's result, or 0 when the call throws, which both callers read as no rows
	 * updated.
	 */
	private static int syncVisitaAtualizar(final Context context, final Long condominioId, final Visita visita) {
		int result = 0;
		try {
			// atualizar is cleared even if the write below then fails.
			visita.atualizar = 0L;
			result = VisitaService.atualizarVisita(context, condominioId, visita, false);
		} catch (Exception e) {
			Logger.logError("SyncVisitaWeb-syncVisitaAtualizar", "Erro ao sincronizar atualizacao de visita web", e, condominioId, visita);
		}
		
		return result;
	}

	private static int syncVisitaDeletar(final Context context, final Long condominioId, final Visita visita) {
		int result = 0;
		try {
			visita.atualizar = 0L;
			visita.inserir = 0L;
			// The visit is kept locally with deletar -1 and zeroed flags; neither caller uses the
			// returned count.
			visita.deletar = -1L;
			result = VisitaService.atualizarVisita(context, condominioId, visita, false);
		} catch (Exception e) {
			Logger.logError("SyncVisitaWeb-syncVisitaAtualizar", "Erro ao sincronizar exclusao de visita web", e, condominioId, visita);
		}
		
		return result;
	}
}
