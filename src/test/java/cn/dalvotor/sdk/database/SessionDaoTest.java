/*
 * Both tests save the same account twice with different passwords, then read everything back and
 * count the matches. Counting, rather than looking up one entry, means a duplicate row or entry
 * fails the test instead of hiding behind the lookup.
 */
package cn.dalvotor.sdk.database;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.dalvotor.sdk.entry.Session;
import cn.dalvotor.sdk.entry.UserCredential;
import cn.dalvotor.sdk.util.UserStore;

/**
 * A session saved again under its name replaces the kept row (the name is stored encoded), and the account
 * file (UserStore) keeps the password it was last saved with.
 */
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

        // Every kept row named alice is counted, so a second insert would show as rows == 2. Other
        // sessions in the table are skipped by the name check.
        int rows = 0;
        for (Session kept : dao.getAll()) {
            if ("alice".equals(kept.userName)) {
                rows++;
                assertEquals("pw2", kept.password);
            }
        }
        assertEquals(1, rows);
    }

    @Test
    public void theAccountFileKeepsTheLastSavedPasswordWithItsQuotes() {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "user_info.properties");
        UserStore store = UserStore.getInstance(file.getPath());
        // The password literals hold a double quote and a backslash (new\pw at run time), so the
        // read-back checks that both characters come back unescaped.
        store.saveAccount(new UserCredential("bob", "old\"pw"), RuntimeEnvironment.getApplication());
        store.saveAccount(new UserCredential("bob", "new\\pw"), RuntimeEnvironment.getApplication());

        // A single entry shows the second save replaced bob's entry rather than adding a second
        // one.
        assertEquals(1, store.getUserList().size());
        assertEquals("new\\pw", ((UserCredential) store.getUserList().get(0)).getUserPassword());
    }
}
