/*
 * Shows one patient's exam records for a chosen year in a dialog, and gives a tapped record to a
 * listener when one is set. setPatientId clears the records, the year list and the label. It then
 * calls loadYearsData, which makes the first returned year currentYear and calls loadExamData for
 * page one. Pages are requested 100 at a time at offset (currentPage-1)*100, and only records with
 * diagnose status 1 are added to data, which ExamRecordAdapter shows through a header/footer
 * wrapper. A pull to refresh, reaching the list bottom or choosing another year from the drop-down
 * list calls loadExamData again. The scroll listener and the network callbacks share loading and
 * currentPage.
 */
package com.renmeren.comeonhealth.weight;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.adapter.ExamRecordAdapter;
import com.renmeren.comeonhealth.adapter.ExamRecordSelectYearAdapter;
import com.renmeren.comeonhealth.adapter.HeaderFooterWrapperAdapter;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.customer.GetExamRecordPagedResponse;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//选择检查记录弹出框
public class SelectExamRecordDialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    /**
     * Page number counted from 1. The request offset is (currentPage-1)*MAX_COUNT_PER_PAGE, so
     * page 3 asks from row 200.
     */
    private int currentPage = 1;
    /**
     * Rows asked for per request. Also the threshold below which the scroll listener assumes no
     * further page exists.
     */
    private final static int MAX_COUNT_PER_PAGE = 100;
    /**
     * Set when a record request is sent and cleared in both callbacks. Only the scroll listener
     * checks it, so a pull or a year choice can still start a second request.
     */
    private boolean loading = false;
    /**
     * 0 means no year is chosen yet. While it is 0, loadExamData sends nothing and only stops the
     * spinner.
     */
    private int currentYear=0;
    /**
     * Rows the server has sent for the current year, kept or not. data can hold fewer, since only
     * records with diagnose status 1 are kept.
     */
    private int receivedCount = 0;
    /**
     * Kept as a field so the scroll listener can read the visible positions.
     */
    private LinearLayoutManager mLinearLayoutManager;
    private int patientId = -1;//患者id，未设置之前为-1，已经设置后其他id为>0的整数

    public void setOnSelectExamRecordListener(OnSelectExamRecordListener onSelectExamRecordListener) {
        this.onSelectExamRecordListener = onSelectExamRecordListener;
    }

    /**
     * May stay null. Item taps then neither report a record nor close the dialog.
     */
    private OnSelectExamRecordListener onSelectExamRecordListener;

    //存储查询到的检查记录
    private List<GetExamRecordPagedResponse.ExamRecordListDto> data;
    private ExamRecordAdapter adapter;
    private HeaderFooterWrapperAdapter headerFooterWrapperAdapter;
    //存储查询到的年份
    private List<Integer> yearList;
    private ExamRecordSelectYearAdapter examRecordSelectYearAdapter;

    private SwipeRefreshLayout swipeRefreshLayout;
    private HeaderFooterRecyclerView recyclerView;
    private RelativeLayout rlSelectYear;
    private TextView tvSelectYear;
    private FixItemListView listView;
    private Button btnClose;


    public SelectExamRecordDialog(final Context context) {
        super(context,R.style.normal_dialog);
        mContext=context;
        setContentView(R.layout.dialog_select_exam_record);

        // Must run first, because the following lines use the views that initView finds.
        initView();

        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,android.R.color.holo_red_light,android.R.color.holo_orange_light);
        //设置刷新View的背景颜色，默认是白色
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //加载数据
                currentPage=1;
                // Only the page is reset here. data and receivedCount are cleared in the callback
                // once page 1 arrives, so old rows stay visible until then.
                loadExamData();
            }
        });

        data=new ArrayList<>();
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        // The adapter is given the same list instance as data. Later changes to data show only
        // after notifyDataSetChanged.
        adapter=new ExamRecordAdapter(data);
        headerFooterWrapperAdapter =new HeaderFooterWrapperAdapter(new ArrayList<View>(), new ArrayList<View>(), adapter);
        recyclerView.setAdapter(headerFooterWrapperAdapter);

        recyclerView.setOnItemClickListener(new HeaderFooterRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //position是从0开始计数
                if (onSelectExamRecordListener!=null){
                    // The position is used directly as an index into data, which holds only the
                    // status 1 records kept so far. The dialog closes only when a listener is set.
                    onSelectExamRecordListener.onSelect(data.get(position));
                    dismiss();
                }

            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                //滚动停止且已到列表底部时加载下一页
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && receivedCount>=MAX_COUNT_PER_PAGE) {
                    int visibleItemCount = mLinearLayoutManager.getChildCount();
                    int totalItemCount = mLinearLayoutManager.getItemCount();
                    int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                    // True when the last item is on screen. For example, 5 visible rows starting
                    // at position 96 of 101 give 101 >= 101.
                    if (!loading
                            && (visibleItemCount + firstVisibleItem) >= totalItemCount) {
                        // The page is advanced before the request. loadExamData steps it back if
                        // that page comes back empty or fails.
                        currentPage++;
                        loadExamData();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        yearList=new ArrayList<>();
        examRecordSelectYearAdapter=new ExamRecordSelectYearAdapter(mContext,yearList);
        listView.setAdapter(examRecordSelectYearAdapter);
        listView.setFixItemCount(6.5f);

        // Choosing a year hides the list, updates the label, empties the records at once and loads
        // page 1 of that year.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e("dbg","选择了"+yearList.get(i)+"年");
                listView.setVisibility(View.GONE);
                tvSelectYear.setText(yearList.get(i)+"年");
                currentYear=yearList.get(i);
                //加载数据
                currentPage=1;
                data.clear();
                adapter.notifyDataSetChanged();
                loadExamData();
            }
        });
    }

    /**
     * 设置patientId,并且需要在设置时刷新数据
     * @param patientId
     */
    public void setPatientId(int patientId){
        // currentYear is not reset here. It keeps the earlier value until the years response sets
        // a new one.
        this.patientId=patientId;
        data.clear();
        adapter.notifyDataSetChanged();
        currentPage=1;
        yearList.clear();
        examRecordSelectYearAdapter.notifyDataSetChanged();
        tvSelectYear.setText("--");
        // The spinner is stopped by the years callback, or right away when the user is not logged
        // in.
        swipeRefreshLayout.setRefreshing(true);
        // Records are loaded only after the years arrive, since loadExamData needs a year.
        loadYearsData();
    }

    private void initView() {

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_dialog_select_exam_record);
        recyclerView = (HeaderFooterRecyclerView) findViewById(R.id.rv_dialog_select_exam_record);

        rlSelectYear = (RelativeLayout) findViewById(R.id.rl_dialog_select_exam_record_select_year);
        tvSelectYear = (TextView) findViewById(R.id.tv_dialog_select_exam_record_select_year);
        listView = (FixItemListView) findViewById(R.id.lv_dialog_select_exam_record_select_year);

        // Tapping the year row toggles the year list in onClick.
        rlSelectYear.setOnClickListener(this);

        btnClose= (Button) findViewById(R.id.btn_dialog_select_exam_record_close);
        btnClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_dialog_select_exam_record_select_year:
                //年份列表显示和消失
                if (listView.getVisibility()==View.VISIBLE){
                    listView.setVisibility(View.GONE);
                }else {
                    listView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_dialog_select_exam_record_close:
                //关闭
                dismiss();
                break;
        }
    }

    /**
     * 加载数据
     */
    private void loadExamData(){
        Log.e("dbg","触发了ActivityExamRecord的loadData()");

        // Without a year no request is sent; see the else branch.
        if (currentYear>0){
            loading=true;

            swipeRefreshLayout.setRefreshing(true);
            // The request carries patientId, currentYear, the page size and the offset computed
            // from currentPage.
            NetworkUtilWithToken.getInstance().getExamRecordPaged(new Callback<JsonBean<GetExamRecordPagedResponse>>() {
                @Override
                public void onResponse(Call<JsonBean<GetExamRecordPagedResponse>> call, Response<JsonBean<GetExamRecordPagedResponse>> response) {
                    JsonBean<GetExamRecordPagedResponse> result = response.body();
                    if (response.code()==200&&result!=null&&result.getResult()!=null) {
                        Log.e("dbg", "所有检查记录打印->" + result.getResult().toString());

                        // A page-1 response replaces the list and restarts the row count instead
                        // of appending.
                        if (currentPage==1){
                            data.clear();
                            receivedCount=0;
                        }
                        // The count is taken before filtering. A page of 100 with 30 status 1
                        // records adds 100 here but 30 to data, so paging continues.
                        receivedCount+=result.getResult().getItems().size();

                        if (result.getResult().getItems().size()>0){
                            //只保留诊断状态为1的检查记录
                            for (int i = 0; i <result.getResult().getItems().size() ; i++) {
                                if (result.getResult().getItems().get(i).getDiagnoseStatus()==1){
                                    data.add(result.getResult().getItems().get(i));
                                }
                            }

                        }else {
                            // An empty page means the end was passed, so the page goes back. The
                            // next scroll then asks for the same page again.
                            if (currentPage>1){
                                currentPage--;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }else if (currentPage>1){
                        // A page that did not come is asked for again by the next scroll.
                        currentPage--;
                    }

                    // Cleared whatever the response, so a failed page does not block later scroll
                    // loads.
                    loading=false;
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                }

                @Override
                public void onFailure(Call<JsonBean<GetExamRecordPagedResponse>> call, Throwable t) {
                    loading=false;
                    if (currentPage>1){
                        currentPage--;
                    }

                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }, patientId,currentYear, MAX_COUNT_PER_PAGE,(currentPage-1)*MAX_COUNT_PER_PAGE);
        }else {
            // No year: just stop a spinner that a pull may have started.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

    }

    /**
     * 加载年份
     */
    private void loadYearsData(){
        // The request is made only when the user is logged in. Otherwise the no-login dialog is
        // shown.
        if (UserUtil.getInstance().isLogin()){
            NetworkUtilWithToken.getInstance().getExamRecordYearList(new Callback<JsonBean<List<Integer>>>() {
                @Override
                public void onResponse(Call<JsonBean<List<Integer>>> call, Response<JsonBean<List<Integer>>> response) {
                    Log.e("dbg","getExamRecordYearList->code->"+response.code());
                    JsonBean<List<Integer>> result = response.body();

                    if (response.code()==200&&result!=null&&result.getResult()!=null) {//200 请求成功

                        // The years are replaced, not merged, so a repeated call cannot duplicate
                        // them.
                        yearList.clear();
                        yearList.addAll(result.getResult());
                        examRecordSelectYearAdapter.notifyDataSetChanged();
                        Log.e("dbg","有几个年份->"+yearList.size());
                        if (yearList.size()>0){
                            tvSelectYear.setText(yearList.get(0)+"年");
                            //年份控件显示
                            rlSelectYear.setVisibility(View.VISIBLE);
                            // The first year in the server's order becomes the default, and its
                            // records are loaded at once.
                            currentYear=yearList.get(0);
                            loadExamData();
                        }else {
                            //备注：当没有检查记录时，就会因为查询不到年份列表而不会显示任何检查记录以及任何年份查询选项
                            //年份控件显示设置
                            tvSelectYear.setText("--");

                            //年份控件隐藏
                            rlSelectYear.setVisibility(View.GONE);
                        }
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(Call<JsonBean<List<Integer>>> call, Throwable t) {
                    Log.e("dbg","getExamRecordYearList->onFailure->"+t.getMessage());
                    swipeRefreshLayout.setRefreshing(false);
                }
            },patientId);
        }else {
            App.getInstance().showNoLoginDialog();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Implemented by the caller to receive the chosen record.
     */
    public interface OnSelectExamRecordListener{
        void onSelect(GetExamRecordPagedResponse.ExamRecordListDto examRecord);
    }
}
