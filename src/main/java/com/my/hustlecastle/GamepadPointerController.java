/*
 * Decides on every layout pass, focus change and lifecycle step whether gamepad pointer input
 * should be on, and routes key and motion events to a GamepadPointerInput that is built on first
 * use. Input is enabled only while the activity is resumed and focused, a gamepad is selected, and
 * no native view drawn above the Unity surface overlaps it. getInput creates the input, then on
 * the UI thread hooks the layout listener and starts it. onResume, onPause, onWindowFocusChanged
 * and device changes all end in updateGamepadPointerInput. While input is enabled, mouse or
 * touchpad events from the gamepad's own touchpad are swallowed and the pointer icon is hidden.
 */
package com.my.hustlecastle;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import java.util.function.Supplier;

/** Enables gamepad pointer input while the Unity surface is in the foreground and has focus. */
final class GamepadPointerController {
    private static final int NO_POINTER_DEVICE = -1;

    private final Activity activity;
    private final Supplier<View> unitySurface;
    private final Supplier<ViewGroup> gameView;
    /**
     * isUnitySurfaceInForeground fills this with the Unity surface's on-screen rectangle and
     * isNativeOverlay reads it; overlayBounds is scratch space reused for each view tested.
     */
    private final Rect gameBounds = new Rect();
    private final Rect overlayBounds = new Rect();
    /**
     * Kept as one instance so onDestroy removes the same listener that getInput added.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener gamepadPointerObserver = this::updateGamepadPointerInput;

    /**
     * getInput may run off the UI thread (it posts its setup with runOnUiThread), so the field is
     * volatile for the UI-thread readers.
     */
    private volatile GamepadPointerInput gamepadPointerInput;
    private boolean resumed;
    private boolean controllerTouchpadIconHidden;
    /**
     * Device id of the last mouse or touchpad event; it stays NO_POINTER_DEVICE until one arrives
     * and returns to it after focus is lost.
     */
    private int lastPointerDeviceId = NO_POINTER_DEVICE;
    private PointerIcon previousPointerIcon;

    GamepadPointerController(Activity activity, Supplier<View> unitySurface, Supplier<ViewGroup> gameView) {
        this.activity = activity;
        this.unitySurface = unitySurface;
        this.gameView = gameView;
    }

    /**
     * A view counts only if it is visible and its on-screen rectangle meets gameBounds. A web,
     * surface or texture view then counts at once; any other view counts only if it covers the
     * whole game area and is clickable or opaque; otherwise its children are tested in turn. So a
     * small button over the game keeps input on, but a full-screen clickable scrim turns it off.
     */
    private boolean isNativeOverlay(View view) {
        if (view.getVisibility() != View.VISIBLE
            || !view.getGlobalVisibleRect(overlayBounds)
            || !Rect.intersects(gameBounds, overlayBounds)) {
            return false;
        }

        if (view instanceof WebView || view instanceof SurfaceView || view instanceof TextureView) {
            return true;
        }
        if (overlayBounds.contains(gameBounds) && (view.isClickable() || view.isOpaque())) {
            return true;
        }

        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                if (isNativeOverlay(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isUnitySurfaceInForeground() {
        View gameSurface = unitySurface.get();
        View content = activity.findViewById(android.R.id.content);
        if (gameSurface == null || !gameSurface.isShown() || !gameSurface.getGlobalVisibleRect(gameBounds)) {
            return false;
        }

        // Walks from the surface up to the content view, and at each level tests the siblings
        // drawn after the path view (higher Z, or the same Z and a later index). If the surface is
        // not under the content view, the walk stops at a parent that is not a ViewGroup and the
        // result is false.
        View path = gameSurface;
        for (; path != content && path.getParent() instanceof ViewGroup parent; path = parent) {
            int pathIndex = parent.indexOfChild(path);
            float pathZ = path.getZ();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View sibling = parent.getChildAt(i);
                float siblingZ = sibling.getZ();
                // The path view itself never counts, since for i == pathIndex both tests fail.
                boolean overlapsBackground = siblingZ > pathZ || (siblingZ == pathZ && i > pathIndex);
                if (overlapsBackground && isNativeOverlay(sibling)) {
                    return false;
                }
            }
        }

        return path == content;
    }

    private void setControllerTouchpadIconHidden(boolean hidden) {
        if (hidden == controllerTouchpadIconHidden) {
            return;
        }

        ViewGroup view = gameView.get();
        if (hidden) {
            // The icon in force is saved so that showing the pointer again restores it rather than
            // a default; TYPE_NULL shows no pointer.
            previousPointerIcon = view.getPointerIcon();
            view.setPointerIcon(PointerIcon.getSystemIcon(activity, PointerIcon.TYPE_NULL));
        } else {
            view.setPointerIcon(previousPointerIcon);
            previousPointerIcon = null;
        }
        controllerTouchpadIconHidden = hidden;
    }

    private void startGamepadPointerInput() {
        GamepadPointerInput input = gamepadPointerInput;
        if (resumed && input != null) {
            input.start();
        }
        // Still needed after start(): start notifies only when the selected device changes, so
        // with an unchanged device the enabled state would otherwise stay stale.
        updateGamepadPointerInput();
    }

    private void updateGamepadPointerInput() {
        GamepadPointerInput input = gamepadPointerInput;
        if (input == null) {
            return;
        }

        boolean enabled = resumed && activity.hasWindowFocus() && input.hasDevice() && isUnitySurfaceInForeground();
        if (input.isEnabled() != enabled) {
            // The icon is set before input flips, so disabling always restores it.
            setControllerTouchpadIconHidden(enabled && input.isControllerTouchpad(lastPointerDeviceId));
            input.setEnabled(enabled);
        }
    }

    synchronized GamepadPointerInput getInput() {
        if (gamepadPointerInput == null) {
            InputManager inputManager = activity.getSystemService(InputManager.class);
            if (inputManager != null) {
                gamepadPointerInput = new GamepadPointerInput(inputManager, this::updateGamepadPointerInput);
                // Listener registration and the first start run on the UI thread, and are skipped
                // if the activity is already destroyed.
                activity.runOnUiThread(() -> {
                    if (!activity.isDestroyed()) {
                        activity.getWindow().getDecorView().getViewTreeObserver()
                            .addOnGlobalLayoutListener(gamepadPointerObserver);
                        startGamepadPointerInput();
                    }
                });
            }
        }
        return gamepadPointerInput;
    }

    boolean handleGenericMotion(MotionEvent event) {
        GamepadPointerInput input = gamepadPointerInput;
        // Touchpad events are tested first; once one is swallowed, the gamepad handler never sees
        // it.
        return handleTouchpad(event) || (input != null && input.handleMotion(event));
    }

    boolean handleKey(KeyEvent event) {
        GamepadPointerInput input = gamepadPointerInput;
        return input != null && input.handleKey(event);
    }

    boolean handleTouchpad(MotionEvent event) {
        if (!event.isFromSource(InputDevice.SOURCE_MOUSE)
            && !event.isFromSource(InputDevice.SOURCE_TOUCHPAD)) {
            return false;
        }

        lastPointerDeviceId = event.getDeviceId();
        GamepadPointerInput input = gamepadPointerInput;
        // The event is consumed only when it comes from the selected gamepad's touchpad while
        // input is enabled; any other pointer restores the icon and passes through.
        boolean shouldHide = input != null && input.isEnabled() && input.isControllerTouchpad(lastPointerDeviceId);
        setControllerTouchpadIconHidden(shouldHide);
        return shouldHide;
    }

    void onDestroy() {
        activity.getWindow().getDecorView().getViewTreeObserver()
            .removeOnGlobalLayoutListener(gamepadPointerObserver);
    }

    void onPause() {
        // resumed is cleared and the state updated before stop(), so input is disabled and the
        // icon restored while the device is still selected.
        resumed = false;
        updateGamepadPointerInput();
        GamepadPointerInput input = gamepadPointerInput;
        if (input != null) {
            input.stop();
        }
    }

    void onResume() {
        resumed = true;
        startGamepadPointerInput();
    }

    void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            // Forgetting the pointer device keeps the icon visible after focus returns, until the
            // touchpad sends another event.
            lastPointerDeviceId = NO_POINTER_DEVICE;
        }
        updateGamepadPointerInput();
    }
}
