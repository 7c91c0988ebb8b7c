package br.com.dravarel.condominio.morador.activity.moradia.morador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.dravarel.condominio.backend.BackendServer;
import br.com.dravarel.condominio.morador.Aparelho;
import br.com.dravarel.condominio.morador.activity.commom.FotoActivity;

/** Cadastros → Moradores (J11): list, add, edit, a photo from the camera or the gallery, and "Visualizar". */
@RunWith(RobolectricTestRunner.class)
public class MoradoresActivityTest {

    @Test
    public void adicionaDoisEditaUmEAmbosChegamAoServidor() throws Exception {
        String marca = String.valueOf(System.nanoTime() % 1000000);
        Aparelho a = abrirMoradores();

        novo(a, "Ana " + marca, "(11) 91111-1111");
        novo(a, "Bruno " + marca, "(11) 92222-2222");
        a.clicar("Ana " + marca);
        assertEquals(MoradorActivity.class, a.topo().getClass());
        assertEquals("(11) 91111-1111", ((TextView) a.achar("txtTelefone")).getText().toString());
        a.digitar("txtTelefone", "(11) 93333-3333");
        a.clicar("fabSalvar");

        assertEquals(MoradoresActivity.class, a.topo().getClass());
        assertNotNull(a.achar("Bruno " + marca));
        assertNotNull(a.achar("(11) 93333-3333"));
        Aparelho.esperar();
        assertEquals("(11) 93333-3333", noServidor("Ana " + marca).getString("telefone"));
        assertEquals("(11) 92222-2222", noServidor("Bruno " + marca).getString("telefone"));
    }

    @Test
    public void nomeVazioOuEmailInvalidoNaoSalvam() {
        Aparelho a = abrirMoradores();
        a.clicar("fab");

        a.clicar("fabSalvar");
        assertEquals("Campo obrigatório", ((TextView) a.achar("txtNome")).getError().toString());

        a.digitar("txtNome", "Carla");
        a.digitar("txtEmail", "carla@");
        a.clicar("fabSalvar");
        assertEquals(MoradorActivity.class, a.topo().getClass());
        assertEquals("E-mail inválido", ((TextView) a.achar("txtEmail")).getError().toString());
    }

    @Test
    public void fotoDaCameraEDaGaleriaVaiAoServidorEAbreEmTelaCheia() throws Exception {
        String nome = "Duda " + System.nanoTime() % 1000000;
        Aparelho a = abrirMoradores();
        a.clicar("fab");
        a.digitar("txtNome", nome);

        // The camera writes its picture into the file the screen gave it (that file is first handed to the
        // media store, as Android does for an app of target SDK 22).
        Robolectric.setupContentProvider(Midia.class, MediaStore.AUTHORITY);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Drawable semFoto = ((ImageView) a.achar("imgFoto")).getDrawable();
        a.clicar("imgFoto");
        a.clicar("Camera");
        File[] fotos = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, fotos.length);
        png(fotos[0], 40);
        responder(a, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), null);
        assertNotSame(semFoto, ((ImageView) a.achar("imgFoto")).getDrawable());

        // Then the gallery replaces it.
        File galeria = new File(RuntimeEnvironment.getApplication().getCacheDir(), "galeria.png");
        png(galeria, 20);
        a.clicar("imgFoto");
        a.clicar("Galeria");
        responder(a, new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), new Intent().setData(Uri.fromFile(galeria)));
        a.clicar("fabSalvar");

        Aparelho.esperar();
        byte[] foto = Base64.decode(noServidor(nome).getString("foto"), Base64.DEFAULT);
        assertEquals("the gallery's picture", 20, BitmapFactory.decodeByteArray(foto, 0, foto.length).getWidth());
        a.clicar(nome);
        a.clicar("imgFoto");
        a.clicar("Visualizar");
        assertEquals(FotoActivity.class, a.topo().getClass());
        assertNotNull(((ImageView) a.achar("imgFoto")).getDrawable());
    }

    private static Aparelho abrirMoradores() {
        Aparelho a = new Aparelho();
        a.entrar();
        a.clicar("Abrir menu");
        a.clicar("Cadastros");
        a.clicar("frmMoradores");
        assertEquals(MoradoresActivity.class, a.topo().getClass());
        return a;
    }

    private static void novo(Aparelho a, String nome, String telefone) {
        a.clicar("fab");
        a.digitar("txtNome", nome);
        a.digitar("txtTelefone", telefone);
        a.clicar("fabSalvar");
        assertEquals(MoradoresActivity.class, a.topo().getClass());
        assertNotNull(a.achar(nome));
    }

    private static void responder(Aparelho a, Intent pedido, Intent dados) {
        shadowOf(a.topo()).receiveResult(pedido, Activity.RESULT_OK, dados);
        a.seguir();
    }

    /** The media store's answer to the scan of a camera's output file. */
    public static class Midia extends ContentProvider {
        @Override
        public Bundle call(String metodo, String arquivo, Bundle extras) {
            Bundle resposta = new Bundle();
            resposta.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arquivo)));
            return resposta;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] colunas, String selecao, String[] args, String ordem) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues valores) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selecao, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues valores, String selecao, String[] args) {
            return 0;
        }
    }

    private static void png(File arquivo, int largura) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(largura, 30, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(arquivo)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static JSONObject noServidor(String nome) throws Exception {
        for (JSONObject m : BackendServer.registros("morador")) {
            if (nome.equals(m.optString("nome"))) {
                assertEquals(101, m.getJSONObject("pk").getLong("moradia"));
                return m;
            }
        }
        throw new AssertionError("no morador " + nome + " on the server");
    }
}
