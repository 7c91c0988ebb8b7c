/*
 * Formats and parses dates for Brazilian Portuguese display and fills EditText fields through date
 * and time picker dialogs. The picker listeners write dd/MM/yyyy and HH:mm, the same shapes that
 * parseDate, obterDataLong and obterTimeDialog read back. Millisecond values go through the
 * default Calendar and timezone, while the pattern formatters use the pt-BR locale.
 */
package br.com.dravarel.lib.util;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtils {

	public static final String PATTERN_DATE = "dd/MM/yyyy";

	public static final String PATTERN_DATE_TIME = "dd/MM/yyyy HH:mm";

	public static final String PATTERN_TIME = "HH:mm";

	public static final Locale DEFAULT_LOCALE = new Locale("pt",	"BR");

	/**
	 * Current time in a Gregorian calendar for the pt-BR locale, used by the string getters below.
	 */
	private static Calendar nowCalendar() {
		return GregorianCalendar.getInstance(DEFAULT_LOCALE);
	}

	private static Date now() {
		return DateUtils.nowCalendar().getTime();
	}

	public static String getNowAsString() {
		SimpleDateFormat sdf = new SimpleDateFormat(DateUtils.PATTERN_DATE_TIME,
				DEFAULT_LOCALE);
		return sdf.format(now().getTime());
	}
	
	/**
	 * Writes weekday, month and "às" in Portuguese; the first character is upper-cased because
	 * pt-BR weekday names come out lowercase.
	 */
	public static String getDateAsStringWritten(Long data) {
		Date date = new Date(data);
		DateFormat dfmt = new SimpleDateFormat("EEEE, d 'de' MMMM 'de' yyyy 'às' HH:mm 'hs'", DEFAULT_LOCALE);
		String result = dfmt.format(date);
		result = result.substring(0, 1).toUpperCase() + result.substring(1);
		return result;

	}
	
	public static String getDefaultPatternDateAsStringWritten(Long data) {
		Date date = new Date(data);
		DateFormat dfmt = new SimpleDateFormat("dd/MM/yyyy - HH:mm 'hs'", DEFAULT_LOCALE);
		String result = dfmt.format(date);
		result = result.substring(0, 1).toUpperCase() + result.substring(1);
		return result;
	}

	/**
	 * Parses with PATTERN_DATE; null input or a parse error (logged) gives null.
	 */
	public static Date parseDate(String data){
		Date retorno = null;
		if(data != null){
			SimpleDateFormat sdf = new SimpleDateFormat(DateUtils.PATTERN_DATE,DEFAULT_LOCALE);
			try{
				retorno = sdf.parse(data);
			}catch(Exception e){
				Logger.logError("ERRO", "Erro ao converter data",e);
			}
		}
		return retorno;
	}
	public static String getDateAsString(){
		SimpleDateFormat sdf = new SimpleDateFormat(DateUtils.PATTERN_DATE,	DEFAULT_LOCALE);
		
		return sdf.format(now().getTime());
	}

	/**
	 * The dialog opens on today, and the chosen date is written zero-padded, e.g. month index 2
	 * and day 7 become 07/03/ plus the year.
	 */
	public static void obterDataDialog(Context context, final EditText editText) {

		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog dpd = new DatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						String month, day;
						// DatePicker months are zero-based, so 0 means January.
						monthOfYear = monthOfYear + 1;
						if (monthOfYear < 10) {
							month = "0" + monthOfYear;
						} else {
							month = Integer.toString(monthOfYear);
						}
						if (dayOfMonth < 10) {
							day = "0" + dayOfMonth;
						} else {
							day = Integer.toString(dayOfMonth);
						}
						String my_date = day + "/" + month + "/" + year;
						editText.setText(my_date);
					}
				}, mYear, mMonth, mDay);
		dpd.show();
	}

	/**
	 * Opens on the current time unless the field already holds text, which must then be HH:mm with
	 * numeric parts or parseInt throws. The 24-hour picker writes back zero-padded, e.g. 9 and 5
	 * become 09:05.
	 */
	public static void obterTimeDialog(Context context, final EditText editText) {

		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);

		if (!TextUtils.isEmpty(editText.getText().toString())) {
			String [] horaSelecionada = editText.getText().toString().split(":");
			hour = Integer.parseInt(horaSelecionada[0]);
			minute = Integer.parseInt(horaSelecionada[1]);
		}

		TimePickerDialog dpd = new TimePickerDialog(context,
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
						String hh;
						if (selectedHour < 10) {
							hh = "0" + selectedHour;
						} else {
							hh = selectedHour + "";
						}
						String mm;
						if (selectedMinute < 10) {
							mm = "0" + selectedMinute;
						} else {
							mm = selectedMinute + "";
						}
						String my_date = hh + ":" + mm;
						editText.setText(my_date);
					}

				}, hour, minute, true);
		dpd.show();

	}

	/**
	 * Expects dia as dd/MM/yyyy and horario as HH:mm or null. With null the hour and minute stay
	 * those of the current moment, as the seconds and milliseconds always do.
	 */
	public static Long obterDataLong(String dia, String horario) {
		
		String mDia [] = dia.split("/");

		Calendar c = Calendar.getInstance();
		c.set(Calendar.DATE, Integer.parseInt(mDia[0]));
		// Calendar months are zero-based, so "03" becomes index 2.
		c.set(Calendar.MONTH, Integer.parseInt(mDia[1]) - 1);
		c.set(Calendar.YEAR, Integer.parseInt(mDia[2]));
		
		if(horario != null) {
			String mHorario [] = horario.split(":");
			c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(mHorario[0]));
			c.set(Calendar.MINUTE, Integer.parseInt(mHorario[1]));
		}
		
		return c.getTimeInMillis();

	}
	
	/**
	 * Renders in the default timezone, zero-padded to the PATTERN_DATE shape.
	 */
	public static String obterDataString(Long data) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(data);
		
		return String.format("%02d/%02d/%04d", 
				c.get(Calendar.DATE), 
				c.get(Calendar.MONTH) + 1, 
				c.get(Calendar.YEAR));
	}
	
	public static String obterHoraString(Long data) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(data);
		
		return String.format("%02d:%02d",				
				c.get(Calendar.HOUR_OF_DAY), 
				c.get(Calendar.MINUTE));
	}
	
	/**
	 * True when both instants fall on the same year, month and day in the default timezone;
	 * currentSelectedDay must be non-null because it is unboxed.
	 */
	public static boolean isSameDay(long day, Long currentSelectedDay) {
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		c1.setTimeInMillis(day);
		c2.setTimeInMillis(currentSelectedDay);
		
		return (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && 
				c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) && 
				c1.get(Calendar.DATE) == c2.get(Calendar.DATE));
	}
	
	/**
	 * Elapsed milliseconds over 86400000 are rounded: 0.4 stays "Hoje", 0.6 or 1.4 give "Ontem",
	 * 1.6 gives "2 dias atrás", and future dates give "Hoje".
	 */
	public static String dataAtras(Date date) {

		String tempo = "";

		// This formatter uses the device's default locale, unlike the other formatters here.
		SimpleDateFormat timeDate = new SimpleDateFormat("HH:mm");
		String time = timeDate.format(date.getTime());

		tempo = "Hoje às " + time + "hs";

		double diasAtras = 0.0;
		java.util.Date today = new java.util.Date();

		try{
			diasAtras = (today.getTime() - date.getTime())/86400000.0;
		}catch(Exception e){

		}

		if ((long)Math.round(diasAtras) == 1) {
			tempo = "Ontem às " + time + "hs";
		} else if(diasAtras > 1.0){
			tempo = String.valueOf((long)Math.round(diasAtras)) + " dias atrás";
		}

		return tempo;
	}

}
