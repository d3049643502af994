/*
 * Builds one row of a group-creation form: an inflated view with an email field, a position label,
 * and read-only member-number and name fields. When the email field loses focus, the address is
 * format-checked and tested for duplicates through CreateGroupActivity.isDuplEmail. It is then
 * sent to a member-lookup URL, and the JSON reply fills the row. Editing the email after a name
 * has been shown clears the looked-up data, so the number, name, phone, conversion date and role
 * flags describe only the current text. Row 0 is the leader and must resolve to a non-empty AdaNo.
 */
package jalveno.bodykey.challenge;

import gallerex.nutrilitewow.R;

import jalveno.bodykey.callback.JObjCallBack;
import jalveno.bodykey.common.ActivityUtil;
import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.CommonFc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class Participant extends ActivityUtil {

	private View _view;

	private TextView _tvParticipantDefault;
	private TextView _tvParticipantCount;
	private TextView _tvParticipantPosition;
	private EditText _etParticipantEmail;
	private OnFocusInListener onFocusInListener;
	private boolean isFocusIn = false;

	/**
	 * Zero-based row index; 0 marks the leader, and the count label shows it plus one.
	 */
	private int _nTh;

	private TextView _tvParticipantADANo;
	private TextView _tvParticipantName;
	
	private String _phone;
	private String _conversionDate;
    
    /**
     * Set only by resAdaNoAndNameFromEmail, which leaves at most one of the two flags true;
     * initWhenInvalid clears both.
     */
    private boolean newABO=false;  //新販売員の場合
    private boolean ABO=false;  //ABOになる場合
    

	public Participant(final Activity activity, final int nTh) {
		super(activity);
		this._nTh = nTh;
		_view = _lI.inflate(R.layout.bodykey_sea_a_create_view, null);
		_tvParticipantDefault = (TextView) _view.findViewById(R.id._tvParticipantDefault);
		_tvParticipantCount = (TextView) _view.findViewById(R.id._tvParticipantCount);
		_tvParticipantPosition = (TextView) _view.findViewById(R.id._tvParticipantPosition);
		_etParticipantEmail = (EditText) _view.findViewById(R.id._etParticipantEmail);
		// The watcher also fires on programmatic setText calls such as removeEmailValue, not just
		// on typing.
		_etParticipantEmail.addTextChangedListener(new TextWatcher() {
		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing only when a name is present means typing into a row that was never
				// looked up does nothing.
				if(getNameValue()!=null && !"".equals(getNameValue())) {
					initWhenInvalid();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		_tvParticipantADANo = (TextView) _view.findViewById(R.id._tvParticipantADANo);
		_tvParticipantName = (TextView) _view.findViewById(R.id._tvParticipantName);
		setView();
	}

	public String getPhone() {
		return _phone;
	}
	
	public void setPhone(String phone) {
		_phone = phone;
	}
	
	public String getEmailValue() {
		if(_etParticipantEmail == null) return "";
		// The trimmed text is written back only when it differs: setText fires the TextWatcher
		// above, which would discard the lookup just made for this row.
		String email = _etParticipantEmail.getText().toString().trim();
		if (!email.contentEquals(_etParticipantEmail.getText()))
			_etParticipantEmail.setText(email);
		return _etParticipantEmail.getText().toString();
	}
	
	public String getADANoValue() {
		if(_tvParticipantADANo == null) return "";
		return _tvParticipantADANo.getText().toString();
	}

	public String getConversionDate() {
		return _conversionDate;
	}

	public void setConversionDate(String c_conversionDate) {
		_conversionDate = c_conversionDate;
	}
	
	public String getNameValue() {
		if(_tvParticipantName == null) return "";
		return _tvParticipantName.getText().toString();
	}
	
	public void removeEmailValue() {
		if(_etParticipantEmail == null) return;
		_etParticipantEmail.setText("");
	}

	public void removeNameValue() {
		if(_tvParticipantName == null) return;
		_tvParticipantName.setText("");
	}

	public void removeADANoValue() {
		if(_tvParticipantADANo == null) return;
		_tvParticipantADANo.setText("");
	}

	/**
	 * Clears only the data derived from a lookup; the email text itself is kept.
	 */
	public void initWhenInvalid() {
		removeADANoValue();
		removeNameValue();
		setPhone("");
		setConversionDate("");
		setNewABO(false);
		setABO(false);
	}

	public int getnTh() {
		return _nTh;
	}

	public View getView() {
		return _view;
	}

	public void setView() {
		_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				focusIn();
			}
		});
		// For example, nTh 2 displays " 3 ".
		_tvParticipantCount.setText(" " + (getnTh() + 1) + " ");

		if(getnTh() == 0){
            //リーダーの場合
			_tvParticipantPosition.setText("(" + getString(R.string.bodykey_sea_lead) + ") ");
		} else {
            //参加者の場合
        	_tvParticipantDefault.setText(getString(R.string.bodykey_sea_participant_default));
        }

		_etParticipantEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The flag is updated before dispatch, so focusIn and focusOut see the new state.
				isFocusIn = hasFocus;
				if (hasFocus)
					focusIn();
				else
					focusOut();
			}
			public void focusOut() {
				// getEmailValue trims, so a whitespace-only entry counts as empty and clears the
				// row without any dialog.
				if("".equals(getEmailValue())) {
					_etParticipantEmail.setText("");
					_tvParticipantADANo.setText("");
					_tvParticipantName.setText("");
					return;
				}
				if(isEmail(getEmailValue()))
					emailValid();
				else
					emailInvalid();
			}
		});
	}

	public boolean isFocusIn() {
		return isFocusIn;
	}

	public void setFocusIn(boolean isFocusIn) {
		this.isFocusIn = isFocusIn;
	}

	/**
	 * Focus is requested first, then the keyboard is shown, then the listener is told;
	 * requestFocus can itself trigger the focus-change listener above.
	 */
	public void focusIn() {
		isFocusIn = true;
		_etParticipantEmail.requestFocus();
		_imm.showSoftInput(_etParticipantEmail, InputMethodManager.SHOW_IMPLICIT);
		if (onFocusInListener != null)
			onFocusInListener.onFocusIn();
	}

	public void setOnFocusInListener(final OnFocusInListener onFocusInListener) {
		this.onFocusInListener = onFocusInListener;
	}

	public void emailInvalid() {
		// The keyboard is hidden and focus dropped before the dialog, so focusOut is not left
		// pending behind it.
		hideKeyboard();
		_etParticipantEmail.clearFocus();
		showPositiveDialog(getString(R.string.bodykey_sea_fail_to_check_the_email));
	}

	public void emailValid() {
		// The row's own index is passed along with the address so the host can compare it against
		// the other rows.
		if (CreateGroupActivity.isDuplEmail(getEmailValue(), getnTh())) {
			showEmailDuplDialog();
		} else {
			reqAdaNoAndNameFromEmail();
		}
	}

	/**
	 * The format is checked again because this can be called directly, not only from emailValid;
	 * the progress indicator starts before the asynchronous request.
	 */
	public void reqAdaNoAndNameFromEmail() {
		if(!isEmail(getEmailValue())) {
			emailInvalid();
			return;
		}
		String url = BodykeySeaURL.getJsonToMemberExist(getEmailValue());

		progressStart();
		_aq.ajax(url, JSONObject.class, new JObjCallBack() {

			@Override
			public void reqIsOk(JSONObject json) {
				// If ConversionDate or AdaNo is missing, the exception is only logged and the
				// reply still goes to resAdaNoAndNameFromEmail.
				try {
					String conversionDate = json.getString("ConversionDate");
					//リーダー(getnTh = 0)の場合はAdaNoが必須
					String adaNo = json.getString("AdaNo");
					// For the leader, an empty AdaNo returns early, so the row is not filled; the
					// dialog then clears it.
					if(getnTh() == 0) {
						if(adaNo==null || "".equals(adaNo)) {
							show1stEmailMustBeGroupLeaderDialog();
							return;
						} else {
							setConversionDate(conversionDate);
						}
					} else {
						//リーダ以外のメンバーの場合
						setConversionDate(conversionDate);
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
				resAdaNoAndNameFromEmail(json);
			}

			@Override
			public void reqIsNotOk(JSONObject json) {
				// A rejected lookup wipes the derived fields but keeps the typed email, then shows
				// the server's Msg text.
				initWhenInvalid();
				 try {
					showPositiveDialog(json.getString("Msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void reqNetworkFail() {
				// On network failure the row is left exactly as it was.
				showPositiveDialog(R.string.common_network_wrong);
			}
		});
	}

	// メンバー情報を取得した後、グループ作成を続行する
	public void reqAdaNoAndNameFromEmailAndCreate() {
		// Unlike the focus-out path, this variant runs the duplicate check itself and does not
		// require an AdaNo for the leader.
		if (!isEmail(getEmailValue())) {
			emailInvalid();
			return;
		}

		if (CreateGroupActivity.isDuplEmail(getEmailValue(), getnTh())) {
			showEmailDuplDialog();
			return;
		}

		String url = BodykeySeaURL.getJsonToMemberExist(getEmailValue());

		progressStart();
		_aq.ajax(url, JSONObject.class, new JObjCallBack() {
			@Override
			public void reqIsOk(JSONObject json) {
				try {
					setConversionDate(json.getString("ConversionDate"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				resAdaNoAndNameFromEmail(json);

				// The cast requires the row to be hosted by CreateGroupActivity; creation is
				// resumed only after the row has been filled.
				if (_activity != null)
					((CreateGroupActivity) _activity).onClickCreate(null);
			}

			@Override
			public void reqIsNotOk(JSONObject json) {
				initWhenInvalid();
				try {
					showPositiveDialog(json.getString("Msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void reqNetworkFail() {
				showPositiveDialog(R.string.common_network_wrong);
			}
		});
	}
	
	public boolean isNewABO() {
		return newABO;
	}

	public void setNewABO(boolean newABO) {
		this.newABO = newABO;
	}

	public boolean isABO() {
		return ABO;
	}

	public void setABO(boolean aBO) {
		ABO = aBO;
	}

	/**
	 * Each field defaults to "", so when one getString throws, that key and all later keys stay
	 * empty. For example, a reply without Phone leaves phone and conversionDate blank.
	 */
	public void resAdaNoAndNameFromEmail(JSONObject json) {
		String adaNo = "";
		String name = "";
		String isChallenge = "";
		String phone = "";
		String conversionDate = "";
		try {
			name = json.getString("Name");
			adaNo = json.getString("AdaNo");
			isChallenge = json.getString("IsChallenge");
			phone = json.getString("Phone");
			conversionDate = json.getString("ConversionDate");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		//指定されたEメールは既にチャレンジに参加している
		try{
			// An IsChallenge of "2" clears the email and reports the address as already
			// registered; "0" continues. An empty or non-numeric value makes parseInt throw, which
			// returns without filling the row.
			if(Integer.parseInt(isChallenge)>0) {
				// Clearing the email fires the watcher, which wipes old lookup data only if a name
				// is still shown.
				removeEmailValue();
				showPositiveDialog(R.string.bodykey_sea_email_already_registered);
				return;
			}
		} catch(Exception e) {
			e.printStackTrace();
			return;
		}
		
		_tvParticipantADANo.setText(adaNo);
		_tvParticipantName.setText(name);
		setPhone(phone);
		setConversionDate(conversionDate);
		// Both flags are reset first so a previous lookup cannot leave one set.
		setNewABO(false);
		setABO(false);

		//新販売員の場合:ADANo,ConversionDate値が両方ある
		if(adaNo!=null && !"".equals(adaNo) && conversionDate!=null && !"".equals(conversionDate)) {
			setNewABO(true);
			setABO(false);
		}
		
		//ABOになる場合:ADANo値はあるが、ConversionDateが空の場合
		if(adaNo!=null && !"".equals(adaNo) && (conversionDate==null || "".equals(conversionDate))) {
			setNewABO(false);
			setABO(true);
		}
	}
	
	/**
	 * The dialog cannot be dismissed without confirming; confirming empties the email and
	 * refocuses the field so another address can be entered.
	 */
	private void showEmailDuplDialog() {
		AlertDialog dialog = new AlertDialog.Builder(_activity)
				.setCancelable(false)
				.setMessage(R.string.bodykey_sea_assessment_email_dupl1)
				.setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						_etParticipantEmail.setText("");
						focusIn();
						dialog.cancel();
					}
				}).show();
		dialog.show();
		CommonFc.SetAlert(dialog);
	}

	/**
	 * Confirming resets the number, name, email and conversion date, then puts focus back on the
	 * leader's email field.
	 */
	private void show1stEmailMustBeGroupLeaderDialog() {
		AlertDialog dialog = new AlertDialog.Builder(_activity)
				.setCancelable(false)
				.setMessage(R.string.bodykey_sea_bravimex_group_leader_popup)
				.setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						_tvParticipantADANo.setText("");
						_tvParticipantName.setText("");
						_etParticipantEmail.setText("");
						setConversionDate("");
						focusIn();
						dialog.cancel();
					}
				}).show();
		dialog.show();
		CommonFc.SetAlert(dialog);
	}

	/**
	 * The host is notified from focusIn after focus and the soft keyboard have been requested.
	 */
	public interface OnFocusInListener {
		public void onFocusIn();
	}
}
