/*
 * Reads one photo row by the long _id extra through getRegistroImagen, takes its Imagen blob and
 * decodes it into the R.id.Imagen view. Without extras it returns right after setting the layout,
 * leaving the image empty.
 */
package com.obveria.auditoria91Lite;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows on its own the photo whose Imagenes _id arrives in the "_id" extra.
 */
public class ViewPagerExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.visor);
        Bundle extras = getIntent().getExtras();

        if(extras == null){ return;}

        AuditoriaDbAdapter dbAdapter = new AuditoriaDbAdapter(this);
        dbAdapter.abrir();
        // The extra is the photo's own _id, not its line's; the tap test checks that it equals the
        // stored photo's id.
        Cursor cursor = dbAdapter.getRegistroImagen(extras.getLong("_id"));
        byte[] foto = cursor.getBlob(cursor.getColumnIndex(AuditoriaDbAdapter.C_COLUMNA_IMAGEN));

        ImageView imagen = (ImageView) findViewById(R.id.Imagen);
        imagen.setImageBitmap(BitmapFactory.decodeByteArray(foto, 0, foto.length));
    }
}
