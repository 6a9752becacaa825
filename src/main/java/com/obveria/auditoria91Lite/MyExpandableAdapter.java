/*
 * Feeds an expandable list. Group headers come from parentItems, and each group's children come
 * from the ArrayList of Linea stored at the same index in childItems. Row views are inflated with
 * the inflater passed to setInflater, so that call must come before the list draws any view. Each
 * child view shows a Linea's item and text, picks an icon from its flags, and on click starts
 * RegistroDetalle with the item, the group index and the child position. The clicked child
 * position goes into a static field that getPosicion returns.
 */
package com.obveria.auditoria91Lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MyExpandableAdapter extends BaseExpandableListAdapter {

	 private ArrayList<String> parentItems = null;
    private ArrayList<Object> childItems;
  
    private LayoutInflater inflater;
    private AuditoriaDbAdapter dbAdapter;
    
    /**
     * Static, so every instance of the adapter shares it. It is set on each child click and read
     * by getPosicion.
     */
    private static int posicion;
    private static String Item;
    private Activity activity;
    private ArrayList<Linea> child;
    private SQLiteDatabase db;
    private Cursor cursor;
    
    public MyExpandableAdapter(ArrayList<String> parents, ArrayList<Object> children) 
    {
           this.parentItems = parents;
           this.childItems = children;
    }
 
    public void setInflater(LayoutInflater inflater, Activity activity) {
           this.inflater = inflater;
           this.activity = activity;
    }
 
    
	@Override
    public View getChildView(final int groupPosition, final int childPosition,
                  boolean isLastChild, View convertView, ViewGroup parent) 
    {
           View v = convertView;
           // Each element of childItems must be an ArrayList of Linea; any other type fails with a
           // ClassCastException here.
           child = (ArrayList<Linea>) childItems.get(groupPosition);
           // The list passes a recycled row in convertView, and a new view is inflated only when
           // none is given. The texts and the icon below are therefore set on every call, so a
           // reused view shows nothing from its earlier row.
           if (v == null) 
           {
                  v = inflater.inflate(R.layout.child_view, null);
           }

           TextView tt = (TextView) v.findViewById(R.id.textViewChild);
           if(tt != null)
           {
                  tt.setText(child.get(childPosition).getItem());
           }
           
           TextView tt2 = (TextView) v.findViewById(R.id.textViewChild1);
           if(tt2 != null)
           {
                  tt2.setText(child.get(childPosition).getTexto());
           }
           
			// Conforme is checked first, so a line with both flags "S" shows ic_launcher1.
			// Conforme, and NoConforme when it is reached, must be non-null because equals is
			// called on them.
			if (child.get(childPosition).getConforme().equals("S")){
				ImageView imagen = (ImageView) v.findViewById(R.id.childImage);
				imagen.setImageResource(R.drawable.ic_launcher1);			  
	 } else if (child.get(childPosition).getNoConforme().equals("S")) {
	ImageView ima = (ImageView) v.findViewById(R.id.childImage);
	ima.setImageResource(R.drawable.ic_launcher3);
				
	} else {
		ImageView image = (ImageView) v.findViewById(R.id.childImage);
			image.setImageResource(R.drawable.ic_launcher);
		}
			
	     

					// A new listener is attached on every bind and replaces the one from the
					// view's earlier use. It captures this call's groupPosition and childPosition.
					v.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							Intent intent = new Intent(v.getContext(),RegistroDetalle.class);
		 // The group's list is read again at click time because later getChildView calls for other
		 // groups may have reassigned the shared child field.
		 child = (ArrayList<Linea>) childItems.get(groupPosition);
						// Calls the listener's own getItem below, not the adapter's method, so it
						// gets the Linea's item string.
						Item=this.getItem(groupPosition, childPosition);
						long id=getChildId(groupPosition, childPosition);
						posicion=childPosition;
						// For a tap on the third child of group 1, the intent carries
						// C_COLUMNA_ID1 set to that Linea's item, C_COLUMNA_ID2 = 1 and _id = 2L.
						intent.putExtra("C_COLUMNA_ID1", Item);
						intent.putExtra("C_COLUMNA_ID2", groupPosition);
						intent.putExtra("_id", id);
						v.getContext().startActivity(intent);
						     
							  
					
					
				}
				private String getItem(int g, int c) {
				return child.get(c).getItem();
				
}
			});
           
           return v;
    }

 @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) 
    {
           View v = convertView;
           // The root of parent_view must be a CheckedTextView, because the view itself is cast.
           // Its checked state follows whether the group is expanded.
           if (v == null) {
                  v = inflater.inflate(R.layout.parent_view, null);
           }
           ((CheckedTextView) v).setText(parentItems.get(groupPosition));
           ((CheckedTextView) v).setChecked(isExpanded);
           return v;
    }
 
	@Override
	public Object getChild(int groupPosition, int childPosition) {
	// Returns null instead of the Linea; getChildView reads the child's data from childItems
	// directly.
	return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
	// Child ids are just positions, so they are unique only within one group; hasStableIds returns
	// false to match.
	return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
	return ((ArrayList<Linea>)childItems.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
	return null;
	}
	
	@Override
	public int getGroupCount() {
	return parentItems.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
	// Every group gets id 0.
	return 0;
	}

	@Override
	public boolean hasStableIds() {
	return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
	// Returns false; child taps are handled by the OnClickListener attached in getChildView.
	return false;
	}

 
    public void onGroupCollapsed(int groupPosition) 
    {
           super.onGroupCollapsed(groupPosition);     
    }
 
    public void onGroupExpanded(int groupPosition) 
    {
           super.onGroupExpanded(groupPosition);
    }
    
    private Context context;
    /**
     * Leaves parentItems and childItems null, so getGroupCount or getChildrenCount throw unless the
     * other constructor is used.
     */
    public MyExpandableAdapter(Context context) {

           this.context = context;

    }

    public void notifyDataSetChanged() {
           super.notifyDataSetChanged();
    }
    
    public void registerDataSetObserver(DataSetObserver arg0) {
           super.registerDataSetObserver(arg0);
    }

    // método para obtener la posición actual
    public int getPosicion() {
           // Returns the child position from the last click in any instance, or 0 if there has
           // been no click yet.
           return posicion;
    }
	}
