/*
 * Drives the frame store's download flow: rows in a grid start or cancel downloads, a TaskQueue
 * runs one DownTask at a time, and each DownTask fetches its files one by one through
 * MDownloadManager. Download events come back as Handler messages, where each finished file is
 * checked by MD5 and installed as a font or an unzipped frame before the next file starts.
 * downValues ties the manager's current request key to its DownTask so progress, success and
 * failure messages find their task. MDownloadKeeping holds each frame's mode and percent under
 * getKey(frameInfo), and its callback leads to refreshView so subclasses can redraw the matching
 * row.
 */
package com.nordetix.frameart.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.nordetix.frameart.Constant;
import com.nordetix.frameart.R;
import com.nordetix.frameart.analytics.EventUtil;
import com.nordetix.frameart.bean.FontBean;
import com.nordetix.frameart.bean.MDownInfo;
import com.nordetix.frameart.bean.response.FrameResp;
import com.nordetix.frameart.database.bean.FrameInfo;
import com.nordetix.frameart.database.dao.DaoException;
import com.nordetix.frameart.database.service.FrameInfoService;
import com.nordetix.frameart.interfaces.BaseInterface;
import com.nordetix.frameart.interfaces.StoreInterface;
import com.nordetix.frameart.manager.FrameManager;
import com.nordetix.frameart.manager.FrameartNewManager;
import com.nordetix.frameart.manager.ImageloaderManager;
import com.nordetix.frameart.manager.LocalFontManager;
import com.nordetix.frameart.manager.MDownloadKeeping;
import com.nordetix.frameart.manager.MDownloadManager;
import com.nordetix.frameart.manager.WatermarkGalleryManager;
import com.nordetix.frameart.net.WatermarkGalleryRequest;
import com.nordetix.frameart.utils.Md5Util;
import com.nordetix.frameart.utils.ZipUtil;
import com.nordetix.frameart.widget.HoloCircularProgressBar;
import com.nordetix.moreapp.util.RCAppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Subclasses supply loadData and showImageChooseDialog; onCreate must run before any download
 * starts because it creates mDownloadManager.
 */
public abstract class FrameArtDownBaseActivity extends FrameArtBaseActivity implements StoreInterface, OnRefreshListener {
    /**
     * Click types for ClickListener: DOWNLOAD enqueues the frame, CANCEL asks for confirmation
     * before stopping it.
     */
    protected static final int DOWNLOAD = 0;//下载
    protected static final int CANCEL = 1;//取消

    private static final String FRAME_KEY = "frame_";

    protected int mStoreId;
    protected MDownloadManager mDownloadManager;

    /**
     * Message codes for mHandler; only HANDLER_DOWN_ING carries an MDownInfo, the others carry a
     * DownTask.
     */
    private static final int HANDLER_DOWN_START = 0;
    private static final int HANDLER_DOWN_ING = 1;
    private static final int HANDLER_DOWN_OVER = 2;
    private static final int HANDLER_DOWN_FAIL = 3;
    private static final int HANDLER_DOWN_CANCEL = 4;

    /**
     * Maps the manager key of the file each running DownTask is fetching to that task; an entry is
     * replaced as each file starts and dropped by DownTask.remove.
     */
    protected HashMap<String,DownTask> downValues = new HashMap<String,DownTask>();
    /**
     * Serialises tasks so that only one DownTask downloads at a time; the rest wait in its queue.
     */
    protected TaskQueue mTaskQueue = new TaskQueue();

    private Dialog mNetworkDialog;
    
    /**
     * Runs every download step on the handler's looper, so downValues, DownTask and TaskQueue
     * state are changed from one thread.
     */
    protected Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_DOWN_START:// 下载开始
                    DownTask downTask = (DownTask) msg.obj;
                    downTask.startDown();
                    break;
                case HANDLER_DOWN_ING:// 下载中
                    MDownInfo downInfo = (MDownInfo) msg.obj;
                    downTask = downValues.get(downInfo.downloadKey);
                    switch (downInfo.downStatus) {
                        case MDownInfo.STATUS_DOWNING:// 下载进度
                            // A progress message is ignored once the manager no longer holds the
                            // key, which is the case after a cancel.
                            if(mDownloadManager.containsKey(downInfo.downloadKey) && downTask!=null) {
                                // Percent of the whole task: bytes of the current file plus sizes
                                // of files already done, over totalSize; e.g. totalSize 2000,
                                // progress 0, bytesWritten 500 gives 25, in integer arithmetic.
                                int progress = (downInfo.bytesWritten + downTask.progress) * 100
                                        / downTask.totalSize;
                                FrameInfo frameInfo = downTask.frameInfo;
                                String key = getKey(frameInfo);
                                MDownloadKeeping.getInstance().updateItemStatus(key, MDownloadKeeping.DownMode.DOWNING, progress, downloadKeepCallback, frameInfo);
                            }
                            break;
                        case MDownInfo.STATUS_SUCCESS://一个url下载完毕
                            // removeKey returning null means the request was already removed, as
                            // cancel does, so the finished file is deleted instead of installed.
                            if(mDownloadManager.removeKey(downInfo.downloadKey) == null) {//cancel
                                mDownloadManager.delete(new File(downInfo.filePath));
                            }else{
                                if(downTask!=null) {
                                    try {
                                        DownBean bean = downTask.bean;
                                        Object obj = bean.obj;
                                        boolean verified = false;
                                        if(obj instanceof FontBean){
                                            verified = downFontSuccess(bean);
                                            // A failed check is turned into an exception so the
                                            // catch below reports it through downFail like any
                                            // other install error.
                                            if(!verified) throw new Exception();
                                            // Adds the finished file's size to the task's done
                                            // bytes so the next file's progress percent starts
                                            // from there.
                                            downTask.progress+=((FontBean)obj).getSize();
                                        }else if(obj instanceof FrameInfo) {
                                            verified = downWatermarkSuccess(bean);
                                            if(!verified)
                                                throw new Exception();
                                            downTask.progress+=((FrameInfo)obj).getSize();
                                        }

                                        // Fetches the next file of the task, or posts
                                        // HANDLER_DOWN_OVER once none remain.
                                        downTask.startDown();
                                    } catch (Exception e) {
                                        downFail(downTask, true);
                                    }
                                }
                            }
                            break;
                        case MDownInfo.STATUS_DOWN_FAIL://一个url下载失败
                            // Drops the manager key before failing; this case then falls into
                            // default and does nothing more.
                            mDownloadManager.removeKey(downInfo.downloadKey);
                            if(downTask!=null) {
                                downFail(downTask, true);
                            }
                        default:
                            break;
                    }
                    break;
                case HANDLER_DOWN_OVER:// 所有文件下载完毕
                    downTask = (DownTask) msg.obj;
                    downOver(downTask);
                    break;
                case HANDLER_DOWN_FAIL:// 下载失败
                    downTask = (DownTask) msg.obj;
                    downFail(downTask, true);
                    break;
                case HANDLER_DOWN_CANCEL:// 下载取消
                    downTask = (DownTask) msg.obj;
                    downFail(downTask, false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 处理下载失败事件
     * @param task
     * @param promptUser:是否提示用户下载失败
     */
    protected void downFail(DownTask task, boolean promptUser) {
        // Drops the task's downValues entry, marks the frame DOWNFAIL at 0 percent and lets the
        // queue start its next task; a cancel passes false so no toast is shown.
        task.remove();
        FrameInfo frameInfo = task.frameInfo;
        String key = getKey(frameInfo);
        MDownloadKeeping.getInstance().updateItemStatus(key, MDownloadKeeping.DownMode.DOWNFAIL, 0, downloadKeepCallback, frameInfo);
        mTaskQueue.downOver();
        if(promptUser){
            Toast.makeText(FrameArtDownBaseActivity.this, getResources().getString(R.string.frame_down_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Marks the frame DOWNOK at 100 percent and advances the queue; the path passed on is the
     * folder set by downWatermarkSuccess.
     */
    protected void downOver(DownTask task) {
        task.remove();
        FrameInfo frameInfo = task.frameInfo;
        String key = getKey(frameInfo);
        // The callback data here is the frame's unzipped folder path, where the other updates pass
        // the FrameInfo itself.
        MDownloadKeeping.getInstance().updateItemStatus(key, MDownloadKeeping.DownMode.DOWNOK, 100, downloadKeepCallback, frameInfo.getPath());
        mTaskQueue.downOver();
    }

    /**
     * Installs a downloaded font only if its file MD5 equals the bean's expected MD5; a mismatch
     * returns false and leaves LocalFontManager untouched.
     */
    protected boolean downFontSuccess(DownBean bean){
        FontBean fontBean = (FontBean)bean.obj;
        String md5 = Md5Util.getFileMD5(bean.filepath);
        if(fontBean.getMd5().equals(md5)){
            fontBean.setDownload(true);
            fontBean.setDownloadTime(System.currentTimeMillis());
            fontBean.setWatermarkFont(true);
            fontBean.setStatus(0);
            fontBean.setFilePath(bean.filepath);
            LocalFontManager.instance().addFont(fontBean);
            return true;
        }
        return false;
    }

    /**
     * Checks the zip's MD5, unzips it next to itself, saves the frame as local with status 1 and
     * deletes the zip; returns false on a mismatch or unzip error.
     */
    protected boolean downWatermarkSuccess(DownBean bean){
        FrameInfo frameInfo = (FrameInfo) bean.obj;
        String md5 = Md5Util.getFileMD5(bean.filepath);
        // On a mismatch the expected MD5 is fetched again in the background, so a later download
        // of the same frame compares against the server's current value.
        if(!frameInfo.getMd5().equals(md5)){
            reqWatermarkMd5(frameInfo);
            return false;
        }
        try {
            // Extracts into the zip's own folder, e.g. frame_12.zip in FRAME_PATH is unpacked into
            // FRAME_PATH.
            ZipUtil.UnZipFolder(bean.filepath, new File(bean.filepath).getParent());
        } catch (Exception e) {
            return false;
        }
        frameInfo.setIsLocal(2);
        frameInfo.setStatus(1);
        frameInfo.setDownloadTimestamp(System.currentTimeMillis());
        // The frame's path is the zip path without its extension, e.g. .../frame_12.zip becomes
        // .../frame_12; a name without ".zip" makes substring throw, which the handler catches as
        // a failure.
        frameInfo.setPath(bean.filepath.substring(0, bean.filepath.lastIndexOf(".zip")));
        // A failed database save is only logged; the download still counts as a success.
        try {
            FrameInfoService.getInstance(getApplicationContext()).save(frameInfo);
        } catch (DaoException e) {
            e.printStackTrace();
            Log.e("SQLLITE", "insrt frameinfo error:" + e.getStackTrace());
        }

        FrameManager.instance().removeFrameinfo(frameInfo);

        // The zip is no longer needed once unpacked.
        mDownloadManager.delete(new File(bean.filepath));
        return true;
    }

    /**
     * Key used for MDownloadKeeping entries, e.g. frame id 12 gives "frame_12".
     */
    public static String getKey(FrameInfo frameInfo) {
        return FRAME_KEY + frameInfo.getId();
    }


    /**
     * Stops a second MD5 request from starting until the running one reports success or fail.
     */
    private boolean isReqMd5 = false;
    private void reqWatermarkMd5(final FrameInfo frameInfo) {
        if(isReqMd5) return;
        isReqMd5 = true;
        new Thread(){
            @Override
            public void run() {
                // Requests the frame list again and copies the MD5 of the entry whose id matches
                // onto the given FrameInfo.
                WatermarkGalleryRequest.instance().requestFrame(new WatermarkGalleryManager.RequestCallback<FrameResp>() {
                    @Override
                    public void success(FrameResp t, BaseInterface baseInterface) {
                        isReqMd5 = false;
                        FrameResp res = t;
                        List<FrameInfo> list = res.getFrames();
                        if(list!=null && list.size()>0){
                            for(FrameInfo bean : list){
                                // Every matching id overwrites the MD5, so with duplicates the
                                // last one wins; if none match the old MD5 stays.
                                if(bean.getId() == frameInfo.getId()){
                                    String newMd5 = bean.getMd5();
                                    frameInfo.setMd5(newMd5);
                                }
                            }
                        }
                    }
                    @Override
                    public void fail(BaseInterface baseInterface) {
                        isReqMd5 = false;
                    }
                }, null);
            }
        }.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The super call comes first so the activity is set up before dialogs are built from it.
        super.onCreate(savedInstanceState);
        // Download events reach mHandler under HANDLER_DOWN_ING, whose case reads them as
        // MDownInfo and branches on downStatus.
        mDownloadManager = new MDownloadManager(mHandler, HANDLER_DOWN_ING);
        buildNetworkDialog();
    }

    protected PullToRefreshLayout mPullToRefreshLayout;

    /**
     * 初始化下拉刷新view
     */
    protected void initPullToRefreshView(){
        // Requires the subclass layout to contain layout_frameart_network; every child view can
        // start a pull.
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.layout_frameart_network);
        ActionBarPullToRefresh.from(this)
                .allChildrenArePullable()
                .listener(this)
                .setup(mPullToRefreshLayout);
    }

    /**
     * Without a network the failure path runs at once, so loadData(null) still lets the subclass
     * show its offline state.
     */
    protected void request() {

        setProgressBarIndeterminateVisibility(true);
        if (checkNet()) {
            FrameManager.instance().request(this);
        } else {
            reqMarkShopFail();
        }
    }

    @Override
    public void reqMarkShopSuccess(SparseArray<ArrayList<FrameInfo>> sparseArray) {
        // Success and cancel both pass whatever list they got to loadData and then end the refresh
        // indicator.
        loadData(sparseArray);
        setRefreshComplete();
    }

    @Override
    public void reqMarkShopFail() {
        // The refresh end is posted through mHandler, while loadData is moved onto the UI thread
        // with runOnUiThread.
        setRefreshComplete();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadData(null);
            }
        });

    }

    @Override
    public void reqMarkShopCancel(SparseArray<ArrayList<FrameInfo>> sparseArray) {
        loadData(sparseArray);
        setRefreshComplete();
    }

    /**
     * 下拉刷新结束
     */
    private void setRefreshComplete(){
        // Waits one second before hiding the pull indicator and title spinner.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mPullToRefreshLayout!=null && mPullToRefreshLayout.isRefreshing()){
                    mPullToRefreshLayout.setRefreshComplete();
                }
                setProgressBarIndeterminateVisibility(false);
            }
        }, 1000);
    }

    /**
     * Receives frames grouped in a SparseArray, or null when the request failed or no network was
     * found.
     */
    protected abstract void loadData(SparseArray<ArrayList<FrameInfo>> sparseArray);

    @Override
    protected void reLoad() {
        // A reload simply repeats the store request.
        request();
    }

    /**
     * Collects the task's files and starts it, or fails it at once when there is nothing to fetch.
     */
    protected void getDownBeans(DownTask downTask) {
        FrameInfo frameInfo = downTask.frameInfo;
        downTask.getDownFrame(frameInfo);
        // A frame already in the database adds no bean, so totalSize stays 0 and HANDLER_DOWN_FAIL
        // is posted.
        if (downTask.totalSize <= 0) {
            mHandler.sendMessage(mHandler.obtainMessage(HANDLER_DOWN_FAIL,
                    downTask));
        } else {
            mHandler.sendMessage(mHandler.obtainMessage(HANDLER_DOWN_START,
                    downTask));
        }
    }

    /**
     * 下载后刷新图标
     * @param key
     * @param position
     */
    protected void refreshView(String key, int position){

    }

    /**
     * 下载内容实体
     */
    protected class DownBean{
        /**
         * Filled by DownTask.getDownFrame from the frame's download URL; obj is a FrameInfo or
         * FontBean and decides which install method runs.
         */
        public String downUrl;//资源文件下载地址
        public String filepath;//资源文件本地路径
        public Object obj;
        public DownBean(String downUrl, String filepath, Object obj){
            this.downUrl = downUrl;
            this.filepath = filepath;
            this.obj = obj;
        }
    }

    /**
     * 下载内容，(url 以及 本地存储路径)
     */
    protected class DownTask {
        /**
         * Files still to fetch; startDown takes them from the front in the order they were added.
         */
        private final ArrayList<DownBean> arrayList = new ArrayList<DownBean>();
        /**
         * Sum of the sizes passed to addDownBean, the denominator of the progress percent.
         */
        private int totalSize;
        /**
         * Sizes of the files already installed, added in the handler's success case.
         */
        private int progress;
        /**
         * Manager key of the file being fetched, or null before the first start.
         */
        private String downKey;
        /**
         * The file being fetched, read by the handler when it completes.
         */
        private DownBean bean;
        private final FrameInfo frameInfo;

        public FrameInfo getFrameInfo(){
            return frameInfo;
        }

        public DownTask(FrameInfo frameInfo) {
            this.frameInfo = frameInfo;
        }

        /**
         * Queues the frame's zip only if no saved record exists; otherwise the saved record is set
         * to status 1 and local 2 and updated.
         */
        public void getDownFrame(FrameInfo frameInfo) {
            FrameInfo savedFrameInfo = null;
            try {
                savedFrameInfo = FrameInfoService.getInstance(getApplicationContext()).get(String.valueOf(frameInfo.getId()));
            } catch (DaoException e) {
                e.printStackTrace();
            }

            if(savedFrameInfo==null) {
                String url = frameInfo.getDownloadUrl();
                // Local file name is the URL's last segment under FRAME_PATH, e.g.
                // .../files/frame_12.zip gives FRAME_PATH + "frame_12.zip".
                String filepath = Constant.FRAME_PATH + url.substring(url.lastIndexOf("/") + 1);
                addDownBean(new DownBean(url, filepath, frameInfo), frameInfo.getSize());
            }
            else{
            	savedFrameInfo.setStatus(1);
                savedFrameInfo.setIsLocal(2);
                try {
                    FrameInfoService.getInstance(getApplicationContext()).update(savedFrameInfo);
                } catch (DaoException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Each bean's size adds to the total, so a 1200 and an 800 byte file give totalSize 2000.
         */
        public void addDownBean(DownBean bean, int size) {
            arrayList.add(bean);
            totalSize += size;
        }

        /**
         * Starts the next file or reports the task complete; called once at start and again after
         * each verified file.
         */
        public void startDown() {
            if (arrayList.size() > 0) {
                // The old key is removed first so downValues holds only the file now in progress.
                downValues.remove(downKey);
                bean = arrayList.remove(0);
                downKey = mDownloadManager.addRequest(bean.downUrl, bean.filepath);
                // A null key means the manager did not accept the request, so the whole task
                // fails.
                if (downKey == null) {
                    mHandler.sendMessage(mHandler.obtainMessage(
                            HANDLER_DOWN_FAIL, this));
                } else {
                    downValues.put(downKey, this);
                }
            } else {
                // No files left: the task is finished and HANDLER_DOWN_OVER runs downOver.
                mHandler.sendMessage(mHandler.obtainMessage(
                        HANDLER_DOWN_OVER, this));
            }
        }

        /**
         * Only the current file's key is held, so one removal clears the task from downValues.
         */
        public void remove() {
            downValues.remove(downKey);
        }

        /**
         * Only when the manager actually removes the request is the cancel message sent, which
         * then fails the task without a toast.
         */
        public void cancel(){
            boolean isOk = mDownloadManager.removeRequest(downKey);
            if(isOk){
                mHandler.sendMessage(mHandler.obtainMessage(
                        HANDLER_DOWN_CANCEL, this));
            }
        }
    }

    /**
     * 任务队列
     */
    protected class TaskQueue{
        /**
         * Holds tasks waiting to start; the running task has already been polled out of it.
         */
        private final Queue<DownTask> taskQueue = new ConcurrentLinkedQueue<DownTask>();
        /**
         * True from the first poll until a finish with an empty queue or cancelAllDownTask.
         */
        private boolean isDowning = false;

        public boolean hasDownTask() {
            return !taskQueue.isEmpty();
        }

        /**
         * A new task starts at once only when nothing is running; otherwise it waits for downOver.
         */
        public void addDownTask(DownTask downTask){
            taskQueue.add(downTask);
            if(!isDowning){
                startDown();
            }
        }

        /**
         * Called after each task ends, by downFail or downOver, to start the next task or mark the
         * queue idle.
         */
        public void downOver(){
            if(!taskQueue.isEmpty()){
                startDown();
            }else{
                isDowning = false;
            }
        }

        /**
         * Removes only a waiting task with the given frame id, stopping at the first match, and
         * resets that frame to UNDOWN; a running task is cancelled through DownTask.cancel.
         */
        public void cancelDownTask(int frameId){
             for(DownTask task:taskQueue){
                 FrameInfo frameBean = task.frameInfo;
                    if(frameBean.getId() == frameId){
                        taskQueue.remove(task);
                        String key = getKey(task.frameInfo);
                        MDownloadKeeping.getInstance().updateItemStatus(key, MDownloadKeeping.DownMode.UNDOWN, 0, downloadKeepCallback, task.frameInfo);
                        break;
                    }
                 }
        }

        /**
         * ConcurrentLinkedQueue lets entries be removed while the loop walks it; each waiting
         * frame is reset to UNDOWN.
         */
        public void cancelAllDownTask() {
            for(DownTask task:taskQueue){
                taskQueue.remove(task);
                String key = getKey(task.frameInfo);
                MDownloadKeeping.getInstance().updateItemStatus(key, MDownloadKeeping.DownMode.UNDOWN, 0, downloadKeepCallback, task.frameInfo);
            }
            isDowning = false;
        }

        /**
         * Polling removes the task from the queue before its files are collected.
         */
        private void startDown(){
            DownTask downTask = taskQueue.poll();
            if(downTask!=null) {
                isDowning = true;
                getDownBeans(downTask);
            }
        }
    }

    /**
     * MDownloadKeeping calls back with the key and the last position recorded for it by
     * updatePosition.
     */
    private final MDownloadKeeping.MDownloadKeepCallback downloadKeepCallback = new MDownloadKeeping.MDownloadKeepCallback() {
        @Override
        public void updateItemStatusCallback(String key, int position) {
            refreshView(key, position);
        }
    };

    /**
     * 判断是否有下载任务
     * @return
     */
    public boolean hasDownTask(){
        // True while the manager has requests or tasks are still waiting in the queue.
        return mDownloadManager.hasTask() || mTaskQueue.hasDownTask();
    }

    /**
     * 取消所有下载任务
     */
    public void cancelAllDownTask() {
        // Stops manager requests first, then clears waiting tasks, then resets the tasks that were
        // running.
        mDownloadManager.removeAllTask();

        mTaskQueue.cancelAllDownTask();

        removeAllDownTask();
    }

    /**
     * Running frames still in DOWNING go back to UNDOWN; other modes are left alone, and
     * downValues is emptied.
     */
    protected void removeAllDownTask(){
        for(String downKey:downValues.keySet()) {
            DownTask downTask = downValues.get(downKey);
            String key = getKey(downTask.frameInfo);
            MDownloadKeeping.ItemStatus item = MDownloadKeeping.getInstance().getByKey(key);
            if(item!=null && item.mode == MDownloadKeeping.DownMode.DOWNING) {
                MDownloadKeeping.getInstance().updateItemStatus(key, MDownloadKeeping.DownMode.UNDOWN, 0, downloadKeepCallback, downTask.frameInfo);
            }
        }
        downValues.clear();
    }

    /**
     * 内部类,封装按钮
     */
    protected static class ViewHolder {
        /**
         * Views of one grid cell, kept in the cell's tag so recycled cells skip findViewById.
         */
        ImageView imageView;
        ImageButton download;
        HoloCircularProgressBar progressBar;
        ImageButton cancel;
        FrameLayout frameartNew;
    }

    /**
     * Grid of store frames whose cells show a downloaded, downloading, finished or undownloaded
     * state from FrameInfo status and MDownloadKeeping.
     */
    protected class GridViewBaseAdapter extends BaseAdapter {
        private ArrayList<FrameInfo> mList = new ArrayList<FrameInfo>();
        /**
         * Read once when the adapter is built; frames with a higher id show the "new" badge.
         */
        private int mMaxFrameId = FrameartNewManager.instance().getFrameartShowedMaxId();

        public GridViewBaseAdapter(ArrayList<FrameInfo> arrayList) {
            if (arrayList != null)
                mList = arrayList;
        }

        /**
         * Clears the old list object itself before switching to the new one; a null list is
         * ignored.
         */
        public void setList(ArrayList<FrameInfo> arrayList) {
            if (arrayList != null) {
                if(mList.size()>0){
                    mList.clear();
                }
                mList = arrayList;
                notifyDataSetChanged();
            }
        }

        /**
         * notifyDataSetInvalidated is used here, while setList uses notifyDataSetChanged.
         */
        public void addList(ArrayList<FrameInfo> arrayList) {
            if (arrayList != null) {
                mList.addAll(arrayList);
                notifyDataSetInvalidated();
            }
        }

        /**
         * The frame's mode is reset to UNDOWN even when it is already listed.
         */
        public void addFrameInfo(FrameInfo frameInfo){
            //重置该frameinfo的下载状态
            String key = getKey(frameInfo);
            MDownloadKeeping.getInstance().updateItemStatus(key, MDownloadKeeping.DownMode.UNDOWN, 0, downloadKeepCallback, frameInfo);

            // Duplicates are found by equals, so an equal FrameInfo is not added twice; adding one
            // hides the "no new" layout.
            if(!mList.contains(frameInfo)) {
                mList.add(frameInfo);
                notifyDataSetChanged();
                isShowLoadNoNew = false;
                loadNoNewLayout.setVisibility(View.GONE);
            }
        }

        public ArrayList<FrameInfo> getList() {
            return mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new cell is inflated only when no view is recycled; otherwise the holder comes
            // from the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(FrameArtDownBaseActivity.this).inflate(
                        R.layout.gridview_store_item, parent, false);
                holder.imageView = (ImageView) convertView.findViewById(R.id.gridview_frameart_item_image);
                holder.download = (ImageButton) convertView
                        .findViewById(R.id.gridview_frameart_item_button_download);
                holder.cancel = (ImageButton) convertView
                        .findViewById(R.id.gridview_frameart_item_button_cancel);
                holder.progressBar = (HoloCircularProgressBar) convertView
                        .findViewById(R.id.gridview_frameart_item_progressbar);
                holder.frameartNew = (FrameLayout) convertView.findViewById(R.id.gridview_frameart_item_new);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            FrameInfo frameInfo = mList.get(position);
            boolean isShowNew = false;
            // A frame is new when its id is above the highest id saved when the adapter was built,
            // e.g. max 40 and id 41.
            if(frameInfo.getId()>mMaxFrameId){
                isShowNew = true;
            }

            String imageUrl = frameInfo.getPreviewUrl();
            ImageloaderManager.getInstance().displayImage(imageUrl, holder.imageView);

            // Status 1 means installed: controls are hidden and the image tag holds the frame path
            // for the preview listener.
            if (1 == frameInfo.getStatus()) {
                holder.download.setVisibility(View.GONE);
                holder.cancel.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.imageView.setTag(frameInfo.getPath());
                holder.imageView.setOnClickListener(frameartPreiviewClickListener);
            } else {
                String key = getKey(frameInfo);
                // Records the row so the keeping callback can pass this position to refreshView.
                MDownloadKeeping.getInstance().updatePosition(key, position);

                holder.download.setOnClickListener(new ClickListener(DOWNLOAD, frameInfo));
                holder.cancel.setOnClickListener(new ClickListener(CANCEL, frameInfo));
                MDownloadKeeping.ItemStatus item = MDownloadKeeping.getInstance().getByKey(key);
                // UNDOWN, DOWNFAIL and a missing entry all fall to the else branch and show the
                // download button.
                if (item != null && item.mode != MDownloadKeeping.DownMode.UNDOWN && item.mode != MDownloadKeeping.DownMode.DOWNFAIL) {
                    if (item.mode == MDownloadKeeping.DownMode.DOWNING) {
                        holder.download.setVisibility(View.GONE);
                        holder.cancel.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        // Keeping stores 0 to 100 while the bar takes 0 to 1, so 25 becomes 0.25.
                        holder.progressBar.setProgress(((float) item.progress) / 100);
                        holder.imageView.setOnClickListener(null);
                        holder.imageView.setTag(null);
                    }else if(item.mode == MDownloadKeeping.DownMode.DOWNOK){
                        holder.download.setVisibility(View.GONE);
                        holder.cancel.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                        // A finished frame not yet shown with status 1 starts a download again
                        // when its image is tapped.
                        holder.imageView.setOnClickListener(new ClickListener(DOWNLOAD, frameInfo));
                        holder.imageView.setTag(null);
                    }
                } else {
                    holder.download.setVisibility(View.VISIBLE);
                    holder.cancel.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.imageView.setOnClickListener(new ClickListener(DOWNLOAD, frameInfo));
                    holder.imageView.setTag(null);
                }

            }

            if(isShowNew){
                holder.frameartNew.setVisibility(View.VISIBLE);
            }else{
                holder.frameartNew.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Serves as both view and dialog listener so the same action runs from a button or a dialog.
     */
    protected class ClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
        private final int type;
        private final FrameInfo frameInfo;

        public ClickListener(int type, FrameInfo frameInfo) {
            this.type = type;
            this.frameInfo = frameInfo;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            click(type);
        }

        @Override
        public void onClick(View v) {
            click(type);
        }

        /**
         * DOWNLOAD starts right away; CANCEL first asks the user.
         */
        private void click(int type){
            switch (type) {
                case DOWNLOAD:
                    down();
                    break;
                case CANCEL:
                    // The positive button text comes from exit_custom_negitive and performs the
                    // cancel; the negative one only closes the dialog.
                    String message = getString(R.string.frame_cancel_down_dialog_msg);
                    String positiveStr = getString(R.string.exit_custom_negitive);
                    String negativeStr = getString(R.string.dialog_cancel);
                    AlertDialog dialog = new AlertDialog.Builder(FrameArtDownBaseActivity.this)
                            .setMessage(message).setPositiveButton(positiveStr, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A frame in downValues is running and is cancelled through
                                    // its manager request; otherwise it can only be waiting in the
                                    // queue.
                                    int frameId = frameInfo.getId();
                                    DownTask downTask = getDownTaskById(frameId);
                                    if (downTask != null) {
                                        downTask.cancel();
                                    } else {
                                        mTaskQueue.cancelDownTask(frameId);
                                    }
                                }
                            }).setNegativeButton(negativeStr, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create();
                    dialog.show();
                    break;
                default:
                    break;
            }
        }

        /**
         * Without a network the settings dialog is shown and nothing is enqueued.
         */
        private void down() {
            if (!checkNet()) {
                showNetworkDialog();
            } else {
                String key = getKey(frameInfo);

                // The row shows DOWNING at 0 before the task may even start, so a queued frame
                // already displays its cancel button.
                MDownloadKeeping.getInstance().updateItemStatus(key, MDownloadKeeping.DownMode.DOWNING, 0, downloadKeepCallback, frameInfo);

                DownTask downTask = new DownTask(frameInfo);
                mTaskQueue.addDownTask(downTask);
            }
        }

        /**
         * Walks downValues for the first running task with this frame id; null when none is
         * running.
         */
        private DownTask getDownTaskById(int id){
            DownTask result = null;
            for(String key : downValues.keySet()) {
                DownTask downTask = downValues.get(key);
                if(downTask.frameInfo.getId() == id){
                    result = downTask;
                    break;
                }
            }
            return result;
        }
    }

    /**
     * Flags read and set by subclasses; addFrameInfo clears isShowLoadNoNew.
     */
    protected boolean isShowLoadFail = false;
    protected boolean isShowLoadNoNew = false;

    /**
     * Called with a downloaded frame's path when its preview is tapped.
     */
    public abstract void showImageChooseDialog(String path);

    /**
     * Expects the view tag set in getView for installed frames: the frame's folder path.
     */
    protected View.OnClickListener frameartPreiviewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            String path = (String) v.getTag();
            try {
                // Takes the text after the first "_" in the last path segment, e.g. "/x/frame_12"
                // gives "12"; any parse error just skips the event.
                String id = path.substring(path.lastIndexOf("/")).split("_")[1];
                EventUtil.Frame.frame(getApplicationContext(), id);
            } catch (Exception e) { }

            // The dialog is shown whether or not the event was logged.
            showImageChooseDialog(path);
        }
    };

    @Override
    public void onRefreshStarted(View view) {
        // A pull does not call request; it only keeps the indicator for five seconds on a
        // background thread and then ends it on the UI thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                mPullToRefreshLayout.setRefreshComplete();
            }
        }.execute();
    }

    private void showNetworkDialog() {
        // Shows only an existing dialog that is not already visible, so repeated taps open it
        // once.
        if (mNetworkDialog != null && !mNetworkDialog.isShowing()) {
            mNetworkDialog.show();
        }
    }

    private void dismissNetworkDialog() {
        if (mNetworkDialog != null && mNetworkDialog.isShowing()) {
            mNetworkDialog.dismiss();
        }
    }

    /**
     * The negative button dismisses the dialog; the positive one opens the system Wi-Fi settings
     * screen.
     */
    private void buildNetworkDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        startNetworkSettingPage();
                        break;
                    default:
                        break;
                }
            }
        };
        mNetworkDialog = RCAppUtils.getAlertDialogBuilder(this)
                .setMessage(R.string.no_actived_network)
                .setNegativeButton(R.string.keep_use, listener)
                .setPositiveButton(R.string.open_network, listener)
                .create();
    }

    private void startNetworkSettingPage() {
        // Uses the Wi-Fi settings action, not a general network settings screen.
        final Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog on destroy so it is not left attached to a finished activity.
        dismissNetworkDialog();
    }
}
