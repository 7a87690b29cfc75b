package com.zensalor.KuaiLeDai.listener;

/**
 * Lets a tab page ask its host to show another tab.
 */
public interface JumpListener {
    void click(int i);
}
