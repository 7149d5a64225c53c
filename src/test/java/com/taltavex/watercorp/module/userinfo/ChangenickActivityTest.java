/*
 * Tests editing the nickname. The profile row opens ChangenickActivity, and saving trims the text,
 * checks it, stores it for the logged-in user and returns it as the activity result, which
 * MineInfoActivity then displays. Blank and overlong names are refused with a toast, and the
 * screen stays open.
 */
package com.taltavex.watercorp.module.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltavex.watercorp.AppTest;
import com.taltavex.watercorp.R;
import com.taltavex.watercorp.application.AppController;
import com.taltavex.watercorp.information.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ChangenickActivityTest extends AppTest {

    /** Types the nick and taps "保存", then idles so ButterKnife's click debounce opens again. */
    private static void save(ChangenickActivity nick, String text) {
        ((EditText) nick.findViewById(R.id.change_nick_edit)).setText(text);
        View save = nick.findViewById(R.id.action_bar_tvitem_right);
        assertEquals("保存", ((TextView) save).getText().toString());
        save.performClick();
        await(() -> true);
    }

    @Test
    public void savedNickGoesBackToTheProfile() {
        loggedIn("13900080201");
        MineInfoActivity mine = start(MineInfoActivity.class, null);
        mine.findViewById(R.id.mine_info_nicklayout).performClick();
        // The intent the profile row started is used both to launch the nick screen and to deliver
        // its result back, so the request and the result match.
        Intent open = next(mine);
        ChangenickActivity nick = start(ChangenickActivity.class, open);
        // Leading and trailing spaces are trimmed, so "  小水滴 " is stored and returned as "小水滴".
        save(nick, "  小水滴 ");
        await(nick::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(nick).getResultCode());
        Intent result = shadowOf(nick).getResultIntent();
        assertEquals("小水滴", result.getStringExtra(ChangenickActivity.NICK_NAME));
        assertEquals("小水滴", UserManager.getLoginUser(AppController.getInstance().getDBHelper()).getUsernick());
        // Handing the result back updates the nickname label, and the profile then sets RESULT_OK
        // for its own caller.
        shadowOf(mine).receiveResult(open, Activity.RESULT_OK, result);
        assertEquals("小水滴", ((TextView) mine.findViewById(R.id.mine_info_nickname)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(mine).getResultCode());
    }

    @Test
    public void blankOrLongNickIsRefused() {
        loggedIn("13900080202");
        ChangenickActivity nick = start(ChangenickActivity.class, null);
        save(nick, "   ");
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        // Seventeen characters, one more than the 16-character limit named in the toast.
        save(nick, "一二三四五六七八九十一二三四五六七");
        assertEquals("昵称最多16个字", ShadowToast.getTextOfLatestToast());
        assertFalse(nick.isFinishing());
    }
}
