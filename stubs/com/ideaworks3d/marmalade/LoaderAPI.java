// Stand-in for the Marmalade loader's API (com.ideaworks3d.marmalade.LoaderAPI), which is not
// served: it keeps the suspend/resume listeners that LoaderActivity tells of its lifecycle.
package com.ideaworks3d.marmalade;

import java.util.ArrayList;
import java.util.List;

public class LoaderAPI {
    private static final List<SuspendResumeListener> listeners = new ArrayList<>();

    public static void addSuspendResumeListener(SuspendResumeListener listener) {
        listeners.add(listener);
    }

    public static boolean removeSuspendResumeListener(SuspendResumeListener listener) {
        return listeners.remove(listener);
    }

    static void notify(SuspendResumeEvent.EventType type) {
        SuspendResumeEvent event = new SuspendResumeEvent(type);
        for (SuspendResumeListener listener : new ArrayList<>(listeners)) {
            listener.onSuspendResumeEvent(event);
        }
    }
}
