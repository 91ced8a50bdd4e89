package com.selritia.jxhd.client.yxt.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;
import com.selritia.jxhd.client.yxt.util.io.TypeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacketCodecTest {

    /** A command body written with StreamWriter survives the packet header round trip and reads back field by field. */
    @Test
    public void bodyFieldsRoundTripThroughAPacket() throws Exception {
        StreamWriter body = new StreamWriter();
        body.writeInt(7);
        body.writeLong(-1234567890123L);
        body.writeString("班级 3");
        body.writeString(null);
        body.writeBoolean(true);
        body.writeBytes(new byte[] { 1, 2, 3 });

        BaseCommand out = new BaseCommand();
        out.setCommand(5007);
        out.setSerialNum(42);
        out.setBody(body.toByteArray());
        byte[] packet = out.toByteArray();

        BaseCommand in = new BaseCommand(packet);
        assertEquals(5007, in.getCommand());
        assertEquals(42, in.getSerialNum());
        assertEquals(packet.length, in.getPackageLength());

        StreamReader r = new StreamReader(in.getBody());
        assertEquals(7, r.readInt());
        assertEquals(-1234567890123L, r.readLong());
        assertEquals("班级 3", r.readString());
        assertEquals("", r.readString());
        assertTrue(r.readBoolean());
        assertArrayEquals(new byte[] { 1, 2, 3 }, r.readBytes(r.readInt()));
    }

    /** Numbers use TypeUtils' little-endian order, and a string's length prefix counts UTF-8 bytes, not chars. */
    @Test
    public void wireLayoutIsLittleEndianWithByteLengthStrings() {
        StreamWriter w = new StreamWriter();
        w.writeInt(0x01020304);
        w.writeString("班");
        byte[] b = w.toByteArray();
        assertEquals(0x01020304, TypeUtils.byte2int(b, 0));
        assertEquals(3, TypeUtils.byte2int(b, 4));
        assertEquals(4 + 4 + 3, b.length);

        StreamReader r = new StreamReader(b);
        r.skip(4);
        assertEquals("班", r.readString());
    }
}
