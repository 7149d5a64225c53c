package com.taltavex.watercorp.widget;

import android.util.Log;

import com.taltavex.watercorp.main.BaseFrament;

/**
 * 一个懒加载 Fragment 的基类，封装了 Fragment 懒加载思想
 *
 * 使用 {@link LazyBaseFragment} 必须调用 {@link #setUserVisibleHint(boolean)}此方法，否则
 * {@link #isVisible} 始终为 {@code false},
 * {@link #lazyLoadView()} 和 {@link #lazyLoadData()} 不会调用
 */
public abstract class LazyBaseFragment extends BaseFrament {

    /**
     * fragment是否对用户可见，控制这个fragment是否加载数据
     */
    protected boolean isVisible;

    /**
     * 标志位，标志已经初始化完成
     */
    protected boolean isPrepared;

    /**
     * 是否已被加载过数据
     */
    protected boolean mHasLoadedData;

    /**
     * 是否已被加载过布局一次,第二次直接使用
     */
    protected boolean mHasLoadedView;

    /**
     * 可见状态变化时检查是否需要触发懒加载
     *
     * @param isVisibleToUser 是否对用户可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
         initParent();
    }

    /**
     * Runs on every visibility hint. Subclasses call it again once isPrepared is true, because a
     * hint that arrives earlier loads nothing.
     */
    protected void initParent() {
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
            // lazyLoadView runs at most once, since the flag is set before the call. lazyLoadData
            // repeats on each visible hint until a subclass sets mHasLoadedData.
            if (isPrepared && isVisible && !mHasLoadedView) {
                mHasLoadedView = true;
                Log.d("TAG", getClass().getName() + "->lazyLoadView()");
                lazyLoadView();
            }

            if (isPrepared && isVisible && !mHasLoadedData) {
                Log.d("TAG", getClass().getName() + "->lazyLoadData()");
                lazyLoadData();
            }
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * 首次在已初始化且可见时触发，用于加载布局
     */
    protected abstract void lazyLoadView();

    /**
     * 可以执行具体的加载数据逻辑
     */
    protected abstract void lazyLoadData();

    /**
     * 当 Fragment 处于可见状态时触发
     */
    protected void onVisible() {

    }

    /**
     * 当 Fragment 处于不可见状态时触发
     */
    protected void onInvisible() {

    }
}
