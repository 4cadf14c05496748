/*
 * Stand-in for Unity's game activity (the host engine, not rebuilt): a plain view where the game
 * would draw; it becomes UnityPlayer.currentActivity. See README.md.
 */
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unity's own activity shows a UnityPlayer view.
        FrameLayout gameView = new FrameLayout(this);
        gameView.setBackgroundColor(Color.DKGRAY);
        setContentView(gameView);
        UnityPlayer.currentActivity = this;
    }
}
