/*
 * Shows the individual step-count ranking and lets the user share their own result. onCreate reads
 * the user's UID and starts callRankingDataReload, whose callback turns the first array element
 * into the user's own row and the rest into rows for a ListView. Rows ranked 1 to 3 are flagged as
 * top, and the callback also stores the user's rank and steps in fields. onClickShare later reads
 * those fields, captures the screen into an image, picks a message by rank band and sends both
 * through a share chooser. If the ranking has not loaded, it shares a rank and step count of 0.
 */
package jalveno.bodykey.challenge;

import gallerex.nutrilitewow.BodykeySeaActivity;
import gallerex.nutrilitewow.R;

import jalveno.bodykey.adapter.IndividualChallengeListAdapter;
import jalveno.bodykey.bean.IndividualChallengeItem;
import jalveno.bodykey.callback.JArrCallBack;
import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ListView;

import com.androidquery.AQuery;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndividualChallengeActivity extends BodykeySeaActivity {

    /**
     * This activity's own AQuery, used both for the request and as the context for the error
     * dialog.
     */
    AQuery aq;
    String m_strUID = "";
    /**
     * Filled from the first ranking entry and read by onClickShare; they stay null until the
     * ranking loads.
     */
    String myRank, mySteps;
    Double myDoubleRank;
    Context mContext;
    Dialog mProgress;

    ListView listView;
    ArrayList<IndividualChallengeItem> Items;
    IndividualChallengeListAdapter Adapter;

    public void goBack(View v){
        IndividualChallengeActivity.super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.individual_challenge_activity);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

        // The UID from preferences is passed into the ranking URL.
        m_strUID = NemoPreferManager.getMyUID(getBaseContext());

        aq = new AQuery(this);
        mProgress = new Dialog(this, R.style.MyDialog);
        mContext = this;
        Items = new ArrayList<IndividualChallengeItem>();

        callRankingDataReload();
    }

    private void callRankingDataReload(){
        try {
            CommonFc.StartProgress(this, getString(R.string.CommonLoading));
            String strUrl = BodykeySeaURL.getIndividualChallengeList(m_strUID);

            aq.ajax(strUrl, JSONArray.class, new JArrCallBack() {
                @Override
                public void reqNetworkFail() {
                    CommonFc.CancelProgress();
                    showPositiveDialog(R.string.common_network_wrong);
                }
                @Override
                public void reqIsOk(JSONArray jArr) {
                    if(jArr == null)
                    {
                        CommonFc.SetAlert(new AlertDialog.Builder(aq.getContext()).setCancelable(false).setMessage(aq.getContext().getString(R.string.common_network_wrong))
                                .setPositiveButton(aq.getContext().getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).show());
                    }else{
                        // At most the first 1000 entries are read, so a response of 1500 entries
                        // yields rows only from indices 0 to 999.
                        int nLength = jArr.length();
                        if(nLength > 1000)
                            nLength = 1000;
                        // isTop carries over between iterations, but every row that is kept sets
                        // it before use.
                        Boolean isTop = false;
                        String strRank;
                        String strMyName = NemoPreferManager.getMyName(mContext);
                        for( int i= 0; i < nLength; i++){
                            try{
                                JSONObject obj = jArr.getJSONObject(i);

                                String strName = obj.getString("Name");
                                String strUnit = obj.getString("Steps");
                                strRank = obj.getString("Rank");

                                // The first entry is always the user's own row. Its name is
                                // replaced by the stored name and its raw rank and steps are saved
                                // for sharing. An empty or "-" rank is displayed as "0", while
                                // myRank keeps the raw value.
                                if(i == 0){
                                    // the first entry is the current user
                                    isTop = true;
                                    mySteps = strUnit;
                                    myRank = strRank;
                                    strName = strMyName;
                                    if(strRank.isEmpty() || strRank.equals("") || strRank.equals("-")){
                                        strRank = "0";
                                    }
                                }else{
                                    // Other entries without a usable rank are skipped; ranks 1 to
                                    // 3 are flagged as top, so "3" is flagged and "4" is not.
                                    if(strRank.length() > 0 && strRank.equals("") == false && strRank.equals("-") == false){
                                        if(Integer.parseInt(strRank) <= 3){
                                            isTop = true;
                                        }else{
                                            isTop = false;
                                        }
                                    }else{
                                        continue;
                                    }
                                }
                                Items.add(new IndividualChallengeItem(strName, strUnit, isTop, "", strRank));
                            }catch(JSONException e1){
                                // A malformed entry is skipped after its error is printed, and the
                                // loop continues.
                                e1.printStackTrace();
                            }
                        }
                        // The adapter is built once after the loop, with all collected items and
                        // the ranking_friend_item row layout, and list dividers are removed.
                        Adapter = new IndividualChallengeListAdapter(mContext, R.layout.ranking_friend_item, Items);
                        listView = (ListView)findViewById(R.id.listView);
                        listView.setAdapter(Adapter);
                        listView.setDivider(null);
                    }
                    CommonFc.CancelProgress();
                }
                @Override
                public void reqIsNotOk(JSONArray jArr) {
                    CommonFc.CancelProgress();
                    showPositiveDialog(R.string.common_network_wrong);
                }
            });
        }
        catch (Exception e){
            // Any exception while starting the request is shown to the user as an alert with the
            // exception's text.
            CommonFc.noticeAlert(this, e.toString());
        }
    }



    /**
     * Compresses the bitmap to JPEG at quality 100, writes it under a fixed name in the external
     * storage root (replacing any earlier copy), and returns the path.
     */
    @Override
    public String saveBitmap(Bitmap bitmap) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String fileName = Environment.getExternalStorageDirectory() + File.separator + "IndividualChallenge.jpg";

        File f = new File(fileName);
        // createNewFile returns false when the file already exists; the stream below truncates it
        // either way.
        f.createNewFile();
        FileOutputStream fo = new FileOutputStream(f);
        try {
            fo.write(bytes.toByteArray());
        } finally {
            fo.close();
        }
        return fileName;
    }

    public void onClickShare(View v) {
        // When the values were never loaded, or the rank is empty or "-", both rank and steps are
        // shared as "0".
        if(myRank == null || mySteps == null || myRank.isEmpty() || mySteps.isEmpty() || myRank.equals("") || mySteps.equals("") || myRank.equals("-")){
            myRank = "0";
            mySteps = "0";
        }

        View ShareBitmap = findViewById(R.id.bodykey_sea_assessment_start_outer);
        Bitmap b = null;
        b = getBitmapFromView(ShareBitmap);

        // A failed save aborts the share; the returned path is not used afterwards.
        try {
            saveBitmap(b);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The rank picks a message band: "57" parses to 57.0 and selects the 11 to 100 text, while
        // 0, 10.5 or anything above 1000 selects the general text.
        myDoubleRank = Double.parseDouble(myRank);
        String DescriptionText = "";
        if(myDoubleRank == 1.0){
            DescriptionText = mContext.getString(R.string.share_individual_1);
        }else if(2.0 <= myDoubleRank && myDoubleRank <= 10.0) {
            DescriptionText = mContext.getString(R.string.share_individual_2_10);
        }else if(11.0 <= myDoubleRank && myDoubleRank <= 100.0) {
            DescriptionText = mContext.getString(R.string.share_individual_11_100);
        }else if(101.0 <= myDoubleRank && myDoubleRank <= 1000.0) {
            DescriptionText = mContext.getString(R.string.share_individual_101_1000);
        }else {
            DescriptionText = mContext.getString(R.string.share_individual_others);
        }
        // The text resources carry tokens, which are replaced with "%", "~", the step count and
        // the rank.
        DescriptionText = DescriptionText.replace("#PERCENT#", "%");
        DescriptionText = DescriptionText.replace("#WATER#", "~");
        DescriptionText = DescriptionText.replace("#XXXXX#", mySteps);
        DescriptionText = DescriptionText.replace("#X#", myRank);
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            // The share sends a separate PNG copy in the app's external cache directory, not the
            // JPEG saved above.
            i.setType("image/png");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            File f = new File(mContext.getExternalCacheDir() + "/" + "temporary_file.png");
            try {
                f.createNewFile();
                FileOutputStream fo = new FileOutputStream(f);
                try {
                    fo.write(bytes.toByteArray());
                } finally {
                    fo.close();
                }
            } catch (Exception e) {
                // If writing the PNG fails, the error is only printed and the share still goes
                // ahead with that file's URI.
                e.printStackTrace();
            }
            // Uri 생성
            Uri uri = FileProvider.getUriForFile(mContext, "gallerex.nutrilitewow.fileprovider", f);

            i.putExtra(Intent.EXTRA_STREAM, uri);
            i.putExtra(Intent.EXTRA_TEXT, DescriptionText);
            // Any failure while building or launching the share is printed, and nothing is shown
            // to the user.
            startActivity(Intent.createChooser(i, "Share Image"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
