/*
 * An Android screen where a resident creates, views or cancels a booking of a common area.
 * onCreate reads the booking and area ids from the intent extras and loads the area. For a new
 * booking it prefills a date and the area's default hours. For an existing one it fetches the
 * booking with ObterReservaAT, which fills the fields through atualizarCampos. Saving runs salvar,
 * then validarForm, then a confirm dialog, then SalvarReservaAT; cancelling runs the bottom-sheet
 * menu, then deletarReserva, then a confirm dialog, then CancelarReservaAT. The tasks share the
 * reserve and id fields with the UI, spin the progress wheel while they work, and on success set
 * RESULT_OK and finish.
 */
package br.com.dravarel.condominio.morador.activity.servico.reserva;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import br.com.dravarel.condominio.lib.constants.ReservaStatus;
import br.com.dravarel.condominio.lib.helper.LocalHelper;
import br.com.dravarel.condominio.lib.helper.MoradiaHelper;
import br.com.dravarel.condominio.lib.model.Local;
import br.com.dravarel.condominio.lib.model.Moradia;
import br.com.dravarel.condominio.lib.model.Reserve;
import br.com.dravarel.condominio.lib.service.ReservaService;
import br.com.dravarel.condominio.morador.R;
import br.com.dravarel.condominio.morador.activity.BaseScrollActivity;
import br.com.dravarel.condominio.morador.activity.condominio.local.LocalActivity;
import br.com.dravarel.condominio.morador.util.MoradorUtils;
import br.com.dravarel.lib.util.DateUtils;
import br.com.dravarel.lib.util.Logger;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cocosw.bottomsheet.BottomSheet;
import com.getbase.floatingactionbutton.AddFloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.Calendar;

public class ReservaActivity extends BaseScrollActivity {

	/**
	 * -1 marks a booking not yet saved, whether the extra was absent or passed as -1; after a
	 * first save SalvarReservaAT replaces it with the generated id.
	 */
	private Long idReserve;
	/**
	 * Filled from MoradorUtils.getUserId, so the user id doubles as the moradia id in every
	 * request and log call.
	 */
	private Long idMoradia;
	private Long idLocal;

	private ProgressWheel wheel;
	private MaterialEditText txtDe;
	private MaterialEditText txtDeHorario;
	private MaterialEditText txtAteHorario;
	private MaterialEditText txtStatus;

	/**
	 * Stays null until ObterReservaAT loads a booking or SalvarReservaAT creates one;
	 * deletarReserva and CancelarReservaAT read it whenever idReserve is not -1.
	 */
	Reserve reserve;

	private AddFloatingActionButton fab;
	private CircleButton fabSalvar;

	/**
	 * Loaded once in onCreate; its reservaDe and reservaAte strings in H:mm form supply the
	 * default hours and the bounds for the opening-hours check.
	 */
	private Local local;

	public ReservaActivity() {
		nome = ReservaActivity.class.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_reserva);

		super.onCreate(savedInstanceState);

		mTitleView.setText("Reserva");

		setTitle(null);

		// Both ids fall back to -1 when their extra is missing.
		Bundle extras = getIntent().getExtras();

		idReserve = extras.getLong("idReserve", -1L);
		idLocal = extras.getLong("idLocal", -1L);

		idMoradia = MoradorUtils.getUserId(this);

		wheel = (ProgressWheel) findViewById(R.id.progress_wheel);

		final MaterialEditText txtLocal = (MaterialEditText) findViewById(R.id.txtLocal);

		// Input type 0 turns off keyboard entry, so the area and status fields only display
		// values.
		txtLocal.setInputType(0);

		txtStatus = (MaterialEditText) findViewById(R.id.txtStatus);

		txtStatus.setInputType(0);

		txtDe = (MaterialEditText) findViewById(R.id.txtDe);

		// Date and time fields are not typed into; each click opens a DateUtils picker that writes
		// its result back into the field it is given.
		txtDe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DateUtils.obterDataDialog(v.getContext(), txtDe);

			}
		});

		txtDeHorario = (MaterialEditText) findViewById(R.id.txtDeHorario);

		txtDeHorario.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DateUtils.obterTimeDialog(v.getContext(), txtDeHorario);

			}
		});

		txtAteHorario = (MaterialEditText) findViewById(R.id.txtAteHorario);

		txtAteHorario.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DateUtils.obterTimeDialog(v.getContext(), txtAteHorario);

			}
		});

		fab = (AddFloatingActionButton) findViewById(R.id.fab);

		fab.setColorNormalResId(R.color.primary);
		fab.setColorPressedResId(R.color.accent);

		fab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				// The sheet's items come from R.menu.reserva, and which carries the chosen item's
				// id, so the cases below match menu ids.
				new BottomSheet.Builder(v.getContext(), R.style.BottomSheet_StyleDialog).title("+ Opções").sheet(R.menu.reserva)
						.listener(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {

								// Full day: keeps any date already chosen, or uses today if none
								// is set, then applies the area's whole opening span.
								case R.id.diaInteiro:

									if (TextUtils.isEmpty(txtDe.getText().toString())) {

										Calendar c = Calendar.getInstance();

										txtDe.setText(DateUtils.obterDataString(c.getTimeInMillis()));
									}
									txtDeHorario.setText(local.reservaDe);
									txtAteHorario.setText(local.reservaAte);

									break;

								case R.id.areaComum:

									Intent i = new Intent(ReservaActivity.this, LocalActivity.class);
									// Opens the area's detail screen for the same area id this
									// booking uses.
									i.putExtra("idLocal", idLocal);

									startActivity(i);

									break;

								case R.id.cancelar:

									// Cancelling still has to pass deletarReserva's checks and its
									// confirmation dialog.
									deletarReserva();

									break;

								default:
									break;

								}
							}
						})

						.show();
			}
		});

		fabSalvar = (CircleButton) findViewById(R.id.fabSalvar);

		fabSalvar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				salvar();
			}
		});

		local = LocalHelper.obterLocal(this, idLocal);

		txtLocal.setText(local.nome);

		// A new booking uses the caller's "dia" extra in epoch millis as its date, or today if it
		// is absent; both paths take the area's default hours.
		if (idReserve == -1L) {

			Long dia = extras.getLong("dia", -1L);

			if (dia != -1L) {

				txtDe.setText(DateUtils.obterDataString(dia));

				txtDeHorario.setText(local.reservaDe);

				txtAteHorario.setText(local.reservaAte);

			} else {

				Calendar c = Calendar.getInstance();
				c.set(Calendar.MINUTE, 0);

				txtDe.setText(DateUtils.obterDataString(c.getTimeInMillis()));

				txtDeHorario.setText(local.reservaDe);

				txtAteHorario.setText(local.reservaAte);

			}

		} else {

			// Fields for an existing booking are filled only after the background fetch finishes.
			new ObterReservaAT().execute();

		}

		setAnalytics(this.getClass().getName());
	}

	/**
	 * Refuses to cancel a booking that was never saved or whose start is now or already past;
	 * otherwise it confirms and runs CancelarReservaAT. Any exception is logged and shown as a
	 * toast.
	 */
	private void deletarReserva() {

		try {

			if (idReserve.equals(-1L)) {

				Toast.makeText(this, "Não é possível cancelar a reserva", Toast.LENGTH_LONG).show();

			} else {

				// Example: a booking starting at 14:00 today, checked at 14:00 or later, gets the
				// "contact the manager" message instead of the dialog.
				if (reserve.inicio <= Calendar.getInstance().getTimeInMillis()) {

					Toast.makeText(this, "Não é possível cancelar a reserva. Entre em contato com o síndico.", Toast.LENGTH_LONG).show();

				} else {

					new MaterialDialog.Builder(this)

							.content("Confirma cancelamento da reserva ?")

							.positiveText("Ok")

							.positiveColorRes(R.color.primary_dark)

							.callback(new MaterialDialog.ButtonCallback() {

								@Override
								public void onPositive(MaterialDialog dialog) {

									new CancelarReservaAT().execute();

								}

							}).show();

				}

			}

		} catch (Exception e) {

			Logger.logError("ReservaActivity-deletarReserva", "Erro ao deletar reserva.", e, idMoradia, idLocal, idReserve);

			Toast.makeText(this, "Erro ao cancelar reserva", Toast.LENGTH_LONG).show();

		}

	}

	/**
	 * Clears old errors, then runs the checks in order: required fields, start not in the past,
	 * end after start, then opening hours. Each later group runs only while cancel is still false,
	 * and focusView keeps the first field that failed. Returns false and focuses that field when
	 * any check fails.
	 */
	private boolean validarForm() {

		boolean result = true;

		Boolean cancel = false;
		View focusView = null;

		txtDe.setError(null);
		txtDeHorario.setError(null);
		txtAteHorario.setError(null);

		if (TextUtils.isEmpty(txtDe.getText().toString())) {

			txtDe.setError("Campo obrigatório");
			focusView = txtDe;
			cancel = true;
		}

		if (TextUtils.isEmpty(txtDeHorario.getText().toString())) {

			txtDeHorario.setError("Campo obrigatório");

			if (!cancel) {
				focusView = txtDeHorario;
				cancel = true;
			}
		}

		if (TextUtils.isEmpty(txtAteHorario.getText().toString())) {

			txtAteHorario.setError("Campo obrigatório");

			if (!cancel) {
				focusView = txtAteHorario;
				cancel = true;
			}

		}

		if (!cancel) {

			// DateUtils turns the date text plus the start time text into epoch millis, which are
			// compared with now.
			Long inicio = DateUtils.obterDataLong(txtDe.getText().toString(), txtDeHorario.getText().toString());

			Calendar cInicio = Calendar.getInstance();
			cInicio.setTimeInMillis(inicio);

			Calendar atual = Calendar.getInstance();

			if (cInicio.before(atual)) {

				txtDeHorario.setError("Período inválido");
				focusView = txtDeHorario;
				cancel = true;
			}
		}

		if (!cancel) {

			Long inicio = DateUtils.obterDataLong(txtDe.getText().toString(), txtDeHorario.getText().toString());
			Long fim = DateUtils.obterDataLong(txtDe.getText().toString(), txtAteHorario.getText().toString());

			Calendar cInicio = Calendar.getInstance();
			cInicio.setTimeInMillis(inicio);

			Calendar cFim = Calendar.getInstance();
			cFim.setTimeInMillis(fim);

			// One minute is added to the start first, so the end must be at least a minute later.
			// For 10:00 to 10:00, 10:01 is after 10:00 and fails; for 10:00 to 10:01, 10:01 is not
			// after 10:01 and passes.
			cInicio.add(Calendar.MINUTE, 1);

			if (cInicio.after(cFim)) {

				txtAteHorario.setError("Período inválido");
				focusView = txtAteHorario;
				cancel = true;
			}
		}

		// Runs only when the area defines both bounds. Hours and minutes are split on ':' and
		// compared as integers, so every value must be numeric H:mm or parseInt throws out of this
		// method. Example: for an area open 08:00–22:00, a 07:30 start fails (8 > 7), and a 22:15
		// end fails (the hours are equal and 15 > 0).
		if (!cancel && !TextUtils.isEmpty(local.reservaDe) && !TextUtils.isEmpty(local.reservaAte)) {

			String[] reservaLocalDe = local.reservaDe.split(":");
			String[] reservaLocalAte = local.reservaAte.split(":");
			String[] reservaDe = txtDeHorario.getText().toString().split(":");
			String[] reservaAte = txtAteHorario.getText().toString().split(":");

			// Valida Hora / Minuto De
			if (reservaLocalDe[0] != null && reservaDe[0] != null) {

				if (Integer.parseInt(reservaLocalDe[0]) > Integer.parseInt(reservaDe[0])) {

					txtDeHorario.setError("Período de Funcionamento das " + local.reservaDe + " às " + local.reservaAte);
					focusView = txtDeHorario;
					cancel = true;

				}

			}
			if (reservaLocalDe[0] != null && reservaDe[0] != null) {

				if (Integer.parseInt(reservaLocalDe[0]) == Integer.parseInt(reservaDe[0])) {

					if (reservaLocalDe[0] != null && Integer.parseInt(reservaLocalDe[1]) > Integer.parseInt(reservaDe[1])) {

						txtDeHorario.setError("Período de Funcionamento das " + local.reservaDe + " às " + local.reservaAte);

						if (!cancel) {
							focusView = txtDeHorario;
							cancel = true;
						}

					}

				}
			}

			// Valida Hora / Minuto Ate
			if (reservaLocalAte[0] != null && reservaAte[0] != null) {

				if (Integer.parseInt(reservaLocalAte[0]) < Integer.parseInt(reservaAte[0])) {

					txtAteHorario.setError("Período de Funcionamento das " + local.reservaDe + " às " + local.reservaAte);

					if (!cancel) {
						focusView = txtAteHorario;
						cancel = true;
					}

				}
			}

			if (reservaLocalAte[0] != null && reservaAte[0] != null) {

				if (Integer.parseInt(reservaLocalAte[0]) == Integer.parseInt(reservaAte[0])) {

					if (reservaLocalAte[0] != null && Integer.parseInt(reservaLocalAte[1]) < Integer.parseInt(reservaAte[1])) {

						txtAteHorario.setError("Período de Funcionamento das " + local.reservaDe + " às " + local.reservaAte);

						if (!cancel) {
							focusView = txtAteHorario;
							cancel = true;
						}

					}

				}
			}

		}

		// Every branch that sets cancel also sets focusView, so it is non-null here.
		if (cancel) {
			focusView.requestFocus();
			result = false;
		}

		return result;
	}

	/**
	 * A form that passes validation still needs the user to confirm sending it for the manager's
	 * approval before anything is saved.
	 */
	private void salvar() {

		boolean formValido = validarForm();

		if (formValido) {

			new MaterialDialog.Builder(this)

					.content("Enviar solicitação de Reserva para aprovação do Síndico ?")

					.positiveText("Confirmar")

					.positiveColorRes(R.color.primary_dark)

					.callback(new MaterialDialog.ButtonCallback() {

						@Override
						public void onPositive(MaterialDialog dialog) {

							salvarReserva();

						}

					})

					.show();

		}

	}

	private void salvarReserva() {

		new SalvarReservaAT().execute();

	}

	/**
	 * Builds the booking from the form with status -1, which atualizarCampos shows as awaiting
	 * approval, and origem 1. It then sends the booking to the web service, toasts, sets RESULT_OK
	 * and finishes. On failure it logs and toasts, and the screen stays open.
	 */
	private class SalvarReservaAT extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mostrarDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {

			Long condominioId = MoradorUtils.getCondominioId(ReservaActivity.this);
			Long usuarioId = MoradorUtils.getUserId(ReservaActivity.this);

			Moradia moradia = MoradiaHelper.obterMoradia(ReservaActivity.this, idMoradia);

			if (reserve == null)
				reserve = new Reserve();

			reserve.id = idReserve;
			reserve.moradiaId = idMoradia;
			reserve.localId = idLocal;
			reserve.status = -1;

			// Start and end share the single date in txtDe; only the times differ.
			reserve.inicio = DateUtils.obterDataLong(txtDe.getText().toString(), txtDeHorario.getText().toString());
			reserve.fim = DateUtils.obterDataLong(txtDe.getText().toString(), txtAteHorario.getText().toString());

			reserve.nomeLocal = (local != null ? local.nome : "");
			reserve.nomeMoradia = (moradia != null ? moradia.nome : "");

			reserve.origem = 1;

			try {

				// reserve.id was just copied from idReserve, so -1 here means a first save.
				if (reserve.id.equals(-1L)) {

					// The current time in millis becomes both the new id and dataCriacao.
					reserve.id = Calendar.getInstance().getTimeInMillis();

					reserve.dataCriacao = reserve.id;
					reserve.usuarioCriacao = usuarioId;

					ReservaService.salvarReserveWS(ReservaActivity.this, condominioId, reserve);

					// Keeps idReserve in step with the saved id, so later actions treat the
					// booking as existing.
					idReserve = reserve.id;

				} else {

					reserve.dataAtualizacao = Calendar.getInstance().getTimeInMillis();
					reserve.usuarioAtualizacao = usuarioId;

					ReservaService.salvarReserveWS(ReservaActivity.this, condominioId, reserve);

				}

				toast("Solicitação de Aprovação enviada com sucesso");

				setResult(RESULT_OK);
				finish();

			} catch (Exception e) {

				Logger.logError("ReservaActivity-salvarReserva", "Erro ao salvar reserva.", e, idMoradia, idLocal, idReserve, reserve);
				toast("Não foi possível realizar a reserva");

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread and stops the wheel whether the save worked or not.
			esconderDialog();
		}
	}

	/**
	 * Hides both buttons once the start plus one minute is before now. Example: with a 09:00
	 * start, at 09:00:30 09:01 is not before now and the buttons stay; at 09:02 they are hidden.
	 */
	private void validarPeriodoDeAlteracao() {

		Long inicio = DateUtils.obterDataLong(txtDe.getText().toString(), txtDeHorario.getText().toString());

		Calendar cAgora = Calendar.getInstance();

		Calendar cInicio = Calendar.getInstance();
		cInicio.setTimeInMillis(inicio);
		cInicio.add(Calendar.MINUTE, 1);

		if (cInicio.before(cAgora)) {

			fabSalvar.setVisibility(View.INVISIBLE);
			fab.setVisibility(View.INVISIBLE);

		}

	}

	/**
	 * Posts to the UI thread so the background tasks can show messages.
	 */
	private void toast(final String texto) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), texto, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Each task calls this in onPreExecute and esconderDialog in onPostExecute.
	 */
	private void mostrarDialog() {

		wheel.setBarColor(getResources().getColor(R.color.accent));
		wheel.spin();

	}

	private void esconderDialog() {

		wheel.stopSpinning();

	}

	/**
	 * Marks the loaded booking CANCELADO with the user and time of the change, then sends it to
	 * deletarReserveWS. A result of 0 counts as success, and any other value is reported as an
	 * error.
	 */
	private class CancelarReservaAT extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mostrarDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				reserve.status = ReservaStatus.CANCELADO;
				reserve.usuarioAtualizacao = MoradorUtils.getUserId(ReservaActivity.this);
				reserve.dataAtualizacao = Calendar.getInstance().getTimeInMillis();

				// Remove a reserve DO WEB SERVICE
				Long result = ReservaService.deletarReserveWS(ReservaActivity.this, MoradorUtils.getCondominioId(ReservaActivity.this), idLocal,
						idReserve, reserve);

				if (result != 0) {

					toast("Erro ao cancelar reserva");

				} else {

					toast("Reserva Cancelada com sucesso");

					// RESULT_OK makes the calendar download the reserves again, as after a save.
					setResult(RESULT_OK);
					finish();
				}

			} catch (Exception e) {

				// Any exception is logged and reported with a toast, and the screen stays open.
				Logger.logError("AgendaActivity-obterPrimeiroEvento", "Erro ao obter primeiro evento.", e, idMoradia, idLocal, idReserve);

				toast("Não foi possível cancelar a reserva");
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {

			esconderDialog();

		}

	}

	/**
	 * Called from the background task, so the work is posted to the UI thread.
	 * validarPeriodoDeAlteracao reads the date and time fields, so it must run after they are set.
	 * A status other than -1 is used as an index into R.array.tipo_status_reserva and must lie
	 * within that array; a cancelled booking also loses the menu button.
	 */
	private void atualizarCampos(final Reserve reserve) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				txtDe.setText(DateUtils.obterDataString(reserve.inicio));
				txtDeHorario.setText(DateUtils.obterHoraString(reserve.inicio));
				txtAteHorario.setText(DateUtils.obterHoraString(reserve.fim));

				validarPeriodoDeAlteracao();

				if (reserve.status.equals(-1)) {

					txtStatus.setText("Aguardando Aprovação");

				} else {

					String[] tipos = getResources().getStringArray(R.array.tipo_status_reserva);

					txtStatus.setText(tipos[reserve.status]);

					if (reserve.status.equals(ReservaStatus.CANCELADO)) {

						fab.setVisibility(View.INVISIBLE);

					}

				}

				txtStatus.setVisibility(View.VISIBLE);

			}
		});

	}

	/**
	 * Fetches the booking by condominium, area and id, and stores it in reserve for the cancel and
	 * save paths.
	 */
	private class ObterReservaAT extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mostrarDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				reserve = ReservaService.obterReserveWS(ReservaActivity.this, MoradorUtils.getCondominioId(ReservaActivity.this), idLocal,
						idReserve);

				// A null result leaves reserve null and the fields as laid out, with no message.
				if (reserve != null)
					atualizarCampos(reserve);

			} catch (Exception e) {

				Logger.logError("ResrevaActivity-ObterReservaAT", "Erro ao obter dados da reserva.", e, idMoradia, idLocal, idReserve);

				toast("Não foi possível obter dados da reserva");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			esconderDialog();

		}

	}

}
