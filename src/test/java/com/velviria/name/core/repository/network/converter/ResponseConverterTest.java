/*
 * Checks that ResponseConverter turns unreadable HTTP bodies into ConverterException codes.
 * codeFor wraps a body in a 200 OkHttp response, converts it to XiYongShenModel and returns the
 * exception's code. It fails the test if no exception is thrown. An empty body and a plain JSON
 * body must give two different codes.
 */
package com.velviria.name.core.repository.network.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.velviria.name.core.bean.XiYongShenModel;
import com.velviria.name.core.repository.network.ConverterException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class ResponseConverterTest {

    private static int codeFor(String body) throws Exception {
        Response response = new Response.Builder().request(new Request.Builder().url("https://api.naming.example/bazi").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("text/plain"), body)).build();
        try {
            // Only the exception's code matters here; any conversion result is discarded.
            new ResponseConverter<XiYongShenModel>(XiYongShenModel.class, null).convertResponse(response);
        } catch (ConverterException e) {
            return e.getCode();
        }
        // Reached only when conversion did not throw. fail throws, and the return below exists
        // only because the method must return an int.
        fail("no ConverterException for " + body);
        return 0;
    }

    @Test
    public void anAnswerThatCannotBeReadFailsWithItsOwnCode() throws Exception {
        assertEquals(ConverterException.CLIENT_ERROR_CODE_EMPTY_STRING, codeFor(""));
        // plain text, not the encrypted Base64 the naming servers send
        assertEquals(ConverterException.CLIENT_ERROR_CODE_DECRYPT, codeFor("{\"ret\":1}"));
    }
}
