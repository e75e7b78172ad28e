// Stand-in for the Ogury SDK (reward of an opt-in video).
package com.ogury.ed;

public class OguryReward {
}
