/*
 * Flattens several cursor-backed to-do sections into one list adapter, where a section starts with
 * a header row when its SectionHeaderItem has a title. getCount rebuilds sectionOffsets, the flat
 * position where each non-empty section begins. findSectionIndex, getTodoItem, getItemId and
 * getItemViewType read those offsets, so position lookups depend on getCount having run since the
 * cursors last changed. A position maps to a cursor row by subtracting the section's offset and
 * its header row. compareItems ranks entries by section index, puts each header ahead of its own
 * items, and then applies that section's comparator.
 */
package com.pelrara.sync.traveler.todo;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import app.todo.query.BaseTodoAdapter;

import com.pelrara.sync.client.ToDoList;
import com.pelrara.sync.traveler.ItemComparator;
import com.pelrara.sync.traveler.SortableItem;
import com.pelrara.sync.traveler.SortedItemList;
import com.pelrara.sync.traveler.android.common.DrawerItem2;
import com.pelrara.sync.traveler.todo.BaseTodoListAdapterItemProvider.TodoItem;
import com.pelrara.sync.traveler.todo.TodoSectionHeaderProvider.SectionHeaderItem;

import java.util.List;

public class CombinedTodoListAdapter extends BaseTodoAdapter implements  SortedItemList {
    
    /**
     * Flat start position of each section, in the same order as filterContents; -1 marks a section
     * whose cursor is null or empty. Only getCount writes it.
     */
    private int[] sectionOffsets;
    private TodoSectionHeaderProvider viewProvider;
    
    protected ToDoList todoList;
    /**
     * Sections in display order; a section's index here is also its rank in compareItems.
     */
    protected SectionHeaderItem[] filterContents;
    
    public CombinedTodoListAdapter(Context context, ToDoList todoList, SectionHeaderItem... filterContents) {
        super(context);
        
        // findSectionIndex falls back to section 0, so at least one section must exist.
        if(filterContents.length <= 0){
            throw new IllegalArgumentException("There must be at least one FilterContent argument");
        }
        
        this.viewProvider = new TodoSectionHeaderProvider(context);
        
        this.todoList = todoList;
        this.filterContents = filterContents;
        
        // Sized here but filled only when getCount runs.
        this.sectionOffsets = new int[filterContents.length];
    }
    
    @Override
    public boolean hasCustomComparator(){
    	return true;
    }
    
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public SortableItem getItemAt(int position) {
        return getTodoItem(position);
    }
    
    @Override
    public boolean isEnabled(int position) {
        // Only ordinary to-do rows (view type 0) are clickable; header rows are type 1, which is
        // why areAllItemsEnabled returns false.
        return getItemViewType(position) == 0;
    };
    
    @Override
    public int compareItems(SortableItem sortableItem1, SortableItem sortableItem2) {
        int filterIndex1;
        int filterIndex2;
        
        boolean isItem1Header;
        boolean isItem2Header;
        
        // With a single section both arguments are treated as items of section 0, so the order
        // comes from that section's comparator or from the primary ordering.
        if(1 == filterContents.length) {
            filterIndex1 = filterIndex2 = 0;
            isItem1Header = isItem2Header = false;
        } else {
            // A header ranks by its own itemId among the sections; an item ranks by the first of
            // its due category ids that matches a section's itemId, or -1 when none match.
            if(TodoSectionHeaderProvider.SectionHeaderItem.class.isAssignableFrom(sortableItem1.getClass())) {
                SectionHeaderItem section1 = (SectionHeaderItem) sortableItem1;
                filterIndex1 = findFilterIndex(section1.itemId);
                isItem1Header = true;
            } else {
                filterIndex1 = findFilterIndexByIds(TodoListUtils.getDueCategoryIds((TodoItem) sortableItem1));
                isItem1Header = false;
            }
            
            if(TodoSectionHeaderProvider.SectionHeaderItem.class.isAssignableFrom(sortableItem2.getClass())) {
                SectionHeaderItem section2 = (SectionHeaderItem) sortableItem2;
                filterIndex2 = findFilterIndex(section2.itemId);
                isItem2Header = true;
            } else {
                filterIndex2 = findFilterIndexByIds(TodoListUtils.getDueCategoryIds((TodoItem) sortableItem2));
                isItem2Header = false;
            }
        }
        
        // Different sections order by index, so ranks 2 and 0 give 2 and section 0 sorts first;
        // unmatched items at -1 sort before every section.
        if(filterIndex1 != filterIndex2){
            return filterIndex1 - filterIndex2;
        }
        
        if(isItem1Header && isItem2Header){
            return 0;
        } else if(!isItem1Header && !isItem2Header){
            // Unmatched items share rank -1 and have no section, so they use compareToPrimary.
            ItemComparator comparator = filterIndex1 < 0 ? null : filterContents[filterIndex1].comparator;
            
            // A section without a comparator falls back to the items' own primary ordering.
            if(null == comparator){
                return sortableItem1.compareToPrimary(sortableItem2);
            }else{
                return comparator.compareItems((TodoItem) sortableItem1, (TodoItem) sortableItem2);
            }
        } else if(isItem1Header){
            // Within one section the header sorts ahead of its items.
            return -1;
        } else {
            return 1;
        }
    }

    @Override
    public boolean isSameItem(SortableItem item1, SortableItem item2) {
        return item1.equalsSecondary(item2);
    }
    
    /**
     * Returns the section header or the to-do item at the given position.
     */
    @Override
    public SortableItem getTodoItem(int position) {
        // Example: three titled sections with 2, 0 and 3 rows give offsets [0, -1, 3]; position 5
        // falls in section 2, which starts at 3, so cursor row 5 - 3 - 1 = 1 is read.
        int sectionIndex = findSectionIndex(position);
        SectionHeaderItem section = filterContents[sectionIndex];
        
        boolean isHeaderSection = (null != section.title);
        int sectionOffset = sectionOffsets[sectionIndex];
        
        if(position == sectionOffset && isHeaderSection){
            // this is an expando/collapse header
            return section;
        }
        
        // get the list so we don't have to keep getting it
        Cursor list = section.cursor;
        // get the item from the list
        list.moveToPosition(position - sectionOffset - (isHeaderSection? 1 : 0));
        
        // Columns 3 to 5 are nullable and become null Longs; column 7 is stored as an int and
        // reads as true only when it is 1.
        TodoItem result = new TodoItem(
                list.getLong(0),
                list.getLong(1),
                list.getString(2),
                list.isNull(3) ? null : list.getLong(3),
                list.isNull(4) ? null : list.getLong(4),
                list.isNull(5) ? null : list.getLong(5),
                list.getInt(6),
                1 == list.getInt(7),
                list.getLong(8));
        return result;
     }
    
    @Override
    public DrawerItem2 getItemProvider() {
        return viewProvider;
    }
    
    @Override
    public int getCount() {
        // Besides counting, this rebuilds sectionOffsets, so it must run after the cursors change
        // and before positions are resolved; each non-empty section adds its row count, plus one
        // when it has a title.
        int result = 0;
        
        Cursor list;
        int count;
        
        for(int i = 0; i < sectionOffsets.length; i++){
            list = filterContents[i].cursor;
            if(null == list){
                sectionOffsets[i] = -1;
                continue;
            }
        	
            count = list.getCount();
            // if the list is empty, set the offset negative so we know not to count the header in findSectionIndex()
            if(count <= 0){
                sectionOffsets[i] = -1;
            } else {
    	        // The running total before this section is added is where the section begins.
    	        sectionOffsets[i] = result;
                // don't forget to account for the header
    	        result += count + (null == filterContents[i].title? 0 : 1);
            }
        }
        
        return result;
    }

    @Override
    public Object getItem(int position) {
        return getTodoItem(position);
    }

    @Override
    public long getItemId(int position) {
    	// Out-of-range positions return -1; the getCount call here also refreshes the offsets used
    	// below.
    	if(!(position >= 0 && getCount() > position)) {
    		return -1;
    	}
    	
        int sectionIndex = findSectionIndex(position);
        SectionHeaderItem section = filterContents[sectionIndex];
        
        boolean isHeaderSection = (null != section.title);
        int sectionOffset = sectionOffsets[sectionIndex];
        
        // Header rows report the section's itemId rather than a value from the cursor.
        if(position == sectionOffset && isHeaderSection){
            // this is an expando/collapse header
            // return this section's item id
            return section.itemId;
        }
        
        // get the list so we don't have to keep getting it
        Cursor list = section.cursor;
        
        if (list == null) {
        	return -1;
        }
        // get the item from the list
        list.moveToPosition(position - sectionOffset - (isHeaderSection? 1 : 0));
        
        return list.getLong(0);
    }

    @Override
    public int getItemViewType(int position) {
        int result = 0;
        
        int sectionIndex = findSectionIndex(position);
        
        // the first row of a section with a title is its header
        if(position == sectionOffsets[sectionIndex] && filterContents[sectionIndex].title != null){
            result = 1;
        }
        
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result;

        if(1 == getItemViewType(position)){
            result = getItemProvider().getView(this.context, convertView, parent, filterContents[findSectionIndex(position)]);
        }else{
            result = super.getView(position, convertView, parent);
        }
        
        return result;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
    
    /**
     * Closes the cursors of all sections.
     * 
     * You should only call this method when you are done using the list.
     */
    public void closeCursors(){
        // Sections without a cursor are skipped. Once the cursors are closed, the adapter's rows
        // can no longer be read.
        for(SectionHeaderItem fi : filterContents){
            if(null != fi.cursor){
                fi.cursor.close();
            }
        }        
    }
    
    @Override
    public boolean hasStableIds() {
        return true;
    }
    
    /**
     * Returns the last non-empty section whose offset is at or before the position, skipping -1
     * entries. With offsets [0, -1, 3], position 2 gives 0 and position 3 gives 2. When no section
     * qualifies it returns 0.
     */
    protected int findSectionIndex(int position){
        int result = 0;
        
        for(int i = 0; i < sectionOffsets.length; i++){
            if(sectionOffsets[i] >= 0){
                if(position < sectionOffsets[i]){
                    break;
                }
                result = i;
            }
        }
        
        return result;
    }
    
    /**
     * Linear search for the section whose itemId equals filterId; -1 when none does.
     */
    protected int findFilterIndex(Integer filterId){
        for(int i = 0; i < filterContents.length; i++){
            if(filterContents[i].itemId == filterId){
                return i;
            }
        }
        
        return -1;
    }

    /**
     * Tries the category ids in list order and returns the first one that matches a section, so an
     * earlier id wins even if a later id's section has a lower index.
     */
    protected int findFilterIndexByIds(List<Integer> categoryIds) {
        for(int i = 0; i < categoryIds.size(); i++){
            int index = findFilterIndex(categoryIds.get(i));
            if(index >= 0){
                return index;
            }
        }
        return -1;
    }
    
    public void refresh2(){
        // Requeries all cursors through notifyDataSetChanged.
        notifyDataSetChanged();
    }
    
    @Override
    public void notifyDataSetChanged() {
        // Cursors are requeried before the base notification, so any getCount that follows sees
        // the new rows and rebuilds the offsets.
        for(SectionHeaderItem content : filterContents){
            if(null != content.cursor){
                content.cursor.requery();
            }
        }
        
        super.notifyDataSetChanged();
    }
    
    @Override
    public void notifyDataSetInvalidated() {
        // Same requery step as notifyDataSetChanged, done before observers are told the data is
        // invalid.
        for(SectionHeaderItem content : filterContents){
            if(null != content.cursor){
                content.cursor.requery();
            }
        }
        
        super.notifyDataSetInvalidated();
    }

    @Override
    public int size() {
        // The flat row count, headers included; the call also rebuilds the offsets.
        return getCount();
    }
}
