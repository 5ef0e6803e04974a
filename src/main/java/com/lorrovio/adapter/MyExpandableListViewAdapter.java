/*
 * Backs a two-level list of life-service categories. Each group row shows a category name and icon
 * from parentList, and its children are the services that dataset stores under that category's
 * name. Every group and child lookup uses parentList.get(position).getLIFESER_NAME() as the key
 * into dataset, so the two collections must agree on names. Child rows show up to two discount
 * tags and a picture loaded through a shared Volley queue. Tapping a child's order area posts a
 * visit record through AddVisitInfo and then opens the service's URL in WebViewActivity.
 */
package com.lorrovio.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorrovio.entity.LifeService;
import com.lorrovio.entity.LifeServiceChiId;
import com.lorrovio.util.BitmapCache;
import com.lorrovio.util.HttpClient;
import com.lorrovio.view.CircularImage;
import com.lorrovio.vlife.R;
import com.lorrovio.webview.WebViewActivity;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**生活服务分类列表Adapter
 * Adapter主类
 */
public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<LifeService> parentList;
	private Map<String, List<LifeServiceChiId>> dataset;
	private ImageLoader mImageLoader;
	private static RequestQueue mQueue;
	/**
	 * Both values are read once in the constructor, so a value saved to the preferences afterwards
	 * is not picked up until a new adapter is built.
	 */
	private String access_token, CustomerCode;

	public MyExpandableListViewAdapter(Map<String, List<LifeServiceChiId>> dataset,
			List<LifeService> parentList, Context context) {
		this.dataset = dataset;
		this.parentList = parentList;
		this.context = context;
		//新建一个请求队列 (one for all adapters, on the application context)
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		//网络下载器，目的在于下载图片
		mImageLoader = new ImageLoader(mQueue, new BitmapCache());
		//本地读取access_token
		SharedPreferences sp = context.getSharedPreferences("GetAccess_token",
				Context.MODE_PRIVATE);
		access_token = sp.getString("access_token", "");
		//本地读取CustomerCode
		SharedPreferences sp1 = context.getSharedPreferences("UserInformation",
				Context.MODE_PRIVATE);
		CustomerCode = sp1.getString("CustomerCode", "");
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Resolves the group to its category name, then indexes that category's child list; if
		// dataset has no entry for the name, get returns null and the chained get throws a
		// NullPointerException.
		return dataset.get(parentList.get(groupPosition).getLIFESER_NAME())
				.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;//能获取子列表ID
	}

	@Override
	public View getChildView(final int parentPos, final int childPos, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// This fresh holder is kept only when the row is inflated; for a recycled row it is
		// replaced by the one stored in the row's tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			//加载活动列表Item
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.header_item, null);
			//加载活动列表Item上的控件
			holder.Img_1 = (ImageView)convertView.findViewById(R.id.Img_1);
			holder.Img_2 = (ImageView)convertView.findViewById(R.id.Img_2);
			holder.Ll_PlaceAnOrder = (LinearLayout)convertView.findViewById(R.id.Ll_PlaceAnOrder);
			holder.Img_Tu = (CircularImage)convertView.findViewById(R.id.Img_Tu);
			holder.text = (TextView)convertView.findViewById(R.id.textItem);
			holder.text1 = (TextView)convertView.findViewById(R.id.textItem1);
			holder.text2 = (TextView)convertView.findViewById(R.id.textItem2);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		//同setTag()方法成对出现，setTag()是将对象保存在View中，而getTag()是从VIew中将对象取出来。
		convertView.setTag(R.layout.list_item, parentPos);
		convertView.setTag(R.layout.header_item, childPos);
		//活动推荐标签
		holder.Img_1.setBackgroundResource(R.drawable.zzfw_gou);
		holder.Img_2.setBackgroundResource(R.drawable.zzfw_gou);
		//活动名称
		holder.text.setText(dataset
				.get(parentList.get(parentPos).getLIFESER_NAME()).get(childPos)
				.getLIFESER_NAME());
		//标签隐藏
		holder.Img_1.setVisibility(View.GONE);
		holder.Img_2.setVisibility(View.GONE);
		//标签集合
		String discountInfo = dataset
				.get(parentList.get(parentPos).getLIFESER_NAME()).get(childPos)
				.getDISCOUNT_INFO();
		//活动推荐标签
		String textItem1 = "", textItem2 = "";
		// DISCOUNT_INFO holds up to two tag texts joined by &&&. "A&&&B" shows both tags. "&&&B"
		// splits to an empty first part, so only the first tag shows, with B. "A&&&" yields one
		// part because split drops trailing empties, so only A shows. A bare "&&&" or an empty
		// string shows no tag, and three or more parts show none either.
		if (!discountInfo.equals("&&&")) {
			String[] array = discountInfo.split("&&&");
			if (array.length == 1) {
				if (!array[0].equals("")) {
					holder.Img_1.setVisibility(View.VISIBLE);
					textItem1 = array[0];
				}
			}
			if (array.length == 2) {
				if (!array[0].equals("") || !array[1].equals("")) {
					holder.Img_1.setVisibility(View.VISIBLE);
					textItem1 = array[0];
					// 排除数组第一索引下标为空
					if (array[0].equals("")) {
						textItem1 = array[1];
					} else if (!array[1].equals("")) {
						textItem2 = array[1];
						holder.Img_2.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		// Both texts are set even when empty, so a recycled row's old tag text is cleared.
		holder.text1.setText(textItem1);
		holder.text2.setText(textItem2);
		String mUrl = dataset
				.get(parentList.get(parentPos).getLIFESER_NAME()).get(childPos)
				.getLIFESER_IMAGE();
		// A recycled row drops the load it started for its earlier item, and with no image URL
		// shows the app icon, so it never shows another item's picture.
		if (holder.imageRequest != null) {
			holder.imageRequest.cancelRequest();
		}
		// Null and empty URLs both take the fallback branch. The listener shows the icon both
		// while loading and if the load fails.
		if (mUrl != null && !mUrl.equals("")) {
			final ImageLoader.ImageListener listener = ImageLoader.getImageListener(
					holder.Img_Tu, R.mipmap.icon,
					R.mipmap.icon);
			// 加载图片资源
			holder.imageRequest = mImageLoader.get(mUrl, listener);
		} else {
			holder.Img_Tu.setImageResource(R.mipmap.icon);
		}
		//立即下单点击事件
		holder.Ll_PlaceAnOrder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//数据统计,参数依次为服务项目ID，会员code，LifeService_NAME,Category类别(1为生活服务)
				AddVisitInfo(dataset
						.get(parentList.get(parentPos).getLIFESER_NAME()).get(childPos)
						.getROW_ID(), CustomerCode, dataset
						.get(parentList.get(parentPos).getLIFESER_NAME()).get(childPos)
						.getLIFESER_NAME(), "1");
				String url = dataset
						.get(parentList.get(parentPos).getLIFESER_NAME()).get(childPos)
						.getLIFESER_URL();
				String title = dataset
						.get(parentList.get(parentPos).getLIFESER_NAME()).get(childPos)
						.getLIFESER_NAME();
				//跳转至嵌入网页
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				// A fixed key value travels with the url and title for WebViewActivity to read.
				intent.putExtra("key", "5");
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
    /**
    * 数据统计
    * @param AppMoudleID 项目ID
    * @param CustomerCode 会员code
    * @param AppMoudleName 项目名称
    * @param Category 类别(1为生活服务)
    */
    private void AddVisitInfo(String AppMoudleID, String CustomerCode, String AppMoudleName, String Category) {
		// Builds the form fields from the arguments, the token read at construction and a fixed
		// platform value, then posts them. A reply is only logged and test-parsed as JSON, and
		// onFailure does nothing.
		RequestParams params = new RequestParams();
		params.put("AppModuleID", AppMoudleID);
		params.put("CustomerCode", CustomerCode);
        params.put("AppModuleName", AppMoudleName);
        params.put("Category", Category);
    	params.put("access_token", access_token);
    	params.put("platform", "Android");
		HttpClient.post("https://crm.company.example/api/APP/AddVisitInfo", params,new BaseJsonHttpResponseHandler<Object>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				Log.e("数据统计", "----" + rawJsonResponse);
            	try {
            		// The parsed object is discarded; this call only prints a stack trace when the
            		// reply is not valid JSON.
            		new JSONObject(rawJsonResponse);
            	} catch (Exception e1) {
            		e1.printStackTrace();
            	}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, String rawJsonData, Object errorResponse) {
			}
			@Override
			protected Object parseResponse(String responseString, boolean isFailure) throws Throwable {
				return null;
			}
		});
    }

	@Override
	public int getChildrenCount(int groupPosition) {
		// Uses the same category-name lookup as getChild, so a group whose name has no dataset
		// entry throws here.
		return dataset.get(parentList.get(groupPosition).getLIFESER_NAME()).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return dataset.get(parentList.get(groupPosition).getLIFESER_NAME());
	}

	@Override
	public int getGroupCount() {
		// Counts dataset entries rather than parentList entries, so the two must have the same
		// size for every group position to resolve.
		return dataset.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Group rows use no holder, so the image and text views are looked up on every bind.
		if (convertView == null) {
			//加载Item布局
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.list_item, null);
		}
		//同setTag()方法成对出现，setTag()是将对象保存在View中，而getTag()是从VIew中将对象取出来。
		convertView.setTag(R.layout.list_item, groupPosition);
		// -1 in the child slot marks this as a group row, in contrast to the child index that
		// getChildView stores.
		convertView.setTag(R.layout.header_item, -1);
		//加载Item上的控件
		NetworkImageView Img_icon = (NetworkImageView) convertView
				.findViewById(R.id.Img_icon);
		TextView textView = (TextView) convertView.findViewById(R.id.textItem);
		//组名称生命服务分类
		textView.setText(parentList.get(groupPosition).getLIFESER_NAME());
		String mUrl = parentList.get(groupPosition).getLIFESER_IMAGE();
		// With no URL the icon is cleared (and its pending load dropped), so a recycled group row
		// does not keep the previous group's image.
		if (mUrl != null && !mUrl.equals("")) {
			//设置加载中的图片
			Img_icon.setDefaultImageResId(R.mipmap.icon);
			//设置加载失败的图片
			Img_icon.setErrorImageResId(R.mipmap.icon);
			Img_icon.setImageUrl(mUrl, mImageLoader);
		} else {
			Img_icon.setImageUrl(null, mImageLoader);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are reported as unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children cannot be selected; taps are handled only by the order area's own click
		// listener.
		return false;
	}
	
	//避免重复加载item
	class ViewHolder{
		ImageView Img_1, Img_2;//标签
		CircularImage Img_Tu;
		ImageLoader.ImageContainer imageRequest;//图片请求
		TextView text, text1, text2;
		LinearLayout Ll_PlaceAnOrder;//立即下单
	}

}
