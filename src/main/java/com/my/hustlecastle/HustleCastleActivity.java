/*
 * The launcher activity of the game, and the one that launcher shortcuts open. It owns the Play
 * Games sign-in check, the in-app update helper and the gamepad pointer, and hands them its
 * lifecycle and input events.
 */
package com.my.hustlecastle;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class HustleCastleActivity extends AndroidCoreActivity {
    private GamepadPointerController gamepadPointerController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gamepadPointerController = new GamepadPointerController(this, () -> mUnityPlayer, () -> mUnityPlayer);
        GmsAuthorization.instance.onCreate();
        InAppUpdateHelper.onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        InAppUpdateHelper.onResume();
        gamepadPointerController.onResume();
    }

    @Override
    protected void onPause() {
        gamepadPointerController.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        gamepadPointerController.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        gamepadPointerController.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return gamepadPointerController.handleGenericMotion(event) || super.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return gamepadPointerController.handleKey(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return gamepadPointerController.handleTouchpad(event) || super.dispatchTouchEvent(event);
    }

    /** Unity polls the gamepad pointer through readState() of the input given here. */
    public GamepadPointerInput getGamepadPointerInput() {
        return gamepadPointerController.getInput();
    }
}
