/*
 * Uploads a user's ID, name and picture to the server's userRegister endpoint as a multipart POST
 * on a background thread, then turns the JSON reply into an ARResult. The base URL comes from a
 * system property, falling back to the configured host, and one configured timeout is used for
 * both connecting and reading. Any exception makes doInBackground return null, so callers must
 * treat null as failure. On success the bitmap and face center from the request are copied into
 * the result. onPostExecute only calls the superclass.
 */
package com.ixlerix.xgcameralib.task;

import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.ixlerix.xgcameralib.bean.ARParam;
import com.ixlerix.xgcameralib.bean.ARResult;
import com.ixlerix.xgcameralib.config.GlobalConfig;

import cz.msebera.android.httpclient.Consts;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.client.config.RequestConfig;
import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.utils.HttpClientUtils;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClients;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.ByteArrayInputStream;

/**
 * 自动注册task
 */
public class AutoRegisteredTask extends AsyncTask<ARParam, Integer, ARResult> {

    @Override
    protected ARResult doInBackground(ARParam... params) {

        ARResult arResult = new ARResult();
        // Only the first parameter is used. This read sits outside the try, so calling execute
        // with no arguments throws rather than returning null.
        ARParam arParam = params[0];

        // These start as null so the finally block can close whatever was actually created, even
        // if creation or execution fails part way.
        CloseableHttpClient httpClient = null;
        CloseableHttpResponse response = null;
        try {
            httpClient = HttpClients.createDefault();
            HttpPost httpPost = new HttpPost(System.getProperty(GlobalConfig.FACE_URL_PROPERTY, GlobalConfig.SERVER_IMG_HOST) + "/attendence/userRegister");
            RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(GlobalConfig.HTTP_TIMEOUT).setConnectTimeout(GlobalConfig.HTTP_TIMEOUT).build();//设置请求和传输超时时间
            httpPost.setConfig(requestConfig);

            // The ID and name are sent as UTF-8 plain text so non-ASCII names survive. The
            // picture's bytes are sent as a binary stream part.
            HttpEntity entity = MultipartEntityBuilder.create()
                    .addTextBody("userID", arParam.userID, ContentType.create("text/plain", Consts.UTF_8))
                    .addTextBody("userName", arParam.userName, ContentType.create("text/plain", Consts.UTF_8))
                    .addBinaryBody("userPicture", new ByteArrayInputStream(arParam.picData.toByteArray()))
                    .build();

            httpPost.setEntity(entity);
            response = httpClient.execute(httpPost);


            HttpEntity httpEntity2 = response.getEntity();
            if (httpEntity2 != null) {
                httpEntity2.getContent();
                String result = EntityUtils.toString(httpEntity2);
                System.out.println(result);

                // fastjson's getIntValue yields 0 for an absent key, so a reply without these
                // fields reads as code 0 with zero counts.
                JSONObject jasonObject = JSONObject.parseObject(result);
                arResult.code = jasonObject.getIntValue("code");
                arResult.curPicNum = jasonObject.getIntValue("curPicNum");
                arResult.regSuccess = jasonObject.getIntValue("regSuccess");
                EntityUtils.consume(httpEntity2);
            }
            response.close();


        } catch (Exception e) {
            Log.e("hqf",""+e.getMessage());
            // Timeouts, connection errors and non-JSON bodies all end up here and are reported to
            // the caller only as a null result.
            return null;
        } finally {
            HttpClientUtils.closeQuietly(response);
            HttpClientUtils.closeQuietly(httpClient);
        }

        // These are copied only on the success path, so the caller can match the reply to the
        // frame and face it submitted.
        arResult.bmp=arParam.bmp;
        arResult.faceCenter=arParam.faceCenter;
        return arResult;
    }

    @Override
    protected void onPostExecute(ARResult result) {
        super.onPostExecute(result);

    }
}
