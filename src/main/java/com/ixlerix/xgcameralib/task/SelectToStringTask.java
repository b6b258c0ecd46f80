/*
 * Queries the server's userQuery endpoint with a userIDSlice text value and returns the matching
 * user's ID and name in an STResult. Only code 0 fills userID and userName; for any other code
 * just code is set and the other fields keep their defaults. The response is a local variable
 * closed inside the try, and the finally block closes only the client. An exception returns null,
 * and no fields from the request are copied into the result.
 */
package com.ixlerix.xgcameralib.task;

import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.ixlerix.xgcameralib.bean.STParam;
import com.ixlerix.xgcameralib.bean.STResult;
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

/**
 * id识别task
 */
public class SelectToStringTask extends AsyncTask<STParam, Integer, STResult> {

    @Override
    protected STResult doInBackground(STParam... params) {

        STResult detectResult = new STResult();
        // Only the first parameter is read. An empty call throws before the try.
        STParam atParam = params[0];


        CloseableHttpClient httpClient = null;
        try {
            httpClient = HttpClients.createDefault();
            HttpPost httpPost = new HttpPost(System.getProperty(GlobalConfig.FACE_URL_PROPERTY, GlobalConfig.SERVER_IMG_HOST) + "/attendence/userQuery");
            RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(GlobalConfig.HTTP_TIMEOUT).setConnectTimeout(GlobalConfig.HTTP_TIMEOUT).build();//设置请求和传输超时时间
            httpPost.setConfig(requestConfig);

            HttpEntity entity = MultipartEntityBuilder.create()
                    .addTextBody("userIDSlice", atParam.str, ContentType.create("text/plain", Consts.UTF_8))
                    .build();

            httpPost.setEntity(entity);
            CloseableHttpResponse response = httpClient.execute(httpPost);


            HttpEntity httpEntity2 = response.getEntity();
            if (httpEntity2 != null) {
                httpEntity2.getContent();
                String result = EntityUtils.toString(httpEntity2);
                System.out.println(result);

                JSONObject jasonObject = JSONObject.parseObject(result);
                detectResult.code = jasonObject.getIntValue("code");
                // A missing code reads as 0 here, so an empty JSON object counts as a match with
                // null ID and name.
                if (detectResult.code == 0) {

                    detectResult.userID = jasonObject.getString("userID");
                    detectResult.userName = jasonObject.getString("userName");
                }

                    EntityUtils.consume(httpEntity2);
                }
                // The response is closed only here, since the finally block below handles just the
                // client.
                response.close();

        } catch (Exception e) {
                Log.e("hqf", "" + e.getMessage());
                return null;
            } finally {
                HttpClientUtils.closeQuietly(httpClient);
            }


        // Callers can tell a server-side miss from a transport failure because the former returns
        // a result with a nonzero code, while the latter returns null.
        return detectResult;
    }

    @Override
    protected void onPostExecute(STResult result) {
        super.onPostExecute(result);

    }
}
