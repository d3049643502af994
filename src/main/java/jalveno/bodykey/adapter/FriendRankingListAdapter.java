/*
 * Shows one friend ranking row per entry and numbers rows by list position, so the list must
 * already be in rank order. The public flag bIsStateInBody chooses monthly wording with the score
 * expression, or daily wording with the walk expression, and takes effect on the next bind.
 */
package jalveno.bodykey.adapter;

import gallerex.nutrilitewow.R;

import jalveno.bodykey.bean.FriendRankingItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class FriendRankingListAdapter extends BaseAdapter {
	public boolean bIsStateInBody = false;
	Context context;
	LayoutInflater Inflater;
	ArrayList<FriendRankingItem> arSrc;
	int layout;
	
	/**
	 * Shared across calls and reassigned on every bind, so they only ever point at the most
	 * recently bound row.
	 */
	TextView tvRank, tvName, tvScore, tvModifyDate;
	
	public FriendRankingListAdapter(Context context, int layout, ArrayList<FriendRankingItem> arSrc){
		this.context = context;
		Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.arSrc = arSrc;
		this.layout = layout;
	}

	public int getCount() {
		return arSrc.size();
	}

	public Object getItem(int position) {
		return arSrc.get(position).strName;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		TextView tvExpression;
		
		if(convertView == null){
			// The layout passed to the constructor must contain every view id looked up below.
			convertView = Inflater.inflate(layout, parent, false);
		}
		
		tvRank = (TextView)convertView.findViewById(R.id.tvRank);
		// Position 0 shows rank 1.
		tvRank.setText(String.valueOf((position+1)));
		
		tvName = (TextView)convertView.findViewById(R.id.tvName);
		tvName.setText(arSrc.get(position).strName);
		
		tvScore = (TextView)convertView.findViewById(R.id.tvScore);
		tvScore.setText(arSrc.get(position).strScore);
		
		tvModifyDate = (TextView)convertView.findViewById(R.id.tvModifyDate);
		tvExpression = (TextView)convertView.findViewById(R.id.tvExpression);
		
		String strModifyDate = arSrc.get(position).strModifyDate;
		if(bIsStateInBody){
			// "0" means the current period; any other value, such as "3", is shown as 3 followed
			// by the months-ago label.
			if(strModifyDate.equals("0")){
				tvModifyDate.setText(context.getString(R.string.rankingListThisMonth));
			}else{
				tvModifyDate.setText(strModifyDate+" "+context.getString(R.string.rankingListMonthAgo));
			}
			tvExpression.setText(R.string.ranking_Score_ExpressionList);
		}else{
			if(strModifyDate.equals("0")){
				tvModifyDate.setText(context.getString(R.string.rankingListToday));
			}else{
				tvModifyDate.setText(strModifyDate+" "+context.getString(R.string.rankingListDayAgo));
			}
			tvExpression.setText(R.string.ranking_Walk_ExpressionList);
		}
		
		// The first three rows and the user's own row get the regular badge; for example, position
		// 4 not owned by the user gets the gray one.
		if(position > 2 && !arSrc.get(position).bMine)
			tvRank.setBackgroundResource(R.drawable.rounded_corner_gray);
		else
			tvRank.setBackgroundResource(R.drawable.rounded_corner);
		
		return convertView;
	}
}
