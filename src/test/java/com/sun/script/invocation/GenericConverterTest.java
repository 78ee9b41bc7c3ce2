package com.sun.script.invocation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class GenericConverterTest {
    final TypeConverter converter = new GenericConverter();

    void refused(Object source, Class target) {
        try {
            converter.convert(source, target);
            fail(source + " to " + target);
        } catch (ConversionException expected) {
        }
    }

    @Test
    public void numbersConvertWithinRangeAndWithoutTruncation() throws Exception {
        assertEquals(3, converter.convert(3.0, Integer.class));
        assertEquals(3L, converter.convert(3, Long.TYPE));
        assertEquals((short) 3, converter.convert(3L, Short.class));
        assertEquals((byte) -3, converter.convert(-3.0, Byte.TYPE));
        assertEquals(2.5f, converter.convert(2.5, Float.class));
        assertEquals(7.0, converter.convert(7, Double.TYPE));
        refused(300, Byte.class);
        refused(1e10, Integer.class);
        refused(1e40, Float.class);
        refused(2.5, Integer.TYPE);
        refused("5", Integer.class);
        refused(null, Integer.TYPE);
        refused(null, Integer.class);
    }

    @Test
    public void stringsCharsBooleansAndArrays() throws Exception {
        assertEquals("12", converter.convert(12, String.class));
        assertEquals('x', converter.convert("x", Character.TYPE));
        refused("xy", Character.class);
        assertEquals('y', converter.convert('y', Character.TYPE));
        assertEquals(true, converter.convert(Boolean.TRUE, Boolean.TYPE));
        assertNull(converter.convert(null, String.class));
        assertArrayEquals(new int[] {1, 2}, (int[]) converter.convert(new Object[] {1.0, 2L}, int[].class));
        refused(new Object[] {1.5}, int[].class);
        refused(1, int[].class);
    }

    @Test
    public void penaltyRanksConversions() {
        assertEquals(1, converter.convertPenalty("a", String.class));
        assertEquals(1, converter.convertPenalty("a", CharSequence.class));
        assertEquals(2, converter.convertPenalty(1, Number.class));
        assertEquals(1000, converter.convertPenalty(1, String.class));
        assertEquals(0, converter.convertPenalty(Boolean.TRUE, Integer.class));
        assertEquals(1, converter.convertPenalty(Boolean.TRUE, Boolean.TYPE));
        assertEquals(1, converter.convertPenalty("c", Character.TYPE));
        assertEquals(0, converter.convertPenalty("cd", Character.TYPE));
        assertEquals(1, converter.convertPenalty('c', Character.TYPE));
        assertEquals(0, converter.convertPenalty(null, Integer.class));
        assertEquals(0, converter.convertPenalty(null, Integer.TYPE));
        assertEquals(6, converter.convertPenalty(1, Double.class));
        assertEquals(1, converter.convertPenalty(3.0, Integer.TYPE));
        assertEquals(0, converter.convertPenalty(2.5, Integer.TYPE));
        assertEquals(0, converter.convertPenalty(1e10, Integer.class));
        assertEquals(0, converter.convertPenalty(300, Byte.TYPE));
        assertEquals(1, converter.convertPenalty(new Object[] {1, 2}, int[].class));
        assertEquals(0, converter.convertPenalty(new Object[] {1, "x"}, int[].class));
    }
}
