/*
 * Shows photos stored in one directory as thumbnails with a date label and a delete button. arSrc
 * holds file names relative to imageDir, and a deletion removes both the file and the name, then
 * refreshes the view. A single shared click listener serves every row: it learns the row from the
 * button's tag and keeps it in m_nPosition until the confirmation dialog calls deletePhoto. When
 * the last photo is removed the hosting screen is finished, so the context passed in must be an
 * Activity.
 */
package jalveno.bodykey.adapter;

import gallerex.nutrilitewow.R;

import jalveno.bodykey.common.CommonFc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	private int mCellLayout;
	private File imageDir;
	private ArrayList<String> arSrc;
	LayoutInflater Inflater;
	
	/**
	 * Index chosen by the latest delete tap; read later by deletePhoto.
	 */
	private int m_nPosition = 0;
	
	public ImageAdapter(Context c, int cellLayout, File imageDir, ArrayList<String> arSrc) {
		mContext = c;
		mCellLayout = cellLayout;
		this.imageDir = imageDir;
		this.arSrc = arSrc;
		Inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return arSrc.size();
	}

	public Object getItem(int position) {
		return arSrc.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		ImageViewHolder holder;
		if(convertView == null){
			convertView = Inflater.inflate(mCellLayout, parent, false);
			
			holder = new ImageViewHolder();
			holder.imgView = (ImageView)convertView.findViewById(R.id.imgView);
			holder.tvDatetimes = (TextView)convertView.findViewById(R.id.tvDatetimes);
			holder.btnDeletePhoto = (ImageButton)convertView.findViewById(R.id.btnDeletePhoto);
			// Attached once per inflated view; the shared listener depends on the tag that each
			// bind sets.
			holder.btnDeletePhoto.setOnClickListener(onClick);
			
			convertView.setTag(holder);
		}
		holder = (ImageViewHolder)convertView.getTag();
		// recycled rows must point the delete button at the current position
		holder.btnDeletePhoto.setTag(Integer.valueOf(position));
		
		File file = new File(imageDir.getPath()+"/"+arSrc.get(position));
		
		if(file.exists()){
			Date fileDatetime = new Date(file.lastModified());
			String dateString = "";
			
			Calendar toDay = Calendar.getInstance();
			Calendar cmpDatetimes = Calendar.getInstance();
			
			long difference;
			int nMonth;
			
			cmpDatetimes.setTime(fileDatetime);
			
			// Whole elapsed days, truncated: 36 hours gives 1, and anything under 24 hours gives
			// 0, which is shown as today.
			difference = (toDay.getTimeInMillis() - cmpDatetimes.getTimeInMillis())/1000/(24*60*60);
			if(difference == 0){
				dateString = "("+mContext.getString(R.string.today)+")";
			}else{
				// Months count as 30 days: 45 days gives 1 month, while 20 days gives 0 and falls
				// back to the day count.
				nMonth = (int)(difference / 30);
				if(nMonth != 0){
					dateString = "("+nMonth+mContext.getString(R.string.sports_lastupdate_beforemonth)+")";
				}else{
					dateString = "("+difference+mContext.getString(R.string.sports_lastupdate_beforeday)+")";
				}
			}
			
			SimpleDateFormat dateFormat = new SimpleDateFormat(mContext.getString(R.string.settingsPhotoDateFormat));
			String strDatetimes = dateFormat.format(fileDatetime);
	    	// The date pattern from resources is expected to hold a "##" placeholder, which
	    	// receives the relative age in parentheses.
	    	strDatetimes = strDatetimes.replace("##", dateString);
	    	holder.tvDatetimes.setText(strDatetimes);
			
	    	try{    		
	    		BitmapFactory.Options options = new BitmapFactory.Options();
	    		// Decodes at one eighth of width and height, one sixty-fourth of the pixels, which
	    		// is enough for a thumbnail.
	    		options.inSampleSize = 8;
    			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
    			holder.imgView.setImageBitmap(bitmap);
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
		}
		
		return convertView;
	}
	
	final View.OnClickListener onClick = new View.OnClickListener() {
        public void onClick(View v) {
        	m_nPosition = ((Integer)v.getTag()).intValue();
        	
        	AlertDialog ad = new AlertDialog.Builder(mContext)
				.setCancelable(false)
				.setMessage((String)mContext.getText(R.string.settingsDeletePhoto))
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
							deletePhoto();
						}
				
					}
				)
				.create();
	
			ad.show();
			
			CommonFc.SetAlert(ad);		
        }
	};
	
	private void deletePhoto(){
		// Uses the index stored by the last tap, resolved against the list as it stands now.
		File file = new File(imageDir.getPath()+"/"+arSrc.get(m_nPosition));
        if(file.exists()){
			// The name leaves the list only after the file is actually deleted; a failed delete or
			// a missing file leaves list and view unchanged.
			if( file.delete() ){
				arSrc.remove(m_nPosition);
				notifyDataSetChanged();
				AlertDialog ad = new AlertDialog.Builder(mContext)
					.setCancelable(false)
					.setMessage(mContext.getString(R.string.settingsDeleteCompletePhoto))
					.setPositiveButton(mContext.getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Runs when the user acknowledges; only an emptied list closes the
							// screen.
							if(arSrc.size() == 0){
								((Activity)mContext).finish();
							}							
						}
					}).create();
				ad.show();
				
				CommonFc.SetAlert(ad);
			}
        }
	}
	
	static class ImageViewHolder{
		ImageView imgView;
		TextView tvDatetimes;
		ImageButton btnDeletePhoto;
	}
}
