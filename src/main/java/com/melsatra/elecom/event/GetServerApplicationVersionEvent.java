package com.melsatra.elecom.event;

public class GetServerApplicationVersionEvent extends BaseEvent {

    /**
     * Starts empty rather than null, but setServerApplicationVersion can still store null.
     */
    private String mServerApplicationVersion = "";

    /**
     * Creates a new instance of this class, with the given event id.
     *
     * @param eventId event id.
     */
    public GetServerApplicationVersionEvent(int eventId) {
        super(eventId);
    }

    /**
     * No format check; the string is stored as given.
     */
    public void setServerApplicationVersion(String serverApplicationVersion) {
        mServerApplicationVersion = serverApplicationVersion;
    }

    public String getServerApplicationVersion() {
        return mServerApplicationVersion;
    }

}
