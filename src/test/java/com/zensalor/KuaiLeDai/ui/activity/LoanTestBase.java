package com.zensalor.KuaiLeDai.ui.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zensalor.KuaiLeDai.AppTestBase;
import com.zensalor.KuaiLeDai.entity.BorrowEntity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** A borrower and its orders, made through the app's requests and the server's admin calls. */
public abstract class LoanTestBase extends AppTestBase {

    protected static final String PHONE = "13800000001";

    /** A new order (tag 0), reviewed to tag 1, 2 or 5 when asked; returns its id. */
    protected String order(int money, int tag) throws IOException {
        String sign = upload("sign.png");
        String id = new Gson().fromJson(call(i -> i.borrow_post(params("signUrl", sign, "money", "" + money))),
                BorrowEntity.class).getData();
        if (tag > 0) {
            server.reviewOrder(id, tag, tag == 1 ? null : "资料不符");
        }
        return id;
    }

    protected static ShadowApplication device() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Row i as the list's adapter draws it. */
    protected static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** What a pull (refresh) or a scroll to the end (load more) of the layout calls. */
    protected static RefreshListenerAdapter pull(TwinklingRefreshLayout layout) throws ReflectiveOperationException {
        Field listener = TwinklingRefreshLayout.class.getDeclaredField("listener");
        listener.setAccessible(true);
        return (RefreshListenerAdapter) listener.get(layout);
    }
}
