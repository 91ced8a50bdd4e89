/*
 * Reuses ClassActivity unchanged, setting isSchool only after the parent's onCreate has run.
 */
package com.selritia.jxhd.client.yxt.activity.album;

import android.os.Bundle;

/**
 * 学校相册
 */
public class SchoolActivity extends ClassActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSchool = true;
    }
}
