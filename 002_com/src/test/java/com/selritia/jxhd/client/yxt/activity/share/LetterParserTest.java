package com.selritia.jxhd.client.yxt.activity.share;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LetterParserTest {

    /** Contact search: a keyword finds a name by its characters, its full pinyin or its initials; a number by its digits. */
    @Test
    public void findsNamesByCharactersPinyinOrInitialsAndNumbersByDigits() {
        LetterParser parser = new LetterParser();
        parser.setKeyword("张");
        assertTrue(parser.alphaMatch("张伟"));
        parser.setKeyword("ZhangWei");
        assertTrue(parser.alphaMatch("张伟"));
        parser.setKeyword("zw");
        assertTrue(parser.alphaMatch("张伟"));
        assertFalse(parser.alphaMatch("陈静"));
        assertTrue(parser.isNumeric("1390"));
        assertFalse(parser.isNumeric("13a"));
        assertTrue(parser.numberMatch("13900000001", "1390"));
        assertFalse(parser.numberMatch("13800000001", "1390"));
    }
}
