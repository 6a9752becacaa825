/*
 * Runs the data layer under Robolectric, opening a fresh AuditoriaDbAdapter on the application
 * before each test so reads see the seeded checklist and help along with the rows the test adds.
 * The tests insert, read, update and delete checklist lines, rows of the three note tables and
 * photos, then check that AuditoriaCursorAdapter shows each row's Descripcion. Columns are read by
 * position: in Capitulos, 6 is Descripcion and 8 is C; in a note row, 4 is Descripcion; in a photo
 * row, 4 is the blob.
 */
package com.obveria.auditoria91Lite;

import android.content.ContentValues;
import android.database.Cursor;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The data calls and the dropdown adapter, on the database the app creates. */
@RunWith(RobolectricTestRunner.class)
public class AuditoriaDbAdapterTest {

    private AuditoriaDbAdapter db;

    @Before
    public void abrir() {
        // abrir hands back the adapter, so opening and assignment happen in one step.
        db = new AuditoriaDbAdapter(RuntimeEnvironment.getApplication()).abrir();
    }

    private static ContentValues valores(Object... pares) {
        ContentValues registro = new ContentValues();
        // Values go in as name, value pairs, and each value is stored as its String form. For
        // example, valores("_id", 12, "C", "S") gives _id "12" and C "S"; an odd count throws on
        // the missing value.
        for (int i = 0; i < pares.length; i += 2) registro.put((String) pares[i], String.valueOf(pares[i + 1]));
        return registro;
    }

    @Test
    public void checklistRowsAreInsertedReadUpdatedAndDeleted() {
        long id = db.insert(valores("Item", "9.1", "Capitulo", "9.1", "Descripcion", "Seguimiento", "C", "N", "NC", "N", "IdProceso", "9"));
        assertEquals("Seguimiento", db.getRegistro(id).getString(6));
        // getPadre matches on the chapter value: the seeded "5" answers with Leadership, and the
        // new row, whose Capitulo is 9.1, answers for "9.1".
        assertEquals("Leadership", db.getPadre("5").getString(6));
        assertEquals("Seguimiento", db.getPadre("9.1").getString(6));

        // Without _id the update matches no row and returns 0, leaving C unchanged; with _id it
        // changes exactly one row.
        assertEquals(0, db.update(valores("C", "S")));
        assertEquals("N", db.getRegistro(id).getString(8));
        assertEquals(1, db.update(valores("_id", id, "C", "S")));
        assertEquals("S", db.getRegistro(id).getString(8));

        assertEquals(1, db.delete(id));
        // A deleted row reads back as an empty cursor rather than failing.
        assertEquals(0, db.getRegistro(id).getCount());
    }

    @Test
    public void notesOfEachKindAreInsertedReadUpdatedAndDeleted() {
        // All three notes share IdCapitulo 7 and each kind is read from its own table, so one line
        // can hold one note of each kind.
        long evidencia = db.insertEvidencias(valores("IdCapitulo", 7, "Descripcion", "Evidencia"));
        long noConformidad = db.insertNoConformidades(valores("IdCapitulo", 7, "Descripcion", "No conformidad"));
        long mejora = db.insertMejoras(valores("IdCapitulo", 7, "Descripcion", "Mejora"));
        assertEquals("Evidencia", db.getRegistroEvidencias(7).getString(4));
        assertEquals("No conformidad", db.getRegistroNoConformidades(7).getString(4));
        assertEquals("Mejora", db.getRegistroMejoras(7).getString(4));

        assertEquals(1, db.updateEvidencias(valores("_id", evidencia, "Descripcion", "Otra evidencia")));
        assertEquals(1, db.updateNoConformidades(valores("_id", noConformidad, "Descripcion", "Otra no conformidad")));
        assertEquals(1, db.updateMejoras(valores("_id", mejora, "Descripcion", "Otra mejora")));
        assertEquals("Otra evidencia", db.getRegistroEvidencias(7).getString(4));
        assertEquals("Otra no conformidad", db.getRegistroNoConformidades(7).getString(4));
        assertEquals("Otra mejora", db.getRegistroMejoras(7).getString(4));

        assertEquals(1, db.deleteEvidencias(evidencia));
        assertEquals(1, db.deleteNoConformidades(noConformidad));
        assertEquals(1, db.deleteMejoras(mejora));
        assertEquals(0, db.getRegistroEvidencias(7).getCount() + db.getRegistroNoConformidades(7).getCount()
                + db.getRegistroMejoras(7).getCount());
        // The help table is seeded too; column 2 of this row is the question to ask.
        assertEquals("Who is responsible for the quality management system?", db.getRegistroAyuda(503).getString(2));
    }

    @Test
    public void photosAreReadByLineAndByIdAndDeleted() {
        ContentValues foto = new ContentValues();
        foto.put("IdCapitulo", 3);
        foto.put("Imagen", new byte[]{1, 2});
        long primera = db.insertImagenes(foto);
        foto.put("Imagen", new byte[]{3});
        db.insertImagenes(foto);
        foto.put("IdCapitulo", 4);
        db.insertImagenes(foto);

        assertEquals(2, db.getSihayImagenes(3).getCount());
        assertEquals(2, db.getRegistroImagenes(3).getCount());
        assertArrayEquals(new byte[]{1, 2}, db.getRegistroImagen(primera).getBlob(4));
        assertEquals(1, db.deleteimagenes(primera));
        assertEquals(0, db.getRegistroImagen(primera).getCount());
        assertEquals(1, db.getAllImagenes(3).size());
        assertArrayEquals(new byte[]{3}, db.getAllImagenes(3).get(0).getImage());
    }

    @Test
    public void cursorAdapterShowsEachRowsDescripcion() {
        Cursor cursor = db.getCursor();
        AuditoriaCursorAdapter adapter = new AuditoriaCursorAdapter(RuntimeEnvironment.getApplication(), cursor);
        FrameLayout padre = new FrameLayout(RuntimeEnvironment.getApplication());
        // getCursor returns 19 rows: row 0 is a chapter title and row 1 a question, and both the
        // dropdown and the plain view show Descripcion.
        assertEquals(19, adapter.getCount());
        assertEquals("Context of the organization", ((TextView) adapter.getDropDownView(0, null, padre)).getText().toString());
        assertEquals("Are the external and internal issues relevant to the purpose of the organization determined and reviewed?",
                ((TextView) adapter.getView(1, null, padre)).getText().toString());
    }
}
