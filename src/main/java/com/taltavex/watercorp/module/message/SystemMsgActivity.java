package com.taltavex.watercorp.module.message;

import android.os.Bundle;

import com.taltavex.watercorp.R;
import com.taltavex.watercorp.main.BaseActivity;

/**
 * 系统消息: hosts the system message list, NewsFragment of index 1. Pages open it by class name.
 * The fragment is visible from the start (the default user visible hint), so it loads at once.
 */
public class SystemMsgActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_msg);
    }

    @Override
    public void initData() {
        setTitle("系统消息");
        // A recreated screen gets its fragment back from the fragment manager.
        if (getSupportFragmentManager().findFragmentById(R.id.layout_system_msg) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_system_msg, NewsFragment.newInstance(1)).commit();
        }
    }

    @Override
    public void initNetData() {
    }
}
