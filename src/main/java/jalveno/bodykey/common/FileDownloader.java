/*
 * Downloads one URL to a local file on a background thread, showing a horizontal progress dialog
 * with a cancel button. The save path is derived from the constructor's fileURL through Util,
 * while execute takes the URL to fetch and a caller name. onPreExecute prepares the folder and the
 * dialog, doInBackground streams the bytes and publishes percentages, and onPostExecute checks the
 * file size and notifies a static callback chosen by the caller name. The stream fields are shared
 * between the cancel button on the UI thread and the copy loop on the worker thread.
 */
package jalveno.bodykey.common;

import gallerex.nutrilitewow.BodykeySeaExerciseVideoActivity;
import gallerex.nutrilitewow.R;

import jalveno.bodykey.assessment.main.AssessmentCategoryActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloader extends AsyncTask<String, String, String> {

    private ProgressDialog progressDialog;
	private Context context;
	
	/**
	 * Holds the server's Content-Length, which is -1 when the response gives none.
	 */
	private int lengthOfFile;
	/**
	 * The streams are fields rather than locals so that closeStream can be called from the cancel
	 * button as well as from the worker.
	 */
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	
	private String title;
	private String fileURL;
	private String caller;
	
	/**
	 * Falls back to the "download" string the first time no title has been set, and caches it in
	 * the field.
	 */
	public String getTitle() {		
		if (title == null) {
			setTitle(context.getString(R.string.download));
		}
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	private String getCaller() {
		return caller;
	}

	private void setCaller(String caller) {
		this.caller = caller;
	}

    public FileDownloader(Context context, String fileURL) {
		this.context = context;
		this.fileURL = fileURL;
	}
	
	@Override
	protected void onPreExecute() {
        // Creates the target folder, including missing parents, before any file is opened in it.
        File targetDir = new File(Util.getDirectoryForSaveFile(fileURL));
        if (!targetDir.exists()) {
        	targetDir.mkdirs();
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(this.getTitle());
        progressDialog.setCancelable(false);
        // Cancel closes the shared streams and deletes the partial file. It does not call cancel()
        // on the task, so onPostExecute still runs afterwards.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            	closeStream();
            	
                try {
                    File filedel = new File(Util.getPathForSaveFile(fileURL));
    				filedel.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
            
                dialog.dismiss();

            }
        });
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
		super.onPreExecute();
	}
	
	public int getLengthOfFile() {
		return lengthOfFile;
	}

	public void setLengthOfFile(int lengthOfFile) {
		this.lengthOfFile = lengthOfFile;
	}
	
	/**
	 * Each step is guarded and catches its own exception, so a failure while flushing still lets
	 * both streams be closed.
	 */
	private void closeStream() {
		if (outputStream != null) {
			try {
				outputStream.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected String doInBackground(String... f_url) {
		// execute must be given at least two strings: index 0 is the URL and index 1 the caller
		// name that onPostExecute matches.
		setCaller(f_url[1]);
		File SAVE_FILE = new File(Util.getPathForSaveFile(fileURL));

		try {
			Thread.sleep(50);

	        URL url = new URL(f_url[0].toString());

	        URLConnection conection = url.openConnection();
	        conection.connect();
	        
	        // If a file already exists with exactly the reported size, the download is skipped.
	        // For example, 1,048,576 bytes on disk and a Content-Length of 1,048,576 returns at
	        // once, and onPostExecute then reports success.
	        setLengthOfFile(conection.getContentLength());
	        if(SAVE_FILE.exists()) {
				if(SAVE_FILE.length() == getLengthOfFile()) {
					return null;
				}
	        }

	        // url.openStream opens a second connection for the data; the earlier connection served
	        // only to read the length.
	        inputStream = new BufferedInputStream(url.openStream());

	        outputStream = new FileOutputStream(Util.getPathForSaveFile(fileURL));
	
	        byte data[] = new byte[1024];
	
	        long total = 0;
	        int count;

	        while ((count = inputStream.read(data)) != -1) {
	
	            total += count;
	            // A server that sends no length reports -1, and then there is no share to show.
	            if (lengthOfFile > 0)
	            	publishProgress("progress", "" + (int) ((total * 100) / lengthOfFile), getTitle());
	            outputStream.write(data, 0, count);
	        }
	        closeStream();
        } catch (InterruptedException e) {
			e.printStackTrace();
			
			SAVE_FILE.delete();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			
			SAVE_FILE.delete();
		} catch (IOException e) {
			e.printStackTrace();
			
			closeStream();
			SAVE_FILE.delete();
		}
		return null;

    }

    /**
     * "progress" messages carry the percentage at index 1 and the message text at index 2, and
     * "max" carries a new maximum. With no max set, ProgressDialog keeps its default of 100, which
     * matches the percentages.
     */
    protected void onProgressUpdate(String... updateDat) {
    	if(updateDat[0].equals("progress")) {
    		progressDialog.setProgress(Integer.parseInt(updateDat[1]));
    		progressDialog.setMessage(""+updateDat[2]);
    	} else if (updateDat[0].equals("max")) {
    		progressDialog.setMax(Integer.parseInt(updateDat[1]));
    	}
    }
    
    @Override
    protected void onPostExecute(String file_url) {		
    	progressDialog.dismiss();
    	boolean isDownloadSuccess = true;
    	File SAVE_FILE = new File(Util.getPathForSaveFile(fileURL));
    	// A file whose size differs from the reported length is an incomplete download. With no
    	// length reported (-1) the stored file is kept. No file at all is a failed download.
    	if(SAVE_FILE.exists()) {
			// For example, a reported 1,000 bytes with 600 on disk deletes the file and reports
			// failure.
			if(getLengthOfFile() >= 0 && SAVE_FILE.length() != getLengthOfFile()) {
				SAVE_FILE.delete();
				isDownloadSuccess = false;
			}
        } else {
        	isDownloadSuccess = false;
        }
		// Only the two caller names below trigger a callback; for any other value no one is
		// notified. The name "BodykeySeaAssessmentCategoryActivity" routes to
		// AssessmentCategoryActivity.
		if ("BodykeySeaExerciseVideoActivity".equals(getCaller())) {
			BodykeySeaExerciseVideoActivity.afterFinishFileDownload(isDownloadSuccess, SAVE_FILE);
		} else if ("BodykeySeaAssessmentCategoryActivity".equals(getCaller())) {
			AssessmentCategoryActivity.afterFinishFileDownload(isDownloadSuccess, SAVE_FILE);
		}
    }
}
