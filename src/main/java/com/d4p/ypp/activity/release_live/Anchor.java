/*
 * Sets up and drives a camera live stream inside a ChatActivity for the broadcaster. qnLive first
 * posts the title, the user id and online=1 to the UPDATA_LIVE endpoint. It then builds a
 * StreamingProfile from the intent's "stream_json_str" extra, sets up a front camera with the
 * beauty filter, prepares the CameraStreamingManager and registers this object as its state
 * listener. When the manager reports state 1, streaming starts on a worker thread. setCameraFlip
 * and the handler toggle the camera and the filter afterwards and depend on qnLive having built
 * the manager.
 */
package com.d4p.ypp.activity.release_live;

import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.d4p.ypp.R;
import com.d4p.ypp.activity.film_chat.ChatActivity;
import com.d4p.ypp.util.Helper;
import com.d4p.ypp.util.HttpURl;
import com.d4p.ypp.util.PublicMethod;
import com.hyphenate.easeui.utils.RequestListener;
import com.pili.pldroid.streaming.CameraStreamingManager;
import com.pili.pldroid.streaming.CameraStreamingSetting;
import com.pili.pldroid.streaming.StreamingProfile;
import com.pili.pldroid.streaming.widget.AspectFrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主播相关操作
 */


public class Anchor implements CameraStreamingManager.StreamingStateListener{

    private Button btn_back=null;
    // 1: back camera in use, 2: front camera in use
    int tagQH=2;
    // 1: beauty filter on, 2: filter off
    int tagMY=1;
    /**
     * Created in qnLive and kept so that camera flips update its camera id together with the
     * manager.
     */
    CameraStreamingSetting setting = null;
    private JSONObject mJSONObject;
    private StreamingProfile mProfile;
    private CameraStreamingManager mCameraStreamingManager;
    /**
     * Host screen that supplies the views, intent extras and context for the request and the
     * dialog.
     */
    ChatActivity activity;
    public Anchor(ChatActivity activity){
        this.activity = activity;
    }


    private void initView(){
    }
    /**
     * Returns the prepared manager, or the field's current value (null on a first call) if the
     * stream JSON fails to parse. Nothing in this class calls resume, pause or destroy on it.
     */
    public CameraStreamingManager qnLive(final String title_text) {
        // Example: title "hi" for user 7 gives title=hi&userId=7&online=1.
        String params = "title=" + title_text + "&userId=" + PublicMethod.getUserId(activity) + "&online=1";
        // Both callbacks are empty, so the outcome of this update has no effect on the stream
        // setup below.
        Helper.postJsonRequest(activity, HttpURl.UPDATA_LIVE, params, false, "", new RequestListener() {
            @Override
            public void onComplete(JSONObject result) {

            }
            @Override
            public void onFail(String code) {

            }
        });
        initView();
        AspectFrameLayout afl = (AspectFrameLayout) activity.findViewById(R.id.cameraPreview_afl);
        afl.setShowMode(AspectFrameLayout.SHOW_MODE.FULL);
        GLSurfaceView glSurfaceView = (GLSurfaceView)activity.findViewById(R.id.cameraPreview_surfaceView);
        // A malformed string throws JSONException, which the catch below absorbs, and the manager
        // is not created.
        String streamJsonStrFromServer = activity.getIntent().getStringExtra("stream_json_str");
        System.out.println("请求啥子咧：：：：：：：：：：：："+streamJsonStrFromServer);
        try {
            mJSONObject = new JSONObject(streamJsonStrFromServer);
            StreamingProfile.Stream stream = new StreamingProfile.Stream(mJSONObject);
            mProfile = new StreamingProfile();
            mProfile.setVideoQuality(20)
                    .setAudioQuality(11)
                    .setEncodingSizeLevel(1)
                    .setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)
                    .setStream(stream);
            setting = new CameraStreamingSetting();
            // Starts on the front camera, which matches tagQH's initial value of 2.
            setting.setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
            setting.setContinuousFocusModeEnabled(true);
            setting.setRecordingHint(false);
            setting.setBuiltInFaceBeautyEnabled(true);
            setting.setResetTouchFocusDelayInMs(3000);
            setting.setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM);
            setting.setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9);
            setting.setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(0.8f, 0.8f, 0.8f));
            // The filter starts enabled here, which matches tagMY's initial value of 1.
            setting.setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY);
            mCameraStreamingManager = new CameraStreamingManager(activity, afl, glSurfaceView, CameraStreamingManager.EncodingType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
            mCameraStreamingManager.prepare(setting, mProfile);
            // startStreaming is not called here; it only runs once this listener sees state 1.
            mCameraStreamingManager.setStreamingStateListener(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mCameraStreamingManager;
    }

    @Override
    public void onStateChanged(int state, Object extra) {
        // Only state 1 acts on the stream and state 14 shows a dialog asking for the broadcast to
        // be restarted. The other listed states only log.
        switch (state) {
            case 1:
                // startStreaming runs on a new thread, so the callback returns without waiting for
                // it. The null check covers a manager that was never created.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCameraStreamingManager != null) {
                            mCameraStreamingManager.startStreaming();
                        }
                    }
                }).start();
                break;

            case 2:
                System.out.println("请求类型链接");

                break;
            case 3:
                System.out.println("请求类型流动");

                break;
            case 4:
                System.out.println("请求类型关机");

                break;
            case 5:
                System.out.println("请求类型IOError");

                break;
            case 14:
                System.out.println("请求类型断开的");
                Helper.showDialog(activity,"直播异常，请重新直播！",true);

                break;
            case 10:
                System.out.println("请求类型发送缓冲器空");

                break;
            case 11:
                System.out.println("请求类型发送缓冲区满");
                break;
            case 16:
                System.out.println("请求类型音频记录失败");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onStateHandled(int state, Object extra) {
        return false;
    }

    /**
     * Precondition: qnLive must have succeeded, because setting and mCameraStreamingManager are
     * null until then. Each call flips the camera. With tagQH at 2 (front), it switches to the
     * back camera and sets 1. With tagQH at 1, it goes back to the front camera and sets 2.
     */
    public void setCameraFlip(){
        if(tagQH == 1){
            setting.setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
            mCameraStreamingManager.switchCamera(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT);
            tagQH = 2;
        }else{
            setting.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
            mCameraStreamingManager.switchCamera(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK);
            tagQH = 1;
        }
    }

    // Toggles the beauty filter on each message
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Like setCameraFlip, this needs the manager from qnLive. The message content is
            // ignored, and only its arrival toggles the filter: 1 (on) becomes NONE and 2, and 2
            // becomes BEAUTY and 1.
            if(tagMY == 1){
                mCameraStreamingManager.setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE);
                tagMY = 2;
            }else{
                mCameraStreamingManager.setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY);
                tagMY = 1;
            }
        }
    };
}
