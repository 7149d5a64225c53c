/*
 * Checks through Robolectric that the adapter's item click, long-click and child-click listeners
 * drop repeat taps that arrive inside the window set by setItemClickDuration. Two messages parsed
 * with Gson are bound into a real RecyclerView on a bare activity. The test taps the second row,
 * advances the main looper's clock and compares the recorded tap log with the expected order.
 */
package com.taltavex.watercorp.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.taltavex.watercorp.AppTest;
import com.taltavex.watercorp.R;
import com.taltavex.watercorp.entity.SystemMsgEntity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseRecyclerAdapterTest extends AppTest {

    @Test
    public void listenersIgnoreRepeatsWithinTheSetSeconds() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        SystemMsgEntity[] msgs = new Gson().fromJson("[{title:'a'},{title:'b'}]", SystemMsgEntity[].class);
        SystemMsgDetailAdapter adapter = new SystemMsgDetailAdapter(screen, new ArrayList<>(Arrays.asList(msgs)));
        List<String> taps = new ArrayList<>();
        // With a value of 2, the looper advances of 1.5 s and then 0.6 s put the final taps on
        // either side of a two-second mark.
        adapter.setItemClickDuration(2);
        adapter.setRecyclerItemClickListener((h, pos) -> taps.add("click" + pos));
        adapter.setRecyclerItemLongClickListener((h, pos) -> taps.add("long" + pos));
        adapter.setRecyclerItemChildClickListener(R.id.tv_system_msg_title, (h, id, pos) -> taps.add("title" + pos));
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        list.setAdapter(adapter);
        screen.setContentView(list);
        // Runs the posted layout pass so both rows are created and bound before getChildAt(1) is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 is the row for message 'b', so every recorded entry ends in position 1.
        View second = list.getChildAt(1);

        second.performClick();
        second.performClick();
        second.performLongClick();
        second.performLongClick();
        second.findViewById(R.id.tv_system_msg_title).performClick();
        second.findViewById(R.id.tv_system_msg_title).performClick();
        // At 1.5 s the expected log shows the row click still dropped while the long click is
        // recorded a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        second.performClick();
        second.performLongClick();
        // At 2.1 s from the first taps, the click is recorded again and closes the expected log.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        second.performClick();
        assertEquals(Arrays.asList("click1", "long1", "title1", "long1", "click1"), taps);
    }
}
