/*
 * Shows one system message sent by NewsFragment. onCreate sets the layout; initData reads the
 * message from the extra keyed by NewsFragment.SYSNEWSDETAIL and writes its title, publish time
 * and text into the bound views.
 */
package com.taltavex.watercorp.module.message;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;

import com.taltavex.watercorp.R;
import com.taltavex.watercorp.entity.SystemMsgEntity;
import com.taltavex.watercorp.main.BaseActivity;

public class SysNewsDetailActivity extends BaseActivity {

    @Bind(R.id.system_news_detail_title)
    TextView title;

    @Bind(R.id.system_news_detail_content)
    TextView content;

    @Bind(R.id.system_news_detail_time)
    TextView time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_news_detail);
    }

    @Override
    public void initData() {
        setTitle("系统消息");
        SystemMsgEntity systemMsgEntity = (SystemMsgEntity) getIntent().getSerializableExtra(NewsFragment
                .SYSNEWSDETAIL);
        title.setText(systemMsgEntity.getTitle());
        // Appending an empty string turns the value into text, so setText cannot take it as a
        // resource id.
        time.setText(systemMsgEntity.getPublicTime()+"");
        // Eight leading spaces indent the first line of the body.
        content.setText("        "+systemMsgEntity.getText());
    }

    @Override
    public void initNetData() {

    }
}
