/*
 * Lets the user create or edit one vehicle linked to the housing unit given by the idMoradia
 * extra. onCreate reads idMoradia and idVeiculo, with -1 when either is absent, and asks
 * VeiculoHelper for an existing vehicle; if one is found it fills the form and locks the plate
 * field. Tapping the color field opens a grid color picker, and because this activity is its
 * listener, colorChanged writes the picked color's name back into the field. The save button runs
 * validarForm and then salvar, which inserts when the vehicle id is -1 and updates otherwise, and
 * closes with RESULT_OK only when that succeeds.
 */
package br.com.dravarel.condominio.morador.activity.moradia.veiculo;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import br.com.dravarel.condominio.lib.helper.VeiculoHelper;
import br.com.dravarel.condominio.lib.model.Veiculo;
import br.com.dravarel.condominio.lib.service.VeiculoService;
import br.com.dravarel.condominio.lib.util.GridColorPickerDialog;
import br.com.dravarel.condominio.lib.util.OnColorChangedListener;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.BaseScrollActivity;
import br.com.dravarel.condominio.morador.util.MoradorUtils;
import br.com.dravarel.lib.util.ColorUtil;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.Calendar;

public class VeiculoActivity
        extends BaseScrollActivity
        implements OnColorChangedListener {

    /**
     * Null until a stored vehicle is found or salvar builds a new one; salvar fills and saves this
     * object.
     */
    Veiculo veiculo;
    private Long idMoradia;
    private Long idVeiculo;
    private MaterialEditText txtPlaca;
    private MaterialEditText txtVaga;
    private MaterialEditText txtModelo;
    private MaterialEditText txtCor;

    public VeiculoActivity() {
        nome = VeiculoActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_veiculo);
        super.onCreate(savedInstanceState);

        mTitleView.setText("Veículo");
        setTitle(null);

        Bundle extras = getIntent().getExtras();
        // -1 stands for "no id"; salvar checks idVeiculo against -1 to choose between insert and
        // update.
        idMoradia = extras.getLong("idMoradia", -1);
        idVeiculo = extras.getLong("idVeiculo", -1);

        txtPlaca = (MaterialEditText) findViewById(R.id.txtPlaca);
        txtVaga = (MaterialEditText) findViewById(R.id.txtVaga);
        txtModelo = (MaterialEditText) findViewById(R.id.txtModelo);
        txtCor = (MaterialEditText) findViewById(R.id.txtCor);

        CircleButton fabSalvar = (CircleButton) findViewById(R.id.fabSalvar);
        fabSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                salvar();
            }
        });

        // May return null, for example when idVeiculo is -1, and then the form stays empty for a
        // new vehicle.
        veiculo = VeiculoHelper.obterVeiculo(this, idMoradia, idVeiculo);
        if (veiculo != null) {
            txtPlaca.setText(veiculo.placa);
            // The plate is locked for stored vehicles because salvar copies the plate text only
            // when it builds a new Veiculo, so an edited plate would be dropped.
            txtPlaca.setInputType(InputType.TYPE_NULL);
            txtVaga.setText(veiculo.vaga);
            txtModelo.setText(veiculo.modelo);
            txtCor.setText(veiculo.cor);
        }

        // The color comes from the picker rather than typing, and colorChanged receives the choice
        // because this activity is passed as the listener.
        txtCor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                GridColorPickerDialog gridColorPickerDialog = new GridColorPickerDialog(v.getContext(),
                        "Escolha uma cor",
                        VeiculoActivity.this,
                        ColorUtil.obterCores());
                gridColorPickerDialog.show();
            }
        });

        setAnalytics(this.getClass().getName());
    }

    private void salvar() {
        boolean formValido = validarForm();

        if (formValido) {
            Long condominioId = MoradorUtils.getCondominioId(this);

            // The plate is taken from the form only for a new vehicle; a stored vehicle keeps the
            // plate it was loaded with.
            if (veiculo == null) {
                veiculo = new Veiculo();
                veiculo.placa = txtPlaca.getText().toString();
            }

            // The id is reset from idVeiculo on every attempt, so if an insert throws, a retry
            // still sees -1 and inserts again instead of updating with the discarded timestamp id.
            veiculo.id = idVeiculo;
            veiculo.moradiaId = idMoradia;
            veiculo.vaga = txtVaga.getText().toString();
            veiculo.modelo = txtModelo.getText().toString();
            veiculo.cor = txtCor.getText().toString();
            veiculo.origem = 1;

            try {
                // A new vehicle gets its id from the current time in milliseconds. A second
                // Calendar call is used, so the id can be a few milliseconds later than
                // dataCriacao.
                if (veiculo.id.equals(-1L)) {
                    veiculo.dataCriacao = Calendar.getInstance().getTimeInMillis();
                    veiculo.usuarioCriacao = MoradorUtils.getUserId(this);
                    veiculo.id = Calendar.getInstance().getTimeInMillis();

                    VeiculoService.inserirVeiculo(this, condominioId, veiculo, true);
                    // Keeps idVeiculo in step with the id that was just saved.
                    idVeiculo = veiculo.id;
                } else {
                    veiculo.dataAtualizacao = Calendar.getInstance().getTimeInMillis();
                    veiculo.usuarioAtualizacao = MoradorUtils.getUserId(this);

                    VeiculoService.atualizarVeiculo(this, condominioId, veiculo, true);
                }

                Toast.makeText(this, "Veiculo salvo com sucesso", Toast.LENGTH_SHORT).show();

                setResult(Activity.RESULT_OK);
                finish();
            } catch (Exception ex) {
                Toast.makeText(this, "Erro ao salvar Veiculo", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The plate is required and may have at most 8 characters; vaga (at most 10) and modelo (at
     * most 30) are optional. Every failing field gets its error, but focus goes to the first
     * failure in the order plate, vaga, modelo. For example, a 9-character plate and an
     * 11-character vaga both show errors, and focus lands on the plate.
     */
    private boolean validarForm() {
        Boolean cancel = false;
        View focusView = null;

        // Reseta erros
        txtPlaca.setError(null);

        // Preenchimento
        if (TextUtils.isEmpty(txtPlaca.getText().toString())) {
            txtPlaca.setError("Campo obrigatório");
            focusView = txtPlaca;
            cancel = true;
        } else if (txtPlaca.getText().toString().length() > 8) {
            txtPlaca.setError("Máximo 8 posições");
            focusView = txtPlaca;
            cancel = true;
        }

        if (!TextUtils.isEmpty(txtVaga.getText().toString())
                && txtVaga.getText().toString().length() > 10) {
            txtVaga.setError("Máximo 10 posições");
            if (!cancel) {
                focusView = txtVaga;
                cancel = true;
            }
        }
        if (!TextUtils.isEmpty(txtModelo.getText().toString())
                && txtModelo.getText().toString().length() > 30) {
            txtModelo.setError("Máximo 30 posições");
            if (!cancel) {
                focusView = txtModelo;
                cancel = true;
            }
        }

        // focusView is never null here, because each branch that sets cancel also sets focusView.
        if (cancel) {
            focusView.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    /*
     * Métodos default android
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up/Home closes the screen without saving and without setting a result.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void colorChanged(int color) {
        // The field stores the color's name from ColorUtil, not the int, so salvar saves that
        // name.
        txtCor.setText(ColorUtil.obterNomeCor(color));
    }
}
