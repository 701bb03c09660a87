/*
 * Robolectric tests checking that WebDialogHelper.set gives a WebView a chrome client that answers
 * JavaScript alert, confirm and prompt calls with native AlertDialogs. setUp builds a WebView on a
 * fully set-up activity, installs the helper and keeps the client it installed. Each test calls
 * one onJs callback, then shown checks the newest dialog's title and message, and tap checks a
 * button label, clicks it and drains the main looper before the result is asserted.
 */
package com.mycompany.myapp19;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebDialogHelperTest {

    private static final String URL = "file:///android_asset/index.html";

    private WebView webView;
    private WebChromeClient client;

    @Before
    public void setUp() {
        // setup() takes the activity through its lifecycle, so dialogs built from the WebView's
        // context can actually show.
        webView = new WebView(Robolectric.buildActivity(Activity.class).setup().get());
        WebDialogHelper.set(webView);
        // Reading the client back through the shadow means every test drives the client that set
        // really installed.
        client = shadowOf(webView).getWebChromeClient();
    }

    @Test
    public void setReplacesTheWebViewsClient() {
        WebChromeClient previous = new WebChromeClient();
        // An existing client is set first, so set must replace it and not only fill an empty slot.
        webView.setWebChromeClient(previous);
        WebDialogHelper.set(webView);
        WebChromeClient installed = shadowOf(webView).getWebChromeClient();
        assertTrue(installed instanceof WebDialogHelper.JsDialogChromeClient);
        assertTrue(installed != previous);
    }

    @Test
    public void alertShowsMessageAndOkConfirms() {
        // The receiver does nothing; outcomes are read from getResult or the shadow's cancelled
        // flag.
        JsResult result = new JsResult(r -> { });
        AlertDialog dialog = shown(client.onJsAlert(webView, URL, "Saved", result), "Saved");
        // An alert shows only the positive button, because the negative one is hidden.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // The dialog stays up after a back press, so only the positive button settles an alert.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        tap(dialog, AlertDialog.BUTTON_POSITIVE, "确定");
        assertTrue(result.getResult());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmOkGivesTrueAndCancelGivesFalse() {
        JsResult ok = new JsResult(r -> { });
        tap(shown(client.onJsConfirm(webView, URL, "Delete?", ok), "Delete?"), AlertDialog.BUTTON_POSITIVE, "确定");
        assertTrue(ok.getResult());
        // A confirmed result must not also be marked cancelled.
        assertFalse(shadowOf(ok).wasCancelled());

        JsResult cancel = new JsResult(r -> { });
        tap(shown(client.onJsConfirm(webView, URL, "Delete?", cancel), "Delete?"), AlertDialog.BUTTON_NEGATIVE, "取消");
        assertTrue(shadowOf(cancel).wasCancelled());
    }

    @Test
    public void promptOkGivesTypedTextOrDefaultOrEmptyAndCancelCancels() {
        JsPromptResult typed = new JsPromptResult(r -> { });
        AlertDialog dialog = shown(client.onJsPrompt(webView, URL, "Name?", "guest", typed), "Name?");
        ((EditText) shadowOf(dialog).getView()).setText("Ann");
        tap(dialog, AlertDialog.BUTTON_POSITIVE, "确定");
        assertEquals("Ann", typed.getStringResult());

        JsPromptResult kept = new JsPromptResult(r -> { });
        tap(shown(client.onJsPrompt(webView, URL, "Name?", "guest", kept), "Name?"), AlertDialog.BUTTON_POSITIVE, "确定");
        // Left untouched, the field keeps the page's default value, so "guest" comes back.
        assertEquals("guest", kept.getStringResult());

        JsPromptResult empty = new JsPromptResult(r -> { });
        tap(shown(client.onJsPrompt(webView, URL, "Name?", null, empty), "Name?"), AlertDialog.BUTTON_POSITIVE, "确定");
        // A null default gives an empty string, not null.
        assertEquals("", empty.getStringResult());

        JsPromptResult cancel = new JsPromptResult(r -> { });
        tap(shown(client.onJsPrompt(webView, URL, "Name?", null, cancel), "Name?"), AlertDialog.BUTTON_NEGATIVE, "取消");
        assertTrue(shadowOf(cancel).wasCancelled());
    }

    /** Checks the client handled the call and shows the helper's titled dialog with the page's message. */
    private static AlertDialog shown(boolean handled, String message) {
        // Returning true tells the WebView that the client shows the dialog itself.
        assertTrue(handled);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("温馨提示", shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private static void tap(AlertDialog dialog, int which, String label) {
        assertEquals(label, dialog.getButton(which).getText().toString());
        dialog.getButton(which).performClick();
        // Idling runs work the click posted to the main thread, so dismissal and the result are
        // settled before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
