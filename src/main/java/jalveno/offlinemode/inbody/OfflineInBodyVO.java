package jalveno.offlinemode.inbody;

/**
 * One InBody upload that did not reach the server, queued in OfflineInBodyDB.
 */
public class OfflineInBodyVO {

	// Row id in OfflineInBodyDB, 0 until the entry has been stored.
	private long id;
	// Measurement time, yyyyMMddHHmmss.
	private String datetimes;
	private String url;
	// JSON text posted to url.
	private String requestBody;

	public OfflineInBodyVO(String datetimes, String url, String requestBody) {
		this.datetimes = datetimes;
		this.url = url;
		this.requestBody = requestBody;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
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
