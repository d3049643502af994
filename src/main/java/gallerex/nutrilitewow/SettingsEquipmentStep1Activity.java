/*
 * Runs the first screen for pairing one measuring device, picked by the int extra "equip" (0 to
 * 5), or for recording that device as used without pairing. onCreate reads the extras and resets
 * the SDK device for codes 0 and 3. initialize binds the views and setScreen fills them. onClick
 * starts a connection by setting the inherited DEVICE_NAME, newInLab and SubName fields and
 * calling sendMessage. Progress comes back as strings through callMessage, which matches them
 * against string resources: a failure puts the screen in a retry state, and success saves
 * preferences and confirms. The next-step button's label also acts as state, since the setup label
 * means a first attempt and any other label means a retry. When the "add" extra is true, both
 * success and skip open SettingsEquipmentStep2Activity before this screen finishes.
 */
package gallerex.nutrilitewow;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.flag.APP;
import jalveno.flag.Flag;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.calretix.common.Common;

public class SettingsEquipmentStep1Activity extends BaseActivity implements View.OnClickListener {

	AQuery aq;
	TextView tvTitle, tvMainMent, tvSkip;
	ImageView imgEquip;
	Button btnNextStep;
	/**
	 * Set to this in initialize and used inside dialog listeners, where a bare this would refer to
	 * the listener rather than the activity.
	 */
	Activity mActivity;
	/**
	 * Filled by initialize and read by callMessage and the pairing handlers for text colours, so
	 * initialize must run before any of those callbacks.
	 */
	Resources res;

	/**
	 * Read from the "fromSetup" extra, default true. When false, onBackPressed ignores Back; the
	 * value is also forwarded to SettingsEquipmentStep2Activity.
	 */
	private boolean m_bFromSetup = true;

	/**
	 * Read from the "add" extra, default false. When true, a successful connect or a skip opens
	 * SettingsEquipmentStep2Activity before this screen finishes.
	 */
	private boolean bIsAdd = false;

	/**
	 * Equipment code from the "equip" extra, default 0. setScreen, onClick, callMessage and
	 * setSkipSettingEquip all branch on it.
	 */
	private int m_nEquip = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The entry animation pairs with the exit animation that the overridden finish applies.
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		aq = new AQuery(this);
		Intent intent = getIntent();

		m_nEquip = intent.getIntExtra("equip", 0);
		// Codes 3 and 0 set the SDK device name and pass the device Common.GetDevice finds under
		// that name to SDK_unpairDevice before any new attempt; the other codes do neither.
		if (m_nEquip == 3) {
			SDK_SetDeviceName("InBodyBand");
			SDK_unpairDevice(Common.GetDevice("InBodyBand"));
		} else if (m_nEquip == 0) {
			SDK_SetDeviceName("InBodyH20");
			SDK_unpairDevice(Common.GetDevice("InBodyH20"));
		}
		bIsAdd = intent.getBooleanExtra("add", false);

		m_bFromSetup = intent.getBooleanExtra("fromSetup", true);
		
		// The layout must be inflated before initialize, which looks up views by id, and before
		// setScreen, which writes to them.
		setContentView(R.layout.settings_equipment_step1_activity);
		
		initialize();
		setScreen();
		
		// A stored InBody type plus either first-setting flag always shows the InBody message,
		// even for InLabSettingFirst. For example, with type "InBodyBand" and InLabSettingFirst
		// true, this branch wins. Only when no type is stored does each flag get its own message.
		if(!NemoPreferManager.getInBodyType(SettingsEquipmentStep1Activity.this).isEmpty() && 
				(intent.getBooleanExtra("InBodySettingFirst", false) || intent.getBooleanExtra("InLabSettingFirst", false))) {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setMessage(getString(R.string.settingsEquipmentNotYetInBody));
			// The empty listener means the button only closes the dialog, which AlertDialog does
			// after any button click.
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int id2) {

				}
				
			});
			alertDialog.show();
			CommonFc.SetAlert(alertDialog);
		} else
		{
			if(intent.getBooleanExtra("InBodySettingFirst", false))
			{
				AlertDialog alertDialog = new AlertDialog.Builder(SettingsEquipmentStep1Activity.this).create();
				alertDialog.setMessage(getString(R.string.settingsEquipmentNotYetInBody));
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int id2) {

					}
				});
				alertDialog.show();
				CommonFc.SetAlert(alertDialog);
			} else if(intent.getBooleanExtra("InLabSettingFirst", false))
			{
				AlertDialog alertDialog = new AlertDialog.Builder(SettingsEquipmentStep1Activity.this).create();
				alertDialog.setMessage(getString(R.string.settingsEquipmentNotYetInLab));
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int id2) {

					}
				});
				alertDialog.show();
				CommonFc.SetAlert(alertDialog);
			}
		}
	}

	@Override
	public void onBackPressed() 
	{
		// When the screen was not opened from setup, Back is swallowed. The user can then leave
		// only through skip, a completed connection, btnBackHome or a "return" message.
		if(m_bFromSetup == false)
		{
			return;
		}
		
		super.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Binds views and the skip listener. It relies on setContentView having run and must precede
	 * setScreen, which uses these fields.
	 */
	private void initialize() {
		res = getResources();
		mActivity = this;
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvMainMent = (TextView) findViewById(R.id.tvMainMent);
		btnNextStep = (Button) findViewById(R.id.btnNextStep);
		imgEquip = (ImageView) findViewById(R.id.imgEquip);
		tvSkip = (TextView) findViewById(R.id.tvSkip);
		// The skip link has its own listener that goes straight to setSkipSettingEquip, so the
		// class onClick never handles it.
		tvSkip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setSkipSettingEquip();
			}
		});
	}

	/**
	 * Fills the title, message, button label and image for each equipment code. Every code except
	 * 1 sets the button to the settingsEquipmentSetup label, which onClick and SetupBand compare
	 * against to tell a first attempt from a retry. Code 1 gets a different label and a hidden
	 * skip link. Unknown codes keep the layout defaults.
	 */
	private void setScreen() {
		switch (m_nEquip) {
		case 0: // InBody Dial (Bluetooth)
			tvTitle.setText(getString(R.string.settingsEquipmentInBodyDialBlueTooth));
			tvMainMent.setText(getString(R.string.settingsEquipmentMentInBodyDialBlueTooth));
			btnNextStep.setText(getString(R.string.settingsEquipmentSetup));
			imgEquip.setImageResource(R.drawable.setting_img_big_inbodydial_bluetooth);
			break;

		case 1: // InBody Dial
			tvTitle.setText(getString(R.string.settingsEquipmentInBodyDial));
			tvMainMent.setText(getString(R.string.settingsEquipmentMentInBodyDial));
			btnNextStep.setText(getString(R.string.intro_dbupdate_end));
			imgEquip.setImageResource(R.drawable.setting_img_big_inbodydial);
			tvSkip.setVisibility(View.INVISIBLE);
			break;

		case 2: // InLab
			tvTitle.setText(getString(R.string.settingsEquipmentInLab));
			tvMainMent.setText(getString(R.string.settingsEquipmentMentInLab));
			btnNextStep.setText(getString(R.string.settingsEquipmentSetup));
			imgEquip.setImageResource(R.drawable.setting_img_inlab_bluetooth);
			break;

		case 3: // InBodyBand
			tvTitle.setText(getString(R.string.settingsEquipmentInBodyBand));
			tvMainMent.setText(getString(R.string.settingsEquipmentMentInBodyBand));
			btnNextStep.setText(getString(R.string.settingsEquipmentSetup));
			imgEquip.setImageResource(R.drawable.setting_img_big_inlab2);
			break;

		case 4: // InLab2
			tvTitle.setText(getString(R.string.settingsEquipmentInLab2));
			tvMainMent.setText(getString(R.string.settingsEquipmentMentInLab));
			btnNextStep.setText(getString(R.string.settingsEquipmentSetup));
			imgEquip.setImageResource(R.drawable.setting_img_big_inlab3);
			break;

		case 5: // InLab3
			tvTitle.setText(getString(R.string.settingsEquipmentInLab3));
			tvMainMent.setText(getString(R.string.settingsEquipmentMentInLab));
			btnNextStep.setText(getString(R.string.settingsEquipmentSetup));
			imgEquip.setImageResource(R.drawable.setting_img_big_inlab4);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Marks the equipment as in use without pairing, then confirms with a dialog. For each code it
	 * writes the same preference values that callMessage writes on a successful connect, except
	 * that code 3 here sets no band goal entries.
	 */
	private void setSkipSettingEquip() {
		String mainMent = "";
		Log.i("Equip", "Skip");
		switch (m_nEquip) {
        	case 2:
        		NemoPreferManager.setUseInLab(SettingsEquipmentStep1Activity.this, "New");
	        	NemoPreferManager.setInLabType(SettingsEquipmentStep1Activity.this, "InLab");
	        	mainMent = getString(R.string.settingsEquipmentSkipInLab);
	        	
	        	// The status line shows the connected text while the confirm dialog is up.
	        	tvMainMent.setText(getString(R.string.connectedInLab));
	        	
        		break;
        		
        	case 3:
        		NemoPreferManager.setUseInBodyBlue(SettingsEquipmentStep1Activity.this, "New");
        		NemoPreferManager.setUseInLab(SettingsEquipmentStep1Activity.this, "New");
        		NemoPreferManager.setInBodyType(SettingsEquipmentStep1Activity.this, "InBodyBand");
            	NemoPreferManager.setInLabType(SettingsEquipmentStep1Activity.this, "");

            	mainMent = getString(R.string.settingsEquipmentSkipInBodyBand);
            	
            	tvMainMent.setText(getString(R.string.connectedInBodyBand));
            	
        		break;
        		
        	case 4:
        		NemoPreferManager.setUseInLab(SettingsEquipmentStep1Activity.this, "New");
	        	NemoPreferManager.setInLabType(SettingsEquipmentStep1Activity.this, "InLab2");
	        	mainMent = getString(R.string.settingsEquipmentSkipInLab);
	        	
	        	tvMainMent.setText(getString(R.string.connectedInLab));
	        	
        		break;
        		
        	case 5:
        		NemoPreferManager.setUseInLab(SettingsEquipmentStep1Activity.this, "New");
	        	NemoPreferManager.setInLabType(SettingsEquipmentStep1Activity.this, "InLab3");
	        	mainMent = getString(R.string.settingsEquipmentSkipInLab);
	        	
	        	tvMainMent.setText(getString(R.string.connectedInLab));
	        	
        		break;
        		
        	case 0:
        		NemoPreferManager.setUseInBodyBlue(SettingsEquipmentStep1Activity.this, "New");
        		mainMent = getString(R.string.settingsEquipmentSkipInBody);
        		tvMainMent.setText(getString(R.string.connectedInBody));
        		break;

        	default:
        		break;
		}
        
        // SetRetry("") runs here just as it does before every success dialog in callMessage.
        SetRetry("");
        AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
    	alertDialog.setMessage(mainMent);
    	// Confirm starts SettingsEquipmentStep2Activity only in add mode, carrying fromSetup.
    	// FLAG_ACTIVITY_CLEAR_TOP reuses an existing Step2 instance in the task and clears the
    	// activities above it. This activity finishes either way.
    	alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface arg0, int id2) {
    			if(bIsAdd == true) {
    				Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
        			intent.putExtra("fromSetup", m_bFromSetup);
        			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        			mActivity.startActivity(intent);
        		}
        		
        		finish();
    		}
    	});

    	alertDialog.show();
    	CommonFc.SetAlert(alertDialog);
     }

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	@Override
	public void callMessage(String s) {

		if ("return".equals(s)) {
			finish();
		} else {
			tvMainMent.setText(s);
			switch (m_nEquip) {
			case 0:

				if (s.equals(getString(R.string.connect_fail2))) {
					// Red by default; the BODYKEY_SEA build overrides it with its point colour.
					// Setting the retry label on the button makes the next onClick skip the
					// power-on prompt.
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
					if (Flag.APP_2 == APP.BODYKEY_SEA) {
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					}
					btnNextStep.setVisibility(View.VISIBLE);
					btnNextStep.setText(getString(R.string.retry));
				} else if (s.equals(getString(R.string.connect_fail3))) {
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
					if (Flag.APP_2 == APP.BODYKEY_SEA) {
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					}
					btnNextStep.setVisibility(View.VISIBLE);
					btnNextStep.setText(getString(R.string.retry));
				} else if (s.equals(getString(R.string.connectedInBody))) {
					// Save
		        	NemoPreferManager.setUseInBodyBlue(SettingsEquipmentStep1Activity.this, "New");

		        	// The success dialog repeats the connected text and, on confirm, follows the
		        	// same add-mode navigation as the skip dialog.
		        	AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
		            alertDialog.setMessage(getString(R.string.connectedInBody));
		            SetRetry("");
		            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
		            	public void onClick(DialogInterface arg0, int id2) {                		
		            		if(bIsAdd == true) {
		        				Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
		            			intent.putExtra("fromSetup", m_bFromSetup);
		            			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            			mActivity.startActivity(intent);
		            		}
		            		
		            		finish();
		        		 }
		        	 }); 
		            alertDialog.show();
					CommonFc.SetAlert(alertDialog);

				}
				break;
			case 2:
				// Code 2 recognises three failure strings: the two connect failures here and the
				// pairing failure further down.
				if (s.equals(getString(R.string.connect_fail2inlab))) {
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
					if (Flag.APP_2 == APP.BODYKEY_SEA) {
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					}
					btnNextStep.setVisibility(View.VISIBLE);
					btnNextStep.setText(getString(R.string.retry));

				} else if (s.equals(getString(R.string.connect_fail3inlab))) {
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
					if (Flag.APP_2 == APP.BODYKEY_SEA) {
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					}
					btnNextStep.setVisibility(View.VISIBLE);
					btnNextStep.setText(getString(R.string.retry));
				} else if (s.equals(getString(R.string.connectedInLab))) {
					// Stores InLab type "InLab"; codes 4 and 5 store "InLab2" and "InLab3" when
					// they receive the same success text.
					NemoPreferManager.setUseInLab(SettingsEquipmentStep1Activity.this, "New");
                	NemoPreferManager.setInLabType(SettingsEquipmentStep1Activity.this, "InLab");
					AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setMessage(getString(R.string.connectedInLab));
					SetRetry("");
		            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int id2) {
                        	if(bIsAdd == true) {
                				Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
                    			intent.putExtra("fromSetup", m_bFromSetup);
                    			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    			mActivity.startActivity(intent);
                    		}
                    		
                    		finish();
                        }
                    });
		            alertDialog.show();
					CommonFc.SetAlert(alertDialog);
				}
				//페어링 오류
				else if (getString(R.string.connect_failinlab).equals(s)) {
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
					if (Flag.APP_2 == APP.BODYKEY_SEA) {
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					}
					btnNextStep.setVisibility(View.VISIBLE);
					btnNextStep.setText(getString(R.string.retry));
				}
				break;
			case 3:
				if (s.equals(getString(R.string.connect_fail2inbodyband))) {
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
					if (Flag.APP_2 == APP.BODYKEY_SEA) {
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					}
					btnNextStep.setVisibility(View.VISIBLE);
					btnNextStep.setText(getString(R.string.retry));

				} else if (s.equals(getString(R.string.connect_fail3inbodyband))) {
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
					if (Flag.APP_2 == APP.BODYKEY_SEA) {
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					}
					btnNextStep.setVisibility(View.VISIBLE);
					btnNextStep.setText(getString(R.string.retry));
				} else if (s.equals(getString(R.string.connectedInBodyBand))) {
					// Band success clears the InLab type and marks both usage flags "New",
					// matching the skip path for code 3, and also enables a stored step goal.
					NemoPreferManager.setInBodyType(SettingsEquipmentStep1Activity.this, "InBodyBand");

					NemoPreferManager.setInLabType(SettingsEquipmentStep1Activity.this, "");
					NemoPreferManager.setUseInBodyBlue(SettingsEquipmentStep1Activity.this, "New");
					NemoPreferManager.setUseInLab(SettingsEquipmentStep1Activity.this, "New");
					// 목표걸음수는 10000보로 설정한다.
					NemoPreferManager.setUseInBodyBandGoal(SettingsEquipmentStep1Activity.this, "true");
					NemoPreferManager.setInBodyBandGoal(SettingsEquipmentStep1Activity.this, "10000");

					// Declared final so the confirm listener can dismiss it explicitly before
					// finishing.
					final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setMessage(getString(R.string.connectedInBodyBand));
					SetRetry("");
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int id2) {
							if (bIsAdd == true) {
								// The InLab type is cleared once more right before Step2 opens.
								NemoPreferManager.setInLabType(mActivity, "");

								Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
								intent.putExtra("fromSetup", m_bFromSetup);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mActivity.startActivity(intent);
							}

							alertDialog.dismiss();
							finish();
						}
					});

					// If showing the dialog throws, the catch performs the same add-mode
					// navigation and finish directly, so a saved connection still completes the
					// flow without the confirm tap.
					try {
						alertDialog.show();
						CommonFc.SetAlert(alertDialog);
					} catch (Exception e) {
						e.printStackTrace();
						if (bIsAdd == true) {
							NemoPreferManager.setInLabType(mActivity, "");

							Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
							intent.putExtra("fromSetup", m_bFromSetup);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(intent);
						}
						if (alertDialog != null)
							alertDialog.dismiss();
						finish();
					}

				}
				//페어링 오류
				else if (getString(R.string.pairing_fail).equals(s)) {
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
					if (Flag.APP_2 == APP.BODYKEY_SEA) {
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					}
					btnNextStep.setVisibility(View.VISIBLE);
					btnNextStep.setText(getString(R.string.retry));
				}
				break;

			case 4:
				if (s.equals(getString(R.string.connect_fail2inlab))) {
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
					if (Flag.APP_2 == APP.BODYKEY_SEA) {
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					}
					btnNextStep.setVisibility(View.VISIBLE);
					btnNextStep.setText(getString(R.string.retry));
					// Codes 4 and 5 add a notice alert for this failure on top of the retry state.
					CommonFc.noticeAlert(this, getString(R.string.connect_fail2inlabAlert));
				} else if (s.equals(getString(R.string.connect_fail3inlab))) {
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
					if (Flag.APP_2 == APP.BODYKEY_SEA) {
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					}
					btnNextStep.setVisibility(View.VISIBLE);
					btnNextStep.setText(getString(R.string.retry));
				} else if (s.equals(getString(R.string.connectedInLab))) {
					NemoPreferManager.setUseInLab(SettingsEquipmentStep1Activity.this, "New");
                	NemoPreferManager.setInLabType(SettingsEquipmentStep1Activity.this, "InLab2");
					AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setMessage(getString(R.string.connectedInLab));
					SetRetry("");
		            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int id2) {
                        	if(bIsAdd == true) {
                				Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
                    			intent.putExtra("fromSetup", m_bFromSetup);
                    			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    			mActivity.startActivity(intent);
                    		}
                    		
                    		finish();
                        }
                    });
		            // Same fallback as for the band: if show throws, the catch navigates and
		            // finishes directly.
		            try {
		            	alertDialog.show();
						CommonFc.SetAlert(alertDialog);
		            } catch(Exception e) {
		            	e.printStackTrace();
		            	if(bIsAdd == true) {
		            		Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
		            		intent.putExtra("fromSetup", m_bFromSetup);
		            		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            		mActivity.startActivity(intent);
		            	}
						if (alertDialog != null)
							alertDialog.dismiss();
						finish();
		            }
				}
				//페어링 오류
				else if (getString(R.string.connect_failinlab).equals(s)) {
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
					if (Flag.APP_2 == APP.BODYKEY_SEA) {
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					}
					btnNextStep.setVisibility(View.VISIBLE);
					btnNextStep.setText(getString(R.string.retry));
				}
				break;
			case 5:
				if (s.equals(getString(R.string.connect_fail2inlab))) {
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
					if (Flag.APP_2 == APP.BODYKEY_SEA) {
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					}
					btnNextStep.setVisibility(View.VISIBLE);
					btnNextStep.setText(getString(R.string.retry));
					CommonFc.noticeAlert(this, getString(R.string.connect_fail2inlabAlert));
				} else if (s.equals(getString(R.string.connect_fail3inlab))) {
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
					if (Flag.APP_2 == APP.BODYKEY_SEA) {
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					}
					btnNextStep.setVisibility(View.VISIBLE);
					btnNextStep.setText(getString(R.string.retry));
				} else if (s.equals(getString(R.string.connectedInLab))) {
					NemoPreferManager.setUseInLab(SettingsEquipmentStep1Activity.this, "New");
                	NemoPreferManager.setInLabType(SettingsEquipmentStep1Activity.this, "InLab3");
					AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setMessage(getString(R.string.connectedInLab));
					SetRetry("");
		            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int id2) {
                        	if(bIsAdd == true) {
                				Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
                    			intent.putExtra("fromSetup", m_bFromSetup);
                    			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    			mActivity.startActivity(intent);
                    		}
                    		
                    		finish();
                        }
                    });
		            try {
		            	alertDialog.show();
						CommonFc.SetAlert(alertDialog);
		            } catch(Exception e) {
		            	e.printStackTrace();
		            	if(bIsAdd == true) {
		            		Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
		            		intent.putExtra("fromSetup", m_bFromSetup);
		            		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            		mActivity.startActivity(intent);
		            	}
						if (alertDialog != null)
							alertDialog.dismiss();
						finish();
		            }
				}
				//페어링 오류
				else if (getString(R.string.connect_failinlab).equals(s)) {
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
					if (Flag.APP_2 == APP.BODYKEY_SEA) {
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					}
					btnNextStep.setVisibility(View.VISIBLE);
					btnNextStep.setText(getString(R.string.retry));
				}
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Starts band pairing after the weight dialog. Depending on the button label, it either asks
	 * the user to power the band on first or reconnects at once.
	 */
	private void SetupBand() {
		AlertDialog.Builder builderConfirm = new AlertDialog.Builder(this);
		// Cleared on every call, before both the prompt path and the retry path.
		NemoPreferManager.setInLabType(mActivity, "");
		AlertDialog alertDialog = null;

		// The setup label means a first attempt, so a non-cancelable power-on prompt comes before
		// pairing. Any other label, such as the retry label set by callMessage, starts pairing
		// immediately.
		if (btnNextStep.getText().equals(getString(R.string.settingsEquipmentSetup))) {

			alertDialog = builderConfirm.setCancelable(false).setMessage(R.string.poweronInBodyBand).setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					btnNextStep.setVisibility(View.INVISIBLE);
					tvMainMent.setText(getString(R.string.pairingmsgMainMentInBodyBand));
					tvMainMent.setTextColor(res.getColor(R.color.black));
					// The band reuses the "InLabActive" device name and is told apart by newInLab
					// true and SubName "InBodyBand".
					DEVICE_NAME = "InLabActive";
					newInLab = true;
					SubName = "InBodyBand";
					sendMessage("InLabActive", "y");
				}
			}).create();
			alertDialog.show();

			SetAlert(alertDialog);

		} else {
			// The retry path leaves newInLab and SubName at whatever the earlier attempt set.
			btnNextStep.setVisibility(View.INVISIBLE);
			tvMainMent.setText(getString(R.string.pairingmsgMainMentInBodyBand));
			tvMainMent.setTextColor(res.getColor(R.color.black));
			DEVICE_NAME = "InLabActive";
			sendMessage("InLabActive", "y");
		}
	}

	/**
	 * Shows a one-button message for the weight checks. The weight dialog has already closed when
	 * this appears, so the user starts again from the next-step button.
	 */
	private void ShowMsgDialog(String strMsg) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage(strMsg);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int id2) {

			}
		});
		alertDialog.show();
		CommonFc.SetAlert(alertDialog);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// clearAppCache(null) runs before every click, whichever view was tapped.
		clearAppCache(null);
		// One builder serves whichever branch needs a prompt; each branch creates at most one
		// dialog from it.
		AlertDialog.Builder builderConfirm = new AlertDialog.Builder(this);
		AlertDialog alertDialog = null;
		switch (id) {
		case R.id.btnNextStep:
			switch (m_nEquip) {
			case 0:

				// The setup label leads to a power-on prompt first; any other label reconnects
				// directly. Both paths set the same device fields before sendMessage.
				if (btnNextStep.getText().equals(getString(R.string.settingsEquipmentSetup))) {

					alertDialog = builderConfirm.setCancelable(false)

							.setMessage(R.string.poweronInBody).setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									btnNextStep.setVisibility(View.INVISIBLE);
									tvMainMent.setText(getString(R.string.pairingmsgMainMent));
									tvMainMent.setTextColor(res.getColor(R.color.black));
									// InBodyH20 pairs with newInLab false and an empty SubName.
									DEVICE_NAME = "InBodyH20";
									newInLab = false;
									SubName = "";
									sendMessage("InBodyH20", "y");
								}
							}).create();
					alertDialog.show();
					SetAlert(alertDialog);

				} else {
					btnNextStep.setVisibility(View.INVISIBLE);
					tvMainMent.setText(getString(R.string.pairingmsgMainMent));
					tvMainMent.setTextColor(res.getColor(R.color.black));
					DEVICE_NAME = "InBodyH20";
					newInLab = false;
					SubName = "";
					sendMessage("InBodyH20", "y");
				}
				break;

			case 2:
				if (btnNextStep.getText().equals(getString(R.string.settingsEquipmentSetup))) {

					alertDialog = builderConfirm.setCancelable(false).setMessage(R.string.poweroninlab).setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							btnNextStep.setVisibility(View.INVISIBLE);
							tvMainMent.setText(getString(R.string.pairingmsginlabMainMent));
							tvMainMent.setTextColor(res.getColor(R.color.black));
							// InLab uses "InLabActive" with newInLab false and no SubName, unlike
							// codes 3, 4 and 5.
							DEVICE_NAME = "InLabActive";
							newInLab = false;
							SubName = "";
							sendMessage("InLabActive", "y");
						}
					}).create();
					alertDialog.show();
					SetAlert(alertDialog);

				} else {
					btnNextStep.setVisibility(View.INVISIBLE);
					tvMainMent.setText(getString(R.string.pairingmsginlabMainMent));
					tvMainMent.setTextColor(res.getColor(R.color.black));
					DEVICE_NAME = "InLabActive";
					newInLab = false;
					SubName = "";
					sendMessage("InLabActive", "y");
				}
				break;

			case 3:
				// Band setup first asks for the user's weight and then hands off to SetupBand. The
				// button label is not checked here but inside SetupBand.
				final EditText input = new EditText(SettingsEquipmentStep1Activity.this);
				input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				input.setTextSize(14.0f);
				// At most five characters, for example "123.4".
				input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
				// 소숫점 2번 입력제어
				input.addTextChangedListener(new TextWatcher() {
					// Holds the text from before each edit, so an edit that leaves the text
					// unchanged returns early.
					String beforeWeight="";

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						beforeWeight = s.toString();
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						String temp = s.toString();
						if (beforeWeight.equals(temp)) {
							return;
						}
						try {
							// Splits on the dot and keeps one decimal digit: "12.34" becomes
							// "12.3", with the cursor moved to the end. Text without digits after
							// a dot, such as "12" or "12.", yields a one-element array, so str[1]
							// throws and the catch leaves the text as typed.
							String[] str = temp.split("\\.");
							String intNum = str[0];
							String floatNum = str[1];

							if (1 < floatNum.length()) {
								// setText re-enters this watcher. The new text has a single
								// decimal, so the second pass changes nothing.
								input.setText(intNum + "." + floatNum.charAt(0));
								input.setSelection(input.length());
							}
						} catch (Exception e) {

						}
					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
				// 소숫점 2번 입력제어

				final String unitWeight = NemoPreferManager.getUnitWeight(SettingsEquipmentStep1Activity.this);

				// Only an explicit "kg" counts as kilograms. A null or any other unit gets the
				// pound hint here and the pound range below.
				if(NemoPreferManager.getUnitWeight(SettingsEquipmentStep1Activity.this) != null && "kg".equals(NemoPreferManager.getUnitWeight(SettingsEquipmentStep1Activity.this))) {
					input.setHint("(0.0kg) " + getString(R.string.join_alert_weight));
				} else {
					input.setHint("(0.0lb) " + getString(R.string.join_alert_weight));
				}

				input.setBackgroundColor(Color.WHITE);


				alertDialog = builderConfirm.setCancelable(false).setMessage(R.string.enterWeightToSaveOnInBodyBand)
						.setView(input)
						.setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Validation runs in order: comma to dot, parse, then range. Any
								// rejection shows ShowMsgDialog and returns before anything is
								// stored.
								String inputText = input.getText().toString();

								if (inputText != null) {
									// Accepts a comma as the decimal separator: "72,5" is parsed
									// as 72.5.
									inputText = inputText.replaceAll(",", ".");
								}

								double inputNum = 0;

								try {
									// Empty or non-numeric text makes parseDouble throw, which is
									// reported like any other invalid weight.
									inputNum = Double.parseDouble(inputText);
									if (inputNum < 1) {
										ShowMsgDialog(getString(R.string.join_alert_weight_correct));
										return;
									}
								} catch (Exception e) {
									ShowMsgDialog(getString(R.string.join_alert_weight_correct));
									return;
								}

								if (inputText != null && inputText.length() == 1) {
									if (inputText.equals(".")) {
										ShowMsgDialog(getString(R.string.join_alert_weight_correct));
										return;
									}
								} else if (inputText != null) {
									if (1 < inputText.length() && inputNum < 1) {
										ShowMsgDialog(getString(R.string.join_alert_weight_correct));
										return;
									}
								}

								// The bounds are inclusive. In kg, 10 and 200 pass while 9.9 and
								// 200.1 fail; in any other unit the bounds are 22.0462 and
								// 440.925.
								if ("kg".equals(unitWeight)) {
									if (inputNum < 10 || 200 < inputNum) {
										ShowMsgDialog(getString(R.string.join_alert_weight_correct));
										return;
									}
								} else {
									if (inputNum < 22.0462 || 440.925 < inputNum) {
										ShowMsgDialog(getString(R.string.join_alert_weight_correct));
										return;
									}
								}

								// Kilograms are stored as typed, after the comma swap. Other units
								// go through CommonFc.ConvertLbToKg first, and its result is
								// stored. The unit is read again here rather than taken from
								// unitWeight.
								if (!inputText.isEmpty()) {
									if (NemoPreferManager.getUnitWeight(mActivity) != null && NemoPreferManager.getUnitWeight(mActivity).equals("kg")) {
										NemoPreferManager.setMyWeight(mActivity, inputText);
									} else {

										String weightKg = CommonFc.ConvertLbToKg(mActivity, inputText);
										NemoPreferManager.setMyWeight(mActivity, weightKg);
									}
								}

								// Hides the keyboard the EditText opened before moving on to the
								// band prompt.
								InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
								SetupBand();
							}
						}).create();
				alertDialog.show();
				SetAlert(alertDialog);
				break;

			case 4:
				// A first InLab2 attempt sets newInLab true and SubName "InLab2". The retry branch
				// below sets only DEVICE_NAME and keeps the earlier values.
				if (btnNextStep.getText().equals(getString(R.string.settingsEquipmentSetup))) {

					alertDialog = builderConfirm.setCancelable(false).setMessage(R.string.poweroninlab).setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							btnNextStep.setVisibility(View.INVISIBLE);
							tvMainMent.setText(getString(R.string.pairingmsginlabMainMent));
							tvMainMent.setTextColor(res.getColor(R.color.black));
							DEVICE_NAME = "InLabActive";
							newInLab = true;
							SubName = "InLab2";
							sendMessage("InLabActive", "y");
						}
					}).create();
					alertDialog.show();
					SetAlert(alertDialog);

				} else {
					btnNextStep.setVisibility(View.INVISIBLE);
					tvMainMent.setText(getString(R.string.pairingmsginlabMainMent));
					tvMainMent.setTextColor(res.getColor(R.color.black));
					DEVICE_NAME = "InLabActive";
					sendMessage("InLabActive", "y");
				}
				break;

			case 5:
				// Same pattern as code 4, with SubName "InLab3" on a first attempt.
				if (btnNextStep.getText().equals(getString(R.string.settingsEquipmentSetup))) {

					alertDialog = builderConfirm.setCancelable(false).setMessage(R.string.poweroninlab).setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							btnNextStep.setVisibility(View.INVISIBLE);
							tvMainMent.setText(getString(R.string.pairingmsginlabMainMent));
							tvMainMent.setTextColor(res.getColor(R.color.black));
							DEVICE_NAME = "InLabActive";
							newInLab = true;
							SubName = "InLab3";
							sendMessage("InLabActive", "y");
						}
					}).create();
					alertDialog.show();
					SetAlert(alertDialog);

				} else {
					btnNextStep.setVisibility(View.INVISIBLE);
					tvMainMent.setText(getString(R.string.pairingmsginlabMainMent));
					tvMainMent.setTextColor(res.getColor(R.color.black));
					DEVICE_NAME = "InLabActive";
					sendMessage("InLabActive", "y");
				}
				break;

			default:
				break;
			}
			break;
		case R.id.btnBackHome:
			finish();
			break;

		default:
			break;
		}
	}
}
