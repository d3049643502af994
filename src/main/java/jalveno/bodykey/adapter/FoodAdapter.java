/*
 * Shows food names as rows of a search result list, reusing recycled rows through a ViewHolder
 * tag. When a search term is present, each name is passed through CommonFc.txtPointReplace before
 * being parsed as HTML.
 */
package jalveno.bodykey.adapter;

import gallerex.nutrilitewow.R;

import jalveno.bodykey.bean.Food;
import jalveno.bodykey.common.CommonFc;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class FoodAdapter extends BaseAdapter {
	private ArrayList<Food> foodArrayList;
	private LayoutInflater l_Inflater;
	String search;
	
	/**
	 * The context is used only to obtain the inflater; the result list is kept by reference, not
	 * copied.
	 */
	public FoodAdapter(Context context, ArrayList<Food> results, String search) {
		foodArrayList = results;
		l_Inflater = LayoutInflater.from(context);
		this.search = search;
	}

	@Override
	public int getCount() {
		return foodArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return foodArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and the single findViewById happen only for a new row; a recycled row reuses
		// the TextView cached in its tag.
		if (convertView == null) {
			convertView = l_Inflater.inflate(R.layout.listview_searchlist_item, null);
			holder = new ViewHolder();
			holder.txt_searchtitle = (TextView) convertView.findViewById(R.id.searchtitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// isEmpty treats an empty term like null, so only a term with at least one character
		// triggers highlighting.
		if (search != null && !search.isEmpty()) {
			// search 파라미터로부터 온 값 포인트 지정 문자열 변경
			holder.txt_searchtitle.setText(Html.fromHtml(CommonFc.txtPointReplace(foodArrayList.get(position).getFoodName(),search)));
		}else{
			// The name is parsed as HTML even without a search term, so an entity such as "&amp;"
			// shows as "&".
			holder.txt_searchtitle.setText(Html.fromHtml(foodArrayList.get(position).getFoodName()));
		}

		return convertView;
	}

	static class ViewHolder {
		TextView txt_searchtitle;
    }
}
