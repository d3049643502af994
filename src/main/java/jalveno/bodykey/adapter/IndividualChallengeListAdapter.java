/*
 * Fills each row of a ranking list with the rank, name and score of one entry from a
 * caller-supplied list. getView reuses a recycled row when one is given, looks up its text views
 * on every call, and picks the rank badge background from the rank number and whether the entry is
 * the user's own.
 */
package jalveno.bodykey.adapter;

import gallerex.nutrilitewow.R;

import jalveno.bodykey.bean.IndividualChallengeItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class IndividualChallengeListAdapter extends BaseAdapter {
	
	public boolean bIsStateInBody	= false;
	
	/**
	 * Held by reference, so the rows always reflect whatever the caller's list holds when the view
	 * is redrawn.
	 */
	ArrayList<IndividualChallengeItem> arSrc;
	Context context;
	LayoutInflater Inflater;
	
	TextView tvRank;
	TextView tvName;
	TextView tvScore;
	TextView tvModifyDate;
	
	int layout;
	

	public IndividualChallengeListAdapter(Context context, int alayout, ArrayList<IndividualChallengeItem> aarSrc) {
		
		this.context	= context;
		Inflater 		= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.arSrc 		= aarSrc;
		layout 			= alayout;
	}

	@Override
	public int getCount() {
		return arSrc.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the entry's name string, not the entry object.
		return arSrc.get(position).strName;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			// Inflated only when no recycled row is offered; passing parent with attachToRoot
			// false gives correct layout params without adding the view to the parent.
			convertView = Inflater.inflate(layout, parent, false);
		}
		
		tvRank = (TextView) convertView.findViewById(R.id.tvRank);
		tvRank.setText(arSrc.get(position).rank);
		
		tvName = (TextView) convertView.findViewById(R.id.tvName);
		tvName.setText(arSrc.get(position).strName);
		
		tvScore = (TextView) convertView.findViewById(R.id.tvScore);
		tvScore.setText(arSrc.get(position).strScore);

		tvModifyDate = (TextView) convertView.findViewById(R.id.tvModifyDate);
		
		// Example: rank "3" and not mine gives gray; rank "2" gives the normal badge; rank "5"
		// with bMine gives the normal badge. Both branches set a background because a recycled row
		// may carry the previous one. A rank that is not a decimal integer makes parseInt throw
		// NumberFormatException.
		if(Integer.parseInt(arSrc.get(position).rank) > 2 && !arSrc.get(position).bMine) {
			tvRank.setBackgroundResource(R.drawable.rounded_corner_gray);
		} else {
			tvRank.setBackgroundResource(R.drawable.rounded_corner);
		}

		return convertView;
	}
}
