package com.norravia.sdkcall.tools.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommandUtilTest {
    @Test(timeout = 30000)
    public void execReturnsAllOfALongOutputBesideALongErrorStream() {
        String out = CommandUtil.getSingleInstance().exec(
                "head -c 300000 /dev/zero | tr '\\0' e >&2; head -c 300000 /dev/zero | tr '\\0' o");
        assertEquals(300000, out.length());
        assertEquals(300000, out.chars().filter(c -> c == 'o').count());
    }
}
