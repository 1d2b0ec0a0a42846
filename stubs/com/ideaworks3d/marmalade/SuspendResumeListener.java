// Stand-in for the Marmalade loader's SuspendResumeListener, which is not served.
package com.ideaworks3d.marmalade;

public interface SuspendResumeListener {
    void onSuspendResumeEvent(SuspendResumeEvent event);
}
