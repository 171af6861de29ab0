/*
 * Alert dialog that shows a list through the given adapter and item click listener, with a cancel
 * action. The five-argument constructor also wires the sure and clear buttons to the given
 * listeners; the three-argument one hides both. Views and listeners are attached in onCreate,
 * which runs when the dialog is first shown.
 */
package com.eltetor.ui.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teldafen.njh.R;

public class MachineDialog extends AlertDialog {
    ListView listView;
    Context context;
    BaseAdapter adapter;

    AdapterView.OnItemClickListener onItemClickListener;
    TextView tv_cancle;
    TextView tv_sure;
    TextView tv_clear;
    /**
     * True when the sure and clear buttons are shown and wired; the constructor used decides it.
     */
    boolean show;
    View.OnClickListener mSureListener;
    View.OnClickListener mClearListener;

    public MachineDialog(Context context,BaseAdapter adapter,AdapterView.OnItemClickListener onItemClickListener, View.OnClickListener mSureListener, View.OnClickListener mClearListener) {
        super(context);
        this.context = context;
        this.adapter = adapter;
        this.onItemClickListener = onItemClickListener;
        this.mSureListener = mSureListener;
        this.mClearListener = mClearListener;
        show = true;
    }

    public MachineDialog(Context context,BaseAdapter adapter,AdapterView.OnItemClickListener onItemClickListener){
        super(context);
        this.context = context;
        this.adapter = adapter;
        this.onItemClickListener = onItemClickListener;
        show = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_machine);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        listView = (ListView) findViewById(R.id.listView);

        // In the hidden case the sure and clear buttons get no listeners, since they are removed
        // from the layout.
        if(show){
            tv_sure.setOnClickListener(mSureListener);
            tv_clear.setOnClickListener(mClearListener);
        }else{
            tv_sure.setVisibility(View.GONE);
            tv_clear.setVisibility(View.GONE);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
        // Cancel only closes the dialog. Item clicks and the other buttons do not close it here.
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }
}
