package br.com.dravarel.condominio.morador.activity.moradia.veiculo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.dravarel.condominio.backend.BackendServer;
import br.com.dravarel.condominio.morador.Aparelho;
import br.com.dravarel.lib.util.ColorUtil;

/** Cadastros → Veículos (J12): add a vehicle with the colour picker, then edit it with its plate locked. */
@RunWith(RobolectricTestRunner.class)
public class VeiculosActivityTest {

    @Test
    public void adicionaComCorEditaEChegaAoServidor() throws Exception {
        String placa = "T7" + String.format("%05d", System.nanoTime() % 100000);
        Aparelho a = abrirVeiculos();
        a.clicar("fab");
        a.digitar("txtPlaca", placa);
        a.digitar("txtModelo", "Gol");
        a.clicar("txtCor");
        tocarPrimeiraCor();
        a.seguir();
        String cor = ColorUtil.obterNomeCor(ColorUtil.obterCores()[0]);
        assertNull("the picker closes", Aparelho.dialogo());
        assertEquals(cor, ((TextView) a.achar("txtCor")).getText().toString());
        a.clicar("fabSalvar");

        assertEquals(VeiculosActivity.class, a.topo().getClass());
        a.clicar(placa);
        assertEquals(VeiculoActivity.class, a.topo().getClass());
        assertEquals("the plate is locked", InputType.TYPE_NULL, ((TextView) a.achar("txtPlaca")).getInputType());
        a.digitar("txtModelo", "Gol G5");
        a.clicar("fabSalvar");

        assertEquals(VeiculosActivity.class, a.topo().getClass());
        assertNotNull(a.achar("Gol G5"));
        Aparelho.esperar();
        JSONObject veiculo = null;
        for (JSONObject v : BackendServer.registros("veiculo")) {
            if (placa.equals(v.optString("placa"))) {
                veiculo = v;
            }
        }
        assertEquals(101, veiculo.getJSONObject("pk").getLong("moradia"));
        assertEquals("Gol G5", veiculo.getString("modelo"));
        assertEquals(cor, veiculo.getString("cor"));
    }

    @Test
    public void placaVaziaOuLongaNaoSalva() {
        Aparelho a = abrirVeiculos();
        a.clicar("fab");

        a.clicar("fabSalvar");
        assertEquals("Campo obrigatório", ((TextView) a.achar("txtPlaca")).getError().toString());

        a.digitar("txtPlaca", "ABC1D234X");
        a.clicar("fabSalvar");
        assertEquals(VeiculoActivity.class, a.topo().getClass());
        assertEquals("Máximo 8 posições", ((TextView) a.achar("txtPlaca")).getError().toString());
    }

    private static Aparelho abrirVeiculos() {
        Aparelho a = new Aparelho();
        a.entrar();
        a.clicar("Abrir menu");
        a.clicar("Cadastros");
        a.clicar("frmVeiculos");
        assertEquals(VeiculosActivity.class, a.topo().getClass());
        return a;
    }

    /** The picker drawn as on the screen, then a tap on its first circle (radius 20dp, 16dp from the top). */
    private static void tocarPrimeiraCor() {
        View raiz = Aparelho.dialogo().getWindow().getDecorView();
        raiz.draw(new Canvas(Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888)));
        View grade = raiz.findViewById(android.R.id.content);
        while (grade instanceof android.view.ViewGroup) {
            grade = ((android.view.ViewGroup) grade).getChildAt(0);
        }
        float escala = Resources.getSystem().getDisplayMetrics().densityDpi / 160f;
        int[] onde = new int[2];
        grade.getLocationInWindow(onde);
        float x = onde[0] + 20 * escala;
        float y = onde[1] + 36 * escala;
        long t = SystemClock.uptimeMillis();
        raiz.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        raiz.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
