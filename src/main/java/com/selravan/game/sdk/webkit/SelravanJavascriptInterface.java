package com.selravan.game.sdk.webkit;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.selravan.game.sdk.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The SelravanJavascriptInterface.
 * 
 */
public class SelravanJavascriptInterface {

    /** The command map. */
    private Map<String, JavascriptInterfaceCommand> mCommandMap;
    
    /**
     * Instantiates a new selravan javascript interface.
     */
    public SelravanJavascriptInterface() {
        // Callers register commands through getCommandMap; the map is not synchronized, so it
        // should be filled before the page can call in.
        mCommandMap = new HashMap<String, JavascriptInterfaceCommand>();
    }

    /**
     * Execute command.
     *
     * @param command the command
     * @param jsonString the json string
     */
    @JavascriptInterface
    public void executeCommand(String command, String jsonString) {
        // Runs on a WebView background thread; unknown commands are logged and ignored.
        JavascriptInterfaceCommand comm = mCommandMap.get(command);
        Log.d("Command: " + command);
        Log.d("json: " + jsonString);
        if (comm != null) {
            Gson gson = new Gson();
            @SuppressWarnings("unchecked")
            Map<String, Object> params = gson.fromJson(jsonString, Map.class);
            comm.execute(command, params);
        }
    }
    
    /**
     * Gets the command map.
     *
     * @return the command map
     */
    public Map<String, JavascriptInterfaceCommand> getCommandMap() {
        // Returns the live map, so changes made by callers take effect at once.
        return mCommandMap;
    }
}
