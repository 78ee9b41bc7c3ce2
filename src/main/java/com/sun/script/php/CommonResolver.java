/*
 * Maps the two known web-app DTD system identifiers to the local file given to setDtdFile, so the
 * parser reads that file instead. Any other identifier returns null, leaving resolution to the
 * parser's default.
 */
package com.sun.script.php;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/* Implementation of the interface EntityResolver   */
class CommonResolver implements EntityResolver {
   String strDtdFile;
   void setDtdFile(String arg) { strDtdFile = arg; } 
   @Override
   public InputSource resolveEntity(String publicID, String systemID) throws SAXException {
       if( systemID.equals("http://java.sun.com/dtd/web-app_2_3.dtd") ) {
          return new InputSource(strDtdFile);
       } else if( systemID.equals("http://java.sun.com/j2ee/dtds/web-app_2_2.dtd") ) {
          return new InputSource(strDtdFile);
       }
       return null;
   }
}
