// Stand-in for the Marmalade loader's activity (com.ideaworks3d.marmalade.LoaderActivity), which
// is not served: it holds the running activity and its top-level layout, and tells the loader's
// suspend/resume listeners of its lifecycle, as the loader does.
package com.ideaworks3d.marmalade;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

public class LoaderActivity extends Activity {
    public static LoaderActivity m_Activity;
    public RelativeLayout m_TopLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_Activity = this;
        m_TopLevel = new RelativeLayout(this);
        setContentView(m_TopLevel);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LoaderAPI.notify(SuspendResumeEvent.EventType.SUSPEND);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoaderAPI.notify(SuspendResumeEvent.EventType.RESUME);
    }

    @Override
    protected void onDestroy() {
        LoaderAPI.notify(SuspendResumeEvent.EventType.SHUTDOWN);
        if (m_Activity == this) m_Activity = null;
        super.onDestroy();
    }
}
