/*
 * A single-method callback for learning that web content has finished loading; the JS bridge calls
 * a method of the same name on the dialog when the page sends ready.
 */
package com.quadavio.webviewPlugin.akWeb;

/**
 * 提供加载完成的校验方式/回调
 */
public interface WebviewLoadingListener {
    void loadingFinishWithBusiness();
}
