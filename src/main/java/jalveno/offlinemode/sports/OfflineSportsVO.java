package jalveno.offlinemode.sports;

/**
 * One activity upload that did not reach the server, queued in OfflineSportsDB.
 */
public class OfflineSportsVO {

	// Time of the failed upload in milliseconds.
	private String datetimes;
	private String url;
	// JSON text posted to url.
	private String requestBody;

	public OfflineSportsVO(String datetimes, String url, String requestBody) {
		this.datetimes = datetimes;
		this.url = url;
		this.requestBody = requestBody;
	}

	public String getDatetimes() {
		return datetimes;
	}

	public String getUrl() {
		return url;
	}

	public String getRequestBody() {
		return requestBody;
	}
}
