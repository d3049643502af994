package gallerex.nutrilitewow;

import jalveno.bodykey.adapter.FriendRankingListAdapter;
import jalveno.bodykey.bean.FriendRankingItem;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankingActivity extends BaseActivity{
	View header, footer;
	ImageView imgGraph;
	FriendRankingListAdapter Adapter;
	ArrayList<FriendRankingItem> Items;
	LayoutInflater inflater;
	ListView listView;
	
	//Data
	AQuery aq;
	Dialog mProgress;
	Button btnInBodyScore, btnWalkCount;
	TextView tvScoreHeader, tvSelectTab;	
	RelativeLayout relLayInBody, relLayInLab;	
	private ImageView iv_bodykey_sea_logo_in_ranking;
	private LinearLayout llRankingShareContent;
	
	/**
	 * Graph x-axis range for InBody scores; scores below 34 sit at the left edge.
	 */
	final int INBODY_SCORE_RANGE_MIN = 34;
	final int INBODY_SCORE_RANGE_MAX = 100;
	final int INBODY_WALK_RANGE_MIN = 0;
	final int INBODY_WALK_RANGE_MAX = 100000;

	final String JSON_INBODY_ENTRY_KEY = "Rank";
	final String JSON_WALK_ENTRY_KEY = "Walk";
	String strMyPhone = "";
	String m_strUID = "";
	int m_nScore = 0;
	boolean m_bIsStateInBody = true;
	boolean m_bUseInBodyBlue = false; // InBody 블루투스 사용유무
	boolean m_bUseInLab = true;	
	StringBuilder sbFirstName = new StringBuilder();
	StringBuilder sbFirstPhone = new StringBuilder();
    JSONArray jsonInBodyScore = new JSONArray();
    JSONArray jsonWalkCount = new JSONArray();
    Bitmap mImage = null;
    
	/**
	 * The exit animation is applied after finishing so leaving mirrors the entry animation set in
	 * onCreate.
	 */
	@Override
	public void finish(){
		try{
			super.finish();
			this.overridePendingTransition(R.anim.end_enter,R.anim.end_exit);
		}catch (Exception e){
			CommonFc.noticeAlert(this, e.toString());
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState){
		try{
			super.onCreate(savedInstanceState);
			
			this.overridePendingTransition(R.anim.start_enter, R.anim.start_exit);  
			setContentView(R.layout.ranking_activity);
						
			// Google Analytics
			GoogleTracker.initializeGa(this, NemoPreferManager.getMyUID(getBaseContext()));
			GoogleTracker.SendView("View_Ranking");
			
			// Tab to show first; defaults to InBody.
			m_bIsStateInBody = getIntent().getBooleanExtra("IsStateInBody", true);
			
			Initialize();		
			
			// InBody 블루투스 Or 인바디 랩 사용유무에 따라 화면 변경
			m_bUseInBodyBlue = !NemoPreferManager.getUseInBodyBlue(this).isEmpty();
			m_bUseInLab = !NemoPreferManager.getUseInLab(this).isEmpty();			
			// Without InLab, the tab bar is hidden and a plain divider line shows instead.
			if(m_bUseInLab == false){
				aq.id(R.id.layoutTab).gone();
				aq.id(R.id.imgGrayLine).visible();
			}			
			if(m_bUseInBodyBlue == false){
				aq.id(R.id.tvConnectInBody).text(getString(R.string.homeInputInBodyBtn));
			}
			
			String strInBodyType = NemoPreferManager.getInBodyType(this);
			if(!strInBodyType.isEmpty() && strInBodyType.equals("InBodyBand")){
				aq.id(R.id.imgInBodyType).image(R.drawable.selector_home_inlab_btn);
				aq.id(R.id.tvConnectInBody).text(R.string.inBodyConnection);
				aq.id(R.id.tvConnectInLab).text(CommonFc.replaceEquip(this,R.string.homeConnectInLabBtn));
			}			
		}catch (Exception e){
			CommonFc.noticeAlert(this, e.toString());
		}		
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		syncContacts();
	}
	
	@SuppressLint("SdCardPath") 
	public void onClick(View view) {
		try{
			switch(view.getId()){
			case R.id.btnBackHome:
				finish();
				break;
			case R.id.btnInBodyScore:
				// The first-visit prompt shows once per install. The flag is set in both branches,
				// so the prompt never repeats.
				if(NemoPreferManager.getFirstRankingInBody(this).isEmpty()){
					if ("Exist".equals(NemoPreferManager.getNoMember(this))){
						Intent intent = new Intent(this, SettingsRankActivity.class);
						intent.putExtra("Type", "InBody");
						intent.putExtra("StartFrom", "Ranking");
						startActivity(intent);								
					} else {
						CommonFc.noticeAlert(aq.getContext(), getString(R.string.rankingNoFriends));
					}	
					NemoPreferManager.setFirstRankingInBody(this, "Y");
				}
				SetDataInUI(true);
				break;
			case R.id.btnWalkCount:
				if(NemoPreferManager.getFirstRankingWalk(this).isEmpty()){
					if ("Exist".equals(NemoPreferManager.getNoMember(this))){
						Intent intent = new Intent(this, SettingsRankActivity.class);
						intent.putExtra("Type", "Act");
						intent.putExtra("StartFrom", "Ranking");
						startActivity(intent);								
					} else {
						CommonFc.noticeAlert(aq.getContext(), getString(R.string.rankingNoFriends));
					}		
					NemoPreferManager.setFirstRankingWalk(this, "Y");
				}
				SetDataInUI(false);
				break;
			case R.id.footer:
				GoogleTracker.SendEvent("Evt_Ranking_SyncAddr");
				syncContacts();
				break;
			case R.id.layoutShare:
				shareRanking();		
				break;
			case R.id.relLayInBody:
				// Without an InBody Bluetooth setting the user enters results by hand. Otherwise
				// this screen is closed and the device connection opens.
				if(NemoPreferManager.getUseInBodyBlue(this).isEmpty()){
					GoogleTracker.SendEvent("Evt_Ranking_InputInBody");
					Intent intent = new Intent(this, InBodyInputActivity.class); 
					startActivity(intent);						
				} else{
					GoogleTracker.SendEvent("Evt_Ranking_ConnectInBody");  
					Intent intent = new Intent(this, InBodyActivity.class);
					intent.putExtra("ConnectInBody", true);
					startActivity(intent);
					finish();
				}				
				break;
			case R.id.relLayInLab:
				GoogleTracker.SendEvent("Evt_Ranking_ConnectInLab");
				Intent intent = new Intent(this, SportsMainActivity.class);
				intent.putExtra("ConnectInLab", true);
				startActivity(intent);
				finish();
				break;			
			}
		}catch (Exception e){
			CommonFc.noticeAlert(this, e.toString());
		}		
	}
	
    private void Initialize(){		
		try{
			m_strUID = NemoPreferManager.getMyUID(getBaseContext());
			aq = new AQuery(this);
			mProgress = new Dialog(RankingActivity.this, R.style.MyDialog);		
			btnInBodyScore = (Button)findViewById(R.id.btnInBodyScore);
			btnWalkCount = (Button)findViewById(R.id.btnWalkCount);
			relLayInBody = (RelativeLayout)findViewById(R.id.relLayInBody);
			relLayInLab = (RelativeLayout)findViewById(R.id.relLayInLab);

			inflater = getLayoutInflater();
			header = (View)inflater.inflate(R.layout.ranking_header, (ViewGroup)findViewById(R.id.header));
			footer = (View)inflater.inflate(R.layout.ranking_footer, (ViewGroup)findViewById(R.id.footer));
			
			tvSelectTab = (TextView)header.findViewById(R.id.tvSelectTab);
			tvScoreHeader = (TextView)header.findViewById(R.id.tvScoreHeader);
			iv_bodykey_sea_logo_in_ranking = (ImageView)header.findViewById(R.id.iv_bodykey_sea_logo_in_ranking);
			imgGraph = (ImageView)header.findViewById(R.id.imgGraph);
			
			llRankingShareContent = (LinearLayout)findViewById(R.id.llRankingShareContent);
		}catch(Exception e){
			CommonFc.noticeAlert(this, e.toString());
		}		
    }
    
    /**
     * Keeps the phone numbers of the phone's contacts, joined, in MyContactAddressPhone and posts
     * them with the UID for both lists.
     */
    private void syncContacts(){
    	try{
    		sbFirstPhone.setLength(0);
    		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
    				new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
    		while(cursor.moveToNext())
    			sbFirstPhone.append(sbFirstPhone.length() == 0 ? "" : ",").append(cursor.getString(0));
    		cursor.close();
    		NemoPreferManager.setMyContactAddressPhone(this, sbFirstPhone.toString());
    		
    		JSONObject jsonForm = new JSONObject();
    		jsonForm.putOpt("UID", m_strUID);
    		jsonForm.putOpt("TelHp", sbFirstPhone.toString());
    		loadRanking(InLABURL.GetRankingFriendSyncInBody(), jsonForm, true);
    		loadRanking(InLABURL.GetRankingFriendSync(), jsonForm, false);
    	}catch(Exception e){
    		CommonFc.noticeAlert(this, e.toString());
    	}
    }
    
    /**
     * Fills one list (InBody scores or weekly walks) from the reply and draws it if its tab is
     * shown. A row of anyone but the user means friends are ranked ("Exist" in NoMember). A failed
     * reply is reported to the user and to the server's log.
     */
    private void loadRanking(String strURL, JSONObject jsonForm, final boolean bInBody){
    	aq.post(strURL, jsonForm, JSONArray.class, new AjaxCallback<JSONArray>(){
    		@Override
    		public void callback(String url, JSONArray json, AjaxStatus status){
    			try{
    				if(json == null){
    					toastLong(R.string.common_network_wrong);
    					JSONObject jsonLog = new JSONObject();
    					jsonLog.putOpt("UID", m_strUID);
    					jsonLog.putOpt("Url", url);
    					jsonLog.putOpt("Code", status.getCode());
    					aq.post(InLABURL.recordRankingFailLogInServer(), jsonLog, String.class, new AjaxCallback<String>());
    					return;
    				}
    				if(bInBody)
    					jsonInBodyScore = json;
    				else
    					jsonWalkCount = json;
    				for(int i = 0; i < json.length(); i++){
    					if(!m_strUID.equalsIgnoreCase(json.getJSONObject(i).optString("UID", m_strUID)))
    						NemoPreferManager.setNoMember(RankingActivity.this, "Exist");
    				}
    				if(bInBody == m_bIsStateInBody)
    					drawShownTab();
    			}catch(Exception e){
    				CommonFc.noticeAlert(RankingActivity.this, e.toString());
    			}
    		}
    	});
    }
    
    /**
     * Builds the list for the current tab from jsonData and records the user's own rounded score
     * in m_nScore, which setDrawData uses afterwards. Entries keep their JSON order.
     */
    private void parseItemData(JSONArray jsonData){
    	try{
    		Items = new ArrayList<FriendRankingItem>();    		
            
            String strJSONKey;
            if(m_bIsStateInBody)
            	strJSONKey = JSON_INBODY_ENTRY_KEY;
            else
            	strJSONKey = JSON_WALK_ENTRY_KEY;
            
            try{
            	// Reset so a tab whose data holds no own entry draws with score 0.
            	m_nScore = 0;
            	for(int i = 0; i < jsonData.length(); i++){
    	    		JSONObject e = jsonData.getJSONObject(i);
    				String strName = e.getString("UserNickname");
    				// JSON null read through getString arrives as the text "null"; such entries
    				// are skipped.
    				if(strName.equals("null"))
    					continue;
    				String strRank = e.getString(strJSONKey).toString();
    				if(strRank.isEmpty() || strRank.equals("null"))
    					strRank = "0";
    				
    				float fRank = 0.0f;
    				try{
    					fRank = Float.parseFloat(strRank);
    				}catch (Exception e1){
    					e1.printStackTrace();
    				}
    				// Scores are rounded to whole numbers, for example "72.6" becomes "73". Text
    				// that cannot be parsed becomes 0 and is dropped below.
    				strRank = String.valueOf(Math.round(fRank));
    				
    				Boolean bIsMe = false;
    				// 자신의 점수를 표시
    				if(m_strUID.toUpperCase().equals(e.getString("UID").toString().toUpperCase())){
    					try{
    						m_nScore = Integer.parseInt(strRank);
    					}catch(Exception ex){}
    					// 자신의 InBody 점수가 0이면 지나친다.
    					if(strJSONKey.equals(JSON_INBODY_ENTRY_KEY) && m_nScore == 0)
    						continue;
    					strName = getString(R.string.ranking_Me);
    					bIsMe = true;
    				}    				
    				
    				String strRegDate = e.getString("ModifyDate");
    				
    				// 점수가 0인 항목은 목록에서 제외
    				if("0".equals(strRank)){
    					continue;
    				} else {
    					Items.add(new FriendRankingItem(strName, strRank, bIsMe, strRegDate));	        				
    				}
    	    	}
    			// Only reached when every entry was read; a JSON error part way through logs and
    			// leaves the list view unchanged.
    			setListItem();
            }catch(Exception ex){
            	Log.d("RankLog", ex.toString());
            }
    	}catch (Exception e){
    		CommonFc.noticeAlert(this, e.toString());
    	}	
    }
    
    /**
     * Draws the rank graph: a marker at the user's score on the background curve, corner labels,
     * an arrow with the score, and a "top N%" line. min and max set the x axis; nScore 0 draws
     * only the labels.
     */
    private void setDrawData(int min, int max, final int nScore){    	
    	try{
    		// Load Bitmap from Resource
    		BitmapFactory.Options opt = new BitmapFactory.Options();
    		// Decoding at pixel size keeps the hard-coded coordinates below (850, 114, 140, 636,
    		// 665) matched to the image's own pixels instead of a density-scaled copy.
    		opt.inScaled = false; // 지정하지 않으면 비율이 깨지게 로딩됨.
    		Bitmap bitmapBack = BitmapFactory.decodeResource(this.getResources(), R.drawable.img_rank_graph, opt);
    		
    		// Create Bitmap
    		Bitmap bitmapResult = Bitmap.createBitmap(bitmapBack.getWidth(), bitmapBack.getHeight(), Bitmap.Config.ARGB_8888);    		
    		Paint paint = new Paint();
    		paint.setAntiAlias(true);
    		paint.setColor(getResources().getColor(R.color.inbody_red));    	
    		
    		// Draw on Bitmap Background
    		Canvas canvas = new Canvas(bitmapResult);  
    		canvas.drawBitmap(bitmapBack,null,new Rect(0,0,bitmapResult.getWidth(),bitmapResult.getHeight()),null);
    		    		
    		// Calculate Width
    		float width = 850;
    		float widthOffset = 0;
    		float scoreOffset = 114;
    		float max_score = max - min;
    		// Scores below min are placed at min, so they sit at the left edge of the axis.
    		float score_score = nScore < min ? min : nScore;
    		float my_score = score_score - min;    		
    		// Maps the score onto an 850 px axis that starts at x = 114. For example, InBody score
    		// 67 on 34..100 gives 850 / 66 * 33 + 114 = 539.
    		int xPos = (int) (((width / max_score) * my_score) + widthOffset + scoreOffset);
    		// Scores above max are pinned to the right end, x = 964.
    		if(xPos > 850 + widthOffset + scoreOffset){
    			xPos = (int) (width + widthOffset + scoreOffset);    			
    		}
    		// Position as a percentage of the axis. For example, score 67 on 34..100 gives 50.
    		// Above max this exceeds 100.
    		float per = ((100 / max_score) * my_score);
    		
    		// Calculate Height
    		int yPosMax = 636;
    		int yPosMin = 140;
    		int yPos =yPosMax;
    		// Scans down column xPos from row 140 and stops at the first pixel whose red, green
    		// and blue are all non-zero, taken as the curve's edge. If no row matches, yPos ends
    		// at 635. If getPixel throws, the scan stops at that row.
    		if(nScore != 0){
    			// 위에서부터 검사하여 모든 색상 값이 0이 아닌 첫 pixel 위치를 찾는다.
    			for(int i = yPosMin; i < yPosMax; i++){
        			try{
            			int pixelData = bitmapResult.getPixel(xPos, i);  // 해당 pixel 데이터
            			int R, GR, BL;
            			R = Color.red(pixelData); // 색상추출시 사용
            			GR = Color.green(pixelData);
            			BL = Color.blue(pixelData);  
                        
            			yPos = i;
            			if(R == 0 || GR == 0 || BL == 0)
            				continue;
        			}catch (Exception e){
        				Log.d("RankLog", e.toString());
        				yPos = i;
        			}
        			break;
    			}
    			
    			// Draw Line
    			paint.setStrokeWidth(6);
    			// Vertical line from the bottom of the plot up to the curve point.
    			canvas.drawLine(xPos, yPosMax, xPos, yPos + 3, paint);
    			
    			// Draw 붉은원형
    			paint = new Paint();
    			paint.setAntiAlias(true);
    			paint.setColor(getResources().getColor(R.color.inbody_red));
    			// The red disc is drawn before the smaller white one, leaving a red ring with a
    			// white centre.
    			canvas.drawCircle(xPos, yPos + 3, 15, paint);    		
    			
    			// Draw Border
    			paint.setColor(getResources().getColor(R.color.white));
    			canvas.drawCircle(xPos, yPos + 3, 7, paint); 
    		}
    		
    		// Draw Text
    		float left = 55;
    		
    		paint.setTextSize(30);
			paint.setColor(getResources().getColor(R.color.Gray));
    		// Draw Text in Top Corner
			canvas.drawText(getString(R.string.rankingNumberOfPeople), left, 35, paint);				
    		
    		// Draw Text in Bottom Corner
			canvas.drawText(getString(R.string.sports_intensity_low), left, 665, paint);
    		
    		// Draw Text in Middle Bottom
			String strStandard = getString(R.string.rankingStandard);
			float standardWidth = paint.measureText(strStandard);
			float standardLeft = 535 - standardWidth/2;
			canvas.drawText(strStandard, standardLeft, 665, paint);
    		
    		left = 955;    		
    		// Draw Text in Right Bottom
			canvas.drawText(getString(R.string.sports_intensity_high), left, 665, paint);			
			
			// Draw Text in Bottom Under Middle Bottom
			String strInBodyOrWalk = getString(R.string.rankingStandardInBodyScore);
			if(!m_bIsStateInBody){
				strInBodyOrWalk = getString(R.string.rankingStandardWalking);				
			}
			float strInBodyOrWalkWidth = paint.measureText(strInBodyOrWalk);
			float strInBodyOrWalkLeft =  537 -  strInBodyOrWalkWidth/2;
			paint.setColor(getResources().getColor(R.color.inbody_text_gray));
			canvas.drawText(strInBodyOrWalk, strInBodyOrWalkLeft, 695, paint);
						
			
			// Draw Point 
			if(nScore != 0){
				int boxLeft = 12;
				int boxTop;
				int textCenter;
				Bitmap bitmapArrow = null;
				
				// Draw one of arrows
				bitmapArrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.img_rank_arrow_01, opt);
				// The 850 px axis is split into quarters of 212 px. In quarters one and three the
				// arrow image sits right of the marker with its text centred 88 px in. In quarters
				// two and four it sits left of the marker with its text centred 68 px in.
				int lineQuarterOfWidth = (int) (width / 4);
				// Marker position relative to the axis start, so it can be compared with the
				// quarter bounds.
				int myPos = xPos - (int)scoreOffset;
				int[] arrowPos = new int[3];
				arrowPos[0] = lineQuarterOfWidth;
				arrowPos[1] = lineQuarterOfWidth*2;
				arrowPos[2] = lineQuarterOfWidth*3;
				if(arrowPos[0] > myPos){
					bitmapArrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.img_rank_arrow_01, opt);
					textCenter = 88;
					// The arrow is raised its own height plus 9 px above the curve point.
					boxTop = -bitmapArrow.getHeight() - 9;
				} else if(arrowPos[1] > myPos){
					bitmapArrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.img_rank_arrow_02, opt);
					textCenter = 68;
					boxLeft = -bitmapArrow.getWidth() - 12;
					boxTop = -bitmapArrow.getHeight() - 9;
				} else if(arrowPos[2] > myPos){
					bitmapArrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.img_rank_arrow_01, opt);
					textCenter = 88;
					boxTop = -bitmapArrow.getHeight() - 9;
				} else {
					bitmapArrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.img_rank_arrow_02, opt);
					textCenter = 68;
					boxLeft = -bitmapArrow.getWidth() - 12;
					boxTop = -bitmapArrow.getHeight() - 9;
				}
				
				int arrowLeft = xPos + boxLeft;
				int arrowTop = yPos + boxTop;
				canvas.drawBitmap(bitmapArrow, null,new Rect(arrowLeft, arrowTop,  arrowLeft + bitmapArrow.getWidth(), arrowTop + bitmapArrow.getHeight()), null);
				
				// Draw Score Text
				paint.setTextSize(53);
				String strScore = String.valueOf(nScore);
				if("0".equals(strScore)){
					strScore = "-";
				}
				String strUnit = "";
				if(!m_bIsStateInBody){
					strUnit = getString(R.string.ranking_Walk_Expression_image);
				} else {
					strUnit = getString(R.string.ranking_Score_Expression_image);
				}				
				float strScoreWidth = paint.measureText(strScore + strUnit);
				float textCenterX = arrowLeft + textCenter;
				float halfWidth = strScoreWidth / 2;
				float strScoreLeft =  textCenterX - halfWidth;
				paint.setColor(-1);
				// White box behind the score text so the graph does not show through.
				canvas.drawRect(strScoreLeft - 10, yPos - 10 - 26, textCenterX + halfWidth + 10,  yPos - 15 - 26 - 53, paint);
				paint.setColor(getResources().getColor(R.color.inbody_red));
				paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				canvas.drawText(strScore + strUnit, strScoreLeft, arrowTop - 15, paint);
				
				// Draw Score Text (Bottom)
				paint.setTextSize(38);
				String strWhole = getString(R.string.ranking_Percent_Word);
				String perStr = "";
				try{					
					String strTemp = "";
					// Only scores at or above the midpoint show a "top N%" line; otherwise perStr
					// stays empty. For example, per 75 shows 25.0.
					if(per >= 50){
						float inverse = 100 - per; // (ex. 1위 0.1%) 측정값 1%단위에서 소수점 1째 자리까지 표시하기 위해 float을 사용
						// Scores above max make per exceed 100; they show 0.1 instead of a
						// negative share.
						if(inverse < 0)
							inverse = 0.1f;
						
						DecimalFormat fmt = new DecimalFormat("0.0"); // 소수1째자리까지 표시되게 하기위해 사용
						strTemp = fmt.format(inverse);
						
						perStr = strWhole.replace("#PERCENT#", strTemp);
					}
				} catch (Exception ex){
					perStr = "";
				}
				strScoreWidth = paint.measureText(perStr);
				halfWidth = strScoreWidth / 2;
				strScoreLeft =  textCenterX - halfWidth;
				paint.setColor(-1);
				canvas.drawRect(strScoreLeft - 10, yPos - 53 - 19 - 19, textCenterX + halfWidth + 10,  yPos - 53 - 22 - 19 - 38, paint);
				paint.setColor(Color.GRAY);
				canvas.drawText(perStr, strScoreLeft, arrowTop - 65, paint);
			}
						
			// 흰 배경 위에 그래프를 그린 이미지
			mImage = Bitmap.createBitmap(bitmapResult.getWidth(), bitmapResult.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvassCaputure = new Canvas(mImage);
			canvassCaputure.drawColor(-1);
			canvassCaputure.drawBitmap(bitmapResult,null,new Rect(0,0,bitmapResult.getWidth(),bitmapResult.getHeight()),null);
			
    		// 결과 그리기
			imgGraph.setImageBitmap(bitmapResult);
    	}catch(Exception e){
    		CommonFc.noticeAlert(RankingActivity.this, e.toString()); 
		}	
    }
    
   	/**
   	 * Header and footer are removed before being added, so repeated calls do not stack copies.
   	 * They are added before setAdapter, as older Android versions require. Both are not
   	 * selectable.
   	 */
   	public void setListItem(){
   		try{
			Adapter = new FriendRankingListAdapter(this, R.layout.ranking_friend_item, Items);
			listView = (ListView)findViewById(R.id.listView);
			listView.removeHeaderView(header);				
			listView.addHeaderView(header, null, false);
			listView.removeFooterView(footer);
			listView.addFooterView(footer, null, false);
			listView.setAdapter(Adapter);
			listView.setDivider(null);
		}catch(Exception e){
			CommonFc.noticeAlert(this, e.toString());
		}
   	}
   	
   	/**
   	 * Switches between the InBody and walk tabs. A tap on the tab already shown returns at once
   	 * with no re-parse or redraw.
   	 */
   	private void SetDataInUI(boolean bIsClickedInBodyRadio){
   		try{
   			if(bIsClickedInBodyRadio){
	 			if(m_bIsStateInBody)
	 				return;
	 			m_bIsStateInBody = true;
	        	
	 			btnInBodyScore.setSelected(true);
	 			btnWalkCount.setSelected(false);
	        	GoogleTracker.SendEvent("Evt_Ranking_InBody");
	        	// Must run before setDrawData, which reads the m_nScore set here. It also creates
	        	// Adapter, which is used below.
	        	parseItemData(jsonInBodyScore);
	        	tvSelectTab.setText(R.string.homeInBodyScore);
	        	tvScoreHeader.setText(R.string.rankingListHeaderInBodyScore);
	        	
	        	// 인바디스캔 및 연동하기 영역을 INVISIBLE로 바꾼다.
	        	relLayInLab.setVisibility(View.INVISIBLE);
				relLayInBody.setVisibility(View.INVISIBLE);
	        	
	        	Adapter.bIsStateInBody = m_bIsStateInBody;
	        	// InBody scores are plotted on 34..100 and weekly walk counts on 0..100000.
	        	setDrawData(INBODY_SCORE_RANGE_MIN, INBODY_SCORE_RANGE_MAX, m_nScore);
	        } else{
	        	if(!m_bIsStateInBody)
	        		return;
	        	m_bIsStateInBody = false;
	        	
	        	btnInBodyScore.setSelected(false);
	 			btnWalkCount.setSelected(true);
	        	GoogleTracker.SendEvent("Evt_Ranking_Walk");
	        	parseItemData(jsonWalkCount);
	        	tvSelectTab.setText(R.string.homeWeekWalkCount);
	        	tvScoreHeader.setText(R.string.rankingListHeaderkWalkCount);
	        	
	        	// 인바디스캔 및 연동하기 영역을 INVISIBLE로 바꾼다.
	        	relLayInLab.setVisibility(View.INVISIBLE);
				relLayInBody.setVisibility(View.INVISIBLE);
	        	
	        	Adapter.bIsStateInBody = m_bIsStateInBody;
	        	setDrawData(INBODY_WALK_RANGE_MIN, INBODY_WALK_RANGE_MAX, m_nScore);
	        }
   		}catch(Exception e){
   			CommonFc.noticeAlert(this, e.toString());
   		}   		
   	}
   	
   	/**
   	 * Draws the tab shown from its list, as SetDataInUI does for a tab switched to.
   	 */
   	private void drawShownTab(){
   		btnInBodyScore.setSelected(m_bIsStateInBody);
   		btnWalkCount.setSelected(!m_bIsStateInBody);
   		parseItemData(m_bIsStateInBody ? jsonInBodyScore : jsonWalkCount);
   		tvSelectTab.setText(m_bIsStateInBody ? R.string.homeInBodyScore : R.string.homeWeekWalkCount);
   		tvScoreHeader.setText(m_bIsStateInBody ? R.string.rankingListHeaderInBodyScore : R.string.rankingListHeaderkWalkCount);
   		Adapter.bIsStateInBody = m_bIsStateInBody;
   		if(m_bIsStateInBody)
   			setDrawData(INBODY_SCORE_RANGE_MIN, INBODY_SCORE_RANGE_MAX, m_nScore);
   		else
   			setDrawData(INBODY_WALK_RANGE_MIN, INBODY_WALK_RANGE_MAX, m_nScore);
   	}
   	
   	/**
   	 * Sizes listView to fit all rows plus the dividers between them, measuring each row at
   	 * unbounded size.
   	 */
   	public void getTotalHeightofListView(ListView listView) {
   		try{    
   	        ListAdapter mAdapter = listView.getAdapter();    
   	        
   	        int totalHeight = 0;

   	        for (int i = 0; i < mAdapter.getCount(); i++) {
   	            View mView = mAdapter.getView(i, null, listView);    

   	            mView.measure(    
   	                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),     
   	                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));    
   	            totalHeight += mView.getMeasuredHeight();    
   	        }    

   	        ViewGroup.LayoutParams params = listView.getLayoutParams();    
   	        params.height = totalHeight + (listView.getDividerHeight() * (mAdapter.getCount() - 1));
   	        listView.setLayoutParams(params);    
   	        listView.requestLayout();    
   		}catch(Exception e){
			CommonFc.noticeAlert(this, e.toString());
		}   	
   	}
   	
   	/**
   	 * Saves the shared area as a JPEG; if that fails, no share starts. Otherwise the image is
   	 * written again as a PNG in the external cache and offered through a chooser.
   	 */
   	private void shareRanking() {
	 	Bitmap bitmap = getBitmapFromView(findViewById(R.id.llRankingShareContent));
		try {
			saveBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}		            
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/png");

			// Create the ByteOutputStream
			ByteArrayOutputStream stream = new ByteArrayOutputStream();

			// Compress Bitmap
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

			// Get external cache dir
			File f = new File(getExternalCacheDir() + "/temporary_file.png");
			try {
				f.createNewFile();
				FileOutputStream fo = new FileOutputStream(f);
				try {
					fo.write(stream.toByteArray());
				} finally {
					fo.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Get URI and send Intent
			Uri uri = FileProvider.getUriForFile(this, "gallerex.nutrilitewow.fileprovider",f);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(intent, "Share Image"));
		} catch (Exception e) {
			e.printStackTrace();
		}
   	}
   	
   	/**
   	 * The view must already be laid out: a zero width or height makes createBitmap throw.
   	 */
   	public Bitmap getBitmapFromView(View view) {
   		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view
   				.getHeight(), Bitmap.Config.ARGB_8888);
   		Canvas canvas = new Canvas(bitmap);
   		Drawable bgDrawable = view.getBackground();
   		if (bgDrawable != null) {
   			bgDrawable.draw(canvas);
   		} else {
   			// Without a background, areas the view leaves transparent would stay transparent in
   			// the capture, so they are filled white first.
   			canvas.drawColor(Color.WHITE);
   		}
   		view.draw(canvas);
   		return bitmap;
   	}
   	
   	/**
   	 * Writes Ranking.jpg at quality 100 to the external storage root, replacing any earlier file,
   	 * and returns its path.
   	 */
   	public String saveBitmap(Bitmap bitmap) throws IOException {	    
	    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	    int nQuality = 100;
	    bitmap.compress(Bitmap.CompressFormat.JPEG, nQuality, bytes);

	    String root = Environment.getExternalStorageDirectory().toString();

	    String fileName = root + File.separator + "Ranking.jpg";
	    File file = new File(fileName);

	    file.createNewFile();

	    //write the bytes in file  

	    FileOutputStream fos = new FileOutputStream(file);
	    try {
	        fos.write(bytes.toByteArray());
	    } finally {
	        fos.close();
	    }
	    return fileName;
   }
}
