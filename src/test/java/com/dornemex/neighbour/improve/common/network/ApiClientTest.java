/*
 * Tests ApiClient against the backend rule's server. It covers multipart upload, the params and
 * headers the shared OkHttp client adds, and refreshing an expired token. It also covers the
 * failure callbacks for a business error, an unreachable host and an unknown token, and the plain
 * client answering from cache. Recorder logs every ApiObserver callback into one list, so a test
 * checks both order and content. run() subscribes a Recorder with the app's schedulers and idles
 * until onFinish. The user from signIn owns uploads, and restoreLocale returns the locale to US
 * and clears LocaleUtils after each test.
 */
package com.dornemex.neighbour.improve.common.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.backend.NetworkEndpoints;
import com.dornemex.neighbour.backend.Sessions;
import com.dornemex.neighbour.improve.common.bean.SaveFileBean;
import com.dornemex.neighbour.improve.common.collection.LocaleUtils;
import com.dornemex.neighbour.improve.login.view.LoginActivity;
import com.dornemex.neighbour.improve.util.SubscribeHelper;
import com.dornemex.neighbour.testsupport.BackendRule;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.xh.lib.httplib.rxUtils.SwitchSchedulers;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private Application app;
    private Sessions.User user;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        user = backend.server().sessions.addUser("13800000000", "secret", "Ann");
        PreferenceStore.setAccessToken(app, backend.server().sessions.issueToken(user));
    }

    @After
    public void restoreLocale() {
        LocaleUtils.createLocaleContext(app, Locale.US);
        LocaleUtils.clear();
    }

    /** What an ApiObserver was told, in order. */
    static class Recorder<T> extends ApiObserver<T> {
        /**
         * Successes are stored as the result itself, failures as "code message" strings, and
         * business errors as the ApiResult.
         */
        final List<Object> seen = new ArrayList<>();
        /**
         * Set by onFinish; run() polls it to know the call is over.
         */
        boolean finished;

        @Override
        protected void onSuccess(T result) {
            seen.add(result);
        }

        @Override
        public void onFailure(int code, String errorMessage) {
            seen.add(code + " " + errorMessage);
            // Records first, then calls the base so its own failure handling still runs.
            super.onFailure(code, errorMessage);
        }

        @Override
        public void onBusinessError(ApiResult<T> apiResult) {
            seen.add(apiResult);
        }

        @Override
        public void onFinish() {
            finished = true;
            super.onFinish();
        }
    }

    private static <T> Recorder<T> run(Observable<ApiResult<T>> call) throws InterruptedException {
        Recorder<T> recorder = new Recorder<>();
        // Rather than blocking, the test idles the looper until onFinish, for up to 10 seconds.
        call.compose(SwitchSchedulers.applySchedulers()).subscribe(recorder);
        BackendRule.idleUntil(() -> recorder.finished, 10000);
        return recorder;
    }

    private static RequestBody photos(String fileLength, byte[] photo) {
        // One image/jpeg part named "files" plus a "file_length" field; the server checks the
        // count, so "2" with a single file is a business error (see failuresReachOnFailure).
        return new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("files", "a.jpg", RequestBody.create(MediaType.parse("image/jpeg"), photo))
                .addFormDataPart("file_length", fileLength).build();
    }

    @Test
    public void uploadReachesTheServerAndArrivesInTheBean() throws Exception {
        byte[] photo = {1, 2, 3};

        // Three bytes uploaded with file_length "1", matching the one file sent.
        Recorder<List<SaveFileBean>> upload = run(ApiClient.getApi().uploadFiles(photos("1", photo)));

        SaveFileBean bean = ((List<SaveFileBean>) upload.seen.get(0)).get(0);
        assertEquals(1, upload.seen.size());
        // The first stored file gets id "1" and a url of the base url plus "/files/1".
        assertEquals("1", bean.id);
        assertEquals(backend.server().baseUrl() + "/files/1", bean.url);
        NetworkEndpoints.StoredFile stored = backend.area(NetworkEndpoints.class).files.get("1");
        assertArrayEquals(photo, stored.bytes);
        // The owner being the signed-in user shows the token from signIn reached the server.
        assertEquals(user.id, stored.ownerId);
    }

    @Test
    public void requestsCarryTheStoredTokenProjectAndLanguage() throws Exception {
        List<String> seen = new ArrayList<>();
        // The echo handler logs, per call, two query params and three headers in one
        // space-separated line.
        backend.server().on("/echo", call -> {
            seen.add(call.param("access_token") + " " + call.param("projectId") + " "
                    + call.header("Accept-Language") + " " + call.header("os") + " " + call.header("app"));
            call.ok(null);
        });
        // The echo request bypasses Retrofit and goes straight through ApiClient.okHttpClient, so
        // anything beyond the url is added by that client.
        ApiClient.getApiRetrofit();
        Request echo = new Request.Builder().url(backend.server().baseUrl() + "/echo").build();

        PreferenceStore.setAccessToken(app, "t1");
        PreferenceStore.setLoginProjectId(app, "p9");
        LocaleUtils.setLanguage(LocaleUtils.LANG_ENGLISH, true);
        ApiClient.okHttpClient.newCall(echo).execute().close();
        // With empty token and project the server reads null for both params, while the language
        // header follows the switch to Chinese: "null null zh android neighbour".
        PreferenceStore.setAccessToken(app, "");
        PreferenceStore.setLoginProjectId(app, "");
        LocaleUtils.setLanguage(LocaleUtils.LANG_CHINESE, true);
        ApiClient.okHttpClient.newCall(echo).execute().close();

        assertEquals(Arrays.asList("t1 p9 en android neighbour", "null null zh android neighbour"), seen);
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallRetried() throws Exception {
        String old = PreferenceStore.getAccessToken(app);
        // Once expired, the first menu-visit call is refused; the client then calls
        // changeAccesstoken, stores the new token and retries, giving the GET, POST, GET order
        // asserted below.
        backend.server().sessions.expire(old);

        SubscribeHelper.fetchData("修改密码");
        List<NetworkEndpoints.MenuVisit> visits = backend.area(NetworkEndpoints.class).menuVisits;
        // The visit is only recorded by the retried call, so its presence marks the end of the
        // refresh.
        BackendRule.idleUntil(() -> !visits.isEmpty(), 10000);

        String token = PreferenceStore.getAccessToken(app);
        assertNotEquals(old, token);
        // The new token maps to the same user and the old one to none.
        assertSame(user, backend.server().sessions.userFor(token));
        assertEquals(null, backend.server().sessions.userFor(old));
        assertEquals(Arrays.asList("GET /userAppMenu/dealBuryingPoint/CustomerModuleDetailVo",
                "POST /users/changeAccesstoken", "GET /userAppMenu/dealBuryingPoint/CustomerModuleDetailVo"),
                backend.server().calls);
        assertEquals("修改密码", visits.get(0).menuName);
    }

    @Test
    public void failuresReachOnFailure() throws Exception {
        // file_length 2 with one file: onFailure is recorded first with code 1 and the server's
        // message, then onBusinessError with the ApiResult, two entries in all.
        Recorder<List<SaveFileBean>> business = run(ApiClient.getApi().uploadFiles(photos("2", new byte[] {1})));
        assertEquals("1 file_length 2 but 1 files", business.seen.get(0));
        assertEquals(1, ((ApiResult<?>) business.seen.get(1)).getCode());
        assertEquals(2, business.seen.size());

        // Pointing the base url at port 1 on localhost makes the connection fail, reported as code
        // -1001 with the network_error string; the property is then restored with its trailing
        // slash.
        System.setProperty("neighbour.base_url", "http://127.0.0.1:1/");
        Recorder<Object> unreachable = run(ApiClient.getApi().request("x"));
        assertEquals(Arrays.asList("-1001 " + app.getString(R.string.network_error)), unreachable.seen);
        System.setProperty("neighbour.base_url", backend.server().baseUrl() + "/");

        // An unknown token (9001) is not refreshed: the session ends and the login screen opens.
        PreferenceStore.setAccessToken(app, "unknown");
        Recorder<Object> expired = run(ApiClient.getApi().request("x"));
        assertEquals("9001 please log in again", expired.seen.get(0));
        // A 9001 clears the stored token and starts the login screen, with no refresh request
        // sent.
        assertEquals("", PreferenceStore.getAccessToken(app));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(backend.server().calls.contains("POST /users/changeAccesstoken"));
    }

    @Test
    public void plainClientAnswersFromTheCacheTheNormalClientFilled() throws Exception {
        // With nothing cached, the plain client fails with -1001 and the server logs no call.
        Recorder<Object> beforeAnyAnswer = run(ApiClient.getPlainApi().request("cached"));
        assertEquals(Arrays.asList("-1001 " + app.getString(R.string.network_error)), beforeAnyAnswer.seen);
        assertEquals(0, backend.server().calls.size());

        // This normal call reaches the server and fills the cache the plain client reads next.
        run(ApiClient.getApi().request("cached"));
        Recorder<Object> fromCache = run(ApiClient.getPlainApi().request("cached"));

        // The cached number comes back as 1.0, a Double, and the server still shows only the one
        // call from the normal client.
        assertEquals(Arrays.asList(1.0), fromCache.seen);
        assertEquals(1, backend.server().calls.size());
    }
}
