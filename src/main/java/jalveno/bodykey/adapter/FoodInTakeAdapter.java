/*
 * Fills one list row per food entry from three parallel string lists that share an index: names in
 * the first, energy values in the second and gram amounts in the third. getCount follows the first
 * list only, so the other two must be at least as long. Each getView call inflates a fresh row and
 * does not reuse convertView.
 */
package jalveno.bodykey.adapter;

import gallerex.nutrilitewow.R;

import jalveno.bodykey.common.UnitEnergy;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class FoodInTakeAdapter extends BaseAdapter {

	Activity cntx;
	private ArrayList<String> array_sort;
	private ArrayList<String> array_sort2;
	private ArrayList<String> array_sort3;

	public FoodInTakeAdapter(Activity _cntx,ArrayList<String> _array_sort,ArrayList<String> _array_sort2,ArrayList<String> _array_sort3){
		super();
		cntx = _cntx;
		array_sort = _array_sort;
		array_sort2 = _array_sort2;
		array_sort3 = _array_sort3;
	}

	@Override
	public int getCount() {
		return array_sort.size();
	}

	@Override
	public Object getItem(int position) {
		return array_sort.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = cntx.getLayoutInflater();
        View rowview = inflater.inflate(R.layout.listview_foodintake_item, null);
        
        TextView foodTitle = (TextView)rowview.findViewById(R.id.searchtitle);
        TextView foodGram = (TextView)rowview.findViewById(R.id.searchGram);
        TextView foodKcal = (TextView)rowview.findViewById(R.id.searchKcal);
        
    		int nGram = 0;
    		
        try{
        	// The cast truncates, so "120.7" shows as 120; on a parse failure the amount stays 0
        	// and only a debug line is logged.
        	nGram = (int) Float.parseFloat(array_sort3.get(position));
        }catch(Exception e){
        	Log.d(getClass().getSimpleName(), "gram null");
        }
        foodTitle.setText(array_sort.get(position));
        foodGram.setText(nGram + cntx.getString(R.string.foodNewUnit15));
        // This raw value is what remains shown when the kilocalorie parse below fails.
        foodKcal.setText(array_sort2.get(position)+cntx.getString(R.string.foodNewUnit14));
        
        if(UnitEnergy.isKj(cntx)){
			UnitEnergy.convertEnergy(cntx, foodKcal);
		}else{
			try{
		        // Truncation again: "250.8" becomes 250 followed by the unit string.
		        foodKcal.setText((int) Float.parseFloat(array_sort2.get(position))+cntx.getString(R.string.foodNewUnit14));
			}catch(Exception e){
			}
		}
        
        Log.d("kcal", foodKcal.getText().toString());

        return rowview;
	}

}
