/*
 * Builds and shows a dialog for choosing between WeChat and Alipay. Its style, layout and button
 * ids are looked up by name at run time through Resources.getIdentifier in the context's package.
 * The buttons only pass clicks to the DialogCallBack together with the dialog and never dismiss
 * it, so the callback must do that.
 */
package com.iflytek.pay.ubp.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;

import com.iflytek.pay.ubp.commonutils.log.Logger;

public class DialogHelper {

    public static Dialog showWeixin_AliDialog(Context context, boolean isCancelabel, final DialogCallBack dialogCallBack) {
        Logger.logByTag("CommonDialogHelper").d("context = " + context);
        // getIdentifier returns 0 for an unknown name, and a zero theme lets Dialog fall back to
        // the default theme.
        final Dialog showWeixin_AliDialog = new Dialog(context, getStyleId(context, "CommonDilaogStyle"));// 创建自定义样式dialog
        showWeixin_AliDialog.setContentView(getLayoutId(context, "dialog_select_weixin_alipay_type"));
        // Without a callback no listeners are attached, so the buttons do nothing when clicked.
        if(null != dialogCallBack) {
            // 取消
            Button cancelBtn = showWeixin_AliDialog.findViewById(getViewId(context, "online_dialog_cancel_btn"));
            // 确认
            Button confirmBtn = showWeixin_AliDialog.findViewById(getViewId(context, "online_dialog_confirm_btn"));
            // A button missing from the layout is skipped rather than failing.
            if (null != cancelBtn) {
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogCallBack.onCancel(showWeixin_AliDialog);
                    }
                });
            }
            if (null != confirmBtn) {
                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogCallBack.onConfirm(showWeixin_AliDialog);
                    }
                });
            }
        }

        // Touching outside never closes the dialog; the back key closes it only when isCancelabel
        // is true.
        showWeixin_AliDialog.setCanceledOnTouchOutside(false);
        showWeixin_AliDialog.setCancelable(isCancelabel);
        showWeixin_AliDialog.show();
        return showWeixin_AliDialog;
    }

    // 从layout下的xml资源文件中获取id
    private static int getLayoutId(Context context, String id) {
        Resources res = context.getResources();
        // The prefix comes from the context, so for package "a.b" and id "x" the lookup is
        // "a.b:layout/x" in the host app's resources.
        return res.getIdentifier(context.getPackageName() + ":layout/" + id, null, null);
    }

    // 从values下的xml资源文件中获取样式id
    private static int getStyleId(Context context, String id) {
        Resources res = context.getResources();
        return res.getIdentifier(context.getPackageName() + ":style/" + id, null, null);
    }

    // 获取控件id
    private static int getViewId(Context context, String id) {
        Resources res = context.getResources();
        return res.getIdentifier(context.getPackageName() + ":id/" + id, null, null);
    }

    /**
     * Both methods receive the dialog so the caller can dismiss it.
     */
    public interface DialogCallBack{
        void onCancel(Dialog dialog);
        void onConfirm(Dialog dialog);
    }
}
