/*
 * Shows the registration agreement text in a scrollable TextView under a toolbar titled with the
 * agreement name. The toolbar's left button finishes the activity.
 */
package com.brivanor.app.xinyi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.brivanor.app.xinyi.view.MyToolBar;

public class XieYiActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_xieyi;
    private MyToolBar toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xie_yi);
        toolBar = (MyToolBar) findViewById(R.id.tool_xieyi);
        toolBar.set(R.mipmap.back,0,"《信宜在线注册协议》");
        toolBar.findViewById(R.id.tool_ibtn_left).setOnClickListener(this);

        tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
        // ScrollingMovementMethod lets the TextView scroll its own text without an enclosing
        // ScrollView.
        tv_xieyi.setMovementMethod(new ScrollingMovementMethod());

    }

    @Override
    public void onClick(View view) {
        // Routes by view id rather than by tag. Only the left toolbar button was given this
        // listener in onCreate.
        switch (view.getId()){
            case R.id.tool_ibtn_left:
                finish();
                break;
        }
    }
}
