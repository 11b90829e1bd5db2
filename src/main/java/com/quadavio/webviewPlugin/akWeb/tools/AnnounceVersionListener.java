/*
 * Receives the outcome of QueryAnnounceVersion.getVersion, on OkHttp's callback thread.
 */
package com.quadavio.webviewPlugin.akWeb.tools;

public interface AnnounceVersionListener {
    void getVersionSuccess(String versionString);
    void getVersionFailure(String errorDetail);
}
