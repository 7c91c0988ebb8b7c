package br.com.dravarel.condominio.lib.util;

import android.content.Context;
import android.util.AttributeSet;

import com.alamkanak.weekview.MonthLoader;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;

import java.util.Calendar;
import java.util.List;

/**
 * The week view the agenda and reserve screens use: android-week-view's WeekView with the
 * listener types those screens implement. On a month change the view asks its
 * MonthChangeListener for that month's events (month 1 to 12) and shows them.
 */
public class MyWeekView extends WeekView {

	public interface MonthChangeListener extends MonthLoader.MonthChangeListener {
		@Override
		List<WeekViewEvent> onMonthChange(int newYear, int newMonth);
	}

	public interface EventClickListener extends WeekView.EventClickListener {
	}

	public interface EventLongPressListener extends WeekView.EventLongPressListener {
	}

	public interface EmptyViewClickListener extends WeekView.EmptyViewClickListener {
	}

	public MyWeekView(Context context) {
		super(context);
	}

	public MyWeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The first day shown, or null until the view has been drawn.
	 */
	public Calendar obterPrimeiraData() {
		return getFirstVisibleDay();
	}
}
