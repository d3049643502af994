package com.bravimex.hub.phone.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bravimex.hub.phone.constants.ShareContant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * some common methods for share module
 *
 *
 */
public class Utils {

	public static Bitmap InputStream2Bitmap(InputStream is) {
		return BitmapFactory.decodeStream(is);
	}

	/**
	 * Uses the URL's last path segment as the cache name and skips the download if that file
	 * exists. A non-200 status or an IOException still returns the cache path, with no file
	 * written behind it.
	 */
	public String getSharePicture(String img) {
		String str = "";
		try {
			str = ShareContant.SHARE_PIC_PATH + getFileName(img);
			if (isFileExist(str)) {
				return str;
			} else {
				HttpGet httpRequest = new HttpGet(img);
				HttpClient httpclient = new DefaultHttpClient();
				try {
					httpclient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 20000);
					HttpResponse response = (HttpResponse) httpclient.execute(httpRequest);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity entity = response.getEntity();
						InputStream is = entity.getContent();
						str = saveFile(is, getFileName(img));
					}
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}

	// get the file name by path
	public String getFileName(String img) {
		String str = img.substring(img.lastIndexOf("/") + 1, img.length());
		return str;
	}

	// save the stream as the picture and return the saved path
	public String saveFile(InputStream is, String img) throws IOException {
		String path = ShareContant.SHARE_PIC_PATH;
		File file = new File(path);
		if (!file.exists()) {
			// mkdir creates only the last directory level, so the parent of SHARE_PIC_PATH must
			// already exist.
			file.mkdir();
		}
		// The directory and the name are joined by plain concatenation, so SHARE_PIC_PATH has to
		// end with a separator.
		File fileName = new File(path + img);
		// An existing file of the same name is overwritten. Both streams are always closed, and a
		// partly written file is removed if the copy fails.
		FileOutputStream fileoutputstream = null;
		boolean saved = false;
		try {
			fileoutputstream = new FileOutputStream(fileName);
			byte[] buff = new byte[1024];
			int len = 0;
			while ((len = is.read(buff)) != -1) {
				fileoutputstream.write(buff, 0, len);
			}
			fileoutputstream.close();
			saved = true;
		} finally {
			if (!saved) {
				if (fileoutputstream != null) {
					try {
						fileoutputstream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				fileName.delete();
			}
			is.close();
		}
		return path + img;
	}

	// check if the path exist
	public boolean isFileExist(String path) {
		File file = new File(path);
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}

	// get the bitmap by path
	public Bitmap getBitmap(String pathString) {
		Bitmap bitmap = null;
		try {
			File file = new File(pathString);

			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(pathString);
				return bitmap;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	// check if the picture is from NET
	public boolean isNetPic(String img) {
		if (TextUtils.isEmpty(img)) {
			return false;
		}else if (img.contains("http://") || img.contains("https://")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Transform the bitmap to InputStream
	 *
	 * @param bitmap
	 * @return
	 */
	public InputStream getInputStream(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}
}
