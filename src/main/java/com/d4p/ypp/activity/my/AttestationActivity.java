/*
 * Collects a user's name, ID number, a description and three ID photos, uploads each photo through
 * the qiniu UploadManager, and then submits everything for identity verification. Tapping one of
 * the three image views opens the picture dialog via onClick and showPictureDialog. The chosen
 * bitmap is shown at once, and getToken first fetches an upload token from the server and then
 * uploads the PNG bytes. On a successful upload, the generated file key is written into the shared
 * ima array. The commit button runs initData, which refuses to submit until all three slots of ima
 * hold a key and all text fields are filled.
 */
package com.d4p.ypp.activity.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.d4p.ypp.R;
import com.d4p.ypp.util.BitmapUtil;
import com.d4p.ypp.util.Helper;
import com.d4p.ypp.util.HttpURl;
import com.d4p.ypp.util.PictureDialog;
import com.d4p.ypp.util.PublicMethod;
import com.hyphenate.easeui.utils.RequestListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AttestationActivity extends Activity implements View.OnClickListener {
    private EditText mEt_card_name,mEt_card_number,mEt_card_attestation;
    private ImageView mIv_card_front,mIv_card_verso,mIv_card_self,mIv_attestation_back;
    private LinearLayout mLl_attestation_back;
    private Button mBtn_commit;
    private PictureDialog mPictureDialog;
    private ProgressDialog mProgressDialog;
    /**
     * Upload keys by slot: index 0 is the card front, 1 the card back and 2 the hand-held photo.
     * An empty string means that slot has not been uploaded successfully yet, which is exactly
     * what initData tests.
     */
    String[] ima = new String[]{"","",""};
    /**
     * Mutable across calls: CompressionIMG lowers this value and never raises it, so later
     * compressions start from the reduced quality.
     */
    int QUALITY = 30;//JPEG 压缩因子
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attestation_activity);
        initView();
        initEvent();
    }

    /**
     * The picture dialog is anchored to the bottom of the window and is given this activity, and
     * the title bar gets a fixed text and background colour.
     */
    private void initView() {
        mProgressDialog = new ProgressDialog(this);
        mPictureDialog = new PictureDialog(this);
        Window window = mPictureDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        mPictureDialog.setActivity(this);
        mEt_card_name = (EditText) findViewById(R.id.et_card_name);
        mEt_card_number = (EditText) findViewById(R.id.et_card_number);
        mEt_card_attestation = (EditText) findViewById(R.id.et_card_attestation);
        mIv_card_front = (ImageView) findViewById(R.id.iv_card_front);
        mIv_card_verso = (ImageView) findViewById(R.id.iv_card_verso);
        mIv_card_self = (ImageView) findViewById(R.id.iv_card_self);
        mBtn_commit = (Button) findViewById(R.id.btn_commit);
        Helper.setButtonBackEvent(this, findViewById(R.id.btn_back));
        ((TextView) findViewById(R.id.tv_title)).setText("影葩葩个人认证");
        RelativeLayout title_bg = (RelativeLayout) findViewById(R.id.title_bg);
        title_bg.setBackgroundColor(Color.parseColor("#52cce1"));
    }

    /**
     * Checks run in a fixed order and only the first failing field produces a toast, so nothing is
     * sent until every field and all three uploads are present.
     */
    private void initData() {
        if (mEt_card_name.getText().length() == 0){
            Helper.showToast(this,"请填写姓名");
        }else if (mEt_card_number.getText().length() == 0){
            Helper.showToast(this,"请填写身份证号");
        }else if (ima[0].equals("")){
            Helper.showToast(this,"请上传身份证正面");
        }else if (ima[1].equals("")){
            Helper.showToast(this,"请上传身份证反面");
        }else if (ima[2].equals("")){
            Helper.showToast(this,"请上传手持身份证");
        }else if (mEt_card_attestation.getText().length() == 0){
            Helper.showToast(this,"请填写认证描述");
        }else {
            // Name and description are URL-encoded because they may hold non-ASCII text. The ID
            // number and upload keys are appended as typed or generated. UTF-8 is always
            // supported, so the catch is not expected to leave data null.
            String data = null;
            try {
                data = "userId=" + PublicMethod.getUserId(this)
                        +"&name="+ URLEncoder.encode(mEt_card_name.getText().toString(), "utf-8")
                        +"&identityNumber="+mEt_card_number.getText()
                        +"&describes="+URLEncoder.encode(mEt_card_attestation.getText().toString(), "utf-8")
                        +"&selfieUrl="+ima[2]
                        +"&frontUrl="+ima[0]
                        +"&backUrl="+ima[1];
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // On success the activity closes; a failed request leaves the screen as it is so the
            // user can try again.
            Helper.postJsonRequest(this, HttpURl.ATTESTATION, data, false, "", new RequestListener() {
                @Override
                public void onComplete(JSONObject response) {
                    Helper.showToast(AttestationActivity.this,"提交成功");
                    AttestationActivity.this.finish();
                }

                @Override
                public void onFail(String msg) {
                }
            });
        }
    }

    private void initEvent() {
        mIv_card_front.setOnClickListener(this);
        mIv_card_verso.setOnClickListener(this);
        mIv_card_self.setOnClickListener(this);
        mBtn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
    }

    /**
     * The listener is replaced on every call, so the callback always reports into the slot whose
     * image was tapped last. Wrapping the work in runOnUiThread lets the method be called from any
     * thread.
     */
    public void showPictureDialog(final String imageName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPictureDialog.setListener(new PictureDialog.ReturnBitmapPath() {
                    @Override
                    public void returnBitmapPath(String path, Bitmap bitmap) {
                        ByteArrayOutputStream os = new ByteArrayOutputStream();
                        // Any imageName other than the three known labels compresses the bitmap
                        // but neither displays nor uploads it.
                        bitmap.compress(Bitmap.CompressFormat.PNG,80,os);
                        if (imageName.equals("身份证正面")){
                            mIv_card_front.setImageBitmap(bitmap);
                            getToken(os.toByteArray(),bitmap, 1,imageName);
                        }else if (imageName.equals("身份证反面")){
                            mIv_card_verso.setImageBitmap(bitmap);
                            getToken(os.toByteArray(),bitmap, 2,imageName);
                        }else if (imageName.equals("手持身份证")){
                            mIv_card_self.setImageBitmap(bitmap);
                            getToken(os.toByteArray(),bitmap, 3,imageName);
                        }
                    }
                });
                mPictureDialog.show();
            }
        });
    }

    /**
     * tagImageType 1, 2 or 3 selects ima index 0, 1 or 2. The progress dialog shown here is
     * cancelled on every exit path: upload success, upload failure, a token response without a
     * token field, and request failure.
     */
    public void getToken(final byte[] imageBytes,final Bitmap bitmapss, final int tagImageType, final String imageName) {
        mProgressDialog.show();
        String data = "userId=" + PublicMethod.getUserId(this);
        Helper.postJsonRequest(this, HttpURl.GET_QINIU_TOKEN, data, false, "", new RequestListener() {
            @Override
            public void onComplete(JSONObject response) {
                try {
                    UploadManager uploadManager = new UploadManager();
                    // The storage key is the user id followed by the current time in milliseconds.
                    // Later uploads for the same slot therefore get new keys and overwrite only
                    // the array entry.
                    final String file_name = PublicMethod.getUserId(AttestationActivity.this) + new Date().getTime();
                    uploadManager.put(imageBytes, file_name, response.getString("token"), new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info,JSONObject resp) {
                            if (info.isOK()) {
                                Helper.showToast(AttestationActivity.this, imageName + "上传成功");
                                System.out.println("请求七牛上传成功" + imageName);
                                // A slot is filled only after the upload reports success. A failed
                                // upload leaves any previous key in place, or the empty string if
                                // there was none.
                                if (tagImageType == 1){ima[0] = file_name;}
                                else if (tagImageType == 2){ima[1] = file_name;}
                                else if (tagImageType == 3){ima[2] = file_name;}
                            } else {
                                Helper.showToast(AttestationActivity.this, "上传失败，或重试上传"+imageName);
                                System.out.println("请求七牛上传失败" + resp + "    ,     "+imageName);
                            }
                            mProgressDialog.cancel();
                        }

                    }, null);
                    System.out.println("请求进来了2222");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Helper.showToast(AttestationActivity.this, "上传失败，或重试上传"+imageName);
                    mProgressDialog.cancel();
                }
            }

            @Override
            public void onFail(String msg) {
                mProgressDialog.cancel();
            }
        });
    }


    /**
     * Scales the bitmap through BitmapUtil.getBitmap with width and height 100 and returns its
     * JPEG compression.
     */
    private ByteArrayOutputStream ys(Bitmap bit) {
        Bitmap bitmap =BitmapUtil.getBitmap(bit,100,100); // 根据具体要求修改宽和高
        return CompressionIMG(bitmap);
    }

    /**
     * Encodes at the current QUALITY. When the result exceeds 100 KB, the method measures how many
     * bytes a re-encode at quality 99 differs by and uses that difference to pick a lower quality
     * for the final encode.
     */
    private ByteArrayOutputStream CompressionIMG(Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, baos);
        int first = baos.toByteArray().length;
        System.out.println("请求first=" + first);
        // Integer division by 1024 means the resize branch only runs from 101 KB upward. For
        // example, 103,424 bytes gives 101.
        if (first/1024 > 100) {
            baos.reset(); //重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, 99, baos);
            int last =  baos.toByteArray().length;
            int difference = first - last;
            System.out.println("请求difference=" + difference);
            baos.reset();
            // Example: first = 204,800 and last = 153,600 give a difference of 51,200. Then
            // (204,800 − 102,400) / 51,200 + 5 = 2 + 5 = 7, so QUALITY drops from 30 to 23.
            int result = (first - 100*1024)/difference  + 5;
            System.out.println("请求result大小=" + result);
            QUALITY -= result;
            // Keeps the quality passed to compress within the JPEG range, which has a floor of 1.
            if (QUALITY <=0){QUALITY =1;}
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, baos);
            System.out.println("请求out大小=" + baos.toByteArray().length);
        }
        return baos;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is handed to the picture dialog, which is how a picked or captured
        // photo reaches the returnBitmapPath listener.
        mPictureDialog.setActivityResult(requestCode,resultCode,data);
    }

    /**
     * The label passed here must match the strings tested in showPictureDialog and is also used in
     * the upload toasts.
     */
    @Override
    public void onClick(View view) {
        if (view == mIv_card_front){
            showPictureDialog("身份证正面");
        }else if (view == mIv_card_verso){
            showPictureDialog("身份证反面");
        }else if (view == mIv_card_self){
            showPictureDialog("手持身份证");
        }
    }
}
