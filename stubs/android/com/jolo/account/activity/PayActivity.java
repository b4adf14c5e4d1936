// Stand-in for the Jolo SDK pay screen: shows the order's product and amount and answers unpaid
// (RESULT_CANCELED) when closed.
package com.jolo.account.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject order;
        try {
            order = new JSONObject(getIntent().getStringExtra("order"));
        } catch (Exception e) {
            order = new JSONObject();
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView orderView = new TextView(this);
        orderView.setText(order.optString("product_name") + "  " + order.optString("amount"));
        TextView stateView = new TextView(this);
        stateView.setText("Not paid");
        Button button = new Button(this);
        button.setText("Close");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        layout.addView(orderView);
        layout.addView(stateView);
        layout.addView(button);
        setContentView(layout);
        // Nothing is ever paid here: the result is RESULT_CANCELED from the start, and the sign
        // extra is never read, unlike the Jolo pay screen, which takes the payment.
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
