/*
 * Tracks one gamepad and folds its d-pad, hat, stick and A button into a single long that is
 * polled through readState. start registers for device changes and picks the first gamepad; stop
 * unregisters and deselects it; a change of selection runs the Runnable given at construction. The
 * key and motion handlers record state only while enabled and only for the selected device, and
 * readState combines it, preferring d-pad over hat over stick. Every device switch, enable change
 * or cancelled A press starts a new session and clears held state, so the reader can tell old
 * input from new.
 */
package com.my.hustlecastle;

import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Packed state: x and y as 16-bit two's-complement values in bits 0-31, the session in bits 32-62
 * and a pressed action button in bit 63.
 */
public final class GamepadPointerInput implements InputManager.InputDeviceListener {
    private static final int NO_DEVICE = -1;
    /**
     * Minimum stick deflection; readAxis uses the larger of this and the device's reported flat
     * range.
     */
    private static final float STICK_DEAD_ZONE = 0.18f;

    private final InputManager inputManager;
    private final Runnable onDeviceChanged;
    private boolean listening;
    private boolean enabled;
    private int deviceId = NO_DEVICE;
    /**
     * resetState bumps this and readState packs it into bits 32-62. It starts at 0 and wraps from
     * Integer.MAX_VALUE to 1, so it stays positive and never touches bit 63.
     */
    private int session;

    private float hatX;
    private float hatY;
    private float stickX;
    private float stickY;
    private boolean down;
    private boolean up;
    private boolean right;
    private boolean left;

    private boolean reportedActionPressed;
    private boolean actionPressed;
    /**
     * Counts press and release changes not yet reported. readState applies one per call, so a
     * press and release between two reads (count 2) shows as pressed on one read and released on
     * the next instead of being lost.
     */
    private int pendingActionChanges;

    GamepadPointerInput(InputManager inputManager, Runnable onDeviceChanged) {
        this.inputManager = inputManager;
        this.onDeviceChanged = onDeviceChanged;
    }

    private static boolean isGamepad(InputDevice device) {
        return device != null && device.supportsSource(InputDevice.SOURCE_GAMEPAD);
    }

    private static float readAxis(InputDevice device, MotionEvent event, int axis, float fallbackDeadZone) {
        // An axis the device does not report reads as 0.
        InputDevice.MotionRange range = device == null ? null : device.getMotionRange(axis, event.getSource());
        if (range == null) {
            return 0f;
        }

        float value = event.getAxisValue(axis);
        // Example: with a flat of 0.1 and the 0.18 dead zone, a value of 0.15 gives 0, while -0.5
        // passes through unchanged.
        return Math.abs(value) > Math.max(fallbackDeadZone, range.getFlat()) ? value : 0f;
    }

    private void refreshDevice() {
        if (!listening) {
            return;
        }
        // The current gamepad is kept while it is still present; otherwise the first gamepad in id
        // order is taken, or NO_DEVICE when there is none.
        if (deviceId != NO_DEVICE && isGamepad(inputManager.getInputDevice(deviceId))) {
            return;
        }

        int selectedDeviceId = NO_DEVICE;
        for (int id : inputManager.getInputDeviceIds()) {
            if (isGamepad(inputManager.getInputDevice(id))) {
                selectedDeviceId = id;
                break;
            }
        }
        // The callback runs only when the selection actually changed.
        if (selectDevice(selectedDeviceId)) {
            onDeviceChanged.run();
        }
    }

    private void resetState() {
        session = session == Integer.MAX_VALUE ? 1 : session + 1;
        down = up = right = left = false;
        hatX = hatY = stickX = stickY = 0f;
        reportedActionPressed = actionPressed = false;
        pendingActionChanges = 0;
    }

    private static float direction(boolean negative, boolean positive, float hat, float stick) {
        boolean digital = negative || positive;
        if (digital) {
            // Example: right alone gives 1, and left with right gives 0. The hat is used only when
            // no d-pad key is held, and the stick only when the hat is centred.
            return (positive ? 1f : 0f) - (negative ? 1f : 0f);
        }
        return hat != 0f ? hat : stick;
    }

    private static long encodeAxis(float value) {
        // Clamps to [-1, 1], scales by 32767 and keeps the low 16 bits: 1 gives 0x7fff, 0.5 gives
        // 16384 (0x4000), and -1 gives -32767, stored as 0x8001.
        return Math.round(Math.max(-1f, Math.min(1f, value)) * Short.MAX_VALUE) & 0xffff;
    }

    private synchronized boolean selectDevice(int id) {
        if (deviceId == id) {
            return false;
        }
        deviceId = id;
        resetState();
        return true;
    }

    synchronized boolean handleKey(KeyEvent event) {
        int action = event.getAction();
        // Key events from other devices, and actions other than down or up, are left to the
        // system.
        if (!enabled || event.getDeviceId() != deviceId || (action != KeyEvent.ACTION_DOWN && action != KeyEvent.ACTION_UP)) {
            return false;
        }

        boolean pressed = action == KeyEvent.ACTION_DOWN;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP -> up = pressed;
            case KeyEvent.KEYCODE_DPAD_DOWN -> down = pressed;
            case KeyEvent.KEYCODE_DPAD_LEFT -> left = pressed;
            case KeyEvent.KEYCODE_DPAD_RIGHT -> right = pressed;
            case KeyEvent.KEYCODE_BUTTON_A -> {
                // A cancelled A key resets everything and starts a new session. Auto-repeats and
                // repeated downs are ignored, so each real change is counted once.
                if (event.isCanceled()) {
                    resetState();
                } else if (event.getRepeatCount() == 0 && pressed != actionPressed) {
                    actionPressed = pressed;
                    pendingActionChanges++;
                }
            }
            // Unhandled keys return false so they reach the rest of the app.
            default -> { return false; }
        }
        return true;
    }

    boolean handleMotion(MotionEvent event) {
        if (!enabled || event.getDeviceId() != deviceId || !event.isFromSource(InputDevice.SOURCE_JOYSTICK)
            || event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return false;
        }

        InputDevice device = event.getDevice();
        float nextStickX = readAxis(device, event, MotionEvent.AXIS_X, STICK_DEAD_ZONE);
        // Y axes are negated because Android reports down as positive, while up is positive here;
        // the hat is reduced to -1, 0 or 1.
        float nextStickY = -readAxis(device, event, MotionEvent.AXIS_Y, STICK_DEAD_ZONE);
        float nextHatX = Math.signum(readAxis(device, event, MotionEvent.AXIS_HAT_X, 0f));
        float nextHatY = -Math.signum(readAxis(device, event, MotionEvent.AXIS_HAT_Y, 0f));
        // Axes are read before locking, so only the four assignments hold the monitor.
        synchronized (this) {
            stickX = nextStickX;
            stickY = nextStickY;
            hatX = nextHatX;
            hatY = nextHatY;
        }
        return true;
    }

    boolean hasDevice() {
        return deviceId != NO_DEVICE;
    }

    boolean isControllerTouchpad(int touchpadDeviceId) {
        if (deviceId == NO_DEVICE || touchpadDeviceId == NO_DEVICE) {
            return false;
        }
        if (touchpadDeviceId == deviceId) {
            return true;
        }

        InputDevice touchpad = inputManager.getInputDevice(touchpadDeviceId);
        // A separate touchpad device belongs to the gamepad only if its name has this suffix and
        // it shares a nonzero vendor id and the same product id.
        if (touchpad == null || !touchpad.getName().endsWith(" Controller Touchpad")) {
            return false;
        }

        InputDevice controller = inputManager.getInputDevice(deviceId);
        return controller != null
            && touchpad.getVendorId() != 0
            && touchpad.getVendorId() == controller.getVendorId()
            && touchpad.getProductId() == controller.getProductId();
    }

    boolean isEnabled() {
        return enabled;
    }

    @Override
    public void onInputDeviceAdded(int id) {
        refreshDevice();
    }

    @Override
    public void onInputDeviceChanged(int id) {
        refreshDevice();
    }

    @Override
    public void onInputDeviceRemoved(int id) {
        refreshDevice();
    }

    /**
     * Returns 0 when disabled or without a device. Otherwise it packs the session into bits 32-62,
     * y into bits 16-31 and x into bits 0-15, and sets bit 63 while the reported action is
     * pressed. Example: session 3, x 1, y 0, pressed gives 0x8000_0003_0000_7fff.
     */
    public synchronized long readState() {
        if (!enabled || deviceId == NO_DEVICE) {
            return 0L;
        }

        if (pendingActionChanges > 0) {
            pendingActionChanges--;
            reportedActionPressed = !reportedActionPressed;
        }

        float x = direction(left, right, hatX, stickX);
        float y = direction(down, up, hatY, stickY);
        long state = ((long) session << 32) | (encodeAxis(y) << 16) | encodeAxis(x);
        return reportedActionPressed ? state | (1L << 63) : state;
    }

    synchronized void setEnabled(boolean enabled) {
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        resetState();
    }

    void start() {
        if (listening) {
            return;
        }
        listening = true;
        // A null handler delivers device callbacks on the calling thread's looper.
        inputManager.registerInputDeviceListener(this, null);
        refreshDevice();
    }

    void stop() {
        if (!listening) {
            return;
        }
        listening = false;
        inputManager.unregisterInputDeviceListener(this);
        // Deselecting also resets state, without running the device-changed callback.
        selectDevice(NO_DEVICE);
    }
}
