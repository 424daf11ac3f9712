/*
 * Builds the right-hand button strip of a HeaderLayout and then controls it. The constructor
 * inflates one layout that holds three icon buttons (search, filter, add) and two text buttons
 * (text, commit). It sets the starting visibility of the three icons from the flags and appends
 * the strip to the header's right container. After that, callers use the setters to attach click
 * listeners, swap the filter background, show or hide buttons, and read or write the text of the
 * two text buttons.
 */
package net.telvonix.yygk.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.HeaderLayout;

//统一管理右侧按钮，点击事件，控制显示
public class HeaderRightManager {

	LinearLayout rightcontainer;
	View rightView;
	ImageView search;
	ImageView filter;
	ImageView add;
	TextView    text;
	TextView    commit;
	
	public HeaderRightManager(Activity context, HeaderLayout headerLayout,
			boolean searchable, boolean filterable, boolean addable) {

		rightcontainer = headerLayout.getRightContainer();

		// The view is inflated with a null root, so the XML root's layout params are not applied.
		// addView later gives the strip the container's default params.
		rightView = LayoutInflater.from(context).inflate(
				R.layout.header_rightcontainer_layout, null);
		 search = (ImageView) rightView.findViewById(R.id.rightcontainer_seach);
		 filter = (ImageView) rightView.findViewById(R.id.rightcontainer_filter);
		 add    = (ImageView) rightView.findViewById(R.id.rightcontainer_add);
		 text	= (TextView) rightView.findViewById(R.id.rightcontainer_text);
		 commit = (TextView) rightView.findViewById(R.id.rightcontainer_commit);
		// Only the three icons get a starting state here. The text and commit buttons keep
		// whatever visibility the layout gives them until setTextVisible or setCommitVisible is
		// called.
		setSearchVisible(searchable);
		setFilterVisible(filterable);
		setAddVisible(addable);
		rightcontainer.addView(rightView);
	}

	/**
	 * 搜索监听
	 */
	public void setSearchListener(View.OnClickListener listener) {
		search.setOnClickListener(listener);
	}
	
	public void setFilterImage(int id){
		// This sets the view's background, not the image source, so any src drawable from the
		// layout still draws over it.
		filter.setBackgroundResource(id);
	}
	/**
	 * 过滤监听
	 */
	public void setFilterListener(View.OnClickListener listener) {
		filter.setOnClickListener(listener);
	}
	/**
	 * 添加监听
	 */
	public void setAddListener(View.OnClickListener listener) {
		add.setOnClickListener(listener);
	}

	/**
	 * 搜索按钮是否显示
	 * 
	 * @param show
	 */
	public void setSearchVisible(boolean show) {
		if (show) {
			search.setVisibility(View.VISIBLE);
		} else {
			// Hidden buttons use GONE rather than INVISIBLE, so they take no space and the
			// remaining buttons close up.
			search.setVisibility(View.GONE);
		}
	}

	/**
	 * 过滤按钮是否显示
	 * 
	 * @param show
	 */
	public void setFilterVisible(boolean show) {
		if (show) {
			filter.setVisibility(View.VISIBLE);
		} else {
			filter.setVisibility(View.GONE);
		}
	}

	/**
	 * 添加按钮是否显示
	 * 
	 * @param show
	 */
	public void setAddVisible(boolean show) {
		if (show) {
			add.setVisibility(View.VISIBLE);
		} else {
			add.setVisibility(View.GONE);
		}
	}
	/**
	 * Text按钮是否显示
	 * 
	 * @param show
	 */
	public void setTextVisible(boolean show) {
		if (show) {
			text.setVisibility(View.VISIBLE);
		} else {
			text.setVisibility(View.GONE);
		}
	}
	public void setText(String textarg){
		text.setText(textarg);
	}
	public void setTextListener(View.OnClickListener listener){
		text.setOnClickListener(listener);
	}

	
	public void setCommitText(String textarg){
		commit.setText(textarg);
	}
	public String getCommitText(){
		// getText returns a CharSequence, so it is converted to a String for callers.
		return commit.getText().toString();
	}
	public void setCommitVisible(boolean show) {
		if (show) {
			commit.setVisibility(View.VISIBLE);
		} else {
			commit.setVisibility(View.GONE);
		}
	}
	public void setCommitListener(View.OnClickListener listener){
		commit.setOnClickListener(listener);
	}

}
