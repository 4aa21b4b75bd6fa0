/*
 * Shows the text of a web page as a paged book with a page-curl widget, and opens the page in the
 * in-app browser when no text can be extracted or a page turn fails. onCreate sizes everything to
 * the display, builds scaled background bitmaps kept in static fields, reads the saved font size,
 * feeds the ContentHolder's text to BookPageFactory and draws the first page onto the current-page
 * canvas. Each touch-down draws the page being left, moves the factory back or forward, draws the
 * target page onto the next-page canvas and hands both bitmaps to PageWidget for the animation. A
 * bottom popup bar clears the cache, opens the book directory, adds a favorite or changes the font
 * size, which is saved and redrawn at once.
 */
package com.cysanor.beeeye.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cysanor.beeeye.activity.component.BookPageFactory;
import com.cysanor.beeeye.activity.component.ContentHolder;
import com.cysanor.beeeye.activity.component.PageWidget;
import com.cysanor.beeeye.activity.service.MyActivityManager;
import com.cysanor.beeeye.domain.Favorite;
import com.cysanor.beeeye.service.NetContentSnatcherService;
import com.cysanor.beeeye.service.NetContentSnatcherServiceImpl;
import com.cysanor.beeeye.service.UserSettingReader;
import com.cysanor.beeeye.service.UserSettingReaderImpl;
import com.cysanor.shugo.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NovelContentActivity extends MenuActivity {
	private String tag = "TestActivity";
	private LayoutInflater layoutInflater;
	private View menuView;
	private PopupWindow pop;

	/**
	 * These bitmaps are static and created only while null, so they keep the size computed by the
	 * first instance in the process; PageWidget animates between the current and next page
	 * bitmaps.
	 */
	private static Bitmap mCurPageBitmap; // 当前页
	private static Bitmap mNextPageBitmap;// 下一页
	private static Canvas mCurPageCanvas; // 当前页画布
	private static Canvas mNextPageCanvas;// 下一页画布
	/**
	 * bgOriBitmap holds the decoded resource at its own size; bgDstBitmap is its copy scaled to
	 * the display and serves as the page background.
	 */
	private static Bitmap bgOriBitmap;
	private static Bitmap bgDstBitmap;
	private LinearLayout novelContentLayout;
	private GridView menuGrid;

	private Map<String, String> catchDataSlave = new HashMap<String, String>();
	private Map<String, String> catchData = new HashMap<String, String>();

	BookPageFactory pagefactory; // 绘画工具类

	private String userId = "localhost";
	private ContentHolder contentHolder;
	private NetContentSnatcherService netContentSnatcherService;
	private UserSettingReader userSettingReader;

	private String url = "";

	private PageWidget mPageWidget;

	/**
	 * Default used when no valid size is saved; the menu buttons step it by 4, so from 32 it stays
	 * within 24 to 48.
	 */
	private int fontSize = 32;
	private int TextAreaWidth = 480;

	private int TextAreaHeight = 800;

	private PopupWindow bottomMenuBar;
	Button btnShowMenuBar;
	View menuBarAnchor;
	private View menuBarView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().addActivity(this);

		// create screen and content holder
		Intent intent = getIntent();
		// The starting intent must carry extras with a "url" entry, since getExtras() is
		// dereferenced directly.
		url = intent.getExtras().getString("url");
		Log.d("biz", "阅读效果for:" + url);

		layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		// Window features must be requested before setContentView below, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		TextAreaWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		TextAreaHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		Log.d(tag, "TextAreaWidth = " + TextAreaWidth + ", TextAreaHeight = " + TextAreaHeight);
		mPageWidget = new PageWidget(this, TextAreaWidth, TextAreaHeight);
		setContentView(R.layout.novel_content);
		novelContentLayout = (LinearLayout) findViewById(R.id.ll_novel_content);
		novelContentLayout.addView(mPageWidget);
		
		bindBottomMenuBar();

		if (bgOriBitmap == null) {
			bgOriBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.pic_novel_bg);
		}

		int bgBitmapWidth = bgOriBitmap.getWidth();
		int bgBitmapHeight = bgOriBitmap.getHeight();
		Log.d(tag, "src bitmap width = " + bgBitmapWidth + ", height = " + bgBitmapHeight);
		// Scale factors that stretch the image to the screen, e.g. a 240x400 image on a 480x800
		// display gives 2.0 and 2.0, so createBitmap returns a 480x800 bitmap.
		float w = TextAreaWidth * 1.0f / bgBitmapWidth;
		float h = TextAreaHeight * 1.0f / bgBitmapHeight;
		Matrix matrix = new Matrix();
		matrix.postScale(w, h);

		if (mCurPageBitmap == null) {
			mCurPageBitmap = Bitmap.createBitmap(bgOriBitmap, 0, 0, bgBitmapWidth, bgBitmapHeight, matrix, true);
		}

		if (mNextPageBitmap == null) {
			mNextPageBitmap = Bitmap.createBitmap(bgOriBitmap, 0, 0, bgBitmapWidth, bgBitmapHeight, matrix, true);
		}

		if (bgDstBitmap == null) {
			bgDstBitmap = Bitmap.createBitmap(bgOriBitmap, 0, 0, bgBitmapWidth, bgBitmapHeight, matrix, true);
		}
		Log.d(tag, "dst bitmap width = " + mCurPageBitmap.getWidth() + ", height = " + mCurPageBitmap.getHeight());

		// The canvases are rebuilt on every onCreate but draw into the shared static bitmaps, so
		// anything drawn through them is what PageWidget shows.
		mCurPageCanvas = new Canvas(mCurPageBitmap);
		mNextPageCanvas = new Canvas(mNextPageBitmap);

		userSettingReader = new UserSettingReaderImpl();
		String fontSizeStr = userSettingReader.getContentFontSize("localhost");
		Log.d(tag, "获取到保存的字体大小为：" + fontSizeStr);
		// A null or empty setting keeps 32; a value that fails to parse is logged and also leaves
		// the current size.
		if (fontSizeStr != null && !fontSizeStr.equals("")) {
			try {
				fontSize = Integer.parseInt(fontSizeStr);
				Log.d(tag, "获取到保存的字体大小转换为int后为：" + fontSize);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(tag, "获取到保存的字体大小转换为int失败");
			}
		}

		// The factory needs the text area size and font size before content is set, and the
		// background must be set before the first onDraw.
		pagefactory = new BookPageFactory(TextAreaWidth, TextAreaHeight, fontSize);
		pagefactory.setBgBitmap(bgDstBitmap);

		netContentSnatcherService = new NetContentSnatcherServiceImpl();
		contentHolder = new ContentHolder(this.url);

		mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);

		Log.d(tag, "准备给pageFactory设置contentHolder");
		try {
			// Blank or whitespace-only content opens the browser and returns before the touch
			// listener is installed.
			if (contentHolder.getCurrentContent() == null || contentHolder.getCurrentContent().trim().equals("")) {
				// 内容无法提取则跳转到浏览器
				gotoWebBrowser(url);
				return;
			}
			pagefactory.setContentHolder(contentHolder);
			// The factory receives raw UTF-8 bytes, not a String; getBytes can throw
			// UnsupportedEncodingException, which the IOException catch below handles.
			pagefactory.setContent(contentHolder.getCurrentContent().getBytes("utf-8")); // 设置字符为UTF-8
			pagefactory.onDraw(mCurPageCanvas); // onDraw()作了实际的绘图
		} catch (IOException e1) {
			e1.printStackTrace();
			Toast.makeText(this, "获取数据失败，请重新尝试", Toast.LENGTH_SHORT).show();
		}

		mPageWidget.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent e) {

				if (v == mPageWidget) {
					// All page preparation happens on the down event; move and up events go
					// straight to doTouchEvent.
					if (e.getAction() == MotionEvent.ACTION_DOWN) {
						mPageWidget.abortAnimation();
						mPageWidget.calcCornerXY(e.getX(), e.getY()); // 根据点击的点，选择生成页面弯曲的形式

						Log.d(tag, "计算了点击的坐标点后，调用pagefactory的onDraw方法");
						// Redrawing here makes the current-page bitmap hold the page being left
						// before the factory position changes.
						pagefactory.onDraw(mCurPageCanvas);
						if (mPageWidget.DragToRight()) {
							Log.d(tag, "翻上一页");
							if (pagefactory.isfirstPage()) { // 已是第一页则不翻页
								Log.d(tag, "当前是第一页，将不进行翻页动作");
								Toast.makeText(NovelContentActivity.this, "当前已经是第一页", Toast.LENGTH_SHORT).show();
								// Returning false on a down event means the rest of this gesture
								// is not delivered to the listener, so no animation starts.
								return false;
							}

							try {
								Log.d(tag, "准备上一页的内容");
								// A false result means the factory could not supply the page, so
								// the chapter's current_url is opened in the browser; the next
								// canvas is still drawn afterwards.
								boolean canPrePage = pagefactory.prePage();
								if (!canPrePage) {
									gotoWebBrowser(contentHolder.getCurrentData().get("current_url"));
								}
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							Log.d(tag, "显示内容");
							pagefactory.onDraw(mNextPageCanvas);
						} else {
							Log.d(tag, "翻下一页");
							if (pagefactory.islastPage()) {
								Log.d(tag, "当前是最后一页，将不进行翻页动作");
								Toast.makeText(NovelContentActivity.this, "当前已经是最后一页", Toast.LENGTH_SHORT).show();
								return false;
							}

							try {
								Log.d(tag, "准备下一页的内容");
								boolean canNextPage = pagefactory.nextPage();
								if (!canNextPage) {
									gotoWebBrowser(contentHolder.getCurrentData().get("current_url"));
								}
							} catch (IOException e1) {
								e1.printStackTrace();
							}

							Log.d(tag, "输出下一页的内容");
							pagefactory.onDraw(mNextPageCanvas);
						}
						// Reassigning both bitmaps lets the widget animate from the page being
						// left to the newly drawn one.
						mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);
					}
					// The widget's return value decides whether later events of this gesture keep
					// arriving here.
					return mPageWidget.doTouchEvent(e); // 调用PageWidget类的doTouchEvent方法用于处理触屏事件
				}

				return false;
			}

		});
	}

	/**
	 * Each row pairs one name with the image at the same index, so imageResourceArray must be at
	 * least as long as menuNameArray or the loop throws.
	 */
	private SimpleAdapter getMenuAdapter(String[] menuNameArray, int[] imageResourceArray) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < menuNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", imageResourceArray[i]);
			map.put("itemText", menuNameArray[i]);
			data.add(map);
		}

		SimpleAdapter simpleAdapter = new SimpleAdapter(this, data, // 数据源
				R.layout.option_menu, // 显示布局
				new String[] { "itemImage", "itemText" }, // 数据源的属性字段
				new int[] { R.id.item_image, R.id.item_text }); // 布局里的控件id

		return simpleAdapter;
	}

	/**
	 * Saves the size first, then repaginates the factory, draws onto the next-page canvas and asks
	 * the widget to repaint.
	 */
	private void applyUserReadingSetting() {
		userSettingReader.setContentFontSize("localhost", String.valueOf(fontSize));
		pagefactory.resetFontSize(fontSize);

		pagefactory.onDraw(mNextPageCanvas);
		mPageWidget.repaintView();
	}

	/**
	 * The cache is cleared only from the confirm button; cancel just closes the dialog.
	 */
	private void cleanCache() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("删除缓存会降低小说第一次打开的速度，您确定要删除吗？");
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				userSettingReader.clearTmpFile();
				dialog.dismiss();

				MessageBox("删除用户缓存完毕。");
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	@Override
	public void MessageBox(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The parameter shadows the url field; the browser also receives vipurl set to true.
	 */
	public void gotoWebBrowser(String url) {
		// content could not be extracted, show the original page in the in-app web browser
		Intent intent = new Intent(NovelContentActivity.this, WebBrowserActivity.class);
		Log.w(tag, "正文无法提取，将跳转到浏览器按原页面展现");
		Toast.makeText(NovelContentActivity.this, "该页面访问受限...", Toast.LENGTH_SHORT).show();

		intent.putExtra("initUrl", url);
		intent.putExtra("vipurl", true);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// StatService must see matching onResume and onPause calls to measure time on this screen.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	/**
	 * Called from onCreate after setContentView, because the button and anchor are looked up in
	 * that layout.
	 */
	private void bindBottomMenuBar() {
		btnShowMenuBar = (Button) findViewById(R.id.btn_show_menu_bar);
		btnShowMenuBar.getBackground().setAlpha(200);
		menuBarView = layoutInflater.inflate(R.layout.novel_content_menu_bar, null);
		// Full-width bar 72 pixels tall; the empty background drawable together with
		// setOutsideTouchable lets a touch outside close it.
		bottomMenuBar = new PopupWindow(menuBarView, 
				LinearLayout.LayoutParams.FILL_PARENT, 72);
		bottomMenuBar.setOutsideTouchable(true);
		bottomMenuBar.setBackgroundDrawable(new BitmapDrawable());
		menuBarAnchor = findViewById(R.id.ll_menu_bar_anchor);
		btnShowMenuBar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomMenuBar.showAsDropDown(menuBarAnchor);
			}
		});
		
		Button btnCleanCache = (Button) menuBarView.findViewById(R.id.btn_clean_cache);
		Button btnBackToHome = (Button) menuBarView.findViewById(R.id.btn_back_to_home);
		Button btnAddToFavorite = (Button) menuBarView.findViewById(R.id.btn_add_to_favorite);
		Button btnFontsizeZoomout = (Button) menuBarView.findViewById(R.id.btn_fontsize_zoomout);
		Button btnFontsizeZoomin = (Button) menuBarView.findViewById(R.id.btn_fontsize_zoomin);
		
		
		btnCleanCache.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each menu action first closes the bar so it does not stay over the page or the
				// next screen.
				if (bottomMenuBar != null && bottomMenuBar.isShowing()) {
					bottomMenuBar.dismiss();
				}
				cleanCache();
			}
		});
		
		btnBackToHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bottomMenuBar != null && bottomMenuBar.isShowing()) {
					bottomMenuBar.dismiss();
				}
				
				// Opens the book_directory URL from the holder's current data in the browser,
				// without the vipurl flag.
				Intent intentDir = new Intent(NovelContentActivity.this, WebBrowserActivity.class);
				intentDir.putExtra("initUrl",
						contentHolder.getCurrentData().get("book_directory"));
				startActivity(intentDir);
			}
		});
		
		btnAddToFavorite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bottomMenuBar != null && bottomMenuBar.isShowing()) {
					bottomMenuBar.dismiss();
				}
				
				Favorite favorite = new Favorite();
				favorite.setTitle(contentHolder.getCurrentData()
						.get("chapter_title"));
				favorite.setUrl(contentHolder.getCurrentData()
						.get("current_url"));
				favorite.setUserId(userId);
				// The time is stored as Date.toString() text in the default locale format.
				favorite.setCollectTime(new Date().toString());
				userSettingReader.appendFavorite(userId, favorite);
				MessageBox("添加收藏成功。");
			}
		});
		
		btnFontsizeZoomout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps by 4 only while above 24; at the limit the message shows, yet the setting
				// is still saved and redrawn.
				if (fontSize > 24) {
					fontSize -= 4;
				} else {
					MessageBox("已达最小字体");
				}
				applyUserReadingSetting();
			}
		});
		
		btnFontsizeZoomin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Grows by 4 only while below 48, so 44 becomes 48 and further taps only show the
				// limit message.
				if (fontSize < 48) {
					fontSize += 4;
				} else {
					MessageBox("已达最大字体");
				}
				applyUserReadingSetting();
			}
		});
	}
}
