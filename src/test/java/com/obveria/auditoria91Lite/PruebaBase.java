package com.obveria.auditoria91Lite;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/** What the screen tests share: the app started as the launcher starts it, and a tap on a line. */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {
    protected ActivityController<Auditoria> app;
    protected Auditoria lista;

    protected void iniciar() {
        Context context = RuntimeEnvironment.getApplication();
        Intent inicio = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        app = Robolectric.buildActivity(Auditoria.class, inicio).setup();
        lista = app.get();
    }

    protected ExpandableListView vista() {
        return lista.getExpandableListView();
    }

    protected View linea(int grupo, int hijo) {
        return vista().getExpandableListAdapter().getChildView(grupo, hijo, false, null, vista());
    }

    protected int icono(int grupo, int hijo) {
        ImageView imagen = linea(grupo, hijo).findViewById(R.id.childImage);
        return shadowOf(imagen.getDrawable()).getCreatedFromResId();
    }

    /** Taps the line on the list and opens the detail screen it starts. */
    protected RegistroDetalle abrir(int grupo, int hijo) {
        linea(grupo, hijo).performClick();
        Intent intent = shadowOf(lista).getNextStartedActivity();
        return Robolectric.buildActivity(RegistroDetalle.class, intent).setup().get();
    }

    protected static void esperar() {
        ShadowLooper.idleMainLooper();
    }

    /** A real PNG of the given size, as a camera picture would be stored. */
    protected static byte[] png(int ancho, int alto) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(ancho, alto, BufferedImage.TYPE_INT_RGB), "png", bytes);
        return bytes.toByteArray();
    }
}
