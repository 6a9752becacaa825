/*
 * Checks the export by clicking its menu item on the list. The item must start Auditoria with
 * FLAG_ACTIVITY_CLEAR_TOP, and Auditoria must finish on create. Then export.xml in the root of
 * external storage is read back. exportar parses that file with the JDK DOM parser into table
 * name, then rows, then column name to text, and requires exactly the six app tables. One test
 * marks lines, adds a note and photos and finds them in the file; one adds an index and still sees
 * the same tables; and one exports to a folder that does not exist.
 */
package com.obveria.auditoria91Lite;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The menu exports the whole audit to export.xml and closes the app. */
public class ExportarTest extends PruebaBase {

    /** Each row of a table in export.xml as its columns by name. */
    private static List<Map<String, String>> filas(Element tabla) {
        // getElementsByTagName searches all descendants, so rows are found at any depth under the
        // table, in document order.
        List<Map<String, String>> filas = new ArrayList<Map<String, String>>();
        NodeList rows = tabla.getElementsByTagName("row");
        for (int r = 0; r < rows.getLength(); r++) {
            Map<String, String> fila = new HashMap<String, String>();
            NodeList cols = ((Element) rows.item(r)).getElementsByTagName("col");
            for (int c = 0; c < cols.getLength(); c++) {
                // If a column name repeats within a row, the map keeps only its last value.
                fila.put(((Element) cols.item(c)).getAttribute("name"), cols.item(c).getTextContent());
            }
            filas.add(fila);
        }
        return filas;
    }

    /** Exports from the menu as the user does; export.xml read back as each table's rows. */
    private Map<String, List<Map<String, String>>> exportar() throws Exception {
        shadowOf(lista).clickMenuItem(R.id.action_exportar);
        Intent intent = shadowOf(lista).getNextStartedActivity();
        // The flag is checked as one bit of the intent's flags, so other flags may be set
        // alongside it.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Only create is run, which is enough for Auditoria to finish; the export file is read
        // after it.
        Auditoria salida = Robolectric.buildActivity(Auditoria.class, intent).create().get();
        assertTrue(salida.isFinishing());

        File export = new File(Environment.getExternalStorageDirectory(), "export.xml");
        NodeList tablas = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(export)
                .getElementsByTagName("table");
        Map<String, List<Map<String, String>>> porNombre = new HashMap<String, List<Map<String, String>>>();
        for (int t = 0; t < tablas.getLength(); t++) {
            porNombre.put(((Element) tablas.item(t)).getAttribute("name"), filas((Element) tablas.item(t)));
        }
        // The set must match exactly, so a missing table or any extra one fails the export.
        assertEquals(new HashSet<String>(Arrays.asList(AuditoriaDbAdapter.C_TABLA_CAPITULOS,
                AuditoriaDbAdapter.C_TABLA_EVIDENCIAS, AuditoriaDbAdapter.C_TABLA_NOCONFORMIDADES,
                AuditoriaDbAdapter.C_TABLA_MEJORAS, AuditoriaDbAdapter.C_TABLA_AYUDA,
                AuditoriaDbAdapter.C_TABLA_IMAGENES)), porNombre.keySet());
        return porNombre;
    }

    @Test
    public void menuExportsEveryTableWithRowsAndPhotosThenExits() throws Exception {
        iniciar();
        AuditoriaDbAdapter db = new AuditoriaDbAdapter(lista).abrir();
        long conforme = db.getRegistroItem("4.3").getLong(0);
        long noConforme = db.getRegistroItem("8.4").getLong(0);
        ContentValues registro = new ContentValues();
        registro.put(AuditoriaDbAdapter.C_COLUMNA_ID, conforme);
        registro.put(AuditoriaDbAdapter.C_COLUMNA_CONFORME, "S");
        db.update(registro);
        registro.put(AuditoriaDbAdapter.C_COLUMNA_ID, noConforme);
        registro.put(AuditoriaDbAdapter.C_COLUMNA_CONFORME, "N");
        registro.put(AuditoriaDbAdapter.C_COLUMNA_NOCONFORME, "S");
        db.update(registro);
        registro = new ContentValues();
        registro.put(AuditoriaDbAdapter.C_COLUMNA_IDCAPITULO, noConforme);
        registro.put(AuditoriaDbAdapter.C_COLUMNA_DESCRIPCION, "Proveedor sin evaluar");
        db.insertEvidencias(registro);
        // png(w, h) gives PNG bytes of that size; the two different sizes make the photos differ
        // byte for byte.
        byte[][] fotos = {png(3, 3), png(6, 2)};
        for (byte[] foto : fotos) {
            registro = new ContentValues();
            registro.put(AuditoriaDbAdapter.C_COLUMNA_IDCAPITULO, noConforme);
            registro.put(AuditoriaDbAdapter.C_COLUMNA_IMAGEN, foto);
            db.insertImagenes(registro);
        }

        Map<String, List<Map<String, String>>> porNombre = exportar();

        List<Map<String, String>> capitulos = porNombre.get(AuditoriaDbAdapter.C_TABLA_CAPITULOS);
        assertEquals(19, capitulos.size());
        // Each Capitulos row carries 14 columns, counted on the first row.
        assertEquals(14, capitulos.get(0).size());
        for (Map<String, String> fila : capitulos) {
            String item = fila.get(AuditoriaDbAdapter.C_COLUMNA_ITEM);
            // Every other line must export both C and NC as N.
            assertEquals(item.equals("4.3") ? "S" : "N", fila.get(AuditoriaDbAdapter.C_COLUMNA_CONFORME));
            assertEquals(item.equals("8.4") ? "S" : "N", fila.get(AuditoriaDbAdapter.C_COLUMNA_NOCONFORME));
        }
        assertEquals("Proveedor sin evaluar", porNombre.get(AuditoriaDbAdapter.C_TABLA_EVIDENCIAS).get(0)
                .get(AuditoriaDbAdapter.C_COLUMNA_DESCRIPCION));
        // All 14 help rows are exported, though none were touched.
        assertEquals(14, porNombre.get(AuditoriaDbAdapter.C_TABLA_AYUDA).size());
        List<Map<String, String>> imagenes = porNombre.get(AuditoriaDbAdapter.C_TABLA_IMAGENES);
        assertEquals(2, imagenes.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(String.valueOf(noConforme), imagenes.get(i).get(AuditoriaDbAdapter.C_COLUMNA_IDCAPITULO));
            // Photo blobs are written as Base64 text under the column name image. They must decode
            // to the exact bytes inserted, in insertion order.
            assertArrayEquals(fotos[i], Base64.decode(imagenes.get(i).get("image"), Base64.DEFAULT));
        }
    }

    @Test
    public void exportLeavesOutTheDatabasesIndexes() throws Exception {
        iniciar();
        // An index on Capitulos must not appear as a table; exportar still checks the six names,
        // and the 19 rows are checked here.
        new AuditoriaDbHelper(lista).getWritableDatabase().execSQL("CREATE INDEX PorItem ON Capitulos (Item)");
        assertEquals(19, exportar().get(AuditoriaDbAdapter.C_TABLA_CAPITULOS).size());
    }

    @Test
    public void exportToAMissingFolderWritesNothing() {
        iniciar();
        File destino = new File(Environment.getExternalStorageDirectory(), "falta/export.xml");
        // DatabaseDump is called directly with a path inside a missing folder; exportData returns
        // without throwing and no file appears.
        new DatabaseDump(new AuditoriaDbHelper(lista).getWritableDatabase(), destino.getPath()).exportData();
        assertFalse(destino.exists());
    }
}
