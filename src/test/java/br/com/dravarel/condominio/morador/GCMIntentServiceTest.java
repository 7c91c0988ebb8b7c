package br.com.dravarel.condominio.morador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.dravarel.condominio.backend.BackendServer;
import br.com.dravarel.condominio.lib.dao.DBManager;
import br.com.dravarel.condominio.lib.helper.ComunicadoHelper;
import br.com.dravarel.condominio.lib.helper.NotificacaoHelper;
import br.com.dravarel.condominio.lib.helper.TelefoneHelper;
import br.com.dravarel.condominio.lib.model.Notificacao;
import br.com.dravarel.condominio.lib.model.Telefone;
import br.com.dravarel.condominio.lib.service.TelefoneService;

/**
 * Push messages as the system delivers them (an ordered RECEIVE broadcast to GcmBroadcastReceiver,
 * which starts GCMIntentService), after the seed login and its first sync.
 */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void comunicadoNotificaGuardaEConfirma() throws Exception {
        Aparelho a = new Aparelho();
        a.entrar();
        long id = System.currentTimeMillis();
        String titulo = "Assembleia " + id;
        BackendServer.inserir("comunicado", new JSONObject().put("pk", new JSONObject().put("condominio", 1).put("id", id))
                .put("bloco", 0).put("titulo", titulo).put("texto", "Quinta às 20h"));

        String mensagem = a.push("tipo", "comunicado");

        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Novo Comunicado - " + titulo, shadowOf(n).getContentText());
        assertEquals(titulo, ComunicadoHelper.obterComunicado(app, id).titulo);
        Notificacao local = null;
        for (Notificacao x : NotificacaoHelper.obterNotificacoes(app)) {
            local = id == x.itemId && "comunicado".equals(x.tipo) ? x : local;
        }
        assertEquals("Novo Comunicado - " + titulo, local.titulo);
        assertNotNull("the notification reaches the server", registro("notificacao", "titulo", "Novo Comunicado - " + titulo));
        assertEquals("comunicado", registro("ack", "parametros", mensagem).getString("tipo"));

        // Tapped while another section shows, it brings the same main screen back to Início.
        Activity principal = a.topo();
        a.clicar("Abrir menu");
        a.clicar("Cadastros");
        a.notificacao();
        assertSame(principal, a.topo());
        assertEquals("Início", a.topo().getTitle().toString());
    }

    @Test
    public void soONovoDeUmLoteDaNomeAoAviso() throws Exception {
        Aparelho a = new Aparelho();
        a.entrar();
        long id = System.currentTimeMillis();
        JSONObject antigo = new JSONObject().put("pk", new JSONObject().put("condominio", 1).put("id", id))
                .put("bloco", 0).put("titulo", "Obras " + id).put("texto", "Garagem");
        BackendServer.inserir("comunicado", antigo);
        a.push("tipo", "comunicado");

        // The edited one comes first in the next pull; it is already stored, so only the new one is told.
        BackendServer.inserir("comunicado", antigo.put("titulo", "Obras adiadas " + id));
        BackendServer.inserir("comunicado", new JSONObject().put("pk", new JSONObject().put("condominio", 1).put("id", id + 1))
                .put("bloco", 0).put("titulo", "Festa " + id).put("texto", "Sábado"));
        a.push("tipo", "comunicado");

        String textos = "";
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            textos += shadowOf(n).getContentText() + "\n";
        }
        assertTrue(textos, textos.contains("Novo Comunicado - Festa " + id + "\n"));
        assertFalse(textos, textos.contains("Obras adiadas"));
    }

    @Test
    public void syncComProcessoPuxaOTipoDesdeOInicio() throws Exception {
        Aparelho a = new Aparelho();
        a.entrar();
        new DBManager(app).getWritableDatabase().delete("TB_TELEFONE", null, null);

        a.push("tipo", "telefone");
        assertNull("a plain pull asks only for what changed since the last one", TelefoneHelper.obterTelefone(app, 1L));

        String mensagem = a.push("tipo", "sync", "processo", "telefone");
        assertEquals("Portaria", TelefoneHelper.obterTelefone(app, 1L).nome);
        assertEquals("sync", registro("ack", "parametros", mensagem).getString("tipo"));
    }

    @Test
    public void sqlRodaNoBancoLocalEUmComandoRuimViraRelatorio() throws Exception {
        Aparelho a = new Aparelho();
        a.entrar();

        String mensagem = a.push("tipo", "sql", "comando", "UPDATE TB_TELEFONE SET NOME = 'Síndico' WHERE ID = 2");
        assertEquals("Síndico", TelefoneHelper.obterTelefone(app, 2L).nome);
        assertNotNull(registro("ack", "parametros", mensagem));

        int antes = BackendServer.registros("erro").size();
        String ruim = a.push("tipo", "sql", "comando", "DELETE FROM TB_NENHUMA");
        assertNull("a failed command is not acknowledged", registro("ack", "parametros", ruim));
        boolean relatado = false;
        for (JSONObject erro : BackendServer.registros("erro").subList(antes, BackendServer.registros("erro").size())) {
            relatado |= erro.getString("mensagem").equals("Erro de GCM onMessage - Moradia 101Tipo: sql");
        }
        assertTrue("but reported", relatado);
    }

    @Test
    public void dbEnviaOArquivoDoBanco() throws Exception {
        Aparelho a = new Aparelho();
        a.entrar();
        Telefone marca = new Telefone();
        marca.id = System.currentTimeMillis();
        marca.nome = "Marca " + marca.id;
        marca.telefone = "0";
        TelefoneService.inserirTelefone(app, 1L, marca, false);

        String mensagem = a.push("tipo", "db");

        String arquivo = null;
        for (JSONObject db : BackendServer.registros("db")) {
            String conteudo = new String(Base64.getDecoder().decode(db.getString("arquivo")), StandardCharsets.ISO_8859_1);
            arquivo = conteudo.contains(marca.nome) ? conteudo : arquivo;
        }
        assertNotNull("the server keeps the file", arquivo);
        assertTrue(arquivo.startsWith("SQLite format 3\0"));
        assertNotNull(registro("ack", "parametros", mensagem));
    }

    @Test
    public void outroTipoDeMensagemOuMensagemSemTipoViramRelatorio() throws Exception {
        Aparelho a = new Aparelho();
        a.entrar();

        String apagadas = a.push("message_type", "deleted_messages", "total_deleted", "3");
        assertTrue(registro("erro", "mensagem", apagadas).getString("mensagem").startsWith("Erro de GCM deleted_messages - Usuario 101"));

        String semTipo = a.push("from", "123");
        assertTrue(registro("erro", "mensagem", semTipo).getString("mensagem").startsWith("Erro GCMIntentService.onMessage - Condominio: 1Usuario: 101"));
        assertNull(registro("ack", "parametros", apagadas));
        assertNull(registro("ack", "parametros", semTipo));
    }

    /** The server's record of that collection whose field contains the text, or null. */
    private static JSONObject registro(String colecao, String campo, String texto) throws Exception {
        for (JSONObject r : BackendServer.registros(colecao)) {
            if (r.optString(campo).contains(texto)) {
                return r;
            }
        }
        return null;
    }
}
