package jalveno.offlinemode.inbody;

import java.util.ArrayList;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Queue of InBody uploads that failed, oldest first. OfflineInBodyUploader posts them again.
 * Every method opens the database and closes it again, because callers never close the helper.
 */
public class OfflineInBodyDB extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "OfflineInBodyDB";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "OfflineInBody";

	// The UI thread and the uploader thread each use their own helper on the same file.
	private static final Object LOCK = new Object();

	public OfflineInBodyDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "Datetimes TEXT, Url TEXT NOT NULL, RequestBody TEXT NOT NULL, RegDate TEXT DEFAULT (DATETIME('NOW')))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 서버에 올리지 못한 InBody 데이터 저장.
	 * 
	 * @param vo the failed upload
	 */
	public void addAnInBodyDataByOffline(OfflineInBodyVO vo) {
		ContentValues values = new ContentValues();
		values.put("Datetimes", vo.getDatetimes());
		values.put("Url", vo.getUrl());
		values.put("RequestBody", vo.getRequestBody());
		synchronized (LOCK) {
			try {
				vo.setId(getWritableDatabase().insert(TABLE_NAME, null, values));
			} finally {
				close();
			}
		}
	}

	/**
	 * Every queued upload, oldest first.
	 */
	public ArrayList<OfflineInBodyVO> getAllInBodyDataByOffline() {
		ArrayList<OfflineInBodyVO> list = new ArrayList<OfflineInBodyVO>();
		synchronized (LOCK) {
			Cursor c = null;
			try {
				c = getWritableDatabase().query(TABLE_NAME, new String[] { "_id", "Datetimes", "Url", "RequestBody" }, null, null, null, null, "_id ASC");
				while (c.moveToNext()) {
					OfflineInBodyVO vo = new OfflineInBodyVO(c.getString(1), c.getString(2), c.getString(3));
					vo.setId(c.getLong(0));
					list.add(vo);
				}
			} finally {
				if (c != null)
					c.close();
				close();
			}
		}
		return list;
	}

	/**
	 * Removes an upload that has reached the server.
	 */
	public void deleteAnInBodyDataByOffline(OfflineInBodyVO vo) {
		synchronized (LOCK) {
			try {
				getWritableDatabase().delete(TABLE_NAME, "_id = ?", new String[] { String.valueOf(vo.getId()) });
			} finally {
				close();
			}
		}
	}
}
