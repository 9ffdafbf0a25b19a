/*
 * Builds an app-bar header from the tool_bar layout with a left button, a right button and a
 * title. The constructors inflate the layout and cache the three views, setClickListener gives
 * both buttons one listener, and set fills in the icons and text. Because the listener is shared,
 * it tells the buttons apart by the TOOLBAR_LEFT or TOOLBAR_RIGHT tag stored on each.
 */
package com.brivanor.app.xinyi.view;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivanor.app.xinyi.R;

/**
 * 自定义ToolBar
 * AppBarLayout就是一个垂直方向的LinearLayout，这样可以让子部件按照设计的那样良好的配合。
 */
public class MyToolBar extends AppBarLayout {

    /**
     * Values stored as view tags, so a shared listener can compare view.getTag() against them to
     * see which side was tapped.
     */
    public static final int TOOLBAR_LEFT = 50001;
    public static final int TOOLBAR_RIGHT = 50002;


    private ImageButton ibtn_left;		//左侧图标
    private ImageButton ibtn_right;
    private TextView tv_title;			//标题文本


    public MyToolBar(Context context) {
        super(context);
        initView();
    }
    public MyToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 初始化控件，获取控件的引用，初始化状态
     */
    public void initView(){



        // With this as root and attachToRoot true, inflate returns this toolbar itself, so the
        // lookups below search the newly added children.
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.tool_bar, this, true);
        ibtn_left = (ImageButton) view.findViewById(R.id.tool_ibtn_left);
        ibtn_right = (ImageButton) view.findViewById(R.id.tool_ibtn_right);
        tv_title = (TextView) view.findViewById(R.id.txt_title);

        ibtn_left.setTag(TOOLBAR_LEFT);
        ibtn_right.setTag(TOOLBAR_RIGHT);
    }

    //定义可供外部类操作的方法,方便调用

    public void setClickListener(OnClickListener clickListener){
        ibtn_left.setOnClickListener(clickListener);
        ibtn_right.setOnClickListener(clickListener);
    }

    public void set(int leftresid, int rightresid, String text){
        // A zero id hides that button but keeps its space; nothing here makes a button visible
        // again, so a button hidden by an earlier call stays hidden.
        if(rightresid== 0){
            ibtn_right.setVisibility(View.INVISIBLE);
        }
        if(leftresid==0){
            ibtn_left.setVisibility(View.INVISIBLE);
        }
        ibtn_left.setImageResource(leftresid);
        ibtn_right.setImageResource(rightresid);
        tv_title.setText(text);
    }


}
