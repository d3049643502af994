/*
 * Compares a current PBF value with an earlier one, taken either from the "PBF" key of the
 * "InBody" shared preferences or from a constructor argument. When the two differ by at least
 * PBF_DIFF, it sends a save-and-update request with session flag "1". Each constructor calls init
 * first, because both parsing and the request need the preferences and the AQuery instance it
 * creates. The outcome is posted to the caller's Handler as a Message whose arg1 is 1 for success,
 * 2 for a rejected request and 3 for a network failure.
 */
package jalveno.bodykey.assessment.util;

import gallerex.nutrilitewow.R;

import jalveno.bodykey.callback.JObjCallBack;
import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.offlinemode.OfflineHomePrefer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.androidquery.AQuery;

import org.json.JSONObject;

public class AssessmentSaveAndUpdater {

    /**
     * The threshold is inclusive: 25.0 against 21.5 gives 3.5 and triggers a request, while 23.0
     * against 21.5 gives 1.5 and does not.
     */
    private final static float PBF_DIFF = (float)3.0;
    private Context _context = null;
    private AQuery _aq = null;
    private Handler _handler = null;
    private SharedPreferences _preferences = null;
    private SharedPreferences.Editor _editor = null;
    private float _nowPBF;
    /**
     * Both earlier values stay -1 until the matching constructor parses one; the four-argument
     * constructor compares its strings directly rather than reading its field.
     */
    private float _beforePBFFromPrefer = -1;
    private float _beforePBFFromParam = -1;

    /**
     * Only sets up state, so the caller decides when to call reqSaveAndUpdate.
     */
    public AssessmentSaveAndUpdater(Context context, Handler handler) {
        init(context, handler);
    }

    /**
     * If the argument or the stored value cannot be parsed, construction ends early with no
     * request, and the remaining fields keep their defaults.
     */
    public AssessmentSaveAndUpdater(Context context, Handler handler, String nowPBF) {
        init(context, handler);

        // nowPBF 값을 필드에 set
        try {
            setNowPBF(Float.parseFloat(nowPBF));
        }catch(Exception e) {
            e.printStackTrace();
            return;
        }

        // 이전 PBF 값이 있는 경우 들고와서 파라미터로 들어온 값과 비교하여 PBF_DIFF 이상 차이가 나는 경우 save and update api 호출
        try {
            // When no PBF is stored, the default value cannot be parsed, so the constructor
            // returns without a request.
            setBeforePBFFromPrefer(Float.parseFloat(_preferences.getString("PBF","")));
        }catch(Exception e) {
            e.printStackTrace();
            return;
        }
        if(PBF_DIFF <= getAbsPBFwithNowAndBefore(getNowPBF(), getBeforePBFFromPrefer()))
            reqSaveAndUpdate("1");
    }

    /**
     * Unlike the three-argument form, this one goes through isPBFDifference, which also requires a
     * non-empty life key before a request is made.
     */
    public AssessmentSaveAndUpdater(Context context, Handler handler, String nowPBF, String beforePBFFromPrefer) {
        init(context, handler);

        // nowPBF 값을 필드에 set
        try {
            setNowPBF(Float.parseFloat(nowPBF));
        }catch(Exception e) {
            e.printStackTrace();
            return;
        }

        // 파라미터로 들어온 이전 PBF 값과 비교하여 PBF_DIFF 이상 차이가 나고 lifeKey가 있는 경우 save and update api 호출
        try {
            setBeforePBFFromParam(Float.parseFloat(beforePBFFromPrefer));
        }catch(Exception e) {
            e.printStackTrace();
            return;
        }
        if(isPBFDifference(context, nowPBF, beforePBFFromPrefer))
            reqSaveAndUpdate("1");
    }

    public float getNowPBF() {
        return _nowPBF;
    }

    public void setNowPBF(float nowPBF) {
        this._nowPBF = nowPBF;
    }

    public float getBeforePBFFromPrefer() {
        return _beforePBFFromPrefer;
    }

    public void setBeforePBFFromPrefer(float beforePBFFromPrefer) {
        this._beforePBFFromPrefer = beforePBFFromPrefer;
    }

    public float getBeforePBFFromParam() {
        return _beforePBFFromParam;
    }

    public void setBeforePBFFromParam(float beforePBFFromParam) {
        this._beforePBFFromParam = beforePBFFromParam;
    }

    private void init(Context context, Handler handler) {
        this._context = context;
        this._aq = new AQuery(context);
        this._handler = handler;
        this._preferences = context.getSharedPreferences("InBody",Context.MODE_PRIVATE);
        this._editor = this._preferences.edit();
    }

    /**
     * Returns false when either string fails to parse. Returns true only when the gap reaches
     * PBF_DIFF and BodykeySeaPreferManager holds a non-null, non-empty life key. Being static, it
     * can be checked before constructing an instance.
     */
    public static boolean isPBFDifference(Context context, String currentPBF, String beforePBF) {
        float nowPBF = 0;
        float oldPBF = 0;
        try {
            nowPBF = Float.parseFloat(currentPBF);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            oldPBF = Float.parseFloat(beforePBF);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if(PBF_DIFF <= getAbsPBFwithNowAndBefore(nowPBF, oldPBF)) {
            String lifeKey = BodykeySeaPreferManager.getLifeKey(context);
            if(lifeKey != null && !"".equals(lifeKey)) {
                return true;
            }
        }
        return false;
    }

    private static float getAbsPBFwithNowAndBefore(float nowPBF, float beforePBF) {
        return Math.abs((nowPBF - beforePBF));
    }

    /**
     * Builds the URL from the stored user ID, email, target weight and gender plus the given
     * session flag, shows a loading dialog, then makes an AQuery JSON call; each callback cancels
     * that dialog before posting to the handler.
     */
    public void reqSaveAndUpdate(String sIntroNewSession) {
        String url = BodykeySeaURL.getSendAssessmentWithOption(
                NemoPreferManager.getMyUID(_context),
                NemoPreferManager.getMyEmail(_context),
                sIntroNewSession,
                BodykeySeaPreferManager.getTargetWeight(_context),
                NemoPreferManager.getMyGender(_context));
        Log.d(getClass().getSimpleName(), "req save and update");
        CommonFc.StartProgress(_context, _context.getString(R.string.CommonLoading));
        _aq.ajax(url, JSONObject.class, new JObjCallBack() {
            @Override
            public void reqIsOk(JSONObject jobj) {
                // Success also flags the home dashboard for update and records "1" as the
                // save-and-update confirmation before the handler is told.
                OfflineHomePrefer.setHomeDashboardUpdate_true(_context);
                BodykeySeaPreferManager.setSaveAndUpdateConfirm(_aq.getContext(), "1");
                CommonFc.CancelProgress();
                Message msg = new Message();
                msg.arg1 = 1;
                msg.obj = jobj;
                _handler.sendMessage(msg);
            }

            @Override
            public void reqIsNotOk(JSONObject jobj) {
                CommonFc.CancelProgress();
                Message msg = new Message();
                msg.arg1 = 2;
                msg.obj = jobj;
                _handler.sendMessage(msg);
            }

            @Override
            public void reqNetworkFail() {
                CommonFc.CancelProgress();
                Message msg = new Message();
                msg.arg1 = 3;
                // Only the network-failure message carries a null obj, so handlers should check
                // arg1 before using obj.
                msg.obj = null;
                _handler.sendMessage(msg);
            }
        });
    }
}
