// Stand-in for ShareSDK's Platform: a share target, known by its name ("Wechat", "WechatMoments", "QQ", "QZone").
package cn.sharesdk.framework;

public class Platform {
    /** The action code of a share. */
    public static final int ACTION_SHARE = 9;

    private final String mName;

    public Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
