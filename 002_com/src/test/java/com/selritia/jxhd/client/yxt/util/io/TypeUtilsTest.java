package com.selritia.jxhd.client.yxt.util.io;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TypeUtilsTest {

    @Test
    public void numbersAreLittleEndianBothWays() {
        byte[] b = TypeUtils.int2byte(0x01020304);
        assertEquals(4, b[0]);
        assertEquals(0x01020304, TypeUtils.byte2int(b));
        assertEquals(-5L, TypeUtils.byte2long(TypeUtils.long2byte(-5L)));
    }
}
