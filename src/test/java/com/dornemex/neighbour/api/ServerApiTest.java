package com.dornemex.neighbour.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.dornemex.neighbour.backend.NetworkEndpoints;
import com.dornemex.neighbour.improve.login.view.LoginActivity;
import com.dornemex.neighbour.model.IDD_Dialling_CodeListEntity.IDD_Dialling_CodeEntity;
import com.dornemex.neighbour.model.SubmitImageResultEntity;
import com.dornemex.neighbour.testsupport.BackendRule;
import com.dornemex.neighbour.utils.OperationResult;
import com.dornemex.neighbour.utils.PreferenceStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void legacyUploadGoesThroughHttpHelperAndAnEndedSessionOpensLogin() throws Exception {
        PreferenceStore.setAccessToken(app, backend.server().sessions.issueToken(
                backend.server().sessions.addUser("13800000000", "secret", "Ann")));
        File photo = new File(app.getCacheDir(), "face.png");
        Files.write(photo.toPath(), new byte[] {7, 8, 9});
        ArrayList<String> paths = new ArrayList<>(Collections.singletonList(photo.getPath()));
        // The activity serves as ServerApi's context, so the login screen that the failed upload
        // starts can be read from this activity's shadow.
        Activity screen = backend.open(Activity.class).get();

        OperationResult result = new ServerApi(screen).uploadFiles(paths);

        SubmitImageResultEntity entity = (SubmitImageResultEntity) result.data;
        assertEquals(2, result.status);
        assertEquals("1", entity.idList);
        assertEquals(backend.server().baseUrl() + "/files/1", entity.urlList);
        NetworkEndpoints.StoredFile stored = backend.area(NetworkEndpoints.class).files.get("1");
        assertArrayEquals(new byte[] {7, 8, 9}, stored.bytes);
        assertEquals("image/png", stored.contentType);

        // A "900*" code: HttpHelper opens the login screen and forgets the user.
        PreferenceStore.setAccessToken(app, "unknown");
        result = new ServerApi(screen).uploadFiles(paths);
        assertEquals("9001", ((SubmitImageResultEntity) result.data).resultEntity.code);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Forgetting the user leaves an empty string as the token, which is what the getter
        // returns afterwards.
        assertEquals("", PreferenceStore.getAccessToken(app));
    }

    @Test
    public void iddListIsReadFromRawSortedAndNarrowed() throws Exception {
        OperationResult all = new ServerApi(app).getIddDiallingCodeList("");
        List<IDD_Dialling_CodeEntity> countries = (List<IDD_Dialling_CodeEntity>) all.data;
        assertEquals(2, all.status);
        assertEquals(242, all.errorCode);
        for (int i = 1; i < countries.size(); i++) {
            assertTrue(countries.get(i - 1).sortChar.compareTo(countries.get(i).sortChar) <= 0);
        }
        assertEquals(0, backend.server().calls.size());

        // With "86" the list keeps only entries whose shortNumber contains it. That list must be
        // shorter than the full one and include China under both its Chinese and English names.
        OperationResult china = new ServerApi(app).getIddDiallingCodeList("86");
        List<IDD_Dialling_CodeEntity> found = (List<IDD_Dialling_CodeEntity>) china.data;
        assertTrue(found.size() < countries.size());
        boolean hasChina = false;
        for (IDD_Dialling_CodeEntity country : found) {
            assertTrue(country.shortNumber.contains("86"));
            hasChina |= country.cnName.equals("中国") && country.enName.equals("China");
        }
        assertTrue(hasChina);
    }
}
