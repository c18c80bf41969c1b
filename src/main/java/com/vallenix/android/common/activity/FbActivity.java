package com.vallenix.android.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.vallenix.android.common.annotation.Injector;

import unnamed.Router;

/**
 * The app's base screen: route parameters injected, the layout of {@link #getLayoutId()} set and
 * its {@code @ViewId} fields filled.
 */
public abstract class FbActivity extends AppCompatActivity {

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Router.getInstance().inject(this);
        setContentView(getLayoutId());
        Injector.inject(this, this);
    }

    public Activity getActivity() {
        return this;
    }
}
