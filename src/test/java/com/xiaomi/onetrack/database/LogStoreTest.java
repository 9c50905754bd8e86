package com.xiaomi.onetrack.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.xiaomi.onetrack.OneTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.u6b1au8975u7e92u77d8_2;

// The record log: its file names, digest and cipher are hidden (the stand-ins answer "_" + number), so
// a record's line stops at the key's digest; the test checks the day file, the flag gate and the clean-up.
@RunWith(RobolectricTestRunner.class)
public class LogStoreTest {

    @Test
    public void submittedRecordWaitsBehindTheFlagFileThenTheUploadClearsTheLog() throws Exception {
        assertNotNull(OneTrack.getInstance());
        Application app = RuntimeEnvironment.getApplication();
        File logDir = new File(app.getFilesDir(), u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 57));
        LogStore.submitRecord("tag", "value");
        for (int i = 0; i < 200 && (logDir.list() == null || logDir.list().length == 0); i++) {
            Thread.sleep(10);
        }
        assertEquals(1, logDir.list().length);

        List<String> records = new ArrayList<>();
        File flag = new File(app.getFilesDir(), u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 20));
        assertTrue(flag.createNewFile());
        LogStore.startUpload((tag, value) -> records.add(tag));
        assertTrue(LogStore.canUpload());
        assertEquals(1, logDir.list().length);

        assertTrue(flag.delete());
        LogStore.startUpload((tag, value) -> records.add(tag));
        for (int i = 0; i < 200 && logDir.list().length > 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(0, logDir.list().length);
        Thread.sleep(50);
        assertFalse(LogStore.canUpload());
        assertTrue(records.isEmpty());
    }
}
