/*
 * Checked exception limited to the download package, with the four usual constructors combining an
 * optional message and an optional cause.
 */
package cn.dalvotor.sdk.download;

class DownloadProtocolException extends Exception {

	private static final long serialVersionUID = -2366271190572797882L;

	public DownloadProtocolException() {
		super();
	}

	public DownloadProtocolException(String detailMessage) {
		super(detailMessage);
	}

	public DownloadProtocolException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public DownloadProtocolException(Throwable throwable) {
		super(throwable);
	}
}
