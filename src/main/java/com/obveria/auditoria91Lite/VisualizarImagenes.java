/*
 * Lists the images stored for one record and lets the user open or delete them. onCreate reads the
 * _id extra, loads that record and fills imageArray from getAllImagenes; the list adapter is built
 * over that same ArrayList. A tap opens ViewPagerExampleActivity for the tapped image. A long
 * press offers a delete entry, which asks for confirmation, deletes through dbAdapter and then
 * rebuilds the list through consultar. The id and cursor fields set in onCreate are reused by the
 * menu title and by consultar.
 */
package com.obveria.auditoria91Lite;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class VisualizarImagenes extends ListActivity {

    private Cursor cursor;
    /**
     * Serves both as the context menu item id and as the request code in visualizar.
     */
    public static final int C_ELIMINAR = 551;

    long idCapitulo;

    int imageId;
    byte[] imageName;
    Bitmap theImage;
    ListView dataList;
    AuditoriaDbAdapter db;
    ImagenesAdapter imageAdapter;
    /**
     * Shared with the adapter, so list clicks and menu selections can index into it by row.
     */
    ArrayList<Imagenes> imageArray = new ArrayList<Imagenes>();
    long id;
    private AuditoriaDbAdapter dbAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        dataList = (ListView)findViewById(android.R.id.list);
        Intent i = getIntent();
        Bundle extras = i.getExtras();
        // Without extras, no adapter or context menu is set up and the database fields stay null.
        if(extras == null){ return;}

        db = new AuditoriaDbAdapter(this);
        db.abrir();

        dbAdapter = new AuditoriaDbAdapter(this);
        dbAdapter.abrir();
        id = extras.getLong("_id");
        i.putExtra("_id", id);

        cursor = dbAdapter.getRegistro(id);
        // Images are queried by the record's _id column as read back from the database.
        idCapitulo = cursor.getLong(cursor.getColumnIndex("_id"));

        List<Imagenes> values = db.getAllImagenes(idCapitulo);
        for(Imagenes imagen: values)
            imageArray.add(imagen);
        imageAdapter = new ImagenesAdapter(this, R.layout.screen_list, imageArray);

        dataList.setAdapter(imageAdapter);
        this.registerForContextMenu(getListView());

    }

    /*Metodo que creara el menu contextual*/
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(getString(R.string.auditoria_eliminar_titulo));

        // This second call replaces the title set just above, so the header shows the Descripcion
        // column of the record's cursor.
        menu.setHeaderTitle(cursor.getString(cursor.getColumnIndex("Descripcion")));


        menu.add(0, C_ELIMINAR, 0, R.string.menu_eliminar);

    }

    private void visualizar (long id_imagen){

        Intent intent = new Intent(this,ViewPagerExampleActivity.class);
        intent.putExtra("_id", id_imagen);
        startActivityForResult( intent, C_ELIMINAR);

    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        super.onListItemClick(list, view, position, id);
        // The position indexes imageArray, which lines up with the adapter rows because the adapter
        // is built on that same list.
        long idImagen = imageArray.get(position)._id;
        visualizar(idImagen);

    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        //info nos proporciona informacion como la posicion
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch(item.getItemId())
        {
            case C_ELIMINAR:
                // info.id, the row id the adapter reports for the long-pressed row, is used here
                // as an index into imageArray, so the two must agree.
                long id = imageArray.get((int)info.id)._id;
                borrar(id);
                return true;

            default:
                return super.onContextItemSelected(item);
        }
    }

    private void borrar(final long id) {
        //Mandamos un mensaje de confirmacion para que el usuario confirme si desea borrarlo
        AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
        dialogo.setIcon(android.R.drawable.ic_dialog_alert);
        dialogo.setTitle(getResources().getString(R.string.auditoria_eliminar_titulo));
        dialogo.setMessage(getResources().getString(R.string.auditoria_eliminar_mensaje));
        // Not cancelable, so the dialog closes only through OK or No.
        dialogo.setCancelable(false);
        //si es positiva borramos la imagen y recargamos la lista
        dialogo.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo, int boton) {
                // Runs only on OK. It deletes by the image _id captured when the menu item was
                // chosen, then reloads the list.
                dbAdapter.deleteimagenes(id);
                Toast.makeText(VisualizarImagenes.this, R.string.auditoria_eliminar_confirmacion, Toast.LENGTH_SHORT).show();
                consultar();
            }
        });

        //si es negativa no continua
        dialogo.setNegativeButton(android.R.string.no, null);
        dialogo.show();
    }
    private void consultar (){


        // The previous cursor is closed before it is replaced, and the chapter id is reread using
        // the record id kept from onCreate.
        cursor.close();
        cursor = dbAdapter.getRegistro(id);
        idCapitulo = cursor.getLong(cursor.getColumnIndex("_id"));

        // Clearing first stops old entries from being listed twice, and a new adapter over the
        // refilled array is then attached.
        imageArray.clear();
        List<Imagenes> values = db.getAllImagenes(idCapitulo);
        for(Imagenes imagen: values)
            imageArray.add(imagen);
        imageAdapter = new ImagenesAdapter(this, R.layout.screen_list, imageArray);

        dataList.setAdapter(imageAdapter);


    }
}
