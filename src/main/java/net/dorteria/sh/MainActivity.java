/*
 * Hosts the game page in a full-screen WebView and ties it to the LanbeRixImp SDK for init, login,
 * payment, logout and exit. onCreate starts SDK init, registers the SDK listeners and builds the
 * view, which fetches version data on a background thread before loading the game page. Entering
 * the game needs two events in either order: the SDK login result, which fills loginUserInfo, and
 * the page's jsReady call, which sets isMapOk. enterGame runs on each and only acts once both are
 * present. Every lifecycle callback is forwarded to the SDK, and other classes reach this instance
 * through Global.main.
 */
package net.dorteria.sh;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.hw.libcommon.api.LanbeRixImp;
import com.hw.libcommon.listener.IExitListener;
import com.hw.libcommon.listener.IInitListener;
import com.hw.libcommon.listener.ILoginListener;
import com.hw.libcommon.listener.ILogoutListener;
import com.hw.libcommon.listener.IPayListener;
import com.hw.libcommon.model.UserInfo;
import com.hw.libcommon.tools.ToastUitl;

import java.io.File;
import java.lang.reflect.Method;

import net.dorteria.sh.version.Global;
import net.dorteria.sh.version.ResManager;
import net.dorteria.sh.version.VersionCompare;
import net.dorteria.sh.version.VersionWebClient;

/**
 * Shell activity that shows the game in a WebView and connects the page to the LanbeRixImp SDK.
 * Other classes reach it through Global.main, which initView assigns.
 */
public class MainActivity extends Activity
{

    /**
     * Sent as the v query parameter of the version request, so with 12 the request URL ends in
     * getMap.php?v=12.
     */
    private static final int global_v = 12; //现在的版本

    public WebView webView;
    /**
     * Not read or written anywhere in this class.
     */
    public boolean isIntercept = false;
    /**
     * Only enables WebView remote debugging, and then only in builds whose manifest is marked
     * debuggable.
     */
    private boolean isDebug = true;

    /**
     * Base for the version request, the game page URL and the server address passed to the page's
     * login call.
     */
    public final String host = "https://game.example";

    private VersionCompare versionCompare;
    private PlatformScript platformScript;
    /**
     * Set by the SDK login listener and cleared on logout; null means no one is logged in, and
     * enterGame then returns without doing anything.
     */
    public UserInfo loginUserInfo;
    /**
     * Set to true only by PlatformScript.jsReady once the page is ready, and reset when a logout
     * reloads the page.
     */
    public boolean isMapOk = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Cutout and immersive flags are only applied on Android P and later, since
        // layoutInDisplayCutoutMode does not exist on older APIs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);

        }

        LanbeRixImp.getInstance().init(this, new IInitListener() {
            @Override
            public void onInitSuccess() {
                // 初始化成功
                ToastUitl.showShort("初始化成功！");
                // Starts SDK login as soon as init succeeds; the result comes back through the
                // ILoginListener registered in setListener.
                LanbeRixImp.getInstance().login(Global.main);
            }
            @Override
            public void onInitFailed(String msg) {
                ToastUitl.showShort("初始化失败！" + msg);
            }
        });
        // Listeners are registered before initView, so a login result that arrives during view
        // setup still reaches enterGame.
        LanbeRixImp.getInstance().onCreate(this, savedInstanceState);
        setListener();
        initView();
    }

    private void initView()
    {
        //初始化
        Global.main = this;
        // Set before the version check starts, so the resource path is ready when the version
        // logic needs it.
        ResManager.resPath = this.getExternalPath();

        //版本对比
        this.versionCompare = new VersionCompare();

        //页面加载
        this.setContentView(R.layout.activity_main);
        webView = findViewById(R.id.webView);

        //webView 先隐藏,避免旧画面闪现
        webView.setVisibility(android.view.View.INVISIBLE);

        //加载成功之后展示
        VersionWebClient versionWebClient = new VersionWebClient();
        webView.setWebViewClient(versionWebClient);

        //背景设置透明
        webView.setBackgroundColor(Color.TRANSPARENT);

        // Both conditions must hold: with isDebug true but a release build, the FLAG_DEBUGGABLE
        // bit is 0 and debugging stays off.
        WebView.setWebContentsDebuggingEnabled(isDebug && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView.getSettings().setJavaScriptEnabled(true);

        // The page sees these objects as window.Version and window.PlatformScript, and can call
        // only their @JavascriptInterface methods.
        this.webView.addJavascriptInterface(this.versionCompare, "Version");

        this.platformScript = new PlatformScript();
        this.webView.addJavascriptInterface(this.platformScript, "PlatformScript");


        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        // Every load skips the HTTP cache, so each launch fetches a fresh copy of the page.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        try
        {
            // The setters are called by name through reflection; if one is missing or fails, the
            // exception is printed and setup goes on with the WebView defaults.
            Method m = webView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
            m.invoke(webView.getSettings(), false);
            Method f = webView.getSettings().getClass().getMethod("setAllowFileAccessFromFileURLs", boolean.class);
            f.invoke(webView.getSettings(), false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The game page is loaded only after requestVersion returns; if it throws, the
                    // error is logged and no page is loaded.
                    String version_url = host + "/game/getMap.php?v=" + global_v;
                    versionCompare.requestVersion(version_url);

                    // WebView calls must run on the UI thread, so the page load is posted back
                    // from the worker thread.
                    Global.main.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            String gid = LanbeRixImp.getInstance().getGid();
                            // The SDK's gid is read at load time and passed as a query parameter,
                            // for example game.php?gid=<gid> under host.
                            String url = host + "/xingheyue/game.php?gid="+gid;
                            webView.loadUrl(url);
                        }
                    });
                }
                catch (Exception exception)
                {
                    Log.e("initView", String.valueOf(exception.getMessage()));
                    exception.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Called from both the login listener and jsReady, and only the later of the two gets past the
     * guard. For example, if login succeeds first, isMapOk is still false and it returns; jsReady
     * then sets isMapOk and the second call sends the login to the page.
     */
    public void enterGame()
    {
        Log.d("enterGame", (loginUserInfo == null?"true":"false") + ","+(!isMapOk));
        if( loginUserInfo == null || !isMapOk)
            return;

        String gid = LanbeRixImp.getInstance().getGid();
        String pid = LanbeRixImp.getInstance().getPid();
        Log.e("onLoginSuccess",gid+","+pid+","+host);

        // Runs a javascript: URL that calls window.PlatformJava.login with the token, gid, pid and
        // host + "/xingheyue", each as a single-quoted JS string.
        webView.loadUrl("javascript:window.PlatformJava.login('"+loginUserInfo.token+"','"+gid+"','"+pid+"','"+host+"/xingheyue')");
    }


    private void setListener() {
        //登录监听
        LanbeRixImp.getInstance().setLoginListener(new ILoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                //开启游戏
                loginUserInfo = userInfo;
                enterGame();
            }

            @Override
            public void onLoginFailed(String msg) {
                showLog("登录失败");
            }

            @Override
            public void onLoginCancel() {
                showLog("用户取消登录");
            }
        });
        //注销监听
        LanbeRixImp.getInstance().setLogoutListener(new ILogoutListener() {
            /**
             * 注销成功
             */
            @Override
            public void onLogoutSuccess() {
                showLog("注销成功:");
                // After an SDK logout, reload the page and prompt for login again. enterGame then
                // waits for a new onLoginSuccess and the reloaded page's jsReady.
                loginUserInfo = null;
                isMapOk = false;
                Global.main.webView.reload();
                // Login is requested again right away, so the next onLoginSuccess fills
                // loginUserInfo for the reloaded page.
                LanbeRixImp.getInstance().login(MainActivity.this);

            }

            /**
             * 注销失败
             * @param msg
             */
            @Override
            public void onLogoutFailed(String msg) {
                showLog("注销失败:"+msg);
            }
        });
        //支付监听
        LanbeRixImp.getInstance().setPayListener(new IPayListener() {
            @Override
            public void onSuccess(String msg, String order_no) {
                showLog("支付成功: msg " + msg+" order_no ："+order_no);
            }

            @Override
            public void onFailed(String msg, String order_no) {
                showLog("支付失败: msg " + msg+" order_no ："+order_no);
            }

            @Override
            public void onCancel(String msg) {
                showLog("取消失败: msg " + msg);
            }
        });
        LanbeRixImp.getInstance().setExitListener(new IExitListener() {
            @Override
            public void onSuccess(){
                // After finish, System.exit(0) ends the whole process, not just this activity.
                finish();
                System.exit(0);
            }

            @Override
            public void onFailed(String msg){
                showLog("取消退出:" + msg);
            }
        });
    }

    @Override
    public  void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lifecycle methods below pass the event to the SDK. Most call the SDK before super;
        // onNewIntent, onSaveInstanceState and onConfigurationChanged call super first.
        LanbeRixImp.getInstance().onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public  void onStart() {
        LanbeRixImp.getInstance().onStart(this);
        super.onStart();
    }

    @Override
    public  void onPause() {
        LanbeRixImp.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    public  void onResume() {
        LanbeRixImp.getInstance().onResume(this);
        super.onResume();
    }

    @Override
    protected  void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LanbeRixImp.getInstance().onNewIntent(this, intent);
    }

    @Override
    public  void onStop() {
        LanbeRixImp.getInstance().onStop(this);
        super.onStop();
    }

    @Override
    public  void onDestroy() {
        LanbeRixImp.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    public  void onRestart() {
        LanbeRixImp.getInstance().onRestart(this);
        super.onRestart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LanbeRixImp.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LanbeRixImp.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onBackPressed(){
        // super is not called, so Back never closes the activity directly; it only asks the SDK to
        // exit, and closing happens in the exit listener's onSuccess.
        LanbeRixImp.getInstance().exitGame();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LanbeRixImp.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * 获取根路径
     * @return
     */
    private String getExternalPath()
    {
        // getExternalFilesDir returns null when shared storage is not available, so the app's
        // internal files directory is used instead and the result is never null.
        File sdDir = this.getExternalFilesDir("");//获取根目录
        if(sdDir == null)
        {
            sdDir = this.getFilesDir();
        }
        return sdDir.getAbsolutePath();
    }

    /**
     * Shows SDK results to the user as short toasts rather than writing them to the log.
     */
    public void showLog(String msg){
        Toast.makeText(MainActivity.this,msg,Toast.LENGTH_SHORT).show();
    }
}
