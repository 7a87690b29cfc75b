package com.zensalor.KuaiLeDai.entity;

public class ResetPasswordEntity {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
