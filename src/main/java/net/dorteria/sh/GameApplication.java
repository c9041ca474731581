package net.dorteria.sh;

import android.app.Application;
import android.content.Context;

import com.hw.libcommon.api.LanbeRixImp;

/**
 * Application named in the manifest. It hands the process start to the SDK, which reads the hw
 * config and loads the channel plugin before any activity runs.
 */
public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        LanbeRixImp.getInstance().onAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LanbeRixImp.getInstance().onApplicationCreate(this);
    }
}
