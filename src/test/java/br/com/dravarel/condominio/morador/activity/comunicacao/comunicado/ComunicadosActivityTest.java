package br.com.dravarel.condominio.morador.activity.comunicacao.comunicado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import br.com.dravarel.condominio.backend.BackendServer;
import br.com.dravarel.condominio.morador.Aparelho;
import br.com.dravarel.condominio.morador.activity.commom.FotoActivity;

/**
 * J21: reading the notices the síndico sent to the unit's block or to all blocks, and enlarging
 * an attachment.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ComunicadosActivityTest {

    @Test
    public void comunicadosDoBlocoEDeTodosAparecemEUmAbreComSeuAnexo() throws Exception {
        Bitmap planta = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        planta.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        planta.compress(Bitmap.CompressFormat.PNG, 100, png);
        comunicado(919101, "Falta de água T9", 0, null);
        comunicado(919102, "Nova piscina T9", 1, Base64.getEncoder().encodeToString(png.toByteArray()));
        comunicado(919103, "Obra no Bloco B T9", 2, null);

        Aparelho a = new Aparelho();
        a.entrar();
        a.clicar("Abrir menu");
        a.clicarItem("liveo_list", 2);
        a.clicar("Comunicados");
        assertNotNull(a.achar("Falta de água T9"));
        assertNotNull(a.achar("Nova piscina T9"));
        // The seed unit is in Bloco A: a notice to Bloco B is not its own.
        assertNull(a.achar("Obra no Bloco B T9"));

        a.clicar("Falta de água T9");
        assertEquals(ComunicadoActivity.class, a.topo().getClass());
        assertEquals("Todos os Blocos", texto(a, "txtBloco"));
        assertEquals("Texto de Falta de água T9", texto(a, "txtComunicado"));
        assertEquals(View.GONE, a.achar("imgFoto").getVisibility());
        a.voltar();

        a.clicar("Nova piscina T9");
        assertEquals("Nova piscina T9", texto(a, "txtTitulo"));
        assertEquals("Bloco A", texto(a, "txtBloco"));
        a.clicar("imgFoto");
        assertEquals(FotoActivity.class, a.topo().getClass());
        Bitmap ampliada = ((BitmapDrawable) ((ImageView) a.achar("imgFoto")).getDrawable()).getBitmap();
        assertEquals(40, ampliada.getWidth());
        assertEquals(Color.BLUE, ampliada.getPixel(20, 15));
    }

    /** A notice the síndico puts on the server for one block (0 = all), with an optional attachment. */
    private static void comunicado(long id, String titulo, long bloco, String anexo) throws Exception {
        BackendServer.inserir("comunicado", new JSONObject()
                .put("pk", new JSONObject().put("condominio", 1).put("id", id))
                .put("titulo", titulo).put("texto", "Texto de " + titulo).put("bloco", bloco)
                .put("dataCriacao", System.currentTimeMillis()).put("anexo", anexo == null ? JSONObject.NULL : anexo));
    }

    private static String texto(Aparelho a, String id) {
        return ((TextView) a.achar(id)).getText().toString();
    }
}
