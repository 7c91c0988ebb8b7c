package br.com.dravarel.condominio.morador.fragment.comunicacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import br.com.dravarel.condominio.backend.BackendServer;
import br.com.dravarel.condominio.morador.Aparelho;

/**
 * J24 and J25: the arrival notice and the emergency alert of the Comunicação section. The arrival
 * notice depends on the unit's vehicles, so those tests use units of their own in condomínio 9.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ComunicacaoFragmentTest {

    @Test
    public void avisoDeChegadaComUmVeiculoVaiAoServidor() throws Exception {
        morador(9201);
        BackendServer.inserir("veiculo", new JSONObject().put("pk", new JSONObject().put("condominio", 9).put("moradia", 9201).put("id", 919301))
                .put("placa", "TNV9A01").put("modelo", "Gol").put("cor", "Prata").put("vaga", "12"));
        Aparelho a = entrar(9201);
        a.clicar("Abrir menu");
        a.clicarItem("liveo_list", 2);

        a.clicar("Aviso de Chegada");
        a.clicar("Confirmar");
        assertEquals("Aviso de Chegada enviado", ShadowToast.getTextOfLatestToast());
        List<JSONObject> chegadas = chegadas(9201);
        assertEquals(1, chegadas.size());
        assertEquals(919301, chegadas.get(0).getLong("veiculo"));
        assertEquals(9201, chegadas.get(0).getLong("moradiaId"));
    }

    @Test
    public void avisoDeChegadaSemVeiculoSoAvisa() throws Exception {
        morador(9202);
        Aparelho a = entrar(9202);
        a.clicar("Abrir menu");
        a.clicarItem("liveo_list", 2);

        a.clicar("Aviso de Chegada");
        assertEquals("Não existem veículos cadastrados", ShadowToast.getTextOfLatestToast());
        assertNull(Aparelho.dialogo());
        assertEquals(0, chegadas(9202).size());
    }

    @Test
    public void avisoDeEmergenciaVaiAoServidor() throws Exception {
        long antes = System.currentTimeMillis();
        Aparelho a = new Aparelho();
        a.entrar();
        a.clicar("Abrir menu");
        a.clicarItem("liveo_list", 2);

        a.clicar("Aviso de Emergência");
        a.clicar("Confirmar");
        assertEquals("Aviso de Emergência enviado", ShadowToast.getTextOfLatestToast());
        JSONObject enviado = null;
        for (JSONObject s : BackendServer.registros("socorro")) {
            if (s.getJSONObject("pk").getLong("solicitante") == 101 && s.getJSONObject("pk").getLong("id") >= antes) {
                enviado = s;
            }
        }
        assertEquals("M", enviado.getString("tipoSolicitante"));
        assertEquals("Apartamento 101", enviado.getString("nome"));
    }

    /** A unit of condomínio 9 and its resident's login, as the síndico registers them. */
    private static void morador(long id) throws Exception {
        BackendServer.inserir("condominio", new JSONObject().put("id", 9).put("nome", "Condomínio T9").put("cep", "01310-100")
                .put("responsavel", "Síndica T9").put("email", "sindico@t9.example").put("telefone", "(11) 3000-0009"));
        BackendServer.inserir("moradia", new JSONObject().put("pk", new JSONObject().put("condominio", 9).put("id", id))
                .put("bloco", 0).put("nome", "Casa " + id).put("alugado", 0).put("possuiPet", 0).put("responsavel", "Morador T9")
                .put("email", id + "@t9.example").put("telefone", "(11) 90000-" + id).put("inadimplente", 0));
        BackendServer.inserir("usuario", new JSONObject().put("pk", new JSONObject().put("condominio", 9).put("id", id))
                .put("email", id + "@t9.example").put("pwd", "t9senha").put("gcm", "").put("login", "N").put("sindico", 0)
                .put("moradia", id).put("portaria", 0));
    }

    private static Aparelho entrar(long id) {
        Aparelho a = new Aparelho();
        Application app = RuntimeEnvironment.getApplication();
        a.abrir(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        a.digitar("txtEmail", id + "@t9.example");
        a.digitar("txtSenha", "t9senha");
        a.clicar("btnEntrar");
        return a;
    }

    private static List<JSONObject> chegadas(long moradia) throws Exception {
        List<JSONObject> achadas = new ArrayList<JSONObject>();
        for (JSONObject c : BackendServer.registros("chegada")) {
            if (c.getJSONObject("pk").getLong("moradia") == moradia) {
                achadas.add(c);
            }
        }
        return achadas;
    }
}
