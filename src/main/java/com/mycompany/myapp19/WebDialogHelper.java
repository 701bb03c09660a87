/*
 * Shows JavaScript alert, confirm and prompt calls from a web page as native Android dialogs.
 * Calling set installs the nested chrome client on a WebView, and each JavaScript callback builds
 * an AlertDialog whose buttons get small listener objects. Each listener holds the pending result
 * for its dialog and settles it when its button is tapped, which lets the page's blocked call
 * return.
 */
package com.mycompany.myapp19;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

public class WebDialogHelper {

    /**
     * Replaces any chrome client already set on this WebView, so call it before other code that
     * needs its own client, or that client is lost.
     */
    public static void set(WebView webView) {
        webView.setWebChromeClient(new JsDialogChromeClient());
    }

    static class JsDialogChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The dialog cannot be dismissed with the back key or an outside tap, so the result is
            // only settled by a button; a dismissal without one would leave the page's alert
            // waiting. Returning true tells WebView the app shows the dialog itself.
            new AlertDialog.Builder(view.getContext())
                    .setTitle("温馨提示")
                    .setMessage(message)
                    .setPositiveButton("确定", new AlertOkListener(result))
                    .setCancelable(false)
                    .create()
                    .show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // OK confirms and Cancel cancels the result, so the page's confirm() returns true or
            // false.
            new AlertDialog.Builder(view.getContext())
                    .setTitle("温馨提示")
                    .setMessage(message)
                    .setPositiveButton("确定", new ConfirmOkListener(result))
                    .setNegativeButton("取消", new ConfirmCancelListener(result))
                    .setCancelable(false)
                    .create()
                    .show();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // The field starts with the page's default value, so OK with no edits returns that
            // default unchanged.
            final EditText editText = new EditText(view.getContext());
            editText.setText(defaultValue);
            new AlertDialog.Builder(view.getContext())
                    .setTitle("温馨提示")
                    .setMessage(message)
                    .setView(editText)
                    .setPositiveButton("确定", new PromptOkListener(result, editText))
                    .setNegativeButton("取消", new PromptCancelListener(result))
                    .setCancelable(false)
                    .create()
                    .show();
            return true;
        }

        /**
         * Each listener keeps its own dialog's result, which ties a button to the call that opened
         * that dialog.
         */
        class AlertOkListener implements DialogInterface.OnClickListener {

            private final JsResult result;

            AlertOkListener(JsResult result) {
                this.result = result;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        }

        class ConfirmOkListener implements DialogInterface.OnClickListener {

            private final JsResult result;

            ConfirmOkListener(JsResult result) {
                this.result = result;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        }

        class ConfirmCancelListener implements DialogInterface.OnClickListener {

            private final JsResult result;

            ConfirmCancelListener(JsResult result) {
                this.result = result;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.cancel();
            }
        }

        class PromptOkListener implements DialogInterface.OnClickListener {

            private final JsPromptResult result;
            private final EditText editText;

            PromptOkListener(JsPromptResult result, EditText editText) {
                this.result = result;
                this.editText = editText;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is read when OK is tapped, so whatever the user typed is what the
                // page's prompt() receives.
                result.confirm(editText.getText().toString());
            }
        }

        class PromptCancelListener implements DialogInterface.OnClickListener {

            private final JsPromptResult result;

            PromptCancelListener(JsPromptResult result) {
                this.result = result;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling makes the page's prompt() return null rather than the typed text.
                result.cancel();
            }
        }
    }
}
