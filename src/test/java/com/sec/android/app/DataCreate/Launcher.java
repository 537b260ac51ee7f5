/*
 * Runs as a Robolectric test only to get an Android runtime, and prints what a dialled code shows.
 * start reads the code property, dials it and follows the started activity. When there is one, it
 * prints the activity's title and a depth-first walk of its visible views, then the text of each
 * toast shown. print puts each TextView on its own line and joins a row's direct visible TextViews
 * with " : ". text marks checkable views and disabled ones.
 */
package com.sec.android.app.DataCreate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start, not a test: dials the secret code given as -Dcode on a phone with every app, both
 * storage volumes and load data on the card, follows the screen the Receiver opens, and prints its
 * visible texts and the toasts shown. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        // By default it dials the code that opens the data-state screen.
        String code = System.getProperty("code", "3282*727336*");
        Phone.setUp(true, Phone.ALL_APPS);
        Phone.makeLoadData(Phone.CARD);
        System.out.println("Dialled " + code);
        Phone.dial(code);
        ActivityController<? extends Activity> screen = Phone.follow();
        // follow returns null when the code started no activity, and then only the toasts are
        // printed.
        if (screen != null) {
            Activity activity = screen.get();
            System.out.println("== " + activity.getTitle() + " ==");
            StringBuilder texts = new StringBuilder();
            print(activity.getWindow().getDecorView().findViewById(android.R.id.content), texts);
            System.out.print(texts);
        }
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // The toast text is read from the shadow's "text" field by reflection.
            System.out.println("Toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
        }
    }

    private static void print(View view, StringBuilder out) {
        // An invisible or gone view is skipped together with everything inside it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(text((TextView) view)).append('\n');
        } else if (view instanceof TableRow || view instanceof LinearLayout
                && ((LinearLayout) view).getOrientation() == LinearLayout.HORIZONTAL) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                    line.append(line.length() == 0 ? "" : " : ").append(text((TextView) child));
                }
            }
            // A row with no visible text adds nothing, not even a newline.
            out.append(line).append(line.length() == 0 ? "" : "\n");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String text(TextView view) {
        // A checked, disabled CheckBox labelled Memo prints as "(x) Memo (off)".
        String mark = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "(x) " : "( ) ") : "";
        return mark + view.getText() + (view.isEnabled() ? "" : " (off)");
    }
}
