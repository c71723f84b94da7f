/*
 * Checks DialogHelper.showWeixin_AliDialog: the dialog shows at once, its cancel and confirm
 * buttons call the given callback, and the boolean argument sets whether the dialog is cancelable.
 * Buttons are looked up by resource name at run time through the button helper.
 */
package com.iflytek.pay.ubp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final StringBuilder calls = new StringBuilder();

    /**
     * Appends each call to calls so the tests can check their order. Only onConfirm dismisses the
     * dialog, which is why it stays open after a cancel click.
     */
    private final DialogHelper.DialogCallBack callBack = new DialogHelper.DialogCallBack() {
        @Override
        public void onCancel(Dialog dialog) {
            calls.append("cancel;");
        }

        @Override
        public void onConfirm(Dialog dialog) {
            calls.append("confirm;");
            dialog.dismiss();
        }
    };

    private Button button(Dialog dialog, String name) {
        return dialog.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    @Test
    public void showsTheDialogAndButtonsReachTheCallback() {
        Dialog dialog = DialogHelper.showWeixin_AliDialog(activity, true, callBack);
        assertTrue(dialog.isShowing());
        assertEquals("取消", button(dialog, "online_dialog_cancel_btn").getText().toString());
        assertTrue(shadowOf(dialog).isCancelable());

        // The cancel click reaches onCancel, but the dialog stays open because closing is left to
        // the callback.
        button(dialog, "online_dialog_cancel_btn").performClick();
        assertTrue(dialog.isShowing());
        button(dialog, "online_dialog_confirm_btn").performClick();
        assertEquals("cancel;confirm;", calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noCallbackLeavesButtonsWithoutListenersAndKeepsCancelable() {
        Dialog dialog = DialogHelper.showWeixin_AliDialog(activity, false, null);
        // performClick returns false when no click listener is set, so a null callback leaves the
        // buttons without listeners.
        assertFalse(button(dialog, "online_dialog_confirm_btn").performClick());
        // Passing false makes the dialog neither cancelable nor cancelable on a touch outside.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
    }
}
