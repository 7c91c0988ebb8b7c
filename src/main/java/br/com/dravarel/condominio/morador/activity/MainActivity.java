/*
 * Runs the resident's main screen on a NavigationLiveo drawer that has four items and an exit
 * footer. Picking an item swaps a fragment into the container and pushes it on the back stack. The
 * drawer header gets the condominium and housing names, loaded once through the helpers; with no
 * condominium id the user is sent to login. An entry access is sent from onPostCreate, and an exit
 * access from the footer, the exit dialog or onDestroy, with saidaEnviada stopping a second exit
 * record. Back presses pop the stack down to the home fragment, and a second press within two
 * seconds asks whether to close the app.
 */
package br.com.dravarel.condominio.morador.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import br.com.dravarel.condominio.lib.helper.CondominioHelper;
import br.com.dravarel.condominio.lib.helper.ErroHelper;
import br.com.dravarel.condominio.lib.helper.MoradiaHelper;
import br.com.dravarel.condominio.lib.helper.UsuarioHelper;
import br.com.dravarel.condominio.lib.model.Acesso;
import br.com.dravarel.condominio.lib.model.Condominio;
import br.com.dravarel.condominio.lib.model.Moradia;
import br.com.dravarel.condominio.lib.model.Usuario;
import br.com.dravarel.condominio.lib.service.UsuarioService;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.auth.LoginActivity;
import br.com.dravarel.condominio.morador.fragment.BaseFragment;
import br.com.dravarel.condominio.morador.fragment.comunicacao.ComunicacaoFragment;
import br.com.dravarel.condominio.morador.fragment.home.HomeFragment;
import br.com.dravarel.condominio.morador.fragment.moradia.MoradiaFragment;
import br.com.dravarel.condominio.morador.fragment.servico.ServicoFragment;
import br.com.dravarel.condominio.morador.util.MoradorUtils;
import br.com.dravarel.lib.util.DeviceUtils;
import br.com.dravarel.lib.util.Logger;
import br.liveo.interfaces.NavigationLiveoListener;
import br.liveo.navigationliveo.NavigationLiveo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends NavigationLiveo implements NavigationLiveoListener {
    /**
     * Drawer titles indexed by position; onItemClickNavigation and the back and new-intent paths
     * read them to set the activity title, so the order must match the icon list and the switch
     * cases.
     */
    private List<String> mListNameItem = new ArrayList<>();
    /**
     * Never reassigned after its initial 0; it only appears in the onBackPressed log line.
     */
    private int primeiro = 0;
    /**
     * Last position opened from the drawer, reset to 0 when onPostResume opens home; it is only
     * read by the log line in onBackPressed.
     */
    private int ultimo;
    private Long moradiaId;
    private Moradia moradia;
    private Long condominioId;
    private Condominio condominio;
    /**
     * True for two seconds after a back press that leaves the back stack empty; a back press while
     * it is true opens the exit dialog.
     */
    private boolean duploCliqueSair;
    /**
     * Set by onNewIntent and cleared by onPostResume once the home fragment has been committed.
     */
    private boolean abrirInicio;
    private String nome;
    /**
     * Marks that an exit access was already sent, so onDestroy does not send a second one.
     */
    private boolean saidaEnviada;


    @Override
    public void onInt(Bundle savedInstanceState) {
        nome = this.getClass().getName();
        setNavigationListener(this);
        // Position 0 (Início) is the item selected at start.
        setDefaultStartPositionNavigation(0);

        mListNameItem.add(0, "Início");
        mListNameItem.add(1, "Cadastros");
        mListNameItem.add(2, "Comunicação");
        mListNameItem.add(3, "Serviços");

        List<Integer> mListIconItem = new ArrayList<>();
        mListIconItem.add(0, R.drawable.ic_inicio);
        mListIconItem.add(1, R.drawable.ic_cadastros);
        mListIconItem.add(2, R.drawable.ic_comunicacao);
        mListIconItem.add(3, R.drawable.ic_servicos);

        List<Integer> mListHeaderItem = new ArrayList<>();
        // Holds the value 4, one past the last item index of 3.
        mListHeaderItem.add(4);

        SparseIntArray mSparseCounterItem = new SparseIntArray();
        setFooterInformationDrawer("Sair", R.drawable.ic_desligar);
        setNavigationAdapter(mListNameItem, mListIconItem, mListHeaderItem, mSparseCounterItem);
    }

    @Override
    public void onUserInformation() {
        atualizarProfile();

        mUserBackground.setImageResource(R.drawable.menu);
    }

    @Override
    public void onItemClickNavigation(int position, int layoutContainerId) {

        // On an emulator no fragment is ever shown; the click only reports the user id, or that
        // there is none.
        if (DeviceUtils.isEmulator(this)) {

            Usuario u = UsuarioHelper.obterUsuario(this, false);

            if(u != null){
                ErroHelper.enviarMensagem(this, "Emulador, usuario: " + u.id);
            }else{
                ErroHelper.enviarMensagem(this, "Emulador sem usuario");
            }

        } else {
            BaseFragment mFragment = null;
            // Only positions 0 to 3 create a fragment; any other position leaves mFragment null
            // and the click does nothing.
            switch (position) {
                case 0:
                    mFragment = new HomeFragment();
                    break;
                case 1:
                    mFragment = new MoradiaFragment();
                    break;
                case 2:
                    mFragment = new ComunicacaoFragment();
                    break;
                case 3:

                    mFragment = new ServicoFragment();
                    break;

            }

            if (mFragment != null) {
                ultimo = position;
                this.setTitle(mListNameItem.get(position));
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // Each drawer selection is pushed under the fragment's nome, so onBackPressed can
                // pop back to the previous screen.
                transaction.addToBackStack(mFragment.nome);
                transaction.replace(layoutContainerId, mFragment, mFragment.nome);
                transaction.commit();
            }
        }
    }

    @Override
    public void onPrepareOptionsMenuNavigation(Menu menu, int position, boolean visible) {
        // atualizarProfile does its work only while moradia is still null, so once the header is
        // filled these repeated calls just return.
        atualizarProfile();
    }

    @Override
    public void onClickFooterItemNavigation(View v) {
        // Sends the exit record and sets the flag before finishing, so the onDestroy that follows
        // does not send it again.
        enviarAcesso("Morador Saindo");
        saidaEnviada = true;

        this.finish();
    }

    @Override
    public void onClickUserPhotoNavigation(View v) {
    }

    @Override
    public void onBackPressed() {
        Logger.logInfo("MainActivity-onBackPressed", "primeiro: " + primeiro + " ultimo:" + ultimo + " - " + getFragmentManager().getBackStackEntryCount());

        this.closeDrawer();

        // Runs committed but pending transactions first, so the back stack count checked below
        // matches what is on screen.
        getFragmentManager().executePendingTransactions();

        try {

            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStackImmediate();
            }

            // For example, home opened from the drawer leaves one entry: the first press pops it
            // to 0, shows home again outside the back stack and sets duploCliqueSair. A second
            // press within two seconds skips the pop, shows home again and opens the exit dialog.
            if (getFragmentManager().getBackStackEntryCount() <= 0) {

                this.setTitle(mListNameItem.get(0));

                BaseFragment mFragment = new HomeFragment();

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.container, mFragment, mFragment.nome);
                transaction.commit();

                if (duploCliqueSair) {
                    confirmaSaida();
                }

                duploCliqueSair = true;

                // a second back press within 2 seconds asks to close the app
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        duploCliqueSair = false;
                    }
                }, 2000);
            }
        } catch(Exception e) {
            // Any failure in the fragment handling is logged with the loaded condominium and
            // housing, and the default back behaviour runs instead.
            Logger.logError("ERROR", "BackPressed Error", e, condominioId, condominio, moradiaId, moradia);

            super.onBackPressed();
        }
    }

    /**
     * Asks before closing; only "Sim" sends the exit record, sets saidaEnviada and finishes the
     * activity.
     */
    private void confirmaSaida() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setMessage("Deseja fechar o aplicativo ?")
                .setCancelable(false)
                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        enviarAcesso("Morador Saindo");
                        saidaEnviada = true;

                        MainActivity.this.finish();
                    }
                })
                .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Loads the condominium and housing the first time it runs and fills the drawer header. If
     * moradia is still null afterwards, the next call loads them again.
     */
    private void atualizarProfile() {
        if(moradia == null){
            condominioId = MoradorUtils.getCondominioId(this);

            // Without a condominium id the error is reported, login is started and this activity
            // finishes; the return keeps the header untouched.
            if (condominioId == null) {
                Usuario u = UsuarioHelper.obterUsuario(this, false);

                if(u == null){
                    ErroHelper.enviarMensagem(this, "Usuário e moradia inválidos, redirecionando para login");
                }else {
                    ErroHelper.enviarMensagem(this, "Moradia inválida, usuário: " + u.id + ", redirecionando para login");
                }

                Intent intent = new Intent(this, LoginActivity.class);
                this.startActivity(intent);
                this.finish();
                return;
            }

            condominio = CondominioHelper.obterCondominio(this);

            // The housing id is taken from the stored user id and then used to look up the
            // housing.
            moradiaId = MoradorUtils.getUserId(this);
            moradia = MoradiaHelper.obterMoradia(this, moradiaId);

            // A nonzero deletar marks an inactive account; the activity finishes but the header is
            // still filled below.
            if (moradia != null && moradia.deletar.longValue() != 0) {
                Toast.makeText(this, "Sua conta está inativa, entre em contato com o síndico.", Toast.LENGTH_LONG).show();

                this.finish();
            }

            // Missing records leave the header fields empty instead of failing.
            String nomeCondominio = "";
            String nomeMoradia = "";
            if (condominio != null){
                nomeCondominio = condominio.nome;
            }

            if (moradia != null){
                nomeMoradia = moradia.nome;
            }

            // The library's name and email views show the condominium name and the housing name.
            mUserName.setText(nomeCondominio);
            mUserEmail.setText(nomeMoradia);
        }
    }



    /**
     * These overrides only delegate to the superclass and add no behaviour.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void onAttachFragment(android.support.v4.app.Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public View onCreateView(View parent, String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onDestroy() {
        // Writes the exit record only if a moradia was loaded, because enviarAcesso ignores the
        // call otherwise, and only if the footer exit has not already written it.
        if (!saidaEnviada) {
            enviarAcesso("Morador Saindo");
        }

        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onNavigateUp() {
        return super.onNavigateUp();
    }

    @Override
    public boolean onNavigateUpFromChild(Activity child) {
        return super.onNavigateUpFromChild(child);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only sets a flag; the home fragment is committed later in onPostResume, after the
        // activity has resumed.
        abrirInicio = true;
        super.onNewIntent(intent);
    }

    @Override
    protected void onPostResume(){
        super.onPostResume();
        if(abrirInicio) {
            BaseFragment mFragment = new HomeFragment();
            ultimo = 0;
            this.setTitle(mListNameItem.get(0));
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // Pushed on the back stack like a drawer selection, so a back press pops it.
            transaction.addToBackStack(mFragment.nome);
            transaction.replace(R.id.container, mFragment, mFragment.nome);
            transaction.commit();
            abrirInicio = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Sends the entry record before the superclass call; like every enviarAcesso call, it does
        // nothing unless moradia is already loaded.
        enviarAcesso("Morador Entrando");

        super.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onLowMemory() {
        // Requests a garbage collection before the superclass handles the event.
        System.gc();

        super.onLowMemory();
    }

    /**
     * Builds an access record for the loaded housing and hands it to UsuarioService; with no
     * moradia it sends nothing.
     */
    private void enviarAcesso(String tipo) {
        if (moradia != null) {
            Acesso acesso = new Acesso();
            // The id and dataCriacao are both taken from the current time in milliseconds, in two
            // separate Calendar calls.
            acesso.id = Calendar.getInstance().getTimeInMillis();
            acesso.condominio = condominioId;
            // The housing id fills both the user and the creator fields.
            acesso.usuario = moradia.id;
            acesso.tipo = tipo;
            acesso.usuarioCriacao = moradia.id;
            acesso.dataCriacao = Calendar.getInstance().getTimeInMillis();

            UsuarioService.enviarAcesso(this, acesso);
        }
    }
}
