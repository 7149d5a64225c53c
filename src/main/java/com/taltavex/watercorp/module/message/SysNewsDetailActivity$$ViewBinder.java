/*
 * Binds the title, content and time text views of a SysNewsDetailActivity by id and clears them on
 * unbind. This sits on top of the fields handled by the base activity's binder.
 */
package com.taltavex.watercorp.module.message;

import android.view.View;

import butterknife.ButterKnife;

import com.taltavex.watercorp.R;
import com.taltavex.watercorp.main.BaseActivity$$ViewBinder;

public class SysNewsDetailActivity$$ViewBinder<T extends com.taltavex.watercorp.module.message.SysNewsDetailActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first, so the inherited fields are set before this class's own three.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.system_news_detail_title, "field 'title'");
    target.title = finder.castView(view, R.id.system_news_detail_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.system_news_detail_content, "field 'content'");
    target.content = finder.castView(view, R.id.system_news_detail_content, "field 'content'");
    view = finder.findRequiredView(source, R.id.system_news_detail_time, "field 'time'");
    target.time = finder.castView(view, R.id.system_news_detail_time, "field 'time'");
  }

  @Override
  public void unbind(T target) {
    // The parent clears the base fields before the three fields here are set to null.
    super.unbind(target);

    target.title = null;
    target.content = null;
    target.time = null;
  }
}
