/*
 * Generic list adapter that keeps items in a List and notifies attached views after each change;
 * subclasses supply getView. Each mutator runs under mLock and does nothing when the list is null.
 * setData swaps the list reference without taking the lock and always notifies.
 */
package com.nordetix.frameart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AbstractListAdapter<T> extends BaseAdapter implements View.OnClickListener{

    protected Context context;
    private boolean mNotifyOnChange = true;
    protected List<T> data;
    protected final LayoutInflater mInflater;

    private final Object mLock = new Object();
	
    public AbstractListAdapter(Context context){
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        data = new ArrayList<T>();
    }

    /**
     * Stores the caller's list reference itself, so the caller's later edits to it show up here. A
     * null list makes getCount return 0 and the mutators do nothing.
     */
    public void setData(List<T> data){
        this.data = data;
        notifyDataSetChanged();
    }



    public List<T> getData(){
        return this.data;
    }
    
    @Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		// A position past the end gives null instead of an exception.
		return data == null || position >= data.size() ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void add(T object){
    	synchronized(mLock){
	    	if(data != null){
		    	data.add(object);
		        if (mNotifyOnChange) notifyDataSetChanged();
	    	}
    	}
    }
    
    public void addAll(Collection<T> objects){
    	synchronized(mLock){
	    	if(data != null){
		    	data.addAll(objects);
		        if (mNotifyOnChange) notifyDataSetChanged();
	    	}
    	}
    }
    
    public void clear(){
    	synchronized(mLock){
	    	if(data != null){
		    	data.clear();
		        if (mNotifyOnChange) notifyDataSetChanged();
	    	}
    	}
    }
    
    @Override
    public int getItemViewType(int position){
    	return super.getItemViewType(position);
    }

    @Override
    public void onClick(View v) {
        //do something after item clicked.
    }
    public void remove(T object){
    	 synchronized(mLock){
	    	if(data != null){
	    		data.remove(object);
		        if (mNotifyOnChange) notifyDataSetChanged();
	    	}
    	 }
    }
    
    /**
     * Removes by index; List.remove rejects an index out of range.
     */
    public void remove(int position){
    	 synchronized(mLock){
	    	if(data != null){
	    		data.remove(position);
		        if (mNotifyOnChange) notifyDataSetChanged();
	    	}
    	 }
    }
    
    /**
     * When false, add, addAll, clear and both remove methods skip notifyDataSetChanged, so the
     * caller must call it. setData notifies either way.
     */
    public void setNotifyOnChange(boolean notifyOnChange){
    	this.mNotifyOnChange = notifyOnChange;
    }
    
}
