/*
 * Edits servlet-container XML configuration files in place from the command line. main picks one
 * of three modes from the first argument. The first registers a script servlet, its init-param and
 * three URL mappings in web.xml. The second appends a classpath entry to a JAVA element's
 * serverclasspath attribute, and the third adds or updates a Context element under Host in
 * Tomcat's server.xml. Each mode parses the file into a DOM tree and runs search-then-modify
 * helpers that return true only when they change the tree. The file is written back, after
 * backupFile copies it to the first free .bakN name, only if something changed.
 */
package com.sun.script.php;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

/**
 * Has no instance fields; main creates one instance and calls exactly one configure method on it.
 */
class ConfigTomcat {
   /**
    * URL patterns routed to the script servlet; configurePhpServlet ensures one servlet-mapping
    * per pattern.
    */
   final static String servletMappingSubTag2Value1 = "*.js";
   final static String servletMappingSubTag2Value2 = "*.php";
   final static String servletMappingSubTag2Value3 = "*.groovy";
   /**
    * Tag names and values of the servlet element, which searchAndModify1 finds by servlet-name and
    * completes with servlet-class.
    */
   final static String servletTag = "servlet";
   final static String servletSubTag1 = "servlet-name";
   final static String servletSubTag1Value = "JSR223Script";
   final static String servletSubTag2 = "servlet-class";
   final static String servletSubTag2Value = "com.sun.script.http.ScriptServlet";

   /**
    * The servlet-mapping's servlet-name value matches servletSubTag1Value so each mapping points
    * at the servlet above.
    */
   final static String servletMappingTag = "servlet-mapping";
   final static String servletMappingSubTag1 = "servlet-name";
   final static String servletMappingSubTag1Value = "JSR223Script";
   final static String servletMappingSubTag2 = "url-pattern";

   /**
    * The init-param nested inside a newly created servlet element, setting script-blocks to
    * js,groovy.
    */
   final static String initParamTag = "init-param";
   final static String initParamSubTagName1 = "param-name";
   final static String initParamSubTagValue1 = "script-blocks";
   final static String initParamSubTagName2 = "param-value";
   final static String initParamSubTagValue2 = "js,groovy";

   /**
    * Local DTD handed to CommonResolver; main overwrites it with args[1] before any parse.
    */
   static String strDtdVerificationfile = "/tmp/web-app_2_3.dtd";

   /**
    * Visits every descendant of elem named tagName in document order and reports its type and
    * value through debugPrint. Under DOM an element's node value is null, so value reads null for
    * element nodes.
    */
   void printChildNodesOfElement(Element elem, String tagName) {
           NodeList lst;
           int length;
           int i;
           lst = elem.getElementsByTagName(tagName);
           length = lst.getLength();
           debugPrint( "count = "+length);
           for(i=0; i<length; i++) {
             Node node;
             short type;
             String value;
             node = lst.item(i);
               type = node.getNodeType();
               value = node.getNodeValue();
             if( type == Node.ELEMENT_NODE) {
                  debugPrint( "Element Node : " );
             }
                  debugPrint( "    i=" + i + " type = " + type + " value = " + value );
           }
   }

   /**
    * The body is empty, so every diagnostic message passed here is dropped; putting a print here
    * enables tracing throughout the class.
    */
   static void debugPrint(String msg) {
   }
   // Search for the servlet Node in the document.
   Node searchServletNode(Document doc, String mainTag, String childTag1, String childVal1) {
           NodeList lst;
           int length;
           int i;
           // Returns the first mainTag element in document order that has a direct child element
           // childTag1 whose first child's value equals childVal1, or null if none. Only direct
           // children are examined.
           lst = doc.getElementsByTagName(mainTag);
           length = lst.getLength();
           debugPrint( length+"");
           for(i=0; i<length; i++) {
             Node node;
             NodeList childlst;
             int j;
             int childlength;
             node = lst.item(i);
             childlst = node.getChildNodes();
             childlength = childlst.getLength();
             for(j=0; j<childlength; j++) {
                       Node childNode;
                       short childType;
                       String childName;
                       childNode = childlst.item(j);
                       childType = childNode.getNodeType();
                       childName = childNode.getNodeName();
                       if( childType == Node.ELEMENT_NODE && childName.equals(childTag1) ) {
                             String childValue;
                             Element ce=(Element)childNode;
                             // The element's first child is taken as its text, so the value must
                             // be written with no surrounding whitespace inside the tag for the
                             // equals check to succeed.
                             childNode=ce.getFirstChild();
                             childValue=childNode.getNodeValue();
               debugPrint( "Element Node : " + childValue + "++");
                             if( childValue.equals(childVal1) ) {
                                return node;  // return the node which matches
                             }
                       }
           }
         }
       return null;
   }

   // This is an overloaded function which checks if the value is already there.
   boolean searchServletNode(
         Document doc, 
         String mainTag, 
         String childTag1, 
         String childVal1,
         String childTag2, 
         String childVal2) {
           NodeList lst;
           int length;
           int i;
           // Returns true only if a single mainTag element has both a childTag1 child valued
           // childVal1 and a childTag2 child valued childVal2. The flags are reset for each
           // mainTag element, so matches from two different elements never combine.
           lst = doc.getElementsByTagName(mainTag);
           length = lst.getLength();
           debugPrint( length+"");
           for(i=0; i<length; i++) {
             Node node;
             NodeList childlst;
             int j;
             int childlength;
             boolean soFarOk1=false;
             boolean soFarOk2=false;
             node = lst.item(i);
             childlst = node.getChildNodes();
             childlength = childlst.getLength();
             for(j=0; j<childlength; j++) {
                       Node childNode;
                       short childType;
                       String childName;
                       childNode = childlst.item(j);
                         childType = childNode.getNodeType();
                         childName = childNode.getNodeName();
                       if( childType == Node.ELEMENT_NODE && childName.equals(childTag1) ) {
                        String childValue;
                     Element ce=(Element)childNode;
                            childNode=ce.getFirstChild();
                            childValue=childNode.getNodeValue();
                            debugPrint( "Element Node : " + childValue + "++");
                      if( childValue.equals(childVal1) ) {
                                soFarOk1=true;
                             }
                       } else {
                             if( childType == Node.ELEMENT_NODE && childName.equals(childTag2) ) {
                         String childValue;
                         Element ce=(Element)childNode;
                         childNode=ce.getFirstChild();
                         childValue=childNode.getNodeValue();
                         debugPrint( "Element Node : " + childValue + "++");
                      if( childValue.equals(childVal2) ) {
                        soFarOk2=true;
                      }
                       }
                       // This combined test sits in the else branch, so it runs while visiting a
                       // child that is not a childTag1 element, such as the childTag2 element
                       // itself or later whitespace text.
                       if (soFarOk1 == true && soFarOk2 == true) {
                         return true;
                       }
                       }
                 }
           }
           return false;
   }

   Element createNewElement(Document doc, 
                                 String rootTag,
                         String subTag1, String subTagVal1, 
                         String subTag2, String subTagVal2,
                                 String tabs) {
       // Builds a detached rootTag element with two text-valued children, subTag1 then subTag2,
       // separated by newline-and-indent text nodes so the serialized file stays indented. tabs
       // adds extra indent for nesting: with four spaces, as for init-param, children get twelve
       // spaces and the closing tag eight. The caller must insert the result into the tree.
       Element root;
       Text text;
       root=doc.createElement(rootTag);
       text=doc.createTextNode("\n        " + tabs);
       root.appendChild(text);
       Element ce = doc.createElement(subTag1);
       text=doc.createTextNode(subTagVal1);
       ce.appendChild(text);
       root.appendChild(ce);
       text=doc.createTextNode("\n        " + tabs);
       root.appendChild(text);
       ce= doc.createElement(subTag2);
       text=doc.createTextNode(subTagVal2);
       ce.appendChild(text);
       root.appendChild(ce);
       text=doc.createTextNode("\n    " + tabs);
       root.appendChild(text);
       debugPrint( "creating element = " + root.toString());
       return root;
   }

   Element createNewElement1(Document doc, 
                                 String rootTag,
                         String subTag1, String subTagVal1, 
                         String subTag2, String subTagVal2, Element element) {
       // Same layout as createNewElement without extra indent, plus the supplied element appended
       // as a third child after subTag2. This is how a new servlet is created already holding its
       // init-param.
       Element root;
     Element ce;
     Text text;
       root=doc.createElement(rootTag);
       ce= doc.createElement(subTag1);
       text=doc.createTextNode(subTagVal1);
       ce.appendChild(text);
       text=doc.createTextNode("\n        ");
       root.appendChild(text);
       root.appendChild(ce);
       ce= doc.createElement(subTag2);
       text=doc.createTextNode(subTagVal2);
       ce.appendChild(text);
       text=doc.createTextNode("\n        ");
       root.appendChild(text);
       root.appendChild(ce);
     text=doc.createTextNode("\n        ");
     root.appendChild(text);
     root.appendChild(element);
       text=doc.createTextNode("\n    ");
       root.appendChild(text);
       debugPrint( "creating element = " + root.toString());
       return root;
   }

   // Modify the current element.
   boolean modifyCurrentElement(Node node, String subTag, String subVal) 
                   throws Exception {
           // Sets the text of the first direct child element named subTag to subVal. Returns true
           // if the text changed and false if it already equaled subVal. Throws if node has no
           // such child, so callers must pass a node known to contain subTag.
           NodeList lst;
           int  i;
           boolean retval=false;
           lst = node.getChildNodes();
             debugPrint("Inside modifyCurrentElement");
           for(i=0; i<lst.getLength(); i++) {
             Node childNode;
             short childType;
             String childName;
             childNode = lst.item(i);
             childType = childNode.getNodeType();
             childName = childNode.getNodeName();
             if( childType == Node.ELEMENT_NODE && childName.equals(subTag) ) {
                     String childValue;
                     Element ce=(Element)childNode;
              childNode=ce.getFirstChild();
                     childValue=childNode.getNodeValue();
                     debugPrint( "Element Node : " + childValue + "++");
               if( !childValue.equals(subVal) ) {
                       // The existing text node is updated in place, so the subTag element and its
                       // position stay unchanged.
                       childNode.setNodeValue( subVal );
                               retval=true; // return true value
               }
               // Only the first matching child is considered; any later duplicates are left
               // untouched.
               return retval;
                }
       }
       throw( new Exception("subElement "+subTag+" Not Found") );
   }

   void copyFile(String from, String to) throws Exception {
       File fromFile = new File(from);
       File toFile = new File(to);
       InputStream inStream = new FileInputStream(fromFile);
       OutputStream outStream = new FileOutputStream(toFile);
       // Copies in 1024-byte chunks until read reports end of stream (-1), caught by the <= 0
       // test. FileOutputStream creates or truncates the target.
       byte buffer[] = new byte[1024];
       while (true) {
         int bytesRead  = inStream.read(buffer);
         if (bytesRead<=0) {
           break;
         }
         outStream.write(buffer, 0, bytesRead);
       }
       inStream.close();
       outStream.close();
   }

   // Create a Backup File
   boolean backupFile( String strBackupFile ) throws Exception {
     // Tries suffixes .bak0 through .bak9999 and copies to the first name that does not exist, so
     // earlier backups are never overwritten. For example, with web.xml.bak0 and web.xml.bak1
     // present, the copy goes to web.xml.bak2. Returns false without copying if all 10000 names
     // are taken.
     int fileVersion = 0;
     boolean returnVal = false;
       for( fileVersion=0; fileVersion<10000; fileVersion++) {
          String strTemp= strBackupFile + ".bak" + fileVersion;
         // check for existence
       File fd=new File(strTemp);
       if( !fd.exists() ) {
         System.out.println("File " + strBackupFile + " is backed up to " + strTemp );
         copyFile( 
             strBackupFile, 
             strTemp
         );
         returnVal = true;
         break;
       }
     }
     return returnVal;
   }

   // Function to modify the XML file
   void writeXMLFile_TomcatServerXml( Document doc, String strFileName ) throws Exception {
       DOMSource domSource;
       StreamResult streamResult;
       TransformerFactory tf;
       Transformer serializer;
     DocumentType docType = null;

     // The backup is taken before transform rewrites the file at strFileName.
     backupFile(strFileName);
       docType = doc.getDoctype();

       domSource = new DOMSource(doc);
       streamResult = new StreamResult( new File(strFileName) );

       // Serializes in ISO-8859-1; unlike writeXMLFile, no DOCTYPE output properties are set here.
       tf = TransformerFactory.newInstance();
       serializer = tf.newTransformer();
       serializer.setOutputProperty(OutputKeys.ENCODING,"ISO-8859-1");
       serializer.transform(domSource, streamResult);
   }

   void writeXMLFile(Document doc, String strFileName) throws Exception {
       DOMSource domSource;
       StreamResult streamResult;
       TransformerFactory tf;
       Transformer serializer;
     DocumentType docType;

     backupFile(strFileName);
       docType = doc.getDoctype();
       domSource = new DOMSource(doc);
       streamResult = new StreamResult( new File(strFileName) );

       tf = TransformerFactory.newInstance();
       serializer = tf.newTransformer();
       serializer.setOutputProperty(OutputKeys.ENCODING,"ISO-8859-1");
     serializer.getOutputProperties();
     // Copying the parsed DOCTYPE's public and system ids into the output properties makes the
     // serializer emit a DOCTYPE declaration, keeping web.xml tied to its DTD. This is skipped
     // when the input had no DOCTYPE.
     if( docType != null ) {
       serializer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC,docType.getPublicId());
       serializer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM,docType.getSystemId());
     }
       serializer.transform(domSource, streamResult);
   }
     
   // This function searches the node and creates a new one if necessary and if there is 
   // a new one, modify all other elements if necessary
   boolean searchAndModify(
       Document doc,
       String rootTag, 
       String rootTagSub1,
       String rootTagSubVal1, 
       String rootTagSub2,
       String rootTagSubVal2) throws Exception {
       Element root;
       Node node;
       NodeList entries;
       Node modifyNode;
       
       // Ensures some rootTag element pairs rootTagSubVal1 with rootTagSubVal2, returning true if
       // doc changed. If the exact pair exists it returns false. If an element with the
       // rootTagSub2 value exists, its rootTagSub1 text is rewritten; otherwise a new element is
       // inserted. For example, a servlet-mapping for *.php naming another servlet gets its
       // servlet-name set to JSR223Script.
       if( searchServletNode( doc, rootTag, rootTagSub1, rootTagSubVal1, rootTagSub2, rootTagSubVal2) ) {
               return false;
       }
       // check if one of the values like rootTagSub2 Exists, if so, we modify it, else create a new one.
       else if((   node = searchServletNode(doc, rootTag, rootTagSub2, rootTagSubVal2))   == null) {
          root = createNewElement(
              doc, 
              rootTag,
              rootTagSub1, rootTagSubVal1,
              rootTagSub2, rootTagSubVal2,
              "" );
          {
            // New elements go under the first web-app element, fetched before the empty check
            // because both branches use it.
            NodeList tempEntries = doc.getElementsByTagName("web-app");
            entries = doc.getElementsByTagName(rootTag);
            if( entries == null || entries.getLength() == 0 ) {
               /* when there are no entires of this element */
              node = tempEntries.item(0);
              node.appendChild(root);
              node.appendChild(doc.createTextNode("\n\n\n"));
            } else {
              // Placing the new element after the last existing rootTag element keeps like
              // elements grouped. The whitespace text goes before modifyNode's old next sibling,
              // so it becomes modifyNode's next sibling; root then goes before the node after that
              // text, landing right after it. If modifyNode was the last child, both references
              // are null and insertBefore appends, giving the same order.
              modifyNode = entries.item(entries.getLength()-1);
              Text text = doc.createTextNode("\n\n    ");
              tempEntries.item(0).insertBefore(text,modifyNode.getNextSibling());
              tempEntries.item(0).insertBefore(root,modifyNode.getNextSibling().getNextSibling());
            } 
          }
          return true;
       } else {
        // modify all other sub-elements that are necessary like rootTagSub1 etc..
        return modifyCurrentElement(node, rootTagSub1, rootTagSubVal1);
       }
   }

   boolean searchAndModify1( Document doc, String rootTag, String rootTagSub1, String rootTagSubVal1,
                                     String rootTagSub2, String rootTagSubVal2, Element element) throws Exception {
       Element root;
       Node node;
       boolean modified;
       NodeList entries;
       Node modifyNode;
       
       // Looks up the servlet by its rootTagSub1 value only. If it is absent, a new element with
       // both values and the supplied element is placed as in searchAndModify. If it is present,
       // only its rootTagSub2 text is brought in line and element is not added. Returns whether
       // doc changed.
       if( (node = searchServletNode( doc, rootTag, rootTagSub1, rootTagSubVal1)) == null  ) {
          root = createNewElement1(
              doc, 
              rootTag,
              rootTagSub1, rootTagSubVal1,
              rootTagSub2, rootTagSubVal2,
            element);
         modified = true;
              {
           NodeList tempEntries = doc.getElementsByTagName("web-app");
           entries = doc.getElementsByTagName(rootTag);
           if( entries == null || entries.getLength() == 0 ) {
          // when there are no entires of this element
              node = tempEntries.item(0);
        node.appendChild(root);  // append it to web-app
           } else {
        modifyNode = entries.item(entries.getLength()-1);
              Text text = doc.createTextNode("\n\n    ");
        tempEntries.item(0).insertBefore(text,modifyNode.getNextSibling());
        tempEntries.item(0).insertBefore(root,modifyNode.getNextSibling().getNextSibling());
           } 
        }
     } else {
        debugPrint( "node"+rootTagSub1+" "+rootTagSubVal1+" "+rootTagSub2+" "+rootTagSubVal2+"Found");
                  // Throws if the found servlet lacks a rootTagSub2 child; the exception reaches
                  // configurePhpServlet's catch.
                  modified = modifyCurrentElement(node, rootTagSub2, rootTagSubVal2); // Modify all other sub-elements that are necessary
                  debugPrint( "modifyCurrentElement returned " + modified );
     }
     return modified;
   }

   // Modify the Server.xml file
   boolean searchAndModifyAttribute(Document doc, String tagName, String attrName, String attrVal) throws Exception {
       NodeList entries;
       Element elementObj;
       int length;
       boolean retval=false;
       String value;
       // Ensures attrVal is one entry of the path-separator-delimited list in attrName on the
       // first tagName element, appending it if missing. Throws when no tagName element exists.
       entries = doc.getElementsByTagName(tagName);
       length = entries.getLength();
       String separator = File.pathSeparator;
       if( length <= 0 )
           throw( new Exception("No "+tagName+" Found in document") );
       // Backslashes become forward slashes before comparing and appending, so C:\lib\x.jar is
       // handled as C:/lib/x.jar.
       attrVal = attrVal.replaceAll("\\\\","/"); 
       elementObj = (Element) entries.item(0);
       value= elementObj.getAttribute(attrName);
       // The regex accepts attrVal only as a whole entry: at the start or after a separator, and
       // at the end or before a separator. Pattern.quote makes dots and other characters literal.
       // With separator ':' and attrVal /a/b.jar, /x.jar:/a/b.jar matches, while /a/b.jar2 does
       // not and gets the entry appended.
       String classRegex = "(^|.*"
                     + separator 
                     + ")"
                     + Pattern.quote(attrVal)
           + "(" 
                     + separator 
                     + ".*|$)";
       debugPrint("attributeVal =  "+value);
       debugPrint("regex = "+ classRegex);
       if( value.matches(classRegex) ) {
         retval=false;
       } else {
          elementObj.removeAttribute(attrName);
              // The new entry follows the existing value after one separator, e.g. /x.jar becomes
              // /x.jar:/a/b.jar.
              elementObj.setAttribute(attrName, value+separator+attrVal);
          retval = true;
       }   
       return retval;
   }

   // Get First Element
   Element getFirstElement(Object obj, String tagName) 
         throws Exception {
       NodeList entries;
       Node node;
       // Accepts a Document or an Element as the search root, since each declares its own
       // getElementsByTagName. Returns the first descendant named tagName in document order, and
       // throws for any other argument type or when no such element exists.
       if( obj instanceof Element ) {			// You can get function overloading like this
         entries = ((Element)obj).getElementsByTagName(tagName);
       } else if ( obj instanceof Document ) {
         entries = ((Document)obj).getElementsByTagName(tagName);
       } else {
         throw( new Exception("Illegal Argument to getFirstElement") );
       }
       if( entries.getLength() <= 0 ) {
           throw( new Exception("No "+tagName+" element Found in document") );
       }
       node = entries.item(0);
       if( node.getNodeType() != Node.ELEMENT_NODE ) 
         throw( new Exception("No "+tagName+" element Found in document") );
       return (Element) node;
   }

   boolean modifyContextElement(Document doc, Element contextElement, String docBase) 
             throws Exception {
     boolean returnVal=false;
     // Returns false only when docBase is already present with exactly the requested value.
     // Otherwise it sets the attribute, adding it if absent, and returns true.
     if( contextElement.hasAttribute("docBase") 
             && contextElement.getAttribute("docBase").compareTo(docBase) == 0 ) {
       returnVal = false;
     } else {
       contextElement.setAttribute( "docBase", docBase );
       returnVal = true;
     }
     return returnVal;
   }
     
   Element createContextElement( Document doc, String docBase ) throws Exception {
        // Builds a detached Context for the /jsr223samples path with the given docBase, reloading
        // and cross-context access on, and a file Logger child indented by whitespace text nodes.
        // The caller attaches it under Host.
        Element e = doc.createElement("Context");
        e.setAttribute("path","/jsr223samples");
        e.setAttribute("docBase",docBase);
        e.setAttribute("debug","0");
        e.setAttribute("reloadable","true");
        e.setAttribute("crossContext","true");

        Element l = doc.createElement("Logger");
        l.setAttribute("className","org.apache.catalina.logger.FileLogger");
        l.setAttribute("prefix","localhost_jsr223");
        l.setAttribute("suffix",".txt");
        e.appendChild(doc.createTextNode("\n        "));
        e.appendChild(l);
        e.appendChild(doc.createTextNode("\n    "));
        debugPrint( "creating element = " + e.toString());
        return e;
   }

   boolean createOrModifyContextElement(Document doc, String docBase) throws Exception {
     Element serverElement;
     Element serviceElement;
     Element hostElement;
     NodeList contextObjects;
     Element wantedContextElement=null;
     int numContexts;
     // Server, Service and Host must all exist or getFirstElement throws. Host is searched among
     // all descendants of Server, so it is found wherever it sits below Server.
     serverElement = getFirstElement(doc,"Server");
     serviceElement = getFirstElement(serverElement,"Service");
     hostElement = getFirstElement(serverElement,"Host");
     contextObjects=hostElement.getElementsByTagName("Context") ;
     numContexts=contextObjects.getLength();
     if( numContexts >= 0 ) {
          Element currentContextElement;
          // Picks the first Context under Host whose path is exactly /jsr223samples; other
          // Contexts are left alone.
          for(int i=0; i<numContexts ; i++ ) {
            currentContextElement=(Element)contextObjects.item(i);
             if( currentContextElement.hasAttribute("path")) {
               String pathVal;
               pathVal=currentContextElement.getAttribute("path");
               if( pathVal != null && pathVal.compareTo("/jsr223samples") == 0 ) {
                 wantedContextElement=currentContextElement; 
                 break;
               }
             }
          }
     }
      // now create the context element if need be.
      if( wantedContextElement == null ) {
           Element contextElement;
           Node aNode;
           // With no matching Context, a new one becomes Host's last child and the method reports
           // a change; otherwise only the docBase of the found Context is brought in line.
           contextElement=createContextElement( doc, docBase );
           aNode=doc.createTextNode("\n\n    ");
           hostElement.appendChild(aNode);
           hostElement.appendChild(contextElement);
           hostElement.appendChild(aNode);
           debugPrint( "document element = " + doc.toString() );
           return true; // changed
      } 

         return modifyContextElement( doc, wantedContextElement, docBase );
   }

   // Configure the servlet
   void configurePhpServlet(String[] args) throws Exception {
       // First we will use the parser to determine if the file needs to be modified
       DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
       // Validation is off and external general entities are disabled; the DOCTYPE's DTD is
       // resolved through CommonResolver to the local file from args[1].
       dbf.setValidating(false);
       dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
       try {
         // args[0] is the web.xml path; main has already stored args[1] as the DTD path.
         String strFileName = args[0];
         DocumentBuilder builder = dbf.newDocumentBuilder();
         CommonResolver cr = new CommonResolver();
         cr.setDtdFile( strDtdVerificationfile );
         builder.setEntityResolver(cr);
         File file=new File(strFileName);
         FileInputStream fis=new FileInputStream(file);
         Document doc = builder.parse(new InputSource(fis));
         DocumentType docType = doc.getDoctype();
         Element rootElement = doc.getDocumentElement();
         Element root;
         boolean modify_servlet = false;
         boolean modify_servlet_mapping = false;
         boolean modify_servlet_mapping2 = false;
         boolean modify_servlet_mapping3 = false;

         // Search if the servlet Node exists
         root = createNewElement(
             doc, 
             initParamTag, 
             initParamSubTagName1, 
             initParamSubTagValue1, 
         initParamSubTagName2, 
         initParamSubTagValue2,
         "    " );
          // The init-param built just above, with four extra spaces of indent for its nesting
          // inside servlet, is attached only if the servlet element is newly created. An existing
          // servlet keeps its own init-params.
          modify_servlet = searchAndModify1( 
          doc,
          servletTag,
          servletSubTag1,
          servletSubTag1Value,
          servletSubTag2,
          servletSubTag2Value,
                root);
         if( modify_servlet ) {
           System.out.println( "Created/Modified servlet element ");
         }

         // Search if servlet-mapping exists
         modify_servlet_mapping = searchAndModify(
             doc, 
             servletMappingTag,
             servletMappingSubTag1, 
             servletMappingSubTag1Value,
         servletMappingSubTag2,
         servletMappingSubTag2Value1 );
         // The three calls each handle one pattern (*.js, *.php, *.groovy), so up to three
         // servlet-mapping elements are created, each placed after the previous.
         if( modify_servlet_mapping ) {
           System.out.println( "Created/Modified servlet-mapping element ");
         }

         // Search if servlet-mapping exists
         modify_servlet_mapping2 = searchAndModify(
             doc, servletMappingTag,
             servletMappingSubTag1, 
             servletMappingSubTag1Value,
         servletMappingSubTag2,
         servletMappingSubTag2Value2 );
         if( modify_servlet_mapping2 ) {
           System.out.println( "Created/Modified servlet-mapping element ");
         }

         // Search if servlet-mapping exists
         modify_servlet_mapping3 = searchAndModify(
             doc, servletMappingTag,
             servletMappingSubTag1, 
             servletMappingSubTag1Value,
         servletMappingSubTag2,
         servletMappingSubTag2Value3 );
         if( modify_servlet_mapping3 ) {
           System.out.println( "Created/Modified servlet-mapping element ");
         }

         // The file is rewritten, with a backup, only if at least one of the four steps changed
         // the tree, so rerunning on an already configured file leaves it untouched.
         if( modify_servlet == true ||  modify_servlet_mapping == true || modify_servlet_mapping2 == true
                                                || modify_servlet_mapping3 == true) {
           writeXMLFile(doc, strFileName);
           System.out.println( "Modified file " + strFileName );
         } else {
           System.out.println( "No change in Configuration file "+strFileName );
         }
       } catch(Exception e) {
         // Exceptions raised inside the try, such as a missing file, a parse error or a missing
         // sub-element, are printed and swallowed. A failure before writeXMLFile leaves the file
         // unchanged.
         e.printStackTrace();
       }
   } 

   // This configures the web server
   void configureWebServer_ServerDotXml(String[] args) throws Exception {
       // First we will use the parser to determine if the file needs to be modified
       DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
       dbf.setValidating(false);
       dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
       try {
         // In this mode args[1] is the server.xml path and args[2] the classpath entry for the
         // first JAVA element's serverclasspath attribute.
         String strFileName = args[1];
         DocumentBuilder builder = dbf.newDocumentBuilder();
         CommonResolver cr = new CommonResolver();
         cr.setDtdFile(strDtdVerificationfile);
         builder.setEntityResolver(cr);
         File file=new File(strFileName);
         FileInputStream fis=new FileInputStream(file);
         Document doc = builder.parse(new InputSource(fis));
         DocumentType docType = doc.getDoctype();
         Element rootElement = doc.getDocumentElement();
         boolean modify_val = false;

         // Search if the CLASSPATH Node exists
         modify_val = searchAndModifyAttribute(
                     doc,
           "JAVA",
     "serverclasspath",
           args[2]);
         debugPrint( "modify val = " + modify_val );
         if( modify_val == true ) { 
           System.out.println( "Modifying " + strFileName ); 
           writeXMLFile(doc, strFileName); 
         } else { 
           System.out.println( "No Change in configuration file " + strFileName );
         }
       } catch(Exception e) {
         e.printStackTrace();
       }
   } 

   void configureTomcat_ServerDotXml( String[] args) throws Exception {
       // First we will use the parser to determine if the file needs to be modified
       DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
       dbf.setValidating(false);
       dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
       try {
         // args[1] is Tomcat's server.xml and args[2] the docBase for the /jsr223samples Context.
         String strFileName = args[1];
         DocumentBuilder builder = dbf.newDocumentBuilder();
         CommonResolver cr = new CommonResolver();
         cr.setDtdFile(strDtdVerificationfile);
         builder.setEntityResolver(cr);
         File file=new File(strFileName);
         FileInputStream fis=new FileInputStream(file);
         Document doc = builder.parse(new InputSource(fis));
         DocumentType docType = doc.getDoctype();
         Element rootElement = doc.getDocumentElement();
         boolean modify_val = false;

         // Create or modify the Context element
         modify_val = createOrModifyContextElement( doc, args[2] );
         debugPrint( "modify val = " + modify_val );
         if( modify_val == true ) { 
           System.out.println( "Modifying " + strFileName );
           writeXMLFile_TomcatServerXml(doc, strFileName); 
         } else { 
           System.out.println( "No Change in configuration file " + strFileName );
         }
       } catch(Exception e) {
         e.printStackTrace();
       }
   } 

   // Main() function!
   public static void main(String[] args) throws Exception {
     boolean configWebServer = false;
     boolean configTomcat = false;
     // Two arguments are required by default; either mode flag raises this to three, since args[0]
     // is then the flag. E.g. --config_tomcat_server_xml server.xml /opt/samples needs three,
     // while a web.xml path plus a DTD path needs two.
     int numArgs=2;
       // Checked first so that reading args[0] below cannot go out of bounds.
       if( args.length < 1 ) {
         System.err.println( "Usage : <Program> [--config_web_server] (<server.xml path> | <path to web.xml> <path to dtd>" );
         System.exit(-1);
       }
       debugPrint(args[0]);
       if( args[0].compareTo("--config_web_server")==0 ) {
          configWebServer = true;
            numArgs++;
          debugPrint("Configuring server.xml");
       }
       // Flags are compared exactly, and both tests read args[0], so at most one mode flag can
       // match.
       if( args[0].compareTo("--config_tomcat_server_xml")==0 ) {
          configTomcat = true;
            numArgs++;
          debugPrint("Configuring Tomcat server.xml");
       }

       if( args.length < numArgs ) {
         System.err.println( "Usage : <Program> [--config_web_server | --config_tomcat_server_xml] (<server.xml path> | <path to web.xml> <path to dtd>" );
         System.exit(-1);
       }

       // args[1] is stored as the DTD path in every mode, before the chosen configure method
       // parses anything.
       strDtdVerificationfile = args[1];

       ConfigTomcat cfgTomcat = new ConfigTomcat();
         // Without a recognized flag, args[0] is taken as a web.xml path and the servlet
         // registration mode runs.
         if( configWebServer == true ) {
                 cfgTomcat.configureWebServer_ServerDotXml( args );
         } else if( configTomcat == true ) {
           cfgTomcat.configureTomcat_ServerDotXml( args );
         } else cfgTomcat.configurePhpServlet( args );
   }
}
