/*
 * Carries one property's name out of AbsValueBean.getPropertyAbsInfo.
 */
package com.zalvafen.daqsoft.agritainment.database;

/**
 * 属性信息：一个属性的名字。
 */
public class AbsPropertyInfo {
    public String name;
}
