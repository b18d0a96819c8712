/*
 * Shows a crop screen for an image held by the application object, and on confirm stores the
 * cropped bitmap back on the application and returns result code 88 to the caller.
 */
package com.d4p.ypp.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.d4p.ypp.R;
import com.d4p.ypp.activity.main.MyApp;
import com.d4p.ypp.util.Helper;

public class ZoomActivity  extends Activity
{

    Button btn_ok;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom);
        Helper.setButtonBackEvent(this, findViewById(R.id.btn_back));
        TextView tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText("裁剪图片");
        btn_ok = (Button)findViewById(R.id.btn_right);
        btn_ok.setVisibility(View.VISIBLE);
        btn_ok.setText("确定");
        final CropImageView mView = (CropImageView) findViewById(R.id.cropimage);
        // The drawable is read from MyApp, so the caller must store it there before starting this
        // activity; 300 and 300 are passed to CropImageView along with it.
        mView.setDrawable(((MyApp)getApplication()).getCropDrawable(), 300, 300);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    Bitmap bit = mView.getCropImage();
                    System.out.println(bit.getWidth()+"  ,  "+bit.getHeight()+"   = "+bit.getByteCount());

                    ((MyApp)getApplication()).setCropResultBitmap(bit);
                    Intent ii = new Intent();
                    // The result Intent carries no data; the caller reads the bitmap from MyApp
                    // after seeing code 88.
                    setResult(88, ii);
                    finish();
                }catch (IllegalArgumentException e)
                {
                    // An IllegalArgumentException from cropping is shown as a toast and the
                    // activity stays open, so the user can adjust the box and retry.
                    Helper.showToast(ZoomActivity.this, "方框不能移动到屏幕外！");
                }
            }
        });
    }
}
