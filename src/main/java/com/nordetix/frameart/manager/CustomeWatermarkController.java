/*
 * Manages the watermark views on one TouchParentLayout, the grand, as a process-wide singleton.
 * addWatermark and removeWatermark cap the count at SIZE_LIMIT, record per-category ids and select
 * the new view. They also tell the history listener before and after each change, so that
 * WatermarkHistoryHelper can undo and redo it, and they tell the callback that the count may have
 * changed. Each wrapper view's tag is a List<String> that gets "add", "remove" or "swap" appended
 * on every such operation. retainWatermark keeps references to the current children so that a
 * later init(TouchParentLayout) can attach them to a new grand.
 */
package com.nordetix.frameart.manager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nordetix.frameart.R;
import com.nordetix.frameart.utils.CommonUtil;
import com.nordetix.frameart.widget.TouchParentLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class CustomeWatermarkController {
    /**
     * At 1 the visual sizes equal the grand's laid-out sizes.
     */
    private static final float grandScale = 1F;

    /**
     * Filled by retainWatermark and re-added by restoreWatermark on each init; cleared by
     * clearAll.
     */
    private final List<WatermarkWrapperInterface> retainedWatermarks;

    public interface WatermarkCallback {
        void onWatermarkNumberChanged();
    }

    /**
     * addWatermark ignores a new watermark once the grand already has this many children.
     */
    public static final int SIZE_LIMIT = 7;
    private TouchParentLayout watermarkGrand;
    /**
     * Keyed by wrapper; getTextWatermarkFont falls back to a resource string for any wrapper
     * without an entry.
     */
    private HashMap<WatermarkWrapperInterface, String> textWatermarkFontMap = null;
    private WatermarkHistoryHelper helper;
    //hold category and its' watermarks' id
    @Deprecated
    private final HashMap<WatermarkWrapperGenerator.Category, List<Integer>> ids = new HashMap<>();
    @Deprecated
    private final Stack<WatermarkWrapperInterface> backWatermark = new Stack<>();
    @Deprecated
    private final Stack<WatermarkWrapperInterface> recycleBinWatermark = new Stack<>();
    private WatermarkHistoryHelper.WatermarkChangeListener listener;
    private WatermarkCallback callback;
    protected static final String TAG = CustomeWatermarkController.class.getSimpleName();
    private static CustomeWatermarkController INSTANCE = null;
    /**
     * Set by retainWatermark when a watermark was selected, so that restoreWatermark reselects
     * one.
     */
    private boolean selected;

    private CustomeWatermarkController() {
        textWatermarkFontMap = new HashMap<WatermarkWrapperInterface, String>();
        retainedWatermarks = new ArrayList<>();
        selected = false;
    }

    private void init() {
        if (helper == null) {
            helper = new WatermarkHistoryHelper(this);
        }
    }

    /**
     * Synchronized so that only one controller is created. init() runs on every call, so the
     * history helper always exists on the returned instance, and a fresh controller gets one after
     * uninstall.
     */
    public synchronized static CustomeWatermarkController getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CustomeWatermarkController();
        }
        INSTANCE.init();
        return INSTANCE;
    }

    public void setCallback(WatermarkCallback callback) {
        this.callback = callback;
    }

    /**
     * Clearing ids means generateNextIdForLocal starts again from each category's base value until
     * watermarks are added again.
     */
    public void init(TouchParentLayout watermarkGrand) {
        this.watermarkGrand = watermarkGrand;
        ids.clear();
        restoreWatermark();
    }

    public int getGrandVisualHeight() {
        return (int) (getGrandHeight() * grandScale);
    }

    public int getGrandVisualWidth() {
        return (int) (getGrandWidth() * grandScale);
    }

    public int getGrandHeight() {
        return watermarkGrand.getHeight();
    }

    public int getGrandWidth() {
        return watermarkGrand.getWidth();
    }

    public int getMeasuredGrandHeight() {
        return watermarkGrand.getMeasuredHeight();
    }

    public int getMeasuredGrandWidth() {
        return watermarkGrand.getMeasuredWidth();
    }

    /**
     * The shorter side of the grand, e.g. 720 for a 1080 x 720 grand.
     */
    public int getBaseSize() {
        int h = getGrandHeight();
        int w = getGrandWidth();
        return Math.min(h, w);
    }

    /**
     * Keeps a single listener; a second call replaces the first.
     */
    public void addWatermarkChangedListener(WatermarkHistoryHelper.WatermarkChangeListener listener) {
        this.listener = listener;
    }

    public void addWatermark(WatermarkWrapperInterface wp) {
        CommonUtil.setCustomSaveHintFlag(true);
        if (listener != null) {
            // beforeChanged is sent even when the size limit then blocks the add, while onChanged
            // is not.
            listener.beforeChanged(null);
        }
        if (getTotalSize() < SIZE_LIMIT) {
            // The position is the child count before insertion, so the new watermark goes on top,
            // at the last index.
            int position = addWatermarkView(wp);
            saveId(wp.getCategoryId(), wp.getWatermarkId());
            setTargetSelected(wp);
            if (listener != null) {
                listener.onChanged(wp, position);
            }
            if (callback != null) {
                callback.onWatermarkNumberChanged();
            }
        }
    }

    private int addWatermarkView(WatermarkWrapperInterface wp) {
        int index = watermarkGrand.getChildCount();
        addWatermarkView(index, wp);
        return index;
    }

    /**
     * Touches and clicks on the wrapper and its rotate, delete and edit views go to the grand. The
     * control views start hidden and are shown only through selection.
     */
    private void addWatermarkView(int index, WatermarkWrapperInterface wp) {
        View wpv = wp.getWrapperView();
        wpv.setOnTouchListener(watermarkGrand);
        View rotate = wp.getRotateView();
        if (rotate != null)
            rotate.setOnTouchListener(watermarkGrand);
        View delete = wp.getDeleteView();
        if (delete != null)
            delete.setOnClickListener(watermarkGrand);
        View edit = wp.getEditView();
        if (edit != null)
            edit.setOnClickListener(watermarkGrand);
        // make it invisible firstly
        setWatermarkControlViewVisible(wp, false);
        RelativeLayout.LayoutParams lp = createLayoutParams(wpv);
        
        // The tag must be null or a List<String>. The list is created once and reused, so
        // re-adding a view extends the same history of operations.
        List<String> tags = (List<String>) wpv.getTag();
        if (tags == null) {
            tags = new ArrayList<String>();
            wpv.setTag(tags);
        }
        tags.add("add");
        
        watermarkGrand.addView(wpv, index, lp);
    }

    /**
     * Always returns true. The reported position is the index before removal, which is -1 if the
     * view was not a child of the grand.
     */
    public boolean removeWatermark(WatermarkWrapperInterface wp) {
        CommonUtil.setCustomSaveHintFlag(true);
        if (listener != null) {
            listener.beforeChanged(wp);
        }
        int position = removeWatermarkView(wp);
        removeId(wp.getCategoryId(), wp.getWatermarkId());
        if (listener != null) {
            listener.onChanged(null, position);
        }
        if (callback != null) {
            callback.onWatermarkNumberChanged();
        }
        return true;
    }

    /**
     * Every child of the grand must implement WatermarkWrapperInterface, or the cast fails. Views
     * of watermarks held in undo history are detached from whatever parent they have.
     */
    public void retainWatermark() {
        retainedWatermarks.clear();
        int grandChildCount=watermarkGrand.getChildCount();
        for(int i=0;i<grandChildCount;i++){
        	View v=watermarkGrand.getChildAt(i);
        	retainedWatermarks.add((WatermarkWrapperInterface) v);
        }
        List<WatermarkWrapperInterface> list=helper.getHistoryWatermarks();
        if(list != null){
	        for(WatermarkWrapperInterface ww:list){
	        	View v=ww.getWrapperView();
	        	ViewGroup wrapper = (ViewGroup) v.getParent();
	        	if(wrapper!=null)
	        		wrapper.removeView(v);
	        }
        }
        WatermarkWrapperInterface current=getCurrentSelect();
        selected = (current != null);
    }

    //restore the watermarks kept by retainWatermark into the grand
    private void restoreWatermark() {
        if (watermarkGrand != null && retainedWatermarks != null) {
            for (WatermarkWrapperInterface wp : retainedWatermarks) {
                addWatermarkView(wp);
            }
            // Reselects the topmost child, which may differ from the watermark that was selected
            // before.
            if (selected) {
                setTargetSelected();
            }
        }
    }

    /**
     * Only notifies; the views themselves are moved in swap.
     */
    public void swapWatermark(int positionBefore, WatermarkWrapperInterface before, int positionAfter, WatermarkWrapperInterface after) {
        if (callback != null) {
            callback.onWatermarkNumberChanged();
        }
        if (listener != null) {
            listener.onSwaped(positionBefore, before, positionAfter, after);
        }
    }

    /**
     * The index is read before removal; after removeView the view is no longer in the grand.
     */
    private int removeWatermarkView(WatermarkWrapperInterface wp) {
        View wrapper = wp.getWrapperView();
        int index = watermarkGrand.indexOfChild(wrapper);
        watermarkGrand.removeView(wrapper);
        List<String> tags = (List<String>) wrapper.getTag();
        tags.add("remove");
        return index;
    }

    private void removeWatermarkView(int index) {
        View view = watermarkGrand.getChildAt(index);
        List<String> tags = (List<String>) view.getTag();
        tags.add("remove");
        watermarkGrand.removeViewAt(index);
    }

    void replace(int index, WatermarkWrapperInterface oldWp, WatermarkWrapperInterface newWp) {

    }

    /**
     * Each view is placed at the position passed with it, and the lower index is inserted first.
     * Example with five children and positions 1 and 3: after both removals three remain, the
     * insert at 1 makes four and the insert at 3 lands where intended. In the other order, the
     * insert at 1 would push the view at 3 to 4.
     */
    void swap(int positionBefore, WatermarkWrapperInterface before, int positionAfter, WatermarkWrapperInterface after) {
        watermarkGrand.removeView(before.getWrapperView());
        watermarkGrand.removeView(after.getWrapperView());
        if (positionBefore > positionAfter) {
            watermarkGrand.addView(after.getWrapperView(), positionAfter);
            watermarkGrand.addView(before.getWrapperView(), positionBefore);
        } else {
            watermarkGrand.addView(before.getWrapperView(), positionBefore);
            watermarkGrand.addView(after.getWrapperView(), positionAfter);
        }
        List<String> tags = (List<String>) before.getWrapperView().getTag();
        tags.add("swap");
        tags = (List<String>) after.getWrapperView().getTag();
        tags.add("swap");

        int count = watermarkGrand.getChildCount();
        // After the swap the topmost child becomes the selection.
        WatermarkWrapperInterface wp = (WatermarkWrapperInterface) watermarkGrand.getChildAt(count - 1);
        setTargetSelected(wp);
    }

    /**
     * Centres the watermark with margins when the grand is measured, otherwise falls back to
     * CENTER_IN_PARENT. Example: in a 1000 x 800 grand, a 200 x 100 watermark gets margins 400 and
     * 350. A watermark wider than the grand gets a negative margin, e.g. -100 for 1200 in 1000.
     */
    private RelativeLayout.LayoutParams createLayoutParams(View wpv) {
        RelativeLayout.LayoutParams lp = null;
        int parentWidth = this.getMeasuredGrandWidth();
        int parentHeight = this.getMeasuredGrandHeight();
        if (parentWidth > 0 && parentHeight > 0) {
            // The wrapper view must be a ViewGroup for this cast.
            ViewGroup group = (ViewGroup) wpv;
            ViewGroup.LayoutParams childParams = group.getLayoutParams();
            // An unmeasured watermark is measured here from its own layout params, so that its
            // size is known for centring.
            if (wpv.getMeasuredWidth() <= 0 || wpv.getMeasuredHeight() <= 0) {

                int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                int width = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (childParams == null) {
                    // With no params the size stays WRAP_CONTENT, and the view is measured
                    // unbounded.
                    wpv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    width = childParams.width;
                    height = childParams.height;
                }
                // A wrap or match size (negative) is measured unbounded, since it is no size.
                int widthSpec = width < 0 ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        : View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
                int heightSpec = height < 0 ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        : View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
                wpv.measure(widthSpec, heightSpec);
            }

            int marginLeft = 0;
            int marginTop = 0;
            // If measuring still gives no size, an assumed 50 px is used, e.g. (1000 - 50) / 2 =
            // 475.
            if (wpv.getMeasuredWidth() <= 0) {
                marginLeft = (parentWidth - 50) / 2;
            } else {
                marginLeft = (parentWidth - wpv.getMeasuredWidth()) / 2;
            }
            if (wpv.getMeasuredHeight() <= 0) {
                marginTop = (parentHeight - 50) / 2;
            } else {
                marginTop = (parentHeight - wpv.getMeasuredHeight()) / 2;
            }
            lp = newLayoutParams(marginLeft, marginTop);
        } else {
            lp = newLayoutParams();
        }
        return lp;
    }

    /**
     * @return the total size of watermarks
     */
    public int getTotalSize() {
        // Counts children of the grand, so every child view counts toward SIZE_LIMIT.
        return watermarkGrand == null ? 0 : watermarkGrand.getChildCount();
    }

    public boolean canUndo() {
        return helper.canUndo();
    }

    public boolean canRedo() {
        return helper.canRedo();
    }

    @Deprecated
    public int getRecycleSize() {
        return recycleBinWatermark.size();
    }

    /**
     * @return cur selected wateramrk wrapper
     */
    public WatermarkWrapperInterface getCurrentSelect() {
        CommonUtil.setCustomSaveHintFlag(true);
        return watermarkGrand.getCurrentSelect();
    }

    public void clearAllSelectedWatermark() {
        watermarkGrand.clearAllSelect();
    }

    @Deprecated
    private void pushWatermark(WatermarkWrapperInterface wp) {
        backWatermark.push(wp);
        while (backWatermark.size() > SIZE_LIMIT) {
            backWatermark.remove(0);
        }
        if (callback != null) {
            callback.onWatermarkNumberChanged();
        }
    }

    @Deprecated
    private void clearRecycleStack() {
        recycleBinWatermark.clear();
    }

    @Deprecated
    private WatermarkWrapperInterface popWatermark() {
        WatermarkWrapperInterface wwi = null;
        if (!backWatermark.isEmpty()) {
            wwi = backWatermark.pop();
            recycleBinWatermark.push(wwi);
            if (callback != null) {
                callback.onWatermarkNumberChanged();
            }
        }
        return wwi;
    }

    /**
     * The callback runs after the helper has changed the views.
     */
    public void undo() {
        helper.undo();
        if (callback != null) {
            callback.onWatermarkNumberChanged();
        }
    }

    public void redo() {
        helper.redo();
        if (callback != null) {
            callback.onWatermarkNumberChanged();
        }
    }

    /**
     * retainedWatermarks and selected are also reset, so the next init attaches an empty grand.
     */
    public void clearAll() {
        // Clearing ids also resets local id generation for every category.
        textWatermarkFontMap.clear();
        ids.clear();
        recycleBinWatermark.clear();
        backWatermark.clear();
        helper.clearHistory();
        watermarkGrand.removeAllViews();
        if (callback != null) {
            callback.onWatermarkNumberChanged();
        }
        retainedWatermarks.clear();
        selected = false;
    }

    /**
     * The next getInstance builds a fresh controller; references already held keep the old one.
     */
    public void uninstall() {
        INSTANCE = null;
    }

    /**
     * record local watermakr id
     */
    private void saveId(WatermarkWrapperGenerator.Category category, int id) {
        List<Integer> listOfACategory = ids.get(category);
        if (listOfACategory == null) {
            listOfACategory = new ArrayList<Integer>();
            ids.put(category, listOfACategory);
        }
        listOfACategory.add(id);
    }

    private void removeId(WatermarkWrapperGenerator.Category category, int id) {
        List<Integer> listOfACategory = ids.get(category);
        if (listOfACategory != null) {
            // Boxing selects remove(Object), which drops the first equal id rather than the
            // element at index id.
            listOfACategory.remove((Integer) id);
        }
    }

    /**
     * Returns -1 for categories that are not local, and the category's base value when none are
     * recorded. Otherwise it returns the last recorded id plus one, not the largest: a list [9, 4]
     * yields 5.
     */
    public int generateNextIdForLocal(WatermarkWrapperGenerator.Category category) {
        int id = -1;
        if (category.isLocal()) {
            List<Integer> listOfACategory = ids.get(category);
            if (listOfACategory == null || listOfACategory.size() == 0) {
                id = category.getCategoryInt();
            } else {
                Integer lastId = listOfACategory.get(listOfACategory.size() - 1);
                id = lastId.intValue() + 1;
            }
        }
        return id;
    }

    /**
     * make the control view visible
     *
     * @param target  the wp view
     * @param visible visible or not
     */
    public void setWatermarkControlViewVisible(WatermarkWrapperInterface target, boolean visible) {
        target.setDecorViewVisible(visible);
    }

    /**
     * select the target watermark
     *
     * @param target the selected one
     */
    public void setTargetSelected(WatermarkWrapperInterface target) {
        watermarkGrand.setCurrentSelect(target);
    }

    /**
     * Selects the topmost child, at the last index.
     */
    public void setTargetSelected() {
        int childIndex = watermarkGrand.getChildCount() - 1;
        WatermarkWrapperInterface wp = (WatermarkWrapperInterface) watermarkGrand.getChildAt(childIndex);
        watermarkGrand.setCurrentSelect(wp);
    }

    /**
     * record the font of text watermark
     *
     * @param wwi  {@link WatermarkWrapperInterface}
     * @param font font name
     */
    public void setTextWatermarkFont(WatermarkWrapperInterface wwi, String font) {
        textWatermarkFontMap.put(wwi, font);
    }

    /**
     * Looked up by wrapper identity as the map key, so a replaced wrapper loses its recorded font.
     */
    public String getTextWatermarkFont(WatermarkWrapperInterface wwi) {
        String fontName = textWatermarkFontMap.get(wwi);
        if (fontName == null) {
            fontName = watermarkGrand.getContext().getString(R.string.font_default_name);
        }
        return fontName;
    }

    /**
     * set left top to (x,y), width and height to wrap_content
     *
     * @param x x index
     * @param y y index
     * @return the LayoutParams for the watermark
     */
    private RelativeLayout.LayoutParams newLayoutParams(int x, int y) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        return lp;
    }

    /**
     * set width and height to wrap_content, add the this watermark to the center of the grand, set rule
     * CENTER_IN_PARENT
     *
     * @return the LayoutParams for the watermark
     */
    private RelativeLayout.LayoutParams newLayoutParams() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        return lp;
    }
}
