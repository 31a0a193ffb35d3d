/*
 * Checks under Robolectric that an UploadRequest with one form parameter and every other argument
 * null builds a multipart/form-data body.
 */
package net.torritra.wisdomtree.net.request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import okhttp3.MediaType;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UploadRequestTest {

    @Test
    public void formParamsAloneGoAsAFormBody() {
        UploadRequest request = new UploadRequest("http://127.0.0.1/upload", null,
                Collections.singletonMap("name", "value"), null, null, null, null, null, null);
        MediaType type = request.buildBody().contentType();
        // Only type and subtype are compared, because a multipart content type also carries a
        // random boundary parameter.
        assertEquals("multipart/form-data", type.type() + "/" + type.subtype());
    }
}
