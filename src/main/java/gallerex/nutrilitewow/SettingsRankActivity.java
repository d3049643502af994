/*
 * Shows the user's friends for ranking sharing and lets the user open or close sharing for all of
 * them at once. onCreate reads the Type and StartFrom extras, initialize binds the views, picks
 * the InBody or walking texts and loads the UID, then getRankingFriendSyncInfo fetches a JSON
 * array and rebuilds Items with section header rows before setListItem binds a fresh adapter. The
 * open-all and close-all branches of onClick call getRankingFriendSyncSetInfo, which sends the
 * setting and can then reload the list. Each request starts the shared progress dialog and cancels
 * it on every callback path.
 */
package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.adapter.SettingsRankingAdapter;
import jalveno.bodykey.bean.SettingsRankingItem;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.settings.SettingsRankStyler;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsRankActivity extends CommonActivity implements View.OnClickListener {
	
	Activity mActivity;
	
	AQuery 	aq;
	TextView	tvDone;
	ListView 	listView;
	TextView	tvTitle;
	TextView	tvMainMent1;
	TextView	tvMainMent2;
	TextView	tvMainMent3;
	
	ArrayList<SettingsRankingItem> Items;
	SettingsRankingAdapter  Adapter;
	ImageButton btnBackHome;

	private String m_strType = "InBody";
	
	private String m_strStartFrom = "";
	
	private String m_strUID = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		
		setContentView(R.layout.settings_rank_activity);
		
		Intent intent = getIntent();
		// A missing extra yields null, replacing the "InBody" default, and initialize then shows
		// the walking texts because "InBody".equals(null) is false.
		m_strType = intent.getStringExtra("Type");
		m_strStartFrom = intent.getStringExtra("StartFrom");
		
		initialize();
		
		getRankingFriendSyncInfo();
	}
	
	/**
	 * Sends one sharing value for the given Uid (onClick passes "" with "1" or "-1") and, when
	 * isDoSyncInfo is true, reloads the list afterwards; a reply whose Result is "0" shows the
	 * no-friend alert and returns early, so no reload happens.
	 */
	public void getRankingFriendSyncSetInfo( final String Uid,final String setInfo , final boolean isDoSyncInfo){
		CommonFc.StartProgress(this, getString(R.string.CommonLoading));	
		
		String strURL = InLABURL.GetRankingFriendSyncSetInfo(m_strUID, m_strType, Uid, setInfo);
		
		aq.ajax(strURL, JSONObject.class, new AjaxCallback<JSONObject>(){
			@Override
			public void callback (String url, JSONObject json, AjaxStatus status){
				
				if ( json != null) {
					try {
						// A reply without "Result" throws JSONException, caught below, and the
						// progress dialog is still cancelled afterwards.
						if ("0".equals(json.getString("Result"))) {
							CommonFc.noticeAlert(aq.getContext(), aq.getContext().getString(R.string.settingsRankingNoFriend));
							CommonFc.CancelProgress();
							return;
						}
						
						try {
							// If no list has been loaded yet, Adapter is null and the exception
							// lands in the inner catch, which shows its text in a toast.
							Adapter.notifyDataSetChanged();
							showComplete();
							if(isDoSyncInfo){
								getRankingFriendSyncInfo();
							}
							
						}catch (Exception e) {
							Log.d("json", String.valueOf(status.getError()));
							Toast.makeText(aq.getContext(), e.toString(), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Log.d("json", String.valueOf(status.getError()));
					Toast.makeText(aq.getContext(), getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
				CommonFc.CancelProgress();
				super.callback(url, json, status);
			}
		});
	}
	
	public void getRankingFriendSyncInfo(){
		CommonFc.StartProgress(this, getString(R.string.CommonLoading));	
		// Items is replaced before the request returns, so the list view keeps showing the old
		// adapter until setListItem runs on a successful reply.
		Items = new ArrayList<SettingsRankingItem>();
		
		String strURL = InLABURL.GetRankingFriendSyncInfo(m_strUID, m_strType);
		
		aq.ajax(strURL, JSONArray.class, new AjaxCallback<JSONArray>(){
			@Override
			public void callback (String url, JSONArray json, AjaxStatus status){
				
				if ( json != null) {
					try {
						if (json.length() > 0) {
							// A one-row array whose Result is "0" means there are no friends; an
							// empty array adds nothing and leaves the list as it was.
							if (json.length() == 1) {
								if ("0".equals(json.getJSONObject(0).getString("Result"))) {
									CommonFc.noticeAlert(aq.getContext(), aq.getContext().getString(R.string.settingsRankingNoFriend));
									CommonFc.CancelProgress();
									return;
								}
							}
							
							// The header rows assume new friends come first. For IsNew flags True,
							// True, False the items are new header, row, row, using header, row;
							// if the first row is not new, no new header is added and the using
							// header goes before it. A new row after a non-new row gets no header.
							Boolean bNewFriendRow = true;
							Boolean bUsingFriendRow = true;
							
							for (int i = 0; i < json.length(); i++ ) {
								JSONObject row = json.getJSONObject(i);
								
								Boolean IsNew = "True".equals(row.getString("IsNew"));
								
								if ( bNewFriendRow ) {
									if ( IsNew ) {
										
										Items.add( new SettingsRankingItem(
												true, aq.getContext().getString(R.string.settingsRankingNewFriend), "", false, false, false
												));
										bNewFriendRow = false;
									}else {
										bNewFriendRow = false;
									}
								}
								
								if ( !bNewFriendRow && bUsingFriendRow && !IsNew ) {
									Items.add( new SettingsRankingItem(
											true, aq.getContext().getString(R.string.settingsRankingFriendUsingInBody), "", false, false, false
											));
									bUsingFriendRow = false;
								}
								
								String strUserNickName = row.getString("UserNickname");
								String strTelHp = row.getString("TelHp");
								Boolean bIsNew = "True".equals(row.getString("IsNew"));
								Boolean bIsShare = "True".equals(row.getString("IsShare"));
								Boolean bIsUpdate = "True".equals(row.getString("IsUpdate"));
								
								Items.add( new SettingsRankingItem(
										false, strUserNickName, strTelHp, bIsNew, bIsShare, bIsUpdate
										));
								
							}
							
							setListItem();
						}
					}catch (Exception e) {
						
					}
				} else {
					Log.d("json", String.valueOf(status.getError()));
					Toast.makeText(aq.getContext(), getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
				
				CommonFc.CancelProgress();
				super.callback(url, json, status);
			}
		});
		
	}
	
	private void initialize() {
		// 초기화
		mActivity = this;
		aq = new AQuery(this);

		this.btnBackHome = (ImageButton) this.findViewById(R.id.btnBackHome);
		tvDone = (TextView) findViewById(R.id.tvDone);
		tvDone.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView);
		listView.setBackgroundColor(Color.WHITE);
		// Tapping any row, headers included, only reveals the Done control.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				showComplete();
			}
			
		});
		
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvMainMent1 = (TextView) findViewById(R.id.tvMainMent1);
		tvMainMent2 = (TextView) findViewById(R.id.tvMainMent2);
		tvMainMent3 = (TextView) findViewById(R.id.tvMainMent3);
		
		if ("InBody".equals(m_strType)) {
			tvTitle.setText(getString(R.string.settingsRankingInBodyScoreOpen));
			tvMainMent1.setText(getString(R.string.settingsRankingInBodyScoreOpenMent));
			tvMainMent3.setText(getString(R.string.settingsRankingInBodyScoreShow));
		} else {
			tvTitle.setText(getString(R.string.settingsRankingWalkingOpen));
			tvMainMent1.setText(getString(R.string.settingsRankingWalkingOpenMent));
			tvMainMent3.setText(getString(R.string.settingsRankingWalkingShow));
		}
	
		// The UID must be loaded here because onCreate calls getRankingFriendSyncInfo right after
		// initialize and builds the URL from it.
		this.m_strUID = NemoPreferManager.getMyUID(this.getBaseContext());
		// Started from Ranking: hide the BACK button and show "DONE"
		if (m_strStartFrom != null)
		{
			if (m_strStartFrom.equals("Ranking"))
			{
			// GONE removes the back button from the layout, unlike showComplete, which uses
			// INVISIBLE and keeps its space.
			this.btnBackHome.setVisibility(View.GONE);
			tvDone.setVisibility(View.VISIBLE);
			tvDone.setText(getString(R.string.intro_dbupdate_end));

			}
		}
		
	}

	private void setListItem(){

		Adapter = new SettingsRankingAdapter(this, R.layout.settings_rank_item, Items);
		listView.setAdapter(Adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		new SettingsRankStyler(this);
	}
	
	@Override 
	public void finish(){
		super.finish();
		// The exit animation is set after super.finish so it applies to this activity's closing
		// transition.
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	public void showComplete(){
		tvDone.setVisibility(View.VISIBLE);
		this.btnBackHome.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
		case R.id.btnOpenAll:
			showComplete();
			getRankingFriendSyncSetInfo("", "1", true);
			break;
		case R.id.btnCloseAll:
			showComplete();
			getRankingFriendSyncSetInfo("", "-1", true);
			break;
		// Done and back both just close the screen; the sharing changes were already sent by the
		// open-all and close-all requests.
		case R.id.tvDone :
		case R.id.btnBackHome :
			finish();
			break;
		}
	}
}
