/*
 * Runs a standalone live stream screen with software video and audio encoding. onCreate builds the
 * stream profile from the "stream_json_str" intent extra and prepares a front-camera
 * CameraStreamingManager with the beauty filter. It also wires three buttons: one flips the
 * camera, one posts a message to the handler that toggles the filter, and one logs into the chat
 * service and then opens ChatActivity. The activity lifecycle forwards resume, pause and destroy
 * to the manager, and state 1 from the manager starts streaming on a worker thread. If the JSON
 * fails to parse, no button gets a listener.
 */
package com.d4p.ypp.activity.release_live;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.d4p.ypp.R;
import com.d4p.ypp.activity.film_chat.ChatActivity;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.pili.pldroid.streaming.CameraStreamingManager;
import com.pili.pldroid.streaming.CameraStreamingSetting;
import com.pili.pldroid.streaming.StreamingProfile;
import com.pili.pldroid.streaming.widget.AspectFrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class SWCameraStreamingActivity extends Activity implements CameraStreamingManager.StreamingStateListener{
    private Button btn_back;
    private Button btn_my;
    private Button btn_send_message=null;
    // 1: back camera in use, 2: front camera in use
    int tagQH=2;
    // 1: beauty filter on, 2: filter off
    int tagMY=1;
    CameraStreamingSetting setting = null;
    private JSONObject mJSONObject;
    private StreamingProfile mProfile;
    private CameraStreamingManager mCameraStreamingManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swcamera_streaming);
        AspectFrameLayout afl = (AspectFrameLayout) findViewById(R.id.cameraPreview_afl);
        // Uses the REAL show mode here, where Anchor uses FULL.
        afl.setShowMode(AspectFrameLayout.SHOW_MODE.REAL);
        GLSurfaceView glSurfaceView = (GLSurfaceView)findViewById(R.id.cameraPreview_surfaceView);
        String streamJsonStrFromServer = getIntent().getStringExtra("stream_json_str");
        System.out.print("啥子咧：：：：：：：：：：：："+streamJsonStrFromServer);
        // Parsing, manager setup and button wiring all sit in this try. A JSONException therefore
        // skips every listener and leaves the manager null, which the lifecycle methods check for.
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
            setting.setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
            setting.setContinuousFocusModeEnabled(true);
            setting.setRecordingHint(false);
            setting.setBuiltInFaceBeautyEnabled(true);
            setting.setResetTouchFocusDelayInMs(3000);
            setting.setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM);
            setting.setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9);
            // The first two beauty values are 1.0f here, where Anchor uses 0.8f for all three.
            setting.setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(1.0f, 1.0f, 0.8f));
            setting.setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY);
            mCameraStreamingManager = new CameraStreamingManager(this, afl, glSurfaceView, CameraStreamingManager.EncodingType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
            mCameraStreamingManager.prepare(setting, mProfile);
            mCameraStreamingManager.setStreamingStateListener(this);
            // The button found as btn_back switches the camera; it does not leave the screen.
            btn_back = (Button) findViewById(R.id.btn_back);
            btn_my = (Button)findViewById(R.id.btn_my);
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(SWCameraStreamingActivity.this,"dd",Toast.LENGTH_LONG).show();
                    // tagQH 1 means the back camera, so this branch switches to the front camera
                    // and records 2; the other branch switches to the back camera and records 1.
                    // setting is updated too, so its camera id stays in step with the manager.
                    if(tagQH==1){
                        setting.setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
                        mCameraStreamingManager.switchCamera(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT);
                        tagQH = 2;
                    }else{
                        setting.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
                        mCameraStreamingManager.switchCamera(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK);
                        tagQH = 1;
                    }
                }
            });
            btn_my.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty Message is enough, because handleMessage only reads tagMY.
                    handler.sendMessage(new Message());
                }
            });
            btn_send_message = (Button)findViewById(R.id.btn_send_message);
            btn_send_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens ChatActivity only after the chat login succeeds. A failure is logged
                    // and shown as a toast.
                    EMClient.getInstance().login("sample_user","<PASSWORD>", new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            // Unlike onError, this path calls startActivity without going through
                            // runOnUiThread.
                            EMClient.getInstance().groupManager().loadAllGroups();
                            EMClient.getInstance().chatManager().loadAllConversations();
                            Intent i = new Intent(SWCameraStreamingActivity.this, ChatActivity.class);
                            // ChatActivity receives the target user id and tagChatType "1" as
                            // extras.
                            i.putExtra("userId", "sample_user2");
                            i.putExtra("tagChatType", "1");
                            startActivity(i);
                            System.out.println("登录聊天服务器成功！");
                        }

                        @Override
                        public void onProgress(int i, String s) {

                        }

                        @Override
                        public void onError(int i, String s) {
                            System.out.println("登录聊天服务器失败！");
                            // The toast is posted to the UI thread because this error callback may
                            // arrive on another thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SWCameraStreamingActivity.this, "登录聊天服务器失败！", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The manager is null when the stream JSON failed to parse in onCreate.
        if (mCameraStreamingManager != null) {
            mCameraStreamingManager.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCameraStreamingManager != null) {
            // Only pauses, so the same manager can be resumed in onResume. Release happens in
            // onDestroy.
            mCameraStreamingManager.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCameraStreamingManager != null) {
            mCameraStreamingManager.destroy();
        }
    }
    @Override
    public void onStateChanged(int state, Object extra) {
        // Only state 1 is acted on, and every other state is ignored.
        switch (state) {
            case 1:
                // startStreaming runs on a new thread, with a null check on the manager.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCameraStreamingManager != null) {
                            mCameraStreamingManager.startStreaming();
                        }
                    }
                }).start();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onStateHandled(int state, Object extra) {
        // Returning false reports that this listener handled none of the states.
        return false;
    }

    // Toggles the beauty filter on each message
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // tagMY starts at 1 because onCreate enables the beauty filter. State 1 (on) switches
            // to NONE and records 2, and state 2 restores BEAUTY and records 1. This requires a
            // manager, which exists only if onCreate's parse succeeded, and that is the only case
            // in which btn_my gets its listener.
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
