/*
 * Opens an image picker from the held Activity, and helps with the picked result: getPath maps a
 * content Uri to a file path and getResizedBitmap scales a Bitmap. showAlbum only acts when
 * external storage is mounted, first recreating an empty temp file there, then picks the intent
 * and request code by API level. The picked image comes back through the Activity's
 * onActivityResult under one of the two request codes.
 */
package jalveno.bodykey.common;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

public class PicturePicker {
	/**
	 * Request code used on Honeycomb and later; REQ_CODE is used below it, so result handling has
	 * to check both.
	 */
	public static final int REQUEST_CODE_ALBUM_PHOTO = 204;
	private Activity _activity;
	public static final int REQ_CODE =  233089239;

	public PicturePicker(Activity $_activity) {
		this._activity = $_activity;
	}

	public void showAlbum() {
		// When external storage is not mounted nothing is launched, so no result comes back
		// either.
		if (isSdPresent()) {
			// prepares the temp file on external storage
			Uri.fromFile(getTempFile());
			if (getAvailableVerion()) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				_activity.startActivityForResult(intent,REQUEST_CODE_ALBUM_PHOTO);
			} else {
				// Crop-style extras asking for a 640 by 640 image returned in the result data;
				// whether they take effect is up to the app that handles the pick.
				Intent intent = new Intent();
				intent.putExtra("outputX", 640);
			    intent.putExtra("outputY", 640);
			    intent.putExtra("aspectX", 640);
			    intent.putExtra("aspectY", 640);
			    intent.putExtra("scale", true);
			    intent.putExtra("max-width", 640);
				intent.putExtra("max-height", 640);
			    intent.putExtra("return-data", true);
			    intent.putExtra("scaleUpIfNeeded", true);
			    intent.putExtra("noFaceDetection", true);
			    intent.setType("image/*");
				intent.setAction(Intent.ACTION_PICK);
				_activity.startActivityForResult(  Intent.createChooser(intent, "Select Picture"), REQ_CODE);
			}
		}
	}

	private boolean getAvailableVerion() {
		final int sdkVersion = Build.VERSION.SDK_INT;
		// Honeycomb is API level 11.
		if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
			return true;
		}
		return false;
	}

	private boolean isSdPresent() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	private boolean isSDCARDMOUNTED() {

		String status = Environment.getExternalStorageState();

		if (status.equals(Environment.MEDIA_MOUNTED))
			return true;

		return false;
	}

	/**
	 * Each call deletes and recreates an empty "inbody_temp.png" under the "inbody" directory, so
	 * earlier content is lost; a failed createNewFile is only logged and the File is still
	 * returned, and null comes back when storage is not mounted.
	 */
	private File getTempFile() {

		if (isSDCARDMOUNTED()) {
			String storagePath = Environment.getExternalStorageDirectory()
					.toString();
			File dir = new File(storagePath + "/inbody");

			if (!dir.exists())
				dir.mkdirs();

			File f = new File(dir, "inbody_temp.png");

			if (f.exists())
				f.delete();
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return f;
		}

		return null;
	}

	/**
	 * Each axis is scaled on its own, so aspect ratio is not kept: 200 by 100 resized to 100 by
	 * 100 uses scales 0.5 and 1.0.
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {

		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);
		return resizedBitmap;
	}


	/**
	 * Reads the MediaStore DATA column of the first row; with no cursor or no rows it falls back
	 * to uri.getPath(), and the finally block closes the cursor on every return.
	 */
	public String getPath(Uri uri) {

		String[] projection = { MediaStore.Images.Media.DATA };

		Cursor cursor = _activity.getContentResolver().query(uri, projection, null, null, null);

		if (cursor != null) {

			try {
				if (!cursor.moveToFirst()) {
					return uri.getPath();
				}

				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				String filePath = cursor.getString(column_index);
				return filePath;
			} finally {
				cursor.close();
			}

		} else {
			return uri.getPath();
		}
	}
}
