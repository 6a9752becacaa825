/*
 * Drives RegistroDetalle through the list screen set up by PruebaBase: iniciar starts the list,
 * and abrir(group, child) returns the detail of that list line. The tests check which line opens,
 * that Conforme and NoConforme close the screen and change the line's icon once the list resumes,
 * and that notes are inserted, updated and deleted as their fields change. They also check that
 * Look opens the line's help, and that a camera result is stored while a cancelled one is not.
 */
package com.obveria.auditoria91Lite;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail screen of a line, opened from the list. */
public class DetalleTest extends PruebaBase {

    /**
     * EditText is a TextView, so this reads note fields as well as labels.
     */
    private static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fills the three note fields; they are stored only when a mark button is tapped afterwards.
     */
    private static void escribir(Activity activity, String evidencias, String noConformidades, String mejoras) {
        ((EditText) activity.findViewById(R.id.Evidencias)).setText(evidencias);
        ((EditText) activity.findViewById(R.id.NoConformidades)).setText(noConformidades);
        ((EditText) activity.findViewById(R.id.Mejoras)).setText(mejoras);
    }

    @Test
    public void tappedLineOpensItsDetail() {
        iniciar();
        RegistroDetalle detalle = abrir(0, 1);
        assertEquals("4.2", texto(detalle, R.id.Item));
        assertEquals("Are the needs and expectations of the relevant interested parties identified?", texto(detalle, R.id.Descripcion));
        detalle = abrir(2, 0);
        assertEquals("6.1", texto(detalle, R.id.Item));
        assertEquals("Are risks and opportunities determined and actions planned to address them?", texto(detalle, R.id.Descripcion));
    }

    @Test
    public void markingShowsItsIconOnTheList() {
        iniciar();
        RegistroDetalle detalle = abrir(1, 0);
        detalle.findViewById(R.id.Conforme).performClick();
        // Marking finishes the detail at once, returning to the list.
        assertTrue(detalle.isFinishing());
        abrir(3, 2).findViewById(R.id.NoConforme).performClick();
        app.pause().resume();
        assertEquals(R.drawable.ic_launcher1, icono(1, 0));
        assertEquals(R.drawable.ic_launcher3, icono(3, 2));
        assertEquals(R.drawable.ic_launcher, icono(1, 1));
    }

    @Test
    public void notesAreKeptChangedOnceAndEmptiedAway() {
        iniciar();
        RegistroDetalle detalle = abrir(0, 0);
        escribir(detalle, "Acta de revision", "Sin analisis DAFO", "Revisar cada año");
        // NoConforme is tapped only to save the notes; the mark itself is not checked here.
        detalle.findViewById(R.id.NoConforme).performClick();

        detalle = abrir(0, 0);
        assertEquals("Acta de revision", texto(detalle, R.id.Evidencias));
        assertEquals("Sin analisis DAFO", texto(detalle, R.id.NoConformidades));
        assertEquals("Revisar cada año", texto(detalle, R.id.Mejoras));
        // In the second pass evidencias changes, no conformidades is emptied and mejoras stays the
        // same, which exercises update, delete and update.
        escribir(detalle, "Acta de 2026", "", "Revisar cada año");
        detalle.findViewById(R.id.NoConforme).performClick();

        detalle = abrir(0, 0);
        assertEquals("Acta de 2026", texto(detalle, R.id.Evidencias));
        assertEquals("", texto(detalle, R.id.NoConformidades));
        AuditoriaDbAdapter db = new AuditoriaDbAdapter(lista).abrir();
        // Column 0 of the line's row is its _id, the IdCapitulo its notes are stored under.
        long id = db.getRegistroItem("4.1").getLong(0);
        assertEquals(1, db.getRegistroEvidencias(id).getCount());
        assertEquals(0, db.getRegistroNoConformidades(id).getCount());
        assertEquals(1, db.getRegistroMejoras(id).getCount());
        assertEquals(0, db.getRegistroEvidencias(db.getRegistroItem("4.2").getLong(0)).getCount());
    }

    @Test
    public void showsWhatToLookForAndAsk() {
        iniciar();
        RegistroDetalle detalle = abrir(1, 2);
        detalle.findViewById(R.id.Look).performClick();
        // Robolectric only records started intents, so the help screen is built by hand from the
        // captured one.
        Intent intent = shadowOf(detalle).getNextStartedActivity();
        VisualizaLook look = Robolectric.buildActivity(VisualizaLook.class, intent).setup().get();
        assertEquals("An organization chart and job descriptions.", texto(look, R.id.Buscar));
        assertEquals("Who is responsible for the quality management system?", texto(look, R.id.Preguntar));
    }

    @Test
    public void cameraPictureIsStoredForTheLineAndCancelStoresNothing() {
        iniciar();
        RegistroDetalle detalle = abrir(2, 1);
        detalle.findViewById(R.id.Foto).performClick();
        // The for-result record keeps the camera intent, which is needed to send the simulated
        // result back for the right request.
        ShadowActivity.IntentForResult camara = shadowOf(detalle).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.intent.getAction());
        Bitmap foto = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        // The simulated camera returns a 4 by 3 bitmap in the data extra, as a capture without an
        // output file does.
        shadowOf(detalle).receiveResult(camara.intent, Activity.RESULT_OK, new Intent().putExtra("data", foto));

        detalle.findViewById(R.id.Foto).performClick();
        camara = shadowOf(detalle).getNextStartedActivityForResult();
        shadowOf(detalle).receiveResult(camara.intent, Activity.RESULT_CANCELED, null);

        AuditoriaDbAdapter db = new AuditoriaDbAdapter(lista).abrir();
        Cursor imagenes = db.getRegistroImagenes(db.getRegistroItem("6.2").getLong(0));
        assertEquals(1, imagenes.getCount());
        byte[] guardada = imagenes.getBlob(4);
        // The stored PNG decodes back to width 4, which shows the captured picture itself was
        // kept.
        assertEquals(4, BitmapFactory.decodeByteArray(guardada, 0, guardada.length).getWidth());
        assertEquals(1, db.getAllImagenes(db.getRegistroItem("6.2").getLong(0)).size());
    }
}
