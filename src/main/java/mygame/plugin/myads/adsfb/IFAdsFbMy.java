package mygame.plugin.myads.adsfb;

/**
 * The game's callback for Facebook ads. type is 3 for a full native ad, 30 with its icon.
 */
public interface IFAdsFbMy {
    void onLoaded(int type, String placement, String adId);

    void onLoadFail(int type, String placement, String adId, String err);

    void onImpresstion(int type, String placement, String adId);

    void onClick(int type, String placement, String adId);

    void onShowed(int type, String placement, String adId);

    void onShowFail(int type, String placement, String adId, String err);

    void onDismissed(int type, String placement, String adId);
}
