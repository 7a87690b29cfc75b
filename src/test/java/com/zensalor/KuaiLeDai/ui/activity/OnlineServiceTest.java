/*
 * Checks that the online-service row on RealNameCheckingActivity starts the customer-service chat
 * with its title, the device id as user id, and one real_name data item. That item's value is the
 * stored phone number, or the device id when no phone number is stored.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qiyukf.unicorn.api.ServiceStandInActivity;
import com.zensalor.KuaiLeDai.AppTestBase;
import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.utils.SPUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The online-service row of a status screen opens the customer-service chat. */
public class OnlineServiceTest extends AppTestBase {

    /** Taps the row and returns the user's one data item the chat was given. */
    private JSONObject askCustomer() {
        // Starts a fresh screen on each call, so the second call reads whatever phonenumber is
        // stored at that moment.
        RealNameCheckingActivity a = start(RealNameCheckingActivity.class);
        click(a.findViewById(R.id.ll_service_online));
        Intent chat = started(a);
        assertEquals(ServiceStandInActivity.class.getName(), chat.getComponent().getClassName());
        // The expected title ends in a space, so the match is exact.
        assertEquals("在线客服(8:30-17:00) ", chat.getStringExtra("title"));
        assertEquals("866012034567891", chat.getStringExtra("userId"));
        JSONObject item = JSON.parseArray(chat.getStringExtra("data")).getJSONObject(0);
        assertEquals("real_name", item.getString("key"));
        return item;
    }

    @Test
    public void chatGetsTitleAndTheStoredPhoneElseTheDeviceId() {
        // No phone number is stored yet, so the item falls back to the device id; once phonenumber
        // is stored, it takes precedence.
        assertEquals("866012034567891", askCustomer().getString("value"));
        SPUtils.put("phonenumber", "13800000015");
        assertEquals("13800000015", askCustomer().getString("value"));
    }
}
