/*
 * Loads the user's InBody measurement history from the server and lists each record's date and
 * converted weight. onCreate reads the user id and wires up the list. getInBodyData then starts a
 * progress dialog and an AQuery request. The request's callback either fills Items and builds a
 * new adapter, or shows a no-data dialog or a network toast. Tapping a row opens InBodyActivity
 * for that record's date.
 */
package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.adapter.InBodyDataAdapter;
import jalveno.bodykey.bean.InBodyData;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.settings.SettingsManagementInBodyStyler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingsManagementInBodyActivity extends CommonActivity implements AdapterView.OnItemClickListener {
    ListView listView;
    InBodyDataAdapter Adapter;
    /**
     * Null until the first non-empty response is parsed. After that it backs the adapter, so list
     * positions match its indexes in onItemClick.
     */
    ArrayList<InBodyData> Items;
    AQuery aq;
    String m_strUID = "";

    Activity mActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.settings_management_inbody_activity);

        initialize();
        getInBodyData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        new SettingsManagementInBodyStyler(this);
    }

    private void initialize() {
        mActivity = this;
        aq = new AQuery(this);

        // The stored user id is read once here and used to build the request URL in getInBodyData.
        m_strUID = NemoPreferManager.getMyUID(getBaseContext());

        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
    }


    private void setListItem() {
        // A new adapter is built over the current Items on every call, rather than an existing
        // adapter being updated.
        Adapter = new InBodyDataAdapter(this, R.layout.settings_management_inbody_item, Items);
        listView.setAdapter(Adapter);
    }


    public void getInBodyData() {
        // The progress dialog started here is cancelled in the callback on every path: early for
        // an empty array, and at the end otherwise.
        CommonFc.StartProgress(this, getString(R.string.CommonLoading));
        String url = InLABURL.GetJsonToInBodyDataManage(m_strUID);

        AjaxCallback<JSONArray> cb = new AjaxCallback<JSONArray>() {
            @Override
            public void callback(String url, JSONArray json, AjaxStatus status) {
                if (json != null) {
                    try {
                        // An empty array cancels the progress and returns at once, which skips the
                        // later CancelProgress and super.callback.
                        if (json.length() <= 0) {
                            CommonFc.CancelProgress();
                            showNoInBodyData();
                            return;
                        }

                        // Items is replaced rather than appended to, so each response rebuilds the
                        // list from scratch.
                        Items = new ArrayList<InBodyData>();

                        for (int i = 0; i < json.length(); i++) {
                            JSONObject Object = json.getJSONObject(i);

                            // getString throws when a key is missing. That sends the whole
                            // response to the catch below, so one bad record stops setListItem
                            // from running.
                            String strDatetime = Object.getString("Datetime"); //날짜 데이터
                            String strWeight = Object.getString("WT");

                            Items.add(new InBodyData(
                                    strDatetime,
                                    CommonFc.ConvertWeight(aq.getContext(), strWeight)
                            ));

                        }
                        setListItem();

                    } catch (Exception err) {
                        // A parse error skips setListItem and shows the no-data dialog; the
                        // progress is still cancelled below.
                        err.printStackTrace();
                        showNoInBodyData();
                    }
                } else {
                    // A null array is handled as a network failure: the error is logged and a
                    // toast is shown, but the screen stays open.
                    Log.d("json", String.valueOf(status.getError()));
                    Toast.makeText(aq.getContext(), (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }

                CommonFc.CancelProgress();
                // Finish
                super.callback(url, json, status);
            }
        };
        // Request
        aq.ajax(url, JSONArray.class, cb);
    }

    private void showNoInBodyData() {
        // The dialog cannot be cancelled, so the only way out is the confirm button, which closes
        // the screen.
        AlertDialog alert = new AlertDialog.Builder(this).setCancelable(false)
                .setMessage(R.string.nodata)
                .setPositiveButton(
                        R.string.alert_confirm,
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).create();
        try {
            alert.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBackHome:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes Items directly, which lines up because the adapter was built over
        // the same list.
        final String strDatetime = Items.get(position).strDatetime;

        //인바디 분석 탭으로 이동
        Intent intentInBodyAnal = new Intent(mActivity, InBodyActivity.class);
        intentInBodyAnal.putExtra("Datetimes", strDatetime);
        // The From extra names this screen for InBodyActivity, alongside the record's date under
        // Datetimes.
        intentInBodyAnal.putExtra("From", "SettingsManagementInBodyActivity");
        startActivity(intentInBodyAnal);
    }
}
