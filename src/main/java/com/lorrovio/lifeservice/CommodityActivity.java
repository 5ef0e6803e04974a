/*
 * Shows a two-pane catalog of life services: a left ListView of top-level services, a right
 * ExpandableListView with every group expanded, and an image carousel. onCreate reads the stored
 * access token and the selected classification from the Intent, then starts two asynchronous
 * POSTs. The carousel response fills sList and builds the CycleViewPager pages. The tree response
 * fills mLifeServiceList, after which setAdapter builds dataset and wires both lists. The two
 * lists stay in step through the shared result list: each entry's flag marks the highlighted left
 * row, and a group's flat row on the right is its index plus the child counts of all earlier
 * groups.
 */
package com.lorrovio.lifeservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.lorrovio.adapter.MyExpandableListViewAdapter;
import com.lorrovio.adapter.ServerListAdapter;
import com.lorrovio.entity.LifeService;
import com.lorrovio.entity.LifeServiceChiId;
import com.lorrovio.entity.LifeServiceClassification;
import com.lorrovio.entity.LifeServiceList;
import com.lorrovio.entity.SrviceCarousel;
import com.lorrovio.shuffling.utils.ViewFactory;
import com.lorrovio.shuffling.view.CycleViewPager;
import com.lorrovio.util.CustomProgressDialog;
import com.lorrovio.util.HttpClient;
import com.lorrovio.vlife.BaseActivity;
import com.lorrovio.vlife.R;
import com.lorrovio.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class CommodityActivity extends BaseActivity {
	/**
	 * Children shown under each right-hand group, keyed by the group's LIFESER_NAME; entries with
	 * equal names share one key, and the later list replaces the earlier one.
	 */
	private Map<String, List<LifeServiceChiId>> dataset = new HashMap<String, List<LifeServiceChiId>>();
	private ExpandableListView mExpandableListView;
	private MyExpandableListViewAdapter adapter;
	private CycleViewPager cycleViewPager;
	/**
	 * Carousel entries in server order; views gets one extra page at each end of this list.
	 */
	private List<SrviceCarousel> sList = new ArrayList<SrviceCarousel>();
	private List<ImageView> views = new ArrayList<ImageView>();
	private LifeServiceList mLifeServiceList;
	private CustomProgressDialog dialog;
	private CustomProgressDialog carouselDialog;
	private String access_token;
	private ListView left_listView;
	private ServerListAdapter serverListAdapter;
	/**
	 * Top-level services from the tree response, shared by both list adapters and all three
	 * listeners; its indices are group indices on the right.
	 */
	private List<LifeService> result;
	private LifeServiceClassification mLifeServiceClassification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commodity);
		// The token is read before either request starts, since both send it as a parameter.
		SharedPreferences sp = getSharedPreferences("GetAccess_token", MODE_PRIVATE);
		access_token = sp.getString("access_token", "");
		mLifeServiceClassification = (LifeServiceClassification) getIntent().getSerializableExtra("lifeService");
		// initView must run before the tree response arrives, because setAdapter uses both list
		// views.
		initView();
		ininDataCarousel();
		ininData();
	}

	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(SrviceCarousel info, int position, View imageView) {
			// Clicks open the entry's page only while cycling is enabled; the extras pass its URL
			// and image name as the title.
			if (cycleViewPager.isCycle()) {
				Intent mIntent = new Intent(CommodityActivity.this, WebViewActivity.class);
				mIntent.putExtra("url", info.getLIFESER_URL());
				mIntent.putExtra("title", info.getIMAGE_NAME());
				mIntent.putExtra("key", "5");
				startActivity(mIntent);
			}
		}

	};

	private void initView() {
		LayoutInflater vi = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout header1 = (LinearLayout) vi.inflate(R.layout.list_item, null);
		TextView textHeader1 = (TextView) header1.findViewById(R.id.textItem);
		textHeader1.setText("HEADER 1");

		LinearLayout header2 = (LinearLayout) vi.inflate(R.layout.list_item, null);
		TextView textHeader2 = (TextView) header2.findViewById(R.id.textItem);
		textHeader2.setText("HEADER 2");

		LinearLayout footer = (LinearLayout) vi.inflate(R.layout.list_item, null);
		TextView textFooter = (TextView) footer.findViewById(R.id.textItem);
		textFooter.setText("FOOTER");
		left_listView = (ListView) this.findViewById(R.id.left_listview);
		mExpandableListView = (ExpandableListView) this.findViewById(R.id.expandablelistview);
		mExpandableListView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the group click, so tapping a header never collapses the
				// groups that setAdapter expands.
				return true;
			}
		});
	}

	private void setAdapter() {
		result = mLifeServiceList.getResult();
		// mLifeServiceClassification comes from the Intent and must be non-null here, or getROW_ID
		// throws and the surrounding catch in onSuccess swallows it.
		String cuurent = mLifeServiceClassification.getROW_ID();
		for (int i = 0; i < result.size(); i++) {
			if (result.get(i).getROW_ID().equals(cuurent)) {
				result.get(i).setFlag(1);
			}
		}
		serverListAdapter = new ServerListAdapter(CommodityActivity.this, result);
		left_listView.setAdapter(serverListAdapter);
		List<LifeService> parent = new ArrayList<LifeService>();
		int currentShowGroup = 0;
		for (int i = 0; i < result.size(); i++) {
			List<LifeServiceChiId> child = result.get(i).getChild();
			parent.add(result.get(i));
			if (result.get(i).getROW_ID().equals(mLifeServiceClassification.getROW_ID())) {
				currentShowGroup = i;
			}
			List<LifeServiceChiId> mList = new ArrayList<LifeServiceChiId>();
			// Only children whose own getChild() is non-null are kept for display.
			for (int j = 0; j < child.size(); j++) {
				if (child.get(j).getChild() != null) {
					mList.add(child.get(j));
				}
			}
			Log.e("children", mList.toString());
			dataset.put(result.get(i).getLIFESER_NAME(), mList);

		}
		adapter = new MyExpandableListViewAdapter(dataset, parent, CommodityActivity.this);
		mExpandableListView.setAdapter(adapter);
		mExpandableListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_FLING:
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				case OnScrollListener.SCROLL_STATE_IDLE:
					Log.e("pos", "" + view.getFirstVisiblePosition());
					int curentPostion = -1;
					int groupPosition = 0;
					// find the group whose header is at or below the first visible row
					for (int i = 0; i < dataset.size(); i++) {
						if (i > 0) {
							groupPosition += dataset.get(result.get(i - 1).getLIFESER_NAME()).size();
						}
						if (view.getFirstVisiblePosition() > i + groupPosition) {

						} else {
							curentPostion = i;
							break;
						}
					}
					if (curentPostion == -1) {
						// No header is at or below the first visible row: it lies among the last
						// group's children, so the last group is highlighted.
						curentPostion = dataset.size() - 1;
					}

					for (int i = 0; i < result.size(); i++) {
						result.get(i).setFlag(0);
					}
					// If curentPostion is outside result, the entry at dataset.size() - 1 is
					// flagged instead.
					try {
						result.get(curentPostion).setFlag(1);
					} catch (Exception e) {
						result.get(dataset.size() - 1).setFlag(1);
					}

					serverListAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		// Every group is expanded, so the flat row arithmetic below and in the listeners counts
		// every child row.
		for (int i = 0; i < dataset.size(); i++) {
			mExpandableListView.expandGroup(i);
		}
		int sum = 0;
		for (int i = 0; i < currentShowGroup; i++) {
			sum += dataset.get(result.get(i).getLIFESER_NAME()).size();
		}
		// Scrolls the header of the group matching the Intent's ROW_ID to the top; for group 2
		// with earlier child counts 3 and 2, the target row is 2 + 5 = 7.
		mExpandableListView.smoothScrollToPositionFromTop(currentShowGroup + sum, 0);
		left_listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clears all flags and sets only the tapped one, so exactly one left row is marked
				// before the adapter refreshes.
				for (int i = 0; i < result.size(); i++) {
					result.get(i).setFlag(0);
				}
				result.get(position).setFlag(1);
				serverListAdapter.notifyDataSetChanged();
				int groupPosition = 0;
				// Same header arithmetic as the scroll listener: tapping left row 1 with 3
				// children in group 0 scrolls to row 4.
				for (int i = 0; i < position; i++) {
					groupPosition += dataset.get(result.get(i).getLIFESER_NAME()).size();
				}
				mExpandableListView.smoothScrollToPositionFromTop(position + groupPosition, 0);
			}
		});
	}

	private void ininData() {
		dialog = CustomProgressDialog.show(CommodityActivity.this, "努力加载中...", false, null);
		String url = "https://crm.app.example/api/APP/GetLifeSerTree";
		RequestParams params = new RequestParams();
		params.put("ParentID", "0");
		params.put("Status", "1");
		params.put("platform", "Android");
		params.put("access_token", access_token);
		// Sent as a single string of quoted, comma-separated names rather than as separate
		// parameters.
		params.put("UniqueFlag", "'Look','Hydropower','HuaRuiBank','Vfit','Vjd','Vjt','AliZfb'");
		HttpClient.post(url, params, new BaseJsonHttpResponseHandler<Object>() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
				Toast.makeText(CommodityActivity.this, "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
				if (dialog != null) {
					dialog.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				if (dialog != null) {
					dialog.dismiss();
				}
				Log.e("获取分类", "----" + rawJsonResponse);
				try {
					// The whole raw body is parsed here because parseResponse returns null, so the
					// response argument is always null.
					mLifeServiceList = JSON.parseObject(rawJsonResponse, LifeServiceList.class);
					setAdapter();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				// Runs before onSuccess or onFailure, so the dialog is dismissed here and again in
				// those callbacks.
				if (dialog != null) {
					dialog.dismiss();
				}
				return null;
			}

		});
	}

	private void ininDataCarousel() {
		carouselDialog = CustomProgressDialog.show(CommodityActivity.this, "努力加载中...", false, null);
		String url = "https://crm.app.example/api/APP/GetLifeSerImgConfig";
		RequestParams params = new RequestParams();
		params.put("Status", "1");
		params.put("platform", "Android");
		params.put("access_token", access_token);
		HttpClient.post(url, params, new BaseJsonHttpResponseHandler<Object>() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
				Toast.makeText(CommodityActivity.this, "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
				if (carouselDialog != null) {
					carouselDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				if (carouselDialog != null) {
					carouselDialog.dismiss();
				}
				Log.e("获取轮播图", "----" + rawJsonResponse);
				try {

					JSONObject jsonObject = new JSONObject(rawJsonResponse);

					String code = jsonObject.getString("Code");
					// Only a Code of "1" adds entries; otherwise sList stays as it was and
					// initialize still runs.
					if (code.equals("1")) {
						JSONArray array = jsonObject.getJSONArray("Data");
						if (array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								SrviceCarousel sCarousel = JSON.parseObject(obj.toString(), SrviceCarousel.class);
								sList.add(sCarousel);
							}
						}
					}

					// The image loader is configured before initialize builds the image views.
					// With an empty sList, the get in initialize throws, and the catch below
					// absorbs it, so no carousel is set up.
					configImageLoader();
					initialize();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				if (carouselDialog != null) {
					carouselDialog.dismiss();
				}
				return null;
			}

		});
	}

	private void initialize() {
		cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
		// 将最后一个ImageView添加进来
		views.add(ViewFactory.getImageView(this, sList.get(sList.size() - 1).getIMAGE_URL()));
		for (int i = 0; i < sList.size(); i++) {
			views.add(ViewFactory.getImageView(this, sList.get(i).getIMAGE_URL()));
		}
		// 将第一个ImageView添加进来
		views.add(ViewFactory.getImageView(this, sList.get(0).getIMAGE_URL()));

		// 设置循环
		cycleViewPager.setCycle(true);

		// setData receives the padded views together with the unpadded sList and the click
		// listener above.
		cycleViewPager.setData(views, sList, mAdCycleViewListener);
		// 设置轮播
		cycleViewPager.setWheel(true);

		// 设置轮播时间
		cycleViewPager.setTime(2000);
		// 设置圆点指示图标组居中显示
		cycleViewPager.setIndicatorCenter();
	}

	private void configImageLoader() {

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.v_shouye_beng) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.v_shouye_beng) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.v_shouye_beng) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.build(); // 创建配置过得DisplayImageOption对象

		// LIFO order loads the most recently requested images first;
		// denyCacheImageMultipleSizesInMemory keeps only one decoded size per image in the memory
		// cache.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.defaultDisplayImageOptions(options)
				.discCacheFileNameGenerator(new Md5FileNameGenerator()) // 用URI的MD5值作为缓存文件名
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		// Initializes the process-wide ImageLoader singleton with these defaults; this runs each
		// time a carousel response succeeds.
		ImageLoader.getInstance().init(config);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

}
