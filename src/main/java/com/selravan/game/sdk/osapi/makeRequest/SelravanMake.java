package com.selravan.game.sdk.osapi.makeRequest;

/**
 * The answer that the game server gave through makeRequest: its body and response code.
 */
public class SelravanMake {

    private String body;
    /**
     * The response code. It is 0 until setRc is called.
     */
    private int rc;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }
}
