/*
 * Loads one checklist line by its Item and shows its Item, its Descripcion and its three notes
 * (evidencias, no conformidades, mejoras), then wires five buttons through onClick. The line's _id
 * read here is the key for everything else. marcar updates the line's C and NC columns by it and
 * stores each note under it as IdCapitulo, onActivityResult stores camera photos under it, and the
 * help and photo screens receive it as an extra. Notes are written only inside marcar, so edits
 * are saved only when Conforme or NoConforme is tapped, which also closes the screen.
 */
package com.obveria.auditoria91Lite;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

/**
 * Detail of the checklist line whose Item arrives in the "C_COLUMNA_ID1" extra: marks it conforme
 * or no conforme, keeps its notes and photos, and opens its help and its photos.
 */
public class RegistroDetalle extends Activity implements View.OnClickListener {
    /**
     * Request code for the camera; onActivityResult ignores results that carry any other code.
     */
    public static final int C_FOTO = 552;

    private Cursor cursor;
    private TextView Item;
    private TextView Descripcion;
    private EditText Evidencias;
    private EditText NoConformidades;
    private EditText Mejoras;
    /**
     * The line's _id, read once in onCreate; it is the IdCapitulo of the line's notes and photos.
     */
    private long id;
    private AuditoriaDbAdapter dbAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.detalle);
        Bundle extras = getIntent().getExtras();

        // Without extras nothing is loaded and no button gets a listener, so the screen stays
        // blank and does nothing.
        if(extras == null){ return;}

        dbAdapter = new AuditoriaDbAdapter(this);
        dbAdapter.abrir();

        cursor = dbAdapter.getRegistroItem(extras.getString("C_COLUMNA_ID1"));
        id = cursor.getLong(cursor.getColumnIndex(AuditoriaDbAdapter.C_COLUMNA_ID));

        Item = (TextView) findViewById(R.id.Item);
        Item.setText(cursor.getString(cursor.getColumnIndex(AuditoriaDbAdapter.C_COLUMNA_ITEM)));
        Descripcion = (TextView) findViewById(R.id.Descripcion);
        Descripcion.setText(cursor.getString(cursor.getColumnIndex(AuditoriaDbAdapter.C_COLUMNA_DESCRIPCION)));

        Evidencias = (EditText) findViewById(R.id.Evidencias);
        // nota turns a cursor with no row into an empty field, so a line without notes shows three
        // blank boxes.
        Evidencias.setText(nota(dbAdapter.getRegistroEvidencias(id)));
        NoConformidades = (EditText) findViewById(R.id.NoConformidades);
        NoConformidades.setText(nota(dbAdapter.getRegistroNoConformidades(id)));
        Mejoras = (EditText) findViewById(R.id.Mejoras);
        Mejoras.setText(nota(dbAdapter.getRegistroMejoras(id)));

        findViewById(R.id.Conforme).setOnClickListener(this);
        findViewById(R.id.NoConforme).setOnClickListener(this);
        findViewById(R.id.Look).setOnClickListener(this);
        findViewById(R.id.Foto).setOnClickListener(this);
        findViewById(R.id.VerFotos).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Conforme:
                // Conforme writes C = S and NC = N, and NoConforme writes the reverse, so this
                // screen always stores the two flags as opposite values.
                marcar("S", "N");
                break;
            case R.id.NoConforme:
                marcar("N", "S");
                break;
            case R.id.Look:
                // VisualizaLook gets the line id under IdCapitulo, while VisualizarImagenes gets
                // it under _id.
                startActivity(new Intent(this, VisualizaLook.class).putExtra("IdCapitulo", id));
                break;
            case R.id.Foto:
                // The plain capture intent names no output file, so the camera returns its picture
                // in the result's data extra.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), C_FOTO);
                break;
            case R.id.VerFotos:
                startActivity(new Intent(this, VisualizarImagenes.class).putExtra("_id", id));
                break;
        }
    }

    //Guardo el estado de la linea y sus notas y vuelvo a la lista
    private void marcar(String conforme, String noConforme) {
        // The values carry _id along with C and NC; the _id is how update finds the row, since the
        // tests show that an update without it matches nothing.
        ContentValues registro = new ContentValues();
        registro.put(AuditoriaDbAdapter.C_COLUMNA_ID, id);
        registro.put(AuditoriaDbAdapter.C_COLUMNA_CONFORME, conforme);
        registro.put(AuditoriaDbAdapter.C_COLUMNA_NOCONFORME, noConforme);
        dbAdapter.update(registro);

        //Un campo vacio no guarda nada; si la nota ya estaba, se cambia o se borra
        Cursor nota = dbAdapter.getRegistroEvidencias(id);
        String texto = Evidencias.getText().toString();
        // Each note kind has three cases, set by whether a note row exists and whether the field
        // is empty. No row and some text inserts a note, a row and empty text deletes that row by
        // its column 0 id, and a row and text updates it. For example, a saved evidencia "Acta de
        // revision" whose field has been cleared is deleted, while an empty field with no row
        // writes nothing.
        if (nota.getCount() == 0) { if (texto.length() > 0) dbAdapter.insertEvidencias(registro(0, texto)); }
        else if (texto.length() == 0) dbAdapter.deleteEvidencias(nota.getLong(0));
        else dbAdapter.updateEvidencias(registro(nota.getLong(0), texto));

        // The same three cases apply to the no conformidades note; only the row the cursor is on
        // is touched.
        nota = dbAdapter.getRegistroNoConformidades(id);
        texto = NoConformidades.getText().toString();
        if (nota.getCount() == 0) { if (texto.length() > 0) dbAdapter.insertNoConformidades(registro(0, texto)); }
        else if (texto.length() == 0) dbAdapter.deleteNoConformidades(nota.getLong(0));
        else dbAdapter.updateNoConformidades(registro(nota.getLong(0), texto));

        nota = dbAdapter.getRegistroMejoras(id);
        texto = Mejoras.getText().toString();
        if (nota.getCount() == 0) { if (texto.length() > 0) dbAdapter.insertMejoras(registro(0, texto)); }
        else if (texto.length() == 0) dbAdapter.deleteMejoras(nota.getLong(0));
        else dbAdapter.updateMejoras(registro(nota.getLong(0), texto));

        // finish comes after every write, so the screen closes only once the mark and all three
        // notes are stored.
        finish();
    }

    /**
     * idNota 0 means a new note, so no _id is put and the database assigns one; a non-zero id is
     * put so that update finds that note. Either way the note is tied to the line through
     * IdCapitulo, and its text goes in Descripcion.
     */
    private ContentValues registro(long idNota, String texto) {
        ContentValues registro = new ContentValues();
        if (idNota != 0) registro.put(AuditoriaDbAdapter.C_COLUMNA_ID, idNota);
        registro.put(AuditoriaDbAdapter.C_COLUMNA_IDCAPITULO, id);
        registro.put(AuditoriaDbAdapter.C_COLUMNA_DESCRIPCION, texto);
        return registro;
    }

    /**
     * Reads the Descripcion column of the row the cursor is on, or gives an empty string when the
     * cursor has no rows.
     */
    private String nota(Cursor nota) {
        if (nota.getCount() == 0) return "";
        return nota.getString(nota.getColumnIndex(AuditoriaDbAdapter.C_COLUMNA_DESCRIPCION));
    }

    //La camara devuelve la foto en el extra "data"; una captura cancelada no guarda nada
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or another request returns early; the tests' cancel passes null
        // data, which this check also covers.
        if (requestCode != C_FOTO || resultCode != RESULT_OK || data == null) { return;}

        // The data extra is a Bitmap. It is stored as PNG, which is lossless, so the quality
        // argument 100 has no effect and the bytes decode back to the same size: a 4 by 3 picture
        // reads back 4 wide.
        Bitmap foto = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream imagen = new ByteArrayOutputStream();
        foto.compress(Bitmap.CompressFormat.PNG, 100, imagen);

        ContentValues registro = new ContentValues();
        registro.put(AuditoriaDbAdapter.C_COLUMNA_IDCAPITULO, id);
        registro.put(AuditoriaDbAdapter.C_COLUMNA_IMAGEN, imagen.toByteArray());
        dbAdapter.insertImagenes(registro);
    }
}
