/*
 * Launches the app through its splash screen, then prints the API server's address, the Realm
 * database path with its number of states, and the texts on the main screen. The texts come from a
 * depth-first walk of the decor view, so they print in layout order, parents before their
 * children. The walk prints only TextViews that have text and whose own view and enclosing groups
 * are all VISIBLE.
 */
package com.talnerel.health;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnerel.health.activity.main.MainActivity;
import com.talnerel.health.realm.RealmController;

import org.junit.Test;

import io.realm.Realm;

/**
 * Starts the app as its launcher does, against the API server stand-in, and prints what the
 * main screen shows. Run with: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("API server stand-in at " + System.getProperty("rmncha.api.url"));
        MainActivity main = startApp();
        Realm realm = Realm.getDefaultInstance();
        System.out.println("Database installed at " + realm.getPath() + " with " + RealmController.getStates().size() + " states");
        // The default Realm instance is reference counted, so the one opened here to read the path
        // is closed again straight away.
        realm.close();
        System.out.println("Main screen:");
        print(main.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is INVISIBLE or GONE hides its whole subtree, so the walk stops here and
        // none of its children are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Blank labels and empty fields are skipped so they add no bare indented lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
