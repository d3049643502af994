/*
 * Binds food entries to recycled rows showing name with quantity and unit, an energy figure and a
 * delete button, keeping a ViewHolder in each view's tag. The owning fragment must be assigned to
 * foodAddListFragment before the list draws a row whose new type is "y", and before a delete is
 * confirmed, because both paths call it without a null check. Deletion is handed to that fragment
 * with the entry's serial, code and position; this adapter never changes its own list.
 */
package jalveno.bodykey.adapter;

import gallerex.nutrilitewow.FoodAddListFragment;
import gallerex.nutrilitewow.R;

import jalveno.bodykey.bean.FoodItemDetails;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.UnitEnergy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class FoodListBaseAdapter extends BaseAdapter {
	private ArrayList<FoodItemDetails> itemDetailsrrayList;
	
	private LayoutInflater l_Inflater;
	private Context mContext;
	
	/**
	 * Set by the caller after construction and used for total recalculation and deletion.
	 */
	public FoodAddListFragment foodAddListFragment;
	
	public FoodListBaseAdapter(Context context, ArrayList<FoodItemDetails> results) {
		mContext = context;
		
		itemDetailsrrayList = results;
		l_Inflater = LayoutInflater.from(context);
		
	}

	public int getCount() {
		return itemDetailsrrayList.size();
	}

	public Object getItem(int position) {
		return itemDetailsrrayList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = l_Inflater.inflate(R.layout.listview_foodlist_item, null);
			holder = new ViewHolder();
			holder.txt_foodname = (TextView) convertView.findViewById(R.id.txt_foodname);
			holder.txt_foodkcal = (TextView) convertView.findViewById(R.id.txt_foodkcal);
			holder.btn_del = (ImageView) convertView.findViewById(R.id.btn_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// For name "Rice", quantity "2" and unit "g" this reads "Rice 2g".
		String foodDetail = itemDetailsrrayList.get(position).getFoodName()+" "+itemDetailsrrayList.get(position).getFoodQuan()+itemDetailsrrayList.get(position).getFoodUnit();
		holder.txt_foodname.setText(foodDetail);
		// A value of "0" blanks the label, as does one that cannot be parsed; "153.6" becomes
		// "153kcal".
		if(!itemDetailsrrayList.get(position).getFoodKcal().equals("0")){
			try{
				holder.txt_foodkcal.setText((int)Float.parseFloat(itemDetailsrrayList.get(position).getFoodKcal())+"kcal");
			}catch(Exception e){
				holder.txt_foodkcal.setText("");
			}
		}else{
			holder.txt_foodkcal.setText("");	
		}
		
		// In kJ mode the kilocalorie text set above is replaced; a zero result or a parse failure
		// blanks the label instead.
		if(UnitEnergy.isKj(mContext)){
			int totKcal = 0;
			try{
				totKcal = UnitEnergy.calcKcalToKjSimple(Double.parseDouble(itemDetailsrrayList.get(position).getFoodKcal()));
			}catch(Exception e){
			}
			if(totKcal != 0){
				holder.txt_foodkcal.setText(totKcal + mContext.getString(R.string.settingsUnitKj));
			}else{
				holder.txt_foodkcal.setText("");
			}
		}
		//Y일때 색상 바꾸기
		if("y".equals(itemDetailsrrayList.get(position).getNewType())){
			holder.txt_foodname.setTextColor(convertView.getResources().getColor(R.color.textGreen));
			holder.txt_foodkcal.setTextColor(convertView.getResources().getColor(R.color.textGreen));
			//색 바뀐뒤에는 합계 다시 계산
			foodAddListFragment.totalKcalPoint();
		}else{
			// Both branches set colors because a recycled row may still carry the green of an
			// earlier entry.
			holder.txt_foodname.setTextColor(convertView.getResources().getColor(R.color.textDefaultColor));
			holder.txt_foodkcal.setTextColor(convertView.getResources().getColor(R.color.textGray));
		}
		
		holder.btn_del.setTag("delete");
		// A new listener is attached on each bind, so the captured position always matches the
		// entry currently in this row.
		holder.btn_del.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AlertDialog ad = new AlertDialog.Builder(mContext)
					.setCancelable(false)
					.setMessage((String)mContext.getText(R.string.common_alert_delete))
					.setNegativeButton(
						R.string.alert_no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();	
							}
						}
					)
					.setPositiveButton(
						R.string.alert_yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Serial, code and position are read when the user confirms, from
								// the list as it is at that moment.
								foodAddListFragment.foodDelete(itemDetailsrrayList.get(position).getFoodSN(),itemDetailsrrayList.get(position).getFoodCode(),position);
							}
						}
					)
					.create();
				ad.show();
				CommonFc.SetAlert(ad);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		TextView txt_foodname;
		TextView txt_foodkcal;
		ImageView btn_del;
	}
}
