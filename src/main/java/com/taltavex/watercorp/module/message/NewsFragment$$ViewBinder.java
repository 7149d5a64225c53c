/*
 * Fills the four view fields of a NewsFragment from a view tree and clears them again. bind looks
 * each view up by its id, requires it to exist, casts it to the field's type and stores it on the
 * target. The quoted field name only labels the error raised when a view is missing or has the
 * wrong type.
 */
package com.taltavex.watercorp.module.message;

import android.view.View;

import butterknife.ButterKnife;

import com.taltavex.watercorp.R;

public class NewsFragment$$ViewBinder<T extends com.taltavex.watercorp.module.message.NewsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mine_news_refresh_recycler, "field 'mRefreshRecyclerView'");
    target.mRefreshRecyclerView = finder.castView(view, R.id.mine_news_refresh_recycler, "field 'mRefreshRecyclerView'");
    view = finder.findRequiredView(source, R.id.rl_empty, "field 'emptyLayout'");
    target.emptyLayout = finder.castView(view, R.id.rl_empty, "field 'emptyLayout'");
    view = finder.findRequiredView(source, R.id.iv_empty, "field 'emptyImg'");
    target.emptyImg = finder.castView(view, R.id.iv_empty, "field 'emptyImg'");
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'emptyText'");
    target.emptyText = finder.castView(view, R.id.tv_empty, "field 'emptyText'");
  }

  @Override
  public void unbind(T target) {
    // Setting the fields to null drops the fragment's references to its views after unbinding.
    target.mRefreshRecyclerView = null;
    target.emptyLayout = null;
    target.emptyImg = null;
    target.emptyText = null;
  }
}
