/*
 * Lets the user pick a start and end day and returns them to the caller as full-day timestamp
 * strings. The fields start from the range in an incoming "cardDaily" extra when there is one. A
 * valid range is returned with RESULT_OK under the extras starTime and endTime, and an invalid one
 * keeps the screen open with a toast.
 */
package com.selritia.jxhd.client.yxt.activity.card;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.datamodel.card.CardDaily;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt.util.ui.customview.datepicker.DatePickerUtils;
import com.selritia.jxhd.client.yxt2.activity.R;

public class CardDailySearchActivity extends BaseActivity implements NLTopbar.OnSubmitListener {

    private EditText timeFrom, timeTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initWidget();
    }

    private void initView() {
        setContentView(R.layout.card_search);
        mNLTopbar.setSubmitListener("搜索", this);
    }

    private void initWidget() {
        timeFrom = (EditText) findViewById(R.id.et_card_timeFrom);
        timeTo = (EditText) findViewById(R.id.et_card_timeTo);
        CardDaily cardDaily = (CardDaily) getIntent().getSerializableExtra("cardDaily");
        if (cardDaily != null) {
            timeFrom.setText(Tools.formatDate(cardDaily.starTime, "yyyy-MM-dd"));
            timeTo.setText(Tools.formatDate(cardDaily.endTime, "yyyy-MM-dd"));
        }
        Utils.initSearchDate(CardDailySearchActivity.this, timeFrom, timeTo);
    }

    @Override
    public void TbSubmit() {
        // The range is widened to whole days: the start day begins at 00:00:00 and the end day
        // runs to 23:59:59.
        String begin = (Tools.getText(timeFrom) + " 00:00:00");
        String end = (Tools.getText(timeTo) + " 23:59:59");
        int temp = DatePickerUtils.compareStrDate(begin, end);
        // Any compare result of zero or above is refused, and only a negative result closes the
        // screen with a result.
        if (temp == 0 || temp > 0) {
            Utils.showToast(CardDailySearchActivity.this, "结束时间不能比开始时间早");
        } else {
            Intent mIntent = new Intent();
            mIntent.putExtra("starTime", begin);
            mIntent.putExtra("endTime", end);
            setResult(RESULT_OK, mIntent);
            finish();
        }
    }
}
