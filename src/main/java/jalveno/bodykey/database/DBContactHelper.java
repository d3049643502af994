package jalveno.bodykey.database;

import jalveno.bodykey.bean.Exercise;
import jalveno.bodykey.bean.Food;

import java.util.ArrayList;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Local food and exercise catalogue (tables Food and Exercise in the database file InBodyDB, the
 * name DBShipper uses). IntroActivity fills it from the server's sync rows, the food and exercise
 * screens search it and add the user's own entries.
 * Methods that open the database themselves leave it open, because callers go on using the
 * SQLiteDatabase they got from getWritableDatabase (the helper hands out the same instance).
 */
public class DBContactHelper extends SQLiteOpenHelper {

	private static final String TAG = "DBContactHelper";

	private static final String DATABASE_NAME = "InBodyDB";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_FOOD = "Food";
	private static final String TABLE_EXERCISE = "Exercise";

	// Columns of a values tuple, in tuple order (every column but SN). The local tuples of
	// FoodAddStep2Fragment and SportsAddStep1Fragment and the server's sync rows follow them.
	private static final String FOOD_COLUMNS = "FoodName,FoodCode,FoodCodeUnit,isCrl,isVeg,isMet,isMlk,isFts,UnitFac,Unit,"
			+ "Weight,Kcal,Car,Tdf,Pro,Fat,SFA,UFA,CHOLE,Ca,Na,K,GI,isTsg,isTFA,UnitDetail,ModifyDate,isUpdate,SaveCnt,regDate";
	private static final String EXERCISE_COLUMNS = "Execate,ExeCode,ExeName,ExeNameCate,StdMets,ExeUnit,ExeRef,ModifyDate,"
			+ "ExeIntensityFactor1,ExeIntensityFactor2,ExeIntensityFactor3,ExeDistanceFactor,ExeSetFactor,ExeCountFactor,isUpdate,SaveCnt,regDate";

	private static final String CREATE_FOOD = "CREATE TABLE IF NOT EXISTS Food ("
			+ "SN INTEGER PRIMARY KEY AUTOINCREMENT, FoodName TEXT, FoodCode TEXT DEFAULT '', FoodCodeUnit TEXT, "
			+ "isCrl TEXT, isVeg TEXT, isMet TEXT, isMlk TEXT, isFts TEXT, UnitFac TEXT, Unit TEXT, "
			+ "Weight REAL DEFAULT 0, Kcal REAL DEFAULT 0, Car REAL DEFAULT 0, Tdf REAL DEFAULT 0, Pro REAL DEFAULT 0, "
			+ "Fat REAL DEFAULT 0, SFA REAL DEFAULT 0, UFA REAL DEFAULT 0, CHOLE REAL DEFAULT 0, Ca REAL DEFAULT 0, "
			+ "Na REAL DEFAULT 0, K REAL DEFAULT 0, GI REAL DEFAULT 0, isTsg TEXT, isTFA TEXT, UnitDetail TEXT, "
			+ "ModifyDate TEXT, isUpdate TEXT DEFAULT '0', SaveCnt INTEGER DEFAULT 0, regDate TEXT)";
	private static final String CREATE_EXERCISE = "CREATE TABLE IF NOT EXISTS Exercise ("
			+ "SN INTEGER PRIMARY KEY AUTOINCREMENT, Execate TEXT, ExeCode TEXT DEFAULT '', ExeName TEXT, ExeNameCate TEXT, "
			+ "StdMets REAL DEFAULT 0, ExeUnit TEXT, ExeRef TEXT, ModifyDate TEXT, "
			+ "ExeIntensityFactor1 REAL DEFAULT 0, ExeIntensityFactor2 REAL DEFAULT 0, ExeIntensityFactor3 REAL DEFAULT 0, "
			+ "ExeDistanceFactor REAL DEFAULT 0, ExeSetFactor REAL DEFAULT 0, ExeCountFactor REAL DEFAULT 0, "
			+ "isUpdate TEXT DEFAULT '0', SaveCnt INTEGER DEFAULT 0, regDate TEXT)";

	public DBContactHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_FOOD);
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_food_code ON Food(FoodCode)");
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_food_name ON Food(FoodName)");
		db.execSQL(CREATE_EXERCISE);
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_exe_code ON Exercise(ExeCode)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The catalogue can be downloaded again, so an upgrade starts from empty tables.
		db.execSQL("DROP TABLE IF EXISTS Food");
		db.execSQL("DROP TABLE IF EXISTS Exercise");
		onCreate(db);
	}

	/**
	 * Rows of a table: SELECT * FROM table WHERE where ORDER BY orderBy, with the two fragments as
	 * the callers give them.
	 * 
	 * @return Food or Exercise objects by table; empty (never null) on no rows or an SQL error
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public ArrayList readColums(String table, String where, String orderBy) {
		ArrayList list = new ArrayList();
		Cursor c = null;
		try {
			c = getWritableDatabase().rawQuery("SELECT * FROM " + table + " WHERE " + where + " ORDER BY " + orderBy, null);
			while (c.moveToNext())
				list.add(TABLE_EXERCISE.equals(table) ? toExercise(c) : toFood(c));
		} catch (SQLException e) {
			Log.e(TAG, "readColums", e);
		} finally {
			if (c != null)
				c.close();
		}
		return list;
	}

	/**
	 * First row of the same query as readColums.
	 * 
	 * @return the food, or null when no row matches
	 */
	public Food readFoodInfo(String table, String where, String orderBy) {
		Cursor c = null;
		try {
			c = getWritableDatabase().rawQuery("SELECT * FROM " + table + " WHERE " + where + " ORDER BY " + orderBy + " LIMIT 1", null);
			if (c.moveToFirst())
				return toFood(c);
		} catch (SQLException e) {
			Log.e(TAG, "readFoodInfo", e);
		} finally {
			if (c != null)
				c.close();
		}
		return null;
	}

	/**
	 * 저장수 Update: counts one more use of the row and makes it the most recent.
	 * 
	 * @param table Food or Exercise
	 * @param sn SN of the row
	 */
	public void updateContact(String table, String sn) {
		try {
			getWritableDatabase().execSQL("UPDATE " + table + " SET SaveCnt = IFNULL(SaveCnt, 0) + 1, regDate = DATETIME('NOW') WHERE SN = ?",
					new Object[] { sn });
		} catch (SQLException e) {
			Log.e(TAG, "updateContact", e);
		}
	}

	/**
	 * Inserts a row the user made. valuesTuple is a parenthesised values list in the order of the
	 * table's tuple columns (without SN).
	 */
	public void addRowLocal(SQLiteDatabase db, String table, String valuesTuple) {
		try {
			db.execSQL("INSERT INTO " + table + " (" + tupleColumns(table) + ") VALUES " + valuesTuple);
		} catch (SQLException e) {
			Log.e(TAG, "addRowLocal", e);
		}
	}

	/**
	 * Removes the rows with this food name, so a food name has at most one local row. The name
	 * was inserted with its single quotes stripped, so that form matches too.
	 */
	public void deleteFoodByFoodName(String foodName) {
		if (foodName == null)
			return;
		try {
			getWritableDatabase().execSQL("DELETE FROM Food WHERE FoodName IN (?, ?)", new Object[] { foodName, foodName.replaceAll("'", "") });
		} catch (SQLException e) {
			Log.e(TAG, "deleteFoodByFoodName", e);
		}
	}

	/**
	 * Empties the Food table.
	 */
	public void clearDatabase(SQLiteDatabase db) {
		db.execSQL("DELETE FROM Food");
	}

	/**
	 * Empties the Exercise table.
	 */
	public void clearDatabaseExe(SQLiteDatabase db) {
		db.execSQL("DELETE FROM Exercise");
	}

	/**
	 * Local update flag (isUpdate) of the row with this code.
	 * 
	 * @return the flag, or "" when there is no such row
	 */
	public String getReturnReadColumn(String table, String code) {
		Cursor c = null;
		try {
			c = getWritableDatabase().rawQuery("SELECT isUpdate FROM " + table + " WHERE " + codeColumn(table) + " = ? LIMIT 1", new String[] { code });
			if (c.moveToFirst() && !c.isNull(0))
				return c.getString(0);
		} catch (SQLException e) {
			Log.e(TAG, "getReturnReadColumn", e);
		} finally {
			if (c != null)
				c.close();
		}
		return "";
	}

	/**
	 * Deletes the row with this code, so that an updated row from the server replaces it.
	 */
	public void getdeleteReadColumn(SQLiteDatabase db, String table, String code) {
		try {
			db.execSQL("DELETE FROM " + table + " WHERE " + codeColumn(table) + " = ?", new Object[] { code });
		} catch (SQLException e) {
			Log.e(TAG, "getdeleteReadColumn", e);
		}
	}

	/**
	 * Inserts one row of the server's sync download. sql is the row's SQL field: a values tuple in
	 * the order of the table's tuple columns, or a whole statement. A row whose code is already
	 * stored is kept as it is unless isUpdate is "1" (the caller has deleted it then), so running
	 * the same download again adds nothing.
	 */
	public void addRow(SQLiteDatabase db, String table, String sql, String isUpdate, String code) {
		if (sql == null || sql.trim().length() == 0)
			return;
		Cursor c = null;
		try {
			if (!"1".equals(isUpdate) && code != null && code.length() > 0) {
				c = db.rawQuery("SELECT 1 FROM " + table + " WHERE " + codeColumn(table) + " = ? LIMIT 1", new String[] { code });
				if (c.moveToFirst())
					return;
			}
			if (sql.trim().startsWith("("))
				db.execSQL("INSERT INTO " + table + " (" + tupleColumns(table) + ") VALUES " + sql);
			else
				db.execSQL(sql);
		} catch (SQLException e) {
			Log.e(TAG, "addRow " + code, e);
		} finally {
			if (c != null)
				c.close();
		}
	}

	private static String tupleColumns(String table) {
		return TABLE_EXERCISE.equals(table) ? EXERCISE_COLUMNS : FOOD_COLUMNS;
	}

	private static String codeColumn(String table) {
		return TABLE_EXERCISE.equals(table) ? "ExeCode" : "FoodCode";
	}

	private static Food toFood(Cursor c) {
		Food food = new Food();
		food.setSN(c.getInt(c.getColumnIndexOrThrow("SN")));
		food.setFoodName(c.getString(c.getColumnIndexOrThrow("FoodName")));
		food.setFoodCode(text(c, "FoodCode"));
		food.setFoodCodeUnit(c.getString(c.getColumnIndexOrThrow("FoodCodeUnit")));
		food.setIsCrl(c.getString(c.getColumnIndexOrThrow("isCrl")));
		food.setIsVeg(c.getString(c.getColumnIndexOrThrow("isVeg")));
		food.setIsMet(c.getString(c.getColumnIndexOrThrow("isMet")));
		food.setIsMlk(c.getString(c.getColumnIndexOrThrow("isMlk")));
		food.setIsFts(c.getString(c.getColumnIndexOrThrow("isFts")));
		food.setUnitFac(c.getString(c.getColumnIndexOrThrow("UnitFac")));
		food.setUnit(c.getString(c.getColumnIndexOrThrow("Unit")));
		food.setWeight(c.getFloat(c.getColumnIndexOrThrow("Weight")));
		food.setKcal(c.getFloat(c.getColumnIndexOrThrow("Kcal")));
		food.setCar(c.getFloat(c.getColumnIndexOrThrow("Car")));
		food.setTdf(c.getFloat(c.getColumnIndexOrThrow("Tdf")));
		food.setPro(c.getFloat(c.getColumnIndexOrThrow("Pro")));
		food.setFat(c.getFloat(c.getColumnIndexOrThrow("Fat")));
		food.setSFA(c.getFloat(c.getColumnIndexOrThrow("SFA")));
		food.setUFA(c.getFloat(c.getColumnIndexOrThrow("UFA")));
		food.setCHOLE(c.getFloat(c.getColumnIndexOrThrow("CHOLE")));
		food.setCa(c.getFloat(c.getColumnIndexOrThrow("Ca")));
		food.setNa(c.getFloat(c.getColumnIndexOrThrow("Na")));
		food.setK(c.getFloat(c.getColumnIndexOrThrow("K")));
		food.setGI(c.getFloat(c.getColumnIndexOrThrow("GI")));
		food.setIsTsg(c.getString(c.getColumnIndexOrThrow("isTsg")));
		food.setIsTFA(c.getString(c.getColumnIndexOrThrow("isTFA")));
		food.setUnitDetail(c.getString(c.getColumnIndexOrThrow("UnitDetail")));
		food.setModifyDate(c.getString(c.getColumnIndexOrThrow("ModifyDate")));
		food.setIsUpdate(c.getString(c.getColumnIndexOrThrow("isUpdate")));
		food.setSaveCnt(c.getInt(c.getColumnIndexOrThrow("SaveCnt")));
		return food;
	}

	private static Exercise toExercise(Cursor c) {
		Exercise exe = new Exercise();
		exe.setSn(c.getInt(c.getColumnIndexOrThrow("SN")));
		exe.setExecate(c.getString(c.getColumnIndexOrThrow("Execate")));
		exe.setExeCode(text(c, "ExeCode"));
		exe.setExeName(text(c, "ExeName"));
		exe.setExeNameCate(c.getString(c.getColumnIndexOrThrow("ExeNameCate")));
		exe.setStdMets(c.getDouble(c.getColumnIndexOrThrow("StdMets")));
		exe.setExeUnit(c.getString(c.getColumnIndexOrThrow("ExeUnit")));
		exe.setExeRef(c.getString(c.getColumnIndexOrThrow("ExeRef")));
		exe.setModifyDate(c.getString(c.getColumnIndexOrThrow("ModifyDate")));
		exe.setExeIntensityFactor1(c.getDouble(c.getColumnIndexOrThrow("ExeIntensityFactor1")));
		exe.setExeIntensityFactor2(c.getDouble(c.getColumnIndexOrThrow("ExeIntensityFactor2")));
		exe.setExeIntensityFactor3(c.getDouble(c.getColumnIndexOrThrow("ExeIntensityFactor3")));
		exe.seteExeDistanceFactor(c.getDouble(c.getColumnIndexOrThrow("ExeDistanceFactor")));
		exe.setExeSetFactor(c.getDouble(c.getColumnIndexOrThrow("ExeSetFactor")));
		exe.setExeCountFactor(c.getDouble(c.getColumnIndexOrThrow("ExeCountFactor")));
		exe.setIsUpdate(c.getString(c.getColumnIndexOrThrow("isUpdate")));
		exe.setSaveCnt(c.getInt(c.getColumnIndexOrThrow("SaveCnt")));
		return exe;
	}

	// Codes and names are compared with "" and shown, so NULL reads as "".
	private static String text(Cursor c, String column) {
		String value = c.getString(c.getColumnIndexOrThrow(column));
		return value == null ? "" : value;
	}
}
