package com.selritia.jxhd.client.yxt.activity.album;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.selritia.jxhd.client.yxt.util.Tools;

import java.io.File;

/**
 * 录像：交给系统相机录制到一个新文件，录好后把文件路径放在 FileNameArg 中返回。
 */
public class AlbumVideoRecordActivity extends Activity {

	public static final String FileNameArg = "FileName";
	private static final int RECORD = 1;
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		file = savedInstanceState == null ? Tools.getBlankFile(".mp4")
				: new File(savedInstanceState.getString(FileNameArg));
		if (savedInstanceState == null) {
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intent, RECORD);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(FileNameArg, file.getAbsolutePath());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && file.length() > 0) {
			setResult(RESULT_OK, new Intent().putExtra(FileNameArg, file.getAbsolutePath()));
		}
		finish();
	}
}
