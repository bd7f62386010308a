/*
 * Pairs an InfoEvent with an untyped payload. Both fields can be replaced after construction, and
 * a reader has to cast getData() to the type that goes with the event.
 */
package com.dalderen.dynamicisland.util;

import com.dalderen.dynamicisland.info.InfoEvent;

public class EventBean {
    private InfoEvent mInfoEvent;
    private Object mData;


//    构造器
    public EventBean(InfoEvent infoEvent, Object data)
    {
        mInfoEvent = infoEvent;
        mData = data;
    }
//    获取方法
    public InfoEvent getInfoEvent()
    {
        return this.mInfoEvent;
    }
    //    设置方法
    public void setInfoEvent(InfoEvent infoEvent)
    {
        this.mInfoEvent = infoEvent;
    }
    //    获取方法
    public Object getData()
    {
        return this.mData;
    }
    //    设置方法
    public void setData(Object obj)
    {
        this.mData = obj;
    }
}
