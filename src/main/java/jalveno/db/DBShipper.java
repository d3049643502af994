package jalveno.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Asset 폴더의 DB(ex. InBodyDB.db)를 
 * 앱에서 사용 가능한 디비 폴더(ex. /data/data/패키지/databases/InBodyDB) 로 
 * 복사(Asset의 DB -> Package/DB) 하기 위한 클래스
 * 
 */
public class DBShipper {
	
	/**
	 * The asset is named this plus ".db", but the copy in the app's databases folder has no
	 * extension.
	 */
	private final String DB_NAME = "InBodyDB";
	private FileOutputStream _fos = null;
	private InputStream _is = null;
	private BufferedOutputStream _bos = null;
	private BufferedInputStream _bis = null;
	
	private Context _context;
	private String _packageName;
	private String _dbPath;
	private String _className;

	
	/**
	 * 객체 생성시 InBodyDB가 패키지 폴더에 있는지 Status 표시
	 * @param context 액티비티로부터 넘어오는 Context
	 */
	public DBShipper (Context context) {
		// Constructing this checks the file system once, only to log whether the database already
		// exists.
		this._context = context;
		logD("DB(InBodyDB) Exist : " + isExistDB());
	}
	
	
	/**
	 * 로그의 이름 지정을 위한 클래스 이름
	 * @return 클래스 이름
	 */
	private String getClassName() {
		// An empty cached value is treated like null and recomputed.
		if(this._className == null || "".equals(this._className)){
			this._className = this.getClass().getSimpleName();
		}
		return this._className;
	}
	
	
	/**
	 * 액티비티 패키지 이름 리턴
	 * @return 패키지 명
	 */
	private String getPackageName() {
		if(this._packageName == null || "".equals(this._packageName)){
			this._packageName = this._context.getApplicationContext().getPackageName();
		}
		return this._packageName;
	}
	
	
	/**
	 * 디비 명까지 포함하여 전체 경로 리턴
	 * @return 전체 DB Path (ex. /data/data/패키지명/databases/DB명)
	 */
	private String getDBPath() {
		if(this._dbPath == null || "".equals(this._dbPath)){
			// The path comes from the context's database path, for example
			// "/data/data/<package>/databases/InBodyDB".
			this._dbPath = this._context.getDatabasePath(this.DB_NAME).getPath();
		}
		return this._dbPath;
	}
	
	
	/**
	 * 패키지/db 폴더에  DB(Def::DB_NAME)가 있는지 확인
	 * @return TRUE : 파일 존재, FALSE : 파일 없음
	 */
	public boolean isExistDB() {
		return this.isExistDB(this.getDBPath());
	}
	
	
	/**
	 * 패키지/db 폴더에  DB가 있는지 확인
	 * @param dbFullPath 검색하려는 DB 전체 경로
	 * @return TRUE : 파일 존재, FALSE : 파일 없음
	 */
	public boolean isExistDB(String dbFullPath){
		
		File _f = new File(dbFullPath);
		if(_f.exists()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Asset 폴더에 DB가 존재하는지 확인(Def::DB_NAME )
	 * @return DB가 존재하면 TRUE, 없으면 FALSE
	 */
	public boolean isExistDBFileInAssets() {
		return this.isExistDBFileInAssets(this.DB_NAME + ".db");
	}
	
	
	/**
	 * Asset 폴더에 DB가 존재하는지 확인
	 * @param dbFullName 검색하려는 DB명
	 * @return DB가 존재하면 TRUE, 없으면 FALSE
	 */
	public boolean isExistDBFileInAssets(String dbFullName) {
		InputStream ins = null;
	
		try
		{
			AssetManager am = this._context.getAssets(); 
			ins = am.open(dbFullName);
			
			// AssetManager.open throws IOException for a missing asset, which leads to the false
			// at the end.
			if (ins == null)
			{
				closer(ins);
				return false;
			}
			
			// An asset with nothing available to read counts as absent.
			if (ins.available() <= 0)
			{
				closer(ins);
				return false;
			}
			
			closer(ins);
			return true;
		}
		catch(IOException e)
		{
			e.printStackTrace();
			closer(ins);
		}
		
		return false;
	}
	
	
	/**
	 * Asset 폴더의 DB를 패키지에 있는 DB 폴더로 복사
	 */
	public void copyFromDBInAssetsToDBinApp() {
		logD("DB(InBodyDB) Create From DBFile in assets");
		
		AssetManager assetMan = this._context.getAssets(); 
		// This builds the same path as getDBPath, and the folder is created first if it does not
		// exist.
		String dbDir = this._context.getDatabasePath(this.DB_NAME).getParent();
		File dbDirAll = new File(dbDir);
		String dbAll = this.getDBPath();
		File file = new File(dbAll);
		
		try {
			_is = assetMan.open(this.DB_NAME + ".db");
			_bis = new BufferedInputStream(_is);
			
			if(!dbDirAll.exists()) {
				dbDirAll.mkdirs();
			}
			
			// An existing database is deleted and replaced, so any data written to it is lost.
			if(file.exists()) {
				file.delete();
				file.createNewFile();
			}
			
			_fos = new FileOutputStream(file);
			_bos = new BufferedOutputStream(_fos);
			int read = -1;
			byte[] buffer = new byte[1024];
			// Copies in 1024-byte chunks until read returns -1 at end of stream, writing only the
			// bytes actually read.
			while((read = _bis.read(buffer, 0, 1024)) != -1) {
				_bos.write(buffer, 0, read);
			}
			_bos.flush();
			_bos.close();
			_fos.close();

			_bis.close();
			_is.close();
		}catch(IOException e) {
			// An IOException is only logged, so the caller gets no signal that the copy failed.
			logE(e.getMessage());
		} finally {
			closer(_bos);
			closer(_fos);
			closer(_bis);
			closer(_is);
		}
	}
	
	

	/**
	 * 버퍼를 닫아주면서 close exception 처리를 하는 함수
	 * @param bis
	 */
	public void closer(BufferedInputStream bis)
	{
		// A null stream is ignored. Errors on close are printed and never rethrown.
		if (bis == null) {
			return;
		}
		
		try
		{
			bis.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 버퍼를 닫아주면서 close exception 처리를 하는 함수
	 * @param bos 
	 */
	public void closer(BufferedOutputStream bos)
	{
		if (bos == null) {
			return;
		}
		
		try
		{
			bos.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 버퍼를 닫아주면서 close exception 처리를 하는 함수
	 * @param fos 
	 */
	public void closer(FileOutputStream fos)
	{
		if (fos == null) {
			return;
		}
		
		try
		{
			fos.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 버퍼를 닫아주면서 close exception 처리를 하는 함수
	 * @param fis 
	 */
	public void closer(InputStream fis)
	{
		if (fis == null) {
			return;
		}
		
		try
		{
			fis.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Debug 로그 출력
	 * @param msg
	 */
	public void logD(String msg) {
		try {
			Log.d(this.getClassName(), msg);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Information 로그 출력
	 * @param msg
	 */
	public void logI(String msg) {
		try {
			Log.i(this.getClassName(), msg);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Verbose 로그 출력
	 * @param msg
	 */
	public void logV(String msg) {
		try {
			Log.v(this.getClassName(), msg);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Warn 로그 출력
	 * @param msg
	 */
	public void logW(String msg) {
		try {
			Log.w(this.getClassName(), msg);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Error 로그 출력
	 * @param msg
	 */
	public void logE(String msg) {
		try {
			Log.e(this.getClassName(), msg);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Debug 로그 출력 (Object)
	 * @param msg
	 */
	public void logD(Object msg) {
		// A null msg throws inside the try, so it is printed instead of logged.
		try {
			Log.d(this.getClassName(), msg.toString());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Information 로그 출력 (Object)
	 * @param msg
	 */
	public void logI(Object msg) {
		try {
			Log.i(this.getClassName(), msg.toString());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Verbose 로그 출력 (Object)
	 * @param msg
	 */
	public void logV(Object msg) {
		try {
			Log.v(this.getClassName(), msg.toString());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Warn 로그 출력 (Object)
	 * @param msg
	 */
	public void logW(Object msg) {
		try {
			Log.w(this.getClassName(), msg.toString());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Error 로그 출력 (Object)
	 * @param msg
	 */
	public void logE(Object msg) {
		try {
			Log.e(this.getClassName(), msg.toString());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
}
