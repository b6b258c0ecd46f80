/*
 * Checks LogSubmitDao against the app's database under Robolectric. Saving a log whose _id is
 * already stored replaces the old log, and deleting by id removes only that log.
 */
package com.dornemex.neighbour.database;

import static org.junit.Assert.assertEquals;

import com.dornemex.neighbour.model.LogSubmitEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogSubmitDaoTest {

    /**
     * Gives every log the same projectID, so the test can check that a field besides the title
     * survives a save.
     */
    private static LogSubmitEntity log(String id, String title) {
        LogSubmitEntity log = new LogSubmitEntity();
        log._id = id;
        log.title = title;
        log.projectID = "p9";
        return log;
    }

    private static List<String> titles(List<LogSubmitEntity> logs) {
        List<String> titles = new ArrayList<>();
        for (LogSubmitEntity log : logs) {
            titles.add(log.title);
        }
        return titles;
    }

    /** Kept logs live in the app's SQLite database until they are deleted by id. */
    @Test
    public void logsAreSavedReplacedByIdAndDeleted() {
        LogSubmitDao dao = new LogSubmitDao();
        dao.saveLog(log("a", "door"));
        dao.saveLog(log("b", "pay"));
        dao.saveLog(log("a", "door again"));
        // Two entries, with the newer title for "a": a repeated id replaces the earlier log
        // instead of adding a third.
        assertEquals(Arrays.asList("door again", "pay"), titles(dao.loadAllLogs()));
        assertEquals("p9", dao.loadAllLogs().get(0).projectID);

        dao.deleteLogById("a");
        assertEquals(Arrays.asList("pay"), titles(dao.loadAllLogs()));
    }
}
