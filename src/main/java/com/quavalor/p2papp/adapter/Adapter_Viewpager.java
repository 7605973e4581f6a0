/*
 * Uses each supplied ImageView directly as a page, reporting Integer.MAX_VALUE pages when there is
 * at least one view and 0 otherwise. instantiateItem moves the chosen view into the container and
 * raises its entry in useCount; destroyItem lowers that entry and removes the view only when no
 * position still holds it.
 */
package com.quavalor.p2papp.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.IdentityHashMap;
import java.util.List;

/**
 * 首页轮播图的适配器：无限循环，位置 position 显示第 position % size 张图片。
 * 一张图片可能同时属于几个位置（只有一两张图时），所以只在它不再属于任何位置时才从容器中移除。
 */
public class Adapter_Viewpager extends PagerAdapter {

	private List<ImageView> views;
	private List<String> jumpUrls;
	// 每个图片当前属于几个位置
	private IdentityHashMap<View, Integer> useCount = new IdentityHashMap<View, Integer>();

	public Adapter_Viewpager(List<ImageView> views, List<String> jumpUrls) {
		this.views = views;
		this.jumpUrls = jumpUrls;
	}

	@Override
	public int getCount() {
		return views == null || views.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so detach it first; e.g. with two images, positions 4
		// and 6 both use image 0.
		ImageView view = views.get(position % views.size());
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		container.addView(view);
		Integer count = useCount.get(view);
		useCount.put(view, count == null ? 1 : count + 1);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		Integer count = useCount.get(view);
		// A null or 1 count means this was the last position using the view.
		if (count == null || count <= 1) {
			useCount.remove(view);
			container.removeView(view);
		} else {
			useCount.put(view, count - 1);
		}
	}
}
