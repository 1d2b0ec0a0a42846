// Stand-in for the Marmalade loader's activity (com.ideaworks3d.marmalade.LoaderActivity), which
// is not served: it holds the running activity and its top-level layout, and tells the loader's
// suspend/resume listeners of its lifecycle, as the loader does. Like the loader, it calls the
// static lifecycle hooks (onCreate, onStart, onResume, onPause, onStop) of the extensions that
// the app's build lists.
package com.ideaworks3d.marmalade;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LoaderActivity extends Activity {
    public static LoaderActivity m_Activity;
    public RelativeLayout m_TopLevel;

    private static final String[] EXTENSIONS = {"com.mileTro.s3eAndroidLocalNotify", "com.drateLin.s3eKiip"};

    private static void callExtensions(String hook, Object... args) {
        for (String name : EXTENSIONS) {
            try {
                for (Method method : Class.forName(name).getDeclaredMethods()) {
                    if (method.getName().equals(hook) && method.getParameterCount() == args.length) {
                        method.setAccessible(true);
                        method.invoke(null, args);
                    }
                }
            } catch (ClassNotFoundException | IllegalAccessException e) {
                // an extension that is not built in has no hooks
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_Activity = this;
        m_TopLevel = new RelativeLayout(this);
        setContentView(m_TopLevel);
        callExtensions("onCreate", this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        callExtensions("onStart", this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        callExtensions("onStop", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LoaderAPI.notify(SuspendResumeEvent.EventType.SUSPEND);
        callExtensions("onPause", this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoaderAPI.notify(SuspendResumeEvent.EventType.RESUME);
        callExtensions("onResume", this);
    }

    @Override
    protected void onDestroy() {
        LoaderAPI.notify(SuspendResumeEvent.EventType.SHUTDOWN);
        if (m_Activity == this) m_Activity = null;
        super.onDestroy();
    }
}
