// Stand-in for React Native's ReactRootView: the view that runs a JavaScript component.
package com.facebook.react;

import android.content.Context;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
    private String mJSModuleName;

    public ReactRootView(Context context) {
        super(context);
    }

    /**
     * Only records the name; no JavaScript is started.
     */
    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName) {
        mJSModuleName = moduleName;
    }

    public String getJSModuleName() {
        return mJSModuleName;
    }
}
