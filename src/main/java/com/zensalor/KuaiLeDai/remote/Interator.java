package com.zensalor.KuaiLeDai.remote;

import java.io.File;
import java.util.Map;

/**
 * The loan-server calls that screens make through this type; InteratorIml holds them all.
 */
public interface Interator {

    void card_post(Map<String, String> params);

    void post_images(File file, int slot);

    void query_borrow_detail(Map<String, String> params);

    void get_loan_list(Map<String, String> params);
}
