/*
 * Converts script values to Java types for reflective calls and grades how well each conversion
 * would fit. convert works through a fixed order of cases: null handling, plain assignability,
 * arrays, String, Character, Double, other numbers, then Boolean, throwing ConversionException
 * when no case applies. convertPenalty follows the same cases without converting, returning 0
 * where a conversion is refused and a positive weight otherwise. Both share the static class
 * caches, which are filled lazily on first use, and the number and array helpers, which call back
 * into convert and convertPenalty for each array element.
 */
package com.sun.script.invocation;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;

public class GenericConverter implements TypeConverter {
  
  /**
   * Lazily resolved wrapper and String classes shared by all instances; each is looked up once
   * through classForName and reused, and a repeated lookup by racing threads only stores the same
   * Class again.
   */
  static Class booleanClassCache;
  static Class byteClassCache;
  static Class characterClassCache;
  static Class doubleClassCache;
  static Class floatClassCache;
  static Class integerClassCache;
  static Class longClassCache;
  static Class numberClassCache;
  static Class shortClassCache;
  static Class stringClassCache;

  public GenericConverter(){
  }
  
  /** 
   * source object convertable to the target type.
   */
  public Object convert(Object source,Class target)
      throws ConversionException {
        
       //if source is Java null, then don't do destructive int. conversions:
       if(source == null && target.isPrimitive()){
            // A null can't become a primitive, so for example null to int fails here before any
            // other check.
            throw new ConversionException("Cannot convert " + source + " to " +  target );
       }
       
     // B. If source is Java null and target is neither a Number type
     // nor Boolean nor Character, return Java null 
     Class numberClass = null;
    if(numberClassCache == null) {
	numberClass = classForName("java.lang.Number");
	numberClassCache = numberClass;
    }
    else {
	numberClass = numberClassCache;
    }
	
    Class booleanClass = null;
    if(booleanClassCache == null) {
	booleanClass = classForName("java.lang.Boolean");
	booleanClassCache = booleanClass;
    }
    else {
	booleanClass =  booleanClassCache;
     }

    Class charClass = null;
    if(characterClassCache == null) {
	charClass = classForName("java.lang.Character");
	characterClassCache = charClass;
    }
    else {
	charClass = characterClassCache;
    }
    
     // A null reaches a reference target as null, e.g. null to String or List gives null; for
     // Number subtypes, Boolean and Character the next branch throws instead.
     if(source == null && !numberClass.isAssignableFrom(target) && !target.equals(booleanClass) && !target.equals(charClass)){
        
        return null;
       
     }
     else if(source == null){
        throw new ConversionException("Cannot convert " + source + " to " +  target );
     }


     // C. If the Java types are assignable, (i.e.
     // assignable in Java w/o cast), then return source.
     else{
      // An assignable source is returned untouched, e.g. an Integer for a Number or Object target;
      // only the other cases are converted.
      if(!target.isAssignableFrom(source.getClass())){
         // D. If target is an array type, return conversion
         //  of source to array type unless non-convertible.

         if(target.isArray()){
            source = convertArray(source, target);
            
         }else{
               // Target is a POD type or class. If String,
               // return String value, or invoke toString() if supported.
               // Same for Character, else perform destructive
               // conversion, if possible.
               
              Class stringClass = null;
              if(stringClassCache == null){
                
                stringClass = classForName("java.lang.String");
                stringClassCache = stringClass;
               }else{
                stringClass = stringClassCache;
              
              }
              // String and Character stuff. 
               if(target.equals(stringClass)){
                  // Any non-null source can become a String through toString, so this case never
                  // fails.
                  source = source.toString();
               }else if((target.equals(charClass) ||

                  target.equals(java.lang.Character.TYPE)) &&
                    (source instanceof String || source instanceof Character)){
                    
                   String str = source.toString();
                  // Only a one-character value fits: "a" becomes 'a', while "ab" or "" throws.
                  if(str.length() != 1){
                       
                      throw new ConversionException( "Cannot convert String with more " +
                    "than one character to Character");
                        
                    }else{
                    
                         source = new Character(str.charAt(0));
                   
                    }
             
            }else {   
              Class doubleClass = null;
             if(doubleClassCache == null){
                doubleClass = classForName("java.lang.Double");
                doubleClassCache = doubleClass;
             }else {
               doubleClass = doubleClassCache;
             }
           
             // Double targets accept every Number, including BigDecimal and BigInteger, which
             // isNumber keeps out of the general numeric path below.
             if( target.equals(doubleClass) ||target.equals(java.lang.Double.TYPE))  {   
             
              if(source instanceof Number){
                    source = new Double(((Number)source).doubleValue());
                 } else {
                       throw new ConversionException( "Cannot convert " + source + " to " + target );
                  
                 }
                
                  }
             else if(isNumber(source) ){
                // Range and truncation checks happen in convertNumber, which throws on overflow or
                // on a fractional value for an integral type.
                source = convertNumber((Number)source,target);
              }else {
                  
                // A Boolean for a Boolean target was already returned as assignable, so this only
                // covers the primitive boolean target.
                if(source instanceof Boolean && target.equals(Boolean.TYPE)){
                    
                    Boolean bool = (Boolean)source;
                    source = new Boolean(bool.booleanValue());
                     }else {
 
                        throw new ConversionException( "Cannot convert " + source + " to " + target + "." );    
                }
             }
          } 
         }
        }
        }
        return source;
    }

  
  /**
   * Wraps a missing class as an error rather than a checked exception, so callers need no handler.
   */
  static Class classForName(String name) {
	try {
	    return Class.forName(name);
	}
	catch(ClassNotFoundException cnfe) {
	    throw new NoClassDefFoundError(cnfe.getMessage());
	}
    }

  public int convertPenalty(Object source, Class target) {

    // Fills the same lazy caches that convert uses, since this method may be called first.
    if(numberClassCache == null) numberClassCache = classForName("java.lang.Number");
    if(booleanClassCache == null) booleanClassCache = classForName("java.lang.Boolean");
    if(characterClassCache == null) characterClassCache = classForName("java.lang.Character");
    if(stringClassCache == null) stringClassCache = classForName("java.lang.String");

    // A null fits any reference target that convert would map to null, and weighs 1.
    if((source == null) && !target.isPrimitive() && !numberClassCache.isAssignableFrom(target) &&
				!target.equals(booleanClassCache) &&
				!target.equals(characterClassCache)){
		Invoker.dbgPrint("source = null.. converting to " + target);
        return 1;

     }
    // a null source can't be a primitive, a Number, a Boolean or a Character (see convert)
    if(source == null) return 0;

    //array types..
    if(target.isArray()){
        Invoker.dbgPrint("converting array.. source = " + source + " target = " + target);
        return convertArrayPenalty(source, target);
    }else {
        
        Invoker.dbgPrint("source class = " + source.getClass() + " target = " + target + " class Name = " + target.getName());
        // Weights grow with the amount of adaptation: an exact class or an interface match gives
        // 1, an assignable superclass 2, String conversion 1000, and numbers defer to
        // convertNumberPenalty.
        if(source.getClass().equals(target)){
            //both types equal : no conversion required
            return 1;        
            
        }else {
            
            Invoker.dbgPrint(" convertPenalty : not equal ");
              //assignable without conversion..
              if(target.isAssignableFrom(source.getClass())){
                Invoker.dbgPrint(" convertPenalty : Is assignable from true ");
                if(target.isInterface()){
                 return 1;

                 }else{
                 
                  return 2;
              }
            } 
          
            // Character stuff: 
             if((target.equals(characterClassCache) || target.equals(java.lang.Character.TYPE )) &&
                (source instanceof String || source instanceof Character)){

               // Follows convert: a one-character String or Character scores 1, and any other
               // length is refused with 0.
               if(source.toString().length() == 1){
                
                 return 1;
                }
                   return 0;
                }
            
            // stringClass.
          if(target.equals(stringClassCache))
            return 1000; 
            
           else if( isNumber( source)){
            Invoker.dbgPrint(" convertPenalty : Is Number ");
            return convertNumberPenalty((Number)source,target);
          
           }else {
        
             if(source instanceof Boolean){
                Invoker.dbgPrint("source class is Boolean");
                // Only the primitive boolean target is graded here; a Boolean target was caught as
                // assignable earlier.
                if(target.equals(Boolean.TYPE)){
                 Invoker.dbgPrint("target is a boolean class : returning 0");
                 return 1;
                 }
             }
         
              }
        }
        
    }
    
   // Every case not matched above, such as a Boolean for an int target, is refused.
   return 0;
}
    protected Object convertNumber(Number source, Class target)
      throws ConversionException {
      Object converted = source;

     // Resolves the wrapper classes for the numeric targets; the branch order below matters,
     // because floating targets are handled before the integrality check.
     if(doubleClassCache == null) doubleClassCache = classForName("java.lang.Double");
     if(floatClassCache == null) floatClassCache = classForName("java.lang.Float");
     if(longClassCache == null) longClassCache = classForName("java.lang.Long");
     if(integerClassCache == null) integerClassCache = classForName("java.lang.Integer");
     if(shortClassCache == null) shortClassCache = classForName("java.lang.Short");
     if(byteClassCache == null) byteClassCache = classForName("java.lang.Byte");

     if(target.equals(doubleClassCache) || target.equals(Double.TYPE) ){
        converted = new Double(source.doubleValue());
     }else if(target.equals(floatClassCache)||
               target.equals(java.lang.Float.TYPE))  {

        // Float range is checked on the double value; e.g. 1e39 exceeds Float.MAX_VALUE and throws
        // instead of becoming infinity.
        if(overflows(source.doubleValue(), -Float.MAX_VALUE, Float.MAX_VALUE)){

            throw new ConversionException( "Cannot convert " +
                source.floatValue() + " to Float (overflow.)");

          }

        converted = new Float(source.floatValue());

     }
     else if(!isIntegral(source)){

            // Only integral or non-numeric targets get this far, so 2.5 to int throws for
            // truncation, while 2.5 to float already succeeded above.
            throw new ConversionException( "Cannot convert " +
                source.doubleValue() + " to " + target + " (truncation.)");
           
     }
     else if(target.equals(java.lang.Long.TYPE) || target.equals(longClassCache)){
            // Long's range is checked in double; e.g. 3e9 fits a Long but overflows in the Integer
            // branch.
            if(overflows(source.doubleValue(), Long.MIN_VALUE, Long.MAX_VALUE)){
                throw new ConversionException( "Cannot convert " +
                source.doubleValue() + " to Long (overflow.)");
                
              }else{
                converted = new Long(source.longValue());
              
              }   
             
      }else if( target.equals(java.lang.Integer.TYPE) || target.equals(integerClassCache)){
                
                if((overflows(source.doubleValue(), Integer.MIN_VALUE, Integer.MAX_VALUE))){

                   throw new ConversionException( "Cannot convert " +
                    source.doubleValue() + " to Integer (overflow.)");
                }else
                   converted = new Integer(source.intValue());

      }else if(target.equals(java.lang.Short.TYPE) ||
               target.equals(shortClassCache)){
                 if((overflows(source.doubleValue(), Short.MIN_VALUE, Short.MAX_VALUE))){
                   throw new ConversionException( "Cannot convert " +
                        source.doubleValue() + " to Short (overflow.)");
                       
                   }

                else{

                   converted = new Short(source.shortValue());
                }
          
      }else if( target.equals(java.lang.Byte.TYPE) ||
                target.equals(byteClassCache )){
                    // Byte's range is -128 to 127, so 200 throws overflow rather than wrapping to
                    // -56.
                    if((overflows(source.doubleValue(), Byte.MIN_VALUE, Byte.MAX_VALUE))){
                        throw new ConversionException( "Cannot convert " +
                        source.doubleValue() + " to Byte (overflow.)");
                           
                    }

                    else{

                        converted = new Byte(source.byteValue());
                      }

   }else{

            // A whole number aimed at a non-numeric target, such as Boolean, ends here.
            throw new ConversionException( "Cannot convert " +
                source.doubleValue() + " to non-numeric type " + target + ".");

   }

    return converted;
}

  protected int convertNumberPenalty(Number source, Class target) {
     int result = 0;

     if(doubleClassCache == null) doubleClassCache = classForName("java.lang.Double");
     if(floatClassCache == null) floatClassCache = classForName("java.lang.Float");
     if(longClassCache == null) longClassCache = classForName("java.lang.Long");
     if(integerClassCache == null) integerClassCache = classForName("java.lang.Integer");
     if(shortClassCache == null) shortClassCache = classForName("java.lang.Short");
     if(byteClassCache == null) byteClassCache = classForName("java.lang.Byte");

    // Double scores 6 for any number; float scores 6 only for Integer sources and 2 otherwise; an
    // integral value that fits a long, int, short or byte scores 1; overflow, truncation or a
    // non-numeric target score 0.
    if(target.equals(doubleClassCache) || target.equals(java.lang.Double.TYPE)){
              result = 6; 
     }else if(target.equals(floatClassCache) || target.equals( java.lang.Float.TYPE)){

              // Checked with floatValue, which turns out-of-range values into infinity, so they
              // fail the range test and score 0.
              if(overflows(source.floatValue(), -Float.MAX_VALUE, Float.MAX_VALUE)){
                 result = 0; //overflow..
               }else{

                   //Integer sources rank as high as for double
                   if(source.getClass().equals(integerClassCache) || source.getClass().equals(java.lang.Integer.TYPE)  ){
                        result = 6;
                    }else{

                        result = 2;
           }
        }   

   }else if(!isIntegral(source)){
        
              result = 0;

    }else if(target.equals(longClassCache) || target.equals(java.lang.Long.TYPE)){

           //check for long overflow..
           if(overflows(source.doubleValue(), Long.MIN_VALUE, Long.MAX_VALUE)){
                result = 0; //overflow..
                
           }else
              result = 1;
              
      }else if(target.equals(integerClassCache) || target.equals(java.lang.Integer.TYPE)){
            
             if(overflows(source.doubleValue(), Integer.MIN_VALUE, Integer.MAX_VALUE)){

                    result = 0;
             } else
                    result = 1;
            
      }else if(target.equals(shortClassCache ) || target.equals(java.lang.Short.TYPE) ){
                    if(overflows(source.doubleValue(), Short.MIN_VALUE, Short.MAX_VALUE)){
                        result = 0;
                   }else
                        result = 1;
      }else if(target.equals(byteClassCache) || target.equals ( java.lang.Byte.TYPE)){
                    if(overflows(source.doubleValue(), Byte.MIN_VALUE, Byte.MAX_VALUE))
                        result = 0;
                    else
                        result = 1;

      }

      return result;
   }
   protected Object convertArray(Object source, Class target)
      throws ConversionException {

     if(source == null){
        return null;

     }

    // must be array type.
    if(!source.getClass().isArray()){

       // Strings and other non-array values are refused rather than wrapped as one-element arrays.
       throw new ConversionException("Cannon convert non-array " +
              source + " to array type." );
    }
    // Builds a new array of the target's component type with the source's length and converts each
    // element through convert, so one bad element throws for the whole array; e.g. Object[]{1, 2}
    // to int[] yields int[]{1, 2}.
    Class targetComponentType = getArrayType(target);
    int sourceLen = Array.getLength(source);
    Object targetArray = Array.newInstance(targetComponentType, sourceLen);

    for(int i = 0; i < sourceLen; i++)
      setArrayElement( targetArray, i,
      convert(Array.get(source, i),
       targetComponentType), targetComponentType );

     // return new array.

     return targetArray;
}

  protected int convertArrayPenalty(Object source, Class target) {

      if(source == null ){
        return 1;
      }
      else if(source.getClass().isArray()) {
        Class targetComponentType = getArrayType(target);
        int sourceLen = Array.getLength(source);
        // The highest element weight is kept, and any refused element makes the whole array 0;
        // e.g. weights 1, 2, 1 give 2, and an empty array gives 1.
        int worst = 1;
        
        for(int i = 0; i < sourceLen; i++) {
          int p = convertPenalty(Array.get(source, i), targetComponentType);
          if(p == 0) {
            worst = 0;
            break;
          }
          else if(p > worst) {
            worst = p;
          }
          
        }
      
        return worst;
      }
     // a non-array source cannot be converted to an array.
   return 0;
}
    protected void setArrayElement(Object targetArray,
                        int i, Object val,
                    Class targetComponentType){
        //if primitive component type, then entries from val
        // of appropriate component type must be extracted.
        if(!targetComponentType.isPrimitive()){

        // Reference elements are stored as they are; for primitive component types the value is
        // unwrapped by casting to the matching wrapper, which convert has produced for each
        // element.
        Array.set(targetArray, i, val);
        }
        // None of these branches match a reference component type, so only primitive arrays are
        // written here.
        if(targetComponentType.equals(Byte.TYPE))
            Array.setByte(targetArray, i, ((Byte)val).byteValue());
        else if(targetComponentType.equals(Integer.TYPE))
            Array.setInt(targetArray, i, ((Integer)val).intValue());
        else if(targetComponentType.equals(Short.TYPE))
            Array.setShort(targetArray, i, ((Short)val).shortValue());
        else if(targetComponentType.equals(Long.TYPE))
            Array.setLong(targetArray, i, ((Long)val).longValue());
        else if(targetComponentType.equals(Float.TYPE))
            Array.setFloat(targetArray, i, ((Float)val).floatValue());
        else if(targetComponentType.equals(Double.TYPE))
            Array.setDouble(targetArray, i, ((Double)val).doubleValue());
        else if(targetComponentType.equals(Boolean.TYPE))
            Array.setBoolean(targetArray, i, ((Boolean)val).booleanValue());
        else if(targetComponentType.equals(Character.TYPE))
            Array.setChar(targetArray, i, ((Character)val).charValue());
    }

    protected boolean isNumber(Object source){
      if( source instanceof Number ){

        // BigDecimal and BigInteger count as non-numbers here, so convert accepts them only for a
        // Double target.
        if( source instanceof java.math.BigDecimal ||

                source instanceof java.math.BigInteger ){
                return false;
            }
                return true;
       }
       return false;
   }
  protected boolean overflows(double d, double min, double max){
     // Written as a negated range test so that NaN, which fails every comparison, also counts as
     // overflowing.
     return !((d >= min) && (d <= max));
  }
  protected boolean isIntegral(Number source){
    double d = source.doubleValue();
    // Compares with the nearest whole number: 4.0 is integral, 4.5 is not, and NaN never is.
    return (d == java.lang.Math.rint(d));
  
  }
  protected Class getArrayType(Class target){

    Class componentType = null; // null if the component type can't be resolved.
    try{

      if(!target.isArray()){

        // This is unchecked and not caught below, so it reaches the caller.
        throw new IllegalArgumentException( "Class is not an array type.");
        }
        // Reads the JVM array name: "[I" gives int, "[[I" loads "[I", and "[Ljava.lang.String;"
        // loads java.lang.String once "[L" and ";" are stripped.
        String strType = target.getName();
        // find component type   
        if(strType.charAt(1) == '['){      
            
            //component type is an array also.
            
            // return instance created from type signature
            // after stripping off the initial array specifier character.
            componentType = Class.forName(strType.substring(1));
        }else{
            
            // primitive types, or the loaded class for object types
            switch(strType.charAt(1)){
                    
                    case 'I' : componentType = java.lang.Integer.TYPE;
                               break;
                    case 'S' : componentType = java.lang.Short.TYPE;
                               break;
                    case 'C' : componentType = java.lang.Character.TYPE;
                               break;
                    case 'L' : //try to load the object type
                            int pos = strType.length();
                               componentType =
                               Class.forName(strType.substring(2,pos-1));
                               break;
                    case 'J' : componentType = java.lang.Long.TYPE;
                               break;
                    case 'B' : componentType = java.lang.Byte.TYPE;
                               break;
                    case 'D' : componentType = java.lang.Double.TYPE;
                               break;
                    case 'Z' : componentType = java.lang.Boolean.TYPE;
                		       break;
                    case 'F' : componentType = java.lang.Float.TYPE;
			    		       break;
                    // Unlisted codes and classes that fail to load both yield null.
                    default  : componentType = null;
            }
        }
    
    }catch(ClassNotFoundException cnfe){

      //ignore exception..
       }

     return componentType;
   }

}
