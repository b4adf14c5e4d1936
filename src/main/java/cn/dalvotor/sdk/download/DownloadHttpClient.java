/*
 * Builds an Apache DefaultHttpClient from given parameters for use inside the download package.
 */
package cn.dalvotor.sdk.download;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

final class DownloadHttpClient extends DefaultHttpClient {

    DownloadHttpClient(HttpParams params) {
        super(params);
    }

}
