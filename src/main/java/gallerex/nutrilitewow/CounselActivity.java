/*
 * Shows a chat-style counsel history for the current user and sends new questions. onCreate reads
 * the "newCounsel" flag, stores the uid from NemoPreferManager and starts CallGetCounselData,
 * whose callback builds Items, Adapter and list from the JSON rows. askQuestion appends the
 * question to that same list at once and then posts it. If the history never loaded, askQuestion
 * creates those three itself. Both requests show a progress dialog through CommonFc and cancel it
 * in their callbacks.
 */
package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.adapter.CounselAdapter;
import jalveno.bodykey.bean.CounselItem;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.offlinemode.OfflineHomePrefer;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CounselActivity extends CommonActivity
{	
	AQuery aq;	
	
	CounselAdapter Adapter;
	ArrayList<CounselItem> Items;
	ListView list;
	EditText etAsk;
	
	Context mContext;
	private String m_strUID = "";
	/**
	 * Comes from the "newCounsel" extra. When it is true, the last loaded row is built with
	 * CounselItem's flag set to true.
	 */
	private boolean m_bIsNewCounsel;
	
	@Override
	public void finish() {
		super.finish();
		// Pairs with the start animation in onCreate, so the screen leaves with the end animation
		// whenever finish is called.
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.counsel_activity);
		
		m_bIsNewCounsel = getIntent().getBooleanExtra("newCounsel", false);
		
		mContext = this;
		aq = new AQuery(this);
		
		etAsk = (EditText) findViewById(R.id.etAsk);
		etAsk.clearFocus(); // 화면 실행시 자동으로 포커스 잡히는것 제거
		findViewById(R.id.tvTitle).requestFocus();
		
		GoogleTracker.initializeGa(this, NemoPreferManager.getMyUID(getBaseContext()));
		GoogleTracker.SendView("View_Counsel");
		// Must be set before CallGetCounselData, which builds the request URL from it.
		m_strUID = NemoPreferManager.getMyUID(getBaseContext());
		CallGetCounselData();
		
		OfflineHomePrefer.setHomeDashboardUpdate_true(this);
	}
	
	public void CallGetCounselData()
	{		
		String url = InLABURL.makeGetJsonToGetReadData(m_strUID);	
	    CommonFc.StartProgress(this, getString(R.string.CommonLoading));
	    aq.ajax(url, String.class, new AjaxCallback<String>() {										
	        @Override
	        public void callback(String url, String result, AjaxStatus status) {
	        	try
	        	{	      
					String[][] v_ArrayString = null;
	    	        String[] ColumnToRead = {"Datetimes", "Ment", "Type"};		//JSON Table Column Name
					
					// The text "[null]" yields an empty list. Any other text is parsed, and a
					// parse failure leaves the row count at 0, which also ends in an empty list.
					if (!"[null]".equals(result)) {
						JSONArray JSONA = null;
						JSONArray object = null;
						try {
							object = new JSONArray(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						
						JSONObject JSONO = null;								
						if(object != null) {
							JSONA = object;
						}
						
						int JSONArrayCount = 0;										//JSON Row Count
						if (JSONA != null) { 
							JSONArrayCount = JSONA.length();
						}
						
						// Sized rows by columns, so 3 rows give a 3 x 3 array. A column missing
						// from a row leaves that cell null.
						v_ArrayString = new String[JSONArrayCount][ColumnToRead.length];	//Declare Array According JSON Row,Col Count
						for (int i = 0; i < JSONArrayCount; i++)					//Loop by JSON Row
						{
							try {
								JSONO = JSONA.getJSONObject(i);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							for(int j = 0; j < ColumnToRead.length; j++)			//Loop by Needed Column Name
							{
								try {
									v_ArrayString[i][j] = JSONO.getString(ColumnToRead[j]);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						Items = new ArrayList<CounselItem>();
						for(int i=0;i<v_ArrayString.length;i++){
							// Columns are reordered for CounselItem as Ment, Datetimes, Type. Only
							// when newCounsel is set does the last row get true; with 4 rows, only
							// index 3 does.
							if ( m_bIsNewCounsel && (i == v_ArrayString.length-1) )
								Items.add(new CounselItem(v_ArrayString[i][1],v_ArrayString[i][0],v_ArrayString[i][2], true));
							else
								Items.add(new CounselItem(v_ArrayString[i][1],v_ArrayString[i][0],v_ArrayString[i][2], false));
						}
					} else {
						Items = new ArrayList<CounselItem>();
					}
					
					Adapter = new CounselAdapter(mContext, R.layout.counsel_item, Items);
					list = (ListView) findViewById(R.id.list);
					list.setAdapter(Adapter);
					list.setDivider(null);
					// Rows keep the server order, so the last index is the newest entry.
					list.setSelection(Items.size()-1); // 리스트 마지막 포인터로 이동
				}catch( Exception e ){
					// Any failure inside the callback is reported as a network error. The progress
					// dialog is still cancelled below in every case.
					e.printStackTrace();
					Toast.makeText(mContext, getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
	        	
				CommonFc.CancelProgress();
	        }
	    });
	}
	
	public void onClick(View target) {
		switch(target.getId()) {
		case R.id.btnAdd :
			// The text is trimmed, so input of only spaces counts as empty. The else branch writes
			// the trimmed empty text back, which clears those spaces, and then asks for a
			// question.
			String ask = etAsk.getText().toString().trim();
			if(ask.length() != 0) {
				askQuestion(ask);
				etAsk.setText("");
			} else {
				etAsk.setText(ask);
				Toast.makeText(this, getString(R.string.counselInputQuestion), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btnBackHome:
			finish();
			break;
		}
	}
	
	/**
	 * Needs Items, Adapter and list, which the load callback assigns; when the history did not
	 * load, the question goes on an empty list.
	 */
	protected void askQuestion(String strQuestion) {
		if (list == null) {
			Items = new ArrayList<CounselItem>();
			Adapter = new CounselAdapter(mContext, R.layout.counsel_item, Items);
			list = (ListView) findViewById(R.id.list);
			list.setAdapter(Adapter);
			list.setDivider(null);
		}
		CommonFc.StartProgress(this, getString(R.string.CommonLoading));
		
		// The same timestamp goes into the request and the local row, so both carry identical
		// text.
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    String dateNow = date.format(Calendar.getInstance().getTime());
		JSONObject param = new JSONObject();
		try
		{
			// The keys match the columns CallGetCounselData reads, plus Uid, and Type "Q" marks a
			// question.
			param.put("Datetimes", dateNow);
			param.put("Ment", strQuestion);
			param.put("Type", "Q");
			param.put("Uid", m_strUID);
		}
		catch(Exception e){ e.printStackTrace(); }
		
		// The row is added and shown before the post, so it stays on screen whether or not the
		// send succeeds.
		Items.add(new CounselItem(strQuestion, dateNow, "Q", false));	
		Adapter.notifyDataSetChanged();
		list.setSelection(Items.size()-1);
		        	
	    String strConnURL = InLABURL.makeSetJsonToSetCounselData();
	    
	    aq.post(strConnURL, param, String.class, new AjaxCallback<String>() {
   			
	    	@Override
	    	public void callback(String url, String json, AjaxStatus status) {
	    		// A null body means the post failed, so the error code is logged and a toast is
	    		// shown. The progress dialog is cancelled either way.
	    		if (json == null) {
	    			Log.d("json", String.valueOf(status.getError()));
	    			Toast.makeText(aq.getContext(), (String)getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
			    }
	    		
	    		CommonFc.CancelProgress();
	    		super.callback(url, json, status);
	    	}
	    });
	}
}
