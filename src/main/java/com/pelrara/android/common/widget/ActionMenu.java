package com.pelrara.android.common.widget;

import android.view.View;
import android.widget.PopupWindow;

public class ActionMenu extends PopupWindow implements View.OnClickListener {
	
    OnItemClickListener itemClickListener;
    
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public void onClick(View view) {
        // When the user clicks on an item, it becomes selected,
        // so set this as selected and dismiss the menu
    	
        view.setSelected(true);
        this.dismiss();
        
        if (itemClickListener != null) 
        {
            // The clicked view's tag must hold an Integer position; a null tag fails on unboxing
            // and any other type fails the cast.
            itemClickListener.onItemClick((Integer)view.getTag());
        }        
    }

}
