/*
 * Fans sync work out to background threads. Each single-entity method starts a new Thread that
 * makes one web sync call with the condominium id, plus a unit, gate or user id where it takes
 * one, logs any Exception and ends. The three batch methods call those single methods one after
 * another. Every method returns as soon as its thread is started, so batch order sets only start
 * order: the syncs run at the same time, may finish in any order, and the caller gets no handle or
 * completion signal.
 */
package br.com.dravarel.condominio.lib.sync;

import android.content.Context;

import br.com.dravarel.lib.util.Logger;

/**
 * Has no fields and only static methods. Each call creates a fresh thread, so calling a batch
 * method twice in a row starts two full sets of threads that can overlap.
 */
public class SyncServiceUtil {

	/**
	 * Condominium-wide refresh that starts 17 threads, one per call below. usuario reaches only
	 * eventos, comunicados, mensagens, mural and visitas; the other syncs get only condominioId.
	 */
	public static void syncAll(final Context context, final Long condominioId, final Long usuario) { 
		syncCondominio(context, condominioId);
    	syncBlocos(context, condominioId);
    	syncEventos(context, condominioId, usuario);
    	syncLocais(context, condominioId);
    	syncPortarias(context, condominioId);
    	syncMoradias(context, condominioId);
    	syncMoradores(context, condominioId);
    	syncVeiculos(context, condominioId);
    	syncEmergencia(context, condominioId);
    	syncAutorizacoes(context, condominioId);
    	syncAutorizados(context, condominioId);
    	syncComunicados(context, condominioId, usuario);
    	syncMensagens(context, condominioId, usuario);
    	syncTelefones(context, condominioId);
    	syncMural(context, condominioId, usuario);
    	syncVisitas(context, condominioId, usuario);
    	syncReserves(context, condominioId); 
	}
	
	/**
	 * Gate variant of the full refresh that starts 16 threads. It uses syncMensagensPortaria in
	 * place of syncMensagens, has no syncMural, and passes portariaId in the usuario position of
	 * syncEventos, syncVisitas and syncComunicados.
	 */
	public static void syncAllPortaria(final Context context, final Long condominioId, final Long portariaId) { 
		syncCondominio(context, condominioId);
		syncBlocos(context, condominioId);
		syncEventos(context, condominioId, portariaId);
		syncLocais(context, condominioId);
		syncPortarias(context, condominioId);
		syncMoradias(context, condominioId);
		syncMoradores(context, condominioId);
		syncVeiculos(context, condominioId);
		syncEmergencia(context, condominioId);
		syncAutorizacoes(context, condominioId);
		syncAutorizados(context, condominioId);
		syncMensagensPortaria(context, condominioId, portariaId);
		syncTelefones(context, condominioId);
		syncVisitas(context, condominioId, portariaId);
		syncReserves(context, condominioId);
		// syncComunicados starts last here but earlier in syncAll. Since each call only starts a
		// thread, this changes start order, not what gets synced.
		syncComunicados(context, condominioId, portariaId);
	}
    
    /**
     * Unit-scoped refresh. Moradias, moradores, veiculos, emergencias, autorizacoes, autorizados
     * and visitas use the overloads narrowed to moradiaId. Reserves are not synced here, and
     * messages go through syncMensagensMoradia for moradiaId.
     */
    public static void syncAll(final Context context, final Long condominioId, final Long moradiaId, final Long usuario) { 
    	// Each call returns right after starting its thread, so the condominium sync may still be
    	// running while the unit-scoped syncs below run; nothing here waits between them.
    	syncCondominio(context, condominioId);
    	syncBlocos(context, condominioId);
    	syncEventos(context, condominioId, usuario);
    	syncLocais(context, condominioId);
    	syncPortarias(context, condominioId);
    	syncMoradia(context, condominioId, moradiaId);
    	syncMoradores(context, condominioId, moradiaId);
    	syncVeiculos(context, condominioId, moradiaId);
    	syncEmergencia(context, condominioId, moradiaId);
    	syncAutorizacoes(context, condominioId, moradiaId);
    	syncAutorizados(context, condominioId, moradiaId);
    	syncComunicados(context, condominioId, usuario);
    	syncMensagensMoradia(context, condominioId, moradiaId);
    	syncTelefones(context, condominioId);
    	syncMural(context, condominioId, usuario);
		// All id parameters are Long, so this four-argument overload is picked by argument count
		// alone. Swapping moradiaId and usuario would still compile and silently sync with the
		// wrong ids.
		syncVisitas(context, condominioId, moradiaId, usuario);
    }
    
    /**
     * Pattern shared by every single sync below. The anonymous Thread captures the final
     * parameters, including context, and holds them until the web call returns. Only Exception is
     * caught, so a failure is logged and never reaches the caller, which has already returned; a
     * Throwable that is not an Exception is not caught here.
     */
    public static void syncCondominio(final Context context, final Long condominioId) {
    	Thread sync = new Thread() { 
			public void run() {
				try {
					SyncCondominioWeb.syncCondominio(context, condominioId);
				} catch (Exception e) { 
					Logger.logError("SyncService-syncCondominio", "Erro ao sincronizar condominio", e);
				}
			}
    	};
    	// start(), not run(): run() would make the web call on the caller's own thread and block
    	// it until the request finished.
    	sync.start();
    }
    
    public static void syncBlocos(final Context context, final Long condominioId) {
    	Thread sync = new Thread() { 
			public void run() {
				try {
					SyncBlocoWeb.syncBlocos(context, condominioId);
				} catch (Exception e) { 
					Logger.logError("SyncService-syncBlocos", "Erro ao sincronizar blocos", e);
				}
			}
    	};
    	sync.start();
    }
    
    /**
     * Passes false and null in the positions where SyncSocorroWeb.syncSocorros takes its notificar
     * flag and notification class. The mural, visitas, comunicados, mensagens and reserves calls
     * below end with the same pair.
     */
    public static void syncEventos(final Context context, final Long condominioId, final Long usuario) {
    	Thread sync = new Thread() { 
			public void run() {
				try {
					SyncEventoWeb.syncEventos(context, condominioId, usuario, false, null);
				} catch (Exception e) { 
					Logger.logError("SyncService-syncEventos", "Erro ao sincronizar eventos", e);
				}
			}
    	};
    	sync.start();
    }
    
	public static void syncLocais(final Context context, final Long condominioId) {
		Thread sync = new Thread() { 
			public void run() {
				try {
					SyncLocalWeb.syncLocais(context, condominioId);
				} catch (Exception e) { 
					Logger.logError("SyncService-syncLocais", "Erro ao sincronizar locais", e);
				}
			}
		};
    	sync.start();
	}
	
	public static void syncMural(final Context context, final Long condominioId, final Long usuario) {
		Thread sync = new Thread() { 
			public void run() {
				try {
					SyncMuralWeb.syncMural(context, condominioId, usuario, false, null);
				} catch (Exception e) { 
					Logger.logError("SyncService-syncMural", "Erro ao sincronizar mural", e);
				}
			}
		};
		sync.start();
	}
	
	public static void syncPortarias(final Context context, final Long condominioId) {
		Thread sync = new Thread() { 
			public void run() {
				try {
					SyncPortariaWeb.syncPortarias(context, condominioId);
				} catch (Exception e) { 
					Logger.logError("SyncService-syncPortaria", "Erro ao sincronizar portarias", e);
				}
			}
		};
    	sync.start();
	}
	
	/**
	 * Condominium-wide unit sync used by syncAll and syncAllPortaria; the four-argument syncAll
	 * uses syncMoradia below instead.
	 */
	public static void syncMoradias(final Context context, final Long condominioId) {
		Thread sync = new Thread() { 
			public void run() {
				try {
					SyncMoradiaWeb.syncMoradias(context, condominioId);
				} catch (Exception e) { 
					Logger.logError("SyncService-syncMoradias", "Erro ao sincronizar unidades", e);
				}
			}
		};
    	sync.start();
	}
	
	/**
	 * Single-unit counterpart of syncMoradias that forwards moradiaId to
	 * SyncMoradiaWeb.syncMoradia. It logs under the same tag and message as syncMoradias, so a log
	 * line alone does not show which of the two ran.
	 */
	public static void syncMoradia(final Context context, final Long condominioId, final Long moradiaId) {
		Thread sync = new Thread() { 
			public void run() {
				try {
					SyncMoradiaWeb.syncMoradia(context, condominioId, moradiaId);
				} catch (Exception e) { 
					Logger.logError("SyncService-syncMoradias", "Erro ao sincronizar unidades", e);
				}
			}
		};
    	sync.start();
	}
	
	public static void syncMoradores(final Context context, final Long condominioId) {
		Thread sync = new Thread() { 
			public void run() {
				try {
					SyncMoradorWeb.syncMoradores(context, condominioId);
				} catch (Exception e) { 
					Logger.logError("SyncService-syncMoradores", "Erro ao sincronizar moradores", e);
				}
			}
		};
    	sync.start();
	}
	
	/**
	 * Overload chosen by the extra moradiaId argument; it forwards to the matching three-id
	 * SyncMoradorWeb overload.
	 */
	public static void syncMoradores(final Context context, final Long condominioId, final Long moradiaId) {
		Thread sync = new Thread() { 
			public void run() {
				try {
					SyncMoradorWeb.syncMoradores(context, condominioId, moradiaId);
				} catch (Exception e) { 
					Logger.logError("SyncService-syncMoradores", "Erro ao sincronizar moradores", e);
				}
			}
		};
    	sync.start();
	}
	
	/**
	 * Takes no user id: the third argument to syncReservesSindico is always 0L, so every caller
	 * gets the same request for a given condominioId.
	 */
	public static void syncReserves(final Context context, final Long condominioId) {
		Thread sync = new Thread() { 
			public void run() {
				try {
					SyncReserveWeb.syncReservesSindico(context, condominioId, 0L, false, null);
				} catch (Exception e) { 
					Logger.logError("SyncService-syncReserves", "Erro ao sincronizar reserves", e);
				}
			}
		};
    	sync.start();
	}
	
	public static void syncVeiculos(final Context context, final Long condominioId) {
		Thread sync = new Thread() { 
			public void run() {
				try {
					SyncVeiculoWeb.syncVeiculos(context, condominioId);
				} catch (Exception e) { 
					Logger.logError("SyncService-syncVeiculos", "Erro ao sincronizar veiculos", e);
				}
			}
		};
    	sync.start();
	}
	
	/**
	 * Three-argument form used by syncAll and syncAllPortaria. The four-argument overload below
	 * calls syncVisitasMorador instead.
	 */
	public static void syncVisitas(final Context context, final Long condominioId, final Long usuario) {
		Thread sync = new Thread() { 
			public void run() {
				try {
					SyncVisitaWeb.syncVisitas(context, condominioId, usuario, false, null);
				} catch (Exception e) { 
					Logger.logError("SyncService-syncVisitass", "Erro ao sincronizar visitas", e);
				}
			}
		};
    	sync.start();
	}
	
	public static void syncVeiculos(final Context context, final Long condominioId, final Long moradiaId) {
		Thread sync = new Thread() { 
			public void run() {
				try {
					SyncVeiculoWeb.syncVeiculos(context, condominioId, moradiaId);
				} catch (Exception e) { 
					Logger.logError("SyncService-syncVeiculos", "Erro ao sincronizar veiculos", e);
				}
			}
		};
    	sync.start();
	}
	
	/**
	 * moradiaId comes before usuario both in this signature and in the forwarded
	 * syncVisitasMorador call, so the order carries straight through.
	 */
	public static void syncVisitas(final Context context, final Long condominioId, final Long moradiaId, final Long usuario) {
		Thread sync = new Thread() { 
			public void run() {
				try {
					SyncVisitaWeb.syncVisitasMorador(context, condominioId, moradiaId, usuario, false, null);
				} catch (Exception e) { 
					Logger.logError("SyncService-syncVisitas", "Erro ao sincronizar visitas", e);
				}
			}
		};
    	sync.start();
	}

	public static void syncEmergencia(final Context context, final Long condominioId) {
		Thread sync = new Thread() { 
			public void run() {
				try {
					SyncEmergenciaWeb.syncEmergencias(context, condominioId);
				} catch (Exception e) { 
					Logger.logError("SyncService-syncEmergencias", "Erro ao sincronizar emergencias", e);
				}
			}
		};
    	sync.start();
	}
	
	/**
	 * Unit-scoped version that calls SyncEmergenciaWeb.syncEmergencia, not syncEmergencias. It
	 * shares its log tag with the condominium-wide overload above.
	 */
	public static void syncEmergencia(final Context context, final Long condominioId, final Long moradiaId) {
		Thread sync = new Thread() { 
			public void run() {
				try {
					SyncEmergenciaWeb.syncEmergencia(context, condominioId, moradiaId);
				} catch (Exception e) { 
					Logger.logError("SyncService-syncEmergencias", "Erro ao sincronizar emergencias", e);
				}
			}
		};
    	sync.start();
	}

	/**
	 * SyncAutorizacaoWeb.syncAutorizacao is overloaded the same way as this pair: condominium-wide
	 * here, and narrowed by moradiaId in the overload below.
	 */
	public static void syncAutorizacoes(final Context context, final Long condominioId) {
		Thread sync = new Thread() { 
			public void run() {
				try {
					SyncAutorizacaoWeb.syncAutorizacao(context, condominioId);
				} catch (Exception e) { 
					Logger.logError("SyncService-syncAutorizacoes", "Erro ao sincronizar autorizacoes", e);
				}
			}
		};
    	sync.start();
	}
	
	public static void syncAutorizacoes(final Context context, final Long condominioId, final Long moradiaId) {
		Thread sync = new Thread() { 
			public void run() {
				try {
					SyncAutorizacaoWeb.syncAutorizacao(context, condominioId, moradiaId);
				} catch (Exception e) { 
					Logger.logError("SyncService-syncAutorizacoes", "Erro ao sincronizar autorizacoes", e);
				}
			}
		};
    	sync.start();
	}
	
	/**
	 * Same pairing as the autorizacoes methods: this one is condominium-wide, and the next narrows
	 * SyncAutorizadoWeb.syncAutorizado by moradiaId.
	 */
	public static void syncAutorizados(final Context context, final Long condominioId) {
		Thread sync = new Thread() { 
			public void run() {
				try {
					SyncAutorizadoWeb.syncAutorizado(context, condominioId);
				} catch (Exception e) { 
					Logger.logError("SyncService-syncAutorizados", "Erro ao sincronizar autorizados", e);
				}
			}
		};
    	sync.start();
	}
	
	public static void syncAutorizados(final Context context, final Long condominioId, final Long moradiaId) {
		Thread sync = new Thread() { 
			public void run() {
				try {
					SyncAutorizadoWeb.syncAutorizado(context, condominioId, moradiaId);
				} catch (Exception e) { 
					Logger.logError("SyncService-syncAutorizados", "Erro ao sincronizar autorizados", e);
				}
			}
		};
    	sync.start();
	}
	
	/**
	 * Unlike the other user-aware syncs, usuario goes in the fourth position here, after
	 * condominioId and a fixed 0L.
	 */
	public static void syncComunicados(final Context context, final Long condominioId, final Long usuario) {
		Thread sync = new Thread() { 
			public void run() {
				try {
					SyncComunicadoWeb.syncComunicados(context, condominioId, 0L, usuario, false, null);
				} catch (Exception e) { 
					Logger.logError("SyncService-syncComunicados", "Erro ao sincronizar comunicados", e);
				}
			}
		};
    	sync.start();
	}
	
	/**
	 * The three message methods call different SyncMensagemWeb entry points: by user, by unit and
	 * by gate. All three log under SyncService-syncMensagens, so a logged failure does not show
	 * which of them ran.
	 */
	public static void syncMensagens(final Context context, final Long condominioId, final Long usuario) {
		Thread sync = new Thread() { 
			public void run() {
				try {
					SyncMensagemWeb.syncMensagens(context, condominioId, usuario, false, null);
				} catch (Exception e) { 
					Logger.logError("SyncService-syncMensagens", "Erro ao sincronizar comunicados", e);
				}
			}
		};
    	sync.start();
	}
	
	public static void syncMensagensMoradia(final Context context, final Long condominioId, final Long moradiaId) {
		Thread sync = new Thread() { 
			public void run() {
				try {
					SyncMensagemWeb.syncMensagensMoradia(context, condominioId, moradiaId, false, null);
				} catch (Exception e) { 
					Logger.logError("SyncService-syncMensagens", "Erro ao sincronizar comunicados", e);
				}
			}
		};
    	sync.start();
	}
	
	public static void syncMensagensPortaria(final Context context, final Long condominioId, final Long portariaId) {
		Thread sync = new Thread() { 
			public void run() {
				try {
					SyncMensagemWeb.syncMensagensPortarias(context, condominioId, portariaId, false, null);
				} catch (Exception e) { 
					Logger.logError("SyncService-syncMensagens", "Erro ao sincronizar comunicados", e);
				}
			}
		};
    	sync.start();
	}

	/**
	 * Starts SyncTelefoneWeb.syncTelefones, which pulls server changes into local storage. Local
	 * edits are pushed by SyncTelefone, which nothing in this class calls.
	 */
	public static void syncTelefones(final Context context, final Long condominioId) {
		Thread sync = new Thread() { 
			public void run() {
				try {
					SyncTelefoneWeb.syncTelefones(context, condominioId);
				} catch (Exception e) { 
					Logger.logError("SyncService-syncTelefone", "Erro ao sincronizar telefones", e);
				}
			}
		};
    	sync.start();
	}
	
}
