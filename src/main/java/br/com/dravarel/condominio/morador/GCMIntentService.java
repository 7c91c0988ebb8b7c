package br.com.dravarel.condominio.morador;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import br.com.dravarel.condominio.lib.helper.ErroHelper;
import br.com.dravarel.condominio.lib.helper.MoradiaHelper;
import br.com.dravarel.condominio.lib.helper.UsuarioHelper;
import br.com.dravarel.condominio.lib.model.Ack;
import br.com.dravarel.condominio.lib.model.Moradia;
import br.com.dravarel.condominio.lib.model.Usuario;
import br.com.dravarel.condominio.lib.service.DBUtilService;
import br.com.dravarel.condominio.lib.service.ErroService;
import br.com.dravarel.condominio.lib.service.SyncService;
import br.com.dravarel.condominio.lib.service.UsuarioService;
import br.com.dravarel.condominio.lib.sync.SyncAutorizacaoWeb;
import br.com.dravarel.condominio.lib.sync.SyncAutorizadoWeb;
import br.com.dravarel.condominio.lib.sync.SyncBlocoWeb;
import br.com.dravarel.condominio.lib.sync.SyncComunicadoWeb;
import br.com.dravarel.condominio.lib.sync.SyncCondominioWeb;
import br.com.dravarel.condominio.lib.sync.SyncEmergenciaWeb;
import br.com.dravarel.condominio.lib.sync.SyncEncomendaWeb;
import br.com.dravarel.condominio.lib.sync.SyncEventoWeb;
import br.com.dravarel.condominio.lib.sync.SyncLocalWeb;
import br.com.dravarel.condominio.lib.sync.SyncMensagemWeb;
import br.com.dravarel.condominio.lib.sync.SyncMoradiaWeb;
import br.com.dravarel.condominio.lib.sync.SyncMoradorWeb;
import br.com.dravarel.condominio.lib.sync.SyncMuralWeb;
import br.com.dravarel.condominio.lib.sync.SyncOcorrencia;
import br.com.dravarel.condominio.lib.sync.SyncOcorrenciaWeb;
import br.com.dravarel.condominio.lib.sync.SyncPortariaWeb;
import br.com.dravarel.condominio.lib.sync.SyncReserveWeb;
import br.com.dravarel.condominio.lib.sync.SyncTelefoneWeb;
import br.com.dravarel.condominio.lib.sync.SyncVeiculoWeb;
import br.com.dravarel.condominio.lib.sync.SyncVisitaWeb;
import br.com.dravarel.condominio.lib.util.DBUtils;
import br.com.dravarel.condominio.morador.activity.MainActivity;
import br.com.dravarel.condominio.morador.activity.visitante.AutorizarVisitanteActivity;
import br.com.dravarel.condominio.morador.util.MoradorUtils;
import br.com.dravarel.lib.util.Logger;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Calendar;

public class GCMIntentService extends IntentService {

	Handler mMainThreadHandler = null;

	public GCMIntentService() {
		super("GCMIntentService");
	    mMainThreadHandler = new Handler();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
	
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		if (extras != null && !extras.isEmpty()) { // has effect of unparcelling Bundle
			Logger.logInfo("GCM", "MESSAGE_TYPE_MESSAGE: " + messageType + " " + extras.toString());
			if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				onMessage(this, intent);
 			}else if(messageType != null){
				enviarErro(this, messageType, intent);
			}
		}
	
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
	
	private void onMessage(Context context, Intent intent) {
		String tipo = intent.getExtras().getString("tipo");
		Usuario usuario = UsuarioHelper.obterUsuario(context, false);
		if (usuario == null) {
            ErroHelper.enviarMensagem(context, "Erro GCMIntentService.onMessage - Usuario Morador nao encontrado no banco - Extras: " + intent.getExtras());
            ErroHelper.enviarMensagem(context, "Erro GCMIntentService.onMessage" + MoradorUtils.getCondominioId(this)+ " - "  + MoradorUtils.getUserId(this));
		} else if(tipo == null){
            ErroHelper.enviarMensagem(this, "Erro GCMIntentService.onMessage - Condominio: " + usuario.condominio +"Usuario: " + usuario.id  + "Intent: " + intent.getExtras());
        } else {
            final Moradia moradia = MoradiaHelper.obterMoradia(context, usuario.moradia, false);
            try {
                if ("sync".equals(tipo)) {
                   String processo = intent.getExtras().getString("processo");
                    SyncService.salvarSync(context, processo, 0L);
                    tipo = processo;
                }
                if ("autorizacao".equals(tipo)) {
                    SyncAutorizacaoWeb.syncAutorizacao(context, usuario.condominio, usuario.id);
                }
                if ("autorizado".equals(tipo)) {
                    SyncAutorizadoWeb.syncAutorizado(context, usuario.condominio, usuario.id);
                }
                if ("bloco".equals(tipo)) {
                    SyncBlocoWeb.syncBlocos(context, usuario.condominio);
                }
                if ("comunicado".equals(tipo)) {
                    Long blocoId = moradia.blocoId == null ? 0L : moradia.blocoId;
                    SyncComunicadoWeb.syncComunicados(context, usuario.condominio, blocoId, usuario.id, true, MainActivity.class);
                }
                if ("condominio".equals(tipo)) {
                    SyncCondominioWeb.syncCondominio(context, usuario.condominio);
                }
                if ("emergencia".equals(tipo)) {
                    SyncEmergenciaWeb.syncEmergencia(context, usuario.condominio, usuario.id);
                }
                if ("encomenda".equals(tipo)) {
                    SyncEncomendaWeb.syncEncomendasMoradia(context, usuario.condominio, usuario.moradia, usuario.id, true, MainActivity.class);
                }
                if ("evento".equals(tipo)) {
                    SyncEventoWeb.syncEventos(context, usuario.condominio, usuario.id, true, MainActivity.class);
                }
                if ("local".equals(tipo)) {
                    SyncLocalWeb.syncLocais(context, usuario.condominio);
                }
                if ("mensagem".equals(tipo)) {
                    SyncMensagemWeb.syncMensagensMoradia(context, usuario.condominio, usuario.id, true, MainActivity.class);
                }
                if ("moradia".equals(tipo)) {
                    SyncMoradiaWeb.syncMoradia(context, usuario.condominio, usuario.id);
                }
                if ("morador".equals(tipo)) {
                    SyncMoradorWeb.syncMoradores(context, usuario.condominio, usuario.id);
                }
                if ("mural".equals(tipo)) {
                    SyncMuralWeb.syncMural(context, usuario.condominio, usuario.id, true, MainActivity.class);
                }
                if ("ocorrencia".equals(tipo)) {
                    SyncOcorrencia.syncOcorrencias(context, usuario.condominio);
                    SyncOcorrenciaWeb.syncOcorrenciasMorador(context, usuario.condominio, usuario.id, usuario.id, true, MainActivity.class);
                }
                if ("portaria".equals(tipo)) {
                    SyncPortariaWeb.syncPortarias(context, usuario.condominio);
                }
                if ("reserva".equals(tipo)) {
                    SyncReserveWeb.syncReservesMorador(context, usuario.condominio, usuario.moradia, usuario.id, true, MainActivity.class);
                }
                if ("telefone".equals(tipo)) {
                    SyncTelefoneWeb.syncTelefones(context, usuario.condominio);
                }
                if ("veiculo".equals(tipo)) {
                    SyncVeiculoWeb.syncVeiculos(context, usuario.condominio, usuario.id);
                }
                if ("visita".equals(tipo)) {
                    SyncVisitaWeb.syncVisitasMorador(context, usuario.condominio, usuario.moradia, usuario.id, true, AutorizarVisitanteActivity.class);
                }
                if ("sql".equals(tipo)) {
                    String comando = intent.getExtras().getString("comando");
                    DBUtilService.executarSQL(context, comando);
                }
                if ("db".equals(tipo)) {
                    byte[] db = DBUtils.exportDB("br.com.dravarel.condominio.morador");
                    if(db != null) {
                        ErroService.enviarDB(this, db);
                    }
                }
                enviarAck(usuario, intent);
            } catch (Exception e) {
                String mensagem = "Erro de GCM onMessage - Moradia " + moradia.id + "Tipo: " + tipo;
                ErroHelper.enviarMensagem(this, mensagem);
                Logger.logError("GCMIntentService-onMessage", "Erro ao atualizar", e);
            }
        }
	}

	private void enviarErro(final Context context, final String erro, final Intent intent) {
		Logger.logInfo("GCMIntentService-onUnregistered", "GCM Desativado.");
	    mMainThreadHandler.post(new Runnable() {
	            @Override
	            public void run() {
	                try {
                        Usuario u = UsuarioHelper.obterUsuario(context, false);
                        String mensagem = "Erro de GCM " + erro + " - Usuario " + u.id + "Extras: " + intent.getExtras();
	                    ErroService.enviarMensagem(context, mensagem);
	                }catch(Exception e){
	                	Logger.logError("GCMIntentService-onUnregistered", "Erro ao registrar GCM", e);
	                }
	            }
	    });
	}
	
	private void enviarAck(Usuario u, Intent intent){
        Ack ack = new Ack();
        Long now = Calendar.getInstance().getTimeInMillis();
        ack.id = now;
        ack.condominio = u.condominio;
        ack.usuario = u.id;
        ack.tipo = intent.getExtras().getString("tipo");
        ack.parametros = intent.getExtras().toString();
        ack.origem = 1;
        ack.usuarioCriacao = u.id;
        ack.dataCriacao = now;
        UsuarioService.enviarAck(this, ack);		
	}

}
