/*
 * Runs one full data refresh for the logged-in resident on each handled intent. A stored timestamp
 * key decides two flags: whether this is the first run, which sets notificar to false and skips
 * the staleness check, and whether the condominium's last server transaction is recent enough to
 * call the web services. Local steps always run, each followed by its web counterpart only when
 * web sync is allowed, in a fixed order that ends with notification sync. The timestamp is saved
 * only after every step succeeds; any exception is reported and logged instead.
 */
package br.com.dravarel.condominio.morador.sync;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import br.com.dravarel.condominio.lib.converter.NotificacaoConverter;
import br.com.dravarel.condominio.lib.helper.ErroHelper;
import br.com.dravarel.condominio.lib.helper.UsuarioHelper;
import br.com.dravarel.condominio.lib.model.Moradia;
import br.com.dravarel.condominio.lib.model.Notificacao;
import br.com.dravarel.condominio.lib.model.Usuario;
import br.com.dravarel.condominio.lib.service.CondominioService;
import br.com.dravarel.condominio.lib.service.MoradiaService;
import br.com.dravarel.condominio.lib.service.NotificacaoService;
import br.com.dravarel.condominio.lib.sync.SyncAutorizacao;
import br.com.dravarel.condominio.lib.sync.SyncAutorizacaoWeb;
import br.com.dravarel.condominio.lib.sync.SyncAutorizado;
import br.com.dravarel.condominio.lib.sync.SyncAutorizadoWeb;
import br.com.dravarel.condominio.lib.sync.SyncBlocoWeb;
import br.com.dravarel.condominio.lib.sync.SyncComunicadoWeb;
import br.com.dravarel.condominio.lib.sync.SyncCondominioWeb;
import br.com.dravarel.condominio.lib.sync.SyncEmergencia;
import br.com.dravarel.condominio.lib.sync.SyncEmergenciaWeb;
import br.com.dravarel.condominio.lib.sync.SyncEncomendaWeb;
import br.com.dravarel.condominio.lib.sync.SyncEventoWeb;
import br.com.dravarel.condominio.lib.sync.SyncLocalWeb;
import br.com.dravarel.condominio.lib.sync.SyncMensagem;
import br.com.dravarel.condominio.lib.sync.SyncMensagemWeb;
import br.com.dravarel.condominio.lib.sync.SyncMoradia;
import br.com.dravarel.condominio.lib.sync.SyncMoradiaWeb;
import br.com.dravarel.condominio.lib.sync.SyncMorador;
import br.com.dravarel.condominio.lib.sync.SyncMoradorWeb;
import br.com.dravarel.condominio.lib.sync.SyncMural;
import br.com.dravarel.condominio.lib.sync.SyncMuralWeb;
import br.com.dravarel.condominio.lib.sync.SyncNotificacao;
import br.com.dravarel.condominio.lib.sync.SyncOcorrencia;
import br.com.dravarel.condominio.lib.sync.SyncOcorrenciaWeb;
import br.com.dravarel.condominio.lib.sync.SyncPortariaWeb;
import br.com.dravarel.condominio.lib.sync.SyncReserveWeb;
import br.com.dravarel.condominio.lib.sync.SyncTelefoneWeb;
import br.com.dravarel.condominio.lib.sync.SyncVeiculo;
import br.com.dravarel.condominio.lib.sync.SyncVeiculoWeb;
import br.com.dravarel.condominio.lib.sync.SyncVisitaWeb;
import br.com.dravarel.condominio.morador.activity.MainActivity;
import br.com.dravarel.lib.util.Logger;

import java.util.Calendar;

/**
 * Intent service para manter a sincronização dos dados.
 */
public class MoradorSyncIS extends IntentService {

    /**
     * Armazena o momento em que termino a última sincronização;
     */
    private static final String ULTIMA_EXECUCAO = "lastSync";

    public MoradorSyncIS() {
        // The name passed to IntentService labels its worker thread, where onHandleIntent runs;
        // intents queued while one sync runs are handled one after another, never concurrently.
        super("MoradorSyncIS");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        Usuario u = UsuarioHelper.obterUsuario(context, false);
        // Extras must be present even though none are read here; a missing user, intent or extras
        // sends the error report in the else branch instead of syncing.
        if (u != null && intent != null && intent.getExtras() != null) {
            SharedPreferences prefs = getSharedPreferences(
                    MoradorSyncIS.class.getSimpleName(), Context.MODE_PRIVATE);

            //Se a ultima execução for igual a -1 é a primeira sincronização
            Long ultimaExecucao = prefs.getLong(ULTIMA_EXECUCAO, -1);
            // notificar is false only when the key is absent (-1); once a run has begun, the
            // stored 0 or timestamp makes it true for every later run.
            boolean notificar = false;
            // equals(-1L) needs the long literal: ultimaExecucao is a boxed Long, and equals(-1)
            // would compare against an Integer and always be false.
            if (!ultimaExecucao.equals(-1L)) {
                notificar = true;
            }

            //Caso a última transação do condomínio tenha sido antes de 4 dias não sincroniza com o serviço web,
            //fazendo só a sincronização local
            boolean sincronizar = true;
            try {

                // Writing 0 before any sync work means that if this first run throws, the next run
                // reads 0, is not treated as a first run, and does not insert the start
                // notification again.
                if (ultimaExecucao.equals(-1L)) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putLong(ULTIMA_EXECUCAO, 0);
                    editor.apply();

                    Notificacao n = NotificacaoConverter.novaIniciarSincronizacao(u.condominio, u.moradia);
                    NotificacaoService.inserirNotificacao(context, n, false);
                }

                //Deteminando se deve sincronizar buscando a data da ultima transacao do condominio
                if (!ultimaExecucao.equals(-1L)) {
                    // The first run skips this check and always syncs with the web. A null result
                    // would throw on unboxing at the comparison below and end in the catch block.
                    Long ultimaTransacao = CondominioService.obterUltimaTransacaoWS(context, u.condominio);
                    if (ultimaTransacao > 0) {
                        Calendar ut = Calendar.getInstance();
                        ut.setTimeInMillis(ultimaTransacao);

                        Calendar c = Calendar.getInstance();
                        // The cutoff is now minus four days: a run on day 10 at noon gives day 6
                        // at noon, so a transaction on day 5 is before it and web sync is skipped,
                        // while one on day 7 keeps it on.
                        c.add(Calendar.DAY_OF_MONTH, -4);

                        Logger.logDebug("Transacao", ut.getTime().toString());
                        Logger.logDebug("Data comparacao", c.getTime().toString());

                        if (ut.before(c)) {
                            Logger.logDebug("MoradorSyncIS", "Transacao antiga");
                            sincronizar = false;
                        }
                    } else {
                        // A zero or negative result is treated like an old transaction, so only
                        // the local steps run.
                        Logger.logDebug("MoradorSyncIS", "Transacao nao encontrada");
                        sincronizar = false;
                    }
                }

                if (sincronizar) {
                    SyncCondominioWeb.syncCondominio(context, u.condominio);
                }

                // From here each local step runs unconditionally, and its web call follows only
                // when sincronizar is true; web-only steps such as blocos, encomendas, eventos,
                // locais, portarias, reservas, telefones and visitas are skipped entirely
                // otherwise.
                SyncMoradia.syncMoradias(context, u.condominio);
                if (sincronizar) {
                    SyncMoradiaWeb.syncMoradia(context, u.condominio, u.moradia);
                }

                SyncAutorizacao.syncAutorizacao(context, u.condominio);
                if (sincronizar) {
                    SyncAutorizacaoWeb.syncAutorizacao(context, u.condominio, u.moradia);
                }

                SyncAutorizado.syncAutorizado(context, u.condominio);
                if (sincronizar) {
                    SyncAutorizadoWeb.syncAutorizado(context, u.condominio, u.moradia);
                }

                if (sincronizar) {
                    SyncBlocoWeb.syncBlocos(context, u.condominio);
                }

                // The moradia is read after the moradia steps above; if none is found, comunicados
                // are skipped, and a null blocoId is sent as 0.
                Moradia moradia = MoradiaService.obterMoradia(context, u.moradia);
                if (moradia != null && sincronizar) {
                    Long blocoId = moradia.blocoId == null ? 0 : moradia.blocoId;
                    SyncComunicadoWeb.syncComunicados(context, u.condominio, blocoId, u.id, notificar, MainActivity.class);
                }

                SyncEmergencia.syncEmergencia(context, u.condominio);
                if (sincronizar) {
                    SyncEmergenciaWeb.syncEmergencia(context, u.condominio, u.moradia);
                }

                if (sincronizar) {
                    SyncEncomendaWeb.syncEncomendasMoradia(context, u.condominio, u.moradia, u.id, notificar, MainActivity.class);
                }

                if (sincronizar) {
                    SyncEventoWeb.syncEventos(context, u.condominio, u.id, notificar, MainActivity.class);
                }

                if (sincronizar) {
                    SyncLocalWeb.syncLocais(context, u.condominio);
                }

                SyncMensagem.syncMensagens(context, u.condominio);
                if (sincronizar) {
                    SyncMensagemWeb.syncMensagensMoradia(context, u.condominio, u.moradia, notificar, MainActivity.class);
                }

                SyncMorador.syncMoradores(context, u.condominio);
                if (sincronizar) {
                    SyncMoradorWeb.syncMoradores(context, u.condominio, u.moradia);
                }

                SyncMural.syncMural(context, u.condominio);
                if (sincronizar) {
                    // Unlike the other steps that take notificar, mural always passes false, even
                    // after the first run.
                    SyncMuralWeb.syncMural(context, u.condominio, u.id, false, MainActivity.class);
                }

                SyncOcorrencia.syncOcorrencias(context, u.condominio);
                if (sincronizar) {
                    SyncOcorrenciaWeb.syncOcorrenciasMorador(context, u.condominio, u.moradia, u.id, notificar, MainActivity.class);
                }

                if (sincronizar) {
                    SyncPortariaWeb.syncPortarias(context, u.condominio);
                }

                if (sincronizar) {
                    SyncReserveWeb.syncReservesMorador(context, u.condominio, u.moradia, u.id, notificar, MainActivity.class);
                }

                if (sincronizar) {
                    SyncTelefoneWeb.syncTelefones(context, u.condominio);
                }

                SyncVeiculo.syncVeiculos(context, u.condominio);
                if (sincronizar) {
                    SyncVeiculoWeb.syncVeiculos(context, u.condominio, u.moradia);
                }

                if (sincronizar) {
                    SyncVisitaWeb.syncVisitasMorador(context, u.condominio, u.moradia, u.id, notificar, MainActivity.class);
                }

                // Runs in every case, after all other steps, whether or not web sync was allowed.
                SyncNotificacao.syncNotificacoes(context);

                // ultimaExecucao still holds the value read at the start, so this fires only on
                // the run that found the key absent, and only if every step above succeeded.
                if (ultimaExecucao.equals(-1L)) {
                    Notificacao n = NotificacaoConverter.novaCompletarSincronizacao(u.condominio, u.id);
                    NotificacaoService.inserirNotificacao(context, n, true);
                }

                SharedPreferences.Editor editor = prefs.edit();
                // The completion time is stored only on success; the staleness check compares the
                // server's transaction time, not this value, which is otherwise only tested
                // against -1.
                editor.putLong(ULTIMA_EXECUCAO, Calendar.getInstance().getTimeInMillis());
                editor.apply();
            } catch (Exception e) {

                // An exception from any step aborts the remaining steps and leaves the stored
                // timestamp unchanged; the report carries the condominium and user ids with the
                // message.
                ErroHelper.enviarMensagem(context, "Erro ao sincronizar - condominio: "
                        + u.condominio + " - usuario: " + u.id + " - " + e.getMessage());

                Logger.logError("SindicoSyncAdapter-onPerformSync",
                        "Erro ao sincronizar", e);
            }
        } else {
            // When intent is null the message appends null rather than calling getExtras on it.
            ErroHelper.enviarMensagem(context,
                    "MoradorSyncIS - Usuario Morador null" + (intent != null ? intent.getExtras() : null));
        }
    }
}
