package br.com.dravarel.condominio.morador;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import br.com.dravarel.condominio.backend.BackendServer;

/**
 * Drives the app the way a person would, for the tests and the start: starts the backend replacement,
 * builds each activity the app starts (and each IntentService it starts), types, clicks and goes back.
 */
public class Aparelho {

    public static final String EMAIL = "morador@jardimdasflores.example";
    public static final String SENHA = "morador123";

    private final List<ActivityController<? extends Activity>> pilha = new ArrayList<>();
    private final List<Integer> pedidos = new ArrayList<>();

    public Aparelho() {
        BackendServer.start();
    }

    /** Builds the activity from its intent and follows whatever it starts. */
    public Activity abrir(Intent intent) {
        empilhar(intent, -1);
        seguir();
        return topo();
    }

    /** From the launcher, logs in with the seed user of the backend replacement; ends on MainActivity. */
    public Activity entrar() {
        Application app = RuntimeEnvironment.getApplication();
        abrir(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        digitar("txtEmail", EMAIL);
        digitar("txtSenha", SENHA);
        clicar("btnEntrar");
        return topo();
    }

    public Activity topo() {
        return pilha.isEmpty() ? null : pilha.get(pilha.size() - 1).get();
    }

    /** Lets the main looper and the worker threads run until nothing new happens for a while. */
    public static void esperar() {
        long fim = System.currentTimeMillis() + 15000;
        int quietos = 0;
        // Drawn for a while only: a bottom sheet's grid asks for a new frame at every draw and would never fall quiet.
        int quadros = 0;
        while (quietos < 4 && System.currentTimeMillis() < fim) {
            boolean ocioso = shadowOf(Looper.getMainLooper()).isIdle() && !trabalhando();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            if (quadros++ < 20) {
                desenhar();
            }
            quietos = ocioso ? quietos + 1 : 0;
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Draws each window once, as the screen does each frame: what moves only when drawn (a drawer sliding) moves on. */
    private static void desenhar() {
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.getWidth() > 0 && v.getHeight() > 0) {
                // the frame's time, which a running animation (a list's layout animation) reads
                org.robolectric.util.ReflectionHelpers.setField(org.robolectric.util.ReflectionHelpers.getField(v, "mAttachInfo"), "mDrawingTime", android.os.SystemClock.uptimeMillis());
                v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }

    /** True while another thread runs the app's code (an AsyncTask, a service's upload thread). */
    private static boolean trabalhando() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement e : t.getValue()) {
                if (e.getClassName().startsWith("br.com.dravarel.") && !e.getClassName().startsWith("br.com.dravarel.condominio.backend.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the started services, builds the started activities and drops the finished ones. */
    public void seguir() {
        Application app = RuntimeEnvironment.getApplication();
        for (int volta = 0; volta < 20; volta++) {
            esperar();
            boolean mudou = false;
            Intent servico;
            while ((servico = shadowOf(app).getNextStartedService()) != null) {
                rodarServico(servico);
                mudou = true;
            }
            Activity topo = topo();
            ShadowActivity.IntentForResult paraResultado =
                    topo == null ? null : shadowOf(topo).getNextStartedActivityForResult();
            Intent proxima = shadowOf(app).getNextStartedActivity();
            if (paraResultado != null && proxima == null) {
                proxima = paraResultado.intent;
            }
            if (proxima != null && proxima.getComponent() != null) {
                empilhar(proxima, paraResultado != null ? paraResultado.requestCode : -1);
                mudou = true;
            }
            for (int i = pilha.size() - 1; i >= 0; i--) {
                if (pilha.get(i).get().isFinishing()) {
                    fechar(i);
                    mudou = true;
                }
            }
            if (!mudou) {
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void rodarServico(Intent intent) {
        try {
            Class<?> tipo = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(tipo)) {
                Robolectric.buildIntentService((Class<? extends IntentService>) tipo, intent).create().handleIntent().destroy();
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void empilhar(Intent intent, int pedido) {
        try {
            Class<? extends Activity> tipo =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
            if (topo() != null && topo().getClass() == tipo && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
                // a singleTop activity already on top is paused, gets the intent instead of a new instance, and resumes
                pilha.get(pilha.size() - 1).pause().newIntent(intent).resume();
                return;
            }
            if (!pilha.isEmpty()) {
                pilha.get(pilha.size() - 1).pause().stop();
            }
            pilha.add(Robolectric.buildActivity(tipo, intent).setup());
            pedidos.add(pedido);
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void fechar(int i) {
        ActivityController<? extends Activity> controle = pilha.remove(i);
        int pedido = pedidos.remove(i);
        Activity fechada = controle.get();
        boolean eraTopo = i == pilha.size();
        controle.pause().stop().destroy();
        if (eraTopo && !pilha.isEmpty()) {
            ActivityController<? extends Activity> anterior = pilha.get(pilha.size() - 1);
            if (pedido >= 0) {
                shadowOf(anterior.get()).receiveResult(new Intent(fechada.getIntent()),
                        shadowOf(fechada).getResultCode(), shadowOf(fechada).getResultIntent());
            }
            anterior.restart().resume();
        }
    }

    /** The dialog on top of the screen, if one shows. */
    public static Dialog dialogo() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The view with that id name (or, failing that, the visible text) on the dialog, else the screen. */
    public View achar(String nome) {
        Dialog d = dialogo();
        View v = d == null ? null : achar(d.getWindow().getDecorView(), nome);
        return v != null ? v : achar(topo().getWindow().getDecorView(), nome);
    }

    private static View achar(View raiz, String nome) {
        int id = raiz.getResources().getIdentifier(nome, "id", RuntimeEnvironment.getApplication().getPackageName());
        View v = id != 0 ? raiz.findViewById(id) : null;
        return v != null ? v : porTexto(raiz, nome);
    }

    private static View porTexto(View v, String texto) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if ((v instanceof TextView && !(v instanceof EditText) && texto.contentEquals(((TextView) v).getText()))
                || texto.contentEquals(String.valueOf(v.getContentDescription()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View achado = porTexto(g.getChildAt(i), texto);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }

    public void digitar(String nome, String texto) {
        ((TextView) exigir(nome)).setText(texto);
        seguir();
    }

    /** Clicks the view; a view found by its text that is not clickable passes the click to its clickable parent or list. */
    public void clicar(String nome) {
        View v = exigir(nome);
        while (!v.isClickable() && !(v.getParent() instanceof AdapterView) && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof AdapterView && !v.isClickable()) {
            AdapterView<?> lista = (AdapterView<?>) v.getParent();
            int pos = lista.getPositionForView(v);
            lista.performItemClick(v, pos, lista.getItemIdAtPosition(pos));
        } else {
            v.performClick();
        }
        seguir();
    }

    /** Clicks the item at that position of the list with that id name. */
    public void clicarItem(String lista, int posicao) {
        AdapterView<?> a = (AdapterView<?>) exigir(lista);
        if (a instanceof android.widget.Spinner) {
            // a spinner's item is picked from its drop-down
            a.setSelection(posicao);
            seguir();
            return;
        }
        View linha = a.getChildAt(posicao - a.getFirstVisiblePosition());
        a.performItemClick(linha, posicao, a.getItemIdAtPosition(posicao));
        seguir();
    }

    /** A finger on the view at x,y (pixels inside it), tapping or held long; waits past the gesture timeouts and follows what opens. */
    public void toque(String nome, float x, float y, boolean longo) {
        View v = exigir(nome);
        int[] onde = new int[2];
        v.getLocationInWindow(onde);
        View raiz = v.getRootView();
        long t = SystemClock.uptimeMillis();
        raiz.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, onde[0] + x, onde[1] + y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(longo ? ViewConfiguration.getLongPressTimeout() + 100 : 50));
        raiz.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, onde[0] + x, onde[1] + y, 0));
        // a single tap is confirmed once no second one can follow
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
        seguir();
    }

    /** Delivers a push data message (extras as key, value, ...) with a unique message id, which it returns, as GCM does. */
    public String push(String... extras) {
        Application app = RuntimeEnvironment.getApplication();
        String id = "0:" + System.nanoTime();
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("google.message_id", id);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        app.sendOrderedBroadcast(intent, null);
        seguir();
        return id;
    }

    /** Taps the newest system notification: sends its PendingIntent and follows what it starts. */
    public void notificacao() {
        Application app = RuntimeEnvironment.getApplication();
        Notification nova = null;
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            nova = nova == null || n.when >= nova.when ? n : nova;
        }
        if (nova == null) {
            throw new AssertionError("no notification");
        }
        try {
            nova.contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
        seguir();
    }

    public void menu(String nome) {
        int id = topo().getResources().getIdentifier(nome, "id", topo().getPackageName());
        shadowOf(topo()).clickMenuItem(id);
        seguir();
    }

    public void voltar() {
        Dialog d = dialogo();
        if (d != null) {
            d.onBackPressed();
        } else {
            topo().onBackPressed();
        }
        seguir();
    }

    private View exigir(String nome) {
        View v = achar(nome);
        if (v == null) {
            throw new AssertionError("no view '" + nome + "' on " + topo().getClass().getSimpleName() + "\n" + tela());
        }
        return v;
    }

    /** The screen as text: the activity's title and view tree, then the dialog on top, if any. */
    public String tela() {
        StringBuilder sb = new StringBuilder("== ").append(topo().getClass().getSimpleName());
        if (topo().getTitle() != null) {
            sb.append(" \"").append(topo().getTitle()).append('"');
        }
        sb.append('\n');
        arvore(topo().getWindow().getDecorView(), 0, sb);
        Dialog d = dialogo();
        if (d != null) {
            sb.append("== dialog\n");
            arvore(d.getWindow().getDecorView(), 0, sb);
        }
        return sb.toString();
    }

    private static void arvore(View v, int nivel, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (v.getId() > 0) {
            try {
                id = "#" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = "";
            }
        }
        String texto = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        String dica = v instanceof TextView && ((TextView) v).getHint() != null ? ((TextView) v).getHint().toString() : "";
        if (!id.isEmpty() || !texto.isEmpty() || !dica.isEmpty() || v instanceof AdapterView) {
            sb.append("  ".repeat(nivel)).append(v.getClass().getSimpleName()).append(id);
            if (!texto.isEmpty()) {
                sb.append(" \"").append(texto.replace('\n', ' ')).append('"');
            }
            if (!dica.isEmpty()) {
                sb.append(" [").append(dica).append(']');
            }
            sb.append('\n');
            nivel++;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                arvore(g.getChildAt(i), nivel, sb);
            }
        }
    }
}
