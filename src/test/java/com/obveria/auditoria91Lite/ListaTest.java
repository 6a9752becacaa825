/*
 * Starts the list screen through PruebaBase and reads its expandable list through small helpers.
 * It checks the seeded English checklist, its Spanish version under the es qualifier, and a
 * database built from sql.xml in external storage instead of the seeds. It also checks a retry
 * after a failed build, the help menu's HTML, and the reload menu, which rebuilds the data only on
 * OK.
 */
package com.obveria.auditoria91Lite;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The checklist screen, its database, help and reload. */
public class ListaTest extends PruebaBase {

    /**
     * Renders a group header and returns its text, the chapter title.
     */
    private String grupo(int grupo) {
        return ((TextView) vista().getExpandableListAdapter().getGroupView(grupo, false, null, vista())).getText().toString();
    }

    /**
     * Reads one TextView of a child row: textViewChild is the Item and textViewChild1 the
     * question.
     */
    private String texto(int grupo, int hijo, int id) {
        return ((TextView) linea(grupo, hijo).findViewById(id)).getText().toString();
    }

    @Test
    public void listsEnglishChaptersWithPendingLines() {
        iniciar();
        assertEquals(5, vista().getExpandableListAdapter().getGroupCount());
        assertEquals("Context of the organization", grupo(0));
        assertEquals("Operation", grupo(4));
        // Lines per chapter, 14 in all, each starting pending with the ic_launcher icon.
        int[] lineas = {3, 3, 2, 3, 3};
        for (int g = 0; g < lineas.length; g++) {
            assertEquals(lineas[g], vista().getExpandableListAdapter().getChildrenCount(g));
            for (int c = 0; c < lineas[g]; c++) assertEquals(R.drawable.ic_launcher, icono(g, c));
        }
        assertEquals("8.7", texto(4, 2, R.id.textViewChild));
        assertEquals("Are nonconforming outputs identified and controlled?", texto(4, 2, R.id.textViewChild1));
    }

    @Test
    @Config(qualifiers = "es")
    public void listsSpanishChecklistOtherwise() {
        iniciar();
        assertEquals("Contexto de la organización", grupo(0));
        assertEquals("¿Se controla la información documentada?", texto(3, 2, R.id.textViewChild1));
    }

    @Test
    public void buildsDatabaseFromSqlXmlInExternalStorage() throws Exception {
        // Written before iniciar, so the first start builds from this file: one chapter, Propia,
        // and one line whose NC is S, hence the no conforme icon.
        sqlXml();
        iniciar();
        assertEquals(1, vista().getExpandableListAdapter().getGroupCount());
        assertEquals("Propia", grupo(0));
        assertEquals(1, vista().getExpandableListAdapter().getChildrenCount(0));
        assertEquals("Linea propia", texto(0, 0, R.id.textViewChild1));
        assertEquals(R.drawable.ic_launcher3, icono(0, 0));
    }

    @Test
    public void buildThatFailsIsRetriedOnTheNextStart() throws Exception {
        // An unclosed CREATE TABLE makes the first start throw; the second start, with a valid
        // file, must build again rather than keep a half-made database.
        sqlXml("<sql><statement>CREATE TABLE Capitulos (</statement></sql>");
        assertThrows(RuntimeException.class, this::iniciar);
        sqlXml();
        iniciar();
        assertEquals("Propia", grupo(0));
    }

    private static void sqlXml() throws Exception {
        // The column order here puts Descripcion at index 6 and C at 8, the positions the other
        // tests read.
        sqlXml("<sql><statement>CREATE TABLE Capitulos (_id INTEGER PRIMARY KEY, IdAuditoria INTEGER, IdRequerimiento INTEGER,"
                + " IdCapitulo INTEGER, Item TEXT, Capitulo TEXT, Descripcion TEXT, Fecha TEXT, C TEXT, NC TEXT, Nombre TEXT,"
                + " Departamento TEXT, IdProceso TEXT, Proceso TEXT)</statement>"
                + "<statement>INSERT INTO Capitulos (Item, Capitulo, Descripcion, C, NC, IdProceso) VALUES ('1', '1', 'Propia', 'N', 'N', '1')</statement>"
                + "<statement>INSERT INTO Capitulos (Item, Capitulo, Descripcion, C, NC, IdProceso) VALUES ('1.1', '1.1', 'Linea propia', 'N', 'S', '1')</statement>"
                + "</sql>");
    }

    private static void sqlXml(String sentencias) throws Exception {
        // Overwrites sql.xml in the root of external storage with the given text; the writer is
        // closed so the content is flushed before the app reads it.
        FileWriter sql = new FileWriter(new File(Environment.getExternalStorageDirectory(), "sql.xml"));
        sql.write(sentencias);
        sql.close();
    }

    @Test
    public void helpMenuShowsHtmlWithLinks() {
        iniciar();
        shadowOf(lista).clickMenuItem(R.id.action_ayuda);
        Intent intent = shadowOf(lista).getNextStartedActivity();
        // The help activity is built from the intent the menu recorded.
        AyudaFormulario ayuda = Robolectric.buildActivity(AyudaFormulario.class, intent).setup().get();
        TextView texto = ayuda.findViewById(R.id.topic_text);
        assertTrue(texto.getText().toString().contains("Norma de referencia"));
        // Exactly one link is kept from the HTML, and LinkMovementMethod is what lets it respond
        // to taps.
        assertEquals(1, ((Spanned) texto.getText()).getSpans(0, texto.length(), URLSpan.class).length);
        assertTrue(texto.getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void reloadAsksThenRebuildsOnOkOnly() {
        iniciar();
        AuditoriaDbAdapter db = new AuditoriaDbAdapter(lista).abrir();
        long id = db.getRegistroItem("5.2").getLong(0);
        ContentValues marca = new ContentValues();
        marca.put(AuditoriaDbAdapter.C_COLUMNA_ID, id);
        marca.put(AuditoriaDbAdapter.C_COLUMNA_CONFORME, "S");
        db.update(marca);
        app.pause().resume();
        assertEquals(R.drawable.ic_launcher1, icono(1, 1));

        shadowOf(lista).clickMenuItem(R.id.action_reload);
        // Cancel leaves both the icon and the stored C as S.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        esperar();
        assertEquals(R.drawable.ic_launcher1, icono(1, 1));
        assertEquals("S", db.getRegistro(id).getString(8));

        shadowOf(lista).clickMenuItem(R.id.action_reload);
        // OK rebuilds the data: the line, read again by Item, is back to N, and all five chapters
        // come back expanded.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar();
        assertEquals(R.drawable.ic_launcher, icono(1, 1));
        assertEquals("N", db.getRegistroItem("5.2").getString(8));
        assertEquals(5, vista().getExpandableListAdapter().getGroupCount());
        for (int g = 0; g < 5; g++) assertTrue(vista().isGroupExpanded(g));
    }
}
