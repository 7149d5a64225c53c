/*
 * Lists messages for one tab, chosen by an index argument, in a pull-to-refresh list. newInstance
 * stores the index, and onCreateView inflates and binds the layout once and reads the index back.
 * lazyLoadData calls setData, which attaches the system-message adapter for index 1 and starts a
 * refresh 300 ms later. A pull refresh resets to page 1 and replaces the rows, while reaching the
 * last item asks for the next page and appends it. Both paths share currentPage and the second
 * footer's state. Tapping a system message marks it read locally and by request, then opens
 * SysNewsDetailActivity.
 */
package com.taltavex.watercorp.module.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.handmark.pulltorefresh.library.extras.recyclerview.WrapRecyclerView;
import com.taltavex.watercorp.R;
import com.taltavex.watercorp.adapter.BaseRecyclerAdapter;
import com.taltavex.watercorp.adapter.SystemMsgDetailAdapter;
import com.taltavex.watercorp.entity.PushDataEntity;
import com.taltavex.watercorp.entity.SystemMsgEntity;
import com.taltavex.watercorp.exception.ApiException;
import com.taltavex.watercorp.information.PushDataManager;
import com.taltavex.watercorp.protocol.HttpMethods;
import com.taltavex.watercorp.protocol.ProgressSubscriber;
import com.taltavex.watercorp.view.RecyclerFooterLayout;
import com.taltavex.watercorp.view.RecyclerHeaderLayout;
import com.taltavex.watercorp.widget.LazyBaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * 消息页面 根据mCurIndex 显示不同的消息内容
 */
public class NewsFragment extends LazyBaseFragment implements PullToRefreshBase.OnRefreshListener, PullToRefreshBase
        .OnLastItemVisibleListener, Handler
        .Callback, BaseRecyclerAdapter.RecyclerItemClickListener, BaseRecyclerAdapter.RecyclerItemLongClickListener {
    private static final String TAG = "NewsFragment";

    /**
     * Argument key under which newInstance stores the tab index that onCreateView reads back.
     */
    private static final String FRAGMENT_INDEX = "fragment_index";

    /**
     * Intent extra key shared with SysNewsDetailActivity, which reads the tapped message back
     * under it.
     */
    public static final String SYSNEWSDETAIL = "SYSNEWSDETAIL";

    // 当前下标 0：我的消息，1：系统消息 2：私信
    private int mCurIndex = -1;


    /**
     * Root view cached across onCreateView calls, so a recreated view hierarchy reuses the same
     * inflated layout and bound fields.
     */
    private View view;

    @Bind(R.id.mine_news_refresh_recycler)
    PullToRefreshRecyclerView mRefreshRecyclerView;

    private WrapRecyclerView recyclerView;

    /**
     * Footer that tracks whether more pages exist and whether the last load-more failed. It is
     * attached to the list only after a refresh shows more than 22 items.
     */
    private RecyclerFooterLayout secondFooterLayout;

    private Handler mHandler;

    // 当前消息已经加载到第几页
    private int currentPage = 1;

    @Bind(R.id.rl_empty)
    RelativeLayout emptyLayout;

    @Bind(R.id.iv_empty)
    ImageView emptyImg;

    @Bind(R.id.tv_empty)
    TextView emptyText;

    private SystemMsgDetailAdapter systemMsgAdapter;

    /**
     * Keeping the index in the arguments lets it survive the framework recreating the fragment; a
     * fragment without arguments keeps mCurIndex at -1.
     */
    public static NewsFragment newInstance(int mCurIndex) {
        Bundle args = new Bundle();
        args.putInt(FRAGMENT_INDEX, mCurIndex);
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void lazyLoadView() {

    }

    @Override
    protected void lazyLoadData() {
        setData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, binding and list setup happen only on the first call; later calls reuse the
        // cached view and fields.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_mine_news, container, false);
            ButterKnife.bind(this, view);
            Bundle args = getArguments();
            if (args != null) {
                mCurIndex = args.getInt(FRAGMENT_INDEX);
            }
            isPrepared = true;
            initView();
        }

        initParent();
        // The cached view may still hang in the container from an earlier call, and Android
        // rejects adding a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }


    private void initView() {
        mRefreshRecyclerView.setHeaderLayout(new RecyclerHeaderLayout(getContext()));
        // The footer is created here but not attached yet; initSystemMsgData attaches it once the
        // list is long enough.
        secondFooterLayout = new RecyclerFooterLayout(getContext());
        mRefreshRecyclerView.setOnRefreshListener(this);

        recyclerView = mRefreshRecyclerView.getRefreshableView();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The handler delivers to handleMessage on the creating thread's looper; setData uses it
        // to delay the first refresh.
        mHandler = new Handler(this);
    }

    private void initMineMsgData(final boolean update) {

    }

    /**
     * Requests page currentPage of system messages. With update true the result replaces the rows
     * (refresh); with false it is appended (load-more). The subscriber is passed to addRequest
     * before the request is sent.
     */
    private void initSystemMsgData(final boolean update) {
        ProgressSubscriber<List<SystemMsgEntity>> subscriber = new ProgressSubscriber<List<SystemMsgEntity>>
                (getContext()) {
            @Override
            public void onSuccess(List<SystemMsgEntity> systemMsgEntities) {
                // An empty result on refresh empties the list and shows the empty layout. On
                // load-more it only marks the footer as having no more data and keeps the list.
                if (systemMsgEntities == null || systemMsgEntities.size() == 0) {
                    if (update) {
                        systemMsgAdapter.updateRes(new ArrayList<SystemMsgEntity>());
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyImg.setImageResource(R.mipmap.icon_message_empty);
                        emptyText.setText(R.string.news_no_data);
                    } else {
                        secondFooterLayout.setNoData();
                    }
                } else {

                    // 使用eventbus 更新角标信息 只在首次加载到数据时更新
                    if (!mHasLoadedData) {
                        // Only on the first non-empty result are stored push records of the
                        // system-message type deleted, the records of the two other types counted,
                        // and that count posted under the tag action_message_remind.
                        PushDataManager.deleteDataByType(getDBHelper(), PushDataEntity.TYPE_PUSHDATA_SYSMSG);
                        int count = PushDataManager.getNumByType(getDBHelper(), PushDataEntity.TYPE_PUSHDATA_SHUIDI, PushDataEntity.TYPE_PUSHDATA_PIVMSG);
                        EventBus.getDefault().post(count, "action_message_remind");

                    }
                    // 置为已加载数
                    mHasLoadedData = true;

                    // A refresh with data hides the empty view and resets the footer, since an
                    // earlier load-more may have marked it as having no more data.
                    if (update) {
                        emptyLayout.setVisibility(View.GONE);
                        secondFooterLayout.setHasData();
                        systemMsgAdapter.updateRes(systemMsgEntities);
                        // The footer and last-item listener are added when the adapter reports
                        // more than 22 items: 23 attach them, 22 do not. isHasSecondFooter stops a
                        // later refresh from attaching them twice.
                        if (recyclerView.getAdapter().getItemCount() > 22 && !mRefreshRecyclerView
                                .isHasSecondFooter()) {
                            mRefreshRecyclerView.setSecondFooterLayout(secondFooterLayout);
                            mRefreshRecyclerView.setOnLastItemVisibleListener(NewsFragment.this);
                        }
                    } else {
                        systemMsgAdapter.addRes(systemMsgEntities);
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                // Refresh errors get the subscriber's default handling. Load-more errors undo the
                // page increment from onLastItemVisible and show the footer's failure state, so a
                // failed page 3 drops currentPage back to 2 and the next scroll asks for page 3
                // again.
                if (update) {
                    super.onError(e);
                } else {
                    // 重置页码
                    currentPage--;
                    secondFooterLayout.setNoService();
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // Only the refresh path leaves the list in its refreshing state, so only that path
                // ends it here.
                if (update) {
                    mRefreshRecyclerView.onRefreshComplete();
                }
            }
        };
        Map<String, Object> map = new HashMap<>();
        // currentPage is read when the request is built, so callers must reset or increment it
        // before calling.
        map.put("page", currentPage + "");
        subscriber.setNeddProgress(false);
        addRequest(subscriber);
        HttpMethods.getInstance()
                .getSystemMsgList(subscriber, map);
    }

    private void initPrivateMsgData(final boolean update) {

    }

    /**
     * 对系统消息设置已读
     *
     * @param id
     */
    private void redSystemMsg(int id) {

        ProgressSubscriber<Object> subscriber = new ProgressSubscriber<Object>(getContext()) {
            @Override
            public void onSuccess(Object object) {
            }
        };
        Map<String, Object> map = new HashMap<>();
        map.put("textId", id + "");
        map.put("resourceType", "1");
        map.put("command", "10001.206");
        subscriber.setNeddProgress(false);
        addRequest(subscriber);
        HttpMethods.getInstance().redSystemMsg(subscriber, map);

    }


    /**
     * 清除单个私信
     *
     * @param position
     * @param letterId
     */
    private void delPrivateMsg(final int position, String letterId) {

    }

    private void setData() {

        // Only index 1 gets an adapter; for any other index the list stays without one.
        switch (mCurIndex) {
            case 1:
                systemMsgAdapter = new SystemMsgDetailAdapter(getContext(), new ArrayList<SystemMsgEntity>());
                recyclerView.setAdapter(systemMsgAdapter);
                systemMsgAdapter.setRecyclerItemClickListener(this);
                break;
            default:
                break;
        }

        // After 300 ms the message reaches handleMessage, which starts a refresh; the message code
        // 1 is not checked there.
        mHandler.sendEmptyMessageDelayed(1, 300);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Null-checked because the bound field may be cleared before the delayed message runs.
        if (mRefreshRecyclerView != null) {
            mRefreshRecyclerView.setRefreshing();
        }

        // Returning false passes the message on to the handler's own handleMessage, which does
        // nothing for a plain Handler.
        return false;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {

        // 刷新
        currentPage = 1;

        // Any index other than 0 or 1, including the default -1, takes the private-message branch.
        if (mCurIndex == 0) {
            initMineMsgData(true);

        } else if (mCurIndex == 1) {
            initSystemMsgData(true);

        } else {
            initPrivateMsgData(true);
        }

    }

    @Override
    public void onLastItemVisible() {
        // Scroll-end events are ignored while isVisible is false.
        if (!isVisible) {
            return;
        }

        // 加载更多
        if (secondFooterLayout.isHasMoreData()) {
            // Load-more runs only while the footer reports more data. A failure state left by an
            // earlier attempt is cleared before the page number is raised and the next page is
            // requested.
            if (!secondFooterLayout.isHasService()) {
                secondFooterLayout.setHasService();
            }

            currentPage++;

            if (mCurIndex == 0) {
                initMineMsgData(false);

            } else if (mCurIndex == 1) {
                initSystemMsgData(false);

            } else {
                initPrivateMsgData(false);
            }
        }
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, int position) {

        // Only system-message rows react to taps.
        if (holder instanceof SystemMsgDetailAdapter.ViewHolder) {
            //动态设置已读未读
            systemMsgAdapter.getData().get(position).setIsRead(0);
            // The read flag is changed and redrawn before the request is sent, and nothing here
            // reverts it if the request fails.
            systemMsgAdapter.notifyDataSetChanged();
            redSystemMsg(systemMsgAdapter.getData().get(position).getId());
            // 跳转到详情页面
            Intent intent = new Intent(getContext(), SysNewsDetailActivity.class);
            // The whole entity goes to the detail screen under SYSNEWSDETAIL.
            intent.putExtra(SYSNEWSDETAIL, systemMsgAdapter.getData().get(position));
            startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(RecyclerView.ViewHolder holder, int position) {

    }

}
