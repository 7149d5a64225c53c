/*
 * Runs a third-party login through the Umeng social SDK for QQ, WeChat and Sina Weibo: it checks
 * that the platform's client app is installed, asks for OAuth authorization, then fetches the
 * user's profile and passes one merged map to the caller's listener. One shared instance is
 * reused, and each getInstance call swaps in the current Activity and UMShareAPI. A canLogin flag
 * rejects new attempts while one is pending, and any authorization callback or the end of a
 * countdown resets it. The listener field is cleared after each call, so a listener is notified at
 * most once.
 */
package com.taltavex.watercorp.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.taltavex.watercorp.R;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

public class ThirdLoginUtil {
    private boolean canLogin;
    /**
     * Created once and kept for the process; later getInstance calls reuse it.
     */
    private static ThirdLoginUtil thirdLoginUtil;
    private ThirdLoginListener mThirdLoginListener;
    private Activity mContext;
    private UMShareAPI umShareAPI;
    /**
     * Keys of the map passed to thirdLoginSuccess.
     */
    private interface Key{
        String OPENID="openId";
        String HEAD="thirdHeadPic";
        String NICK="thirdNick";
        String SEX="sex";
        String TYPE="type";
    }
    /**
     * Values stored under Key.TYPE to tell the platforms apart.
     */
    private interface Value{
        String TYPE_QQ="2";
        String TYPE_WEIXIN="1";
        String TYPE_WEIBO="3";
    }
    public interface ThirdLoginListener{
        void thirdLoginSuccess(Map<String, Object> openInfo,SHARE_MEDIA platform);
        void thirdLoginError();
    }

    /**
     * canLogin is set true only when the instance is first built, so a pending attempt keeps
     * blocking even if another Activity asks for the instance. Context and API are replaced on
     * every call, so later callbacks toast on the latest Activity.
     */
    public static ThirdLoginUtil getInstance(Activity context,UMShareAPI mShareAPI){
        if(thirdLoginUtil==null){
            thirdLoginUtil=new ThirdLoginUtil();
            thirdLoginUtil.canLogin=true;
        }
        thirdLoginUtil.mContext=context;
        thirdLoginUtil.umShareAPI=mShareAPI;
        return thirdLoginUtil;
    }
    /**
     * Calls made while canLogin is false, or for a platform whose client is missing, return
     * without notifying the listener.
     */
    public void thirdLogin(SHARE_MEDIA platform, ThirdLoginListener l){
        if(!canLogin){
            return;
        }
        if(!checkInstall(platform)){
            return;
        }
        // The flag is lowered before the countdown starts so that a stuck authorization cannot
        // block logins forever: once the countdown of 5 completes, canLogin is true again even if
        // no callback arrived.
        canLogin=false;
        RxUtils.countdown(5, new Subscriber() {
            @Override public void onCompleted() {
                canLogin=true;
            }
            @Override public void onError(Throwable e) {}
            @Override public void onNext(Object o) {}
        });
        // The listener must be stored before doOauthVerify, because umAuthListener reads this
        // field when the SDK calls back.
        mThirdLoginListener=l;
        umShareAPI.doOauthVerify(mContext, platform, umAuthListener);
    }
    /**
     * Shows a toast naming the missing app for QQ, WeChat or Sina; any other platform that is not
     * installed fails without a toast.
     */
    private boolean checkInstall(SHARE_MEDIA platform){
        if(!umShareAPI.isInstall(mContext,platform)){
            if(platform == SHARE_MEDIA.QQ){
                ToastUtils.showShortToast(mContext,mContext.getString(R.string.text_error_install_qq));
            }else if(platform == SHARE_MEDIA.WEIXIN){
                ToastUtils.showShortToast(mContext,mContext.getString(R.string.text_error_install_weixin));
            }else if(platform == SHARE_MEDIA.SINA){
                ToastUtils.showShortToast(mContext,mContext.getString(R.string.text_error_install_weibo));
            }
            return false;
        }
        return true;
    }
    /**
     * Second step after authorization: info already holds openId and type, and this adds head,
     * nick and sex. Every outcome, including error and cancel, reports thirdLoginSuccess, so the
     * caller still receives the openId when the profile lookup fails.
     */
    private void getUMUserInfo(final SHARE_MEDIA shareMedia, final Map<String,Object> info){
        umShareAPI.getPlatformInfo(mContext, shareMedia, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                try {
                    formatOpenInfo(shareMedia, data, info);
                } catch (Exception e) {
                    e.printStackTrace();
                    info.put(Key.HEAD,"");
                    info.put(Key.NICK,"");
                    info.put(Key.SEX,"");
                }

                if (mThirdLoginListener != null) {
                    mThirdLoginListener.thirdLoginSuccess(info,shareMedia);
                    mThirdLoginListener = null;
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // A failed profile lookup falls back to blank fields rather than a login error.
                info.put(Key.HEAD,"");
                info.put(Key.NICK,"");
                info.put(Key.SEX,"");
                if (mThirdLoginListener != null) {
                    mThirdLoginListener.thirdLoginSuccess(info,shareMedia);
                    mThirdLoginListener = null;
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                info.put(Key.HEAD,"");
                info.put(Key.NICK,"");
                info.put(Key.SEX,"");
                if (mThirdLoginListener != null) {
                    mThirdLoginListener.thirdLoginSuccess(info,shareMedia);
                    mThirdLoginListener = null;
                }

            }
        });
    }

    /**
     * Maps each platform's own field names onto the common keys; sex always ends up as a string,
     * and for QQ and Sina it is "1" or "2".
     */
    private void formatOpenInfo(SHARE_MEDIA shareMedia, Map<String, String> data, Map<String, Object> info) throws Exception {
        if (shareMedia == SHARE_MEDIA.QQ) {
            info.put(Key.HEAD, data.get("profile_image_url"));
            info.put(Key.NICK, data.get("screen_name"));
            // Example: a QQ gender equal to the literal gives "1", any other text gives "2".
            info.put(Key.SEX, "男".equals(data.get("gender").toString()) ? "1" : "2");

        } else if (shareMedia == SHARE_MEDIA.WEIXIN) {
            info.put(Key.HEAD, data.get("headimgurl"));
            info.put(Key.NICK, data.get("nickname"));
            // WeChat's sex value is passed through as its string form, not remapped.
            info.put(Key.SEX, data.get("sex").toString());

        } else if (shareMedia == SHARE_MEDIA.SINA) {
            info.put(Key.HEAD, data.get("profile_image_url"));
            info.put(Key.NICK, data.get("screen_name"));
            // Sina uses the opposite kind of test: gender "0" gives "2", anything else, such as
            // "1", gives "1".
            info.put(Key.SEX, "0".equals(data.get("gender").toString()) ? "2" : "1");

        }
    }

    /**
     * Receives the OAuth result from doOauthVerify; each of its three callbacks first resets
     * canLogin so another attempt can start.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            canLogin=true;
            // Authorization that returns no data or an empty openid counts as a failure and ends
            // the attempt here.
            if (data == null || TextUtils.isEmpty(data.get("openid"))) {
                if(mThirdLoginListener!=null) {
                    mThirdLoginListener.thirdLoginError();
                    mThirdLoginListener = null;
                }
                ToastUtils.showShortToast(mContext,"授权失败");
                return;
            }
            Map<String, Object> info = new HashMap<>();
            info.put(Key.OPENID,data.get("openid"));
            // A platform other than these three leaves no type entry in the map.
            if (platform == SHARE_MEDIA.QQ) {
                info.put(Key.TYPE, Value.TYPE_QQ);
            } else if (platform == SHARE_MEDIA.WEIXIN) {
                info.put(Key.TYPE,Value.TYPE_WEIXIN);
            } else if (platform == SHARE_MEDIA.SINA) {
                info.put(Key.TYPE,Value.TYPE_WEIBO);
            }
            getUMUserInfo(platform,info);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            canLogin=true;
            ToastUtils.showShortToast(mContext,"授权失败");
            if(mThirdLoginListener!=null) {
                mThirdLoginListener.thirdLoginError();
                mThirdLoginListener = null;
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            canLogin=true;
            ToastUtils.showShortToast(mContext,"授权取消");
            if(mThirdLoginListener!=null){
                mThirdLoginListener.thirdLoginError();
                mThirdLoginListener=null;
            }
        }
    };
}
