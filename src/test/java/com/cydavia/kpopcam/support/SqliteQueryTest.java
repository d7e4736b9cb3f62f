/*
 * Opens the database file the app created at launch and tests favorInsert and favorDelete. A
 * second insert with the same video id, an apostrophe in it, adds nothing and leaves the first
 * title. The delete then empties the table.
 */
package com.cydavia.kpopcam.support;

import static org.junit.Assert.assertEquals;

import com.cydavia.kpopcam.ServerTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The favourites table as the app made it at start. */
public class SqliteQueryTest extends ServerTestBase {
    @Test
    public void aSavedVideoIsStoredOnceAndQuotesStayInTheValue() {
        SqliteQuery query = new SqliteQuery(RuntimeEnvironment.getApplication(), "ganseok5st.db");
        query.favorInsert("it's", "t", "첫 제목", "d", "h", "p");
        query.favorInsert("it's", "t", "둘째 제목", "d", "h", "p", "a");
        assertEquals(1, query.favorSelect("").size());
        assertEquals("첫 제목", query.favorSelect("").get(0).get("title"));

        query.favorDelete("it's");
        assertEquals(0, query.favorSelect("").size());
    }
}
