package br.com.dravarel.condominio.morador.activity.comunicacao.mensagem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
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
import br.com.dravarel.condominio.morador.activity.commom.FotoActivity;

/**
 * J22 and J23: the message threads with the síndico and the gatehouses, and sending a message
 * (with a photo from the gallery, or without).
 * The resident lives in condomínio 9, which has two gatehouses, so that "one message per
 * portaria" can be seen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MensagemActivityTest {

    private static final String EMAIL = "mensagens@t9.example";

    @Test
    public void conversaComOSindicoMostraSuaRespostaEAMensagemEnviada() throws Exception {
        condominio();
        BackendServer.inserir("mensagem", new JSONObject().put("pk", new JSONObject().put("condominio", 9).put("id", 919201))
                .put("titulo", "2").put("texto", "Resposta da síndica T9").put("de", 9).put("deTipo", "S")
                .put("para", 9101).put("paraTipo", "M").put("dataCriacao", System.currentTimeMillis() - 60000));
        Aparelho a = entrar();
        a.clicar("Abrir menu");
        a.clicarItem("liveo_list", 2);
        a.clicar("Mensagens");

        a.clicar("Síndico");
        assertEquals(MensagensMoradiaActivity.class, a.topo().getClass());
        assertNotNull(linha(a, "[Dúvida] Resposta da síndica T9"));

        a.clicar("fab");
        assertEquals("Síndico", texto(a, "txtTipoDestinatario"));
        a.clicar("txtTipoMensagem");
        a.clicar("Reclamação");
        a.digitar("txtMensagem", "Barulho no salão T9");
        a.clicar("fab");
        galeriaDevolve(a, Color.GREEN);
        assertEquals("Anexo atualizado com sucesso", ShadowToast.getTextOfLatestToast());
        a.clicar("fabSalvar");
        a.clicar("Confirmar");
        assertEquals(MensagensMoradiaActivity.class, a.topo().getClass());
        assertEquals(View.VISIBLE, ((View) linha(a, "[Reclamação] Barulho no salão T9").getParent())
                .findViewById(a.topo().getResources().getIdentifier("imgFoto", "id", a.topo().getPackageName())).getVisibility());
        a.clicarItem("lstMensagensMoradia", 1);
        assertEquals(FotoActivity.class, a.topo().getClass());
        assertEquals(Color.GREEN, ((BitmapDrawable) ((ImageView) a.achar("imgFoto")).getDrawable()).getBitmap().getPixel(5, 5));

        List<JSONObject> enviadas = noServidor("Barulho no salão T9");
        assertEquals(1, enviadas.size());
        JSONObject m = enviadas.get(0);
        assertEquals("5", m.getString("titulo"));
        assertEquals(9101, m.getLong("de"));
        assertEquals("M", m.getString("deTipo"));
        assertEquals(9, m.getLong("para"));
        assertEquals("S", m.getString("paraTipo"));
        assertTrue(m.getString("foto").length() > 0);
    }

    @Test
    public void mensagemAPortariaPedeOTextoEVaiUmaParaCadaPortaria() throws Exception {
        condominio();
        Aparelho a = entrar();
        a.clicar("Abrir menu");
        a.clicarItem("liveo_list", 2);
        a.clicar("Mensagens");
        a.clicar("fab");
        a.clicar("txtTipoDestinatario");
        a.clicar("Portaria");
        a.clicar("txtTipoMensagem");
        a.clicar("Entrega");

        a.clicar("fabSalvar");
        assertEquals("Campo obrigatório", ((EditText) a.achar("txtMensagem")).getError().toString());
        assertNull(Aparelho.dialogo());

        a.digitar("txtMensagem", "Chegou meu pacote? T9");
        a.clicar("fabSalvar");
        a.clicar("Confirmar");
        assertEquals("Mensagem enviada com sucesso", ShadowToast.getTextOfLatestToast());
        assertEquals(MensagensActivity.class, a.topo().getClass());
        assertEquals(2, textos(a.achar("listView"), "Portaria"));

        List<JSONObject> enviadas = noServidor("Chegou meu pacote? T9");
        assertEquals(2, enviadas.size());
        List<Long> portarias = new ArrayList<Long>();
        for (JSONObject m : enviadas) {
            assertEquals("P", m.getString("paraTipo"));
            assertEquals("4", m.getString("titulo"));
            portarias.add(m.getLong("para"));
        }
        assertEquals(List.of(1L, 2L), portarias);
        long primeiro = enviadas.get(0).getJSONObject("pk").getLong("id");
        assertEquals(primeiro + 1, enviadas.get(1).getJSONObject("pk").getLong("id"));
    }

    /** Condomínio 9 as its síndico set it up: the resident's unit and user, two gatehouses. */
    private static void condominio() throws Exception {
        BackendServer.inserir("condominio", new JSONObject().put("id", 9).put("nome", "Condomínio T9").put("cep", "01310-100")
                .put("responsavel", "Síndica T9").put("email", "sindico@t9.example").put("telefone", "(11) 3000-0009"));
        BackendServer.inserir("moradia", new JSONObject().put("pk", new JSONObject().put("condominio", 9).put("id", 9101))
                .put("bloco", 0).put("nome", "Casa 9101").put("alugado", 0).put("possuiPet", 0).put("responsavel", "Morador T9")
                .put("email", EMAIL).put("telefone", "(11) 90000-9101").put("inadimplente", 0));
        BackendServer.inserir("usuario", new JSONObject().put("pk", new JSONObject().put("condominio", 9).put("id", 9101))
                .put("email", EMAIL).put("pwd", "t9senha").put("gcm", "").put("login", "N").put("sindico", 0)
                .put("moradia", 9101).put("portaria", 0));
        for (String portaria : new String[] { "Portaria Norte", "Portaria Sul" }) {
            BackendServer.inserir("portaria", new JSONObject()
                    .put("pk", new JSONObject().put("condominio", 9).put("id", portaria.endsWith("Norte") ? 1 : 2))
                    .put("nome", portaria).put("responsavel", "").put("telefone", "").put("email", "").put("admin", 0));
        }
    }

    /** The gallery the app opened hands back a picture of that colour. */
    private static void galeriaDevolve(Aparelho a, int cor) throws Exception {
        Bitmap foto = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        foto.eraseColor(cor);
        File arquivo = new File(a.topo().getCacheDir(), "galeria.png");
        try (FileOutputStream saida = new FileOutputStream(arquivo)) {
            foto.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        shadowOf(a.topo()).receiveResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(arquivo)));
        a.seguir();
    }

    private static Aparelho entrar() {
        Aparelho a = new Aparelho();
        Application app = RuntimeEnvironment.getApplication();
        a.abrir(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        a.digitar("txtEmail", EMAIL);
        a.digitar("txtSenha", "t9senha");
        a.clicar("btnEntrar");
        return a;
    }

    private static List<JSONObject> noServidor(String texto) throws Exception {
        List<JSONObject> achadas = new ArrayList<JSONObject>();
        for (JSONObject m : BackendServer.registros("mensagem")) {
            if (texto.equals(m.optString("texto"))) {
                achadas.add(m);
            }
        }
        return achadas;
    }

    private static String texto(Aparelho a, String id) {
        return ((TextView) a.achar(id)).getText().toString();
    }

    /** The row of the thread whose text starts with that. */
    private static View linha(Aparelho a, String inicio) {
        ViewGroup lista = (ViewGroup) a.achar("lstMensagensMoradia");
        for (int i = 0; i < lista.getChildCount(); i++) {
            TextView t = lista.getChildAt(i).findViewById(lista.getResources().getIdentifier("txtMoradiaMensagem", "id", a.topo().getPackageName()));
            if (t.getText().toString().startsWith(inicio)) {
                return t;
            }
        }
        return null;
    }

    /** How many views in that tree show exactly that text. */
    private static int textos(View v, String texto) {
        int n = v instanceof TextView && texto.contentEquals(((TextView) v).getText()) ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            n += textos(((ViewGroup) v).getChildAt(i), texto);
        }
        return n;
    }
}
