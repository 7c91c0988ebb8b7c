package br.com.dravarel.condominio.morador.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.dravarel.condominio.backend.BackendServer;
import br.com.dravarel.condominio.lib.model.Bloco;
import br.com.dravarel.condominio.lib.model.Local;
import br.com.dravarel.condominio.lib.model.Notificacao;
import br.com.dravarel.condominio.lib.model.Portaria;
import br.com.dravarel.condominio.lib.model.Telefone;
import br.com.dravarel.condominio.lib.service.BlocoService;
import br.com.dravarel.condominio.lib.service.CondominioService;
import br.com.dravarel.condominio.lib.service.LocalService;
import br.com.dravarel.condominio.lib.service.MoradiaService;
import br.com.dravarel.condominio.lib.service.NotificacaoService;
import br.com.dravarel.condominio.lib.service.PortariaService;
import br.com.dravarel.condominio.lib.service.TelefoneService;
import br.com.dravarel.condominio.morador.Aparelho;
import br.com.dravarel.condominio.morador.auth.AuthConstants;

/** B1 the full sync after login, and B4 the account's sync adapter that runs it again. */
@RunWith(RobolectricTestRunner.class)
public class MoradorSyncISTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void entrarEncheAsTabelasLocaisComOsDadosDoServidor() throws Exception {
        String nome = novoTelefone();
        Aparelho a = new Aparelho();

        a.entrar();

        assertEquals("Condomínio Residencial Jardim das Flores", CondominioService.obterCondominio(ctx).nome);
        assertEquals("Apartamento 101", MoradiaService.obterMoradia(ctx, 101L).nome);
        StringBuilder nomes = new StringBuilder();
        for (Bloco b : BlocoService.obterBlocos(ctx)) nomes.append(b.nome).append(';');
        for (Portaria p : PortariaService.obterPortarias(ctx)) nomes.append(p.nome).append(';');
        for (Local l : LocalService.obterLocais(ctx)) nomes.append(l.nome).append(';');
        for (Notificacao n : NotificacaoService.obterNotificacoes(ctx)) nomes.append(n.titulo).append(';');
        for (String esperado : new String[] {"Bloco A", "Bloco B", "Portaria Principal", "Salão de Festas",
                "Dados sincronizados com sucesso"}) {
            assertTrue(esperado + " in " + nomes, nomes.toString().contains(esperado + ";"));
        }
        assertTrue(temTelefone(nome));
    }

    @Test
    public void aSincronizacaoDaContaTrazOQueOServidorGanhouDepois() throws Exception {
        Aparelho a = new Aparelho();
        a.entrar();
        String nome = novoTelefone();
        PackageManager pm = ctx.getPackageManager();
        assertEquals(MoradorSyncService.class.getName(), pm.resolveService(
                new Intent("android.content.SyncAdapter").setPackage(ctx.getPackageName()), 0).serviceInfo.name);
        assertEquals(MoradorSyncProvider.class.getName(), pm.resolveContentProvider(AuthConstants.ACCOUNT_PROVIDER, 0).name);
        assertNotNull(Robolectric.buildService(MoradorSyncService.class).create().get().onBind(new Intent()));
        Account conta = AccountManager.get(ctx).getAccountsByType(AuthConstants.ACCOUNT_TYPE)[0];

        new MoradorSyncAdapter(ctx, true).onPerformSync(conta, new Bundle(), AuthConstants.ACCOUNT_PROVIDER, null, new SyncResult());
        a.seguir();

        assertTrue(temTelefone(nome));
    }

    /** A useful phone number added on the server, as the síndico would; returns its unique name. */
    private static String novoTelefone() throws Exception {
        long id = System.currentTimeMillis();
        String nome = "Zelador " + id;
        BackendServer.inserir("telefone", new JSONObject().put("pk", new JSONObject().put("condominio", 1).put("id", id))
                .put("nome", nome).put("telefone", "(11) 3333-0000").put("moradia", 0).put("portaria", 0));
        return nome;
    }

    private boolean temTelefone(String nome) throws Exception {
        for (Telefone t : TelefoneService.obterTelefones(ctx)) {
            if (nome.equals(t.nome)) {
                return true;
            }
        }
        return false;
    }
}
