package com.zensalor.KuaiLeDai.entity;

public class BankCommitInformationEntitiy {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
