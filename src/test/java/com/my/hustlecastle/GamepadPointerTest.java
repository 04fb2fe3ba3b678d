/*
 * Checks that the GamepadPointerInput of HustleCastleActivity turns gamepad stick, hat, d-pad and
 * button events into a packed state read through readState. It also checks that input is off while
 * the activity is paused, unfocused or covered. Setup launches the activity, registers a device
 * with id PAD in the shadow InputManager, gives the window focus and idles the main looper before
 * any event is sent. The helpers tag each event with that device id. The low 16 bits of the state
 * carry the horizontal value, and pressing A makes the whole state negative.
 */
package com.my.hustlecastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.input.InputManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInputEvent;

@RunWith(RobolectricTestRunner.class)
public class GamepadPointerTest {
    /**
     * Device id shared by the registered InputDevice and by every event built here; move also
     * looks the device up by this id.
     */
    private static final int PAD = 7;
    private ActivityController<HustleCastleActivity> controller;
    private HustleCastleActivity activity;
    private GamepadPointerInput input;

    @Before
    public void launchWithGamepad() {
        controller = Robolectric.buildActivity(HustleCastleActivity.class).setup();
        activity = controller.get();
        // Stick and hat axes both range from -1 to 1.
        InputDevice pad = new InputDevice.Builder().setId(PAD).setName("Pad")
            .setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK)
            .addMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK, -1, 1, 0.1f, 0, 0)
            .addMotionRange(MotionEvent.AXIS_Y, InputDevice.SOURCE_JOYSTICK, -1, 1, 0.1f, 0, 0)
            .addMotionRange(MotionEvent.AXIS_HAT_X, InputDevice.SOURCE_JOYSTICK, -1, 1, 0, 0, 0)
            .addMotionRange(MotionEvent.AXIS_HAT_Y, InputDevice.SOURCE_JOYSTICK, -1, 1, 0, 0, 0)
            .build();
        shadowOf(activity.getSystemService(InputManager.class)).addInputDevice(pad);
        // Input needs window focus; the second test shows readState returns 0 while focus is lost.
        controller.windowFocusChanged(true);
        input = activity.getGamepadPointerInput();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a one-pointer joystick ACTION_MOVE with only AXIS_X and AXIS_HAT_X set; setDevice on
     * the shadow links the event to the registered pad.
     */
    private static MotionEvent move(float x, float hatX) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_X, x);
        coords.setAxisValue(MotionEvent.AXIS_HAT_X, hatX);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] {properties},
            new MotionEvent.PointerCoords[] {coords}, 0, 0, 1, 1, PAD, 0, InputDevice.SOURCE_JOYSTICK, 0);
        ((ShadowInputEvent) Shadow.extract(event)).setDevice(InputDevice.getDevice(PAD));
        return event;
    }

    private static KeyEvent key(int action, int code) {
        long now = SystemClock.uptimeMillis();
        return new KeyEvent(now, now, action, code, 0, 0, PAD, 0, 0, InputDevice.SOURCE_GAMEPAD);
    }

    /**
     * The low 16 bits of the packed state, read as a signed short, are the horizontal pointer
     * value.
     */
    private short x() {
        return (short) input.readState();
    }

    @Test
    public void sticksHatAndDpadMoveThePointerAndAClicks() {
        assertTrue(activity.dispatchGenericMotionEvent(move(0.5f, 0)));
        // Half deflection scales to Math.round(0.5 * 32767), which is 16384.
        assertEquals(Math.round(0.5f * Short.MAX_VALUE), x());
        assertTrue(activity.dispatchGenericMotionEvent(move(0.5f, -1)));
        // With the hat pushed left, x becomes -32767 even though the stick still reads 0.5, so the
        // hat overrides the stick.
        assertEquals(-Short.MAX_VALUE, x());
        assertTrue(activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        // D-pad right then gives the full +32767.
        assertEquals(Short.MAX_VALUE, x());

        long before = input.readState();
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        long pressed = input.readState();
        assertTrue(pressed < 0);
        // The A press sets the sign bit, and with that bit masked off the upper 32 bits are the
        // same as before the press.
        assertEquals(before >>> 32, (pressed >>> 32) & 0x7fffffffL);

        controller.windowFocusChanged(false);
        controller.windowFocusChanged(true);
        // After focus is lost and regained, the upper 32 bits differ from their value before the
        // press.
        assertNotEquals(before >>> 32, input.readState() >>> 32);
    }

    @Test
    public void inputIsOffWhilePausedOrUnfocusedOrCovered() {
        // While paused, readState returns 0 and key events are not consumed.
        controller.pause();
        assertEquals(0, input.readState());
        assertFalse(activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Resuming and idling the main looper brings handling back.
        assertTrue(activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));

        controller.windowFocusChanged(false);
        assertEquals(0, input.readState());
        controller.windowFocusChanged(true);

        // A full-size clickable view added over the content, followed by a global layout pass,
        // counts as covering: the state reads 0 and motion events are refused.
        android.view.View overlay = new android.view.View(activity);
        overlay.setClickable(true);
        activity.addContentView(overlay, new android.view.ViewGroup.LayoutParams(-1, -1));
        shadowOf(Looper.getMainLooper()).idle();
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(0, input.readState());
        assertFalse(activity.dispatchGenericMotionEvent(move(0.5f, 0)));
    }
}
