/*
 * Shows a text string passed in the launching Intent inside a scrollable TextView, building the
 * whole layout in code with no layout resource.
 */
package com.belnono.tunnel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import base.BaseActivity;

import static zip.helpers.ZipHelper.xorDecode;

public class ExceptionActivity extends BaseActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		var params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;

		var mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setLayoutParams(params);
		setContentView(mainLayout);
		var scrollView = new ScrollView(this);
		var text = new TextView(this);
		scrollView.addView(text);

		mainLayout.addView(scrollView);
		Intent intent = getIntent();
		// If the extra is absent, getStringExtra returns null and the TextView stays empty.
		String trace = intent.getStringExtra(xorDecode("", ""));

		text.setText(trace);
    }
}
