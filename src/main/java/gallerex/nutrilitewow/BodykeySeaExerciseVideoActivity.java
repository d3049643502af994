/*
 * Shows a grid of exercise videos whose list is fetched as JSON from a language-specific URL, and
 * either plays each video from local storage or starts its download. onCreate finds the grid, then
 * sends the request; the callback turns each JSON object into a BodykeySeaExerciseVideoVO, builds
 * the adapter and wires the click handler. getView checks on disk whether each video's file
 * exists, labels the row play or download, and stores that result on the item for the click
 * handler to read. The grid and adapter are static so the static afterFinishFileDownload can
 * refresh the rows; onDestroy clears them.
 */
package gallerex.nutrilitewow;

import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.FileDownloader;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.Util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BodykeySeaExerciseVideoActivity extends BaseActivity {

	/**
	 * Static so that afterFinishFileDownload, which has no instance, can reach the current
	 * screen's grid and adapter; null means no live screen owns them.
	 */
	private static GridView videoGrid;
	private static BaseAdapter videoAdapter;

	private AQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bodykey_sea_exercise_video);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

		aq = new AQuery(this);

		init();

		reqExerciseVideoList();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The static fields are cleared only if they still belong to this instance.
		if(videoGrid != null && videoGrid.getContext() == this){
			videoGrid = null;
		}
		// The adapter's private context field is reachable here because the adapter is an inner
		// class of this activity.
		if(videoAdapter instanceof BodykeySeaExerciseVideoAdapter && ((BodykeySeaExerciseVideoAdapter) videoAdapter).context == this){
			videoAdapter = null;
		}
		super.onDestroy();
	}

	private void init() {
		videoGrid = (GridView) findViewById(R.id.bodykey_sea_exercise_video_grid);
	}

	//운동 비디오 리스트 요청.
	private void reqExerciseVideoList() {
		// The list URL depends on the saved language, so a different language gives a different
		// list.
		String url = BodykeySeaURL.getExeVideoList(NemoPreferManager.getLanguage(BodykeySeaExerciseVideoActivity.this));
		progressStart();
		aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {

			@Override
			public void callback(String url, JSONArray jsonArray, AjaxStatus status) {
				// The progress dialog is stopped before branching, so it is hidden whether the
				// request failed or succeeded.
				progressStop();
				// AQuery hands a null array to the callback when the request or JSON parsing
				// fails, and that case only shows a network error toast.
				if(jsonArray == null){
					toastLong(R.string.common_network_wrong);
				}else{
					resExerciseVideoListExist(jsonArray);
				}
			}
		});
	}

	//리스트를 받았을 때 처리 메쏘드.
	private void resExerciseVideoListExist(JSONArray _jsonArray) {
		// The response can arrive after onDestroy has cleared the grid, and then the result is
		// dropped instead of building an adapter for a closed screen.
		if(videoGrid == null){
			return;
		}
		Log.d("ExerciseAdvice", _jsonArray.toString());
		//JSON파싱.
		ArrayList<BodykeySeaExerciseVideoVO> exerciseVideos = new ArrayList<BodykeySeaExerciseVideoVO>();
		for(int i=0; i<_jsonArray.length(); i++){
			try {
				// An entry missing any of the three required keys makes the constructor throw;
				// only that entry is skipped and the rest are still shown.
				BodykeySeaExerciseVideoVO exerciseVideo = new BodykeySeaExerciseVideoVO(_jsonArray.getJSONObject(i));
				exerciseVideos.add(exerciseVideo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		//어댑터 생성.
		videoAdapter = new BodykeySeaExerciseVideoAdapter(BodykeySeaExerciseVideoActivity.this, exerciseVideos);
		//어댑터 셋팅.
		videoGrid.setAdapter(videoAdapter);
		//클릭이벤트 설정.
		videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//VideoURL 가져오기.
				BodykeySeaExerciseVideoVO item = (BodykeySeaExerciseVideoVO) videoAdapter.getItem(position);
				// The flag read below was set by getView's File.exists check when this row was
				// last drawn, so it can be stale if the file changed since then.
				String videoURL = item.getVideoURL();
				//저장소에 있는지 여부 확인. 있으면 play. 없으면 download.
				if(item.isExistInStorage()){
					videoFilePlay(videoURL);
				}else{
					videoFileDownload(videoURL);
				}
			}
		});
	}

	//비디오 동영상 플레이.
	private void videoFilePlay(String videoURL) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// This is the same path getView checks with File.exists, so the file that is played
		// matches the row's play label. A player reads it through the app's FileProvider.
		intent.setDataAndType(FileProvider.getUriForFile(this, "gallerex.nutrilitewow.fileprovider", new File(Util.getPathForSaveFile(videoURL))), "video/*");
		// Without this flag the receiving player could not open the content URI, because the file
		// stays private to this app.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// startActivity throws when no installed app can handle a video intent; the dialog below
		// tells the user so instead of letting the activity crash.
		try{
			startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
			AlertDialog alert = new AlertDialog.Builder(this)
			.setCancelable(false)
			.setMessage(R.string.no_video_player)
			.setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
				// The button has no action of its own; pressing it only dismisses the dialog.
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
				}
			})
			.create();
			alert.show();
			SetAlert(alert);
		}
	}

	//파일 다운로드가 완료되고 나서 파일이 저장소에 저장되고 나서의 콜백 메쏘드이다. 맨 앞에 static 이 붙은것을 주의하자. 
	public static void afterFinishFileDownload(boolean isDownload, File targetFile) {
		// Both parameters are ignored, and a download finishing after the screen was destroyed
		// does nothing because the adapter is null by then.
		if(videoAdapter == null){
			return;
		}
		// Redrawing makes getView run File.exists again, so a finished download relabels its row
		// from download to play and updates the item's flag.
		videoAdapter.notifyDataSetChanged();
	}

	// 비디오 동영상 다운로드.
	private void videoFileDownload(String videoURL) {
		// The URL is passed both to the constructor and as the first task argument, and the second
		// argument is this activity's simple class name.
		new FileDownloader(BodykeySeaExerciseVideoActivity.this, videoURL).execute(videoURL, getClass().getSimpleName());
	}

	/**
	 * Shows the shared loading dialog; progressStop closes it through the same shared helper.
	 */
	public void progressStart(){
		CommonFc.StartProgress(this, getString(R.string.CommonLoading));
	}

	public void progressStop(){
		CommonFc.CancelProgress();
	}

	private void resExerciseVideoListNotExist() {
	}

	/**
	 * Loads one preview image off the main thread and sets it on the row's ImageView only if that
	 * view still shows the same video.
	 */
	public class ImageDownloaderToView extends AsyncTask<String, Void, Bitmap>
	{
		private ImageView imageView;
		private String imageURL;

		public ImageDownloaderToView(ImageView imageView)
		{
			this.imageView = imageView;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Bitmap doInBackground(String... param)
		{
			Bitmap bitmap = null;
			imageURL = param[0];
			try
			{			
				// Any failure while opening or decoding, including a bad URL, is caught and gives
				// a null bitmap.
				InputStream in = new URL(imageURL).openStream();
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					// The stream is closed in finally, so it is released even when decoding
					// throws.
					in.close();
				}
			}
			catch(Exception e){ e.printStackTrace(); }

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bm)
		{
			// Rows are recycled, so a view may have been rebound while this download ran. For
			// example, if the view first showed video 0 and was then reused for video 5, its tag
			// now holds video 5's URL and video 0's late bitmap is discarded.
			if(imageURL != null && imageURL.equals(imageView.getTag(R.id.bodykey_sea_a_exercise_video_prev_image))){
				imageView.setImageBitmap(bm);
			}
		}
	}

	/**
	 * Closes the screen with the exit animation pair, the reverse of the one set in onCreate.
	 */
	public void goBack(View v){
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	/**
	 * Binds video items to grid rows; besides drawing, getView writes each item's existInStorage
	 * flag, which the click handler relies on.
	 */
	public class BodykeySeaExerciseVideoAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private ArrayList<BodykeySeaExerciseVideoVO> exerciseVideos;

		public BodykeySeaExerciseVideoAdapter(Context context, ArrayList<BodykeySeaExerciseVideoVO> exerciseVideos) {
			this.context = context;
			this.exerciseVideos = exerciseVideos;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return this.exerciseVideos.size();
		}

		@Override
		public Object getItem(int position) {
			return exerciseVideos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position itself serves as the id, since items carry no id of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			if (null == view) {
				// Inflating with a null parent ignores the root layout's parameters but is needed
				// when no recycled view is passed in.
				view = inflater.inflate(R.layout.bodykey_sea_a_exercise_video, null);
			}

			BodykeySeaExerciseVideoVO exerciseVideo = exerciseVideos.get(position);
			String videoImageURL = exerciseVideo.getVideoImageURL();
			String videoURL = exerciseVideo.getVideoURL();
			TextView downloadedText = (TextView) view.findViewById(R.id.bodykey_sea_a_exercise_video_downloaded_text);
			ImageView imageView = (ImageView) view.findViewById(R.id.bodykey_sea_a_exercise_video_prev_image);
			TextView videoName = (TextView) view.findViewById(R.id.bodykey_sea_a_exercise_video_name);

			//프리뷰 이미지 URL이 있으면 내려받아 표시한다.
			imageView.setTag(R.id.bodykey_sea_a_exercise_video_prev_image, videoImageURL);
			if(videoImageURL != null && !videoImageURL.equals("")){
				new ImageDownloaderToView(imageView).execute(videoImageURL);
			}
			//다운로드 된 파일이면 플레이를. 그렇지 않으면 다운로드를 표시하도록 한다.
			File file = new File(Util.getPathForSaveFile(videoURL));
			if(file.exists()){
				exerciseVideos.get(position).setExistInStorage(true);
				downloadedText.setText(context.getString(R.string.play));
			}else{
				exerciseVideos.get(position).setExistInStorage(false);
				downloadedText.setText(context.getString(R.string.download));
			}
			//이름 셋팅
			if(exerciseVideo != null){
				if(exerciseVideo.getVideoName() != null){
					// The name is lowercased so the keyword checks below match any letter case.
					String videoNameStr = exerciseVideo.getVideoName().toLowerCase();

					//각종 이상하게 잘못된 것들 여기서 처리.
					try{
						// The only correction restores the size unit after lowercasing: "(12mb)"
						// becomes "(12MB)".
						videoNameStr = videoNameStr.replaceAll("mb\\)", "MB\\)");
					}catch(PatternSyntaxException e){
						e.printStackTrace();
					}

					// Checks run in this order and the first keyword found wins; it is replaced by
					// a space and prefixed with a localized label. For "Warm Up (12mb)" the
					// lowered text "warm up (12MB)" becomes the label followed by "  (12MB)", with
					// two spaces.
					if(videoNameStr.contains("warm up")){
						String str = context.getString(R.string.bodykey_sea_exercise_video_warm_up) + videoNameStr.replace("warm up", " ");
						videoName.setText(str);
					}else if(videoNameStr.contains("level 1")){
						String str = context.getString(R.string.bodykey_sea_exercise_video_level_1) + videoNameStr.replace("level 1", " ");
						videoName.setText(str);
					}else if(videoNameStr.contains("level 2")){
						String str = context.getString(R.string.bodykey_sea_exercise_video_level_2) + videoNameStr.replace("level 2", " ");
						videoName.setText(str);
					}else if(videoNameStr.contains("level 3")){
						String str = context.getString(R.string.bodykey_sea_exercise_video_level_3) + videoNameStr.replace("level 3", " ");
						videoName.setText(str);
					}else if(videoNameStr.contains("cool down")){
						String str = context.getString(R.string.bodykey_sea_exercise_video_cool_down) + videoNameStr.replace("cool down", " ");
						videoName.setText(str);
					}else{
						// With no keyword the original name is shown as received, not the
						// lowercased one; getVideoName gives an empty string in place of null, so
						// the text is then cleared.
						videoName.setText(exerciseVideo.getVideoName());
					}
				}
			}

			return view;

		}
	}

	/**
	 * Holds one video entry; the constructor fills only the image URL, video URL and name, and
	 * every other field stays null unless a setter assigns it.
	 */
	public class BodykeySeaExerciseVideoVO {
		private String VideoImageURL;
		private String VideoURL;
		private String VideoName;
		/**
		 * False until getView has drawn this item and checked its file on disk.
		 */
		private boolean existInStorage = false;
		private String AdaNo;
		private String AdaPwd;
		private String Assessment;
		private String BodyFatLost;
		private String CalorieBurrent;
		private String ChallengeID;
		private String Country;
		private String Email;
		private String GroupID;
		private String GroupMemberADANo;
		private String GroupMemberEmail;
		private String GroupMemberName;
		private String GroupMemberPhone;
		private String GroupName;
		private String GroupPhoto;
		private String GroupStory;
		private String GroupStoryPhoto;
		private String IsChallenge;
		private String LeaderEmail;
		private String MasterCode;
		private String Msg;
		private String Name;
		private String Phone;
		private String Pwd;
		private String Rank;
		private String Result;
		private String StartDate;
		private String State;
		private String Steps;
		private String UID;
		private String WellPoint;

		/**
		 * Each getString throws JSONException when its key is missing, and the caller then drops
		 * the entry.
		 */
		public BodykeySeaExerciseVideoVO(JSONObject jsonObject) throws JSONException {
			setVideoImageURL(jsonObject.getString("VideoImageURL"));
			setVideoURL(jsonObject.getString("VideoURL"));
			setVideoName(jsonObject.getString("VideoName"));
		}

		public String getAdaNo() {
			return AdaNo;
		}

		public void setAdaNo(String adaNo) {
			AdaNo = adaNo;
		}

		public String getAdaPwd() {
			return AdaPwd;
		}

		public void setAdaPwd(String adaPwd) {
			AdaPwd = adaPwd;
		}

		public String getAssessment() {
			return Assessment;
		}

		public void setAssessment(String assessment) {
			Assessment = assessment;
		}

		public String getBodyFatLost() {
			return BodyFatLost;
		}

		public void setBodyFatLost(String bodyFatLost) {
			BodyFatLost = bodyFatLost;
		}

		public String getCalorieBurrent() {
			return CalorieBurrent;
		}

		public void setCalorieBurrent(String calorieBurrent) {
			CalorieBurrent = calorieBurrent;
		}

		public String getChallengeID() {
			return ChallengeID;
		}

		public void setChallengeID(String challengeID) {
			ChallengeID = challengeID;
		}

		public String getCountry() {
			return Country;
		}

		public void setCountry(String country) {
			Country = country;
		}

		public String getEmail() {
			return Email;
		}

		public void setEmail(String email) {
			Email = email;
		}

		public String getGroupID() {
			return GroupID;
		}

		public void setGroupID(String groupID) {
			GroupID = groupID;
		}

		public String getGroupMemberADANo() {
			return GroupMemberADANo;
		}

		public void setGroupMemberADANo(String groupMemberADANo) {
			GroupMemberADANo = groupMemberADANo;
		}

		public String getGroupMemberEmail() {
			return GroupMemberEmail;
		}

		public void setGroupMemberEmail(String groupMemberEmail) {
			GroupMemberEmail = groupMemberEmail;
		}

		public String getGroupMemberName() {
			return GroupMemberName;
		}

		public void setGroupMemberName(String groupMemberName) {
			GroupMemberName = groupMemberName;
		}

		public String getGroupMemberPhone() {
			return GroupMemberPhone;
		}

		public void setGroupMemberPhone(String groupMemberPhone) {
			GroupMemberPhone = groupMemberPhone;
		}

		public String getGroupName() {
			return GroupName;
		}

		public void setGroupName(String groupName) {
			GroupName = groupName;
		}

		public String getGroupPhoto() {
			return GroupPhoto;
		}

		public void setGroupPhoto(String groupPhoto) {
			GroupPhoto = groupPhoto;
		}

		public String getGroupStory() {
			return GroupStory;
		}

		public void setGroupStory(String groupStory) {
			GroupStory = groupStory;
		}

		public String getGroupStoryPhoto() {
			return GroupStoryPhoto;
		}

		public void setGroupStoryPhoto(String groupStoryPhoto) {
			GroupStoryPhoto = groupStoryPhoto;
		}

		public String getIsChallenge() {
			return IsChallenge;
		}

		public void setIsChallenge(String isChallenge) {
			IsChallenge = isChallenge;
		}

		public String getLeaderEmail() {
			return LeaderEmail;
		}

		public void setLeaderEmail(String leaderEmail) {
			LeaderEmail = leaderEmail;
		}

		public String getMasterCode() {
			return MasterCode;
		}

		public void setMasterCode(String masterCode) {
			MasterCode = masterCode;
		}

		public String getMsg() {
			return Msg;
		}

		public void setMsg(String msg) {
			Msg = msg;
		}

		public String getName() {
			return Name;
		}

		public void setName(String name) {
			Name = name;
		}

		public String getPhone() {
			return Phone;
		}

		public void setPhone(String phone) {
			Phone = phone;
		}

		public String getPwd() {
			return Pwd;
		}

		public void setPwd(String pwd) {
			Pwd = pwd;
		}

		public String getRank() {
			return Rank;
		}

		public void setRank(String rank) {
			Rank = rank;
		}

		public String getResult() {
			return Result;
		}

		public void setResult(String result) {
			Result = result;
		}

		public String getStartDate() {
			return StartDate;
		}

		public void setStartDate(String startDate) {
			StartDate = startDate;
		}

		public String getState() {
			return State;
		}

		public void setState(String state) {
			State = state;
		}

		public String getSteps() {
			return Steps;
		}

		public void setSteps(String steps) {
			Steps = steps;
		}

		public String getUID() {
			return UID;
		}

		public void setUID(String uID) {
			UID = uID;
		}

		public String getVideoImageURL() {
			return VideoImageURL;
		}

		public void setVideoImageURL(String videoImageURL) {
			VideoImageURL = videoImageURL;
		}

		public String getVideoName() {
			// A null name comes back as an empty string, so callers get a string even when no name
			// was stored.
			if(VideoName == null){
				return "";
			}
			return VideoName;
		}

		public void setVideoName(String videoName) {
			VideoName = videoName;
		}

		public String getVideoURL() {
			return VideoURL;
		}

		public void setVideoURL(String videoURL) {
			VideoURL = videoURL;
		}

		public String getWellPoint() {
			return WellPoint;
		}

		public void setWellPoint(String wellPoint) {
			WellPoint = wellPoint;
		}

		public boolean isExistInStorage() {
			return existInStorage;
		}

		public void setExistInStorage(boolean existInStorage) {
			this.existInStorage = existInStorage;
		}
	}

}
