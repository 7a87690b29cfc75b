/*
 * Stand-in for the Moxie data-import SDK's com.moxie.client.manager.MoxieContext (not served by any
 * registry): the SDK page (here MoxieStandInActivity) as the result handler sees it.
 */
package com.moxie.client.manager;

import android.view.View;

public class MoxieContext {

    private final MoxieStandInActivity page;

    MoxieContext(MoxieStandInActivity page) {
        this.page = page;
    }

    /** Closes the SDK page. */
    public void finish() {
        page.finish();
    }

    /** Shows the view over the SDK page. */
    public void addView(View view) {
        page.addView(view);
    }
}
