/*
 * Opens the app's SQLite file and, when the file is new, fills it by running the SQL text of each
 * statement element from an XML source. A sql.xml at the root of external storage takes
 * precedence. Otherwise the raw resource sqlen is used when the device language displays as
 * "English", and sqles for any other language. onUpgrade drops the six tables and reruns onCreate;
 * Auditoria.limpiadb also calls it directly to reset the data.
 */
package com.obveria.auditoria91Lite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AuditoriaDbHelper extends SQLiteOpenHelper {
    protected Context context;
    public static final String DATABASE_FILE_PATH = "/sdcard/Gestauditoria";
    private static  String name ="AuditoriaSQLLITE"; //Database name
    private static  int version = 1;  //Database version
    private static SQLiteDatabase.CursorFactory factory = null;
    // Constructor
    public AuditoriaDbHelper(Context context) {
        // The name is joined to getExternalFilesDir(null), so the file lives in the app's external
        // files directory rather than the default database folder; version 1 means onCreate runs
        // only for a new file.
        super(context, context.getExternalFilesDir(null) + File.separator + name, factory, version);
        this.context=context;
    }

    //Con esta modificación lo que hago es detectr el idioma del móvil y así poder seleccionar el XML adecuado
    //Fijarse que también tenemos la opción de estandar, para aquellos móviles que usan otro idioma que nosotros no tenemos en cuenta
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        try
        {
            Toast.makeText(context, "1", 2000).show();
            // getDisplayLanguage names the language in the default locale's own language. An
            // English device gives "English", while a Spanish one gives "español" and falls to
            // sqles.
            String idioma = Locale.getDefault().getDisplayLanguage();
            File _xmlFileSql = new File(Environment.getExternalStorageDirectory().getPath() + "/sql.xml");
            String path = _xmlFileSql.getPath();

            if (_xmlFileSql.exists()) {
                FileInputStream fstream = new FileInputStream(path);
                DocumentBuilderFactory factorytools = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factorytools.newDocumentBuilder();
                InputSource is = new InputSource(fstream);
                Document docXml = builder.parse(is);
                fstream.close();
                docXml.getDocumentElement().normalize();
                NodeList sentences = docXml.getElementsByTagName("statement");
                for (int i = 0; i < sentences.getLength(); i++) {
                    Node statement = sentences.item(i);
                    // Each statement's first child node must hold its SQL text; statements run in
                    // document order, so later ones can use tables made by earlier ones.
                    Node stChild = statement.getChildNodes().item(0);
                    String sql = stChild.getNodeValue();
                    db.execSQL(sql);
                }
            }
            else
                {

                if (idioma.equals("English")){
                InputStream input = context.getResources().openRawResource(R.raw.sqlen);//creamos el InputStream

                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();

                Document docXml = builder.parse(input, null);
                input.close();

                NodeList sentences = docXml.getElementsByTagName("statement");
                for (int i = 0; i < sentences.getLength(); i++)
                {
                    Node statement = sentences.item(i);
                    Node stChild = statement.getChildNodes().item(0);
                    String sql = stChild.getNodeValue();
                    db.execSQL(sql);
                }
                } else {

                    InputStream input = context.getResources().openRawResource(R.raw.sqles);//creamos el InputStream

                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();

                    Document docXml = builder.parse(input, null);
                    input.close();

                    NodeList sentences = docXml.getElementsByTagName("statement");
                    for (int i = 0; i < sentences.getLength(); i++) {
                        Node statement = sentences.item(i);
                        Node stChild = statement.getChildNodes().item(0);
                        String sql = stChild.getNodeValue();
                        db.execSQL(sql);
                    }
                }
            }
        }
        catch (Throwable ex){
            // The failure is shown and rethrown, so the framework's transaction around onCreate
            // rolls back, and the next open runs onCreate again.
            Toast.makeText(context, ex.toString(), 50000).show();
            throw new RuntimeException(ex);
        }

    }
    // para la actualizaciones dropeo las tablas y vuelvo a crear la base de datos
    @Override
    public void onUpgrade(SQLiteDatabase db, int vieja, int nueva) {
        // IF EXISTS lets a partly built database be dropped without error; onCreate then rebuilds
        // and refills every table, and the version numbers are ignored.
        String sql = "DROP TABLE IF EXISTS " + AuditoriaDbAdapter.C_TABLA_CAPITULOS;
        db.execSQL(sql);
        String sql1 = "DROP TABLE IF EXISTS " + AuditoriaDbAdapter.C_TABLA_EVIDENCIAS;
        db.execSQL(sql1);
        String sql2 = "DROP TABLE IF EXISTS " + AuditoriaDbAdapter.C_TABLA_MEJORAS;
        db.execSQL(sql2);
        String sql3 = "DROP TABLE IF EXISTS " + AuditoriaDbAdapter.C_TABLA_NOCONFORMIDADES;
        db.execSQL(sql3);
        String sql4 = "DROP TABLE IF EXISTS " + AuditoriaDbAdapter.C_TABLA_AYUDA;
        db.execSQL(sql4);
        String sql5 = "DROP TABLE IF EXISTS " + AuditoriaDbAdapter.C_TABLA_IMAGENES;
        db.execSQL(sql5);
        onCreate(db);
    }

}
