/*
 * Binds CounselItem entries to chat-style rows of a caller-chosen layout, placing the user's own
 * messages on the right and the other side's on the left. getView reuses rows through a ViewHolder
 * tag and turns "<br>" in the message into line breaks. It also reformats the stored timestamp
 * with a pattern from string resources and marks new entries with a badge and, on non-"Q" rows, a
 * distinct timeline dot.
 */
package jalveno.bodykey.adapter;

import gallerex.nutrilitewow.R;

import jalveno.bodykey.bean.CounselItem;
import jalveno.flag.APP;
import jalveno.flag.Flag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CounselAdapter extends BaseAdapter {
	public boolean bIsStateInBody = false;
	
	private Context mContext = null;
	private LayoutInflater Inflater;
	private ArrayList<CounselItem> arSrc;
	private int layout;

	/**
	 * alayout is the row layout resource; it must contain all six ids looked up in getView, since
	 * their results are used without null checks.
	 */
	public CounselAdapter(Context context, int alayout, ArrayList<CounselItem> aarSrc) {
		mContext = context;
		Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arSrc = aarSrc;
		layout = alayout;
	}

	public int getCount() {
		return arSrc.size();
	}

	public Object getItem(int position) {
		// getItem returns only the message text, not the CounselItem, so callers must treat the
		// result as a String.
		return arSrc.get(position).strCounsel;
	}

	public long getItemId(int parm1) {
		return parm1;
	}

	static class ViewHolder {
		TextView tvCounsel;
		TextView tvDatetimes;
		TextView tvAsk;
		LinearLayout layoutBubble;
		ImageView imgTimeLine;
		ImageView imgNewAsk;
	}

	@SuppressLint("SimpleDateFormat")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v = convertView;
		if (v == null) {
			// Inflating against parent without attaching gives the row layout params suited to the
			// list.
			v = Inflater.inflate(layout, parent, false);
			holder = new ViewHolder();
			holder.tvCounsel = (TextView) v.findViewById(R.id.tvCounsel);
			holder.tvDatetimes =  (TextView) v.findViewById(R.id.tvDatetimes);
			holder.tvAsk =  (TextView) v.findViewById(R.id.tvAsk);
			holder.layoutBubble =  (LinearLayout) v.findViewById(R.id.layoutBubble);
			holder.imgTimeLine = (ImageView)v.findViewById(R.id.imgTimeLine);
			holder.imgNewAsk = (ImageView)v.findViewById(R.id.imgNewAsk);
			v.setTag(holder);
		} else {
			holder = (ViewHolder)v.getTag();
		}
		
		holder.tvCounsel.setText(arSrc.get(position).strCounsel.replace("<br>", "\n"));
		
		
		// The stored timestamp must match "yyyy-MM-dd HH:mm:ss". If parsing or formatting throws,
		// the exception is printed and the date label keeps whatever text it already had, which on
		// a recycled row is the previous entry's date.
		try {
			String strFormat = "yyyy-MM-dd HH:mm:ss";
	        SimpleDateFormat beforeFormat  = new SimpleDateFormat(strFormat);
	        Date formatDate = beforeFormat.parse(arSrc.get(position).strDatetimes);
	        
	        strFormat = mContext.getString(R.string.counselDateFormat);
	        SimpleDateFormat afterFormat  = new SimpleDateFormat(strFormat);
	        strFormat = afterFormat.format(formatDate).toString();
	        holder.tvDatetimes.setText(strFormat);
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		// The bubble's params object is changed in place, and the cast requires the bubble's
		// parent in the row layout to be a LinearLayout.
		LinearLayout.LayoutParams pm = (android.widget.LinearLayout.LayoutParams) holder.layoutBubble.getLayoutParams();
		
		// Only the exact type "Q" counts as the user's own message; every other type gets the
		// left-aligned counsel styling.
		if(arSrc.get(position).strType.equals("Q")) { // 내가 쓴 글
			pm.gravity = Gravity.RIGHT;
			holder.layoutBubble.setBackgroundResource(R.drawable.img_msg_window_my);
			
			holder.tvAsk.setVisibility(View.GONE);
			holder.imgTimeLine.setVisibility(View.GONE);
		} else { //COUNSEL  - 상담사가 쓴 글
			pm.gravity = Gravity.LEFT;
			holder.layoutBubble.setBackgroundResource(R.drawable.img_msg_window_counsel);
			
			holder.tvAsk.setVisibility(View.VISIBLE);
			holder.imgTimeLine.setVisibility(View.VISIBLE);
			
			if(arSrc.get(position).bIsNewCounsel){
				holder.imgTimeLine.setImageResource(R.drawable.counsel_timeline_circle_new);
				// For the BODYKEY_SEA app flag, the generic new dot set just above is replaced by
				// its bodykey variant.
				if (Flag.APP_2 == APP.BODYKEY_SEA) {
					holder.imgTimeLine.setImageResource(R.drawable.bodykey_counsel_timeline_circle_new);
				}
			} else {
				holder.imgTimeLine.setImageResource(R.drawable.counsel_timeline_circle_normal);
			}
		}
		
		// The new badge depends only on bIsNewCounsel, so it can appear on "Q" rows as well as
		// counsel rows.
		if(arSrc.get(position).bIsNewCounsel){
			holder.imgNewAsk.setVisibility(View.VISIBLE);
		} else {
			holder.imgNewAsk.setVisibility(View.GONE);
		}
		
		return v;
	}

}
