/*
 * Lists InBody records with a reformatted date, a weight text and a delete button, and deletes a
 * record through a remote request. Tapping delete stores the row index from the button tag and
 * asks for confirmation; deleteInBodyData then sends the user ID and the record's original
 * datetime string to the server. Only a reply whose Result is "1" removes the row, raises the
 * dashboard and data refresh flags and refreshes the list; any other reply shows the server
 * message. A progress dialog covers the request from send to reply.
 */
package jalveno.bodykey.adapter;

import gallerex.nutrilitewow.R;

import jalveno.bodykey.bean.InBodyData;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DateFomat;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.offlinemode.inbody.OfflineInbodyPrefer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class InBodyDataAdapter extends BaseAdapter {
	public boolean bIsStateInBody = false;
	
	/**
	 * Scratch value for the last parsed datetime, overwritten on each bind.
	 */
	private Date originDatetimes;
	
	Context context;
	LayoutInflater Inflater;
	ArrayList<InBodyData> arSrc;
	private int layout; 
	private int m_nPosition = 0;
	/**
	 * originFormat parses the stored datetime string; newFormat renders it with the pattern from
	 * settings in the US locale, so month and day names do not follow the device language.
	 */
	private SimpleDateFormat originFormat;
	private SimpleDateFormat newFormat;
	/**
	 * Captured once in the constructor; later changes to the stored UID are not seen by this
	 * adapter.
	 */
	private String m_strUID = "";
	
	AQuery aq;
	
	public InBodyDataAdapter(Context context, int layout, ArrayList<InBodyData> arSrc){
		this.context = context;
		Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.arSrc = arSrc;
		this.layout = layout;
		originFormat = new SimpleDateFormat(this.context.getString(R.string.origin_format_datetimes));
		newFormat = new SimpleDateFormat(DateFomat.getSettingsNewFormatDatetimes(this.context), Locale.US);
		aq = new AQuery(this.context);
        m_strUID = NemoPreferManager.getMyUID(this.context);
	}

	public int getCount() {
		return arSrc.size();
	}

	public Object getItem(int position) {
		return arSrc.get(position).strDatetime;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if(convertView == null){
			convertView = Inflater.inflate(layout, parent, false);
			
			holder = new ViewHolder();
			
			holder.btnDeleteInBody = (ImageButton)convertView.findViewById(R.id.btnDeleteInBody);
			// One shared listener serves all rows; the index it needs comes from the tag set on
			// each bind.
			holder.btnDeleteInBody.setOnClickListener(onClick);
			holder.tvDatetimes = (TextView)convertView.findViewById(R.id.tvDatetimes);
			holder.tvWeight = (TextView)convertView.findViewById(R.id.tvWeight);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.btnDeleteInBody.setTag( Integer.valueOf(position) );
		
		String strDatetime = arSrc.get(position).strDatetime;
		
		try{
			// If parsing fails, the stored string is shown unchanged.
			originDatetimes = originFormat.parse(strDatetime);
			strDatetime = newFormat.format(originDatetimes);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		holder.tvDatetimes.setText(strDatetime);
		// The resource text carries a "#WT#" placeholder; weight "70.5" puts 70.5 in its place,
		// followed by the weight unit from preferences.
		String strWeight = context.getString(R.string.settingsWeight).replace("#WT#", arSrc.get(position).strWeight) + NemoPreferManager.getUnitWeight(context);
		holder.tvWeight.setText(strWeight);
		return convertView;
	}
	
	
	final View.OnClickListener onClick = new View.OnClickListener() {
        public void onClick(View v) {
        	// The flag is raised when the button is tapped, before the user answers the dialog.
        	OfflineHomePrefer.setHomeDashboardUpdate_true(context);
        	// Stored for deleteInBodyData, which reads it again only when the server replies.
        	m_nPosition = ((Integer)v.getTag()).intValue();
        	
        	AlertDialog ad = new AlertDialog.Builder(context)
				.setCancelable(false)
				.setMessage((String)context.getText(R.string.settingsDeleteInBody))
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
							deleteInBodyData();
						}
				
					}
				)
				.create();
	
			ad.show();
			
			CommonFc.SetAlert(ad);		
        }
	};
	
	private void deleteInBodyData(){
		// Opened here and closed at the end of the callback, so it spans the whole network round
		// trip.
		CommonFc.StartProgress(context, context.getString(R.string.CommonLoading));
		
		// The original, unformatted datetime string identifies the record to the server.
		String url = InLABURL.GetJsonToInBodyDataManageDelete(m_strUID, arSrc.get(m_nPosition).strDatetime);
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				if( object != null){
					try{
						// A missing Result or Msg key throws and ends in the catch below with the
						// network-error toast.
						String strResult = object.getString("Result").toString();
						String strMsg = object.get("Msg").toString();
						if(strResult.equals("1")){
                            // Removal uses m_nPosition as read at reply time, so it matches the
                            // tapped row only if the list and the stored index are unchanged in
                            // between.
                            arSrc.remove(m_nPosition);
                            OfflineHomePrefer.setHomeDashboardUpdate_true(context);
                        	OfflineInbodyPrefer.setInBodyDataUpdate_true(context);
                            InBodyDataAdapter.this.notifyDataSetChanged();
	                    	AlertDialog ad = new AlertDialog.Builder(context)
								.setCancelable(false)
								.setMessage((String)context.getText(R.string.settingsDeleteCompleteInBody))
								.setPositiveButton(
									aq.getContext().getString(R.string.alert_confirm),
									new DialogInterface.OnClickListener() {
									
										public void onClick(DialogInterface dialog, int which) {
										}
								
									}
								)
								.create();
					
	                        ad.show();
	                        
	                        CommonFc.SetAlert(ad);
						}else{
							CommonFc.noticeAlert(context, strMsg);
						}
					}catch(Exception e){
						e.printStackTrace();
						Toast.makeText(aq.getContext(), (String)context.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
					}
				}else{
					// A null object means the request or JSON parsing failed; the status error
					// code is logged.
					Log.d("json", String.valueOf(status.getError()));
					Toast.makeText(aq.getContext(), (String)context.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
				// This runs on every path, including caught exceptions, so the progress dialog
				// always closes.
				CommonFc.CancelProgress();
				// Hands the reply on to AjaxCallback's own handling after this code finishes.
				super.callback(url, object, status);
			}
		});
	}

	static class ViewHolder{
		ImageButton btnDeleteInBody;
		TextView tvDatetimes; 
		TextView tvWeight;
	}
}
