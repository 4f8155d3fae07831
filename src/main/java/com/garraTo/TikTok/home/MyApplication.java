package com.garraTo.TikTok.home;

import android.content.Context;

public class MyApplication extends c.p.b_2 {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, before onCreate, so it is in place before any other app
        // code runs.
        c.p.a.l(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
