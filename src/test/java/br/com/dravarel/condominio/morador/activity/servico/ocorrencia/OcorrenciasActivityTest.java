package br.com.dravarel.condominio.morador.activity.servico.ocorrencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.dravarel.condominio.backend.BackendServer;
import br.com.dravarel.condominio.morador.Aparelho;
import br.com.dravarel.condominio.morador.sync.MoradorSyncAdapter;

/**
 * J29: a complaint is saved and sent to the síndico, and his answer shows after the next sync.
 */
@RunWith(RobolectricTestRunner.class)
public class OcorrenciasActivityTest {

    @Test
    public void ocorrenciaEnviadaERespostaDoSindicoApareceAposSync() throws Exception {
        String titulo = "Goteira " + System.currentTimeMillis() % 100000;
        Aparelho a = ocorrencias();
        a.clicar("fab");
        a.digitar("txtTitulo", titulo);
        a.digitar("txtTexto", "Pinga do teto da garagem");
        a.clicar("fabSalvar");
        a.clicar("Confirmar");
        assertTrue(a.topo() instanceof OcorrenciasActivity);

        JSONObject enviada = null;
        for (JSONObject registro : BackendServer.registros("ocorrencia")) {
            if (titulo.equals(registro.optString("titulo"))) {
                enviada = registro;
            }
        }
        assertEquals(101, enviada.getJSONObject("pk").getLong("moradia"));
        a.clicar(titulo);
        assertEquals("Aguardando análise do Síndico", texto(a, "txtResposta"));
        a.voltar();

        BackendServer.inserir("ocorrencia", new JSONObject().put("pk", enviada.getJSONObject("pk"))
                .put("resposta", "A manutenção vem amanhã"));
        new MoradorSyncAdapter(RuntimeEnvironment.getApplication(), true).onPerformSync(null, null, null, null, null);
        a.seguir();
        a.clicar(titulo);
        assertEquals("A manutenção vem amanhã", texto(a, "txtResposta"));
    }

    @Test
    public void tituloLongoNaoEEnviado() {
        Aparelho a = ocorrencias();
        a.clicar("fab");
        a.digitar("txtTitulo", "Barulho de obra fora do horário permitido");
        a.digitar("txtTexto", "Desde as 7h");
        a.clicar("fabSalvar");
        assertEquals("Máximo 30 posições", String.valueOf(((TextView) a.achar("txtTitulo")).getError()));
        assertNull(Aparelho.dialogo());
        assertTrue(a.topo() instanceof OcorrenciaActivity);
    }

    private static Aparelho ocorrencias() {
        Aparelho a = new Aparelho();
        a.entrar();
        a.clicar("Abrir menu");
        a.clicar("Serviços");
        a.clicar("frmOcorrencias");
        return a;
    }

    private static String texto(Aparelho a, String id) {
        return ((TextView) a.achar(id)).getText().toString();
    }
}
