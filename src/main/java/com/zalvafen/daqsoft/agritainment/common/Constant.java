package com.zalvafen.daqsoft.agritainment.common;

/**
 * 全局常量
 */
public class Constant {
    /**
     * Template the submitted lists are filtered by; "" means every template.
     */
    public static String CURRENTRTEMPLATEID = "";
}
