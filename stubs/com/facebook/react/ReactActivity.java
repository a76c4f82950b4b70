// Stand-in for React Native's ReactActivity: the activity that hosts the React root view.
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Only create, resume and results are passed on; React Native's activity also passes on pause and
 * destroy.
 */
public abstract class ReactActivity extends Activity {
    private ReactActivityDelegate mDelegate;

    protected abstract ReactActivityDelegate createReactActivityDelegate();

    protected abstract String getMainComponentName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDelegate = createReactActivityDelegate();
        mDelegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDelegate.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mDelegate.onActivityResult(requestCode, resultCode, data);
    }
}
