/*
 * A process-wide registry that maps a name to a WebviewDialog, reached through the instance
 * created eagerly and returned by getInstance. Callers register a dialog with setTargetWebview,
 * look it up with getTargetWebviewDialog and drop it with removeTargetWebview. The JS bridge looks
 * up the dialog under Constants.HG_DEFAULT_WEBVIEW_NAME each time it needs it.
 */
package com.quadavio.webviewPlugin.akWeb;

import android.util.Log;

import com.quadavio.webviewPlugin.akWeb.base.Constants;

import java.util.HashMap;
import java.util.Map;

public class WebviewManager {
    private static WebviewManager s_instance = new WebviewManager();
    
    private Map<String, WebviewDialog> s_webviewDialogDic = new HashMap();
    
    synchronized public static WebviewManager getInstance() {
        return s_instance;
    }
    
    /**
     * Returns null for a null or empty name, or for a name that was never registered.
     */
    public WebviewDialog getTargetWebviewDialog(String dialogName){
        Log.d(Constants.HG_LOG_TAG, "get :: current webview dialog count:"+s_webviewDialogDic.size());
        if (dialogName != null && dialogName.length() > 0 && s_webviewDialogDic.containsKey(dialogName)) {
            return s_webviewDialogDic.get(dialogName);
        }
        return null;
    }
    
    /**
     * A null or empty name is ignored, and removing an unknown name changes nothing.
     */
    public void removeTargetWebview(String dialogName){
        Log.d(Constants.HG_LOG_TAG, "remove :: current webview dialog count:"+s_webviewDialogDic.size());
        if (dialogName != null && dialogName.length() > 0) {
            s_webviewDialogDic.remove(dialogName);
        }
    }
    
    /**
     * Ignores a null or empty name and a null dialog. An existing entry under the same name is
     * replaced, and the logged count is taken before the change.
     */
    public void setTargetWebview(String dialogName,WebviewDialog webviewDialog){
        Log.d(Constants.HG_LOG_TAG, "set :: current webview dialog count:"+s_webviewDialogDic.size());
        if (dialogName != null && dialogName.length() > 0 && webviewDialog != null) {
            s_webviewDialogDic.put(dialogName, webviewDialog);
        }
    }
}
