/*
 * Plain holder for six string values: Data, AppName, Event, Side, VisitorId and Tran. Each has a
 * getter and a setter with no checks or conversion, so every value comes back exactly as it was
 * set.
 */
package com.welrovel.tourism.bean;

public class MessageExtras {
    private String Data;
    private String AppName;
    private String Event;
    private String Side;
    private String VisitorId;
    private String Tran;

    public String getSide() {
        return Side;
    }

    public void setSide(String side) {
        Side = side;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public String getEvent() {
        return Event;
    }

    public void setEvent(String event) {
        Event = event;
    }

    public String getVisitorId() {
        return VisitorId;
    }

    public void setVisitorId(String visitorId) {
        VisitorId = visitorId;
    }

    public String getTran() {
        return Tran;
    }

    public void setTran(String tran) {
        Tran = tran;
    }

    /**
     * Prints every field in declaration order with its value in single quotes, so a null field
     * shows as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "MessageExtras{" +
                "Data='" + Data + '\'' +
                ", AppName='" + AppName + '\'' +
                ", Event='" + Event + '\'' +
                ", Side='" + Side + '\'' +
                ", VisitorId='" + VisitorId + '\'' +
                ", Tran='" + Tran + '\'' +
                '}';
    }
}
