package com.zensalor.KuaiLeDai.entity.event;

/**
 * Posted by InteratorIml when the server refuses the token because the account logged in elsewhere.
 */
public class OtherLoginEvent {

    private String message;

    public OtherLoginEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
