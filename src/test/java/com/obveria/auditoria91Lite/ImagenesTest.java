package com.obveria.auditoria91Lite;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The photos of a line, opened from its detail screen. */
public class ImagenesTest extends PruebaBase {

    /**
     * Kept so that the screen can be recreated.
     */
    private ActivityController<VisualizarImagenes> pantalla;
    private VisualizarImagenes fotos;
    private long primera;
    private long segunda;

    private long guardar(AuditoriaDbAdapter db, String item, byte[] foto) {
        ContentValues registro = new ContentValues();
        // Column 0 of the line row is its _id, used as the photo's IdCapitulo.
        registro.put(AuditoriaDbAdapter.C_COLUMNA_IDCAPITULO, db.getRegistroItem(item).getLong(0));
        registro.put(AuditoriaDbAdapter.C_COLUMNA_IMAGEN, foto);
        return db.insertImagenes(registro);
    }

    private void abrirFotos() throws Exception {
        iniciar();
        AuditoriaDbAdapter db = new AuditoriaDbAdapter(lista).abrir();
        primera = guardar(db, "7.1", png(5, 2));
        guardar(db, "7.2", png(9, 9));
        segunda = guardar(db, "7.1", png(7, 3));
        RegistroDetalle detalle = abrir(3, 0);
        detalle.findViewById(R.id.VerFotos).performClick();
        Intent intent = shadowOf(detalle).getNextStartedActivity();
        pantalla = Robolectric.buildActivity(VisualizarImagenes.class, intent).setup();
        fotos = pantalla.get();
    }

    private static int ancho(View fila) {
        // Each row is the ImageView itself, so its bitmap width tells which photo it shows.
        return ((BitmapDrawable) ((ImageView) fila).getDrawable()).getBitmap().getWidth();
    }

    private ListView filas() {
        return fotos.getListView();
    }

    @Test
    public void listsThatLinesPhotosEachShown() throws Exception {
        abrirFotos();
        assertEquals(2, filas().getAdapter().getCount());
        assertEquals(5, ancho(filas().getAdapter().getView(0, null, filas())));
        assertEquals(7, ancho(filas().getAdapter().getView(1, null, filas())));
    }

    @Test
    public void recreatedScreenStillListsThatLinesPhotos() throws Exception {
        abrirFotos();
        fotos = pantalla.recreate().get();
        assertEquals(2, filas().getAdapter().getCount());
    }

    @Test
    public void tappedPhotoOpensOnItsOwnScreen() throws Exception {
        abrirFotos();
        // Position 1 is the second photo of 7.1; the started intent must carry that photo's
        // database _id, not the position.
        filas().performItemClick(filas().getChildAt(1), 1, 1);
        Intent intent = shadowOf(fotos).getNextStartedActivity();
        assertEquals(segunda, intent.getLongExtra("_id", 0));
        ViewPagerExampleActivity visor = Robolectric.buildActivity(ViewPagerExampleActivity.class, intent).setup().get();
        assertEquals(7, ancho(visor.findViewById(R.id.Imagen)));
    }

    @Test
    public void longPressDeletesAfterConfirmingAndCancelKeeps() throws Exception {
        abrirFotos();
        filas().getChildAt(0).performLongClick();
        // clickOnItem(0) picks the first context menu entry, which leads to a confirmation dialog;
        // the negative button leaves both photos in place.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        esperar();
        assertEquals(2, filas().getAdapter().getCount());

        filas().getChildAt(0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After esperar, the toast, the remaining 7-wide photo and the missing database row
        // together confirm the delete.
        esperar();
        assertEquals(fotos.getString(R.string.auditoria_eliminar_confirmacion), ShadowToast.getTextOfLatestToast());
        assertEquals(1, filas().getAdapter().getCount());
        assertEquals(7, ancho(filas().getAdapter().getView(0, null, filas())));
        AuditoriaDbAdapter db = new AuditoriaDbAdapter(lista).abrir();
        assertEquals(0, db.getRegistroImagen(primera).getCount());
    }
}
