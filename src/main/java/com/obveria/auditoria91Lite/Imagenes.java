/*
 * Holds one image record: four integer ids and the image bytes, filled through a constructor or
 * the setters and read back through the getters. DatabaseDump makes one per row of the image table
 * with the empty constructor and setters, then reads getImage to Base64-encode the blob.
 */
package com.obveria.auditoria91Lite;

public class Imagenes {
	 
    int _id;
    int _idauditoria;
    int _idrequerimiento;
    int _idcapitulo;

    /**
     * The array is kept by reference. The constructors and setImage do not copy it, so later
     * changes by the caller show through getImage.
     */
    byte[] _imagen;
     
    // Empty constructor
    public Imagenes(){
         
    }
    // constructor
    public Imagenes(int id, int idauditoria, int idrequerimiento, int idcapitulo, byte[] imagen){
        this._id = id;
    	this._idauditoria = idauditoria;
    	this._idrequerimiento = idrequerimiento;
        this._idcapitulo = idcapitulo;
        this._imagen = imagen;
    }

    /**
     * _idauditoria keeps its default of 0 with this constructor.
     */
    public Imagenes(int id, int idrequerimiento, int idcapitulo, byte[] imagen){
        this._id = id;
    	this._idrequerimiento = idrequerimiento;
        this._idcapitulo = idcapitulo;
        this._imagen = imagen;
    }
     
    // constructor
    public Imagenes(int idcapitulo, byte[] imagen){
        // _id, _idauditoria and _idrequerimiento stay at 0 with this constructor.
        this._idcapitulo = idcapitulo;
        this._imagen = imagen;
    }
    
 // constructor
    public Imagenes(int idrequerimiento, int idcapitulo, byte[] imagen){
        // _id and _idauditoria stay at 0 here.
        this._idrequerimiento = idrequerimiento;
        this._idcapitulo = idcapitulo;
        this._imagen = imagen;
    }
 // constructor
    public Imagenes(int id){
        // Only the id is set; the other ids stay 0 and the image stays null until setImage is
        // called.
        this._id = id;
    }
    // getting ID
    public int getID(){
        return this._id;
    }
     
    // setting id
    public void setID(int id){
        this._id = id;
    }
     
    // getting idauditoria
    public int getidauditoria(){
        return this._idauditoria;
    }

    // getting idcapitulo
    public int getidcapitulo(){
        return this._idcapitulo;
    }
    
    public int getidrequerimiento(){
        
        return this._idrequerimiento;
    }
    
   
     
    // setting idrequerimiento
    public void setidrequerimiento(int idrequerimiento){
        
        this._idrequerimiento = idrequerimiento;
    }

    // setting idcapitulo
    public void setidcapitulo(int idcapitulo){
        
        this._idcapitulo = idcapitulo;
    }
    
    
     
    
    public void setidauditoria(int idauditoria){
        
        this._idauditoria = idauditoria;
    }

    //getting images
    public byte[] getImage(){
        return this._imagen;
    }
     
    //setting images
    public void setImage(byte[] imagen){
        this._imagen = imagen;
    }
}
