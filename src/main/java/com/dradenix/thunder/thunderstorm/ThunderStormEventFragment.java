/*
 * Shows an operation event entrance for the thunderstorm page. onCreateView inflates the view,
 * makes the whole root clickable and starts a TsEventPresenter request. showEvent stores the
 * event, sets its entrance name and makes the root visible. A click passes the stored event's link
 * type, subtype and parameter to EventJumpTool.
 */
package com.dradenix.thunder.thunderstorm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradenix.base.MJFragment;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.share.EventJumpTool;
import com.dradenix.thunder.R;

public class ThunderStormEventFragment extends MJFragment implements TsEventCallback , View.OnClickListener {

	private View rootView ;
	private TextView textView ;

	private OperationEvent event ;

	@Override
	public void onClick(View v) {
		// Uses the event stored by showEvent, which is also the only place the root is made
		// visible.
		EventJumpTool.processJump(event.link_type,event.link_sub_type,event.link_param);

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ts_activity_area,container,false) ;
		textView = rootView.findViewById(R.id.ts_event_text);
		rootView.setOnClickListener(this);
		TsEventPresenter presenter = new TsEventPresenter(this) ;
		presenter.requestEvent();
		return rootView;
	}

	@Override
	public void showEvent(OperationEvent event) {
		this.event = event ;
		textView.setText(event.entrance_name);
		rootView.setVisibility(View.VISIBLE);
	}
}
