package com.zensalor.KuaiLeDai.entity.event;

/**
 * Tells the order lists that a repayment went through, so they reload.
 */
public class RepaySuccessEvent {
}
