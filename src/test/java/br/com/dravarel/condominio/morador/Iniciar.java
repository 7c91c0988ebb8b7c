package br.com.dravarel.condominio.morador;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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

/**
 * The start: runs the app's launcher activity under Robolectric against the backend replacement, prints
 * each screen and writes its PNG under target/telas/. Not a unit test (surefire's default names skip it):
 * mvn -q test -Dtest=Iniciar -Dpassos="txtEmail=...;txtSenha=...;Entrar"
 * Steps, separated by ';': "id=text" types, "id" or a visible text clicks, "lista#n" clicks item n of a list,
 * "menu:id" picks a menu item, "voltar" presses Back, "iniciar" starts the launcher again. The parts of the
 * hosts around the app: "push:k=v,k=v" delivers a push message, "notificacao" taps the newest notification,
 * "toque:id@x,y" and "toque-longo:id@x,y" put a finger on a view at x,y (pixels inside it), and
 * "servidor+colecao={json}" adds or changes a record on the backend as the síndico or the gatehouse would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Iniciar {

    private int numero;
    private int toasts;

    @Test
    public void iniciar() throws Exception {
        File[] antigas = new File("target/telas").listFiles();
        for (File png : antigas == null ? new File[0] : antigas) {
            png.delete();
        }
        Aparelho aparelho = new Aparelho();
        aparelho.abrir(lancador());
        mostrar(aparelho, "início");
        String passos = System.getProperty("passos", "");
        for (String passo : passos.split(";")) {
            passo = passo.trim();
            if (passo.isEmpty()) {
                continue;
            }
            if (passo.equals("voltar")) {
                aparelho.voltar();
            } else if (passo.equals("iniciar")) {
                aparelho.abrir(lancador());
            } else if (passo.equals("notificacao")) {
                aparelho.notificacao();
            } else if (passo.startsWith("menu:")) {
                aparelho.menu(passo.substring(5));
            } else if (passo.startsWith("push:")) {
                List<String> extras = new ArrayList<>();
                for (String par : passo.substring(5).split(",")) {
                    extras.add(par.substring(0, par.indexOf('=')));
                    extras.add(par.substring(par.indexOf('=') + 1));
                }
                aparelho.push(extras.toArray(new String[0]));
            } else if (passo.startsWith("toque:") || passo.startsWith("toque-longo:")) {
                String[] onde = passo.substring(passo.indexOf(':') + 1).split("[@,]");
                aparelho.toque(onde[0], Float.parseFloat(onde[1]), Float.parseFloat(onde[2]), passo.startsWith("toque-longo:"));
            } else if (passo.startsWith("servidor+")) {
                int igual = passo.indexOf('=');
                BackendServer.inserir(passo.substring(9, igual), new JSONObject(passo.substring(igual + 1)));
            } else if (passo.contains("=")) {
                aparelho.digitar(passo.substring(0, passo.indexOf('=')), passo.substring(passo.indexOf('=') + 1));
            } else if (passo.matches(".+#\\d+")) {
                aparelho.clicarItem(passo.substring(0, passo.indexOf('#')), Integer.parseInt(passo.substring(passo.indexOf('#') + 1)));
            } else {
                aparelho.clicar(passo);
            }
            mostrar(aparelho, passo);
        }
    }

    private static Intent lancador() {
        String pacote = RuntimeEnvironment.getApplication().getPackageName();
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pacote);
    }

    private void mostrar(Aparelho aparelho, String passo) throws IOException {
        if (aparelho.topo() == null) {
            System.out.println("-- " + passo + ": the app closed");
            return;
        }
        System.out.println("-- " + passo);
        System.out.print(aparelho.tela());
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog d = Aparelho.dialogo();
        View raiz = d != null ? d.getWindow().getDecorView() : aparelho.topo().getWindow().getDecorView();
        View fundo = aparelho.topo().getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, fundo.getWidth()), Math.max(1, fundo.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        fundo.draw(canvas);
        if (raiz != fundo) {
            canvas.drawColor(0x66000000);
            canvas.save();
            canvas.translate((fundo.getWidth() - raiz.getWidth()) / 2f, (fundo.getHeight() - raiz.getHeight()) / 2f);
            raiz.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/telas");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", ++numero, aparelho.topo().getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   png: " + png.getPath());
    }
}
