/*
 * Shows the help text for one record: from the id in the launching intent it loads the record and
 * reads its IdCapitulo value. It then loads the matching help row and fills the Buscar and
 * Preguntar views from its QueBuscar and QuePreguntar columns.
 */
package com.obveria.auditoria91Lite;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

public class VisualizaLook extends Activity {
    private Cursor cursor;
    private TextView Preguntar;
    private TextView Buscar;
    private Button btnCancelar;
    protected int Hijo;
    protected int Padre;
    protected int ContadorHijo;
    protected int ContadorPadre;
    private long id;
    private AuditoriaDbAdapter dbAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.showlook);
        Bundle extras = getIntent().getExtras();


        // Without extras nothing is loaded, and the screen keeps its layout defaults.
        if(extras == null){ return;}

        dbAdapter = new AuditoriaDbAdapter(this);
        dbAdapter.abrir();
        cursor = dbAdapter.getCursor();
        if(cursor != null) cursor.moveToFirst();

        dbAdapter = new AuditoriaDbAdapter(this);
        dbAdapter.abrir();
        // If the key is absent, id keeps its default of 0, and that value is still passed to
        // consultar.
        if(extras.containsKey("IdCapitulo")){id = extras.getLong("IdCapitulo");}

        consultar(id);

    }
    /*Pide los datos del Registro*/
    private void consultar (long id){

        cursor = dbAdapter.getRegistro(id);


        long capitulo = cursor.getLong(cursor.getColumnIndex("IdCapitulo"));

        // The help row is looked up by the record's chapter value, not by the id received. Each
        // text view is set only when this cursor is on a row.
        cursor = dbAdapter.getRegistroAyuda(capitulo);

        if ((cursor.isAfterLast() == false)){
            Buscar = (TextView) findViewById(R.id.Buscar);
            Buscar.setText(cursor.getString(cursor.getColumnIndex("QueBuscar")));

        }

        if ((cursor.isAfterLast() == false)){
            Preguntar = (TextView) findViewById(R.id.Preguntar);
            Preguntar.setText(cursor.getString(cursor.getColumnIndex("QuePreguntar")));

        }

    }


}
