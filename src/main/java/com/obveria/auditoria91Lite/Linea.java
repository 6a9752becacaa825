/*
 * Holds the four strings of one row shown by MyExpandableAdapter: Item and Texto fill its two text
 * views, and Conforme or NoConforme equal to "S" select its icon.
 */
package com.obveria.auditoria91Lite;

public class Linea {

   public String Item= null;
   public String Texto = null;
   public String Conforme = null;
   public String NoConforme = null;
   
     
   public Linea(String item, String texto, String conforme, String noConforme)
   {
             
       Item= item;
       Texto=texto;
       Conforme=conforme;
       NoConforme =noConforme;
   }

   
   public String getTexto() {
          return Texto;
   }
   
   public String getItem() {
       return Item;
   }
   
   public String getConforme() {
	   return Conforme;
}
   
public String getNoConforme() {
	   return NoConforme;
}

   

  
}
