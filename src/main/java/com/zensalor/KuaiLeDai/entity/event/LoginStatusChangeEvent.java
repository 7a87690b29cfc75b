package com.zensalor.KuaiLeDai.entity.event;

/**
 * Posted after a login or registration so the home screen reloads its data.
 */
public class LoginStatusChangeEvent {

    private String message;

    public LoginStatusChangeEvent(String message) {
        this.message = message;
    }
}
