package com.obveria.auditoria91Lite;

/**
 * One checklist line; Conforme and NoConforme are compared with "S" to pick an icon.
 */
public class Linea {

   public String Item= null;
   public String Texto = null;
   public String Conforme = null;
   public String NoConforme = null;
   
     
   /**
    * Arguments map in order to Item, Texto, Conforme, NoConforme.
    */
   public Linea(String I, String t, String C, String N)
   {
             
       Item= I;
       Texto=t;
       Conforme=C;
       NoConforme =N;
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
