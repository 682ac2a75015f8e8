/*
 * Takes the SDK's asynchronous events through private @Subscribe handlers and relays them to the
 * callbacks MiYuGame stored in its static fields. Init results are only logged. Login success is
 * verified with Util.checkLogin before the game hears of it. Each relay dereferences a stored
 * callback, so the matching MiYuGame call must have run first.
 */
package com.app.yjy.game;

import android.util.Log;

import com.miaolewan.sdk.event.SDKEventReceiver;
import com.miaolewan.sdk.event.Subscribe;
import com.miyu.game.lib.callback.MiYuGameCallback;
import com.miyu.game.lib.util.Util;

class MiYuGameEventReceiver extends SDKEventReceiver {

    /**
     * SDK初始化成功
     */
    @Subscribe(event = 1)
    private void onInitSucc() {
        Log.e("init-info", "SDK初始化成功");
    }

    /**
     * SDK初始化失败
     */
    @Subscribe(event = 2)
    private void onInitFailed(String msg) {
        Log.e("init-info", "SDK初始化失败：" + msg);
    }

    /**
     * 登录成功
     *
     */
    @Subscribe(event = 4)
    private void onLoginSucc(String authCode) {
        // The SDK auth code fills all four string arguments of checkLogin. The game receives only
        // the verified result data, never the raw code.
        Util.checkLogin(MiYuGame.loginContext, authCode, authCode, authCode, authCode, new MiYuGameCallback() {

            @Override
            public void onMiYuGameSucess(String data) {
                Log.e("login-info", data);
                MiYuGame.loginCallBack.onMiYuGameSucess(data);
            }

            @Override
            public void onMiYuGameFailure() {
                Log.e("login-info", "fail");
                MiYuGame.loginCallBack.onMiYuGameFailure();
            }

            @Override
            public void onMiYuGameCancel() {
                Log.e("login-info", "cancel");
                MiYuGame.loginCallBack.onMiYuGameCancel();
            }
        });
    }

    /**
     * 登录失败
     *
     */
    @Subscribe(event = 5)
    private void onLoginFailed(String msg) {
        Log.e("login-info", "登录失败：" + msg);
        // An SDK login failure skips verification and goes straight to the stored login callback.
        MiYuGame.loginCallBack.onMiYuGameFailure();
    }


    /**
     * 支付取消，未完成
     */
    @Subscribe(event = 8)
    private void onPayCancel() {
        MiYuGame.payCallback.onMiYuGameCancel();
    }

    @Subscribe(event = 6)
    private void onPaySuccess() {
        MiYuGame.payCallback.onMiYuGameSucess("success");
    }

    @Subscribe(event = 7)
    private void onPayFailure() {
        MiYuGame.payCallback.onMiYuGameFailure();
    }

    @Subscribe(event = 9)
    private void onPayUnknown() {
        // An unknown payment outcome is reported to the game as a failure, the same as
        // onPayFailure.
        MiYuGame.payCallback.onMiYuGameFailure();
    }

    /**
     * 注销成功
     */
    @Subscribe(event = 13)
    private void onLogoutSucc() {
        // Logout is relayed to the listener given to MiYuGame.onCreate, not to a login callback.
        MiYuGame.initListener.onLogoutSuccess();
    }

    /**
     * 退出游戏确认回调
     */
    @Subscribe(event = 15)
    private void onExit(String msg) {
        // The SDK's message is ignored; only the confirmation itself reaches the game.
        MiYuGame.exitCallback.exitGame();
    }

    /**
     * 取消退出游戏回调
     */
    @Subscribe(event = 16)
    private void onExitCanceled(String msg) {

    }

}
