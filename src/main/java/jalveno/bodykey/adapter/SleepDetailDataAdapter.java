/*
 * Lists sleep records, one row each with a label, a formatted duration and a times string, plus a
 * delete button. Tapping delete stores the row's position in m_nPosition and asks for
 * confirmation. A yes sends a delete request for that record's strSN through AQuery. On a result
 * of "1" the record is removed, offline update flags are set and the list is redrawn; otherwise
 * the server message or a network-error toast is shown. m_nPosition is shared between the click
 * listener and the response callback, which reads it again when removing the row.
 */
package jalveno.bodykey.adapter;

import gallerex.nutrilitewow.R;

import jalveno.bodykey.bean.SleepDetailData;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.offlinemode.OfflineSleepPrefer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import java.util.ArrayList;

import org.json.JSONObject;

public class SleepDetailDataAdapter extends BaseAdapter {
	Context context;
	LayoutInflater Inflater;
	ArrayList<SleepDetailData> arSrc;
	private int layout;
	AQuery aq;

	/**
	 * Index of the row picked for deletion; written by onClick, read when the URL is built and
	 * again when the response removes the row.
	 */
	private int m_nPosition = 0;
	private String m_strUID = "";

	public SleepDetailDataAdapter(Context context, int layout, ArrayList<SleepDetailData> aarSrc) {
		this.context	= context;
		Inflater 		= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.arSrc		= aarSrc;
		this.layout 	= layout;
		aq				= new AQuery(context);
		// The user id is read once here and reused for every delete request.
		m_strUID 		= NemoPreferManager.getMyUID(context);
	}

	@Override
	public int getCount() {
		return arSrc.size();
	}

	@Override
	public Object getItem(int position) {
		return arSrc.get(position).strSN;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * One listener is shared by all rows; it tells them apart by the Integer tag that getView puts
	 * on each delete button.
	 */
	final View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			m_nPosition = (Integer) v.getTag();

			// The dialog is not cancelable, so it closes only through one of its two buttons, and
			// only "yes" starts the delete.
			AlertDialog dlg = new AlertDialog.Builder(context).setCancelable(false)
					.setMessage(context.getString(R.string.sleepDetailDeleteMessage))
					.setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteInBodyData();
						}
					}).create();

			dlg.show();
			CommonFc.SetAlert(dlg);

		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;

		// View lookups and the listener hookup happen only when a row is first inflated; recycled
		// rows get their holder back from the view tag.
		if (convertView == null) {
			convertView = Inflater.inflate(layout, parent, false);

			holder = new ViewHolder();

			holder.btnDeleteData = (ImageButton) convertView.findViewById(R.id.btnDeleteData);
			holder.btnDeleteData.setOnClickListener(onClick);

			holder.tvSleepInfo = (TextView) convertView.findViewById(R.id.tvSleepInfo);
			holder.tvTimes = (TextView) convertView.findViewById(R.id.tvTimes);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The tag is refreshed on every bind because a recycled button may still carry the
		// position of the row it showed before.
		holder.btnDeleteData.setTag(Integer.valueOf(position));
		
		// The label is a string resource looked up by name; for example strSleepType "1" looks up
		// "sleepDetail1".
		String strLabel = CommonFc.getStringResourceByName(context, "sleepDetail" + arSrc.get(position).strSleepType);
		
		// strDuration must be a decimal integer, or parseInt throws NumberFormatException.
		int nDuration = Integer.parseInt(arSrc.get(position).strDuration);
		String strTime = CommonFc.SetTimesFromMins(context, nDuration);
		String strGab = strLabel + " " + strTime;
		
		holder.tvSleepInfo.setText(strGab);
		
		holder.tvTimes.setText(arSrc.get(position).strTimes);
		

		return convertView;
	}

	private void deleteInBodyData() {

		// The progress indicator is started here and cancelled at the end of the callback, which
		// every response path reaches, including the catch.
		CommonFc.StartProgress(context, context.getString(R.string.CommonLoading));

		String strURL = InLABURL.DeleteSleepData(m_strUID, arSrc.get(m_nPosition).strSN);
		aq.ajax(strURL, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null) {

					try {
						// A missing "Result" or "Msg" key throws JSONException, which the catch
						// reports with the network-error toast.
						String resultCode = json.getString("Result").toString();
						String res_Msg = json.get("Msg").toString();

						// Only the exact string "1" counts as success.
						if (resultCode.equals("1")) {

							// remove(int) shifts later rows up by one; the redraw from
							// notifyDataSetChanged gives each button its new position tag.
							arSrc.remove(m_nPosition);

							// Flags in the offline preferences mark the home dashboard and the
							// sleep graph and info content as needing an update.
							OfflineHomePrefer.setHomeDashboardUpdate_true(context);
							OfflineSleepPrefer.setSleepGraphContentUpdate_true(context);
							OfflineSleepPrefer.setSleepInfoContentUpdate_true(context);
							notifyDataSetChanged();

						} else {
							CommonFc.noticeAlert(context, res_Msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(aq.getContext(), (String)context.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
					}

				} else {
					Toast.makeText(aq.getContext(), (String)context.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}

				CommonFc.CancelProgress();
				super.callback(url, json, status);
			}
		});
	}

	/**
	 * Caches the three row views in the row's tag so getView skips findViewById for recycled rows.
	 */
	static class ViewHolder {
		ImageButton btnDeleteData;
		TextView	tvSleepInfo;
		TextView	tvTimes;
	}
}
