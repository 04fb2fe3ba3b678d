/*
 * The activity base of the game: it shows the Unity player and makes itself reachable to the
 * static entry points that Unity calls through instance.
 */
package com.my.hustlecastle;

import android.os.Bundle;

import androidx.activity.ComponentActivity;

import com.unity3d.player.UnityPlayer;

public class AndroidCoreActivity extends ComponentActivity {
    /** Extra of a launcher shortcut's intent: the id of the shortcut's action. */
    public static final String SHORTCUT_ACTION = "SHORTCUT_ACTION";
    public static AndroidCoreActivity instance;

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }
}
