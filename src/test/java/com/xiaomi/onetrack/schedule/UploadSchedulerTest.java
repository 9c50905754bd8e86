package com.xiaomi.onetrack.schedule;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.xiaomi.onetrack.OneTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stringguard.runtime.core.text.codec.StringDecoder;

// The URL uploader's thread: it registers its receiver (hidden action, under the stand-in's name) and
// queues an upload on request. The network check behind the broadcast stops at the hidden service name.
@RunWith(RobolectricTestRunner.class)
public class UploadSchedulerTest {

    @Test
    public void schedulerListensForItsBroadcastAndQueuesAnUpload() {
        assertNotNull(OneTrack.getInstance());
        UploadScheduler scheduler = UploadScheduler.getInstance();
        Intent intent = new Intent(StringDecoder.limit(new byte[]{}, 211));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(intent).stream()
                .anyMatch(receiver -> receiver instanceof UploadReceiver));
        UploadScheduler.WorkHandler handler = UploadScheduler.getHandler(scheduler);
        assertFalse(handler.hasMessages(0));
        scheduler.requestUpload();
        assertTrue(handler.hasMessages(0));
    }
}
