/*
 * A browser screen that shows novel web pages in a WebView and sends addresses the snatcher
 * service recognises as chapter pages to NovelContentActivity instead. onCreate reads the start
 * address from the launching intent and installs a WebViewClient. Its onPageStarted chooses
 * between that hand-off and normal loading, and its onPageFinished records history and memory and
 * injects jQuery plus a site-specific script. Swipes, long presses and the page buttons become
 * JavaScript calls whose names come from getAutoFitFunctionName, so those handlers act only once
 * currentUrl is set. The catchData map carries the current address and cached chapter fields
 * between callbacks and button handlers, and loadCatchData fills it.
 */
package com.cysanor.beeeye.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cysanor.beeeye.activity.service.MyActivityManager;
import com.cysanor.beeeye.activity.service.MyAdManager;
import com.cysanor.beeeye.cons.BeeeyeConstant;
import com.cysanor.beeeye.domain.Eventmatcher;
import com.cysanor.beeeye.domain.Eventtofunction;
import com.cysanor.beeeye.domain.Favorite;
import com.cysanor.beeeye.domain.History;
import com.cysanor.beeeye.domain.Memory;
import com.cysanor.beeeye.js.JavascriptInterface;
import com.cysanor.beeeye.service.NetContentSnatcherService;
import com.cysanor.beeeye.service.NetContentSnatcherServiceImpl;
import com.cysanor.beeeye.service.ServerDataReader;
import com.cysanor.beeeye.service.ServerDataReaderImpl;
import com.cysanor.beeeye.service.UserSettingReader;
import com.cysanor.beeeye.service.UserSettingReaderImpl;
import com.cysanor.beeeye.util.JsLooader;
import com.cysanor.beeeye.util.StyleHelper;
import com.cysanor.shugo.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WebBrowserActivity extends MenuActivity {
	private final static String LOG_TAG="WebBrowserActivity";
	String serverUrl="http://book-server.example:8080/appserver/";
    private WebView webView;
    private Button backBtn;
    private Button menuBtn;
    private Button addFavoriteBtn;
    private Button nextPage;
    private Button prevPage;
    private Button toDirectory;
    
    private TextView textView;
    private ScrollView scrollView;
    private int scrollViewY;
    /**
     * Address whose event matcher picks the JavaScript function names for gestures and buttons; it
     * stays null until a chapter page is intercepted or a page with a matched script finishes, and
     * until then those handlers call nothing.
     */
    private String currentUrl;
    private int fontSize;
    private Context context;
    private String initUrl="";
    
    private UserSettingReader userSettingReader;
    private ServerDataReader serverDataReader;					//服务器数据读取对象
    private NetContentSnatcherService netContentSnatcherService;
    private List<Eventmatcher> eventMatcherList;
    private Eventmatcher bestEventmatcher;
    /**
     * When true, chapter addresses load in the WebView instead of being handed to optimized
     * reading; it is set from the intent's "vipurl" extra.
     */
    private boolean vipurl=false;
    
    private ProgressDialog progressBar;
    private StyleHelper styleHelper;

    private GridView menuGrid;

    private PopupWindow pop;
      
    /**
     * "current_url" is written at every page start, and loadCatchData merges cached chapter fields
     * such as "chapter_title", "pre_page" and "next_page" into this map; keys from an earlier
     * chapter remain until a later merge overwrites them.
     */
    private Map<String, String> catchData = new HashMap<String, String>();
    private Map<String, String> catchDataSlave = new HashMap<String, String>();
    
    @SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.web_browser);
        
		// 将ACTIVITY添加到容器中
		MyActivityManager.getInstance().addActivity(this);
		
		// The application context goes only to the ad manager; dialogs and toasts in this class
		// use the activity itself.
		this.context=this.getApplicationContext();
		
		// 加载广告
		new MyAdManager(context, this);
		
        //normal initialization
        this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        
        webView = (WebView) findViewById(R.id.novelWebView);
        webView.getSettings().setDefaultZoom(ZoomDensity.MEDIUM); //初始缩放比率
        webView.getSettings().setJavaScriptEnabled(true);//是否可运行JS代码
        
        // Scripts running in the page can reach this bridge as window.beeeye, which the next-page
        // handler uses for its log call.
        webView.addJavascriptInterface(new JavascriptInterface(this, webView,this.serverUrl), "beeeye");//将java代码暴露给js
        
        //text view
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        textView = (TextView) findViewById(R.id.novelTextView);
        
        userSettingReader=new UserSettingReaderImpl();
        serverDataReader=new ServerDataReaderImpl();
        netContentSnatcherService=new NetContentSnatcherServiceImpl();
        
        styleHelper=new StyleHelper();
        
        this.eventMatcherList=serverDataReader.readPlainEventMatcherStaticFile();
        
        // The setting comes back as a string, so a non-numeric value makes parseInt throw and
        // onCreate fail.
        fontSize=Integer.parseInt(userSettingReader.getContentFontSize("localhost"));
        vipurl=false;
        Intent intent=this.getIntent();
        // getExtras() is dereferenced directly, so the launching intent must carry extras; this
        // address is loaded once the listeners are set up.
        initUrl=intent.getExtras().getString("initUrl");

		// vipurl stays false unless the extra is present.
		if(intent.hasExtra("vipurl")){
			vipurl=intent.getBooleanExtra("vipurl", false);
		}

        /**
         * 监测是否要优化阅读，只当地址符合小说的正文阅读地址时为true
         */
        webView.setWebViewClient(new WebViewClient(){
			@Override
			//当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载，如果应用程序接管，
			//则返回true,不接管则返回false默认返回false 
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

        	@Override
        	public void onLoadResource(WebView view, String url) {
        		super.onLoadResource(view, url);
        	}

        	@Override
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        		try{
        			// 当前地址是正文并且允许优化阅读，就优化阅读
            		if(netContentSnatcherService.isAChapterReadingUrl(url)&&getReadingMode()==1&&!vipurl){
            			progressBar = ProgressDialog.show(WebBrowserActivity.this, "",
                                "正文加载中...");
            			progressBar.setCancelable(true);        					//可以取消
            			
            			catchData.put("current_url", url);
            			
            			// Setting currentUrl here lets gestures use this chapter site's event
            			// matcher even though the page itself never loads.
            			currentUrl=url;
            			
            			gotoOptimizedReading(url);
            			
            			// 恢复WebView状态
            			webView.stopLoading(); 
            			
            			// 1秒后去掉进度条对话框
            			Thread t = new Thread(new Runnable() {
    						
    						@Override
    						public void run() {
    							try {
    								Thread.sleep(1000);
    							} catch (InterruptedException e) {
    								e.printStackTrace();
    							}
    							if(progressBar.isShowing()){
    		    					progressBar.dismiss();
    		    				}
    						}
    					});
    					
    					t.start();
        			}else{
        				
        				// A normal page makes the WebView visible again if the text view had
        				// replaced it.
        				if(webView.getVisibility()==View.GONE){
        					webView.setVisibility(View.VISIBLE);
        					textView.setVisibility(View.GONE);
        				}
        				
        				Log.d(LOG_TAG, "正常跳转:"+url);
        				catchData.put("current_url", url);
        				super.onPageStarted(view, url, favicon);
        			}
            		
            		
        		}catch(Exception e){
        			e.printStackTrace();
        		}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (view != null) {
					// Any load error replaces the page with the bundled error.html asset.
					view.loadUrl("file:///android_asset/html/error.html");   //加载指定的页面
				}

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// 当前地址是正文并且允许优化阅读，就优化阅读
    			if(netContentSnatcherService.isAChapterReadingUrl(catchData.get("current_url"))&&getReadingMode()==1){
    				loadCatchData();
    				String title=catchData.get("chapter_title");
    				String content_url=catchData.get("current_url");
    				// 保存历史
        			saveHistory(content_url,title);
        			// 保存记忆
        			saveMemory(content_url, title);
    			}else{
    				super.onPageFinished(view, url);
    				
    				String title=view.getTitle();
    				
    				// 保存历史
        			saveHistory(url,title);
        			// 保存记忆
        			saveMemory(url, title);
    				
        			Log.d("biz", "加载jquery："+BeeeyeConstant.JSPATH+File.separator+"jquery.min.js");
        			// 加载JQUERY
        			JsLooader.loadJavascriptFile(WebBrowserActivity.this, view, BeeeyeConstant.JSPATH+File.separator+"jquery.min.js");
        			
    				// Files under /mnt/sdcard/ get the bundled commonEvent.js; any other address
    				// gets the script its matcher names, if there is one.
    				if(isLocalUrl(url)){
						InputStream is = null;
		    			// 本地文件，要加载通用的js脚本
		    			try {
		    				is=getAssets().open("comm/commonEvent.js");
		    			} catch (IOException e) {
		    				e.printStackTrace();
		    			}
		    			
		    			JsLooader.loadJavascriptFile(WebBrowserActivity.this, view, is);
		    			
    				}else{
    					
    					// 加载页面对应的js
            			String jsName=getMatchedJsPath(url);
            			
            			// js不为空则加载js
            			if(jsName!=null){
            				// currentUrl moves only when a script matched, so on unmatched pages
            				// gestures keep targeting the last matched page.
            				currentUrl=url;
                			JsLooader.loadJavascriptFile(WebBrowserActivity.this, view, BeeeyeConstant.JSPATH+File.separator+jsName);
                			Log.d("biz", "加载页面对应的js文件："+BeeeyeConstant.JSPATH+File.separator+jsName);
            			}
    				}
    			}
			}
        	
        });
        
        webView.loadUrl(initUrl);
        System.out.println(initUrl);
        
        webView.setOnTouchListener(new OnTouchListener(){
        	// maxLeft is the smallest x reached left of the press point, maxRight the largest x
        	// reached right of it, and -1 means not yet seen.
        	float maxLeft=-1;
        	float maxRight=-1;
        	float pressX=-1;

        	// Minimum horizontal travel, in pixels, that counts as a swipe.
        	float round=200;
			
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				// A second finger resets the tracking, so a pinch is never read as a swipe.
				if(motionEvent.getPointerCount()==1){
					float px = motionEvent.getX();
					 
					switch(motionEvent.getAction()){
						case MotionEvent.ACTION_DOWN:
							pressX=px;
							
							break;
						case MotionEvent.ACTION_OUTSIDE:
						case MotionEvent.ACTION_UP:{
							// Left swipe needs the finger to travel more than 200 left and end
							// within 200 of the leftmost point. Example: press at 600, leftmost
							// 350, release at 380: 180<350 and 250>200 gives a left slide;
							// releasing back at 600 gives 400<350, so nothing.
							if((px-round)<maxLeft&&(pressX-maxLeft)>round){
							// 执行向左滑动的方法
								if(currentUrl != null){
									String functionName=getAutoFitFunctionName(currentUrl, "left_slide");
									webView.loadUrl("javascript:"+functionName);
									Log.d("biz", "执行js方法："+functionName);
								}
							}else if((px+round)>maxRight&&(maxRight-pressX)>round){
								
								// 执行向右滑动的方法
								if(currentUrl != null){
									String functionName=getAutoFitFunctionName(currentUrl, "right_slide");
									webView.loadUrl("javascript:"+functionName);
									Log.d("biz", "执行js方法："+functionName);
								}
								
							}
							// Tracking resets after each release so the next gesture starts fresh.
							maxLeft=-1;
							maxRight=-1;
							pressX=-1;
						}
						break;
						case MotionEvent.ACTION_MOVE:
							// Moves left of the press point only lower maxLeft, and all other
							// moves only raise maxRight, so both record the extreme reached.
							if(px<pressX){
								if(maxLeft==-1){
									maxLeft=px;
								}else{
									maxLeft=(maxLeft<px)?maxLeft:px;
								}
							}else{
								if(maxRight==-1){
									maxRight=px;
								}else{
									maxRight=(maxRight>px)?maxRight:px;
								}
							}
						break;
						case MotionEvent.ACTION_CANCEL:
							maxLeft=-1;
							maxRight=-1;
							pressX=-1;
						break;
					}

				}else{
					maxLeft=-1;
					maxRight=-1;
					pressX=-1;
				}
				// Returning false leaves the event to the WebView, so scrolling and link taps
				// still work during swipe detection.
				return false;
			}
			
		});
        
        // 长按事件
        webView.setOnLongClickListener(new OnLongClickListener(){
			@Override
			public boolean onLongClick(View view) {
				
				Log.d("biz", "to on long press...");
				
	        	// 执行页面长按的方法
        		if(currentUrl != null){
        			// Long press runs the page's "page_long_press" function; returning true
        			// consumes the event so no further long-click handling runs.
        			String functionName=getAutoFitFunctionName(currentUrl, "page_long_press");
        			webView.loadUrl("javascript:"+functionName);
        			Log.d("biz", "执行js方法："+functionName);
        		}

				return true;
			}
        
        });
        
        //back button
      	backBtn=(Button)findViewById(R.id.back_btn);
      	backBtn.setOnClickListener(new OnClickListener(){

      		@Override
      		public void onClick(View view) {
      			// Injects a real Back key event, so onKeyDown below decides between WebView
      			// history and leaving.
      			simulateKey(KeyEvent.KEYCODE_BACK);
      		}

      	});
      	
      	//menu button
      	menuBtn=(Button)findViewById(R.id.menu_btn);
      	menuBtn.setOnClickListener(new OnClickListener(){

      		@Override
      		public void onClick(View view) {
      			// Sends a Menu key event, exactly as if the hardware key had been pressed.
      			simulateKey(KeyEvent.KEYCODE_MENU);
      		}

      	});
        
        //add favorite button
      	addFavoriteBtn=(Button)findViewById(R.id.addFavorite_btn);
      	addFavoriteBtn.setOnClickListener(new OnClickListener(){

      		@Override
      		public void onClick(View view) {
      			// Chapter pages are saved with the cached chapter address and title; other pages
      			// use what the WebView currently shows.
      			if(netContentSnatcherService.isAChapterReadingUrl(catchData.get("current_url"))&&getReadingMode()==1){
      				loadCatchData();
        			confirmAddToFavorite(catchData.get("current_url"),catchData.get("chapter_title"));
        		}else{
      			    confirmAddToFavorite(webView.getUrl(), webView.getTitle());
      			}
      		}

      	});
      	
      	//prev page button
      	prevPage=(Button)findViewById(R.id.prev_page);
      	prevPage.setOnClickListener(new OnClickListener(){

      		@Override
      		public void onClick(View view) {
      			Log.d("biz", "prev page...");

        		if(netContentSnatcherService.isAChapterReadingUrl(catchData.get("current_url"))&&getReadingMode()==1){
        			loadCatchData();

            		Log.d("WebBrowserActivity", "prev page："+catchData.get("pre_page"));
        			// In optimized reading, previous page means loading the cached "pre_page"
        			// address, not calling page JavaScript.
        			webView.loadUrl(catchData.get("pre_page"));
        		}else{
        			// 执行上一页的方法
            		if(currentUrl != null){
            			String functionName=getAutoFitFunctionName(currentUrl, "prev_page");
            			webView.loadUrl("javascript:"+functionName);
            			Log.d("biz", "执行js方法："+functionName);
            		}
        		}

      		}

      	});
      	
      	//next page button
      	nextPage=(Button)findViewById(R.id.next_page);
      	nextPage.setOnClickListener(new OnClickListener(){

      		@Override
      		public void onClick(View view) {
      			Log.d("biz", "next page...");
        		
        		if(netContentSnatcherService.isAChapterReadingUrl(catchData.get("current_url"))&&getReadingMode()==1){
        			Log.d("biz", "优化阅读，下一页");
        			loadCatchData();
        			// Like the previous-page button, but it follows the cached "next_page"
        			// address.
        			webView.loadUrl(catchData.get("next_page"));
        		}else{
            		// 执行下一页的方法
            		if(currentUrl != null){
            			String functionName=getAutoFitFunctionName(currentUrl, "next_page");
            			
            			webView.loadUrl("javascript:"+functionName);
            			webView.loadUrl("javascript:window.beeeye.log('biz',''+$('a')");
            			Log.d("biz", "执行js方法："+functionName);
            		}

        		}
      		}

      	});
    }
    
    /**
     * make sure to save the url when user want to save it to favorite.
     * @param url: the url to save to favorite.
     * @param title: title when saving the favorite to database.
     */
    public void confirmAddToFavorite(final String url, final String title){
    	// Shows a dialog whose single-line field is prefilled with the title; on confirm it saves
    	// the favorite and shows a toast.
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("添加到收藏夹");
		LinearLayout linearLayout = new LinearLayout(this); 
		linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)); 
		final EditText editText = new EditText(this);
		editText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)); 
		editText.setSingleLine(true);
		linearLayout.addView(editText);
		editText.setText(title);
		builder.setView(linearLayout);
		
		builder.setMessage("收藏网址:"+url);
		
		builder.setPositiveButton("添加", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				String favoriteTitle = editText.getText().toString();
				// An emptied field falls back to the title passed in.
				if(favoriteTitle==null||favoriteTitle.equals("")){
					favoriteTitle=title;
				}
				saveFavorite(url, favoriteTitle);
				Toast.makeText(WebBrowserActivity.this, "成功添加到收藏!", 50).show();
				dialog.dismiss();
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		builder.show();

    } 
    
    /**
	 * save the history data to database.
	 * @param url: the url to save to history.
	 * @param title: title when saving the history to database.
	 */
    public void saveHistory(String url, String title){

    	// 保存浏览历史
		List<History> historys=userSettingReader.getHistorys("localhost");
		// A missing list is treated as empty and copied into a LinkedList so it can be used as a
		// queue.
		if(historys==null){
			historys=new LinkedList<History>();
		}
		
		LinkedList<History> linkedHistorys=new LinkedList<History>(historys);
		
		History history=new History();
		history.setId(UUID.randomUUID().toString());
		history.setTitle(title);
		history.setUrl(url);
		history.setUserId("localhost");
		history.setVisitTime(new Date().getTime());
		
		// 如果超过了100个就删除
		if(linkedHistorys.size()>100){
			linkedHistorys.poll();
		}
		
		// offer appends at the tail, keeping the oldest entry at the head for the next poll.
		linkedHistorys.offer(history);
		
		userSettingReader.saveHistorys("localhost", linkedHistorys);
    }
    
    /**
	 * save the memory data to database.
	 * @param url: the url to save to memory.
	 * @param title: title when saving the memory to database.
	 */
    public void saveMemory(String url, String title){
    	// 把URL作为最后一次访问地址放进去
		Memory memory=new Memory();
		// The visit time is stored as Date.toString text, while history stores epoch milliseconds.
		memory.setLine(0);
		memory.setTitle(title);
		memory.setUrl(url);
		memory.setUserId("localhost");
		memory.setVisitTime(new Date().toString());
		
		// 添加的URL必须是小说网页，而不是其它广告或其它链接的页面
		String jpath=getMatchedJsPath(url);

		// Memory is written only for addresses with a matcher that names a script, so pages such
		// as ads or unrelated links do not replace the last-read position.
		if(jpath != null){
			userSettingReader.saveMemory("localhost", memory);
		}
    }
    
    /**
     * 把地址和标题追加到收藏夹并保存
     * @param url
     * @param title
     */
    public void saveFavorite(String url, String title){
    	List<Favorite> favorites=userSettingReader.getFavoritesByUserId("localhost");
		if(favorites==null){
			favorites=new LinkedList<Favorite>();
		}
		
		// The new favorite is appended with no duplicate check, so saving the same address twice
		// stores it twice.
		LinkedList<Favorite> linkedFavorites =new LinkedList<Favorite>(favorites);
		
		Favorite favorite=new Favorite();
		favorite.setTitle(title);
		favorite.setUrl(url);
		favorite.setUserId("localhost");
		favorite.setCollectTime(new Date().toString());
		
		linkedFavorites.offer(favorite);
		
		userSettingReader.saveFavorite("localhost", linkedFavorites);
    }
    
    /**
	 * click back button to go the upper level website.
	 * if couldn't go back, the default handling takes the event.
	 * @return boolean: whether the event is handled.
	 */
    @Override
  	public boolean onKeyDown(int keyCode, KeyEvent event) {
  		boolean handled=false;
  		if(keyCode==KeyEvent.KEYCODE_BACK){
  			if(webView.canGoBack()){
  				
  				
  				// 当前页面是本地文件的就后退3页
  				if(isLocalUrl(webView.getUrl())){
  					webView.goBackOrForward(-3);
  				}else{
  					webView.goBack();
  				}
  				
  					handled=true;
  			}else{
  				// With no WebView history, Back falls to the parent's handling.
  				handled=super.onKeyDown(keyCode, event);
  			}

  		}else{
  			handled=super.onKeyDown(keyCode, event);
  		}
  		
  		return handled;
  	}
    
    // 获取jsfile路径
    private String getMatchedJsPath(String url){
    	// Returns null both when no matcher fits the address and when the matcher has no script
    	// path.
    	Eventmatcher eventmatcher=serverDataReader.findOneEventmatcherByUrl(url);
    	String path;
    	if(eventmatcher==null){
    		Log.d("biz", "url:"+url+"匹配的eventmatcher为："+eventmatcher);
    		path=null;
    	}else{
    		path=eventmatcher.getJsPath();
    		Log.d("biz", "url:"+url+"匹配的js为："+path);
    	}
		return path;
    }
    
    // 获取事件函数名
  	private String getAutoFitFunctionName(String url,String eventId){
  		// "void(0)" is the fallback, so "javascript:void(0)" does nothing when no function is
  		// found.
  		String methodName="void(0)";
  		// 本地文件使用通用的方法名
  		if(isLocalUrl(url)){
  			methodName=getFunctionNameByEventId(eventId);
  		}else{
  			// Remote pages use the first mapping whose event id matches. Example: with mappings
  			// for left_slide then next_page, asking for "next_page" returns the second mapping's
  			// function name.
  			Eventmatcher eventmatcher=serverDataReader.findOneEventmatcherByUrl(url);
  			
  	    	if(eventmatcher!=null){
  				List<Eventtofunction> eventtofunctions=eventmatcher.getEventtofunctions();
  				
  				if(eventtofunctions!=null){
  					for(int i=0;i<eventtofunctions.size();i++){
  						Eventtofunction ef=eventtofunctions.get(i);
  						if(ef!=null&&eventId.equals(ef.getEventId())){
  							methodName=ef.getFunctionName();
  							
  							Log.d("biz", "匹配的方法名为："+methodName);
  							return methodName;
  							
  						}
  					}
  				}
  			}
  	    	
  	    	Log.d("biz", "匹配的方法名为："+methodName);
  	    	
  		}

  		return methodName;
  	}
    
    
    // 弹出提示信息
  	@Override
  	public void MessageBox(String message) {

      Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
  	}
  	
  	// 取优化阅读已缓存的当前章节数据：标题、上一页、下一页等
  	private void loadCatchData(){
  		// Reads the locally cached chapter for the current address; when nothing is cached, the
  		// map keeps its earlier keys.
  		Map<String, String> chapter=netContentSnatcherService.getLocalHtmlData(catchData.get("current_url"));
  		if(chapter!=null){
  			catchData.putAll(chapter);
  		}
  	}

  	/**
  	 * Fixed at 1, so every optimized-reading check depends only on the address, plus vipurl in
  	 * onPageStarted.
  	 */
  	private int getReadingMode(){
  		// 开启优化阅读模式
  		return 1;
  	}
  	
  	private boolean isLocalUrl(String url){
  		return (url != null && url.indexOf("/mnt/sdcard/") != -1);
  	}

  	/**
  	 * 通过事件获取方法名
  	 * @param eventId
  	 * @return
  	 */
  	private String getFunctionNameByEventId(String eventId){
		// Fixed names for local pages, rebuilt on each call; unknown event ids give "void(0)".
		Map<String, String> map=new HashMap<String, String>();
		
		// 获取自定义类型的方法
		map.put("next_page", "nextPage()");
		map.put("prev_page", "prevPage()");
		map.put("to_directory", "toDirectory()");
		map.put("left_slide", "leftSlide()");
		map.put("right_slide", "rightSlide()");
		map.put("page_long_press", "pageLongPress()");
		String fn=map.get(eventId);
		if(fn==null){
			fn="void(0)";
		}
		return fn;
  	}
  	
  	private SimpleAdapter getMenuAdapter(String[] menuNameArray,
      int[] imageResourceArray) {
	  ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	  // imageResourceArray must have at least as many items as menuNameArray, or indexing throws.
	  for (int i = 0; i < menuNameArray.length; i++) {
		  HashMap<String, Object> map = new HashMap<String, Object>();
		  map.put("itemImage", imageResourceArray[i]);
		  map.put("itemText", menuNameArray[i]);
		  data.add(map);
	  }
	  
	  // Binds each row's "itemImage" and "itemText" into the option_menu layout's image and text
	  // views.
	  SimpleAdapter simpleAdapter = new SimpleAdapter(this, data,
      R.layout.option_menu, new String[] { "itemImage", "itemText" },
      new int[] { R.id.item_image, R.id.item_text });
  	
	  return simpleAdapter;
  	}
  	
  	// 跳转到优化阅读界面
	private void gotoOptimizedReading(String url){
		// The chapter address travels to NovelContentActivity as the "url" extra.
		Intent intent=new Intent(this,NovelContentActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}
	
	public static void simulateKey(final int KeyCode) {    
		// Instrumentation.sendKeyDownUpSync throws when called on the main application thread, so
		// the key is sent from a new thread; failures are only logged.
		new Thread() {   
		   public void run() {    
		       try {
		           Instrumentation inst = new Instrumentation();
		           inst.sendKeyDownUpSync(KeyCode);   
		       } catch (Exception e) {    
		           Log.e("Exception when sendKeyDownUpSync", e.toString()); 
		       }
		   }    
		}.start();
	}
	
	public void onResume() {
		super.onResume();
		// Usage statistics are paired with the activity lifecycle: resume here, pause below.
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
    
    public class CatchDataLoader extends AsyncTask<String, String, String>
    {  
    	/**
    	 * Saves the HTML of each given address through the snatcher service; a failing address is
    	 * logged and the rest continue, and the result is always null.
    	 */
    	protected String doInBackground(String... params) {  
    		String urls[]=params;
    		
    		NetContentSnatcherService nss=new NetContentSnatcherServiceImpl();

    		if(urls!=null&&urls.length>0){
    			for(int i=0;i<urls.length;i++){
    				String url=urls[i];
    				try {
						nss.saveUrlHtmlData(url);
					} catch (Exception e) {
						e.printStackTrace();
					}
                }
    			return null;
    		}
    		return null;
    	}
    }  

}
