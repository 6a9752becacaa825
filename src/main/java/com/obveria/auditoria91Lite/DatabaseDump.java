package com.obveria.auditoria91Lite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class DatabaseDump {
	
	/**
	 * Default path; the constructor always overwrites it with destXmlFilename.
	 */
	private String mDestXmlFilename = "/sdcard/export.xml";
	private SQLiteDatabase mDb;
	private Exporter mExporter;

	/**
	 * Create DatabaseDump instance
	 * 
	 * @param db -
	 *            database to dump
	 * @param destXmlFilename -
	 *            file path to which database will be dumped
	 */
	public DatabaseDump(SQLiteDatabase db, String destXmlFilename) {
		mDb = db;
		mDestXmlFilename=destXmlFilename;
		try {
			
			
			// If creating or opening the file fails, the exception is only printed and mExporter
			// stays null, so a later exportData call writes nothing.
			File file = new File(mDestXmlFilename);
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			mExporter = new Exporter(bos);
						
			
   		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
	}

	/**
	 * Dumps current database
	 */
	public void exportData() {
		if (mExporter == null) return;

		try {
			// The whole dump is a single root element; an IOException midway leaves the file
			// without endDbExport and unclosed.
			mExporter.startDbExport(mDb.getPath());

			// get the tables
			String sqlTables = "SELECT * FROM sqlite_master";
			
			// sqlite_master lists indexes, triggers and views as well as tables; only the tables
			// are passed to exportTable.
			Cursor cur = mDb.rawQuery(sqlTables, new String[0]);
			cur.moveToFirst();

			String tableName;
			// Loops by position, not by the return of moveToNext; an empty result gives position 0
			// and count 0, so the loop body never runs.
			while (cur.getPosition() < cur.getCount()) {
				tableName = cur.getString(cur.getColumnIndex("name"));
				// don't process these two tables since they are used
				// for metadata storage
				if (cur.getString(cur.getColumnIndex("type")).equals("table") &&
									!tableName.equals("android_metadata") &&
									!tableName.equals("sqlite_sequence")) {
					exportTable(tableName);
				}
				cur.moveToNext();
			}
			cur.close();

			mExporter.endDbExport();
			// close file
			mExporter.close();
	
		} catch (IOException e) {
		
			e.printStackTrace();
		}
	}

	private void exportTable(String tableName) throws IOException {
		Cursor cursor ;
		mExporter.startTable(tableName);

		// get everything from the table; images are read with their blob
		// column aliased as "image"
		String sql;
		if (tableName.equals(AuditoriaDbAdapter.C_TABLA_IMAGENES)){
			// Column order matters: the image branch below reads columns 0 to 4 by index, so this
			// select list must stay in this order.
			sql="select _id,IdAuditoria,IdRequerimiento, IdCapitulo, imagen as image from " + tableName;
		}else{
			// The table name is concatenated without quoting, so a name that needs quoting makes
			// this query fail.
			sql= "select * from " + tableName;
		}
		cursor = mDb.rawQuery(sql, new String[0]);
		int numcols = cursor.getColumnCount();
		cursor.moveToFirst();

		// move through the table, creating rows
		// and adding each column with name and value
		// to the row
		while (cursor.getPosition() < cursor.getCount()) {
			mExporter.startRow();
			String name;
			String val = null;
			for (int idx = 0; idx < numcols; idx++) {
				name = cursor.getColumnName(idx);
				// Only the aliased "image" column is Base64 encoded; every other column, including
				// other blobs, goes through getString.
				if (name.equals("image")) {
					Imagenes imagen = new Imagenes();
					// parseInt throws NumberFormatException if _id is null or not an integer.
					imagen.setID(Integer.parseInt(cursor.getString(0)));
					imagen.setidauditoria(cursor.getInt(1));
					imagen.setidrequerimiento(cursor.getInt(2));
					imagen.setidcapitulo(cursor.getInt(3));
					imagen.setImage(cursor.getBlob(4));
					
					// val is the Base64 of this row's blob; DEFAULT adds line breaks every 76 chars.
					val = Base64.encodeToString(imagen.getImage() , Base64.DEFAULT);
				}else{
					// A NULL column gives null here, which addColumn writes as the text "null".
					val = cursor.getString(idx);
				}
				
				mExporter.addColumn(name, val);
			}
			mExporter.endRow();
			cursor.moveToNext();
		}
		cursor.close();
		mExporter.endTable();
	}

	/**
	 * Writes a flat XML format; '&' and '<' in values are escaped, but quotes in names produce
	 * malformed XML.
	 */
	class Exporter {
		private BufferedOutputStream mbufferos;
		private static final String START_DB = "<export-database name='";
		private static final String START_TABLE = "<table name='";
		private static final String START_ROW = "<row>";
		private static final String START_COL = "<col name='";
		private static final String CLOSING_WITH_TICK = "'>";
		private static final String END_COL = "</col>";
		private static final String END_ROW = "</row>";
		private static final String END_TABLE = "</table>";
		private static final String END_DB = "</export-database>";

		/**
		 * Reads the outer field mDestXmlFilename, so it needs an enclosing DatabaseDump instance.
		 */
		public Exporter() throws FileNotFoundException {
			this(new BufferedOutputStream(new FileOutputStream(
					mDestXmlFilename)));
		}

		public Exporter(BufferedOutputStream bos) {
			mbufferos = bos;
		}

		public void close() throws IOException {
			if (null != mbufferos) {
				
				mbufferos.close();
			}
		}

		public void startDbExport(String dbName) throws IOException {
			StringBuilder stb = new StringBuilder();
			stb.append(START_DB).append(dbName).append(CLOSING_WITH_TICK);
			// getBytes uses the platform default charset, so non-ASCII text is encoded per device
			// setting.
			mbufferos.write(stb.toString().getBytes());
		}

		public void endDbExport() throws IOException {
			mbufferos.write(END_DB.getBytes());
		}

		public void startTable(String tableName) throws IOException {
			// start table
			StringBuilder stb = new StringBuilder();
			stb.append(START_TABLE).append(tableName).append(CLOSING_WITH_TICK);
			mbufferos.write(stb.toString().getBytes());
		}

		public void endTable() throws IOException {
			mbufferos.write(END_TABLE.getBytes());
		}

		public void startRow() throws IOException {
			mbufferos.write(START_ROW.getBytes());
		}

		public void endRow() throws IOException {
			mbufferos.write(END_ROW.getBytes());
		}

		public void addColumn(String name, String val) throws IOException {
			val = String.valueOf(val).replace("&", "&amp;").replace("<", "&lt;");
			StringBuilder stb = new StringBuilder();
			// Example: name "x", val "5" writes <col name='x'>5</col>.
			stb.append(START_COL).append(name).append(CLOSING_WITH_TICK).append(val).append(END_COL);
			mbufferos.write(stb.toString().getBytes());		
		}

	}// end class Exporter
	
}
