/*
 * Binds each exercise advice value object to a row showing its exercise name and, when present,
 * its calorie count. Rows are recycled, but with no ViewHolder each call looks up the two
 * TextViews again.
 */
package jalveno.bodykey.adapter;

import gallerex.nutrilitewow.BodykeySeaExerciseAdviceActivity;
import gallerex.nutrilitewow.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class BodykeySeaExerciseAdviceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<BodykeySeaExerciseAdviceActivity.BodykeySeaExerciseAdviceVO> exerciseAdvices;
	
	public BodykeySeaExerciseAdviceAdapter(Context context, ArrayList<BodykeySeaExerciseAdviceActivity.BodykeySeaExerciseAdviceVO> exerciseAdvices) {
		this.context = context;
		this.exerciseAdvices = exerciseAdvices;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return exerciseAdvices.size();
	}

	@Override
	public Object getItem(int position) {
		return exerciseAdvices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View mView = convertView;
		if (mView == null) {
		    mView = inflater.inflate(R.layout.bodykey_sea_a_exercise_advice, null);
		    
		}
		BodykeySeaExerciseAdviceActivity.BodykeySeaExerciseAdviceVO vo = exerciseAdvices.get(position);
		
		TextView tv_exe_name = (TextView) mView.findViewById(R.id.bodykey_sea_a_exercise_exe_name);
		// Concatenating with "" turns the name into a string, so a null name is shown as the text
		// "null".
		tv_exe_name.setText(""+vo.getExeName());
		
		TextView tv_exe_kcal = (TextView) mView.findViewById(R.id.bodykey_sea_a_exercise_exe_kcal);
		// The kcal string is parsed as an integer, so "120" shows as "120kcal". A value of "0", an
		// empty or non-numeric string, or null leaves the label empty, which also clears text left
		// by a recycled row.
		try{
			int kcal = Integer.parseInt(vo.getExeKcal());
			if(kcal == 0) {
				tv_exe_kcal.setText("");
			} else {
				tv_exe_kcal.setText(kcal+"kcal");
			}
		}catch(Exception e){
			tv_exe_kcal.setText("");
		}
		
		return mView;
	}
	
}
