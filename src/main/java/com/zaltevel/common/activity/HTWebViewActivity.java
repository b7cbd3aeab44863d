/*
 * Shows one web page inside the app in a WebView, with back, forward, refresh and close buttons.
 * The layout and every view id are looked up by name at runtime through HTResourcesHelper, and the
 * button icons are decoded from bundled assets. The starting intent must carry the page address as
 * a "url" extra. Links tapped on the page open in the same WebView. Close stops any page load and
 * then finishes the activity.
 */
package com.zaltevel.common.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.zaltevel.common.HTResourcesHelper;

import java.io.IOException;
import java.io.InputStream;

public class HTWebViewActivity extends Activity
{
	private WebView mWebView;

	private ImageButton mBackButton;
	private ImageButton mForwardButton;
	private ImageButton mRefreshButton;
	private ImageButton mCloseButton;
	
	/**
	 * JavaScript is switched on for every page shown here, which is why the lint warning is
	 * suppressed.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The layout and all ids below are found by string name, so renaming a resource breaks
		// this lookup without any compile error.
		setContentView(HTResourcesHelper.getResourcesId(this, "ht_guide_webview_activity", HTResourcesHelper.HTResType.Layout));
		
		
        mWebView = (WebView)findViewById(HTResourcesHelper.getResourcesId(this, "webView", HTResourcesHelper.HTResType.Id));
		
		mBackButton = (ImageButton)findViewById(HTResourcesHelper.getResourcesId(this, "btn_webview_back", HTResourcesHelper.HTResType.Id));
        mForwardButton = (ImageButton)findViewById(HTResourcesHelper.getResourcesId(this, "btn_webview_forward", HTResourcesHelper.HTResType.Id));
        mRefreshButton = (ImageButton)findViewById(HTResourcesHelper.getResourcesId(this, "btn_webview_refresh", HTResourcesHelper.HTResType.Id));
        mCloseButton = (ImageButton)findViewById(HTResourcesHelper.getResourcesId(this, "btn_webview_close", HTResourcesHelper.HTResType.Id));

        // getBitmapFromAssets returns null when an image asset is missing or cannot be decoded, so
        // a button can be left without its icon.
        mBackButton.setImageBitmap(this.getBitmapFromAssets("HTGameProxy/Images/btn_webview_back.png"));
        mForwardButton.setImageBitmap(this.getBitmapFromAssets("HTGameProxy/Images/btn_webview_forward.png"));
        mRefreshButton.setImageBitmap(this.getBitmapFromAssets("HTGameProxy/Images/btn_webview_refresh.png"));
        mCloseButton.setImageBitmap(this.getBitmapFromAssets("HTGameProxy/Images/btn_webview_close.png"));
		
        // One listener serves all four buttons and tells them apart by comparing the clicked view
        // with the stored fields by reference.
        OnClickListener onClickListener = new OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				if (mBackButton == v)
				{
					mWebView.goBack();
				}
				else if (mForwardButton == v)
				{
					mWebView.goForward();
				}
				else if (mRefreshButton == v)
				{
					mWebView.reload();
				}
				else if (mCloseButton == v)
				{
					close();
				}
			}
        	
        };
        
        mBackButton.setOnClickListener(onClickListener);
        mForwardButton.setOnClickListener(onClickListener);
        mRefreshButton.setOnClickListener(onClickListener);
        mCloseButton.setOnClickListener(onClickListener);
		
		WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

		mWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Returning true tells the WebView the app handled the link, and loading it here
				// keeps navigation inside this view instead of handing it to another app.
				view.loadUrl(url); //所有链接跳转都在这完成跳转，不使用手机默认的浏览器
				return true;
			}

			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
			}
			
		});
		
        // The caller must put the page address under the "url" key of the intent extras.
        String url = getIntent().getExtras().getString("url");
		mWebView.loadUrl(url);
	}
	
	private void close()
	{
		// Loading is stopped before finish() so a pending page does not keep loading while the
		// activity closes.
		mWebView.stopLoading();
		finish();
	}
	
    /**
     * Returns null when the asset cannot be opened or the data cannot be decoded into a bitmap.
     */
    public Bitmap getBitmapFromAssets(String assetsFilePath)
    {        
        // Gets the bitmap in two steps: if opening the asset throws, is stays null and decoding is
        // skipped; otherwise the stream is decoded once and then closed. In both failure cases
        // bitmap stays null.
        Bitmap bitmap = null;  
        InputStream is = null;  
        try
        {  
            is = this.getAssets().open(assetsFilePath);  
        }
        catch (IOException e)
        {  
            e.printStackTrace();  
        }
        if (is != null)
        {
        	bitmap = BitmapFactory.decodeStream(is);
        	try {
        		is.close();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        }
        return bitmap;  
    }  
}
