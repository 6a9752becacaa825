/*
 * Wraps the SQLite database built by AuditoriaDbHelper with query, insert, update and delete calls
 * for six tables. Capitulos holds the checklist lines. Evidencias, NoConformidades and Mejoras
 * share one note shape keyed by IdCapitulo, Ayuda holds help text for each chapter, and Imagenes
 * stores image blobs. abrir must run before any query method: db stays null until then, and only
 * the write methods open it on demand. Query methods hand back cursors the caller must close, and
 * most are already moved to their first row.
 */
package com.obveria.auditoria91Lite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class AuditoriaDbAdapter {

    /**
     * Both this and db are set by abrir, and db stays null until that call.
     */
    private AuditoriaDbHelper dbHelper;
    private Context contexto;
    private SQLiteDatabase db;
    //Variables para las tablas
    public static final String C_TABLA_EVIDENCIAS       = "Evidencias";
    public static final String C_TABLA_MEJORAS          = "Mejoras";
    public static final String C_TABLA_AYUDA            = "Ayuda";
    public static final String C_TABLA_IMAGENES         = "Imagenes";
    public static final String C_TABLA_CAPITULOS        = "Capitulos";
    public static final String C_TABLA_NOCONFORMIDADES  = "NoConformidades";
    //Variables para las columnas
    public static final String C_COLUMNA_ID             = "_id";
    public static final String C_COLUMNA_IDAUDITORIA    = "IdAuditoria";
    public static final String C_COLUMNA_IDREQUERIMIENTO= "IdRequerimiento";
    public static final String C_COLUMNA_IDCAPITULO     = "IdCapitulo";
    public static final String C_COLUMNA_DESCRIPCION    = "Descripcion";
    public static final String C_COLUMNA_CAPITULO       = "Capitulo";
    public static final String C_COLUMNA_PROCESO        = "Proceso";
    /**
     * C and NC are the two answer columns that Auditoria copies into each Linea.
     */
    public static final String C_COLUMNA_CONFORME       = "C";
    public static final String C_COLUMNA_NOCONFORME     = "NC";
    public static final String C_COLUMNA_ITEM           = "Item";
    public static final String C_COLUMNA_NOMBRE         = "Nombre";
    public static final String C_COLUMNA_DEPARTAMENTO   = "Departamento";
    public static final String C_COLUMNA_FECHA          = "Fecha";
    public static final String C_COLUMNA_IDPROCESO       = "IdProceso";
    public static final String C_COLUMNA_QUEPREGUNTAR   = "QuePreguntar";
    public static final String C_COLUMNA_QUEBUSCAR      = "QueBuscar";
    public static final String C_COLUMNA_IMAGEN         = "Imagen";

    /**
     * The column set for Capitulos queries; its order fixes the column indices of each cursor
     * returned.
     */
    private String[] columnas = new String[]{C_COLUMNA_ID, C_COLUMNA_IDAUDITORIA, C_COLUMNA_IDREQUERIMIENTO, C_COLUMNA_IDCAPITULO, C_COLUMNA_ITEM,
            C_COLUMNA_CAPITULO, C_COLUMNA_DESCRIPCION, C_COLUMNA_FECHA, C_COLUMNA_CONFORME, C_COLUMNA_NOCONFORME, C_COLUMNA_NOMBRE, C_COLUMNA_DEPARTAMENTO,
            C_COLUMNA_IDPROCESO, C_COLUMNA_PROCESO};

    /**
     * Shared by the Evidencias, NoConformidades and Mejoras queries, so all three tables must have
     * these columns.
     */
    private String[] columnasNotas = new String[]{C_COLUMNA_ID, C_COLUMNA_IDAUDITORIA, C_COLUMNA_IDREQUERIMIENTO, C_COLUMNA_IDCAPITULO, C_COLUMNA_DESCRIPCION,C_COLUMNA_FECHA};
    private String[] columnasAyuda = new String[]{C_COLUMNA_ID, C_COLUMNA_IDCAPITULO, C_COLUMNA_QUEPREGUNTAR, C_COLUMNA_QUEBUSCAR};
    
    /**
     * getAllImagenes reads by index 0 to 4, so this order (_id, IdAuditoria, IdRequerimiento,
     * IdCapitulo, Imagen) must stay fixed.
     */
    private String[] columnasImagenes = new String[]{C_COLUMNA_ID, C_COLUMNA_IDAUDITORIA, C_COLUMNA_IDREQUERIMIENTO, C_COLUMNA_IDCAPITULO, C_COLUMNA_IMAGEN};

    /**
     * Only stores the context; nothing is opened until abrir.
     */
    public AuditoriaDbAdapter(Context contexto) {
        this.contexto = contexto;
    }

    // ABRIR LA BASE DE DATOS
    public AuditoriaDbAdapter abrir() throws SQLException {
        // Each call builds a new helper, replacing any earlier one; the first getWritableDatabase
        // on a missing file creates and fills the tables.
        dbHelper = new AuditoriaDbHelper(contexto);
        db = dbHelper.getWritableDatabase();

        return this;
    }
    // CERRAR LA BASE DE DATOS
    public void cerrar() {
        // dbHelper is null until abrir has run, so abrir must come before this call.
        dbHelper.close();
    }

    public Cursor getCursor() throws SQLException  {
        // Returns distinct rows ordered by IdProceso, then Item, and Auditoria's grouping depends
        // on this order. The char ',' concatenates into "IdProceso,Item". The cursor is not moved,
        // so the caller positions it.
        return db.query(true, AuditoriaDbAdapter.C_TABLA_CAPITULOS, columnas, null, null, null,  null, AuditoriaDbAdapter.C_COLUMNA_IDPROCESO+','+AuditoriaDbAdapter.C_COLUMNA_ITEM, null);
    }

    // OBTENER UN REGISTRO ESPECÍFICO
    public Cursor getRegistro(long id) throws SQLException {
        Cursor cursor = db.query(true,
                AuditoriaDbAdapter.C_TABLA_CAPITULOS,
                columnas,
                AuditoriaDbAdapter.C_COLUMNA_ID + "=" + id,
                null,
                null,
                null,
                null,
                null);

        // With no matching _id, moveToFirst returns false and any read from the cursor throws;
        // getCount tells the two cases apart.
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    // OBTENER EL REGISTRO DE UNA LINEA DADO SU ITEM
    public Cursor getRegistroItem(String item) throws SQLException {
        // The item is bound through the ? placeholder and compared as text. Unlike the other
        // lookups, this query is not distinct.
        Cursor cursor = db.query(AuditoriaDbAdapter.C_TABLA_CAPITULOS, columnas,
                AuditoriaDbAdapter.C_COLUMNA_ITEM + "=?", new String[]{item}, null, null, null);
        cursor.moveToFirst();
        return cursor;
    }

    // OBTENEMOS REGISTRO PADRE
    public Cursor getPadre(String padre) throws SQLException {
        // padre is pasted unquoted into the WHERE clause, so SQLite parses it as SQL rather than
        // binding it as a text value.
        Cursor cursor = db.query(true,
                AuditoriaDbAdapter.C_TABLA_CAPITULOS,
                columnas,
                AuditoriaDbAdapter.C_COLUMNA_CAPITULO + "=" + padre,
                null,
                null,
                null,
                null,
                null);

        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    // INSERTAMOS UN REGISTRO
    public long insert(ContentValues registro) {
        long id;
        // Opens the database lazily if abrir was never called; SQLiteDatabase.insert returns the
        // new row id, or -1 if the insert fails.
        if (db == null) { abrir(); }
        id = db.insert(AuditoriaDbAdapter.C_TABLA_CAPITULOS, null, registro);
        return id;
    }

    // ELIMINAMOS UN REGISTRO
    public long delete(long id) {
        if (db == null) { abrir(); }
        // Returns the number of rows removed, which is 0 when no row has that _id.
        return db.delete(AuditoriaDbAdapter.C_TABLA_CAPITULOS,
                AuditoriaDbAdapter.C_COLUMNA_ID + "=" + id,
                null);
    }

    // MODIFICAMOS UN REGISTRO
    public long update(ContentValues registro) {
        long registrosModificados = 0;

        if (db == null) { abrir(); }
        // Values without an _id update nothing, and the method returns 0.
        if (registro.containsKey(AuditoriaDbAdapter.C_COLUMNA_ID)) {
            long id = registro.getAsLong(AuditoriaDbAdapter.C_COLUMNA_ID);
            // _id is removed from the caller's own ContentValues, so it only selects the row and
            // is never written as a column.
            registro.remove(AuditoriaDbAdapter.C_COLUMNA_ID);

            registrosModificados = db.update(AuditoriaDbAdapter.C_TABLA_CAPITULOS,
                    registro,
                    AuditoriaDbAdapter.C_COLUMNA_ID + "=" + id,
                    null);
        }
        return registrosModificados;
    }


    // ****** EVIDENCIAS ******
    // OBTENER UNA EVIDENCIA DADO UN ID DEL CAPITULO
    public Cursor getRegistroEvidencias(long idcapitulo) throws SQLException {

        // Returns every Evidencias row for the chapter, not just one, with the cursor on the
        // first.
        Cursor cursor = db.query(true,
                AuditoriaDbAdapter.C_TABLA_EVIDENCIAS,
                columnasNotas,
                AuditoriaDbAdapter.C_COLUMNA_IDCAPITULO + "=" + idcapitulo,
                null,
                null,
                null,
                null,
                null);

        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    // INSERTAR UN REGISTRO RELATIVOS A EVIDENCIAS
    public long insertEvidencias(ContentValues registro) {
        long id;
        if (db == null) { abrir(); }
        // Returns the new row id, or -1 on failure, like insert.
        id = db.insert(AuditoriaDbAdapter.C_TABLA_EVIDENCIAS, null, registro);
        return id;
    }

    // ELIMINAMOS UN REGISTRO
    public long deleteEvidencias(long id) {
        if (db == null) { abrir(); }
        return db.delete(AuditoriaDbAdapter.C_TABLA_EVIDENCIAS,
                AuditoriaDbAdapter.C_COLUMNA_ID + "=" + id,
                null);
    }

    // MODIFICAMOS UN REGISTRO
    public long updateEvidencias(ContentValues registro) {
        long registrosModificados = 0;

        if (db == null) { abrir(); }
        // Same _id rule as update: a missing _id gives 0, and a present one is removed from the
        // values before the update.
        if (registro.containsKey(AuditoriaDbAdapter.C_COLUMNA_ID)) {
            long id = registro.getAsLong(AuditoriaDbAdapter.C_COLUMNA_ID);
            registro.remove(AuditoriaDbAdapter.C_COLUMNA_ID);

            registrosModificados = db.update(AuditoriaDbAdapter.C_TABLA_EVIDENCIAS,
                    registro,
                    AuditoriaDbAdapter.C_COLUMNA_ID + "=" + id,
                    null);
        }
        return registrosModificados;
    }
    
    // ****** NO CONFORMIDADES ******
    // OBTENER UNA NoConformidades DADO UN ID DEL CAPITULO
    public Cursor getRegistroNoConformidades(long idcapitulo) throws SQLException {

        // Same query shape as getRegistroEvidencias but on NoConformidades, using the shared note
        // columns.
        Cursor cursor = db.query(true,
                AuditoriaDbAdapter.C_TABLA_NOCONFORMIDADES,
                columnasNotas,
                AuditoriaDbAdapter.C_COLUMNA_IDCAPITULO + "=" + idcapitulo,
                null,
                null,
                null,
                null,
                null);

        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    // INSERTAR UN REGISTRO RELATIVOS A NO CONFORMIDADES
    public long insertNoConformidades(ContentValues registro) {
        long id;
        if (db == null) { abrir(); }
        // Opens the database lazily like the other write methods; the result is the new row id or
        // -1.
        id = db.insert(AuditoriaDbAdapter.C_TABLA_NOCONFORMIDADES, null, registro);
        return id;
    }
    // ELIMINAMOS UN REGISTRO DE NO CONFORMIDADES
    public long deleteNoConformidades(long id) {
        if (db == null) { abrir(); }
        return db.delete(AuditoriaDbAdapter.C_TABLA_NOCONFORMIDADES,
                AuditoriaDbAdapter.C_COLUMNA_ID + "=" + id,
                null);
    }
    // MODIFICAMOS UN REGISTRO DE NO CONFORMIDADES
    public long updateNoConformidades(ContentValues registro) {
        long registrosModificados = 0;

        if (db == null) { abrir(); }
        // A missing _id leaves the table untouched and returns 0.
        if (registro.containsKey(AuditoriaDbAdapter.C_COLUMNA_ID)) {
            long id = registro.getAsLong(AuditoriaDbAdapter.C_COLUMNA_ID);
            registro.remove(AuditoriaDbAdapter.C_COLUMNA_ID);
    
            registrosModificados = db.update(AuditoriaDbAdapter.C_TABLA_NOCONFORMIDADES,
                    registro,
                    AuditoriaDbAdapter.C_COLUMNA_ID + "=" + id,
                    null);
        }
            return registrosModificados;
        }


    // ****** MEJORAS ******
    // OBTENGO LAS MEJORAS DADO UN IDCAPITULO
    public Cursor getRegistroMejoras(long idcapitulo) throws SQLException {
        // Returns all Mejoras rows for the chapter, with the cursor on the first.
        Cursor cursor = db.query(true,
                AuditoriaDbAdapter.C_TABLA_MEJORAS,
                columnasNotas,
                AuditoriaDbAdapter.C_COLUMNA_IDCAPITULO + "=" + idcapitulo,
                null,
                null,
                null,
                null,
                null);

        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    // INSERTAR UN REGISTRO RELATIVOS A MEJORAS
    public long insertMejoras(ContentValues registro) {
        long id;
        if (db == null) { abrir(); }
        id = db.insert(AuditoriaDbAdapter.C_TABLA_MEJORAS, null, registro);
        return id;
    }

    // ELIMINAMOS UN REGISTRO DE MEJORAS
    public long deleteMejoras(long id) {
        if (db == null) { abrir(); }
        return db.delete(AuditoriaDbAdapter.C_TABLA_MEJORAS,
                AuditoriaDbAdapter.C_COLUMNA_ID + "=" + id,
                null);
    }

    // MODIFICAMOS UN REGISTRO DE MEJORAS
    public long updateMejoras(ContentValues registro) {
        long registrosModificados = 0;

        if (db == null) { abrir(); }
        // Same _id rule as update, applied to Mejoras.
        if (registro.containsKey(AuditoriaDbAdapter.C_COLUMNA_ID)) {
            long id = registro.getAsLong(AuditoriaDbAdapter.C_COLUMNA_ID);
            registro.remove(AuditoriaDbAdapter.C_COLUMNA_ID);

            registrosModificados = db.update(AuditoriaDbAdapter.C_TABLA_MEJORAS,
                    registro,
                    AuditoriaDbAdapter.C_COLUMNA_ID + "=" + id,
                    null);
        }
        return registrosModificados;
    }

    // ****** AYUDA ******
    // OBTENGO LAS PREGUNTAS Y LOS IDS DADOS UN IDCAPITULO
    public Cursor getRegistroAyuda(long idcapitulo) throws SQLException {

        // Returns the QuePreguntar and QueBuscar rows for the chapter, with the cursor on the
        // first; this class has no write methods for Ayuda.
        Cursor cursor = db.query(true,
                AuditoriaDbAdapter.C_TABLA_AYUDA,
                columnasAyuda,
                AuditoriaDbAdapter.C_COLUMNA_IDCAPITULO + "=" + idcapitulo,
                null,
                null,
                null,
                null,
                null);

        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    // ****** IMAGENES  ******
    // OBTENER UN REGISTRO DE IMAGENES DADO UN ID DEL CAPITULO
    public Cursor getSihayImagenes(long idcapitulo) throws SQLException {
        // Runs the same query as getRegistroImagenes; the moveToFirst result or getCount shows
        // whether the chapter has any image rows.
        Cursor cursor = db.query(true,
                AuditoriaDbAdapter.C_TABLA_IMAGENES,
                columnasImagenes,
                AuditoriaDbAdapter.C_COLUMNA_IDCAPITULO + "=" + idcapitulo,
                null,
                null,
                null,
                null,
                null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    // INSERTAR UN REGISTRO RELATIVOS A IMAGENES
    public long insertImagenes(ContentValues registro) {
        long id;
        if (db == null) { abrir(); }
        id = db.insert(AuditoriaDbAdapter.C_TABLA_IMAGENES, null, registro);
        return id;
    }

    // OBTENER LAS IMAGENES DADO UN ID DEL CAPITULO
    public Cursor getRegistroImagenes(long idcapitulo) throws SQLException {

        // Returns every image row of the chapter, with the cursor on the first.
        Cursor cursor = db.query(true,
                AuditoriaDbAdapter.C_TABLA_IMAGENES,
                columnasImagenes,
                AuditoriaDbAdapter.C_COLUMNA_IDCAPITULO + "=" + idcapitulo,
                null,
                null,
                null,
                null,
                null);

        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    // OBTENER UN REGISTRO ESPECÍFICO DE IMAGENES
    public Cursor getRegistroImagen(long id) throws SQLException {

        // Looks up one image by its own _id rather than by chapter.
        Cursor cursor = db.query(true,
                AuditoriaDbAdapter.C_TABLA_IMAGENES,
                columnasImagenes,
                AuditoriaDbAdapter.C_COLUMNA_ID + "=" + id,
                null,
                null,
                null,
                null,
                null);

        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Opens a fresh helper and database, replacing the adapter's own, reads the chapter's images
     * into Imagenes objects, and closes that database before returning. db is then closed but not
     * null, so the lazy-open checks will not reopen it, and abrir must be called again before this
     * adapter is used further.
     */
    public List<Imagenes> getAllImagenes(long idcapitulo) throws SQLException {
        List<Imagenes> listaImagenes = new ArrayList<Imagenes>();
        dbHelper = new AuditoriaDbHelper(this.contexto);
        this.db = dbHelper.getWritableDatabase();

        Cursor cursor = this.db.query(true,
                AuditoriaDbAdapter.C_TABLA_IMAGENES,
                columnasImagenes,
                AuditoriaDbAdapter.C_COLUMNA_IDCAPITULO + "=" + idcapitulo,
                null,
                null,
                null,
                null,
                null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // Entered only when moveToFirst found a row, so a chapter with no images gives an
            // empty list.
            do {
                Imagenes imagen = new Imagenes();
                // Indices follow columnasImagenes: 0 is _id, parsed from its text, 1 to 3 are the
                // three ids, and 4 is the image blob.
                imagen.setID(Integer.parseInt(cursor.getString(0)));
                imagen.setidauditoria(cursor.getInt(1));
                imagen.setidrequerimiento(cursor.getInt(2));
                imagen.setidcapitulo(cursor.getInt(3));
                imagen.setImage(cursor.getBlob(4));

                listaImagenes.add(imagen);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // Closes the database this method opened, which is now the adapter's db field.
        this.db.close();
        return listaImagenes;
    }

    // ELIMINAMOS UN REGISTRO
    public long deleteimagenes(long id) {
        // Deletes one image row by _id and returns the number of rows removed.
        if (db == null) { abrir(); }
        return db.delete(AuditoriaDbAdapter.C_TABLA_IMAGENES,
                AuditoriaDbAdapter.C_COLUMNA_ID + "=" + id,
                null);
    }

}//Fin
