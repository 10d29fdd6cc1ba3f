/*
 * Pairs an event name with an optional payload object. The name can only be set through a
 * constructor, while the payload can be replaced later through setEventMessage.
 */
package com.norvomex.main.event;

public class EventMsg {
    private String eventName;
    private Object eventMessage;

    /**
     * These are plain string values that can be passed to the constructors as the event name.
     */
    public static final String EVENT_SET_HENGPING_RECEIVED = "set_heng_ping_received";
    public static final String EVENT_GROUPID_RECEIVED = "group_id_received";
    public static final String EVENT_CRIME_DISMISS = "EVENT_CRIME_DISMISS";

    //network state
    public static final String EVENT_NETWORK_AVAILABLE = "network_available";
    public static final String EVENT_NETWORK_UNAVAILABLE = "network_unavailable";
    public static final String EVENT_MOBILE_NET_AVAILABLE = "mobile_net_available";



    /**
     * Leaves both the name and the payload null, so getEventName returns null.
     */
    public EventMsg()
    {
        super();
    }

    public EventMsg(String name)
    {
        super();
        this.eventName = name;
    }

    public EventMsg(String name,Object msg)
    {
        super();
        this.eventName = name;
        this.eventMessage = msg;
    }

    public String getEventName()
    {
        return eventName;
    }

    public Object getEventMessage()
    {
        return eventMessage;
    }

    public void setEventMessage(Object object)
    {
        eventMessage = object;
    }
}
