package com.obveria.auditoria91Lite;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * One row a photo: the row's layout is an ImageView showing the decoded image. Row ids are
 * positions, as VisualizarImagenes' context menu expects.
 */
public class ImagenesAdapter extends ArrayAdapter<Imagenes> {

    private int layoutResourceId;

    public ImagenesAdapter(Context context, int layoutResourceId, List<Imagenes> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imagen = (ImageView) convertView;
        if (imagen == null) {
            imagen = (ImageView) LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        byte[] foto = getItem(position).getImage();
        imagen.setImageBitmap(BitmapFactory.decodeByteArray(foto, 0, foto.length));
        return imagen;
    }
}
