/*
 * Lets the user buy a membership through one of two payment providers. On creation, it fetches the
 * price from the server into totalFee and shows it in yuan. Tapping a provider row sets pay_type,
 * and the buy button sends totalFee to the matching PayFactory object. A successful payment
 * refreshes the user info from the server and switches the screen to its already-member state,
 * which init also shows when SpUtils reports a member.
 */
package com.dalderen.dynamicisland.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalderen.dynamicisland.App;
import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.base.BaseActivity;
import com.dalderen.dynamicisland.bena.UserEntity;
import com.dalderen.dynamicisland.net.OnCallBack;
import com.dalderen.dynamicisland.net.WxNet;
import com.dalderen.dynamicisland.pay.MyProgressDialog;
import com.dalderen.dynamicisland.pay.PayAli;
import com.dalderen.dynamicisland.pay.PayFactory;
import com.dalderen.dynamicisland.pay.PayInternetInterface;
import com.dalderen.dynamicisland.pay.PayWX;
import com.dalderen.dynamicisland.pay.VipStandard;
import com.dalderen.dynamicisland.util.SpUtils;
import com.dalderen.dynamicisland.util.StringUtils;
import com.dalderen.dynamicisland.widget.MyToast;

public class VipActivity extends BaseActivity {
    ImageView back;
    ImageView iv1,iv2,iv3,iv4,iv_check_wx,iv_check_zfb;
    TextView tv, tv_y1;
    String totalFee = "0.01";//单位分
    /**
     * The value 1 picks PayWX and is the default; 2 picks PayAli. It is set by the rel_wx and
     * rel_zfb rows.
     */
    int pay_type = 1;
    Button btn_buy;
    TextView tv_pay_info;
    RelativeLayout rel_y;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        setHighLight();
        setTitleColor(R.color.main);
        // getStandard runs before init assigns tv_y1. This is safe only because the price text is
        // set through handler.post, which runs after onCreate has returned.
        getStandard();
        init();
    }

    private void init() {
        iv_check_wx = findViewById(R.id.iv_check_wx);
        iv_check_zfb = findViewById(R.id.iv_check_zfb);
        rel_y = findViewById(R.id.rel_y);
        btn_buy = findViewById(R.id.btn_buy);
        tv_pay_info = findViewById(R.id.tv_pay_info);

        // A member sees the buy button relabelled, the price row hidden and the payment info
        // shown. A click on the button still runs and only shows a toast.
        if (SpUtils.isVip()){
            btn_buy.setText("永久会员无需再充值");
            rel_y.setVisibility(View.GONE);
            tv_pay_info.setVisibility(View.VISIBLE);
        }

        back = findViewById(R.id.back);
        findViewById(R.id.back).setOnClickListener(clickListener);
        findViewById(R.id.rel_wx).setOnClickListener(clickListener);
        findViewById(R.id.rel_zfb).setOnClickListener(clickListener);
        tv_y1 = findViewById(R.id.tv_y1);
        findViewById(R.id.btn_buy).setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back:
                    finish();
                    break;
                case R.id.btn_buy:
                    if (SpUtils.isVip()){
                        Toast.makeText(VipActivity.this,"您已经是会员",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Anything other than 2 falls to WeChat. The factory result is cast to the
                    // class for that provider, 13 for PayAli and 12 for PayWX.
                    if (pay_type == 2){
                        PayAli payAli = (PayAli) PayFactory.getInstance().getPayByType(13);
                        payAli.setActivity(VipActivity.this);
                        // totalFee is the server price once getStandard has answered, and the
                        // initial "0.01" before that.
                        payAli.goToPay(totalFee,onPayCallBack);
                    }else{
                        PayWX pay = (PayWX) PayFactory.getInstance().getPayByType(12);
                        pay.setApi(App.getApi());
                        pay.setProgressDialog(new MyProgressDialog(VipActivity.this));
                        pay.goToPay(totalFee,onPayCallBack);
                    }
                    break;
                case R.id.rel_wx:
                    iv_check_wx.setBackgroundResource(R.mipmap.pay_check);
                    iv_check_zfb.setBackgroundResource(R.mipmap.pay_no);
                    pay_type = 1;
                    break;
                case R.id.rel_zfb:
                    iv_check_zfb.setBackgroundResource(R.mipmap.pay_check);
                    iv_check_wx.setBackgroundResource(R.mipmap.pay_no);
                    pay_type = 2;
                    break;
            }
        }
    };

    OnCallBack onPayCallBack = new OnCallBack() {
        @Override
        public void onCallBack(Object o) {
            // A null result means failure. A Boolean true means success, and false gives no
            // message at all.
            if (o==null){
                MyToast.show("支付失败");
            }else{
                if ((Boolean) o){
                    MyToast.show("支付成功");
                    // This asks the server for fresh user info built from the stored login JSON,
                    // so the membership state can be updated.
                    WxNet.getUserInfoFromServer(JSON.parseObject(SpUtils.getLoginInfo(), UserEntity.class), false);
                    // The callback thread is not known here, so the view changes are posted to the
                    // main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btn_buy.setText("永久会员无需再充值");
                            rel_y.setVisibility(View.GONE);
                            tv_pay_info.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }
    };

    /**
     * The callback returns false and handles no messages. The handler is used only to post the
     * price update to the thread that created it.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    public void getStandard(){
        PayInternetInterface pii = new PayInternetInterface();
        pii.setProgressDialog(new MyProgressDialog(this));
        pii.setOnCallBack(new OnCallBack() {
            @Override
            public void onCallBack(Object o) {
                if (o instanceof VipStandard){
                    // An empty price from the server is stored but not displayed, so tv_y1 keeps
                    // its layout text.
                    totalFee = ((VipStandard)o).getSviptotalfee();
                    if (!TextUtils.isEmpty(totalFee)){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The stored value is in fen and is divided by 100 for yuan. For
                                // example, "990" becomes 9.9, which is passed to StringUtils with
                                // 1 before "元" is appended.
                                tv_y1.setText(StringUtils.rvZeroAndDotFormatDoubleNum(Double.valueOf(totalFee)/100,1)+"元");
                            }
                        });
                    }
                }
            }
        });
        pii.getTotalFee();
    }

}
