/*
 * Paging state for a list: either a window with a page number starting at 1, or a ready list with
 * start 0 and end -1.
 */
package belveza.OR2013.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Class that holds pagination state for the lists.
 */
public final class PageState implements Serializable{

	public boolean enabled=true;
	public int start;
	public int end;
	public int page=1;
	public ArrayList list;
	
	public PageState(final int start,final int step){
		this.start=start;
		// The step is kept as end.
		end=step;
		list=null;
	}
	
	public PageState(final ArrayList list){
		this.start=0;
		this.end=-1;
		this.list=list;
	}
	
}
