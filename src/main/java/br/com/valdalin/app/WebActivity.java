/*
 * Shows in a WebView the page given by the "url" extra, with the "title" extra as the action bar
 * title.
 */
package br.com.valdalin.app;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import br.com.valdalin.app.carwash.R;

/**
 * Shows the page of the "url" extra under the "title" extra.
 */
public class WebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		getActionBar().setTitle(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
