/*
 * Tests UserSession persistence. restart clears the private static instance and the static ids by
 * reflection, so the next getInstance or load must rebuild the session from what save stored. One
 * test shows a saved login coming back after a restart. The other shows that load reads the stored
 * state rather than the fields still held in memory.
 */
package com.my.xze.network.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyranor.camera.utils.APP;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = APP.class)
public class UserSessionTest {

    @Test
    public void aSavedLoginSurvivesARestart() throws Exception {
        restart();
        assertFalse(UserSession.getInstance().isLogin());

        UserSession session = UserSession.getInstance();
        UserSession.userId = "10086";
        UserSession.sessionId = "sid-1";
        session.token = "tok-1";
        session.save();

        restart();
        UserSession again = UserSession.getInstance();
        assertTrue(again.isLoggedIn());
        assertEquals("10086", UserSession.userId);
        assertEquals("sid-1", UserSession.sessionId);
        assertEquals("tok-1", again.token);
    }

    @Test
    public void loadPicksUpALogoutSavedSinceTheLastRead() throws Exception {
        restart();
        UserSession session = UserSession.getInstance();
        UserSession.userId = "10086";
        session.token = "tok-1";
        session.save();
        // A logout elsewhere saves an empty token; the fields in memory still say logged in.
        session.token = null;
        session.save();
        // Setting token to "stale" after the save makes memory disagree with storage, so only a
        // fresh read through load can reveal the logout.
        session.token = "stale";

        assertFalse(UserSession.load().isLogin());
    }

    /** Drops the in-memory session, as a new process would start without it. */
    private static void restart() throws Exception {
        // The name "instance" must match the private static field in UserSession; renaming that
        // field makes this lookup throw NoSuchFieldException.
        Field instance = UserSession.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        UserSession.userId = null;
        UserSession.sessionId = null;
    }
}
