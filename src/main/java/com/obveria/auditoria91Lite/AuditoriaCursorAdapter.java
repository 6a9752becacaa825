/*
 * Shows each row's Descripcion as one line of text in the platform's one-line dropdown layout.
 */
package com.obveria.auditoria91Lite;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

public class AuditoriaCursorAdapter extends CursorAdapter {

    private AuditoriaDbAdapter dbAdapter = null;

    public AuditoriaCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        dbAdapter = new AuditoriaDbAdapter(context);
        dbAdapter.abrir();
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // The cast holds because the root of simple_dropdown_item_1line is a TextView.
        TextView texto = (TextView) view ;
        texto.setText(cursor.getString(cursor
                .getColumnIndex(AuditoriaDbAdapter.C_COLUMNA_DESCRIPCION)));

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false so that CursorAdapter can attach and recycle the view itself.
        View v =
                inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        return v;
    }

}
