package br.com.dravarel.condominio.morador.activity.servico.encomenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.dravarel.condominio.backend.BackendServer;
import br.com.dravarel.condominio.morador.Aparelho;
import br.com.dravarel.condominio.morador.activity.commom.FotoActivity;

/**
 * J26 and J35: the deliveries the gatehouse registered for the unit, one of them opened and its
 * photo enlarged.
 */
@RunWith(RobolectricTestRunner.class)
public class EncomendasActivityTest {

    /** A 1x1 PNG in Base64, as the gatehouse sends a delivery's photo. */
    private static final String FOTO =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    @Test
    public void entregasDaPortariaSaoListadasEAFotoAbreAmpliada() throws Exception {
        long id = System.currentTimeMillis();
        BackendServer.inserir("encomenda", entrega(id, "Caixa dos Correios " + id).put("foto", FOTO));
        BackendServer.inserir("encomenda", entrega(id + 1, "Pacote da loja " + id));

        Aparelho a = new Aparelho();
        a.entrar();
        a.clicar("Abrir menu");
        a.clicar("Serviços");
        a.clicar("frmEncomendas");
        assertNotNull(a.achar("Pacote da loja " + id));

        a.clicar("Caixa dos Correios " + id);
        assertEquals("BR" + id, ((TextView) a.achar("txtIdentificador")).getText().toString());
        a.clicar("imgFoto");
        assertTrue(a.topo() instanceof FotoActivity);
        assertNotNull(((ImageView) a.achar("imgFoto")).getDrawable());

        // A delivery without a photo shows no thumbnail to tap.
        a.voltar();
        a.voltar();
        a.clicar("Pacote da loja " + id);
        assertEquals(View.GONE, a.achar("imgFoto").getVisibility());
    }

    private static JSONObject entrega(long id, String descricao) throws Exception {
        return new JSONObject().put("pk", new JSONObject().put("condominio", 1).put("moradia", 101).put("id", id))
                .put("descricao", descricao).put("identificador", "BR" + id).put("dataCriacao", id);
    }
}
