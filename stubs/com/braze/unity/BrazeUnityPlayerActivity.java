// Stand-in for Braze's Unity player activity: the Unity activity, with no Braze session hooks.
package com.braze.unity;

import com.unity3d.player.UnityPlayerActivity;

public class BrazeUnityPlayerActivity extends UnityPlayerActivity {
}
