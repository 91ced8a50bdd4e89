/*
 * Collects a new album's name and description, submits it through AlbumService.update on a
 * background thread, and reports the outcome on the UI thread. The top bar's submit button calls
 * TbSubmit, which reads the two fields looked up in onCreate. The worker sends updateHandler
 * message 1 on success or 2 on failure, and the handler closes the progress dialog.
 */
package com.selritia.jxhd.client.yxt.activity.album;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.album.Album;
import com.selritia.jxhd.client.yxt.service.AlbumService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

public class AlbumAddActivity extends BaseActivity implements TopBar.SubmitListener {
    EditText etAlbumName;
    EditText etAlbumDescn;
    AlbumService service = new AlbumService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initWidgetEvent();
    }

    private void initView() {
        setContentView(R.layout.album_album_add);
        TopBar topbar = new TopBar(this);
        topbar.setSubmitListener("添加", this);
        topbar.bindData();
    }

    private void initWidgetEvent() {
        etAlbumName = (EditText) findViewById(R.id.et_album_albumname);
        etAlbumDescn = (EditText) findViewById(R.id.et_album_albumdescn);
    }

    public void TbSubmit() {
        if (Tools.isEmpty(etAlbumName, "请输入相册名称!"))
            return;
        final Album item = new Album();
        item.setName(Tools.getText(etAlbumName));
        item.setDescn(Tools.getText(etAlbumDescn));
        // Lets each result message be delayed so the dialog stays up about 2 seconds in all: an
        // update taking 500 ms gets a 1500 ms delay, and one over 2 seconds gives a negative
        // delay, which Handler treats as zero.
        final long beginTime = System.currentTimeMillis();
        Utils.showProgressDialog(this, R.string.please_wait,
                R.string.submit_data);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (service.update(item))
                        updateHandler.sendEmptyMessageDelayed(1, 2000 - (System.currentTimeMillis() - beginTime));
                    else
                        updateHandler.sendEmptyMessageDelayed(2, 2000 - (System.currentTimeMillis() - beginTime));
                } catch (Exception e) {
                    Tools.printStackTrace(AlbumAddActivity.this, e);
                    // An exception counts as failure, so the dialog is still dismissed.
                    updateHandler.sendEmptyMessageDelayed(2, 2000 - (System.currentTimeMillis() - beginTime));
                }
            }
        }).start();
    }

    /**
     * Created on the main thread while the activity is built, so handleMessage runs there and may
     * touch the dialog and views.
     */
    protected Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Utils.dismissProgressDialog();
                Utils.showToast(AlbumAddActivity.this, R.string.yxt_sucess);
                // Tells the launching activity the album was added before closing; on failure the
                // screen stays open for another try.
                setResult(RESULT_OK);
                finish();
            } else if (msg.what == 2) {
                Utils.dismissProgressDialog();
                Utils.showToast(AlbumAddActivity.this, R.string.yxt_bad);
            }
        }
    };
}
