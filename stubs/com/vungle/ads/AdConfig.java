// Stand-in for the Vungle SDK (ad options).
package com.vungle.ads;

public class AdConfig {
}
