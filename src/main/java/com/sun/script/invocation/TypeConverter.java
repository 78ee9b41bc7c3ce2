package com.sun.script.invocation;

/** Converts script values to Java types and rates each conversion (0: impossible, lower: better). */
public interface TypeConverter {

    public Object convert(Object source, Class target) throws ConversionException;

    public int convertPenalty(Object source, Class target);
}
