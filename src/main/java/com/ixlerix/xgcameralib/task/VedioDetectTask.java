/*
 * Sends a full picture and a face-only crop to faceAttendence to recognise a person, then fills a
 * VDResult from the JSON reply. Code 0 yields fixed success text plus the user's ID, name and
 * similarity value. Code -1 takes its message from error, and any other code leaves msg unset.
 * Exceptions return null. Otherwise the request's faceID is copied into the result so the caller
 * can match the answer to the face it sent. onPreExecute adds nothing beyond the superclass.
 */
package com.ixlerix.xgcameralib.task;

import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.ixlerix.xgcameralib.bean.VDParam;
import com.ixlerix.xgcameralib.bean.VDResult;
import com.ixlerix.xgcameralib.config.GlobalConfig;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.client.config.RequestConfig;
import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.utils.HttpClientUtils;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClients;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.ByteArrayInputStream;

/**
 * 自动识别task
 */
public class VedioDetectTask extends AsyncTask<VDParam, Integer, VDResult> {

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected VDResult doInBackground(VDParam... params) {

        VDResult detectResult = new VDResult();
        VDParam atParam = params[0];

        // The client is created before the try, so a failure here propagates to the caller instead
        // of becoming a null result. Once created, it is closed in the finally block.
        CloseableHttpClient httpClient = HttpClients.createDefault();
        try {
            HttpPost httpPost = new HttpPost(System.getProperty(GlobalConfig.FACE_URL_PROPERTY, GlobalConfig.SERVER_IMG_HOST) + "/attendence/faceAttendence");
            RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(GlobalConfig.HTTP_TIMEOUT).setConnectTimeout(GlobalConfig.HTTP_TIMEOUT).build();//设置请求和传输超时时间
            httpPost.setConfig(requestConfig);

            HttpEntity entity = MultipartEntityBuilder.create()
                    .addBinaryBody("userPicture", new ByteArrayInputStream(atParam.picData.toByteArray()))
                    .addBinaryBody("userFace", new ByteArrayInputStream(atParam.faceOnly.toByteArray()))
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
                // The ID, name and similarity are read only when code is 0. For other codes they
                // keep whatever defaults VDResult has.
                if (detectResult.code == 0) {
                    detectResult.msg = "识别成功";
                    detectResult.userID = jasonObject.getString("userID");
                    detectResult.userName = jasonObject.getString("userName");
                    detectResult.similar = jasonObject.getDouble("similarVal");
                } else if (detectResult.code == -1) {
                    detectResult.msg = jasonObject.getString("error");
                }

                EntityUtils.consume(httpEntity2);
            }
            response.close();

        } catch (Exception e) {
            Log.e("hqf",""+e.getMessage());
            return null;
        } finally {
            HttpClientUtils.closeQuietly(httpClient);
        }
        // The faceID is attached after the request so each asynchronous reply can be paired with
        // the detected face that triggered it.
        detectResult.faceID = atParam.faceID;

        return detectResult;
    }

    /**
     * The body is empty and does not call the superclass, so nothing is delivered from here when
     * the task finishes.
     */
    @Override
    protected void onPostExecute(VDResult result) {
    }
}
