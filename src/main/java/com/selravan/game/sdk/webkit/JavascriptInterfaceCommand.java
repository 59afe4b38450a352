package com.selravan.game.sdk.webkit;

import java.util.Map;

/**
 * A command that a web page runs through SelravanJavascriptInterface.
 */
public interface JavascriptInterfaceCommand {

    /**
     * command is the name under which the command was registered.
     */
    void execute(String command, Map<String, Object> params);
}
