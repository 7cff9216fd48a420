/*
 * Tests the UserRepo singleton in two ways: the login token it stores as uid and record, and a
 * User written to the local database and read back. Database reads come back as LiveData, so
 * load() observes forever and idles the main looper, then expects exactly one value.
 */
package com.ixnovik.homehelperm.business.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.LiveData;
import android.os.Looper;

import com.ixnovik.homehelperm.business.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The stored login and the user kept in the local database. */
@RunWith(RobolectricTestRunner.class)
public class UserRepoTest {
    private final UserRepo repo = UserRepo.getInstance();

    @Test
    public void loginTokenIsSavedAndCleared() {
        // An unset uid or record reads as "" rather than null, both before any save and after
        // clearLogin.
        assertEquals("", repo.getUid());
        repo.saveLoginToken("M0001", "rec-1");
        assertEquals("M0001", repo.getUid());
        assertEquals("rec-1", repo.getRecord());
        repo.clearLogin();
        assertEquals("", repo.getUid());
        assertEquals("", repo.getRecord());
    }

    @Test
    public void userRoundTripsThroughTheDatabase() {
        User user = new User();
        user.setGuid("M0001");
        user.setRecord("rec-1");
        user.setName("王师傅");
        user.setNick("老王");
        user.setPhone("13800138000");
        user.setPhoto("http://demo-bucket.example/a.jpg");
        user.setPhoto_state("AuditThrough");
        user.setReal("王大力");
        // Sex is left null to show that a null column comes back as null, not as a default.
        user.setSex(null);
        user.setIsvip88(true);
        repo.saveUserToDb(user);
        // saving again replaces the row of the same guid
        user.setSign(true);
        repo.saveUserToDb(user);

        User read = load("M0001");
        assertEquals("M0001", read.getGuid());
        assertEquals("rec-1", read.getRecord());
        assertEquals("王师傅", read.getName());
        assertEquals("老王", read.getNick());
        assertEquals("13800138000", read.getPhone());
        assertEquals("http://demo-bucket.example/a.jpg", read.getPhoto());
        assertEquals("AuditThrough", read.getPhoto_state());
        assertEquals("王大力", read.getReal());
        assertNull(read.getSex());
        assertTrue(read.isIsvip88());
        assertTrue(read.isSign());
        // Operat was never set, so it reads back as false.
        assertFalse(read.isOperat());

        // an unknown guid still answers, with null (MainActivity then asks for a new login)
        assertNull(load("M9999"));
    }

    private User load(String guid) {
        LiveData<User> liveData = repo.getUserInfoFromDb(guid);
        List<User> values = new ArrayList<>();
        // observeForever needs no lifecycle owner; every emitted value lands in the list.
        liveData.observeForever(values::add);
        // Idling the main looper lets the query's result be posted to the observer before the
        // values are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one value, even for an unknown guid, whose value is null.
        assertEquals(1, values.size());
        return values.get(0);
    }
}
