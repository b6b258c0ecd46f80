/*
 * Asks the server to delete a user by posting the ID and name as UTF-8 text parts to userDelete,
 * then maps the JSON reply into a DUResult. A code of 0 gets a fixed success message, and any
 * other code takes its message from the reply's error field. Exceptions, including timeouts and
 * unparseable bodies, make it return null. Otherwise the requested userID is copied into the
 * result so the caller knows which user the answer refers to.
 */
package com.ixlerix.xgcameralib.task;

import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.ixlerix.xgcameralib.bean.DUParam;
import com.ixlerix.xgcameralib.bean.DUResult;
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
 * 按id删除用户task
 */
public class DeleteUserByIDTask extends AsyncTask<DUParam, Integer, DUResult> {

    @Override
    protected DUResult doInBackground(DUParam... params) {
        // Only the first parameter is read. An empty call throws here, outside the try.
        DUParam duParam = params[0];
        DUResult detectResult = new DUResult();
        CloseableHttpClient httpClient = null;
        CloseableHttpResponse response = null;


        try {
            httpClient = HttpClients.createDefault();
            HttpPost httpPost = new HttpPost(System.getProperty(GlobalConfig.FACE_URL_PROPERTY, GlobalConfig.SERVER_IMG_HOST) + "/attendence/userDelete");
            RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(GlobalConfig.HTTP_TIMEOUT).setConnectTimeout(GlobalConfig.HTTP_TIMEOUT).build();//设置请求和传输超时时间
            httpPost.setConfig(requestConfig);

            // Unlike registration, no picture part is sent, only the two identifying fields.
            HttpEntity entity = MultipartEntityBuilder.create()
                    .addTextBody("userID", duParam.userID, ContentType.create("text/plain", Consts.UTF_8))
                    .addTextBody("userName", duParam.userName, ContentType.create("text/plain", Consts.UTF_8))
                    .build();

            httpPost.setEntity(entity);
            response = httpClient.execute(httpPost);


            HttpEntity httpEntity2 = response.getEntity();
            if (httpEntity2 != null) {
                httpEntity2.getContent();
                String result = EntityUtils.toString(httpEntity2);
                System.out.println(result);

                JSONObject jasonObject=JSONObject.parseObject(result);
                detectResult.code=jasonObject.getIntValue("code");
                // A reply that lacks code reads as 0 through getIntValue and is therefore reported
                // as a successful deletion.
                if(detectResult.code==0){
                    detectResult.msg="删除成功";

                }else {
                    // If the reply has no error field, getString gives null, so msg can be null on
                    // failure.
                    detectResult.msg=jasonObject.getString("error");
                }

                EntityUtils.consume(httpEntity2);
            }
            response.close();

        } catch (Exception e) {
            Log.e("hqf",""+e.getMessage());
            return null;
        } finally {
            // closeQuietly accepts null, so these calls still work when the request failed before
            // response or httpClient was assigned.
            HttpClientUtils.closeQuietly(response);
            HttpClientUtils.closeQuietly(httpClient);
        }
        // The ID comes from the request, not the reply, so it is set even when the server reports
        // an error code.
        detectResult.userID=duParam.userID;

        return detectResult;
    }

    @Override
    protected void onPostExecute(DUResult result) {
        super.onPostExecute(result);

    }
}
