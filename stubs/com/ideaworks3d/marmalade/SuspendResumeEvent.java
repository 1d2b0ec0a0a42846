// Stand-in for the Marmalade loader's SuspendResumeEvent, which is not served.
package com.ideaworks3d.marmalade;

public class SuspendResumeEvent {
    public enum EventType { SUSPEND, RESUME, SHUTDOWN }

    public final EventType eventType;

    public SuspendResumeEvent(EventType eventType) {
        this.eventType = eventType;
    }
}
