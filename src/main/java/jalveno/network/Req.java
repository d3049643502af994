/*
 * Sends one HTTP POST with a fixed JSON body to the challenge story-upload URL and logs the first
 * line of the reply. All network work sits in run(), so calling start() keeps it off the caller's
 * thread. The flow is: open the connection, set it up as a JSON POST, write and close the body,
 * read the status and first reply line, then close streams and disconnect in finally. Errors are
 * printed, never rethrown, so the caller gets no result or failure signal.
 */
package jalveno.network;

import jalveno.bodykey.common.BodykeySeaURL;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Req extends Thread {

	private final String _charset;
	private final String _boundary;

	private URL _url;
	private HttpURLConnection _httpURLConnection;
	private InputStream _inputStream;
	private OutputStream _outputStream;

	private DataOutputStream _dataOutputStream;
	private BufferedWriter _bufferedWriter;
	private BufferedReader _bufferedReader;
	
	private Handler _handler;
	private Message _message;
	
	private int _responseCode;
	
	/**
	 * Each log helper tags messages with the runtime class's simple name, so a subclass logs under
	 * its own name; exceptions from logging are printed, not thrown. The Object overloads call
	 * toString, so a null message fails inside the try and is only printed.
	 */
	public void logD(String msg) {
		try {
			Log.d(getClass().getSimpleName(), msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logI(String msg) {
		try {
			Log.i(getClass().getSimpleName(), msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logV(String msg) {
		try {
			Log.v(getClass().getSimpleName(), msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logW(String msg) {
		try {
			Log.w(getClass().getSimpleName(), msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logE(String msg) {
		try {
			Log.e(getClass().getSimpleName(), msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logD(Object msg) {
		try {
			Log.d(getClass().getSimpleName(), msg.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logI(Object msg) {
		try {
			Log.i(getClass().getSimpleName(), msg.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logV(Object msg) {
		try {
			Log.v(getClass().getSimpleName(), msg.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logW(Object msg) {
		try {
			Log.w(getClass().getSimpleName(), msg.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logE(Object msg) {
		try {
			Log.e(getClass().getSimpleName(), msg.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public Req(Handler h) {
		_charset = "UTF-8";
		// No header or body uses the boundary: the body is the JSON that ChallengeActivity posts too.
		_boundary = "238jf0j4w384r3r03wolajl";
		_handler = h;
	}

	@Override
	public void run() {

		_message = new Message();

		try {

			_url = new URL(BodykeySeaURL.getChallengeUploadStory());
			_httpURLConnection = (HttpURLConnection) _url.openConnection();
			_httpURLConnection.setDoInput(true);
			_httpURLConnection.setDoOutput(true);
			_httpURLConnection.setUseCaches(false); 
			_httpURLConnection.setRequestMethod("POST"); 
			// Only connecting is limited, to 10,000 ms; no read timeout is set, so reading the
			// reply waits as long as the server takes.
			_httpURLConnection.setConnectTimeout(10000); 
			_httpURLConnection.setAllowUserInteraction(true);
			_httpURLConnection.setRequestProperty("Content-Type", "application/json");
			
			// getOutputStream starts the request, so the method, flags and Content-Type above must
			// be set before this call.
			_dataOutputStream = new DataOutputStream(_httpURLConnection.getOutputStream());
			_bufferedWriter = new BufferedWriter(new OutputStreamWriter(_dataOutputStream, _charset));

			StringBuilder builder = new StringBuilder();

			builder.append("{\"GroupID\":\"59\",\"GroupStory\":\"yes\",\"GroupStoryPhoto\":[\"\",\"\",\"\",\"\",\"\"]}");
			
			_bufferedWriter.write(builder.toString());
			_bufferedWriter.close(); 
			_dataOutputStream.flush();

			// For an error status, getInputStream throws IOException, which the catch below
			// prints, so error replies are never logged.
			_responseCode = _httpURLConnection.getResponseCode();
			_bufferedReader = new BufferedReader(new InputStreamReader(_httpURLConnection.getInputStream(), _charset));
			// Only the first line of the reply is read; anything after it is dropped.
			String result = _bufferedReader.readLine();
			logD(result);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Each close has its own try, so a failure in one still lets the rest run, and
			// disconnect always comes last.
			try {
				if (_bufferedReader != null) _bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (_bufferedWriter != null) _bufferedWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (_httpURLConnection != null) _httpURLConnection.disconnect();
		}
	}
}
