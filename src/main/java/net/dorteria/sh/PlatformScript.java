/*
 * Bridge object the game page calls as window.PlatformScript, turning page requests into SDK calls
 * on Global.main. The page calls these methods on a WebView background thread, so anything that
 * touches views or the activity's flags is posted with runOnUiThread. Payment and role events
 * arrive as JSON strings; getRoleInfo turns them into RoleInfo. A missing key stops the call with
 * a logged error, so the SDK is not called. jsReady and login drive startup: one lets enterGame
 * proceed, and the other reveals the WebView and closes the splash.
 */
package net.dorteria.sh;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.hw.libcommon.api.LanbeRixImp;
import com.hw.libcommon.model.OrderInfo;
import com.hw.libcommon.model.RoleInfo;

import net.dorteria.sh.version.Global;
import net.dorteria.sh.version.VersionCompare;

import org.json.JSONException;
import org.json.JSONObject;

class PlatformScript{

    private boolean isFirst = true;

    @JavascriptInterface
    public void pay(String jsonParams) {
        //解析JSON
        Log.e( "loadPay",jsonParams);
        try {
            // Every order key below is required. getString or getDouble throws JSONException when
            // a key is missing, and the catch logs it without starting a payment.
            final JSONObject data = new JSONObject(jsonParams);

            RoleInfo roleInfo = getRoleInfo(data);
            //2.构建订单信息
            //CP订单号,必填,用于区分订单
            OrderInfo orderInfo = new OrderInfo();
            // For example, {"orderId":"A1","price":6,...} gives CP order id "A1" and price 6.0,
            // along with the role fields read by getRoleInfo.
            orderInfo.setCpOrderId(data.getString("orderId"));
            //商品金额,必填
            orderInfo.setPrice(data.getDouble("price"));
            //物品名称,必填
            orderInfo.setGoodsName(data.getString("goodsName"));
            //物品描述,必填
            orderInfo.setGoodsDesc(data.getString("goodsDesc"));
            //扩展字段
            orderInfo.setExtraParams("");
            //3.呼起支付
            LanbeRixImp.getInstance().pay(Global.main, orderInfo, roleInfo);
        } catch (Exception e) {
            Log.e( "pay error",e.getMessage());
        }
    }

    @JavascriptInterface
    public void jsReady(){
        Log.d("jsReady","jsReady");

        // isMapOk is set and enterGame is called on the UI thread because enterGame may call
        // webView.loadUrl.
        Global.main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Global.main.isMapOk = true;
                Global.main.enterGame();
            }
        });
    }

    @JavascriptInterface
    public void login(){
        //移除viewSplash
        if(isFirst) {
            isFirst = false;
            Global.main.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Global.main.webView.setVisibility(android.view.View.VISIBLE);

                    // The splash is finished and Global.splash cleared together, so the splash is
                    // closed at most once.
                    if (Global.splash != null) {
                        Global.splash.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Global.splash.finish();
                                Global.splash = null;
                            }
                        });
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void logout(){
        Global.main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does SDK logout, reload and clearing of loginUserInfo in one UI-thread step. The
                // SDK's logout listener in MainActivity also handles the logout result.
                LanbeRixImp.getInstance().logout(Global.main);
                Global.main.webView.reload();
                Global.main.loginUserInfo = null;
            }
        });
    }

    @JavascriptInterface
    public void reloadWindow(){
        Global.main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reloads the page on the UI thread. After the reload, the page must call jsReady
                // again before enterGame can proceed.
                Global.main.webView.reload();
            }
        });
    }

    @JavascriptInterface
    public void onEnterGame(String jsonParams){
        try {
            final JSONObject data = new JSONObject(jsonParams);
            RoleInfo roleInfo = getRoleInfo(data);
            LanbeRixImp.getInstance().enterGame(Global.main, roleInfo);
        } catch (Exception e) {
            Log.e( "onEnterGame error",e.getMessage());
        }
    }
    @JavascriptInterface
    public void onCreateRole(String jsonParams){
        try {
            final JSONObject data = new JSONObject(jsonParams);
            RoleInfo roleInfo = getRoleInfo(data);
            LanbeRixImp.getInstance().createNewRole(Global.main,roleInfo);
        } catch (Exception e) {
            Log.e( "onCreateRole error",e.getMessage());
        }
    }

    @JavascriptInterface
    public void onLevelUp(String jsonParams){
        try {
            final JSONObject data = new JSONObject(jsonParams);
            RoleInfo roleInfo = getRoleInfo(data);
            LanbeRixImp.getInstance().roleLevelUp(Global.main,roleInfo);
        } catch (Exception e) {
            Log.e( "onLevelUp error",e.getMessage());
        }
    }

    @JavascriptInterface
    public void removeVersion(String v){
        // Passes the page's version string unchanged to the static VersionCompare.removeVersion.
        VersionCompare.removeVersion(v);
    }

    /**
     * Every key is required, and a missing one throws JSONException to the caller, which logs it
     * and skips the SDK call. Keys are case-sensitive, for example "fightValue" and "level", which
     * fills the role level.
     */
    private RoleInfo getRoleInfo(JSONObject data) throws JSONException {
        RoleInfo roleInfo = new RoleInfo();
        //游戏内的区服id
        roleInfo.setServer_id(data.getString("server_id"));
        //游戏内的区服名称
        roleInfo.setServer_name(data.getString("server_name"));
        //游戏内的角色id
        roleInfo.setRole_id(data.getString("role_id"));
        //游戏内的角色名
        roleInfo.setRole_name(data.getString("role_name"));
        //角色等级
        roleInfo.setRole_level(data.getString("level"));
        //角色创建时间
        roleInfo.setRole_createtime(data.getString("createtime"));

        // Reads "leveltime" into the role's level-change time field.
        roleInfo.setRole_leveltime(data.getString("leveltime"));
        //角色性别
        roleInfo.setRole_gender(data.getString("gender"));
        //VIP
        roleInfo.setRole_vip(data.getString("vip"));
        //充值余额
        roleInfo.setRole_balance(data.getString("balance"));
        //战力
        roleInfo.setRole_fightvalue(data.getString("fightValue"));
        //职业
        roleInfo.setRole_profession(data.getString("profession"));
        //帮派名称
        roleInfo.setRole_partyname(data.getString("partyname"));

        // The role is new on each call and is not kept, so every SDK call gets the page's current
        // values.
        return roleInfo;
    }
}
