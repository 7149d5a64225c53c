/*
 * Robolectric tests of the system message list. Opening the list triggers a first load of 24 rows,
 * and opening a message marks it read at the server and shows its detail. Pulling down refreshes
 * the list, and scrolling to the end loads the next page, retrying after a failure. RxJava hooks
 * watch the app's requests or make one fail. The "watercorp.pagesize" system property is used to
 * get an empty first page. The test registers itself on EventBus to collect the remind counts
 * posted under "action_message_remind".
 */
package com.taltavex.watercorp.module.message;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.handmark.pulltorefresh.library.extras.recyclerview.WrapRecyclerView;
import com.j256.ormlite.table.TableUtils;
import com.taltavex.watercorp.AppTest;
import com.taltavex.watercorp.R;
import com.taltavex.watercorp.application.AppController;
import com.taltavex.watercorp.db.MMORMHelper;
import com.taltavex.watercorp.entity.PushDataEntity;
import com.taltavex.watercorp.information.PushDataManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import rx.Observable;
import rx.plugins.RxJavaHooks;

public class SystemMsgActivityTest extends AppTest {

    private SystemMsgActivity screen;
    private PullToRefreshRecyclerView refresh;
    private WrapRecyclerView list;
    /**
     * Only filled after the test registers itself on EventBus; it records each count in order of
     * posting.
     */
    private final List<Integer> reminds = new ArrayList<>();

    @Subscriber(tag = "action_message_remind")
    public void remind(Integer count) {
        reminds.add(count);
    }

    /**
     * Runs after every test so that the subscription, the RxJava hooks and the page-size property
     * cannot leak into the next test.
     */
    @After
    public void reset() {
        EventBus.getDefault().unregister(this);
        RxJavaHooks.reset();
        System.clearProperty("watercorp.pagesize");
    }

    /** The next request of the app fails as if the server were down. */
    private static void failNextRequest() {
        // The hook acts on the next Observable started and resets itself at once. That single
        // stream is replaced by one that fails with a SocketException, and later streams run
        // normally.
        RxJavaHooks.setOnObservableStart((o, f) -> {
            RxJavaHooks.reset();
            return (Observable.OnSubscribe<Object>) s -> s.onError(new SocketException());
        });
    }

    /**
     * The 50 ms sleep on each poll gives background work time to finish between main-looper runs.
     */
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

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private int unread(int position) {
        return row(position).findViewById(R.id.iv_system_msg_unread).getVisibility();
    }

    /**
     * Simulates a finger drag from y=20 down to y=620 in 40-pixel steps over 700 ms, which is far
     * enough to trigger pull-to-refresh.
     */
    private void pull() {
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 60; y <= 620; y += 40) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 620, 0));
    }

    /**
     * Scrolling to the last row brings the footer into view, which can start a load of the next
     * page. Returning to the top afterwards means the next call scrolls to the end anew.
     */
    private void scrollToEnd() {
        int end = count() - 1;
        list.scrollToPosition(end);
        settle(() -> list.findViewHolderForAdapterPosition(end) != null);
        list.scrollToPosition(0);
        settle(() -> list.findViewHolderForAdapterPosition(0) != null);
    }

    @Test
    public void listRefreshesAndAnOpenedMessageIsReadAtTheServer() throws Exception {
        loggedIn("13947000011");
        MMORMHelper db = AppController.getInstance().getDBHelper();
        // The push table starts empty and then holds one row of each of types 8, 1, 11 and 3.
        // After the list loads, no type-8 row remains and a single remind count of 2 has been
        // posted.
        TableUtils.clearTable(db.getConnectionSource(), PushDataEntity.class);
        for (int type : new int[]{8, 1, 11, 3}) {
            PushDataEntity push = new PushDataEntity();
            push.setType(type);
            PushDataManager.saveProfile(db, push);
        }
        EventBus.getDefault().register(this);
        open();
        View header = refresh.getChildAt(0);
        assertEquals(0, count());
        // A one-element array lets the hook lambda record the largest header height seen.
        int[] opened = {0};
        // the answer can close the header in the idle that opened it: read it as the request starts
        RxJavaHooks.setOnObservableStart((o, f) -> {
            opened[0] = Math.max(opened[0], header.getLayoutParams().height);
            return f;
        });
        // The first page has 24 rows, and the refresh header is closed again once the list has
        // loaded.
        settle(() -> count() == 24 && list.findViewHolderForAdapterPosition(0) != null);
        assertTrue(opened[0] > 0);
        assertEquals(0, header.getLayoutParams().height);
        assertEquals(0, PushDataManager.getNumByType(db, 8));
        assertEquals("[2]", reminds.toString());
        assertEquals("系统通知 25", text(row(0), R.id.tv_system_msg_title));
        String time = text(row(0), R.id.tv_system_msg_time);
        // The time text is 16 characters made only of digits, '-', ':' and spaces.
        assertTrue(time.matches("[-: 0-9]{16}"));
        assertEquals(View.VISIBLE, unread(0));

        // The unread mark disappears only after the server's read call answers, and the tap also
        // opens the detail screen.
        row(0).performClick();
        settle(() -> unread(0) == View.GONE);
        Intent detail = next(screen);
        assertEquals(SysNewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        View news = start(SysNewsDetailActivity.class, detail).getWindow().getDecorView();
        assertEquals("系统通知 25", text(news, R.id.system_news_detail_title));
        assertEquals(time, text(news, R.id.system_news_detail_time));
        // The detail screen shows the same title and time as the row, along with that message's
        // body.
        assertTrue(text(news, R.id.system_news_detail_content).contains("第 25 条系统通知"));

        // After a pull refresh, the opened message stays read while its neighbour is still unread,
        // and no further remind is posted.
        pull();
        settle(() -> header.getLayoutParams().height == 0 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(View.GONE, unread(0));
        assertEquals(View.VISIBLE, unread(1));
        assertEquals("[2]", reminds.toString());
    }

    @Test
    public void moreThan22ItemsPageOnKeepingThePageOfAFailureToTheEnd() {
        // A failed load of the next page shows the retry text in the footer. The next scroll to
        // the end loads that same page, which raises the count from 24 to 26. The footer then
        // reports that there is nothing more.
        open();
        settle(() -> count() == 24);
        failNextRequest();
        scrollToEnd();
        assertEquals("加载失败，请重试", text(list.getFooterView(), R.id.pull_to_refresh_tv));
        scrollToEnd();
        settle(() -> count() == 26);
        scrollToEnd();
        settle(() -> "已经看到最后啦".equals(text(list.getFooterView(), R.id.pull_to_refresh_tv)));
        assertEquals(26, count());
        list.scrollToPosition(24);
        settle(() -> list.findViewHolderForAdapterPosition(24) != null);
        assertEquals("系统通知 1", text(row(24), R.id.tv_system_msg_title));
    }

    @Test
    public void emptyFirstPageShowsNoDataAndAFailedRefreshToasts() {
        // A page size of 0 makes the first page come back empty, so the no-data view appears. A
        // failed pull refresh then toasts the server error and closes the header.
        System.setProperty("watercorp.pagesize", "0");
        open();
        View empty = screen.findViewById(R.id.rl_empty);
        settle(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.news_no_data), text(empty, R.id.tv_empty));
        failNextRequest();
        pull();
        assertEquals("服务器异常", ShadowToast.getTextOfLatestToast());
        assertEquals(0, refresh.getChildAt(0).getLayoutParams().height);
    }
}
