/*
 * Tests the static managers that keep the logged-in user, push messages and app configuration in
 * the database helper held by AppController. It saves a user and reads it back, updates one column
 * with a value full of quote characters, and compares logout with clearUser. It also counts and
 * deletes push rows by type, and checks that the config store keeps only the latest save.
 */
package com.taltavex.watercorp.information;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.taltavex.watercorp.AppTest;
import com.taltavex.watercorp.application.AppController;
import com.taltavex.watercorp.db.MMORMHelper;
import com.taltavex.watercorp.entity.AppConfigEntity;
import com.taltavex.watercorp.entity.PushDataEntity;
import com.taltavex.watercorp.entity.UserEntity;

import org.junit.Test;

import java.util.Arrays;

public class UserManagerTest extends AppTest {

    /**
     * One helper shared by all tests, so the user test clears any saved user before checking the
     * logged-out state.
     */
    private final MMORMHelper db = AppController.getInstance().getDBHelper();
    private final Gson gson = new Gson();

    private PushDataEntity push(int type) {
        PushDataEntity p = new PushDataEntity();
        p.setType(type);
        return p;
    }

    @Test
    public void userIsStoredReadBackUpdatedAndCleared() {
        UserManager.clearUser(db);
        assertFalse(UserManager.isLogin(db));
        // Gson parses the unquoted keys and single-quoted values leniently.
        UserEntity user = gson.fromJson("{userid:'7',usernick:'水',token:'t7'}", UserEntity.class);
        UserManager.saveProfile(db, user, true);
        // updateUserState reads the user back from the table
        UserManager.updateUserState(db, "7", "usernick", "O'Neil\"; --");
        assertEquals("O'Neil\"; --", UserManager.getLoginUser(db).getUsernick());
        assertEquals("t7", UserManager.getLoginToken(db));
        assertEquals("7", UserManager.getLoginUserId(db));
        // After logout no user is returned and isLogin is false.
        UserManager.logout(db);
        assertNull(UserManager.getLoginUser(db));
        assertFalse(UserManager.isLogin(db));

        UserManager.saveProfile(db, user, true);
        PushDataManager.saveProfile(db, push(PushDataEntity.TYPE_PUSHDATA_SYSMSG));
        // clearUser empties the token to "", drops the in-memory user on AppController and deletes
        // the saved system-message push rows.
        UserManager.clearUser(db);
        assertEquals("", UserManager.getLoginToken(db));
        assertNull(AppController.getInstance().getUserEntity());
        assertEquals(0, PushDataManager.getNumByType(db, PushDataEntity.TYPE_PUSHDATA_SYSMSG));
    }

    @Test
    public void pushMessagesCountAndDeleteByType() {
        // The list form saves two rows of type 8 and one of type 11.
        PushDataManager.saveProfile(db, Arrays.asList(push(8), push(8), push(11)));
        assertEquals(2, PushDataManager.getNumByType(db, 8));
        // With several types the counts add up: 2 of type 8 plus 1 of type 11 gives 3.
        assertEquals(3, PushDataManager.getNumByType(db, 8, 11));
        PushDataManager.deleteDataByType(db, 8);
        assertEquals(0, PushDataManager.getNumByType(db, 8));
        assertEquals(1, PushDataManager.getNumByType(db, 11));
    }

    @Test
    public void configKeepsOnlyTheLastSaved() {
        // A config is returned even before this test saves one.
        assertNotNull(AppConfigManager.getConfig(db));
        AppConfigManager.saveProfile(db, gson.fromJson("{downUrl:'a'}", AppConfigEntity.class));
        AppConfigManager.saveProfile(db, gson.fromJson("{downUrl:'b'}", AppConfigEntity.class));
        // The second save replaces the first, so only "b" is read back.
        assertEquals("b", AppConfigManager.getConfig(db).getDownUrl());
    }
}
