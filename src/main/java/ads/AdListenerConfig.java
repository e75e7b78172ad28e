/*
 * Lists the ad lifecycle callbacks for one placement: load, show, open, impression, click, close,
 * expiry, reward and failure events, plus destroy() to detach the receiver. Two overloads cover a
 * reward with and without a Reward value.
 */
package ads;

import com.melravo.sdk.mediation.AdError;
import com.melravo.sdk.mediation.Reward;

public interface AdListenerConfig {

    void onLoaded();
    void onLoadCalled();
    void onOpened();
    void onImpression();
    void onClosed();
    void onNoLongerAvailable();
    void onClicked();
    void destroy();
    void onOpenedWithImpression();
    void onShowCalled();
    void onInternalError(String code);
    void onShowFailed(String code);
    void onFailedToLoad(String code, AdError adError);
    void onFailedToShow(String code, AdError adError);
    void onRewardedVideoCompleted(Reward reward);
    void onRewardedVideoCompleted();

}
