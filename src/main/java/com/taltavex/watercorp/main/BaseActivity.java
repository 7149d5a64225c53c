/*
 * Serves as an abstract base screen that wraps each subclass layout in a shared frame with a
 * custom action bar, a tinted status bar, a no-network panel and optional tap-through guide
 * images. setContentView drives setup in a fixed order: inflate into layout_base_content, pad for
 * the status bar and action bar, bind views, call initListener and initData, then show either the
 * no-network panel or run initNetData, and finally lay guide images on top. Subclasses supply
 * initData and initNetData and may override hooks that switch parts off or react to bar clicks.
 * Network work is tracked as subscribers that are unsubscribed when the loading dialog is
 * dismissed or the screen is destroyed, and a database helper is obtained lazily and released in
 * onDestroy.
 */
package com.taltavex.watercorp.main;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltavex.watercorp.R;
import com.taltavex.watercorp.db.MMORMHelper;
import com.taltavex.watercorp.utils.LogUtils;
import com.taltavex.watercorp.utils.SystemUtils;
import com.taltavex.watercorp.utils.ToastUtils;
import com.taltavex.watercorp.widget.AnimLoadingDialog;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

import rx.Subscriber;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Root of the custom action bar, found in setUpActionBar; stays null when isSupportActionbar
     * returns false.
     */
    public View action_bar_custom;
    /**
     * Container inside activity_base that holds the subclass layout and, later, the guide image
     * overlay.
     */
    protected FrameLayout layout_base_content;
    /**
     * No-network panel, looked up on first need by showNetErrorLayout or showContentView and then
     * cached.
     */
    private View layout_base_neterror;
    /**
     * Subclass layout inflated by setContentView; hidden while the no-network panel shows.
     */
    private View mContentView;
    private TextView tv_actionbar_title;
    private View action_bar_tvitem_webclose;
    /**
     * Guide image overlay; its tag holds the index of the image currently shown.
     */
    private ImageView tv_base_guid;
    private MMORMHelper mDBHelper;
    /**
     * Subscribers registered with addRequest, unsubscribed and cleared by cancelRequests.
     */
    private List<Subscriber> subscriberList = new ArrayList<>();
    private AnimLoadingDialog dialog;
    /**
     * Created by setSystemStatusBar; the setSystemBar methods do nothing while it is null.
     */
    private SystemBarTintManager tintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Routes the plain override through the two-argument version with no network check, so
        // every subclass gets the base frame.
        setContentView(layoutResID, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The title and action-bar helpers rely on the views created here, so this has to run before
     * them.
     */
    public void setContentView(int layoutResID, boolean isNeedCheckNetStatus) {
        // The base frame goes in first so the findViewById calls below resolve against it.
        super.setContentView(R.layout.activity_base);
        // Registration lets closeAll receive the action_clearuser event; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Inflated with a null parent before being added below, so layout_ attributes on the
        // layout's root element are not applied.
        mContentView = LayoutInflater.from(this).inflate(layoutResID, null);
        layout_base_content = (FrameLayout) findViewById(R.id.layout_base_content);
        layout_base_content.addView(mContentView);
        // Worked example: a 63 px status bar plus a 147 px action bar gives 210 px of top padding;
        // with both hooks returning false it stays 0.
        int topPadding = 0;
        if (isNeedSystemStasusBarPadding()) {
            topPadding = getStatusBarHeight();
            setSystemStatusBar();
        }
        if (isSupportActionbar()) {
            setUpActionBar(R.layout.actionbar_custom);
            // getDimension returns pixels as a float and the cast truncates, so 146.9 becomes 146.
            topPadding += (int) getResources().getDimension(R.dimen.actionbar_height);
        }

        // Before KitKat the status bar is not translucent and content is not drawn under it, so
        // topPadding goes unused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layout_base_content.setPadding(0, topPadding, 0, 0);
        }
        // Runs after the base frame is set so the generated binder can find the retry button
        // inside activity_base.
        ButterKnife.bind(this);
        initListener();
        // initData runs even when the no-network panel is shown; initNetData runs only when the
        // check is off, a connection exists, or a later retry succeeds.
        initData();
        if (isNeedCheckNetStatus && !SystemUtils.isConnected(this)) {
            LogUtils.d("BaseActivity:neterror");
            showNetErrorLayout();
        } else {
            initNetData();
        }

        // Added last so the guide image lies above the subclass layout in the same frame.
        intGuidImage();
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * Shows the getGuidimage list one image at a time; each tap advances the index kept in the
     * view tag, and a tap on the last image removes the overlay and calls guidSuccess. With three
     * images, taps move the index 0 to 1 to 2 and the third tap removes it. A null or empty list
     * adds nothing.
     */
    private void intGuidImage() {
        final List<Integer> duidimage = getGuidimage();
        if (duidimage == null || duidimage.isEmpty()) {
            return;
        }
        tv_base_guid = new ImageView(this);
        layout_base_content.addView(tv_base_guid);
        tv_base_guid.setTag(0);
        tv_base_guid.setBackgroundResource(duidimage.get(0));
        tv_base_guid.setOnClickListener(v -> {
            int pos = ((int) tv_base_guid.getTag()) + 1;
            if (pos >= duidimage.size()) {
                layout_base_content.removeView(tv_base_guid);
                guidSuccess();
                return;
            }
            tv_base_guid.setTag(pos);
            tv_base_guid.setBackgroundResource(duidimage.get(pos));
        });
    }

    /**
     * Hook called once the last guide image is tapped away; empty by default.
     */
    public void guidSuccess() {
    }

    /**
     * Hook returning drawable resource ids for the guide; null means no guide.
     */
    public List<Integer> getGuidimage() {
        return null;
    }


    /**
     * 获取状态栏高度
     */
    protected int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension by name; an id of 0 means it was not found, and the
        // height is then reported as 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Makes the status bar translucent on KitKat and later, then paints a tint behind it in the
     * action bar colour; the manager is kept so later calls can change colour or alpha.
     */
    protected void setSystemStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        if (tintManager == null) {
            tintManager = new SystemBarTintManager(this);
        }
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.actionbar_bg);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public void setSystemBarBg(int res) {
        if (tintManager != null) {
            tintManager.setStatusBarTintResource(res);
        }
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
     * IllegalArgumentException on a string it cannot parse.
     */
    public void setSystemBarBg(String color) {
        if (tintManager != null) {
            tintManager.setStatusBarTintColor(Color.parseColor(color));
        }
    }

    public void setSystemBarAlpha(float alpha) {
        if (tintManager != null) {
            tintManager.setStatusBarAlpha(alpha);
        }
    }

    /**
     * 显示无网络布局
     */
    public void showNetErrorLayout() {
        // The panel lives in activity_base, so setContentView must have run before this.
        if (layout_base_neterror == null) {
            layout_base_neterror = findViewById(R.id.layout_base_neterror);
        }
        layout_base_neterror.setVisibility(View.VISIBLE);
        // Only the subclass layout is hidden; the action bar stays in place.
        mContentView.setVisibility(View.GONE);
    }

    /**
     * On a restored connection it shows the content again and reruns initNetData; otherwise the
     * panel stays and a short toast appears.
     */
    @OnClick(R.id.btn_base_neterror_retry)
    protected void onNetErrorRetryClick() {
        if (SystemUtils.isConnected(this)) {
            showContentView();
            initNetData();
        } else {
            ToastUtils.showShortToast(this, "请检查网络设置后重试！！！");
        }
    }

    /**
     * 显示正常布局
     */
    public void showContentView() {
        // The null checks let this be called before the views exist without failing.
        if (mContentView != null)
            mContentView.setVisibility(View.VISIBLE);

        if (layout_base_neterror == null) {
            layout_base_neterror = findViewById(R.id.layout_base_neterror);
        }
        if (layout_base_neterror != null) {
            layout_base_neterror.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the support action bar content with the given layout at full width and wires its
     * left, right and title areas to the click hooks. It expects getSupportActionBar to return a
     * bar whose custom view sits inside a Toolbar, as the cast below relies on.
     */
    protected void setUpActionBar(int resId) {
        ActionBar bar = getSupportActionBar();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Removes the shadow under the bar; elevation exists only from Lollipop on.
            bar.setElevation(0f);
        }
        bar.setDisplayShowHomeEnabled(false);
        bar.setHomeButtonEnabled(false);
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayShowTitleEnabled(false);
        View v = getLayoutInflater().inflate(resId, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
        bar.setCustomView(v, layoutParams);
        Toolbar parent = (Toolbar) v.getParent();
        // Clearing the Toolbar's content insets lets the custom layout reach both edges.
        parent.setContentInsetsAbsolute(0, 0);
        tv_actionbar_title = (TextView) findViewById(R.id.tv_actionbar_title);
        action_bar_custom = findViewById(R.id.action_bar_custom);
        action_bar_tvitem_webclose = findViewById(R.id.action_bar_tvitem_webclose);
        // The left area defaults to onBackPressed through onLeftclick; right and title clicks go
        // to empty hooks for subclasses.
        findViewById(R.id.action_bar_left).setOnClickListener(view -> onLeftclick(view));
        findViewById(R.id.action_bar_right).setOnClickListener(view -> onRightclick(view));
        findViewById(R.id.action_bar_custom).setOnClickListener(view -> onTitleBarclick(view));
    }

    protected void initListener() {
    }

    public void onLeftclick(View v) {
        onBackPressed();
    }

    public void onRightclick(View v) {

    }

    public void onTitleBarclick(View v) {

    }

    protected void showWebCloseView() {
        // Only a GONE close item is made visible; an INVISIBLE one is left as it is.
        if (action_bar_tvitem_webclose != null && action_bar_tvitem_webclose.getVisibility() == View.GONE) {
            action_bar_tvitem_webclose.setVisibility(View.VISIBLE);
        }
    }

    public void on_webclose_click(View v) {

    }

    /**
     * Titles go to the custom title view rather than the platform title, and are dropped when
     * there is no custom action bar.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (tv_actionbar_title != null) {
            setTitleTextAndDrawableRight(title, null);
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (tv_actionbar_title != null) {
            setTitleTextAndDrawableRight(getString(titleId), null);
        }
    }

    /**
     * 设置标题栏右边图片
     */
    public void setTitleDrawableRight(Drawable rightDraw) {
        // Bounds are needed because setCompoundDrawables, unlike the WithIntrinsicBounds variant,
        // draws with the bounds already on the drawable; the minimum size is used here.
        rightDraw.setBounds(0, 0, rightDraw.getMinimumWidth(), rightDraw.getMinimumHeight());
        tv_actionbar_title.setCompoundDrawables(null, null, rightDraw, null);
    }

    /**
     * 设置标题栏文字和右边图片（图片可为null）
     *
     * @param text 标题栏文字
     * @param rightDraw 标题栏右边图片
     */
    public void setTitleTextAndDrawableRight(CharSequence text, Drawable rightDraw) {
        // A null drawable leaves any existing right image in place; only the text changes.
        if (rightDraw != null) {
            rightDraw.setBounds(0, 0, rightDraw.getMinimumWidth(), rightDraw.getMinimumHeight());
            tv_actionbar_title.setCompoundDrawables(null, null, rightDraw, null);
        }
        tv_actionbar_title.setText(text);
    }

    public void setTitleTextColor(int color) {
        if (tv_actionbar_title != null) {
            tv_actionbar_title.setTextColor(color);
        }
    }

    public void setActionBarBackground(String color) {
        if (action_bar_custom != null) {
            action_bar_custom.setBackgroundColor(Color.parseColor(color));
        }
    }

    /**
     * resColor is a colour resource id, resolved against the current theme by ContextCompat.
     */
    public void setActionBarBackground(int resColor) {
        if (action_bar_custom != null) {
            action_bar_custom.setBackgroundColor(ContextCompat.getColor(this, resColor));
        }
    }

    /**
     * These two use action_bar_custom directly, so they expect setUpActionBar to have run.
     */
    public void setActionBarVisibility(int visibility) {
        action_bar_custom.setVisibility(visibility);
    }

    public void setActionBarAlpha(int alpha) {
        // alpha ranges from 0 for transparent to 255 for opaque.
        action_bar_custom.getBackground().setAlpha(alpha);
    }

    /**
     * The left item is either text or image: showing the image hides the text view.
     */
    public void setLeftImage(int resId) {
        findViewById(R.id.action_bar_tvitem_left).setVisibility(View.GONE);
        ImageView action_bar_ivitem_left = (ImageView) findViewById(R.id.action_bar_ivitem_left);
        action_bar_ivitem_left.setVisibility(View.VISIBLE);
        action_bar_ivitem_left.setImageResource(resId);
    }

    public void hideLeftAction() {
        findViewById(R.id.action_bar_tvitem_left).setVisibility(View.GONE);
        findViewById(R.id.action_bar_ivitem_left).setVisibility(View.GONE);
    }

    public void hideRightImageAction() {
        findViewById(R.id.action_bar_ivitem_right).setVisibility(View.GONE);
    }

    public void showRightImageAction() {
        findViewById(R.id.action_bar_ivitem_right).setVisibility(View.VISIBLE);
    }

    public void setRightImage(int resId) {
        ImageView action_bar_ivitem_right = (ImageView) findViewById(R.id.action_bar_ivitem_right);
        action_bar_ivitem_right.setVisibility(View.VISIBLE);
        action_bar_ivitem_right.setImageResource(resId);
    }

    public ImageView getImageRight() {
        return (ImageView) findViewById(R.id.action_bar_ivitem_right);
    }

    public void setLeftText(String text) {
        TextView tv = (TextView) findViewById(R.id.action_bar_tvitem_left);
        tv.setText(text);
    }

    public void setRightText(String text) {
        TextView tv = (TextView) findViewById(R.id.action_bar_tvitem_right);
        tv.setVisibility(View.VISIBLE);
        tv.setText(text);
    }

    public void setRightTextEnable(boolean enable) {
        TextView tv = (TextView) findViewById(R.id.action_bar_tvitem_right);
        tv.setVisibility(View.VISIBLE);
        tv.setEnabled(enable);
        tv.setClickable(!enable);
    }

    /***
     * 在使用时务必请在所有的Activity执行完毕后调用OpenHelperManager.releaseHelper()方法，
     * 进行内存释放，否者会爆出java.lang.IllegalStateException:
     * Helper class was releasedtwice!的异常
     */
    public MMORMHelper getDBHelper() {
        // Each getHelper here is paired with one releaseHelper in onDestroy, which also clears the
        // field so the pair is not repeated.
        if (mDBHelper == null) {
            mDBHelper = OpenHelperManager.getHelper(this, MMORMHelper.class);
        }
        return mDBHelper;
    }

    public abstract void initData();// 实现一些当前布局中的初始化数据操作

    public abstract void initNetData();// 实现一些当前布局中的加载数据操作

    @Override
    protected void onDestroy() {
        // Undoes setContentView's registration, then releases the helper, cancels tracked requests
        // and unbinds ButterKnife listeners.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Release runs only if the helper was obtained, keeping get and release calls paired.
        if (mDBHelper != null) {
            OpenHelperManager.releaseHelper();
            mDBHelper = null;
        }
        cancelRequests();
        ButterKnife.unbind(this);
    }

    public void showAnimLoading() {
        showAnimLoading(false, false);
    }

    public void showAnimLoading(boolean canWatchOutsideTouch) {
        showAnimLoading(canWatchOutsideTouch, false);
    }

    /**
     * Each call makes a new dialog and closes a previous one still showing, without cancelling
     * the tracked requests. Later calls to dismissAnimLoading and setOnDialogCancelListener reach
     * the newest one.
     */
    public void showAnimLoading(boolean canWatchOutsideTouch, boolean cancelable) {
        if (dialog != null && dialog.isShowing()) {
            // The old dialog's listener is removed first so closing it does not cancel requests
            // made for the new one.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        dialog = new AnimLoadingDialog(this).setWatchOutsideTouch(canWatchOutsideTouch);
        // Back always closes the dialog; the cancelable flag only controls outside taps, and
        // canWatchOutsideTouch is handled by the dialog itself.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(cancelable);
        // Any dismissal, whether by back, an outside tap or dismissAnimLoading, unsubscribes all
        // tracked requests.
        dialog.setOnDismissListener(dialogInterface -> {
            cancelRequests();
        });
        dialog.show();
    }

    public void setOnDialogCancelListener(DialogInterface.OnCancelListener listener) {
        // Applies only to the current dialog, and dialog is null until showAnimLoading has run
        // once.
        dialog.setOnCancelListener(listener);
    }

    /**
     * Requests added here are unsubscribed when the loading dialog is dismissed or the activity is
     * destroyed.
     */
    public void addRequest(Subscriber subscriber) {
        if (subscriberList == null) {
            subscriberList = new ArrayList<>();
        }
        subscriberList.add(subscriber);
    }

    public void cancelRequests() {
        // Unsubscribes each still-active subscriber, then empties the list; an exception from any
        // of them stops the loop, skips the clear and is only printed.
        try {
            for (Subscriber item : subscriberList) {
                if (!item.isUnsubscribed()) {
                    item.unsubscribe();
                }
            }
            subscriberList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissAnimLoading() {
        // Dismissing also fires the dialog's listener, so tracked requests are cancelled too.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Returning false skips the custom action bar and leaves its height out of the top padding.
     */
    protected boolean isSupportActionbar() {
        return true;
    }

    /**
     * Returning false skips the status bar tint and leaves its height out of the top padding.
     */
    protected boolean isNeedSystemStasusBarPadding() {
        return true;
    }

    /**
     * Every registered screen receives the action_clearuser event and finishes unless its class
     * simple name contains LoginActivity, so MainActivity closes while LoginActivity stays.
     */
    @org.simple.eventbus.Subscriber(tag = "action_clearuser")
    public void closeAll(String tag) {
        if (!this.getClass().getSimpleName().contains("LoginActivity"))
            finish();
    }

    /**
     * These lifecycle overrides only pass through to the framework and add no behaviour.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
