/*
 * Shows a one-column list of text fonts and applies the tapped font to the currently selected text
 * watermark. The font list comes from FontCacheManager when it has one cached, or else is loaded
 * from LocalFontManager on a background task. Either path ends in initData, which fills the grid
 * through the inner FontListAdapter. Row typefaces are loaded lazily into a map shared with
 * FontCacheManager, and onItemClick reads them back from that map. A download hint opens
 * FontActivity, and a successful return reloads the list.
 */
package com.nordetix.frameart.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.nordetix.frameart.R;
import com.nordetix.frameart.activity.FontActivity;
import com.nordetix.frameart.bean.FontBean;
import com.nordetix.frameart.bean.FontList;
import com.nordetix.frameart.manager.CustomPrefManager;
import com.nordetix.frameart.manager.CustomeWatermarkController;
import com.nordetix.frameart.manager.FontCacheManager;
import com.nordetix.frameart.manager.LocalFontManager;
import com.nordetix.frameart.manager.TextWatermarkWrapperInterface;
import com.nordetix.frameart.manager.WatermarkWrapperGenerator;
import com.nordetix.frameart.manager.WatermarkWrapperInterface;

import java.util.ArrayList;
import java.util.Map;

public class TextFontFragment extends FragmentBase {
    
    /**
     * Request code for FontActivity; onActivityResult reloads fonts only when this code returns
     * RESULT_OK.
     */
    static final int REQ_FONT = 999999;
    
    static private
    final String TAG = "TextFontFragment";
    
    /**
     * Loaded font list, null until loadFontList delivers it and again after onDetach; initData
     * does nothing while it is null.
     */
    private FontList data;

    /**
     * Rows backing the adapter and onItemClick: index 0 is always the default font, followed by
     * data.getList() in order.
     */
    private final ArrayList<FontBean> fontList = new ArrayList<FontBean>();

    private ViewGroup fontTitleParent;

    private View fontHintNew;

    private View fontHintDownload;

    private GridView fontLisView;

    private FontListAdapter adapter;

    private Context ctx = null;

    /**
     * passArgs is FragmentBase's and stores containerId in the bundle, which is attached as the
     * fragment's arguments.
     */
    public static TextFontFragment newInstance(int containerId) {
        TextFontFragment f = new TextFontFragment();
        Bundle b = new Bundle();
        f.passArgs(b, containerId);
        f.setArguments(b);
        return f;
    }

    /**
     * Loading starts before any view exists. initData needs both data and the grid, so whichever
     * of onCreateView or the load finishes second fills the list.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        loadFontList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_text_tool_font, container, false);
        fontTitleParent = (ViewGroup) v.findViewById(R.id.font_title_layout);

        fontHintNew = fontTitleParent.findViewById(R.id.font_hint_new);

        fontHintDownload = fontTitleParent.findViewById(R.id.font_hint_download);

        // The AdapterView shows the empty view while it has no adapter or the adapter reports no
        // items, which here means until initData sets the adapter.
        fontLisView = (GridView) v.findViewById(R.id.text_font_list);
        fontLisView.setNumColumns(1);
        fontLisView.setEmptyView(v.findViewById(R.id.text_font_list_empty));
        initData();

        v.setOnClickListener(this);
        return v;
    }

    @Override
    public
    void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public
    void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public
    void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public
    void onResume() {
        super.onResume();
    }

    /**
     * Clearing the grid turns a later initData, such as one from a background load finishing after
     * the view is gone, into a no-op.
     */
    @Override
    public
    void onDestroyView() {
        super.onDestroyView();
        fontLisView = null;
    }

    public
    void onDestroy() {
        super.onDestroy();
    }

    public
    void onDetach() {
        super.onDetach();

        data = null;
    }
    
    /**
     * A cached list is used at once on the main thread. Otherwise the custom font list is read in
     * doInBackground, and onPostExecute stores it and calls initData on the main thread.
     */
    private void loadFontList(){
        FontCacheManager mgr = FontCacheManager.getInstance();
        FontList fontList = mgr.getFontList();
        if(fontList == null){
            new AsyncTask<Void, Void, FontList>() {

                @Override
                protected FontList doInBackground(Void... params) {
                    LocalFontManager mgr = LocalFontManager.instance();
                    return mgr.getCustomFontList();
                }
                
                @Override
                protected void onPostExecute(FontList result) {
                    data = result;
                    initData();
                }
                
            }.execute();
        }else{
            data = fontList;
            initData();
        }
    }

    /**
     * Example: on the first call the adapter is null, so rows are built and the new adapter is set
     * on the empty grid. After FontActivity returns, the grid already holds the adapter, so rows
     * are rebuilt from the new data and the adapter is notified. For a recreated view, the new
     * grid has no adapter, so the existing one is reattached without a rebuild.
     */
    private void initData() {
        if (data != null && fontLisView != null) {
            if(adapter ==null){
                buildFontList(data);
                adapter = new FontListAdapter();
            }
            fontTitleParent.setOnClickListener(this);
            fontHintDownload.setOnClickListener(this);
            if (fontLisView.getAdapter() == null && fontLisView.getAdapter() != adapter) {
                fontLisView.setAdapter(adapter);
            } else {
                buildFontList(data);
                adapter.notifyDataSetChanged();
            }

            // The title and hint listeners are set here, once data exists. onClick acts only on
            // the download hint id.
            fontLisView.setOnItemClickListener(this);
            /**
             * set font hint new
             */
            if (data.isShowNew()) {
                fontHintNew.setVisibility(View.VISIBLE);
            } else {
                fontHintNew.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Clearing first keeps repeat builds from piling up rows. Example: data with 3 fonts gives 4
     * rows, the default plus the 3.
     */
    private void buildFontList(FontList data) {
        // add DEFAULT font
        fontList.clear();
        // Only the name and display name are set on the default entry. Position 0 is handled by
        // index, not by its file path.
        FontBean defaultFount = new FontBean();
        defaultFount.setName(getString(R.string.font_default_name));
        defaultFount.setDisplayName(getString(R.string.font_default_name));

        fontList.add(defaultFount);

        fontList.addAll(data.getList());
    }

    /**
     * Position 0 always maps to Typeface.DEFAULT. Other rows use the adapter's cached typeface for
     * the file path, which is null until that row's background load has finished, and in that case
     * nothing is applied.
     */
    @Override
    public
    void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        FontBean item = fontList.get(position);
        String filePath = item.getFilePath();
        String name = item.getName();
        Typeface typeface = null;
        if (position == 0) {
            // default
            typeface = Typeface.DEFAULT;
        } else {
            typeface = adapter.getTypeface(filePath);
        }

        CustomeWatermarkController mgr = CustomeWatermarkController.getInstance();
        WatermarkWrapperInterface target = mgr.getCurrentSelect();
        // Only a text watermark can take a font, so any other selection, or no selection, leaves
        // everything unchanged.
        if (target != null && target instanceof TextWatermarkWrapperInterface) {
            if (typeface != null) {
                TextWatermarkWrapperInterface t = (TextWatermarkWrapperInterface) target;
                setTypeface(t, typeface);
                // The typeface is applied, then the name and path are saved to preferences, then
                // the font name is recorded on the controller. The notify comes last because
                // getView colours the selected row by comparing the controller's font name with
                // each row's name.
                saveTypeFace(name, filePath);
                mgr.setTextWatermarkFont(target, name);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The "new" hint is hidden with GONE before FontActivity opens. initData later sets it
            // to VISIBLE or INVISIBLE from data.isShowNew().
            case R.id.font_hint_download:
                // start font center.
                fontHintNew.setVisibility(View.GONE);
                Intent intent = new Intent(getActivity(), FontActivity.class);
                startActivityForResult(intent, REQ_FONT);
                break;

            default:
                break;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQ_FONT == requestCode && resultCode == Activity.RESULT_OK) {
            FontCacheManager mgr = FontCacheManager.getInstance();
            // The manager's cached list is cleared before loadFontList runs, so the reload does
            // not reuse the list held before FontActivity ran.
            mgr.clearFontList();
            loadFontList();
        }
    }
    
    private void setTypeface(TextWatermarkWrapperInterface wrapper, Typeface tf) {
        WatermarkWrapperGenerator.resetTextWatermarkTypeface(wrapper, tf);
    }

    private void saveTypeFace(String tfName, String path) {
        CustomPrefManager mgr = CustomPrefManager.getInstance();
        mgr.saveTypeFace(tfName, path);
    }

    /**
     * Inner adapter over the outer fontList. It shares FontCacheManager's typeface map, keyed by
     * font file path, so typefaces loaded here are also available to onItemClick.
     */
    class FontListAdapter extends BaseAdapter {

        private Map<String, Typeface> fontCache = null;

        private Context context = TextFontFragment.this.getActivity();
        
        private final FontCacheManager mgr;

        public FontListAdapter() {
            fontCache = FontCacheManager.getInstance().getFontCache();
            context = TextFontFragment.this.getActivity();
            mgr =FontCacheManager.getInstance();
            fontCache = mgr.getFontCache();
        }

        /**
         * Rows are recycled through convertView. The display name is set before loadFont because
         * the background load captures the text to detect later reuse.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final FontBean fontBean = fontList.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(ctx).inflate(R.layout.font_list_item, null);
            }
            final TextView tv = (TextView) convertView.findViewById(R.id.listview_item_font_name);
            tv.setText(fontBean.getDisplayName());

            final String filePath = fontBean.getFilePath();
            /**
             * load font
             */
            loadFont(position, filePath, tv);
            
            CustomeWatermarkController mgr = CustomeWatermarkController.getInstance();
            WatermarkWrapperInterface target = mgr.getCurrentSelect();
            // The row is coloured as selected when the controller's font name for the current
            // selection equals this row's bean name. A null font name leaves every row in the
            // normal colour.
            String targetFontName = mgr.getTextWatermarkFont(target);
            boolean isSelected = false;
            if(targetFontName != null && targetFontName.equals(fontBean.getName())){
                Log.d("font list", "is selected");
                isSelected = true;
            }
            
            if(isSelected){
                tv.setTextColor(getResources().getColor(R.color.listitem_text_font_selected));
            }else{
                tv.setTextColor(getResources().getColor(R.color.tv_font_shample_normal));
            }
            return convertView;
        }
        
        public  Typeface getTypeface(String path){
            return fontCache.get(path);
        }
        
        public void clearCache(){
            fontCache.clear();
            fontCache = null;
        }

        /**
         * The default row and cache hits are applied at once. A miss starts a load on
         * THREAD_POOL_EXECUTOR, so several rows load in parallel instead of one after another on
         * the serial default executor.
         */
        private void loadFont(final int position, final String filePath, final TextView tv) {

            Typeface typeface;
            if (position == 0) {
                // default
                typeface = Typeface.DEFAULT;
            } else {
                typeface = fontCache.get(filePath);
            }

            if (typeface != null) {
                tv.setTypeface(typeface);
            } else {
                //Delay loading
                new AsyncTask<Void, Void, Typeface>() {
                    // Text shown when the task starts. A recycled row rebound to another font
                    // shows a different name by the time the load ends.
                    String originalText = null;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        originalText = tv.getText().toString();
                    }

                    @Override
                    protected Typeface doInBackground(Void... params) {
                        return FontCacheManager.getTypeface(context, filePath);
                    }

                    @Override
                    protected void onPostExecute(Typeface result) {
                        if (result != null) {
                            fontCache.put(filePath, result);
                            // The result is cached even when it is not applied, so the next
                            // getView for that path finds it at once. A null result caches
                            // nothing, and the next bind tries again.
                            if (originalText.equals(tv.getText().toString())) {
                                tv.setTypeface(result);
                            }
                        }
                    }

                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        /**
         * Counts the default row too, so a loaded list always yields at least one row.
         */
        @Override
        public int getCount() {
            return fontList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

    }
}
