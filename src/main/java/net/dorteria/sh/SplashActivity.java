package net.dorteria.sh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.dorteria.sh.version.Global;

/**
 * Launcher screen. It stays up under the game until the page calls PlatformScript.login(), which
 * finishes it through Global.splash.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.splash = this;
        setContentView(R.layout.activity_splash);
        startActivity(new Intent(this, MainActivity.class));
    }
}
