package com.valtabex.android.drqian;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SmokeTest extends AppTestCase {
    @Test
    public void logsIn() {
        assertEquals("张伟", login().getName());
        assertEquals(false, Constant.INSTANCE.getTOKEN().isEmpty());
    }
}
