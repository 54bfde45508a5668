/*
 * Exercises NameCollectProvider's store of collected names through the application context:
 * insert, listing, deletion and the refusal of a duplicate. The surname, given name and birth time
 * together identify an entry. A second insert of the same three values returns -1, and delete
 * removes the entry that a freshly built, equal UserInfo describes. Each test expects to start
 * from an empty list.
 */
package com.velviria.name.core.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velviria.name.core.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NameCollectProviderTest {

    /**
     * Builds a UserInfo that sets only the surname, given name and birth time. Every other field
     * keeps its default.
     */
    private static UserInfo name(String family, String given, long birth) {
        UserInfo info = new UserInfo();
        info.name.familyName = family.toCharArray();
        info.name.givenName = given.toCharArray();
        info.birthDay.dateTime = birth;
        return info;
    }

    @Test
    public void insertsListsAndDeletesACollectedName() {
        Context context = RuntimeEnvironment.getApplication();
        NameCollectProvider provider = new NameCollectProvider(context);
        UserInfo li = name("李", "思源", 946688400000L);

        // insertUserInfo returns -1 when it refuses, so any other value counts as stored.
        assertTrue(provider.insertUserInfo(li) != -1);
        provider.insertUserInfo(name("王", "若溪", 946688400000L));

        // A second provider on the same context sees both rows, so the rows live in shared storage
        // and not in the provider object.
        List<UserInfo> all = new NameCollectProvider(context).queryAllUserInfo();
        assertEquals(2, all.size());
        // the newest row comes first
        assertEquals("王若溪", new String(all.get(0).name.familyName) + new String(all.get(0).name.givenName));
        assertEquals("李思源", new String(all.get(1).name.familyName) + new String(all.get(1).name.givenName));

        // Deleting with a new but equal UserInfo shows that matching goes by field values, not by
        // object identity.
        provider.deleteUserInfo(name("李", "思源", 946688400000L));
        all = provider.queryAllUserInfo();
        assertEquals(1, all.size());
        assertEquals("王", new String(all.get(0).name.familyName));
    }

    @Test
    public void theSameNameAndBirthTimeIsCollectedOnce() {
        NameCollectProvider provider = new NameCollectProvider(RuntimeEnvironment.getApplication());
        provider.insertUserInfo(name("李", "思源", 946688400000L));

        assertEquals(-1, provider.insertUserInfo(name("李", "思源", 946688400000L)));
        // another birth time is another entry
        assertTrue(provider.insertUserInfo(name("李", "思源", 946692000000L)) != -1);
        // One refused duplicate and two stored entries leave two rows.
        assertEquals(2, provider.queryAllUserInfo().size());
    }
}
