/*
 * Shows exercise names as rows of a search result list, passing each name through
 * CommonFc.txtPointReplace with the search term before parsing the result as HTML.
 */
package jalveno.bodykey.adapter;

import gallerex.nutrilitewow.R;

import jalveno.bodykey.bean.Exercise;
import jalveno.bodykey.common.CommonFc;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ExcAdapter extends BaseAdapter {

	Activity cntx;
	private ArrayList<Exercise> exerciseArrayList;
	String search; 

	public ExcAdapter(Activity cntx, ArrayList<Exercise> exerciseArrayList, String search) {

		this.cntx = cntx;
		this.exerciseArrayList = exerciseArrayList;
		this.search = search;
	}
	   
	public int getCount() {
		return exerciseArrayList.size();
	}

	public Object getItem(int position) {
		return exerciseArrayList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		// A fresh row is inflated on every call and the passed-in view is not reused.
		LayoutInflater inflater = cntx.getLayoutInflater();
		view = inflater.inflate(R.layout.listview_searchlist_item, null);
		TextView txt_title = (TextView) view.findViewById(R.id.searchtitle); // 타이틀.
		// With a null or empty search term the name is still parsed as HTML, so markup or entities
		// in it are rendered rather than shown literally.
		if (search != null && search.length() > 0) {
			// search 파라미터로부터 온 값 포인트 지정 문자열 변경
			txt_title.setText(Html.fromHtml(CommonFc.txtPointReplace(exerciseArrayList.get(position).getExeName(),search)));
		}else{
			txt_title.setText(Html.fromHtml(exerciseArrayList.get(position).getExeName()));
		}	
		return view;
	}

	static class ViewHolder {
		TextView txt_searchtitle;
	}
}
