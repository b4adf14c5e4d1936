package cn.dalvotor.sdk.database;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dalvotor.sdk.entry.Session;

/** A session saved again under its name replaces the kept row (the name is stored encoded). */
@RunWith(RobolectricTestRunner.class)
public class SessionDaoTest {

    @Test
    public void savingAgainUpdatesTheAccountsRow() {
        SessionDao dao = SessionDao.getInstance(RuntimeEnvironment.getApplication());
        Session session = new Session();
        session.userName = "alice";
        session.password = "pw1";
        dao.save(session);
        session.password = "pw2";
        dao.save(session);

        int rows = 0;
        for (Session kept : dao.getAll()) {
            if ("alice".equals(kept.userName)) {
                rows++;
                assertEquals("pw2", kept.password);
            }
        }
        assertEquals(1, rows);
    }
}
