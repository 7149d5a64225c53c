/*
 * Connects the profile screen to its layout after the base binder runs. Eight views are stored in
 * fields, and four get debounced click listeners. The QQ and WeChat rows both call qqLayoutClick
 * with the clicked view, while the avatar and nickname rows, which are not stored, call
 * headLayoutClick and nickLayoutClick. unbind nulls the eight fields.
 */
package com.taltavex.watercorp.module.userinfo;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltavex.watercorp.R;
import com.taltavex.watercorp.main.BaseActivity$$ViewBinder;

public class MineInfoActivity$$ViewBinder<T extends com.taltavex.watercorp.module.userinfo.MineInfoActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.mine_info_headimage, "field 'headImage'");
    target.headImage = finder.castView(view, R.id.mine_info_headimage, "field 'headImage'");
    view = finder.findRequiredView(source, R.id.mine_info_nickname, "field 'nickName'");
    target.nickName = finder.castView(view, R.id.mine_info_nickname, "field 'nickName'");
    view = finder.findRequiredView(source, R.id.mine_info_qqlayout, "field 'qqLayout' and method 'qqLayoutClick'");
    target.qqLayout = finder.castView(view, R.id.mine_info_qqlayout, "field 'qqLayout'");
    // view still refers to the QQ row here, so the listener goes on that row; passing the view
    // lets qqLayoutClick tell QQ from WeChat by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.qqLayoutClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_third_show_mineinfo, "field 'tv_third_show_mineinfo'");
    // Stored as a plain View with no cast, matching the field's declared type.
    target.tv_third_show_mineinfo = view;
    view = finder.findRequiredView(source, R.id.mine_info_weixinlayout, "field 'weixinLayout' and method 'qqLayoutClick'");
    target.weixinLayout = finder.castView(view, R.id.mine_info_weixinlayout, "field 'weixinLayout'");
    // Same handler as the QQ row; the method switches on the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.qqLayoutClick(view);
      }
    });
    // The Weibo row is only stored, with no click handler.
    view = finder.findRequiredView(source, R.id.mine_info_weibolayout, "field 'weiboLayout'");
    target.weiboLayout = finder.castView(view, R.id.mine_info_weibolayout, "field 'weiboLayout'");
    view = finder.findRequiredView(source, R.id.mine_info_qqbindText, "field 'qqbindText'");
    target.qqbindText = finder.castView(view, R.id.mine_info_qqbindText, "field 'qqbindText'");
    view = finder.findRequiredView(source, R.id.mine_info_weixinbindText, "field 'weixinbindText'");
    target.weixinbindText = finder.castView(view, R.id.mine_info_weixinbindText, "field 'weixinbindText'");
    // Only a listener is attached here; the found view is not kept in a field.
    view = finder.findRequiredView(source, R.id.mine_info_headlayout, "method 'headLayoutClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.headLayoutClick();
      }
    });
    view = finder.findRequiredView(source, R.id.mine_info_nicklayout, "method 'nickLayoutClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.nickLayoutClick();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Views bound only for clicks have no field, so nothing else needs clearing.
    target.headImage = null;
    target.nickName = null;
    target.qqLayout = null;
    target.tv_third_show_mineinfo = null;
    target.weixinLayout = null;
    target.weiboLayout = null;
    target.qqbindText = null;
    target.weixinbindText = null;
  }
}
