/*
 * Builds and shows a modal two-button confirm dialog and routes each way of closing it to a
 * RequestListener: the OK button reports success, while the close button and cancelling both
 * report failure.
 */
package com.hyphenate.easeui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hyphenate.easeui.R;

public class DialogUtils {

    /**
     * 显示确认对话框，Activity 正在结束时返回 null
     */
    public static Dialog showIsOkDialog(Context context,
                                        String okBtnText,
                                        String closeBtnText,
                                        String titleStr,
                                        String str,
                                        final RequestListener listener) {
        Dialog dialog = null;
        // context must be an Activity or the cast throws; a finishing activity gets null back, so
        // callers must check for it.
        if (((Activity) context).isFinishing()) return dialog;
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_is_confirm2);

        TextView text = (TextView) dialog.findViewById(R.id.text);
        Button closeBtn = (Button) dialog.findViewById(R.id.close_btn);
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);

        text.setText(str);
        okBtn.setText(okBtnText);
        closeBtn.setText(closeBtnText);
        // A final copy so the anonymous click listeners can dismiss this dialog.
        final Dialog dialog1 = dialog;
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Success is reported with a null JSONObject, so onComplete must not read the
                // response.
                listener.onComplete(null);
                dialog1.dismiss();
            }

        });

        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onFail("");
                dialog1.dismiss();
            }
        });

        // Touches outside no longer dismiss, but the back key still cancels, which the cancel
        // listener below reports as failure.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onFail("");
                // Failure is reported before cancelling, matching the button handlers that notify
                // and then dismiss.
                dialog.cancel();
            }
        });
        dialog.show();

        return dialog;
    }

}
