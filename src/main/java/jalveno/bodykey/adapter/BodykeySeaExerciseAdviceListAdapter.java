/*
 * Binds each exercise advice list entry to a row showing the Sunday-to-Saturday week that contains
 * its exercise date, and highlights the row whose SN matches the one given to the constructor.
 * getView asks Util for that week's Sunday and Saturday as date strings and splits each into year,
 * month and day. It then formats both through getFormatYMDbyYYYYMMDD with the advice date pattern
 * from DateFomat.
 */
package jalveno.bodykey.adapter;

import gallerex.nutrilitewow.BodykeySeaExerciseAdviceListActivity;
import gallerex.nutrilitewow.R;

import jalveno.bodykey.common.DateFomat;
import jalveno.bodykey.common.Util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BodykeySeaExerciseAdviceListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<BodykeySeaExerciseAdviceListActivity.BodykeySeaExerciseAdviceListVO> exerciseAdviceLists;
	/**
	 * SN of the entry to highlight; a null SN highlights no row.
	 */
	private String SN;
	
	public BodykeySeaExerciseAdviceListAdapter(Context context, ArrayList<BodykeySeaExerciseAdviceListActivity.BodykeySeaExerciseAdviceListVO> exerciseAdviceLists, String SN) {
		this.context = context;
		this.exerciseAdviceLists = exerciseAdviceLists;
		inflater = LayoutInflater.from(context);
		this.SN = SN;
	}
	
	@Override
	public int getCount() {
		return exerciseAdviceLists.size();
	}

	@Override
	public Object getItem(int position) {
		return exerciseAdviceLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View mView = convertView;
		if (mView == null) {
		    mView = inflater.inflate(R.layout.bodykey_sea_a_advice_list, null);
		}
		BodykeySeaExerciseAdviceListActivity.BodykeySeaExerciseAdviceListVO vo = exerciseAdviceLists.get(position);
		
		TextView period = (TextView) mView.findViewById(R.id.bodykey_sea_a_advice_list_period);
		// The first time a row view is seen, its default text colors are saved in the tag, so the
		// else branch below can restore them. Without this, a recycled row that was once
		// highlighted would keep the highlight colour.
		if (period.getTag() == null) {
			period.setTag(period.getTextColors());
		}
		
		
		String weekSundayYMD = Util.getSundayYYYYMMDDInWeek(vo.getExeDate());
		String weekSaturdaYMD = Util.getSaturdayYYYYMMDDInWeek(vo.getExeDate());
		int year = Util.getYYYYwithInt(weekSundayYMD);
		int month = Util.getMMwithInt(weekSundayYMD);
		int day = Util.getDDwithInt(weekSundayYMD);
		int year1 = Util.getYYYYwithInt(weekSaturdaYMD);
		int month1 = Util.getMMwithInt(weekSaturdaYMD);
		int day1 = Util.getDDwithInt(weekSaturdaYMD);
		String formatDate = getFormatYMDbyYYYYMMDD(context, year, month, day);
		String formatDate1 = getFormatYMDbyYYYYMMDD(context, year1, month1, day1);
		// The text is the formatted Sunday, its year, a dash, then the formatted Saturday and its
		// year, so a week crossing a year boundary shows each side's own year.
		period.setText(formatDate + " " +  year + " - " + formatDate1 + " " + year1);
		
		if(SN != null && SN.equals(vo.getSN())) {
			period.setTextColor(context.getResources().getColor(R.color.bodykey_point_color0));
		} else {
			period.setTextColor((ColorStateList) period.getTag());
		}
		
		return mView;
	}
	
	/**
	 * Formats a date with the context's advice pattern in the US locale. The month is taken as
	 * zero-based, as Calendar.set expects, and raised by one for the yyyyMMdd string, so month 0
	 * and day 5 become "01" and "05" after the four-digit year. The Calendar value is only the
	 * fallback kept when parsing that string fails.
	 */
	public static String getFormatYMDbyYYYYMMDD(Context context, int year, int month, int day) {
		String mmm = String.format("%04d%02d%02d", year,(month+1),day );
		SimpleDateFormat originalFormat = new SimpleDateFormat("yyyyMMdd");
		Calendar currentCalendar = Calendar.getInstance();
		currentCalendar.set(year, month, day);
		Date currentDate = currentCalendar.getTime();
		try {
			currentDate = originalFormat.parse(mmm);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		SimpleDateFormat sdf = new SimpleDateFormat(DateFomat.getAdviceDateFormat(context), Locale.US);

		return sdf.format(currentDate);
	} // end getFormatYMDbyYYYYMMDD	
}
