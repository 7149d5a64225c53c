package com.taltavex.watercorp.module.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.handmark.pulltorefresh.library.extras.recyclerview.WrapRecyclerView;
import com.taltavex.watercorp.AppTest;
import com.taltavex.watercorp.R;
import com.taltavex.watercorp.application.AppController;
import com.taltavex.watercorp.entity.PushDataEntity;
import com.taltavex.watercorp.information.PushDataManager;

import com.j256.ormlite.table.TableUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import rx.Observable;
import rx.plugins.RxJavaHooks;

public class SystemMsgActivityTest extends AppTest {

    private SystemMsgActivity screen;
    private PullToRefreshRecyclerView refresh;
    private WrapRecyclerView list;
    private final List<Integer> reminds = new ArrayList<>();

    @Subscriber(tag = "action_message_remind")
    public void remind(Integer count) {
        reminds.add(count);
    }

    @After
    public void reset() {
        EventBus.getDefault().unregister(this);
        RxJavaHooks.reset();
        System.clearProperty("watercorp.pagesize");
    }

    /** The next request of the app fails as if the server were down. */
    private static void failNextRequest() {
        RxJavaHooks.setOnObservableStart((o, f) -> {
            RxJavaHooks.reset();
            return (Observable.OnSubscribe<Object>) s -> s.onError(new SocketException());
        });
    }

    /** Lets time pass (frames, delays) until the condition holds. */
    private static void settle(BooleanSupplier condition) {
        await(() -> {
            SystemClock.sleep(50);
            return condition.getAsBoolean();
        });
    }

    private void open() {
        screen = start(SystemMsgActivity.class, null);
        refresh = (PullToRefreshRecyclerView) screen.findViewById(R.id.mine_news_refresh_recycler);
        list = refresh.getRefreshableView();
    }

    private int count() {
        return list.getAdapter().getItemCount();
    }

    private View row(int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** A finger pulling the list down from its top and letting go. */
    private void pull() {
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 60; y <= 620; y += 40) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 620, 0));
    }

    /** Scrolls to the last item and back to the top. */
    private void scrollToEnd() {
        list.scrollToPosition(count() - 1);
        settle(() -> list.findViewHolderForAdapterPosition(count() - 1) != null);
        list.scrollToPosition(0);
        settle(() -> list.findViewHolderForAdapterPosition(0) != null);
    }

    private String footer() {
        return ((TextView) list.getFooterView().findViewById(R.id.pull_to_refresh_tv)).getText().toString();
    }

    @Test
    public void refreshesTheListAndOpensAMessageThatTheServerThenKnowsAsRead() throws Exception {
        loggedIn("13947000011");
        TableUtils.clearTable(AppController.getInstance().getDBHelper().getConnectionSource(), PushDataEntity.class);
        for (int type : new int[]{8, 1, 11, 3}) {
            PushDataEntity push = new PushDataEntity();
            push.setType(type);
            PushDataManager.saveProfile(AppController.getInstance().getDBHelper(), push);
        }
        EventBus.getDefault().register(this);
        open();
        View header = refresh.getChildAt(0);
        assertEquals(0, count());
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        assertTrue(header.getLayoutParams().height > 0);
        settle(() -> count() == 20 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(0, header.getLayoutParams().height);
        assertNull(list.getFooterView());
        assertEquals(0, PushDataManager.getNumByType(AppController.getInstance().getDBHelper(), 8));
        assertEquals("[2]", reminds.toString());
        assertEquals("系统通知 25", ((TextView) row(0, R.id.tv_system_msg_title)).getText().toString());
        String time = ((TextView) row(0, R.id.tv_system_msg_time)).getText().toString();
        assertTrue(time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, row(0, R.id.iv_system_msg_unread).getVisibility());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle(() -> row(0, R.id.iv_system_msg_unread).getVisibility() == View.GONE);
        Intent detail = next(screen);
        assertEquals(SysNewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        SysNewsDetailActivity news = start(SysNewsDetailActivity.class, detail);
        assertEquals("系统通知 25", ((TextView) news.findViewById(R.id.system_news_detail_title)).getText().toString());
        assertEquals(time, ((TextView) news.findViewById(R.id.system_news_detail_time)).getText().toString());
        assertTrue(((TextView) news.findViewById(R.id.system_news_detail_content)).getText().toString()
                .endsWith("这是第 25 条系统通知：本月水费账单已生成，请及时缴纳。"));

        pull();
        settle(() -> header.getLayoutParams().height == 0 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(View.GONE, row(0, R.id.iv_system_msg_unread).getVisibility());
        assertEquals(View.VISIBLE, row(1, R.id.iv_system_msg_unread).getVisibility());
        assertEquals("[2]", reminds.toString());
    }

    @Test
    public void moreThan22ItemsPageOnKeepingThePageOfAFailureToTheEnd() {
        System.setProperty("watercorp.pagesize", "23");
        open();
        settle(() -> count() == 24);
        failNextRequest();
        scrollToEnd();
        assertEquals("加载失败，请重试", footer());
        scrollToEnd();
        settle(() -> count() == 26);
        scrollToEnd();
        settle(() -> "已经看到最后啦".equals(footer()));
        assertEquals(26, count());
    }

    @Test
    public void emptyFirstPageShowsNoDataAndAFailedRefreshToasts() {
        System.setProperty("watercorp.pagesize", "0");
        open();
        View empty = screen.findViewById(R.id.rl_empty);
        settle(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.news_no_data), ((TextView) screen.findViewById(R.id.tv_empty)).getText().toString());
        failNextRequest();
        pull();
        assertEquals("服务器异常", ShadowToast.getTextOfLatestToast());
        assertEquals(0, refresh.getChildAt(0).getLayoutParams().height);
    }
}
