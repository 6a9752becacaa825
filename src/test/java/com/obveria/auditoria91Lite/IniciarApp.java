/*
 * Finds the launcher activity from the package's launch intent, builds it under Robolectric and
 * walks its expandable list, printing the title, each chapter and each line. A line's status comes
 * from the resource its icon was created from: ic_launcher1 prints conforme, ic_launcher3 prints
 * no conforme, and anything else prints pendiente.
 */
package com.obveria.auditoria91Lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as the launcher does and prints what its list shows.
 * Not a test: mvn test skips it; run it with mvn -q test -Dtest=IniciarApp
 */
@RunWith(RobolectricTestRunner.class)
public class IniciarApp {

    @Test
    public void iniciar() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent is the one the system uses to start the app, so it names the launcher
        // activity's component.
        Intent inicio = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> clase = (Class<? extends Activity>) Class.forName(inicio.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(clase, inicio).setup().get();

        ExpandableListView lista = activity.findViewById(android.R.id.list);
        ExpandableListAdapter adapter = lista.getExpandableListAdapter();
        System.out.println(activity.getTitle());
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            System.out.println(((TextView) adapter.getGroupView(g, true, null, lista)).getText());
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                android.view.View linea = adapter.getChildView(g, c, false, null, lista);
                // getCreatedFromResId is Robolectric's record of the resource the drawable was
                // loaded from, read through its shadow.
                int icono = shadowOf(((ImageView) linea.findViewById(R.id.childImage)).getDrawable()).getCreatedFromResId();
                System.out.println("  [" + (icono == R.drawable.ic_launcher1 ? "conforme" : icono == R.drawable.ic_launcher3 ? "no conforme" : "pendiente")
                        + "] " + ((TextView) linea.findViewById(R.id.textViewChild)).getText()
                        + " " + ((TextView) linea.findViewById(R.id.textViewChild1)).getText());
            }
        }
    }
}
