/*
 * Runs the face SDK against the test face server: setUp points GlobalConfig.FACE_URL_PROPERTY at
 * the BackendRule server and collects every Message the SDK passes to its ReceiverHandler. answer
 * takes the oldest collected message, checks its what and returns its obj, so each test reads
 * results in the order the SDK delivered them. capture and picture build camera input, and query
 * reads a user back through SelectToStringTask.
 */
package com.ixlerix.xgcameralib.export;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Message;

import com.dornemex.neighbour.backend.FaceServerEndpoints;
import com.dornemex.neighbour.testsupport.BackendRule;
import com.ixlerix.xgcameralib.bean.ARResult;
import com.ixlerix.xgcameralib.bean.DUResult;
import com.ixlerix.xgcameralib.bean.FaceDetectInfo;
import com.ixlerix.xgcameralib.bean.STParam;
import com.ixlerix.xgcameralib.bean.STResult;
import com.ixlerix.xgcameralib.bean.VDResult;
import com.ixlerix.xgcameralib.config.GlobalConfig;
import com.ixlerix.xgcameralib.task.SelectToStringTask;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The face-attendance SDK registers, recognises and deletes users on the face server. */
@RunWith(RobolectricTestRunner.class)
public class XGFaceDetectTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final List<Message> answers = new ArrayList<>();
    private XGFaceDetect sdk;

    @Before
    public void setUp() {
        // The URL is set before the SDK is built, so its requests go to the test server.
        backend.point(GlobalConfig.FACE_URL_PROPERTY, backend.server().baseUrl());
        sdk = new XGFaceDetect(Robolectric.buildActivity(Activity.class).get(), new ReceiverHandler() {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the fields into a new message, so the list keeps what
                // and obj independent of the message handed in.
                answers.add(Message.obtain(msg));
            }
        });
    }

    /** What the camera side hands the SDK: list[1] the whole picture, list[2] the face in it. */
    private static FaceDetectInfo capture(byte[] picture) {
        FaceDetectInfo info = new FaceDetectInfo();
        // Index 0 holds an empty array so the two streams sit at indexes 1 and 2.
        info.list.add(new byte[0]);
        for (int part = 0; part < 2; part++) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Part 0 holds the whole picture and part 1 the first half, e.g. 2000 and 1000 bytes.
            stream.write(picture, 0, part == 0 ? picture.length : picture.length / 2);
            info.list.add(stream);
        }
        return info;
    }

    private static byte[] picture(int seed) {
        byte[] bytes = new byte[2000];
        for (int i = 0; i < bytes.length; i++) {
            // The bytes depend only on seed and i, e.g. seed 7 at i = 17 gives 119 + 1 = 120, so
            // equal seeds give equal pictures.
            bytes[i] = (byte) (i * seed + (i >> 4));
        }
        return bytes;
    }

    private <T> T answer(int what) throws InterruptedException {
        // Waits up to 10000 for the handler to add a message, then takes the oldest.
        BackendRule.idleUntil(() -> !answers.isEmpty(), 10000);
        Message msg = answers.remove(0);
        assertEquals(what, msg.what);
        // The cast is unchecked; a different obj type fails with ClassCastException where the
        // caller assigns it.
        return (T) msg.obj;
    }

    @Test
    public void registeredUserIsRecognisedUntilDeleted() throws Exception {
        byte[] face = picture(7);
        sdk.registerUser("u1", "王小明", capture(face));
        // In these tests what 5 carries registration results, 1 detection and 3 deletion.
        ARResult registered = answer(5);
        assertEquals(0, registered.code);
        assertEquals(1, registered.curPicNum);
        assertEquals(1, registered.regSuccess);
        // The server stored the whole picture from list[1], not the half from list[2].
        assertArrayEquals(face, backend.area(FaceServerEndpoints.class).users.get("u1").pictures.get(0));

        sdk.faceDetect(capture(face));
        VDResult known = answer(1);
        assertEquals(0, known.code);
        assertEquals("u1", known.userID);
        assertEquals("王小明", known.userName);
        // The same picture registered and detected gives a similarity of exactly 1.0.
        assertEquals(1.0, known.similar, 0);
        assertEquals("王小明", query("u1").userName);

        sdk.deleteUser("u1", "王小明");
        DUResult deleted = answer(3);
        assertEquals(0, deleted.code);
        assertEquals("删除成功", deleted.msg);
        assertNull(backend.area(FaceServerEndpoints.class).users.get("u1"));
        // Once the user is deleted, querying the id returns code -1.
        assertEquals(-1, query("u1").code);
    }

    @Test
    public void strangersUnknownUsersAndAnUnreachableServerAreReported() throws Exception {
        sdk.registerUser("u1", "王小明", capture(picture(7)));
        answer(5);

        // Seed 3 gives a different picture from the registered one, so no user is matched.
        sdk.faceDetect(capture(picture(3)));
        VDResult stranger = answer(1);
        assertEquals(-1, stranger.code);
        assertEquals("face not recognised", stranger.msg);
        assertNull(stranger.userID);

        sdk.deleteUser("u2", "李四");
        DUResult unknown = answer(3);
        assertEquals(-1, unknown.code);
        assertEquals("no such user", unknown.msg);

        // Nothing listens on port 1 of the loopback address; the SDK is not rebuilt, so the new
        // URL is expected to apply to the next request.
        backend.point(GlobalConfig.FACE_URL_PROPERTY, "http://127.0.0.1:1");
        sdk.registerUser("u3", "张三", capture(picture(5)));
        // A failed request still produces a what 5 message, with a null obj.
        assertNull(answer(5));
    }

    private static STResult query(String userID) throws Exception {
        STParam param = new STParam();
        param.str = userID;
        // Runs the lookup task and waits up to 10 seconds for its result.
        return new SelectToStringTask().execute(param).get(10, TimeUnit.SECONDS);
    }
}
