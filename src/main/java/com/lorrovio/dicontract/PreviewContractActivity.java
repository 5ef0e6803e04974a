/*
 * Shows a contract as a stack of page images swiped vertically, and lets the user share the
 * contract's PDF. onCreate reads the user, contract and token values from shared preferences and
 * starts a PDF download into external storage. It then wires the views and asks the server for the
 * contract's details. Only when the returned SignStatus is "2" or "3" does it fetch the page count
 * and build one page view and one image URL per page for the VerticalViewPager adapter. The share
 * button depends on pdfile, which is set only after the download succeeds.
 */
package com.lorrovio.dicontract;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.lorrovio.iosdialog.widget.AlertDialog;
import com.lorrovio.okhttputils.FileCallBack;
import com.lorrovio.okhttputils.OkHttpUtils;
import com.lorrovio.util.CustomProgressDialog;
import com.lorrovio.util.HttpClient;
import com.lorrovio.vlife.BaseActivity;
import com.lorrovio.vlife.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.apache.http.Header;
import org.json.JSONObject;

public class PreviewContractActivity extends BaseActivity {
    private VerticalViewPager mviewpager;
    /**
     * mlist and urlList are parallel lists: index i holds the inflated view and the image URL for
     * page i+1. Both are rebuilt together each time a page count arrives.
     */
    private List<View> mlist;
    private List<String> urlList;
    private String imgUrl;
    private LinearLayout ll_content, ll_blank, ll_save;
    /**
     * dialog is shared by the detail request and the first page image load; pageCountDialog covers
     * only the page-count request.
     */
    private CustomProgressDialog dialog, pageCountDialog;
    private String access_token, ContractCode, SourceType, UserId, CustomerCode, pdfUrl;
    /**
     * Null until the PDF download reports success; the share dialog uses this to tell "still
     * downloading" from "ready to share".
     */
    private File pdfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.previewcontractactivity_xml);
        SharedPreferences preferences = getSharedPreferences("UserInformation", Context.MODE_PRIVATE);
        UserId = preferences.getString("UserId", "");
        // CustomerCode is read from the same "UserId" key, so it always holds the same string as
        // UserId.
        CustomerCode = preferences.getString("UserId", "");
        ContractCode = preferences.getString("ContractCode", "");
        SourceType = preferences.getString("SourceType", "");
        SharedPreferences sharedPreferences = getSharedPreferences("GetAccess_token", Context.MODE_PRIVATE);
        access_token = sharedPreferences.getString("access_token", "");
        // The download starts first so it can run while the page images load. initView must come
        // before getViewContractImg because that request's callbacks change ll_content and
        // ll_blank.
        downFile();
        initView();
        getViewContractImg();

    }

    //初始化控件
    private void initView() {
        mviewpager = (VerticalViewPager) $(R.id.viewpager);
        ll_content = (LinearLayout) $(R.id.ll_content);
        ll_blank = (LinearLayout) $(R.id.ll_blank);
        ll_save = (LinearLayout) $(R.id.ll_save);

        ll_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the package manager whether the package com.lorrovio.vlife holds
                // write-storage permission. Only PERMISSION_GRANTED leads to the confirm dialog;
                // anything else shows the toast asking the user to enable storage.
                int permission = getPackageManager().checkPermission(
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "com.lorrovio.vlife");

                boolean result;
                if (permission == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                } else {
                    result = false;
                }
                if (!result) {
                    Toast.makeText(PreviewContractActivity.this, "请打开存储权限", Toast.LENGTH_SHORT).show();
                } else {
                    new AlertDialog(PreviewContractActivity.this).builder()
                            .setTitle("温馨提示")
                            .setMsg("建议您使用Adobe Acrobat Reader打开本合同" +
                                    " ,以确保您的阅读体验及文档的信息完整.")
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // pdfile is still null while the download is running, or if the
                            // download failed, so the user is told to wait.
                            if (pdfile != null) {
                                File pdf = new File(pdfile.getAbsolutePath());
                                // Checks the file again before sharing, because the file can be
                                // gone even though pdfile is set.
                                if (pdf.exists()) {
                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(PreviewContractActivity.this, "com.lorrovio.vlife.provider", pdf));
                                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    } else {
                                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdf));
                                    }
                                    share.setType("application/pdf");
                                    // setFlags replaces every flag set so far, including the read
                                    // grant added above, which is why the grant is added again on
                                    // the next line.
                                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(Intent.createChooser(share, "分享文件"));
                                } else {
                                    Toast.makeText(PreviewContractActivity.this, "分享文件不存在", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(PreviewContractActivity.this, "文件正在下载，请稍等...", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * 判断该合同客户否签名
     */
    private void getViewContractImg() {
        //加载提示框
        dialog = CustomProgressDialog.show(PreviewContractActivity.this, "请稍后...", false, null);
        //参数
        RequestParams params = new RequestParams();
        //Token
        params.put("access_token", access_token);
        //客户编号
        params.put("CustomerCode", CustomerCode);
        //合同编号
        params.put("ContractCode", ContractCode);
        //单据类型
        params.put("SourceType", SourceType);
        //请求网络接口
        HttpClient.post("https://crm.contracts.example/api/Process/GetContractDetail", params, new BaseJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                Toast.makeText(PreviewContractActivity.this, "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                try {
                    // Code and Msg are read with getString, which throws if either is missing.
                    // Data is read with opt and may be null. Any exception in this block is only
                    // logged, and the layout stays as it was.
                    JSONObject json = new JSONObject(rawJsonResponse);
                    String Code = json.getString("Code");
                    String Msg = json.getString("Msg");
                    JSONObject data = json.optJSONObject("Data");
                    //成功
                    if (Code.equals("1")) {
                        String SignStatus = data.getString("SignStatus");
                        // Only SignStatus "2" or "3" shows the page viewer and goes on to count
                        // pages. Any other value shows the blank layout, and no page requests are
                        // made.
                        if (SignStatus.equals("2") || SignStatus.equals("3")) {
                            ll_content.setVisibility(View.VISIBLE);
                            ll_blank.setVisibility(View.GONE);
                            //获取pdf文档图片页数
                            getPDFPageCount();
                        } else {
                            ll_content.setVisibility(View.GONE);
                            ll_blank.setVisibility(View.VISIBLE);

                        }
                    } else {
                        Toast.makeText(PreviewContractActivity.this, Msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                if (dialog != null) {
                    dialog.dismiss();
                }
                return null;
            }
        });
    }

    /**
     * 获取pdf文档图片页数
     */
    private void getPDFPageCount() {
        //加载提示框
        pageCountDialog = CustomProgressDialog.show(PreviewContractActivity.this, "请稍后...", false, null);
        //参数
        RequestParams params = new RequestParams();
        //Token
        params.put("access_token", access_token);
        //合同编号
        params.put("ContractCode", ContractCode);
        //单据类型
        params.put("SourceType", SourceType);
        //请求网络接口
        HttpClient.post("https://crm.contracts.example/api/Sign/ViewContractImgCount", params, new BaseJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                Toast.makeText(PreviewContractActivity.this, "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
                if (pageCountDialog != null) {
                    pageCountDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                if (pageCountDialog != null) {
                    pageCountDialog.dismiss();
                }
                // The default of 1 is replaced when parsing works. If parsing fails,
                // getViewContractImg is never called and no adapter is set.
                int currentPageCount = 1;
                try {
                    JSONObject json = new JSONObject(rawJsonResponse);
                    // Data arrives as a string and is converted with parseInt. For example, "3"
                    // gives three pages; a value that is not a number throws NumberFormatException
                    // and shows the network toast.
                    String pageCount = json.getString("Data");
                    currentPageCount = Integer.parseInt(pageCount);
                    getViewContractImg(currentPageCount);
                } catch (Exception e) {
                    Toast.makeText(PreviewContractActivity.this, "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                if (pageCountDialog != null) {
                    pageCountDialog.dismiss();
                }
                return null;
            }
        });
    }

    /**
     * 获取pdf文档图片
     *
     * @param currentPagecount 文档页数
     */
    private void getViewContractImg(int currentPagecount) {
        mlist = new ArrayList<>();
        urlList = new ArrayList<>();
        // Pages are numbered from 1. For a count of 3 this loop builds PageIndex=1, 2 and 3, and
        // inflates three separate page views.
        for (int i = 1; i <= currentPagecount; i++) {
            imgUrl = "https://crm.contracts.example/api/Sign/ViewContractImg?ContractCode=" + ContractCode + "&SourceType=" + SourceType + "&access_token=" + access_token + "&PageIndex=" + i;
            View view = LayoutInflater.from(PreviewContractActivity.this).inflate(R.layout.viewpager, null);
            mlist.add(view);
            urlList.add(imgUrl);

        }
        //加载框
        if (currentPagecount > 0) {
            // Shown only when there is at least one page. It is dismissed by the first image load
            // that succeeds or fails.
            dialog = CustomProgressDialog.show(PreviewContractActivity.this, "请稍后...", false, null);
        }
        //预加载四页数据
        mviewpager.setOffscreenPageLimit(4);
        //设置适配器
        mviewpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mlist.size();
            }

            @Override
            public Object instantiateItem(View container, int position) {
                //图片
                View view = mlist.get(position);
                // Each page view comes from R.layout.viewpager, which must contain a ZoomImageView
                // with the id img_contract.
                ZoomImageView img_contract = (ZoomImageView) view.findViewById(R.id.img_contract);
                //设置图片网络路径
                Picasso.with(PreviewContractActivity.this)
                        .load(urlList.get(position))
                        .fit()
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(img_contract, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void onError() {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                ((ViewGroup) container).addView(view);
                // Returns the same view that was added, so isViewFromObject's identity check
                // matches it to this page.
                return mlist.get(position);
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
    }

    /**
     * 下载PDF文档
     */
    private void downFile() {
        // Uses the same contract code, source type and token as the image URLs, but with no page
        // index.
        pdfUrl = "https://crm.contracts.example/api/Sign/ViewContract?ContractCode=" + ContractCode + "&SourceType=" + SourceType + "&access_token=" + access_token;
        OkHttpUtils.get().url(pdfUrl)
                .build()
                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), "lorrovio.pdf") {
                    @Override
                    public void onResponse(File response) {
                        // Only a successful download sets pdfile, and this is what lets the share
                        // button go ahead.
                        pdfile = response;
                    }

                    @Override
                    public void inProgress(float progress) {

                    }

                    // Left empty, so after a failed download pdfile stays null and the share
                    // button keeps showing the wait message.
                    @Override
                    public void onError(Request request, Exception e) {

                    }
                });
    }


}
