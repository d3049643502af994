/*
 * Lists the members of the user's challenge group with their body fat lost and calories burned.
 * onCreate binds the views and, when a group id is stored, requests the member list. The
 * JArrCallBack subclass hands a successful response to resChallengeMemberList, which converts each
 * member's values to the user's units and builds the list. That list then goes to addMembersView,
 * which adds one row per member in response order.
 */
package jalveno.bodykey.challenge;

import gallerex.nutrilitewow.BodykeySeaActivity;
import gallerex.nutrilitewow.R;

import jalveno.bodykey.callback.JArrCallBack;
import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.UnitEnergy;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetailsActivity extends BodykeySeaActivity{
	
	private LinearLayout _llMembersOuter;
	private TextView _tvChallengeMembersBodyFatLost, _tvChallengeMembersCalorie;
	private ArrayList<ChallengeMemberVO> _members;
	
	public void goBack(View v){
		GroupDetailsActivity.super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_details_activity);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		
		defineView();
		
		// Without a stored, non-empty group id no request is made and the list stays empty.
		if( getGroupIdFromPrefer() != null && !"".equals( getGroupIdFromPrefer() ))
	    {
	    	reqChallengeMemberList();
	    }
	}

	private void defineView(){
		_llMembersOuter = (LinearLayout)findViewById(R.id._llMembersOuter);
		_tvChallengeMembersBodyFatLost = (TextView)findViewById(R.id._tvChallengeMembersBodyFatLost);
		_tvChallengeMembersCalorie = (TextView)findViewById(R.id._tvChallengeMembersCalorie);
	}

	private void reqChallengeMemberList(){
		// JArrCallBack hides this progress indicator when the response arrives, before any hook
		// runs.
		progressStart();

		String strUrl = BodykeySeaURL.getGetChallengeMemberList( getGroupIdFromPrefer() );	// 멤버리스트 조회
		aq.ajax(strUrl, JSONArray.class, new JArrCallBack() {
			@Override
			public void reqNetworkFail() {
				showPositiveDialog(R.string.common_network_wrong);
			}
			@Override
			public void reqIsOk(JSONArray jArr) {
				try{
					// A JSONException while parsing members is reported with the same network
					// error dialog as a failed request.
					logD(jArr);
					resChallengeMemberList(jArr);
				}catch (JSONException e) {
					e.printStackTrace();
					showPositiveDialog(R.string.common_network_wrong);
				}
			}
			@Override
			public void reqIsNotOk(JSONArray jArr) {
				showPositiveDialog(R.string.common_network_wrong);
			}
		});
	}

	private void resChallengeMemberList(JSONArray result) throws JSONException{
		// The list is replaced on each call and left empty when the result is null, in which case
		// no rows are added.
		_members = new ArrayList<ChallengeMemberVO>();
        if(result == null){
        	return;
        }
        
        for( int i=0 ; i<result.length() ; i++ ){
        	JSONObject item = result.getJSONObject(i);
			// Both values are read as strings; a missing key throws and aborts the whole list.
			String calBodyFrom = item.getString("CalorieBurrent");
			String strBodyFat = item.getString("BodyFatLost");
			
			ChallengeMemberVO member = new ChallengeMemberVO(item, "");
			
			// Values stay as sent when the weight unit is unset or kg. Otherwise they are
			// converted to pounds and rounded to one decimal: a converted "4.409" times 10 gives
			// 44.09, which rounds to 44 and becomes 4.4.
			if(NemoPreferManager.getUnitWeight(this)==null||getString(R.string.settingsUnitKg).equals(NemoPreferManager.getUnitWeight(this))) {
				//do nothing
			}else {
				strBodyFat = String.valueOf(Math.round(Double.parseDouble(CommonFc.ConvertKgToLb(this, strBodyFat))*10)/10.0);
				// The column header's unit text is swapped as well, once for each member row.
				String strBodyFatLost = _tvChallengeMembersBodyFatLost.getText().toString().replace(getString(R.string.settingsUnitKg), getString(R.string.settingsUnitLb));
				_tvChallengeMembersBodyFatLost.setText(strBodyFatLost);
			}
			member.setBodyFatLost(strBodyFat);
			
			// Energy follows the same rule: an unset or kcal unit keeps the value, and any other
			// unit converts it to kJ and relabels the calorie header.
			if(NemoPreferManager.getUnitEnergy(this)==null||getString(R.string.settingsUnitKcal).equals(NemoPreferManager.getUnitEnergy(this))) {
				//do nothing
			}else {
				calBodyFrom = String.valueOf(UnitEnergy.calcKcalToKjSimple(Double.parseDouble(calBodyFrom)));
				String strTvChallengeMembersCalorie = _tvChallengeMembersCalorie.getText().toString().replace(getString(R.string.settingsUnitKcal), getString(R.string.settingsUnitKj));
				_tvChallengeMembersCalorie.setText(strTvChallengeMembersCalorie);
			}
			member.setCalorieBurent(calBodyFrom);
			
			member = new ChallengeMemberVO(member, "");
			
			_members.add(member);
        }
        
        addMembersView(_members);
	}
	
	private void addMembersView(ArrayList<ChallengeMemberVO> _members){
		if(_members == null){
			return;
		}
		for(int loop=0; loop<_members.size() ; loop++){
			addAMemberView(loop, _members.get(loop));
		}
	}
	
	private void addAMemberView(int nth, ChallengeMemberVO member){
		// The rank is the 1-based position in the response, not a field from it; the first row
		// gets the leader label before the phone number.
		nth++;
		
		LinearLayout llMember = member.getView();
		
		TextView tvGroupDetailName = (TextView)llMember.findViewById(R.id._tvGroupDetailName);
		tvGroupDetailName.setText(member.getName()+"");
		
		TextView tvGroupDetailRank = (TextView)llMember.findViewById(R.id._tvGroupDetailRank);
		tvGroupDetailRank.setText(nth+"");
				
		TextView tvGroupDetailPhone = (TextView)llMember.findViewById(R.id._tvGroupDetailPhone);
		tvGroupDetailPhone.setVisibility(View.VISIBLE);
		if(nth==1) {
			tvGroupDetailPhone.setText("("+getString(R.string.bodykey_sea_leader)+"."+member.getPhone()+")");
		}else {
			tvGroupDetailPhone.setText("("+member.getPhone()+")");
		}
		
		_llMembersOuter.addView(llMember);
	}
}
