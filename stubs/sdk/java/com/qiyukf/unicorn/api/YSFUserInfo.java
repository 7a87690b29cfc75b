/*
 * Stand-in for the Unicorn customer-service SDK's com.qiyukf.unicorn.api.YSFUserInfo (not served by
 * any registry): the user handed to Unicorn.setUserInfo.
 */
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    /** JSON array text of the user's details ({key, value, ...} items). */
    public String data;
}
