package jalveno.offlinemode.inbody;

import jalveno.offlinemode.OfflineHomePrefer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the queued InBody uploads of OfflineInBodyDB again, oldest first, and removes each one the
 * server accepts (Result "1"). One pass runs at a time; with an empty queue it ends at once.
 */
public class OfflineInBodyUploader extends Thread {

	private static final String TAG = "OfflineInBodyUploader";
	private static final int TIMEOUT_MS = 15000;

	private static final AtomicBoolean running = new AtomicBoolean(false);

	private final Context context;

	public OfflineInBodyUploader(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
	}

	@Override
	public void run() {
		if (!running.compareAndSet(false, true))
			return;
		boolean uploaded = false;
		try {
			OfflineInBodyDB db = new OfflineInBodyDB(context);
			ArrayList<OfflineInBodyVO> list = db.getAllInBodyDataByOffline();
			if (list.isEmpty())
				return;

			for (OfflineInBodyVO vo : list) {
				try {
					if ("1".equals(new JSONObject(post(vo.getUrl(), vo.getRequestBody())).optString("Result"))) {
						db.deleteAnInBodyDataByOffline(vo);
						uploaded = true;
					}
				} catch (JSONException e) {
					// A reply that is not JSON leaves the entry queued for the next pass.
					Log.w(TAG, "upload " + vo.getDatetimes(), e);
				}
			}
		} catch (IOException e) {
			// No connection: the rest stays queued.
			Log.w(TAG, "upload stopped", e);
		} catch (Throwable t) {
			Log.e(TAG, "upload failed", t);
		} finally {
			// The screens fetch the InBody history and the dashboard again, also when a later
			// entry stopped the pass after earlier ones went through.
			if (uploaded) {
				OfflineInbodyPrefer.setInBodyDataUpdate_true(context);
				OfflineHomePrefer.setHomeDashboardUpdate_true(context);
			}
			running.set(false);
		}
	}

	private static String post(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();

			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) != -1;)
				buf.write(b, 0, n);
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
