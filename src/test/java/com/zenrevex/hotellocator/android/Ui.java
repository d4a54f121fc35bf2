/*
 * Drives Robolectric views as a user would: it lays out a view tree, gathers its visible texts,
 * types into fields, taps views, and picks up the last message dialog shown. Any step that can
 * leave work queued on the main looper idles that looper, so posted callbacks run before the test
 * checks the screen. waitFor idles and polls until a condition holds or fifteen seconds pass, and
 * alert and msg rely on it to see results that worker threads post back.
 */
package com.zenrevex.hotellocator.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/** What the tests do as a user would: read the screen, type, tap, and wait for the server's reply. */
public final class Ui {
    /**
     * Only static helpers are offered, so no instance is ever made.
     */
    private Ui() {
    }

    /** Runs the main looper until the condition holds; the replies arrive from worker threads. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is fixed once, before the loop, so a condition still false after fifteen
        // seconds fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first runs whatever the worker threads have posted to the main looper so far,
            // so the condition sees their effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                // The short pause gives worker threads time to post more before the next idle; an
                // interrupt becomes a test failure.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts a user sees under a view: every shown text, and the hint of an empty field. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not VISIBLE is skipped together with all its children, because the method
        // returns before recursing.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // An EditText with no text contributes its hint instead; a view that is empty and has
            // no hint adds nothing.
            if (t.length() == 0 && v instanceof EditText && ((EditText) v).getHint() != null) t = ((EditText) v).getHint();
            if (t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are visited in index order, so the list runs depth-first, with a parent's
            // text before its children's.
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Lays the view out on a 1080x1920 screen (lists bind their rows then) and gives it back. */
    public static View layout(View v) {
        // EXACTLY specs force the root to the full screen size, whatever its own layout params ask
        // for.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        return v;
    }

    /** The message dialog shown last (not the progress one), once one shows. */
    public static AlertDialog alert() {
        // A one-slot array lets the lambda store the match, because a captured local must be
        // effectively final.
        AlertDialog[] found = new AlertDialog[1];
        waitFor(() -> {
            // Every poll walks all dialogs shown so far and overwrites the slot, so the last one
            // still showing wins; ProgressDialog is excluded because it extends AlertDialog.
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) found[0] = (AlertDialog) d;
            return found[0] != null;
        });
        return found[0];
    }

    /** The message of the dialog shown last, which the user then closes. */
    public static String msg() {
        AlertDialog a = alert();
        // Dismissing before reading clears the way for the next alert call; the message is then
        // read from the dialog's shadow.
        a.dismiss();
        return shadowOf(a).getMessage().toString();
    }

    /**
     * Replaces the field's whole text without idling the looper; the view with this id must be an
     * EditText, or the cast throws.
     */
    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Idling after the click runs only what the click posted to the main looper; results from
     * other threads still need waitFor.
     */
    public static void tap(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
