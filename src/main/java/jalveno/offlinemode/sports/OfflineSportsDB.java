package jalveno.offlinemode.sports;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Queue of activity uploads (Act_SendRawData) that got no answer. The database is opened and
 * closed within each call, because callers never close the helper.
 */
public class OfflineSportsDB extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "OfflineSportsDB";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "OfflineSports";

	public OfflineSportsDB(Context context) {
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
	 * 서버에 올리지 못한 운동 데이터 저장.
	 * 
	 * @param vo the failed upload
	 */
	public void addAnSportsDataByOffline(OfflineSportsVO vo) {
		ContentValues values = new ContentValues();
		values.put("Datetimes", vo.getDatetimes());
		values.put("Url", vo.getUrl());
		values.put("RequestBody", vo.getRequestBody());
		try {
			getWritableDatabase().insert(TABLE_NAME, null, values);
		} finally {
			close();
		}
	}
}
