/*
 * Shows the audit checklist stored in SQLite as an expandable list, and also handles export and
 * reset. onCreate either dumps the database to export.xml on external storage and finishes, or
 * opens the database and binds the static group and child lists to a MyExpandableAdapter. onResume
 * rebuilds both lists and a new adapter every time the screen comes back. setGroupParents and
 * setChildData both walk the same ordered cursor and only append, so they run as a pair after the
 * lists are cleared; group i in parentItems then matches child list i in childItems.
 */
package com.obveria.auditoria91Lite;

import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Auditoria extends ExpandableListActivity {


    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;
    /**
     * Filled in onResume from the adapter's getPosicion and passed to setSelection; it is static,
     * so every instance shares it.
     */
    public static int posicion;
    protected int Padre;
    protected String Hijo;
    protected SQLiteDatabase db;
    private AuditoriaDbAdapter dbAdapter;
    private Cursor cursor;

    /**
     * Static, so these lists outlive one activity instance and every instance shares them;
     * childItems holds one ArrayList<Linea> for each entry of parentItems, in the same order.
     */
    public static ArrayList<String> parentItems = new ArrayList<String>();
    public static ArrayList<Object> childItems = new ArrayList<Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The export menu item relaunches this activity with this extra set to true.
        boolean exit = this.getIntent().getBooleanExtra("Exit me", false);

        if(exit){
            // Export branch: the helper creates the database if needed, the dump is written to the
            // root of external storage, and the screen closes without building the list.
            db = new AuditoriaDbHelper(this).getWritableDatabase();
            DatabaseDump databaseDump = new DatabaseDump(db, Environment.getExternalStorageDirectory().getPath() + "/export.xml");
            databaseDump.exportData();
            finish();

        }
        else {

            //Aqui es donde creo la base, cuando esta vacia

            AuditoriaDbHelper dbHelper = new AuditoriaDbHelper(this);
            db = dbHelper.getWritableDatabase();

            // It must be opened here because the two loaders query through it, and its query
            // methods do not open the database themselves.
            dbAdapter = new AuditoriaDbAdapter(this);
            dbAdapter.abrir();
            Toast.makeText(getBaseContext(), R.string.base_preparada,
                    Toast.LENGTH_LONG).show();

            ExpandableListView expandableList = getExpandableListView();
            expandableList.setDividerHeight(2);
            expandableList.setGroupIndicator(null);
            expandableList.setClickable(true);

            setGroupParents();
            setChildData();

            // A fresh activity has no adapter yet, so one is built over the static lists;
            // otherwise the existing one is told its data changed.
            if (getExpandableListAdapter() == null) {
                MyExpandableAdapter adapter = new MyExpandableAdapter(parentItems,
                        childItems);

                adapter.setInflater(
                        (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                        this);
                expandableList.setAdapter(adapter);
            } else {
                MyExpandableAdapter adapter = (MyExpandableAdapter) getExpandableListAdapter();
                adapter.notifyDataSetChanged();
            }



            expandableList.setOnChildClickListener(this);
        }
    }
    //Fin onCreate



    @Override
   public boolean onCreateOptionsMenu(Menu menu) {
       this.getMenuInflater().inflate(R.menu.main, menu);
       return super.onCreateOptionsMenu(menu);
     }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // Every path returns true, unmatched ids included, so the event is always consumed
            // here.
            switch (item.getItemId()) {
                case R.id.action_ayuda:
                    startActivity(new Intent(this, AyudaFormulario.class));
                    return true;
                case R.id.action_reload:
                    reinicio();
                    break;
                case R.id.action_exportar:
                    // Under the standard launch mode, FLAG_ACTIVITY_CLEAR_TOP finishes the running
                    // instance and recreates it, so the new onCreate takes the export branch.
                    startActivity(new Intent(this, Auditoria.class).putExtra("Exit me", true)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    return true;
            }

            return true;
        }


    private void reinicio() {
        AlertDialog.Builder confirmacion = new AlertDialog.Builder(this);
        confirmacion.setIcon(android.R.drawable.ic_dialog_alert);
        confirmacion.setTitle(getResources().getString(R.string.Auditoria_Limpiar_titulo));
        confirmacion.setMessage(getResources().getString(R.string.Auditoria_Limpiar_mensaje));
        // Back and outside taps cannot dismiss it; only the two buttons close it.
        confirmacion.setCancelable(false);

        confirmacion.setPositiveButton(getResources().getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogo1, int id) {
                        Toast.makeText(Auditoria.this, R.string.crear_base,
                                Toast.LENGTH_LONG).show();
                        limpiadb();
                    }
                });

        // A null listener only dismisses the dialog, so the data stays as it is.
        confirmacion.setNegativeButton(android.R.string.no, null);

        confirmacion.show();
    }

    /**
     * Resets the audit: onUpgrade drops the six tables and reruns onCreate, which reloads them
     * from XML, so every row written since then is lost. It uses the db field set in onCreate, so
     * the non-export branch must have run first.
     */
    public void limpiadb() {
        AuditoriaDbHelper dbHelper = new AuditoriaDbHelper(this);
        dbHelper.onUpgrade(db, 1, 2);

        ExpandableListView expandableList = getExpandableListView();
        expandableList.setDividerHeight(2);
        expandableList.setGroupIndicator(null);
        expandableList.setClickable(true);

        parentItems.clear();
        setGroupParents();
        childItems.clear();
        setChildData();

        MyExpandableAdapter adapter = new MyExpandableAdapter(parentItems, childItems);

        adapter.setInflater(
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                this);
        // The count is read so the loop can expand every group; for example 8 groups expands
        // indices 0 to 7.
        int rango = adapter.getGroupCount();
        expandableList.setAdapter(adapter);

        for (int j = 0; j < rango; ++j)
            expandableList.expandGroup(j);

        expandableList.setOnChildClickListener(this);
    }

    //Cada vez que cierro un evento comprueba que esta todo reseteado
    @Override
    protected void onResume() {
        // This also runs straight after onCreate, which has already filled the lists. The clear
        // calls stop them from doubling, and rows edited on other screens show up on return.
        super.onResume();

        ExpandableListView expandableList = getExpandableListView();
        expandableList.setDividerHeight(2);
        expandableList.setGroupIndicator(null);
        expandableList.setClickable(true);

        parentItems.clear();
        setGroupParents();
        childItems.clear();
        setChildData();

        MyExpandableAdapter adapter = new MyExpandableAdapter(parentItems, childItems);

        adapter.setInflater(
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                this);
        posicion = adapter.getPosicion();
        adapter.getGroupCount();
        expandableList.setAdapter(adapter);
        expandableList.setSelection(posicion);

        expandableList.setOnChildClickListener(this);
    }

    public void onBakPressed() {
        finish();
    }

    /**
     * A row is a group header when its IdProceso text equals its Capitulo text, and its
     * Descripcion then becomes the title. For example, Capitulo "4" with IdProceso "4" is a
     * header, and Capitulo "4.1" with IdProceso "4" is not. The do-while reads the first row
     * before any test, so the cursor must hold at least one row.
     */
    public void setGroupParents() {
        cursor = dbAdapter.getCursor();

        if (cursor != null) {
            cursor.moveToFirst();
        }
        do {
            String Padre = cursor.getString(cursor.getColumnIndex(AuditoriaDbAdapter.C_COLUMNA_CAPITULO));
            int compara = cursor.getString(cursor.getColumnIndex(AuditoriaDbAdapter.C_COLUMNA_IDPROCESO)).compareTo(Padre);

            if (compara == 0) {
                parentItems.add(cursor.getString(cursor.getColumnIndex(AuditoriaDbAdapter.C_COLUMNA_DESCRIPCION)));
            }
        } while (cursor.moveToNext());
        cursor.close();

    }


    /**
     * Header rows start a new list and close the running one when their IdProceso changes; other
     * rows become Linea(Item, Descripcion, C, NC). Trace with (Capitulo, IdProceso) rows (4,4),
     * (4.1,4), (5,5), (5.1,5): row 1 only resets, row 2 is appended, row 3 pushes [4.1], row 4 is
     * appended, and the add after the loop pushes [5.1].
     */
    public void setChildData() {
        cursor = dbAdapter.getCursor();

        ArrayList<Linea> child = new ArrayList<Linea>();
        String IdProceso = null;

        if (cursor != null) {
            cursor.moveToFirst();
            // The tracked IdProceso starts at the first row's value, so the first header does not
            // push an empty list.
            Hijo = cursor.getString(cursor.getColumnIndex(AuditoriaDbAdapter.C_COLUMNA_CAPITULO));
            IdProceso = cursor.getString(cursor.getColumnIndex(AuditoriaDbAdapter.C_COLUMNA_IDPROCESO));
        }
        do {
            String Padre = cursor.getString(cursor.getColumnIndex(AuditoriaDbAdapter.C_COLUMNA_CAPITULO));
            String procesos = cursor.getString(cursor.getColumnIndex(AuditoriaDbAdapter.C_COLUMNA_IDPROCESO));
            int compara = procesos.compareTo(Padre);

            // This relies on each header sorting first within its IdProceso under the IdProceso,
            // Item order; any row seen before its header lands in the previous group.
            if (compara == 0 && IdProceso.compareTo(procesos) != 0) {
                Hijo = Padre;
                IdProceso = procesos;
                childItems.add(child);
            }
            if (compara == 0) {
                //Si el capitulo y su padre son iguales no necesito blanquear
                child = new ArrayList<Linea>();
            }
            else {
                child.add(new Linea(cursor.getString(cursor.getColumnIndex(AuditoriaDbAdapter.C_COLUMNA_ITEM)),
                        cursor.getString(cursor.getColumnIndex(AuditoriaDbAdapter.C_COLUMNA_DESCRIPCION)), cursor.getString(cursor.getColumnIndex(AuditoriaDbAdapter.C_COLUMNA_CONFORME)),
                        cursor.getString(cursor.getColumnIndex(AuditoriaDbAdapter.C_COLUMNA_NOCONFORME))));
            }
        } while (cursor.moveToNext());
        cursor.close();

        // Pushes the last group, which no later header closes.
        childItems.add(child);
    }
}
