/*
 * Shows one fragment under a top bar with a back control and a title, chosen by the intent's
 * "type" extra. "individual" gives ContactLeftFragment titled "个人", while a missing or any other
 * value gives a TimeLineFragment built from an empty list and two empty strings, titled with the
 * event stream string. The back control finishes the activity.
 */
package net.bravatix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.bravatix.adapter.TimeLineAdapter;
import net.bravatix.bean.TimeLineBean;
import net.bravatix.fragment.ContactLeftFragment;
import net.bravatix.fragment.TimeLineFragment;

/**
 * 根据 "type" 参数显示个人页面或事件流页面
 */
public class ShellAllActivity extends FragmentActivity implements
        View.OnClickListener {

    private Fragment mContent;
    private TextView mTextBack;
    private TextView mTextTitle;
    private RelativeLayout mRView;
    private TimeLineAdapter mTimeLineAdapter;
    /**
     * Handed to TimeLineFragment while empty; nothing in this class adds to it.
     */
    private List<TimeLineBean> mTimeLineList = new ArrayList<TimeLineBean>();
    private TimeLineBean mTimeLineBean;
    private ListView mTimeLineListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_activity);
        init();

    }

    public void init() {
        String type = getIntent().getStringExtra("type");
        // Null is tested first so equals is never called on a missing extra; the null branch and
        // the final else build the same fragment.
        if(type == null){
            mContent = TimeLineFragment.newSalesInstance(mTimeLineList, "", "");
            // replace swaps out whatever is in the frame, so recreating the activity does not
            // stack a second fragment there.
            getSupportFragmentManager().beginTransaction()
            .replace(R.id.fragment_frame, mContent).commit();
        }else if(type.equals("individual")){
            mContent = new ContactLeftFragment();
            getSupportFragmentManager().beginTransaction()
            .replace(R.id.fragment_frame, mContent).commit();
        }else{
            mContent = TimeLineFragment.newSalesInstance(mTimeLineList, "", "");
            getSupportFragmentManager().beginTransaction()
            .replace(R.id.fragment_frame, mContent).commit();
        }
      

        mTextBack = (TextView) findViewById(R.id.text_top_left);
        mTextBack.setVisibility(View.VISIBLE);
        mTextBack.setOnClickListener(this);
        mTextBack.setBackgroundResource(R.mipmap.top_back);
        mTextTitle = (TextView) findViewById(R.id.text_top_center);
        // The title uses the same three-way test as the fragment choice, so the two always agree.
        if(type == null){
            mTextTitle.setText(getString(R.string.text_event_stream));
        }else if(type.equals("individual")){
            mTextTitle.setText("个人");
        }else{
            mTextTitle.setText(getString(R.string.text_event_stream));
        }
       
     
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_top_left:
                finish();
                break;

            default:
                break;
        }
    }
}
