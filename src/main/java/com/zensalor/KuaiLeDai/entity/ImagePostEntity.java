package com.zensalor.KuaiLeDai.entity;

/**
 * Upload reply: code 1 = stored, data = the stored path.
 */
public class ImagePostEntity {

    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
