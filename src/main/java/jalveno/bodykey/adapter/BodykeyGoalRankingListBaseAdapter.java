/*
 * Binds each GoalRankingItemDetails in the supplied list to a row of the goal ranking list,
 * showing the member count, body-fat mass with a "kg" suffix, and a date. getView reuses recycled
 * rows through a ViewHolder kept in the view tag. Every branch below therefore sets an icon or
 * label rather than leaving one untouched, so no row keeps the previous item's state.
 */
package jalveno.bodykey.adapter;

import gallerex.nutrilitewow.FoodAddListFragment;
import gallerex.nutrilitewow.R;

import jalveno.bodykey.bean.GoalRankingItemDetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class BodykeyGoalRankingListBaseAdapter extends BaseAdapter {
	private LayoutInflater l_Inflater;
	private ArrayList<GoalRankingItemDetails> itemDetailsrrayList;
	public FoodAddListFragment foodAddListFragment;
	private Context mContext;
	   
	/**
	 * Keeps the caller's list by reference, so changes to it reach getCount and getView directly.
	 */
	public BodykeyGoalRankingListBaseAdapter(Context context, ArrayList<GoalRankingItemDetails> results) {
		mContext = context;
		itemDetailsrrayList = results;
		l_Inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return itemDetailsrrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemDetailsrrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// six child views are looked up once and cached in the tag.
		if (convertView == null) {
			convertView = l_Inflater.inflate(R.layout.bodykey_listview_goal_item, null);
			holder = new ViewHolder();
			holder.img_gender = (ImageView) convertView.findViewById(R.id.bodykey_img_gender);
			holder.img_plusminus = (ImageView) convertView.findViewById(R.id.bodykey_img_plusminus);
			holder.txt_location = (TextView) convertView.findViewById(R.id.bodykey_txt_location);
			holder.txt_members = (TextView) convertView.findViewById(R.id.bodykey_txt_members);
			holder.txt_bfm = (TextView) convertView.findViewById(R.id.bodykey_txt_bfm);
			holder.txt_date = (TextView) convertView.findViewById(R.id.bodykey_txt_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txt_members.setText(itemDetailsrrayList.get(position).getMembers());
		holder.txt_bfm.setText(itemDetailsrrayList.get(position).getMembersBFM()+"kg");
		holder.txt_date.setText(itemDetailsrrayList.get(position).getMembersDate());
		
		// A flag of "1" selects the "on" gender icons and any other value the "off" ones. Within
		// each, only "M" picks the male icon; every other value, including lowercase "m", picks
		// the female one. Both getters must return non-null strings because equals is called on
		// them.
		if (itemDetailsrrayList.get(position).getIsMemberData().equals("1")) {
			
			if (itemDetailsrrayList.get(position).getMembersGender().equals("M")) {
				holder.img_gender.setBackgroundResource(R.drawable.bodykey_attain_icon_male_on);
			}else{
				holder.img_gender.setBackgroundResource(R.drawable.bodykey_attain_icon_female_on);
			}
		} else {
			if (itemDetailsrrayList.get(position).getMembersGender().equals("M")) {
				holder.img_gender.setBackgroundResource(R.drawable.bodykey_attain_icon_male_off);
			}else{
				holder.img_gender.setBackgroundResource(R.drawable.bodykey_attain_icon_female_off);
			}
		}
		
		//+,-
		if (itemDetailsrrayList.get(position).getBfmplusminus().equals("-")) {
			holder.img_plusminus.setBackgroundResource(R.drawable.bodykey_attain_icon_minus);
		}else if(itemDetailsrrayList.get(position).getBfmplusminus().equals("+")){
			holder.img_plusminus.setBackgroundResource(R.drawable.bodykey_attain_icon_plus);
		}else{
			// A value other than "-" or "+" clears the icon, so a recycled row drops the previous
			// item's sign.
			holder.img_plusminus.setBackgroundResource(android.R.color.transparent);
		}
		
		// location badge
		if (itemDetailsrrayList.get(position).getMembersLocation().equals("H20B")) {
			// Only the exact value "H20B" gets the first badge and the "H20" label; every other
			// location falls to the second badge and "520".
			holder.txt_location.setBackgroundResource(R.drawable.bodykey_attain_icon_01);
			holder.txt_location.setText("H20");
		}else{
			holder.txt_location.setBackgroundResource(R.drawable.bodykey_attain_icon_02);
			holder.txt_location.setText("520");
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView img_gender;
		ImageView img_plusminus;
		TextView txt_location;
		TextView txt_members;
		TextView txt_date;
		TextView txt_bfm;
    }
}
