package mygame.plugin.myads.adsmob;

/**
 * The game's callback for AdMob ads. type is 3 for a full native ad, 30 with its icon; adNet is
 * the network that filled the ad.
 */
public interface IFAdsAdmobMy {
    void onLoaded(int type, String placement, String adId, String adNet);

    void onLoadFail(int type, String placement, String adId, String err);

    void onImpresstion(int type, String placement, String adId, String adNet);

    void onClick(int type, String placement, String adId, String adNet);

    void onShowed(int type, String placement, String adId, String adNet);

    void onShowFail(int type, String placement, String adId, String adNet, String err);

    void onDismissed(int type, String placement, String adId, String adNet);

    void onPaidEvent(int type, String placement, String adId, String adNet, int precisionType, String currencyCode, long value);
}
