/*
 * Binds each food advice list entry to a row showing the Sunday-to-Saturday week around its food
 * date, and marks the entry whose SN equals the constructor's SN in the point colour. Week bounds
 * come from Util as date strings, are split into year, month and day, and are formatted by
 * getFormatYMDbyYYYYMMDD using DateFomat's advice pattern.
 */
package jalveno.bodykey.adapter;

import gallerex.nutrilitewow.BodykeySeaFoodAdviceListActivity;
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

public class BodykeySeaFoodAdviceListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<BodykeySeaFoodAdviceListActivity.BodykeySeaFoodAdviceListVO> foodAdviceLists;
	/**
	 * SN of the entry to mark; null leaves every row in its default colour.
	 */
	private String SN;
	public BodykeySeaFoodAdviceListAdapter(Context context, ArrayList<BodykeySeaFoodAdviceListActivity.BodykeySeaFoodAdviceListVO> foodAdviceLists, String SN) {
		this.context = context;
		this.foodAdviceLists = foodAdviceLists;
		inflater = LayoutInflater.from(context);
		this.SN = SN;
	}
	
	@Override
	public int getCount() {
		return foodAdviceLists.size();
	}

	@Override
	public Object getItem(int position) {
		return foodAdviceLists.get(position);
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
		BodykeySeaFoodAdviceListActivity.BodykeySeaFoodAdviceListVO vo = foodAdviceLists.get(position);
		
		TextView period = (TextView) mView.findViewById(R.id.bodykey_sea_a_advice_list_period);
		// Stores the row's original text colors once per inflated view so the else branch below
		// can put them back. Otherwise a reused row would keep the point colour from an earlier
		// entry.
		if (period.getTag() == null) {
			period.setTag(period.getTextColors());
		}
		
		
		String weekSundayYMD = Util.getSundayYYYYMMDDInWeek(vo.getFoodDate());
		String weekSaturdaYMD = Util.getSaturdayYYYYMMDDInWeek(vo.getFoodDate());
		int year = Util.getYYYYwithInt(weekSundayYMD);
		int month = Util.getMMwithInt(weekSundayYMD);
		int day = Util.getDDwithInt(weekSundayYMD);
		int year1 = Util.getYYYYwithInt(weekSaturdaYMD);
		int month1 = Util.getMMwithInt(weekSaturdaYMD);
		int day1 = Util.getDDwithInt(weekSaturdaYMD);
		String formatDate = getFormatYMDbyYYYYMMDD(context, year, month, day);
		String formatDate1 = getFormatYMDbyYYYYMMDD(context, year1, month1, day1);
		// Each side of the range is followed by its own year, so a week spanning the new year
		// shows two different years.
		period.setText(formatDate + " " +  year + " - " + formatDate1 + " " + year1);
		
		if(SN != null && SN.equals(vo.getSN())) {
			period.setTextColor(context.getResources().getColor(R.color.bodykey_point_color0));
		} else {
			period.setTextColor((ColorStateList) period.getTag());
		}
		
		
		return mView;
	}
	
	/**
	 * Builds a yyyyMMdd string from a zero-based month plus one, parses it, and formats the result
	 * with the context's advice pattern in Locale.US. For example, month 11 with day 3 yields "12"
	 * and "03" after the year. The date from Calendar.set is used only if that parse throws.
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
