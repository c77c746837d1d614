/*
 * Abstract bean whose properties are read and written by index. getPropertyInfo bridges it to
 * ksoap2 by copying the name a subclass reports into a PropertyInfo.
 */
package com.zalvafen.daqsoft.agritainment.database;

import org.ksoap2.serialization.PropertyInfo;

/**
 * 可按下标读写属性的实体，查询结果按列名写入这些属性。
 */
public abstract class AbsValueBean {

    public abstract void getPropertyAbsInfo(int index, AbsPropertyInfo propertyInfo);

    public abstract Object getProperty(int index);

    public abstract int getPropertyCount();

    public abstract void setProperty(int index, Object value);

    /**
     * Only the name is copied; the other PropertyInfo fields stay as the caller passed them.
     */
    public void getPropertyInfo(int index, PropertyInfo propertyInfo) {
        AbsPropertyInfo info = new AbsPropertyInfo();
        getPropertyAbsInfo(index, info);
        propertyInfo.name = info.name;
    }
}
