/*
 * Shows a list that mixes section-title rows and friend rows, driven by each SettingsRankingItem's
 * bTitle flag. Title rows show only the title layout; friend rows show the name, a share icon and
 * an open toggle button. Tapping the toggle flips the item's bOpen flag and asks the hosting
 * SettingsRankActivity to sync that friend's setting by phone number. The context passed in must
 * therefore be that activity, or the cast in the click handler throws ClassCastException.
 */
package jalveno.bodykey.adapter;

import gallerex.nutrilitewow.R;
import gallerex.nutrilitewow.SettingsRankActivity;

import jalveno.bodykey.bean.SettingsRankingItem;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SettingsRankingAdapter extends BaseAdapter {
	
	public boolean bIsStateInBody	= false;
	
	/**
	 * Held by reference; the click handler changes items in this same list.
	 */
	ArrayList<SettingsRankingItem> arSrc;
	Context context;
	LayoutInflater Inflater;
	
	int layout;
	
	public SettingsRankingAdapter(Context context, int alayout, ArrayList<SettingsRankingItem> aarSrc) {
		
		this.context	= context;
		layout	 		= alayout;
		Inflater 		= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arSrc 			= aarSrc;
		// The ranking item layout is always used, whatever layout was passed in
		layout 			= R.layout.settings_rank_item;
	}

	
	@Override
	public int getCount() {
		return arSrc.size();
	}

	@Override
	public Object getItem(int position) {
		return arSrc.get(position).strName;
	}

	@Override
	public long getItemId(int position) {
		// The row id is just its position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = Inflater.inflate(layout, parent, false);
		}
		
		final SettingsRankingItem item = arSrc.get(position);
		
		RelativeLayout layoutTitle	= (RelativeLayout) convertView.findViewById(R.id.layoutTitle);

		RelativeLayout layoutFriend	= (RelativeLayout) convertView.findViewById(R.id.layoutFriend);

		TextView tvTitle			= (TextView) convertView.findViewById(R.id.tvTitle);
		TextView tvName				= (TextView) convertView.findViewById(R.id.tvName);
		
		ImageView imgShare			= (ImageView) convertView.findViewById(R.id.imgShare);
		ImageButton btnOpen			= (ImageButton) convertView.findViewById(R.id.btnOpen);
		
		btnOpen.setClickable(true);
		// A new listener is set on every bind, replacing any from a recycled row, so the captured
		// position always matches the row now shown.
		btnOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("", position+"");

				// Only the model flag changes here; the button's selected look is set from bOpen
				// in getView.
				arSrc.get(position).bOpen = !arSrc.get(position).bOpen;

				((SettingsRankActivity)context).getRankingFriendSyncSetInfo( arSrc.get(position).strPhone, "0", false);
				
			}
		});
		
		// Both layouts get an explicit visibility in each branch, because a recycled row may have
		// been showing the other kind.
		if(item.bTitle) {
			layoutTitle.setVisibility(View.VISIBLE);
			layoutFriend.setVisibility(View.GONE);

			tvTitle.setText(arSrc.get(position).strName);
			
		} else {
			layoutTitle.setVisibility(View.GONE);
			layoutFriend.setVisibility(View.VISIBLE);
			
			tvName.setText(arSrc.get(position).strName);
			
			
			if(item.bShare) {
				imgShare.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the icon's space in the row.
				imgShare.setVisibility(View.INVISIBLE);
			}
			
			if(item.bOpen) {
				btnOpen.setSelected(true);
			} else {
				btnOpen.setSelected(false);
			}
		}
		
		return convertView;
	}
}
