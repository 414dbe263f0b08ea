/*
 * Reads the input on either button click and starts an action through BaseActivity.doAction.
 * Upper-case goes to every screen of the same authority, and reverse goes to this screen alone.
 * The answer arrives in onReceiveNotification, which shows the task's body and then passes the
 * task to the base class.
 */
package com.torsabex.mvc.example;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torsabex.mvc.aidl.Task;
import com.torsabex.mvc.controller.common.BaseActivity;

/**
 * One screen: the text is upper-cased by the service or reversed here, and the answer shown.
 */
public class MainActivity extends BaseActivity {

	private EditText input;
	private TextView result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		findViewById(R.id.remote).setOnClickListener(this);
		findViewById(R.id.local).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		input = getView(input, R.id.input);
		String text = input.getText().toString();
		if (v.getId() == R.id.remote) {
			// Sent to every screen of the same authority.
			doAction(ExampleApplication.UPPER_CASE, Task.PUBLIC_EQUAL, Task.MIN_AUTHORITY, 0, text);
		} else {
			// Sent to this screen only, by its class name.
			doAction(ExampleApplication.REVERSE, Task.PRIVATE, Task.MIN_AUTHORITY, 0, text);
		}
	}

	@Override
	public void onReceiveNotification(Task task) {
		result = getView(result, R.id.result);
		result.setText(task.getBodyStr());
		// The base class is called last because it may recycle the task once its last observer has
		// it, after which the body is not read again.
		super.onReceiveNotification(task);
	}
}
